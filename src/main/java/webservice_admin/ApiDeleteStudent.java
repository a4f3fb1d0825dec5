/*
 * Deletes students of a school by sending school_code and str_student_ids as an encoded GET
 * request to an endpoint under TARGET_DIR_CRM rather than TARGET_DIR. It returns true for an OK
 * status in any letter case and false for other statuses. When no response arrives it also returns
 * false, and shows a connection toast.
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

public class ApiDeleteStudent {

    Activity mActivity;
    String API_STATUS_OK = "OK";

    public ApiDeleteStudent(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean deleteStudent(String strSchoolCode, String strStudentId) throws JSONException {

        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR_CRM
                + "deleteStudent.php?" + "&school_code=" + Uri.encode(strSchoolCode)
                + "&str_student_ids=" + Uri.encode(strStudentId);

        Log.d("URL>>>>>", strUrl);

        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        Log.d("responce>>>>>", String.valueOf(response));
        if (response != null) {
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
        // Reached only after the null-response toast.
        return false;
    }
}
