/*
 * Asks the server for the siblings linked to a student's enrollment number and returns one string
 * map per sibling. Unlike the GET-based calls in this package, getMySibling sends enrollment_no
 * and school_code as form parameters through ApiReaderWithPost. An OK status leads to parsing of
 * the data array. Every field of every sibling is both copied into the map and passed to
 * genetrateKeys, which logs a matching constant declaration. A non-OK status or a null response
 * triggers a toast through the stored Activity, and the list is returned empty.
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

public class ApiGetMySibling {

    /**
     * Compared with equalsIgnoreCase, so the status check does not depend on the letter case the
     * server uses.
     */
    String API_STATUS_OK = "OK";
    /**
     * Needed for runOnUiThread; the toasts below assume the caller supplied a live Activity.
     */
    Activity mActivity;

    public ApiGetMySibling(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The constants name the sibling fields so callers can read them from each map.
     */
    public static String KEY_sibling = "siblings";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_father_name = "father_name";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_class_id = "class_id";
    public static String KEY_section_id = "section_id";
    public static String KEY_gender = "gender";
    public static String KEY_board_id = "board_id";
    public static String KEY_board_name = "board_name";
    public static String KEY_class_name = "class_name";
    public static String KEY_section_name = "section_name";
    public static String KEY_session_id = "session_id";
    public static String KEY_medium_name = "medium_name";
    public static String KEY_class = "class";
    public static String KEY_medium_id = "medium_id";

/*
<VariableNameTag>

siblings
student_img_path
stu_name
father_name
student_roll_no
student_enrollment_no
class_id
section_id
gender
board_id
board_name
class_name
section_name
session_id
medium_name
class
medium_id

  </VariableNameTag>
    */
    public ArrayList<HashMap<String, String>> getMySibling(String student_enrollment_no, String school_code) throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_sibling=new ArrayList<HashMap<String, String>>();

        // No query string is added here; the parameters travel in the POST body instead.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getMySiblings.php";

        HashMap<String,String> param = new HashMap<String, String>();
        // The argument student_enrollment_no is sent under the parameter name enrollment_no, which
        // is the name the endpoint receives.
        param.put("enrollment_no", student_enrollment_no);
        param.put("school_code",school_code);

        Log.d("URL>>>>>",url);
        ApiReaderWithPost apiReader = new ApiReaderWithPost();
        String responce = apiReader.hitWebservice(url,param);
        // String.valueOf is used so a null response logs the text "null" instead of throwing
        // before the null check.
        Log.d("responcesib>>>>>",String.valueOf(responce));
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS_OK)) {
                // Siblings come back under data, not under a name matching KEY_sibling, so the
                // array key must stay data while the server sends it that way.
                JSONArray dataJson = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // With two siblings of three fields each, the loop yields two maps and logs
                    // six declarations.
                    Iterator<String> iterator = pros.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = null;
                        try {
                            value = pros.get(key);

                        } catch (JSONException e) {

                        }
                        values.put(key, value.toString());
                        // Logs a constant declaration for each key as it is read, so the log lists
                        // every field name the server actually returned.
                        genetrateKeys(key);
                    }


                    arrayList_sibling.add(values);
                }


            } else {
                // If api_remark is absent, getString throws JSONException before the toast is
                // posted.
                final String api_remark = jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else
        {
            mActivity.runOnUiThread( new Runnable()
            {
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
            return  arrayList_sibling;
    }

    /**
     * Logs at info level with tag key>>>>>; for example the key gender produces public static
     * String KEY_gender="gender";.
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i("key>>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
