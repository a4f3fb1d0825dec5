/*
 * Fetches the parent-side event image gallery and flattens it into a list of string maps for the
 * caller. getGallery builds a URL from MyApplication's server name and parent directory and reads
 * the response through ApiReader. When api_status matches OK, it copies each element of the
 * gallery array into its own map. Failures are shown to the user as toasts through the Activity
 * given to the constructor. The list is returned in every case that does not throw, and it is
 * empty when nothing was parsed.
 */
package webservice_parents;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetEventsGalleryParents {

    /**
     * Success value for api_status; compared with equalsIgnoreCase, so a server reply of "ok" also
     * counts.
     */
    String API_STATUS = "OK";
    /**
     * Used only to post toasts on its UI thread, so it must be non-null before any failure branch
     * runs.
     */
    Activity mActivity;

    public ApiGetEventsGalleryParents(Activity mActivity) {
        this.mActivity = mActivity;
    }
    /**
     * Field names under which values appear in each returned map, when the server sends those
     * fields.
     */
    public static String KEY_image_id = "image_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_event_image = "event_image";
    public static String KEY_caption = "caption";
    public static String KEY_description = "description";
    public static String KEY_img_path = "img_path";
    public static String KEY_sender_id = "sender_id";
    public static String KEY_date_added = "date_added";


    /*
     <VariableNameTag>

image_id
session_id
event_image
caption
description
img_path
sender_id
date_added

  </VariableNameTag>
    */
    public ArrayList<HashMap<String, String>> getGallery() throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_gallery=new ArrayList<HashMap<String, String>>();

        // No query parameters follow the question mark, so every call requests the same gallery.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getImageGallery.php?";
        Log.d("URL>>>>>>>",url);
        ApiReader apiReader = new ApiReader();
        String responce = apiReader.getjsonFromUrl(url);
        // A null response is taken as a connection failure and is never handed to the JSON parser.
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                JSONArray dataJson = jsonObject.getJSONArray("gallery");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // Every key of the element is copied, not only the listed ones; for example
                    // {"image_id":12,"caption":"Sports"} becomes {image_id="12", caption="Sports"}
                    // because Integer.toString gives "12".
                    Iterator<String> iterator=pros.keys();
                    while (iterator.hasNext()) {
                        String key=iterator.next();
                        Object value = null;
                        try {
                            value = pros.get(key);

                        } catch (JSONException e) {

                        }
                        values.put(key, value.toString());
                    }


                    arrayList_gallery.add(values);
                }


            } else {
                // If api_remark is missing, getString throws JSONException out of the method and
                // no toast is shown.
                final String api_remark = jsonObject.getString("api_remark");
                // runOnUiThread makes the toast appear on the UI thread whichever thread called
                // getGallery.
                mActivity.runOnUiThread( new Runnable()
                {
                    public void run() {
                        Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else
        {
            mActivity.runOnUiThread( new Runnable()
            {
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  arrayList_gallery;
    }


    /**
     * Logs a ready-made constant declaration for a key; "caption" logs public static String
     * KEY_caption="caption"; which has the same form as the fields above.
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i(">>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
