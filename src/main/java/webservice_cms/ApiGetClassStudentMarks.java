/*
 * Fetches marks for the students of one class section in one exam and session from
 * getClassStudentMarks.php using a POST request through ApiReaderWithPost. Each object of the
 * "data" array becomes a string map in the returned list. When the status is not OK, the server's
 * api_remark text is shown as a Toast. A null response shows a generic retry Toast instead. Both
 * Toasts are posted to the UI thread. While copying records, the method logs a constant
 * declaration for every key it sees.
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

public class ApiGetClassStudentMarks {


    String API_STATUS="OK";
    Activity mActivity;

    public ApiGetClassStudentMarks(Activity activity) {
        this.mActivity=activity;

    }


    /**
     * Key names as they appear in each returned student record; marks values arrive as strings.
     */
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_class="class";
    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_student_enrollment_no="student_enrollment_no";
    public static String KEY_student_roll_no="student_roll_no";
    public static String KEY_stu_name="stu_name";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_father_name="father_name";
    public static String KEY_gender="gender";
    public static String KEY_subject_name="subject_name";
    public static String KEY_mark="mark";
    public static String KEY_obtained_mark="obtained_mark";
    public static String KEY_max_mark="max_mark";
    public static String KEY_subject_id="subject_id";
    public static String KEY_session_id="session_id";


    public ArrayList<HashMap<String, String>> getClassStudentMarks(String sessID,String examId,
                                                                   String classId,String secId) throws JSONException {

        ArrayList<HashMap<String, String> > tempClass = new ArrayList<>();


        String URLString= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getClassStudentMarks.php?";



        // The form field names the endpoint reads. Unlike the GET calls in this package, the
        // values are not passed through Uri.encode here.
        HashMap<String,String> parameterMap=new HashMap<>();
        parameterMap.put("session_id",sessID);
        parameterMap.put("exam_id",examId);
        parameterMap.put("section_id",secId);
        parameterMap.put("class_id",classId);


        String responce=new ApiReaderWithPost().hitWebservice(URLString,parameterMap);
        if(responce!=null)
        {
//for successful case


            JSONObject obj=new JSONObject(responce);
            String apiStatus=obj.getString("api_status");
            if(apiStatus.equalsIgnoreCase(API_STATUS))
            {

                // Records are read from "data"; a missing array after an OK status throws
                // JSONException.
                JSONArray studentArray=obj.getJSONArray("data");

                for(int i=0;i<studentArray.length();i++)
                {
                    JSONObject Obj=studentArray.getJSONObject(i);
                    HashMap<String, String> temp=new HashMap<>();
                    Iterator<String> iter=Obj.keys();
                    while(iter.hasNext())
                    {
                        String key=iter.next();
                        Object value = null ;
                        try {
                            value = Obj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Nested values such as a mark list are kept as JSON text, and JSON null
                        // is kept as "null".
                        temp.put(key, value.toString());
                        // Called once per key per record, so 30 students with 20 keys each log 600
                        // lines under the "lll>" tag.
                        genetrateKeys(key);
                    }
                    tempClass.add(temp);
                }
            }
            else
            {
                // Declared final so the Runnable can capture it. If api_remark is missing,
                // getString throws JSONException and no Toast appears.
                final String api_remark=obj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();
                    }
                });


            }



        }
        else
        {
            // for error case (connectivity issues
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return tempClass;
    }

    private void genetrateKeys(String keyName)
    {
        // For "max_mark" this builds public static String KEY_max_mark="max_mark";
        String tempString="public static String KEY_"+keyName+"="+"\""+keyName+"\""+";";


        Log.i("lll>",tempString);
    }

}
