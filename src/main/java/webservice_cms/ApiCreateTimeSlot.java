/*
 * Defines a school-day timetable slot by posting its settings to createTimeSlot.php: name, start
 * and prayer times, first period start, period length and count, and periods before and after
 * lunch. The reply's api_status decides the result: "OK" ignoring case is true and anything else
 * is false. A null reply posts a connection toast to the UI thread and returns false.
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

public class ApiCreateTimeSlot {

    Activity mActivity;

    public ApiCreateTimeSlot (Activity activity){
        mActivity=activity;
    }

    String API_STATUS_OK ="OK";

    public boolean createTimeSlot(String time_slot_name, String school_start_time, String prayer_time, String period_start, String period_duration, String number_of_period, String period_before_lunch, String period_after_lunch) throws JSONException {

        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"createTimeSlot.php";


        HashMap<String,String> map=new HashMap<String, String>();

        map.put("time_slot_name",time_slot_name);
        map.put("school_start_time",school_start_time);
        map.put("prayer_time",prayer_time);
        map.put("period_start",period_start);
        map.put("period_duration",period_duration);
        // Nothing here checks that period_before_lunch plus period_after_lunch equals
        // number_of_period, or that the times are well formed; for example, 4 and 4 with 7 periods
        // would be sent unchanged.
        map.put("number_of_period",number_of_period);
        map.put("period_before_lunch",period_before_lunch);
        map.put("period_after_lunch",period_after_lunch);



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
