/*
 * Adds a subject to a school's master subject list by POSTing subject_name and school_code to
 * AddNewMasterSubject.php through ApiReaderWithPost. It returns true only if the JSON reply's
 * api_status equals OK ignoring case. The URL and raw reply are logged. A null reply shows a
 * connection toast on the held Activity and returns false.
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

public class ApiAddNewMasterSubject {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddNewMasterSubject(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * A non-OK status returns false. A reply that is not JSON, or that has no api_status, throws
     * JSONException to the caller.
     */
    public boolean addNewMasterSubject(String subject_name, String school_code) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "AddNewMasterSubject.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("subject_name",subject_name);
        param.put("school_code",school_code);


        Log.d("URL>>>>>",url);


        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        // Null is treated as a failed connection, so JSON parsing is skipped.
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

            // The toast is posted to the UI thread because this method may run in the background.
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
