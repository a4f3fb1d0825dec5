/*
 * Submits marks for one exam, class, section and subject within a session by POSTing to
 * AddAllStudentMark.php. Returns true when the JSON reply's api_status is OK ignoring case.
 * ApiReaderWithPost carries the request. A null reply triggers a connection toast on the held
 * Activity and a false result.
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

public class ApiAddAllStudentMark {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddAllStudentMark(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * marks travels as one string field; this method neither splits nor validates it. A reply
     * without api_status, or one that is not JSON, throws JSONException.
     */
    public boolean addAllStudentMark(String session_id, String exam_id, String class_id, String section_id, String subject_id, String marks) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "AddAllStudentMark.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("session_id",session_id);
        param.put("exam_id",exam_id);
        param.put("class_id",class_id);
        param.put("section_id",section_id);
        param.put("subject_id",subject_id);
        param.put("marks",marks);

        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        // Parsing happens only for a non-null reply. The null path shows the toast instead.
        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);
            String status=jsonObject.getString("api_status");
            Log.d("status",status);

            if(status.equalsIgnoreCase(API_STATUS_OK)==true)
            {
                return true;
            }
        }
        else
        {

            // Toast is shown via the Activity's UI thread, since this method may run off it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"Problem in connecting server ",Toast.LENGTH_SHORT).show();
                }
            });

        }

        return false;
    }





}
