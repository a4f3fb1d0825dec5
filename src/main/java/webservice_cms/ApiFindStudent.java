/*
 * Looks up students by enrollment_no, aadhar_no and session_id through a GET request to
 * findStudent.php, and returns them as a list of string maps. On an OK api_status, each object in
 * the reply's student array becomes one HashMap holding every field as a string. On a non-OK
 * status the server's api_remark is shown as a toast, and on a null reply a retry toast is shown;
 * in both cases the empty list is returned.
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

public class ApiFindStudent {

    Activity mActivity;
    public ApiFindStudent (Activity activity){
        mActivity=activity;
    }

    String API_STATUS="OK";

    public ArrayList<HashMap<String,String>> findStudent(String enrollment_no,String aadhar_no,String session_id) throws JSONException {
        // The list is created up front so every path that returns gives a list, never null. An
        // empty result can mean no match, a failure status or no reply.
        ArrayList<HashMap<String,String>> student_list_array=new ArrayList<>();

        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"findStudent.php?&enrollment_no="+ Uri.encode(enrollment_no)+"&aadhar_no="+ Uri.encode(aadhar_no)+"&session_id="+ Uri.encode(session_id);
        Log.d("URL>>>>>>>",link);
        ApiReader jParser = new ApiReader();
        String responseString = jParser.getjsonFromUrl(link);

        if (responseString!=null) {
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            if(account_status.equalsIgnoreCase(API_STATUS))
            {
                // getJSONArray throws JSONException if an OK reply has no student array; an empty
                // array yields an empty list.
                JSONArray jarray  = jObj.getJSONArray("student");


                for(int i=0;i<jarray.length();i++)
                {
                    JSONObject jobj=jarray.getJSONObject(i);

                    HashMap<String,String> hashmap =new HashMap<String, String>();

                    // JSONObject.keys() gives no fixed order, but each value lands in a HashMap,
                    // so the order does not matter.
                    Iterator<String> keys = jobj.keys();

                    // Copy every field of the student object as a string
                    while( keys.hasNext() ){
                        String key = keys.next();
                        Object keyvalue = null;
                        try {
                            keyvalue = jobj.get(key);
                        } catch (JSONException e) {

                        }
                        // Every value is stored through toString(), so numbers, booleans and JSON
                        // null become text; a roll number 12 is stored as "12", and a null field
                        // as "null".
                        hashmap.put(key, keyvalue.toString());
                    }
                    student_list_array.add(hashmap);
                }
            }else {
                // The remark is held in a final local so the Runnable can capture it; a failure
                // reply without api_remark throws JSONException here.
                final String api_remark=jObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });

        }

        return student_list_array;
    }

    /**
     * These constants spell out keys of each student map, so map.get(KEY_stu_name) reads the same
     * entry as map.get("stu_name").
     */
    public static String KEY_student_enrollment_no="student_enrollment_no";
    public static String KEY_father_name="father_name";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_student_roll_no="student_roll_no";
    public static String KEY_stu_name="stu_name";
    public static String KEY_gender="gender";
    public static String KEY_class_name="class_name";
    public static String KEY_class="class";
    public static String KEY_section_name="section_name";
    public static String KEY_section_id="section_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_class_id="class_id";

    // Logs a KEY_ field declaration for the given JSON key
    private void genetrateKeys(String key)
    {
        // For key "father_name" this logs public static String KEY_father_name="father_name";
        // which is the same text as the declaration above.
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }

}
