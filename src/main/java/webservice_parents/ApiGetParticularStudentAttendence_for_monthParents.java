/*
 * Fetches one student's attendance records for a chosen month and year and returns them as a list
 * of string maps. getStudenceAttendence encodes the enrollment number, class, section, month, year
 * and school code into the query string and reads the reply with ApiReader. On an OK status every
 * object in the attendence array is flattened into one map, and nested arrays or objects are kept
 * as JSON text. A non-OK status returns the empty list silently. A null response shows a
 * connection toast on the stored Activity.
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

public class ApiGetParticularStudentAttendence_for_monthParents {

    /**
     * Expected api_status, matched with equalsIgnoreCase.
     */
    String API_STATUS = "OK";
    /**
     * Only the null-response branch uses this Activity.
     */
    Activity mActivity;

    public ApiGetParticularStudentAttendence_for_monthParents(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Names of fields that can appear in the response; only keys present in an attendence element
     * end up in its map.
     */
    public static String KEY_status = "status";
    public static String KEY_student = "student";
    public static String KEY_student_by_date_count = "student_by_date_count";
    public static String KEY_student_by_date = "student_by_date";
    public static String KEY_attendence = "attendence";
    public static String KEY_section = "section";
    public static String KEY_holidays = "holidays";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_father_name = "father_name";
    public static String KEY_class_name = "class_name";
    public static String KEY_section_name = "section_name";
    public static String KEY_student_img_path = "student_img_path";
    /**
     * The one-letter keys are kept as the server spells them; they are read from the maps by these
     * exact strings.
     */
    public static String KEY_A = "A";
    public static String KEY_P = "P";
    public static String KEY_L = "L";
    public static String KEY_section_id = "section_id";
    public static String KEY_class_id = "class_id";
    public static String KEY_attendence_date = "attendence_date";
    public static String KEY_holiday_remark = "holiday_remark";
    public static String KEY_date_added = "date_added";
    public static String KEY_start_holiday_date = "start_holiday_date";
    public static String KEY_end_holiday_date = "end_holiday_date";
    public static String KEY_holiday_Occasion = "holiday_Occasion";
    public static String KEY_holiday_id = "holiday_id";
    public static String KEY_holiday_type = "holiday_type";

/*
<VariableNameTag>

status
student
student_by_date_count
student_by_date
attendence
section
holidays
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
holiday_remark
date_added
start_holiday_date
end_holiday_date
holiday_Occasion
holiday_id
holiday_type

  </VariableNameTag>
*/
    public ArrayList<HashMap<String, String>> getStudenceAttendence(String student_enrollment_no,String class_id,String section_id,String month,String year,String school_code) throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_attendence=new ArrayList<HashMap<String, String>>();

        // The student argument is sent as enrollment_no, and every value is percent-encoded, so a
        // section name containing a space is sent as %20.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getParticularStudentAttendence_for_month.php?"+"&enrollment_no="+ Uri.encode(student_enrollment_no)+"&class_id="+ Uri.encode(class_id)+"&section_id="+ Uri.encode(section_id)+"&month="+ Uri.encode(month)+"&year="+ Uri.encode(year)+"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);
        ApiReader apiReader = new ApiReader();
        String responce = apiReader.getjsonFromUrl(url);
        // If the reader returns null, parsing is skipped and the method returns the empty list
        // after the toast.
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                // The array name keeps the spelling attendence; a differently spelled array in an
                // OK reply makes getJSONArray throw JSONException.
                JSONArray dataJson = jsonObject.getJSONArray("attendence");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // For an element like {"attendence_date":"d","holidays":[...]}, the map gets
                    // attendence_date="d" and holidays set to the array's JSON text, because
                    // toString of a JSONArray gives its JSON.
                    Iterator<String> iterator=pros.keys();
                    while (iterator.hasNext()) {
                        String key=iterator.next();
                        Object value = null;
                        try {
                            value = pros.get(key);

                        } catch (JSONException e) {

                        }
                        // All values are reduced to strings, so numbers, booleans and JSON null
                        // arrive as text such as "3", "true" or "null".
                        values.put(key, value.toString());
                    }


                    // One map is added per array element, in the order the server lists them.
                    arrayList_attendence.add(values);
                }


            }
        } else
        {
            // runOnUiThread hands the toast to the main thread, which Toast display requires.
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
     * Logs a constant declaration for a field name, for example public static String
     * KEY_holiday_type="holiday_type";.
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i(">>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
