/*
 * Asks getAllSiblings.php for the sibling records of a school and returns each element of the
 * reply's "data" array as a map of field name to text. Unlike the GET readers, it sends the
 * request through ApiReaderWithPost with an empty body map. The school code therefore travels only
 * in the query string. An "OK" status fills the list. Any other status shows api_remark in a
 * Toast, a missing reply shows a retry Toast, and the list stays empty in both cases.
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

import network.ApiReaderWithPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetAllSiblings {

    /**
     * Field names expected in each sibling record, used as keys into the returned maps.
     */
    public static String KEY_siblings_details="siblings_details";
    public static String KEY_medium_id="medium_id";
    public static String KEY_board_id="board_id";
    public static String KEY_class_id="class_id";
    public static String KEY_stu_name="stu_name";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_medium_name="medium_name";
    public static String KEY_class_name="class_name";
    public static String KEY_board_name="board_name";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_class="class";
    public static String KEY_roll="student_roll_no";
    /**
     * KEY_roll reads the "student_roll_no" field, not a field called "roll".
     */
    public static String KEY_gender="gender";
    /**
     * KEY_sib_enrollment_no reads the shared "student_enrollment_no" field name.
     */
    public static String KEY_sib_enrollment_no="student_enrollment_no";
    public static String KEY_father_name="father_name";

    Activity mActivity;
String API_STATUS_OK = "OK";

    public ApiGetAllSiblings(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * The list is empty unless the status is OK. Malformed JSON, or a missing api_status or data
     * field, throws JSONException to the caller.
     */
    public ArrayList<HashMap<String,String>> getAllSiblings(String school_code) throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAllSiblings.php?" + "&school_code=" + Uri.encode(school_code);

       Log.d("URL>>>>>>>", url);


        // Left empty: nothing goes in the POST body, and every parameter is carried in the URL.
        HashMap<String,String> post=new HashMap<String, String>();


        // hitWebservice gets both the URL, with school_code encoded by Uri.encode, and the empty
        // parameter map.
        String responce = new ApiReaderWithPost().hitWebservice(url, post);

        Log.d("responce>>>>>",String.valueOf(responce));

        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            String api_status=responceObj.getString("api_status");
            Log.d("status", api_status);
            // Case-insensitive, so a status of "ok" is accepted as success.
            if( api_status.equalsIgnoreCase(API_STATUS_OK))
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
                        } catch (JSONException e)
                        {
                        }

                        // A key repeated within one record keeps only its last value, since
                        // HashMap.put replaces the earlier entry.
                        map.put(key, value.toString());
                    }
                    classList.add(map);
                }
            }
            else
            {
                // Captured by the Runnable, which is why it is final; this throws if the reply has
                // no api_remark.
                final String api_remark=responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                         Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else
        {
            // Reached when hitWebservice returns null; a generic retry Toast is posted to the UI
            // thread.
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
     * Builds and logs one Java constant declaration line for a given JSON field name.
     */
    private void genetrateKeys(String key)
    {
        Log.i("Key>>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
