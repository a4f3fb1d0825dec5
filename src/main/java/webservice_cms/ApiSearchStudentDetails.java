/*
 * Looks up a student by enrollment number, Aadhaar number, session and school code, and returns
 * the matching records from the reply's "student" array as string maps. The parameters are
 * URL-encoded into a query string and fetched through ApiReader. A rejected search shows the
 * server's api_remark and a missing reply shows a retry message; both return an empty list. The
 * KEY_ constants list the basic, personal, family, contact and fee fields that callers may read
 * from a record.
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

public class ApiSearchStudentDetails {

    /**
     * Matched without regard to case against the reply's api_status.
     */
    String API_STATUS="OK";
    Activity mActivity;

    //student basics
    public static String KEY_student_enrollment_no="student_enrollment_no";
    /**
     * A constant only finds a value if the server includes that field in the student element.
     */
    public static String KEY_student_roll_no="student_roll_no";
    public static String KEY_stu_name="stu_name";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_father_name="father_name";
    public static String KEY_session_id="session_id";
    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_class="class";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_gender="gender";

    //student details
    public static String KEY_adharcard_no="adharcard_no";
    /**
     * Personal fields are kept as plain strings, so a birthday stays in whatever text format the
     * server sends.
     */
    public static String KEY_birthday="birthday";
    public static String KEY_religion="religion";
    public static String KEY_community="community";
    public static String KEY_nationality="nationality";
    public static String KEY_current_address="current_address";
    public static String KEY_permanent_address="permanent_address";
    public static String KEY_email_id="email_id";
    public static String KEY_contact_number="contact_number";

    //family details
    public static String KEY_family_details="family_details";
    /**
     * Family, contact and fee groups are named by family_details, contact_details and fee_details.
     * If the server sends a group as an object or array, the top-level map holds it as one JSON
     * string, and these inner keys apply only after it is parsed.
     */
    public static String KEY_mother_name="mother_name";
    public static String KEY_mother_occupation="mother_occupation";
    public static String KEY_father_occupation="father_occupation";
    public static String KEY_father_img_path="father_img_path";
    public static String KEY_mother_img_path="mother_img_path";

    /**
     * Kept as text like every other value; nothing here splits it into separate fields.
     */
    public static String KEY_contact_details="contact_details";
    public static String KEY_contact_person_name="contact_person_name";
    public static String KEY_contact_person_relation="contact_person_relation";


    //fee details
    public static String KEY_fee_details="fee_details";
    /**
     * These keys apply to the entries of fee_details once that value has been parsed.
     */
    public static String KEY_fee_id="fee_id";
    public static String KEY_fee_name="fee_name";
    public static String KEY_fee_value="fee_value";
    public static String KEY_month="month";
    /**
     * Treated like any other key; no shown code gives it special meaning.
     */
    public static String KEY_month2="month2";
    public static String KEY_outstanding="outstanding";
    public static String KEY_applicable_fee="applicable_fee";
    public static String KEY_amount_paid="amount_paid";
    public static String KEY_payment_status="payment_status";


    public ApiSearchStudentDetails(Activity mActivity) {
        this.mActivity = mActivity;
    }

    //check whether student exist or not in server
    public ArrayList<HashMap<String, String>> searchStudent(String enrollment_no, String aadhar_no, String session_id, String school_code) throws JSONException {
        // An empty list means the student was not found, the server rejected the search or no
        // reply came back; in the first two cases the server's remark is shown. JSONException
        // propagates for a reply that is not JSON, or that lacks api_status, student or api_remark
        // on the path that reads them.
        ArrayList <HashMap<String, String>> mdata=new ArrayList<>();
        String webServiceName = "searchStudentDetails.php?";
        String PARAM1 = "&enrollment_no=";
        String PARAM2 = "&aadhar_no=";
        String PARAM3 = "&session_id=";
        String PARAM4 = "&school_code=";
        // Every value is passed through Uri.encode, so characters such as "/" in an enrollment
        // number do not change the query.
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR+
                webServiceName+PARAM1+Uri.encode(enrollment_no)+PARAM2+Uri.encode(aadhar_no)+PARAM3+Uri.encode(session_id)+ PARAM4+Uri.encode(school_code);

        // Logs only the directory and endpoint name, not the encoded parameters.
        Log.d("URL>>>>>>>", MyApplication.TARGET_DIR + webServiceName);

        String jsonString= new ApiReader().getjsonFromUrl(targetUrl);
        // Logs "null" when there is no reply.
        Log.d("responce>>>>>",String.valueOf(jsonString));
        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            Log.d("status", api_status);
            if (api_status.equalsIgnoreCase(API_STATUS)) {

                // This endpoint returns its records under "student" rather than "data".
                JSONArray jsonArray = jsonObject.getJSONArray("student");
                // looping through All jsonArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // Each field of the record is copied under its own name.
                    Iterator iter = c.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value=null;
                        try {
                            value = c.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Nested objects and arrays are stored as their JSON text, e.g. a
                        // fee_details array becomes one string.
                        map.put(key, value.toString());
                    }

                    mdata.add(map);
                }
            }else{
                // Shown to the user through a toast posted to the UI thread.
                final String api_remark = jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // One map per student element, or empty on any failure.
        return  mdata;
    }

    /**
     * Only logs a declaration line built from the key.
     */
    private void genetrateKeys(String key) {
        String modifiedKey=key;

        Log.i(">>>>>","public static String KEY_"+modifiedKey+"=\""+key+"\";");
    }
}
