/*
 * Sends the roll-number list for a class and section in a session to the server as an encoded GET
 * request, and reports whether the server answered with an OK status. A missing response shows a
 * retry toast through the activity's UI thread and yields false, as does any other status. A
 * malformed reply throws JSONException to the caller.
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

public class ApiUpdateClassRollNumber {

    Activity mActivity;
    String API_STATUS_CODE_OK = "OK";

    public ApiUpdateClassRollNumber(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean updateClassRollNumber(String strClassId, String strSectionId, String strSessionId,
                                         String strStudentList) throws JSONException {

        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "updateClassRollNumber.php?"
                + "&class_id=" + Uri.encode(strClassId)
                + "&section_id=" + Uri.encode(strSectionId)
                + "&session_id=" + Uri.encode(strSessionId)
                + "&student_list=" + Uri.encode(strStudentList);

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
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,
                            "Problem in Connecting  server. Please Retry",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Reached only when no response came back, after the toast has been queued.
        return false;
    }


    /* Logs a KEY_ constant declaration for the given JSON key. */

    private void genetrateKeys(String key){
        Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";" );
    }

}
