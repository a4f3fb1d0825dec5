/*
 * Downloads the leave applications of one student for a given session and returns each one as a
 * map of string fields. getLeave sends a GET request with the encoded enrollment number and
 * session id and parses the JSON reply. When api_status matches, every object in the top-level
 * leave array becomes one HashMap. Otherwise the api_remark, or a connection message when there is
 * no reply, is shown in a Toast on the UI thread, and an empty list is returned.
 */
package webservice_parents;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetStudentLeaveParents {

    /**
     * Compared case-insensitively with the reply's api_status to decide success.
     */
    String API_STATUS = "OK";
    Activity mActivity;
    /**
     * Key names that callers use to read values from the returned maps; the maps themselves hold
     * whatever keys the server sends.
     */
    public static String KEY_authority = "authority";
    public static String KEY_applicant_id = "applicant_id";
    public static String KEY_application_id = "application_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_status = "status";
    public static String KEY_subject = "subject";
    public static String KEY_application_content = "application_content";
    public static String KEY_leave_end_date = "leave_end_date";
    public static String KEY_leave_start_date = "leave_start_date";
    public static String KEY_date_added = "date_added";

    /**
     * The Activity is needed only to post Toasts on its UI thread.
     */
    public ApiGetStudentLeaveParents(Activity mContext) {
        this.mActivity = mContext;
    }

    /**
     * Performs a blocking network call and throws JSONException when the reply is malformed or
     * lacks api_status or leave.
     */
    public ArrayList<HashMap<String,String>> getLeave(String enrollment_no,String session_id) throws JSONException {
        ArrayList<HashMap<String,String>> records = new ArrayList<HashMap<String,String>>();

        // Both values are encoded with Uri.encode before they are appended, so characters such as
        // & or spaces stay inside their own parameter.
        String api = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR_FOR_PARENTS
                + "getStudentLeaveDetails.php?&enrollment_no="+ Uri.encode(enrollment_no)+"&session_id="+ Uri.encode(session_id);
        Log.d("URL>>>>>>>", api);
        ApiReader ob = new ApiReader();
        java.lang.String response = ob.getjsonFromUrl(api);

        if (response != null) {
            JSONObject job = new JSONObject(response);
            java.lang.String _api_status = job.getString("api_status");
            Log.d("status", _api_status);
            if (_api_status.equalsIgnoreCase(API_STATUS)) {

                // The leave array sits directly at the top level of the reply, unlike the fee card
                // reply.
                JSONArray jarray = job.getJSONArray("leave");

                for(int i=0; i<jarray.length(); i++)
                {

                    JSONObject obj = jarray.getJSONObject(i);
                    HashMap<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();
                    // Each entry becomes a new map holding all of its keys, so the list holds one
                    // map per leave application, in array order.
                    for (Iterator iter = obj.keys(); iter.hasNext();) {
                        java.lang.String keySearch = (java.lang.String) iter.next();
                        Object value1 = null;
                        try {
                            value1 = obj.get(keySearch);
                        } catch (JSONException e) {

                        }
                        // Values are stored through toString, so dates and numbers arrive as text
                        // and JSON null becomes "null".
                        String value = value1.toString();
                        try {
                            map.put(keySearch, value);
                        } catch (Exception e) {
                        }
                    }
                    records.add(map);
                }
            } else {

                // The server's explanation is shown to the user; the method still returns the
                // empty list.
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
        // An empty list means there are no leave records or the call failed; a failure is
        // signalled only through the Toast.
        return records;
    }

    /**
     * Prints a KEY_ constant declaration for the given key to the log.
     */
    private void genetrateKeys(java.lang.String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+"="+"\""+key+"\";");

    }
}
