/*
 * Assigns a student to school transport for a session by posting twelve fields to
 * addTransportStudent.php: vehicle, pickup round, route, pickup point and time, fee, concession
 * and applicable month, among others. The reply is logged, and its api_status decides the result,
 * with "OK" in any case meaning success. A null reply from ApiReaderWithPost posts a toast on the
 * activity's UI thread and returns false.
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

public class ApiAddTransportStudent {

    Activity mActivity;

    public ApiAddTransportStudent (Activity activity){
        mActivity=activity;
    }

    String API_STATUS_OK ="OK";

    public boolean addTransportStudent(String student_id, String session_id, String vehicle_id, String pickup_round_id, String route_id, String pickup_point_id, String pickup_point_name, String pickup_time, String transport_fee, String concession_granted, String applicable_month, String school_code) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"addTransportStudent.php";


        // Both pickup_point_id and pickup_point_name are sent, and transport_fee and
        // concession_granted travel as strings, so any sum between them happens outside this
        // class. Each key is put once, so the map holds exactly twelve entries.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("student_id",student_id);
        map.put("session_id",session_id);
        map.put("vehicle_id",vehicle_id);
        map.put("pickup_round_id",pickup_round_id);
        map.put("route_id",route_id);
        map.put("pickup_point_id",pickup_point_id);
        map.put("pickup_point_name",pickup_point_name);
        map.put("pickup_time",pickup_time);
        map.put("transport_fee",transport_fee);
        map.put("concession_granted",concession_granted);
        map.put("applicable_month",applicable_month);
        map.put("school_code",school_code);

        ApiReaderWithPost apiReaderWithPost=new ApiReaderWithPost();
        String responseString= apiReaderWithPost.hitWebservice(link,map);


        Log.d("responce>>>>>",""+responseString);

        if (responseString!=null) {
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            // equalsIgnoreCase makes "OK", "ok" and "Ok" all count as success; any other text,
            // including an empty status, returns false.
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
