/*
 * Fetches one page of notifications from getAllNotifications.php and turns each JSON record into a
 * map from field name to text. getNotification builds a GET URL from session, limit, offset and
 * school code, reads the reply through ApiReader, and walks the "notification" array only when
 * api_status matches "OK". If no reply arrives, a Toast is posted on the UI thread. Every path
 * other than success returns an empty list.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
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

public class ApiGetAllNotification {

    /**
     * Field names expected inside each notification record, used as keys into the returned maps;
     * they are public statics and not final, so any code can reassign them.
     */
    public static String KEY_notification_id = "notification_id";
    public static String KEY_notification_title = "notification_title";
    public static String KEY_notification = "notification";
    public static String KEY_date_added = "date_added";
    public static String KEY_recipient_id = "recipient_id";
    public static String KEY_department = "department";

    Activity mActivity;
    /**
     * Matched with equalsIgnoreCase, so "ok" or "Ok" from the server also counts as success.
     */
    String API_STATUS = "OK";

    public ApiGetAllNotification(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * Returns a fresh list on each call. An empty result may mean no notifications, a non-OK
     * status or no reply, and only the last case shows a Toast. Malformed JSON, or a missing
     * api_status or notification field, throws JSONException to the caller.
     */
    public ArrayList<HashMap<String,String>> getNotification(
            String session_id,String limit,String offset,String school_code) throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();
        // Each argument is passed through Uri.encode, so spaces or '&' inside a value stay within
        // that one parameter instead of splitting the query.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAllNotifications.php?&session_id=" + Uri.encode(session_id)+"&limit="+Uri.encode(limit)
                +"&offset="+Uri.encode(offset)+ "&school_code=" + Uri.encode(school_code);

        Log.d("URL>>>>>>>", url);

        String responce = new ApiReader().getjsonFromUrl(url);
        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            String api_status=responceObj.getString("api_status");
            Log.d("status", api_status);
            if( api_status.equalsIgnoreCase(API_STATUS))
            {
                JSONArray data=responceObj.getJSONArray("notification");
                for (int i=0;i<data.length();i++)
                {
                    JSONObject record=data.getJSONObject(i);
                    Iterator<String> temp=record.keys();
                    HashMap<String,String> map=new HashMap<String, String>();
                    while(temp.hasNext())
                    {
                        String key = temp.next();
                        Object value = null;
                        try {
                            value = record.get(key);
                        } catch (JSONException e)
                        {
                        }

                        // toString flattens every value to text: the number 7 becomes "7",
                        // JSONObject.NULL becomes "null", and a nested array or object becomes its
                        // JSON text.
                        map.put(key, value.toString());
                    }
                    classList.add(map);
                }
            }
            else
            {
                // The remark is read only for its side effect: a reply without api_remark raises
                // JSONException here.
                responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
        }
        else
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return classList;
    }

    /**
     * Logs one Java constant declaration for a field name; for example, key "id" logs public
     * static String KEY_id="id";.
     */
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
