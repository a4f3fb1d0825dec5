/*
 * Submits a leave application to the parents' web service and reports whether the server accepted
 * it. registerLeave puts all six fields into the query string of a GET request, reads the reply
 * through ApiReader and checks api_status. It returns true only when the status matches "OK"
 * ignoring case. Otherwise it shows the server's api_remark, or a connection message when there is
 * no reply, in a Toast on the UI thread and returns false.
 */
package webservice_parents;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRegisterLeaveParents {

    String API_STATUS = "OK";
    Activity mActivity;
    public static String KEY_student_enrollment_no = "student_enrollment_no";

    /**
     * The Activity is kept so that error Toasts can be posted on its UI thread.
     */
    public ApiRegisterLeaveParents(Activity mContext) {
        this.mActivity = mContext;
    }

    /**
     * Blocking network call; a malformed reply or a missing api_status throws JSONException rather
     * than returning false.
     */
    public boolean registerLeave(String applicant_id,String authority,String subject,String leave_start_date,String leave_end_date,String application_content) throws JSONException {


        // Every field, including free-text content, is passed through Uri.encode, so a subject
        // like "Fever & cold" arrives as one parameter instead of being split at the &.
        String api = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR_FOR_PARENTS
                + "registerLeave.php?&applicant_id="+ Uri.encode(applicant_id)+"&authority="+ Uri.encode(authority)+"&subject="+ Uri.encode(subject)+"&leave_start_date="+ Uri.encode(leave_start_date)+"&leave_end_date="+ Uri.encode(leave_end_date)+"&application_content="+ Uri.encode(application_content);
        Log.d("URL>>>>>>>", api);
        ApiReader ob = new ApiReader();
        java.lang.String response = ob.getjsonFromUrl(api);

        if (response != null) {
            JSONObject job = new JSONObject(response);
            java.lang.String _api_status = job.getString("api_status");
            Log.d("status", _api_status);
            if (_api_status.equalsIgnoreCase(API_STATUS)) {

                // Success needs no further fields from the reply.
                return true;
            } else {
                // A rejected application falls through to return false after the remark is shown.
                final java.lang.String api_remark = job.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Reached on a rejected status and on a null reply alike.
        return false;
    }

    /**
     * Logs a KEY_ declaration built from the given key.
     */
    private void genetrateKeys(java.lang.String key) {
        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\";");

    }
}
