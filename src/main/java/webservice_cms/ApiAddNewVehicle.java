/*
 * Registers a vehicle (name, number, type) for a school by POSTing four form fields to
 * addNewVehicle.php via ApiReaderWithPost. The JSON reply's api_status, compared with OK ignoring
 * case, gives the result. With no reply, a toast is shown on the held Activity and false is
 * returned.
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

public class ApiAddNewVehicle {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddNewVehicle(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * All values are sent as plain strings without checks. JSONException propagates if the reply
     * is not a JSON object or has no api_status.
     */
    public boolean addNewVehicle(String vehicle_name, String vehicle_number, String vehicle_type, String school_code) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "addNewVehicle.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("vehicle_name",vehicle_name);
        param.put("vehicle_number",vehicle_number);
        param.put("vehicle_type",vehicle_type);
        param.put("school_code",school_code);

        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        // A null reply means the request produced nothing to parse, so the toast branch runs
        // instead.
        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);
            String status=jsonObject.getString("api_status");
            Log.d("status",status);

            // Accepts OK in any letter case; every other status leads to the final false.
            if(status.equalsIgnoreCase(API_STATUS_OK)==true)
            {
                return true;
            }
        }
        else
        {

            // Toast creation is moved onto the UI thread so callers on worker threads can use this
            // method.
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
