/*
 * Records one lesson taught (staff, class, section, subject, subject part, lesson id and name,
 * pages) for a session by POSTing nine fields to AddClassActivity.php. The reply's api_status
 * decides the result. A null reply from ApiReaderWithPost shows a connection toast on the held
 * Activity. Unlike its POST siblings, this class writes nothing to the log.
 */
package webservice_cms;

import android.app.Activity;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddDailyClassUpdate {

    Activity mActivity;

    String API_STATUS_OK= "OK";



    public ApiAddDailyClassUpdate( Activity activity) {
        mActivity=activity;
    }

    /**
     * Returns true only for api_status OK ignoring case. Any other status returns false, and a
     * null reply returns false after the toast. JSONException propagates for a reply that is not
     * JSON or has no api_status.
     */
    public boolean addDailyClassUpdate(String session_id, String staff_id, String class_id, String section_id, String subject_id, String subject_part_id, String subject_lession_id, String lession_name, String pages) throws JSONException {


        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "AddClassActivity.php";


        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("session_id",session_id);
        param.put("staff_id",staff_id);
        param.put("class_id",class_id);
        param.put("section_id",section_id);
        param.put("subject_id",subject_id);
        param.put("subject_part_id",subject_part_id);
        param.put("subject_lession_id",subject_lession_id);
        param.put("lession_name",lession_name);
        param.put("pages",pages);



        // The raw reply is not logged here, so a failure can only be seen through the returned
        // false or the toast.
        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);


        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);

            String status=jsonObject.getString("api_status");

            if(status.equalsIgnoreCase(API_STATUS_OK)==true)
            {
                return true;
            }
            else
            {
                // An explicit false for any non-OK status, such as an error string from the
                // server.
                return false;
            }
        }
        else
        {
            // Posted to the UI thread because toasts cannot be created from a worker thread.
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
