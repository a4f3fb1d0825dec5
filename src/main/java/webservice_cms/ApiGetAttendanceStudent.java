/*
 * Loads the attendance list of one class section for a given date from getAttendanceStudent.php
 * and flattens each element of the reply's "student" array into a map of field name to text.
 * getStudent builds a GET URL from date, class_id, section_id and school_code, reads it through
 * ApiReader, and parses only when api_status matches "OK". If no reply arrives, a retry Toast is
 * posted. Every path other than success returns an empty list. The KEY_ constants name the fields
 * callers read from each map.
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

public class ApiGetAttendanceStudent {


    /**
     * Field names expected in each student record, used as keys into the returned maps.
     */
    public static String KEY_stu_name = "stu_name";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_attendence_date = "attendence_date";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_class_id = "class_id";
    public static String KEY_class_name = "class_name";
    public static String KEY_section_id = "section_id";
    public static String KEY_section_name = "section_name";
    public static String KEY_class = "class";
    public static String KEY_gender = "gender";

    public static String KEY_department = "department";
    public static String KEY_date_added = "date_added";

    public static String KEY_medium_id = "medium_id";
    public static String KEY_board_id = "board_id";
    public static String KEY_medium_name = "medium_name";
    public static String KEY_board_name = "board_name";
    public static String KEY_attendence = "attendence";


    /**
     * Any of these fields that holds a nested object or array, such as contact details, is stored
     * in the maps as JSON text.
     */
    public static String KEY_student_details = "student_details";
    public static String KEY_contact_details = "contact_details";

    public static String KEY_contact_person_name = "contact_person_name";
    public static String KEY_contact_number = "contact_number";
    public static String KEY_contact_person_relation = "contact_person_relation";
    public static String KEY_father_name = "father_name";


    /**
     * The status word checked against api_status, ignoring case.
     */
    String API_STATUS = "OK";

    Activity mActivity;

    public ApiGetAttendanceStudent(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * The date string is sent as given, so its format is whatever the server accepts. An empty
     * list covers no students, a non-OK status and no reply alike. JSONException escapes on
     * malformed JSON or a missing api_status, student or api_remark field.
     */
    public ArrayList<HashMap<String,String>> getStudent(
            String date,String class_id,String section_id,String school_code) throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();
        // Each of the four parameters is passed through Uri.encode, so a value containing '&' or
        // spaces stays one parameter.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAttendanceStudent.php?" +
                "&date=" + Uri.encode(date ) +
                "&class_id=" + Uri.encode(class_id)+"&section_id="+Uri.encode(section_id)+ "&school_code=" + Uri.encode(school_code);

        Log.d("URL>>>>>>>", url);

        String responce = new ApiReader().getjsonFromUrl(url);
        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            String api_status=responceObj.getString("api_status");
            Log.d("status", api_status);
            // Only a case-insensitive "OK" leads to parsing; any other status goes to the else
            // branch.
            if( api_status.equalsIgnoreCase(API_STATUS))
            {
                // Records are read from the "student" array, and getJSONArray throws if that key
                // is missing.
                JSONArray data=responceObj.getJSONArray("student");
                for (int i=0;i<data.length();i++)
                {
                    JSONObject record=data.getJSONObject(i);
                    Iterator<String> temp=record.keys();
                    HashMap<String,String> map=new HashMap<String, String>();
                    while(temp.hasNext())
                    {
                        String key = temp.next();
                        Object value = null;
                        try {
                            value = record.get(key);
                        } catch (JSONException e)
                        {
                        }

                        // Each value is turned to text with toString; for example, a roll number
                        // 14 becomes "14".
                        map.put(key, value.toString());
                    }
                    // Maps are added in array order, so the list keeps the server's ordering of
                    // students.
                    classList.add(map);
                }
            }
            else
            {
                // The remark is read but not kept; a reply without api_remark throws JSONException
                // from here.
                responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
        }
        else
        {
            // Posted with runOnUiThread because the Toast must be shown on the UI thread.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return classList;
    }

    /**
     * Logs a Java declaration for a field name; for example, "gender" logs public static String
     * KEY_gender="gender";.
     */
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
