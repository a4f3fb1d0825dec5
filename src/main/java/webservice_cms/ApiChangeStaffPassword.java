/*
 * Drives a two-step staff password change against the server. sendResetCode posts the staff_id to
 * sendStaffResetCode.php, and changePassword then posts the staff_id, the new password and a reset
 * code to changeStaffPassword.php. Both read api_status from the JSON reply and succeed only when
 * it equals "OK" ignoring case. They differ on a null reply: sendResetCode returns false with no
 * message, while changePassword also posts a retry toast to the activity's UI thread.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiChangeStaffPassword {

    Activity mActivity;
    public ApiChangeStaffPassword(Activity activity){

        mActivity=activity;
    }

    String API_STATUS="OK";




    // Asks the portal to send a one-time reset code to the staff member's registered email (or phone)
    public boolean sendResetCode(String staff_id) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"sendStaffResetCode.php";
        HashMap<String,String> postData=new HashMap<String, String>();
        postData.put("staff_id",staff_id);
        String responseString = new ApiReaderWithPost().hitWebservice(link,postData);
        // The && short-circuits, so a null reply returns false without parsing. A non-null reply
        // that is not JSON, or has no api_status, throws JSONException.
        return responseString!=null && new JSONObject(responseString).getString("api_status").equalsIgnoreCase(API_STATUS);
    }

    // The reset code sent by sendResetCode proves that the user id is the caller's own
    public boolean changePassword(String staff_id,String new_password,String reset_code) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"changeStaffPassword.php";
        HashMap<String,String> postData=new HashMap<String, String>();
        postData.put("staff_id",staff_id);
        // The new password travels as a POST field, not in the URL, so it is not part of the link
        // logged below.
        postData.put("new_password",new_password);
        postData.put("reset_code",reset_code);
        Log.d("URL>>>>>>>",link);
        ApiReaderWithPost jParser = new ApiReaderWithPost();
        String responseString = jParser.hitWebservice(link,postData);

        // A null reply means no answer was read, so a retry toast is shown and false is returned;
        // a non-OK status returns false with no message.
        if (responseString!=null) {
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            if(account_status.equalsIgnoreCase(API_STATUS))

            {

                return true;

            }
            else  {

                return false;

            }
        }else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }


    // Logs a KEY_ field declaration for the given JSON key
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }

}
