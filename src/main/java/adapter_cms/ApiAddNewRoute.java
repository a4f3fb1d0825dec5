/*
 * Sends a new transport route as POST fields to the server's addNewRoute.php: its name, start and
 * end points, distance and school code. addNewRoute returns true only when the reply's api_status
 * equals "OK", ignoring case. The Activity is kept only to show a toast on the UI thread when no
 * reply arrives, so addNewRoute can be called from a background thread.
 */
package adapter_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddNewRoute {
    Activity mActivity;
    String API_STATUS_OK="OK";
    public ApiAddNewRoute(Activity activity) {
        this.mActivity=activity;
    }
    public boolean addNewRoute(String routeName,String startFrom,String endTo,String distance,String schoolCode) throws JSONException {

        String addRouteApi= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+ "addNewRoute.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("route_name",routeName);
        params.put("start_from",startFrom);
        params.put("end_to",endTo);
        params.put("route_distance",distance);
        params.put("school_code",schoolCode);
        // A null response is treated as a failure to reach the server.
        String resp = new ApiReaderWithPost().hitWebservice(addRouteApi, params);
        Log.d("responce>>>>>",""+resp);
            if (resp!=null){
                JSONObject jresp = new JSONObject(resp);
                // JSONObject throws JSONException for a body that is not JSON, and getString does
                // so when api_status is missing; both reach the caller.
                String api_status = jresp.getString("api_status");
                Log.d("status",api_status);
                if (api_status.equalsIgnoreCase(API_STATUS_OK)){
                    return true;
                }else {
                    return false;
                }
            }else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "Problem in connecting server ", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }

    }
}
