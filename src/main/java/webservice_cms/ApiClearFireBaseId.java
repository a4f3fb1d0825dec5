/*
 * Asks the server to clear the Firebase id stored for a staff member, sending staff_id as an
 * encoded GET parameter to clearStaffFirebaseId.php. An api_status of "OK" in any case returns
 * true. Any other status shows the server's api_remark text as a toast, and a null reply shows a
 * retry toast; both fall through to the single return false at the end.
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

public class ApiClearFireBaseId {

    Activity mActivity;
    public ApiClearFireBaseId (Activity activity){
        mActivity=activity;
    }

    String API_STATUS="OK";

    public boolean clearFirebase(String staff_id) throws JSONException {

        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"clearStaffFirebaseId.php?&staff_id="+ Uri.encode(staff_id);
        Log.d("URL>>>>>>>",link);
        ApiReader jParser = new ApiReader();
        String responseString = jParser.getjsonFromUrl(link);

        if (responseString!=null) {
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            if(account_status.equalsIgnoreCase(API_STATUS))
            {
                return true;
            }
            else {
                // api_remark is read before the Runnable is posted and held in a final local so
                // the anonymous class can capture it. A failure reply without api_remark throws
                // JSONException here instead of returning false.
                final String api_remark= jObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });

        }

        // Both failure branches reach this line, because only the OK branch returns early.
        return false;
    }

    public static String KEY_student_enrollment_no="student_enrollment_no";

    // Logs a KEY_ field declaration for the given JSON key
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }

}
