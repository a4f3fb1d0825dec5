/*
 * Retrieves every staff member's teaching assignments from getAllStaffTeachingClassAndSubject.php
 * and returns each element of "data" as a map of field name to text. The request has no
 * parameters. Records are flattened the same way as in the other readers. Every field name is
 * logged as a KEY_ declaration through genetrateKeys. Success depends on api_status matching "OK".
 * Otherwise a Toast shows the server remark or a connection message, and an empty list is
 * returned.
 */
package webservice_cms;

import android.app.Activity;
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

public class ApiGetAllStaffTeachingClassAndSubject {

    /**
     * Used only to post Toasts through runOnUiThread; it must stay valid for as long as a request
     * runs.
     */
    Activity mActivity;
String API_STATUS_OK = "OK";

    /**
     * Field names looked up in the maps for staff, department, class, section, subject and period
     * data.
     */
    public static String KEY_staff_name="staff_name";
    public static String KEY_staff_id="staff_id";
    public static String KEY_aadhar_no="aadhar_no";
    public static String KEY_staff_image_path="staff_image_path";
    public static String KEY_department_id="department_id";
    public static String KEY_department_name="department_name";
    public static String KEY_staff_role="staff_role";
    public static String KEY_teaching_class="teaching_class";
    public static String KEY_teaching_subject="teaching_subject";
    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_section_id="section_id";
    public static String KEY_teaching_days="teaching_days";
    public static String KEY_section_name="section_name";
    public static String KEY_subject_id="subject_id";
    public static String KEY_subject_name="subject_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_board_id="board_id";
    public static String KEY_subject_part_id="subject_part_id";
    public static String KEY_period_id="period_id";

    public ApiGetAllStaffTeachingClassAndSubject(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * Builds a new list on each call; an empty list does not tell the caller whether there was no
     * data or a failure. JSONException escapes on malformed JSON or a missing api_status or data
     * field.
     */
    public ArrayList<HashMap<String,String>> getAllStaffTeachingClassAndSubject() throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();

        // A fixed URL with nothing appended, since this method takes no filter arguments.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAllStaffTeachingClassAndSubject.php?";

        String responce = new ApiReader().getjsonFromUrl(url);
        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            // Reading api_status with getString throws JSONException if the field is absent, so
            // the method exits before either branch runs.
            if( responceObj.getString("api_status").equalsIgnoreCase(API_STATUS_OK))
            {
                JSONArray data=responceObj.getJSONArray("data");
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
                        } catch (JSONException e) {

                        }
                        // If a field value is itself an array, for example several teaching days,
                        // it is stored as that array's JSON text, such as "[1,2]".
                        map.put(key, value.toString());
                        // Writes one log line per field per record, so log volume grows with the
                        // size of the reply.
                        genetrateKeys(key);
                    }
                    classList.add(map);
                }
            }
            else
            {
                // Read before the Runnable is posted and captured as a final local, so the Toast
                // shows the server's message.
                final String api_remark=responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                         Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
        else
        {

            // Reached only when ApiReader returns null; classList stays empty.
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
     * Formats the field name into a Java constant declaration string and writes it to the info
     * log.
     */
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>Key","public static String KEY_"+key+"=\""+key+"\";");
    }
}
