/*
 * Fetches a student's attendance for a number of past days and returns it as a list of string
 * maps. getStudenceAttendence adds the enrollment number, class, section, day count and school
 * code to the query string, each percent-encoded, and fetches the reply through ApiReader. When
 * the status is OK, each element of the attendence array is copied key by key into a map whose
 * values are all strings. A non-OK status returns an empty list with no message. A null response
 * shows a connection toast through the stored Activity.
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

public class ApiGetParticularStudentAttendence_for_prev_daysParents {

    /**
     * Success string for api_status; the comparison ignores case.
     */
    String API_STATUS = "OK";
    /**
     * Supplies the UI thread for the connection-failure toast.
     */
    Activity mActivity;

    public ApiGetParticularStudentAttendence_for_prev_daysParents(Activity mActivity) {
        this.mActivity = mActivity;
    }
    /**
     * Field names callers use to read attendance values from each map, present only when the
     * server returns them.
     */
    public static String KEY_status = "status";
    public static String KEY_student = "student";
    public static String KEY_student_by_date_count = "student_by_date_count";
    public static String KEY_student_by_date = "student_by_date";
    public static String KEY_attendence = "attendence";
    public static String KEY_section = "section";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_father_name = "father_name";
    public static String KEY_class_name = "class_name";
    public static String KEY_section_name = "section_name";
    public static String KEY_student_img_path = "student_img_path";
    /**
     * These keys are matched exactly as written, including case, when read from a HashMap.
     */
    public static String KEY_A = "A";
    public static String KEY_P = "P";
    public static String KEY_L = "L";
    public static String KEY_section_id = "section_id";
    public static String KEY_class_id = "class_id";
    public static String KEY_attendence_date = "attendence_date";



/*
<VariableNameTag>

status
student
student_by_date_count
student_by_date
attendence
section
stu_name
student_roll_no
student_enrollment_no
father_name
class_name
section_name
student_img_path
A
P
L
section_id
class_id
attendence_date

  </VariableNameTag>
*/

    public ArrayList<HashMap<String, String>> getStudenceAttendence(String student_enrollment_no, String class_id, String section_id, String days, String school_code) throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_attendence=new ArrayList<HashMap<String, String>>();

        // days is passed through as text after encoding, so a caller asking for seven days sends
        // days=7; the count is not checked here.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getParticularStudentAttendence_for_prev_days.php?"+"&enrollment_no="+ Uri.encode(student_enrollment_no)+"&class_id="+ Uri.encode(class_id)+"&section_id="+ Uri.encode(section_id)+"&days="+ Uri.encode(days)+"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);
        ApiReader apiReader = new ApiReader();
        String responce = apiReader.getjsonFromUrl(url);
        // A null response never reaches new JSONObject; malformed text in a non-null response
        // throws JSONException to the caller.
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                // Reads the same attendence array name as the monthly call, so both classes depend
                // on that server spelling.
                JSONArray dataJson = jsonObject.getJSONArray("attendence");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // Each field is stored via toString, so an element
                    // {"attendence_date":"d","student_roll_no":5} yields roll number "5".
                    Iterator<String> iterator=pros.keys();
                    while (iterator.hasNext()) {
                        String key=iterator.next();
                        Object value = null;
                        try {
                            value = pros.get(key);

                        } catch (JSONException e) {

                        }
                        values.put(key, value.toString());
                    }


                    // The list keeps the server's element order; an empty array gives an empty
                    // list without any toast.
                    arrayList_attendence.add(values);
                }


            }
        } else
        {
            // The toast is posted through runOnUiThread so it runs on the main thread whichever
            // thread made the request.
            mActivity.runOnUiThread( new Runnable()
            {
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  arrayList_attendence;
    }


    /**
     * Logs one constant declaration per call; passing "class_id" logs public static String
     * KEY_class_id="class_id";.
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i(">>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
