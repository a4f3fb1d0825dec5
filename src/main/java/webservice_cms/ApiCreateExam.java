/*
 * Creates an exam for a session by posting its name, date and participating classes to
 * createExam.php. It returns true only when the reply's api_status is "OK" ignoring case. A null
 * reply from ApiReaderWithPost shows a connection toast on the activity's UI thread and returns
 * false; other statuses return false with no message.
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

public class ApiCreateExam {

    Activity mActivity;

    public ApiCreateExam (Activity activity){
        mActivity=activity;
    }

    String API_STATUS_OK ="OK";

    public boolean createExam(String session_id,String exam_name,String exam_date,String participating_class) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"createExam.php";


        HashMap<String,String> map=new HashMap<String, String>();

        map.put("session_id",session_id);
        map.put("exam_name",exam_name);
        map.put("exam_date",exam_date);
        // participating_class is one string, so several classes must already be joined into the
        // format the server reads. exam_date is also sent as given, with no date parsing here.
        map.put("participating_class",participating_class);

        ApiReaderWithPost apiReaderWithPost=new ApiReaderWithPost();
        String responseString= apiReaderWithPost.hitWebservice(link,map);


        Log.d("responce>>>>>",""+responseString);

        if (responseString!=null) {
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
