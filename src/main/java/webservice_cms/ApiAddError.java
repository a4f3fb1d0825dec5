/*
 * Posts an error report and turns the server's JSON answer into a boolean. The POST blocks, so
 * addError must run off the main thread. Failures are shown as toasts posted back to the
 * activity's UI thread.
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

/**
 * Reports an error of one app package to CrmApi/addError.php, where getErrorList.php lists it.
 */
public class ApiAddError {

    Activity mActivity;
    /**
     * Compared with api_status ignoring case, so "ok" also counts as success.
     */
    String API_STATUS = "OK";

    public ApiAddError(Activity activity) {
        mActivity = activity;
    }

    /** True when the server answered OK; a non-OK answer shows its api_remark. */
    public boolean addError(String package_name, String error_title, String error_description) throws JSONException {
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR_CRM + "addError.php";
        HashMap<String, String> postDataMap = new HashMap<String, String>();
        postDataMap.put("package_name", package_name);
        postDataMap.put("error_title", error_title);
        postDataMap.put("error_description", error_description);
        Log.d("URL>>>>>>>", url);
        // The response is null when the server can't be reached or answers a non-2xx status. A
        // body that is not JSON makes the JSONObject constructor throw JSONException to the
        // caller.
        String response = new ApiReaderWithPost().hitWebservice(url, postDataMap);

        if (response != null) {
            JSONObject jObj = new JSONObject(response);
            if (jObj.getString("api_status").equalsIgnoreCase(API_STATUS)) {
                return true;
            }
            // optString gives an empty string when api_remark is absent, so the toast can be
            // blank.
            final String api_remark = jObj.optString("api_remark");
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        } else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }
}
