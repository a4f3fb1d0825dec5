/*
 * Fetches attendance for one class section in a given month and year from
 * getParticularClassAttendence.php and returns it as a list of string maps. getClassAttendence
 * builds a GET URL, reads the reply through ApiReader, checks api_status and copies every key of
 * each element of the attendence array into a HashMap. A null reply shows a toast through the
 * Activity given to the constructor; a non-OK status returns an empty list with no message.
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

public class ApiGetParticularClassAttendence
{

    /*OUTPUT PARAMS*/
    public static String KEY_date_added = "date_added";
    /**
     * Entries such as holidays, section and student_by_date are copied with toString, so if the
     * server sends them as arrays or objects the map holds their JSON text and the caller has to
     * parse it again.
     */
    public static String KEY_holidays = "holidays";
    public static String KEY_holiday_Occasion = "holiday_Occasion";
    public static String KEY_holiday_remark = "holiday_remark";
    public static String KEY_holiday_type = "holiday_type";
    public static String KEY_status = "status";
    public static String KEY_start_holiday_date = "start_holiday_date";
    public static String KEY_end_holiday_date = "end_holiday_date";
    public static String KEY_holiday_id = "holiday_id";
    public static String KEY_class_id = "class_id";
    public static String KEY_class_name = "class_name";
    public static String KEY_section = "section";
    public static String KEY_section_id = "section_id";
    public static String KEY_section_name = "section_name";
    public static String KEY_student = "student";
    public static String KEY_student_by_date_count = "student_by_date_count";
    public static String KEY_student_by_date = "student_by_date";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_attendence_date = "attendence_date";
    public static String KEY_father_name = "father_name";
    public static String KEY_attendence = "attendence";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_A = "A";
    public static String KEY_L = "L";
    public static String KEY_P = "P";
    public static String KEY_OnLeave = "OnLeave";

    Activity mActivity;

    String API_STATUS = "OK";

    public ApiGetParticularClassAttendence(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * yr is sent under the query name year. Values are percent-encoded, so a section id of 2 A
     * goes out as 2%20A. A missing api_status or attendence entry throws JSONException to the
     * caller.
     */
    public ArrayList<HashMap<String, String>> getClassAttendence(String class_id,String section_id,String month,String yr,String school_code) throws JSONException {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "getParticularClassAttendence.php?"
                +"&class_id="+Uri.encode(class_id)
                +"&section_id="+Uri.encode(section_id)
                +"&month="+Uri.encode(month)
                +"&year="+Uri.encode(yr)
                +"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>", url);
        ApiReader hg = new ApiReader();
        String json = hg.getjsonFromUrl(url);
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String status = jsonobj.getString("api_status");
            Log.d("status", status);

            // Case is ignored in the match; any other status yields an empty list without reading
            // api_remark or showing a message.
            if (status.equalsIgnoreCase(API_STATUS)) {

                JSONArray jsonarr = jsonobj.getJSONArray("attendence");
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject jObj = jsonarr.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    Iterator iter = jObj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value = null;
                        try {
                            value = jObj.get(key);
                        } catch (JSONException e)
                        {
                        }
                        // Every value becomes a string; a JSON null is stored as the text null,
                        // not left out of the map.
                        map.put(key, value.toString());

                    }

                    data.add(map);
                }
            }
        }
        else
        {
            // Posted to the UI thread because a Toast has to be shown there, while this method may
            // run on a worker thread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                    ;
                }
            });
        }

        return data;
    }

    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+ "=\""+key+ "\";");
    }

}
