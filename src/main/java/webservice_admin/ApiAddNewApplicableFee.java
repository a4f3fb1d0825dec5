/*
 * Registers a new applicable fee name for a school by POSTing fee_name and school_code through
 * ApiReaderWithPost, and returns whether the server replied with an OK status. Success is decided
 * without regard to letter case. A non-OK status returns false silently, while a null response
 * also posts a connection toast to the UI thread.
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

public class ApiAddNewApplicableFee {

    Activity mActivity;
    String API_STATUS_OK = "OK";

    public ApiAddNewApplicableFee(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean addNewApplicableFee(String strFeeName, String strSchoolCode) throws JSONException {

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "AddNewApplicableFee.php?";
        Log.d("URL>>>>>>>", strUrl);

        //.... Creating HashMap to pass the parameters to Webservice...../////////
        HashMap<String, String> urlParmas = new HashMap<String, String>();
        urlParmas.put("fee_name", strFeeName);
        urlParmas.put("school_code", strSchoolCode);

        ApiReaderWithPost ar = new ApiReaderWithPost();
        String response = ar.hitWebservice(strUrl, urlParmas);
        if (response != null) {
            // Malformed JSON or a missing api_status throws JSONException out of this method
            // rather than returning false.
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
        // Only reached on the null-response path.
        return false;
    }
}
