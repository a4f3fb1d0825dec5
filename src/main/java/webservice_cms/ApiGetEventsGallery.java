/*
 * Fetches the image gallery and returns each element of the response's "gallery" array as a map
 * from field name to string value. getGallery calls a fixed endpoint with no query parameters,
 * built from MyApplication's server name and directory and read through ApiReader. It flattens
 * every element when api_status equals "OK" ignoring case. A non-OK status toasts api_remark and a
 * missing response toasts a connection message, both posted to the held Activity's UI thread. The
 * list then comes back empty.
 */
package webservice_cms;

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

public class ApiGetEventsGallery {

    /**
     * Held only so failure toasts can be posted with runOnUiThread.
     */
    Activity mActivity;

    public static String KEY_event_image = "event_image";
    public static String KEY_image_id = "image_id";
    public static String KEY_sender_id = "sender_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_date_added = "date_added";
    public static String KEY_description = "description";
    public static String KEY_caption = "caption";
    public static String KEY_img_path ="img_path";
    String API_STATUS = "OK";

    public ApiGetEventsGallery(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getGallery() throws JSONException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        // The request goes to getImageGallery.php with nothing after the "?", so every call asks
        // for the same data.
        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getImageGallery.php?"  ;
        Log.d("URL>>>>>>>", url);
        // A null return selects the connection-failure toast at the end of the method.
        String jsonStr = new ApiReader().getjsonFromUrl(url);

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);
            String api_status = jsnObject.getString("api_status");
            Log.d("status", api_status);
            if (api_status.equalsIgnoreCase(API_STATUS)) {
                // getJSONArray throws JSONException if "gallery" is missing, even on an OK status.
                JSONArray mJsonArray = jsnObject.getJSONArray("gallery");
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonobject = mJsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> iter = jsonobject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object val = null;
                        try {
                            val = jsonobject.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Every field is stored as text. A JSON null value becomes the string
                        // "null", not a Java null.
                        map.put(key, val.toString());
                    }
                    mList.add(map);
                }

            }//api_ok
            else {

                // Read outside the Runnable so the UI thread gets a final String. A missing
                // api_remark throws instead.
                final String api_remark = jsnObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }//jsonstr not null
        else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // An empty list results from an empty gallery, a non-OK status or no response alike.
        return mList;
    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        // For key "caption" this logs public static String KEY_caption="caption";
        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
