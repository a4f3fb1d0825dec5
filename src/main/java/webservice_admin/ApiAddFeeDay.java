/*
 * Saves the fee open, close and fine days for a session and school by sending them as encoded
 * query parameters of a GET request. The result is a plain success flag. Statuses other than OK
 * fall through the empty else branch to the false return beside it, and no message is shown for
 * them.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddFeeDay {

    Activity mActivity;
    String API_STATUS_CODE_OK = "OK";

    public ApiAddFeeDay(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns true only for an OK api_status, and shows a retry toast when no response arrives.
     */
    public boolean addFeeDay(String strSessionId, String strOpenDay, String strCloseDay, String strFineDay,
                             String strSchoolCode) throws JSONException {

        // Uri.encode keeps values with slashes or spaces from being read as URL structure; for
        // example 5/4 is sent as 5%2F4.
        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "AddFeeDay.php?" + "&session_id=" + Uri.encode(strSessionId)
                + "&open_day=" + Uri.encode(strOpenDay)
                + "&close_day=" + Uri.encode(strCloseDay)
                + "&fine_day=" + Uri.encode(strFineDay)
                + "&school_code=" + Uri.encode(strSchoolCode);

        Log.d("URL>>>>>>>", strUrl);
        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        if (response != null) {
            // Parsing and getString both throw JSONException to the caller for malformed or
            // status-less replies, so false never signals those cases.
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS_CODE_OK)) {
                return true;
            } else {

            }

            return false;
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,
                            "Problem in Connecting  server. Please Retry",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }


        // Reached after the connection toast has been queued.
        return false;
    }


    /* Logs a KEY_ constant declaration for the given JSON key. */

    private void genetrateKeys(String key){
        Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";" );
    }
}
