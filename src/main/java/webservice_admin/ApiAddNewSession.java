/*
 * Creates a new academic session on the server from fourteen values, among them student and staff
 * id prefixes, start values and digit counts, all sent as encoded GET parameters. On an OK status
 * it reads staff_id from the reply and returns it. On any other status it shows the server's
 * api_remark as a toast, and with no response it shows a connection toast. The id is kept in an
 * instance field rather than a local, so a failed call returns null on a fresh instance, or the id
 * from an earlier successful call on the same instance.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddNewSession {

    Activity mActivity;
    String API_STATUS_OK = "OK";
    /**
     * Set only on an OK reply and never cleared, so it persists between calls on the same object.
     */
    String staff_id;

    public ApiAddNewSession(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public String addNewSession(String strSessionName, String strStartDate, String strEndDate, String strBoardName,
                                String strMediumName, String strStudentIdPrefix, String strStudentIdStartFrom,
                                String strStudentIdStartDight, String strStaffIdPrefix, String strStaffIdStartFrom,
                                String strStaffIdStartDight, String strAdmissionNo, String strClass,
                                String strSchoolCode) throws JSONException {

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "AddNewSession.php?"
                + "&session_name=" + Uri.encode(strSessionName)
                + "&start_date=" + Uri.encode(strStartDate)
                + "&end_date=" + Uri.encode(strEndDate)
                + "&board_name=" + Uri.encode(strBoardName)
                + "&medium_name=" + Uri.encode(strMediumName)
                + "&student_id_prefix=" + Uri.encode(strStudentIdPrefix)
                + "&student_id_start_from=" + Uri.encode(strStudentIdStartFrom)
                + "&student_id_start_digit=" + Uri.encode(strStudentIdStartDight)
                + "&staff_id_prefix=" + Uri.encode(strStaffIdPrefix)
                + "&staff_id_start_from=" + Uri.encode(strStaffIdStartFrom)
                + "&staff_id_start_digit=" + Uri.encode(strStaffIdStartDight)
                + "&admission_no=" + Uri.encode(strAdmissionNo)
                + "&strClass=" + Uri.encode(strClass)
                + "&school_code=" + Uri.encode(strSchoolCode);

        Log.d("URL>>>>>>>", strUrl);
        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        Log.d("responce>>>>>", String.valueOf(response));
        if (response != null) {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS_OK)) {
                // getString throws JSONException if an OK reply lacks staff_id, so the caller gets
                // an exception rather than null.
                staff_id = jObj.getString("staff_id");
            } else {
                // Copied into a final local so the anonymous Runnable can read it later, when the
                // UI thread runs the toast.
                final String api_remark = jObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark,
                                Toast.LENGTH_SHORT).show();
                    }
                });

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
        return staff_id;
    }
}
