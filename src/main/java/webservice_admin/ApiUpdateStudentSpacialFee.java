/*
 * Sends one student's special fee value to the server's updateSpecialFee.php script as a POST and
 * reports whether the server accepted it. The method builds the form fields and passes them to
 * ApiReaderWithPost. It then parses the reply as JSON and checks its api_status. The stored
 * Activity is used only to show a toast when no reply comes back.
 */
package webservice_admin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateStudentSpacialFee {

    Activity mActivity;
    /**
     * Compared with the reply's api_status ignoring case, so "ok" or "Ok" also count as success.
     */
    String API_STATUS_OK= "OK";

    public ApiUpdateStudentSpacialFee(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns true only when api_status equals OK ignoring case. Any other status, or a null
     * reply, gives false. Throws JSONException if the reply is not a JSON object or has no
     * api_status key.
     */
    public boolean updateStudentSpacialFee(String session_id, String student_id, String class_id, String fee_id, String fee_value,String school_code) throws JSONException {

        // The script name is appended with no separator, so any slash between directory and script
        // has to come from the MyApplication constants.
        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "updateSpecialFee.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("session_id",session_id);
        param.put("student_id",student_id);
        param.put("class_id",class_id);
        param.put("fee_id",fee_id);
        param.put("fee_value",fee_value);
        param.put("school_code",school_code);

        Log.d("URL>>>>>",url);
        Log.d("param>>>>>",""+param);

        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        // A null reply is treated as a connection failure rather than a rejected update.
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

            // Toast work must run on the UI thread, so posting it through runOnUiThread lets this
            // method be called from a worker thread.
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
