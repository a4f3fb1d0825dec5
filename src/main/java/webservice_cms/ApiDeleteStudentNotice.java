/*
 * Deletes one student notice by id. notice_id is posted to delStudentNotice.php, the reply is
 * logged, and the method returns true only when api_status is "OK" ignoring case. On a null reply
 * it posts a connection toast to the activity's UI thread and returns false; a non-OK status
 * returns false with no message.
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

public class ApiDeleteStudentNotice {

    Activity mActivity;

    public ApiDeleteStudentNotice (Activity activity){
        mActivity=activity;
    }

    String API_STATUS_OK ="OK";

    public boolean deleteStudentNotice(String notice_id) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"delStudentNotice.php";


        HashMap<String,String> map=new HashMap<String, String>();
        // The map carries only notice_id; no school or staff field is sent with the deletion.
        map.put("notice_id",notice_id);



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
