/*
 * Signs a staff member in by posting credentials to staffLogin.php and returns the staff records
 * from the reply as string maps. getLogin sends the form through ApiReaderWithPost, checks
 * api_status and, on OK, copies every key of each element of the staff array into a HashMap. A
 * non-OK status shows the server's api_remark as a toast and a null reply shows a connection
 * toast; both leave the list empty. The KEY_ constants name fields the caller can look up in those
 * maps.
 */
package webservice_cms;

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

public class ApiGetLogin
{

    /*OUTPUT PARAMS*/
    public static String KEY_staff_id = "staff_id";
    public static String KEY_staff_name = "staff_name";
    public static String KEY_father_name = "father_name";
    public static String KEY_staff_role = "staff_role";
    public static String KEY_gender = "gender";
    public static String KEY_staff_phone = "staff_phone";
    public static String KEY_staff_email = "staff_email";
    public static String KEY_adharcard_no = "adharcard_no";
    public static String KEY_staff_dob = "staff_dob";
    /**
     * The map key for the joining date is joining_date, so look it up through this constant rather
     * than by the constant's own name.
     */
    public static String KEY_staff_joining_date = "joining_date";
    public static String KEY_admin_id = "admin_id";
    public static String KEY_board_name = "board_name";
    public static String KEY_medium_name = "medium_name";
    public static String KEY_class = "class";
    public static String KEY_section_name = "section_name";
    /**
     * KEY_staff_password and KEY_password both resolve to password, so either one reads the same
     * map entry.
     */
    public static String KEY_staff_password = "password";
    public static String KEY_admin_name = "admin_name";
    public static String KEY_class_name = "class_name";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_board_id = "board_id";
    public static String KEY_class_id = "class_id";
    public static String KEY_section_id = "section_id";
    public static String KEY_medium_id = "medium_id";
    public static String KEY_password = "password";
    public static String KEY_admin_email = "admin_email";
    public static String KEY_admin_phone = "admin_phone";
    public static String KEY_login_type    = "login_type";
    public static String KEY_admin_password = "admin_password";
    public static String KEY_school_code = "school_code";


    /**
     * Used only to show toasts on the UI thread; results are returned, not kept here.
     */
    Activity mActivity;

    String API_STATUS = "OK";

    public ApiGetLogin(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * staff_email goes out as user_id and school_code as system_code. The values travel as POST
     * form fields, so the password stays out of the URL.
     */
    public ArrayList<HashMap<String, String>> getLogin(String staff_email,String staff_password,String school_code) throws JSONException {
        // An empty list after the call means no staff record came back: the request failed, the
        // status was not OK, or the staff array was empty.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "staffLogin.php";
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("user_id", staff_email);
        postData.put("password", staff_password);
        postData.put("system_code", school_code);
        Log.d("URL>>>>>>>", url);
        ApiReaderWithPost hg = new ApiReaderWithPost();
        String json = hg.hitWebservice(url, postData);
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String status = jsonobj.getString("api_status");
            Log.d("status", status);

            // Compared ignoring case, so ok is accepted too; a missing api_status throws
            // JSONException to the caller.
            if (status.equalsIgnoreCase(API_STATUS)) {

                JSONArray jsonarr = jsonobj.getJSONArray("staff");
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
                        // Every value becomes text, so a numeric id such as 12 comes back as 12
                        // and a JSON null as null.
                        map.put(key, value.toString());

                    }

                    data.add(map);
                }
            }else {
                // A non-OK reply without api_remark makes getString throw JSONException instead of
                // showing a toast.
                final String api_remark = jsonobj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                        ;
                    }
                });
            }

        }
        else
        {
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
