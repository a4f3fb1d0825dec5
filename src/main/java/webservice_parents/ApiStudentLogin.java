/*
 * Signs a student in by posting a user id and password to the login endpoint and returns the
 * student records from the reply. getLogin puts both credentials into a map and sends them through
 * ApiReaderWithPost, then parses api_status. When it matches, every object in the student array is
 * turned into a HashMap of strings. On a failed status the api_remark, or on an empty reply a
 * connection message, is shown in a Toast on the UI thread. In those cases the list comes back
 * empty, and that empty list is the only failure signal.
 */
package webservice_parents;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReaderWithPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiStudentLogin {

    /**
     * Compared with api_status using equalsIgnoreCase.
     */
    String API_STATUS = "OK";
    Activity mActivity;
    /**
     * Key names that callers use to read fields from the returned maps; the maps hold whatever
     * keys the server sends.
     */
    public static String KEY_adharcard_no = "adharcard_no";
    public static String KEY_password = "password";
    public static String KEY_section_id = "section_id";
    public static String KEY_section_name = "section_name";
    public static String KEY_medium_id = "medium_id";
    public static String KEY_board_name = "board_name";
    public static String KEY_medium_name = "medium_name";
    public static String KEY_class_id = "class_id";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_gender = "gender";
    public static String KEY_board_id = "board_id";
    public static String KEY_class_name = "class_name";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_class = "class";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_father_name = "father_name";

    /**
     * The Activity is needed to post Toasts on its UI thread.
     */
    public ApiStudentLogin(Activity mContext) {
        this.mActivity = mContext;
    }

    /**
     * Blocks on the network; throws JSONException when the reply is not valid JSON or lacks
     * api_status or student.
     */
    public ArrayList<HashMap<String,String>> getLogin(String user_id,String password) throws JSONException {
        ArrayList<HashMap<String,String>> records = new ArrayList<HashMap<String,String>>();

        String api = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR_FOR_PARENTS
                + "studentLogin.php";
        // Credentials travel in the POST map rather than the query string, so the URL logged below
        // holds only the endpoint path.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("user_id", user_id);
        postData.put("password", password);
        Log.d("URL>>>>>>>", api);
        ApiReaderWithPost ob = new ApiReaderWithPost();
        java.lang.String response = ob.hitWebservice(api, postData);

        if (response != null) {
            JSONObject job = new JSONObject(response);
            java.lang.String _api_status = job.getString("api_status");
            Log.d("status", _api_status);
            if (_api_status.equalsIgnoreCase(API_STATUS)) {

                // A matching login can return more than one student, and each becomes its own map
                // in array order.
                JSONArray jarray = job.getJSONArray("student");

                for(int i=0; i<jarray.length(); i++)
                {

                    JSONObject obj = jarray.getJSONObject(i);
                    HashMap<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();
                    // Copies every key of the student object into the map, whatever keys the
                    // server sends.
                    for (Iterator iter = obj.keys(); iter.hasNext();) {
                        java.lang.String keySearch = (java.lang.String) iter.next();
                        Object value1 = null;
                        try {
                            value1 = obj.get(keySearch);
                        } catch (JSONException e) {

                        }
                        // Every value is stored as text, so an id of 12 becomes "12" and JSON null
                        // becomes "null".
                        String value = value1.toString();
                        try {
                            map.put(keySearch, value);
                        } catch (Exception e) {
                        }
                    }
                    records.add(map);
                }
            } else {
                // A rejected login shows the server's message; a reply without api_remark throws
                // JSONException.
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
        // An empty list means the login failed or the account has no student records.
        return records;
    }

    /**
     * Logs a KEY_ declaration line for the given key.
     */
    private void genetrateKeys(java.lang.String key) {
        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\";");

    }
}
