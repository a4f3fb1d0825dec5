/*
 * Asks the server for the student records of one class and section within a school. It returns
 * each element of the response's "student" array as a map from field name to string value.
 * getStudent appends the three percent-encoded identifiers to the endpoint built from
 * MyApplication's server name and directory, reads the JSON through ApiReader, and flattens every
 * element when api_status is "OK". On another status it toasts the server's api_remark, and with
 * no response it toasts a connection message. Both toasts are posted to the held Activity's UI
 * thread, and in both cases the method returns an empty list.
 */
package webservice_cms;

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

public class ApiGetCurrentStudent {

    /**
     * Held so the failure toasts can be run on the UI thread. This lets getStudent itself be
     * called from a worker thread.
     */
    Activity mActivity;

    public static String KEY_class_id = "class_id";
    public static String KEY_section_id = "section_id";
    public static String KEY_board_id = "board_id";
    public static String KEY_medium_id = "medium_id";
    public static String KEY_class = "class";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_gender = "gender";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_father_name = "father_name";
    public static String KEY_section_name = "section_name";
    public static String KEY_class_name = "class_name";
    public static String KEY_board_name = "board_name";
    public static String KEY_medium_name = "medium_name";
    public static String KEY_email_id = "email_id";
    public static String KEY_password = "password";
    /**
     * Matched against api_status with equalsIgnoreCase, not exact case.
     */
    String API_STATUS = "OK";

    public ApiGetCurrentStudent(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getStudent(String class_id, String section_id, String school_code) throws JSONException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        // Uri.encode stops a space or '&' inside a value from splitting the query. A school_code
        // of "A B" is sent as "A%20B".
        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getCurrentStudent.php?" + "&class_id=" + Uri.encode(class_id) +
                "&section_id=" + Uri.encode(section_id)+"&school_code=" + Uri.encode(school_code);

        Log.d("URL>>>>>>>", url);
        // A null return here selects the connection-failure toast at the bottom of the method.
        String jsonStr = new ApiReader().getjsonFromUrl(url);

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);
            String api_status = jsnObject.getString("api_status");
            Log.d("status", api_status);
            if (api_status.equalsIgnoreCase(API_STATUS)) {
                // getJSONArray throws JSONException if "student" is absent, even when the status
                // is OK. An empty array yields an empty list and no toast.
                JSONArray mJsonArray = jsnObject.getJSONArray("student");

                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonobject = mJsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> iter = jsonobject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object val = null;
                        try {
                            val = jsonobject.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Numbers and booleans become text, so a roll number 7 is stored as "7".
                        // Callers therefore always read strings out of these maps.
                        map.put(key, val.toString());
                    }
                    // One map per student, kept in the server's array order.
                    mList.add(map);
                }

            } else {

                // Read before posting so the Runnable only sees a final String. A missing
                // api_remark throws JSONException out of getStudent instead of showing a toast.
                final String api_remark = jsnObject.getString("api_remark");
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

        // From the return value alone, a failed request and a class with no students look the
        // same.
        return mList;
    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        // For key "roll" this would log public static String KEY_roll="roll";
        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
