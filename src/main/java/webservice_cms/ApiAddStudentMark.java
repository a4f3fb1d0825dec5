/*
 * Records one student's mark for a subject in an exam by posting eight fields to
 * AddStudentMark.php. The reply is logged and then parsed. The method returns true when api_status
 * is "OK" ignoring case and false for any other status. When ApiReaderWithPost returns null it
 * returns false and shows a "Problem in connecting server" toast.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddStudentMark {

    Activity mActivity;

    public ApiAddStudentMark (Activity activity){
        mActivity=activity;
    }

    String API_STATUS_OK ="OK";

    /**
     * max_mark and obtain_mark are strings sent unchanged, with no numeric check or comparison
     * between them here; a mark of 75 out of 100 arrives as "100" and "75".
     */
    public boolean addStudentMark(String session_id,String exam_id,String class_id,String section_id,String subject_id,String student_id,String max_mark,String obtain_mark) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"AddStudentMark.php";


        HashMap<String,String> map=new HashMap<String, String>();
        map.put("session_id",session_id);
        map.put("exam_id",exam_id);
        map.put("class_id",class_id);
        map.put("section_id",section_id);
        map.put("subject_id",subject_id);
        map.put("student_id",student_id);
        map.put("max_mark",max_mark);
        map.put("obtain_mark",obtain_mark);

        ApiReaderWithPost apiReaderWithPost=new ApiReaderWithPost();
        String responseString= apiReaderWithPost.hitWebservice(link,map);


        // The empty-string prefix turns a null reply into the text "null", so the log call always
        // gets a string.
        Log.d("responce>>>>>",""+responseString);

        if (responseString!=null) {
            // Malformed JSON or a missing api_status key throws JSONException out of this method
            // instead of returning false.
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            if(account_status.equalsIgnoreCase(API_STATUS_OK))

            {

                return true;

            }
            else  {

                return false;

            }
        }else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in connecting server ",Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

}
