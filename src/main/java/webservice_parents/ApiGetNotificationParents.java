/*
 * Loads one page of notifications for a student's class and section and returns them as string
 * maps. getNotification passes the enrollment number, class, section, limit, offset and school
 * code as encoded query values, and the limit and offset let callers page through the results. On
 * an OK status each element of the notification array becomes one map. A null response shows a
 * connection toast. A non-OK status returns an empty list without showing a message.
 */
package webservice_parents;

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

public class ApiGetNotificationParents {

    /**
     * Success marker checked against api_status ignoring case.
     */
    String API_STATUS = "OK";
    /**
     * Only the connection-failure branch uses this Activity to show a toast.
     */
    Activity mActivity;

    public ApiGetNotificationParents(Activity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * Field names present in each notification map when the server includes them.
     */
    public static String KEY_notification_id = "notification_id";
    public static String KEY_notification_title = "notification_title";
    public static String KEY_notification = "notification";
    public static String KEY_date_added = "date_added";
    public static String KEY_department = "department";
    public static String KEY_recipient_id = "recipient_id";

/*
<VariableNameTag>

notification_id
notification_title
notification
date_added
department
recipient_id

  </VariableNameTag>
*/

    public ArrayList<HashMap<String, String>> getNotification(String enrollment_no,String class_id,String section_id,String limit,String offset, String school_code) throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_notification=new ArrayList<HashMap<String, String>>();

        // Every argument is passed through Uri.encode, so callers supply raw values such as "10"
        // and "0" for limit and offset, not pre-escaped text.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getStudentNotification.php?"+"&enrollment_no="+ Uri.encode(enrollment_no)+"&class_id="+ Uri.encode(class_id)+"&section_id="+ Uri.encode(section_id)+"&limit="+ Uri.encode(limit)+"&offset="+ Uri.encode(offset)+"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);
        ApiReader apiReader = new ApiReader();
        String responce = apiReader.getjsonFromUrl(url);
        // Parsing happens only for a non-null response; JSONException from bad text or a missing
        // api_status reaches the caller.
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                // An OK reply without a notification array throws here instead of yielding an
                // empty list.
                JSONArray dataJson = jsonObject.getJSONArray("notification");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // Iterates the element's own keys, so extra server fields are kept; numeric
                    // values such as 7 are stored as "7".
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


                    arrayList_notification.add(values);
                }


            } else {
                // The remark is fetched but not kept, and getString still throws JSONException if
                // api_remark is absent.
                jsonObject.getString("api_remark");
                mActivity.runOnUiThread( new Runnable()
                {
                    public void run() {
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
        return  arrayList_notification;
    }


    /**
     * Builds a constant declaration from a key and logs it, e.g. public static String
     * KEY_department="department";.
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i(">>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
