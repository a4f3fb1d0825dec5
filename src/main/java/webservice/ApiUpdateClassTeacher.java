/*
 * Assigns a staff member as class teacher of a class and section for a session and school through
 * an encoded GET request, returning true only when api_status equals OK in any letter case. When
 * the reader gives back null, a retry toast is posted to the UI thread and false is returned.
 * Non-OK statuses return false silently, and replies that cannot be parsed throw JSONException.
 */
package webservice;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateClassTeacher {

    Activity mActivity;
    String API_STATUS_CODE_OK = "OK";

    public ApiUpdateClassTeacher(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean updateClassTeacher(String strClassId, String strSectionId, String strSessionId,
                                      String strStaffId, String strSchoolCode) throws JSONException {

        // Each argument goes through Uri.encode, so spaces become %20 and reserved characters
        // cannot break the query string.
        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "updateClassTeacher.php?" + "&class_id=" + Uri.encode(strClassId)
                + "&section_id=" + Uri.encode(strSectionId)
                + "&session_id=" + Uri.encode(strSessionId)
                + "&staff_id=" + Uri.encode(strStaffId)
                + "&school_code=" + Uri.encode(strSchoolCode);
        Log.d("URL>>>>>>>", strUrl);
        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        if (response != null) {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS_CODE_OK)) {
                return true;
            } else {
                return false;
            }
        } else {
            // runOnUiThread lets the toast appear even when this method is running on a worker
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,
                            "Problem in Connecting  server. Please Retry",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Only the null-response path gets here.
        return false;
    }


    /* Logs a KEY_ constant declaration for the given JSON key. */

    private void genetrateKeys(String key){
        Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";" );
    }

}
