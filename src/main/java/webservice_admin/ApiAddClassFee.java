/*
 * Adds a fee to a class for a session by POSTing eight named parameters to the AddClassFee
 * endpoint, and reports success as a boolean. The parameters go into a map handed to
 * ApiReaderWithPost rather than into the URL, so this method does no encoding itself. True means
 * api_status was OK in any letter case. Any other status, or no response, gives false, and only
 * the no-response case also shows a toast.
 */
package webservice_admin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddClassFee {

    Activity mActivity;
    String API_STATUS_OK = "OK";

    public ApiAddClassFee(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean addClassFee(String strSesionId, String strClassId, String strFeeId, String strFeeValue, String strFeeValueForExistingStudent,
                               String strApplicableMonth, String strModeId, String strSchoolCode) throws JSONException {

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        // The URL ends at the question mark; all the data travels in the map below.
        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "AddClassFee.php?";
        Log.d("URL>>>>>>>", strUrl);

        //.... Creating HashMap to pass the parameters to Webservice...../////////
        HashMap<String, String> urlParmas = new HashMap<String, String>();
        urlParmas.put("session_id", strSesionId);
        urlParmas.put("class_id", strClassId);
        urlParmas.put("fee_id", strFeeId);
        urlParmas.put("fee_value", strFeeValue);
        urlParmas.put("fee_value_for_existing_student", strFeeValueForExistingStudent);
        urlParmas.put("applicable_month", strApplicableMonth);
        urlParmas.put("mode_id", strModeId);
        urlParmas.put("school_code", strSchoolCode);

        ApiReaderWithPost ar = new ApiReaderWithPost();
        String response = ar.hitWebservice(strUrl, urlParmas);
        // String.valueOf logs the word null when no response arrived, instead of throwing.
        Log.d("responce>>>>>", String.valueOf(response));
        if (response != null) {
            // A non-JSON reply or a missing api_status throws JSONException to the caller.
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS_OK)) {
                return true;
            } else {
                return false;
            }
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,
                            "Problem in connecting server ",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }
}
