/*
 * Sends a notification title, message, recipient value, staff id, department and school code to
 * sendNotificationToStudents.php as URL-encoded query parameters. It returns true only when the
 * reply's api_status is "OK". A rejection returns false with no message, while a missing reply
 * also shows a retry toast on the Activity's UI thread.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSendNotificationToStudents {

    /**
     * Success is tested with equalsIgnoreCase against this value.
     */
    String API_STATUS="OK";
    Activity mActivity;

    public ApiSendNotificationToStudents(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * recipients is sent unchanged as the single recipient parameter, so any list format is up to
     * the caller and the endpoint. Throws JSONException if the reply is not JSON or has no
     * api_status.
     */
    public boolean sendNotification(String title, String message, String recipients
            ,String staff_id,String department, String school_code) throws JSONException {
        String webServiceName = "sendNotificationToStudents.php?";
        String PARAM1 = "&title=",PARAM2 = "&message=",PARAM3 = "&recipient=",PARAM4 = "&staff_id=";
        String PARAM5 = "&department=";
        String PARAM6 = "&school_code=";
        // Uri.encode escapes line breaks and "&", so a message such as "Exam moved\nRoom 5"
        // arrives as one parameter.
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR+
                webServiceName +PARAM1+ Uri.encode(title)+PARAM2+Uri.encode(message)+PARAM3+
                Uri.encode(recipients)+PARAM4+Uri.encode(staff_id)+PARAM5+Uri.encode(department)+PARAM6+Uri.encode(school_code) ;
        Log.d("URL>>>>>>>", targetUrl);

        // A null result is treated as a connection failure.
        String jsonString= new ApiReader().getjsonFromUrl(targetUrl);
        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            Log.d("status",api_status);
            // Unlike the sibling holiday request, a rejection returns false without showing
            // api_remark.
            if (api_status.equalsIgnoreCase(API_STATUS)) {
                return true;
            }else{
                return  false;
            }
        }else{
            // Only this path gives feedback to the user.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Reached only when the reply was null, after the toast has been queued.
        return  false;
    }
    private void genetrateKeys(String key) {
        String modifiedKey=key;

        Log.i(">>>>>","public static String KEY_"+modifiedKey+"=\""+key+"\";");
    }
}
