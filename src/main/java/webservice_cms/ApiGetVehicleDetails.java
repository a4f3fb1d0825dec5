/*
 * Sends a vehicle id to the getVehicleDetails endpoint through ApiReaderWithPost and turns the
 * JSON reply into a list of string maps, one map per element of its "data" array. A rejected reply
 * or a missing reply is reported with a toast on the Activity given at construction, and in both
 * cases the list comes back empty. The toasts are posted with runOnUiThread, so they reach the UI
 * thread whichever thread made the call.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReaderWithPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetVehicleDetails {

    /**
     * Compared with equalsIgnoreCase, so a status of "ok" or "Ok" also counts as success.
     */
    String API_STATUS_OK="OK";
    /**
     * Used as the toast context and for runOnUiThread, and only on the two failure paths.
     */
    Activity mActivity;

    /**
     * Each KEY_ value equals a field name in the reply, because the maps are filled with the
     * reply's own keys; a constant finds a value only if the server sent that field.
     */
    public static String KEY_pickup_round_id="pickup_round_id";
    public static String KEY_route_id="route_id";
    public static String KEY_route_name="route_name";
    public static String KEY_route_distance="route_distance";
    public static String KEY_vehicle_id="vehicle_id";
    public static String KEY_vehicle_type="vehicle_type";
    public static String KEY_vehicle_number="vehicle_number";
    public static String KEY_vehicle_name="vehicle_name";
    public static String KEY_vehicle_image_url="vehicle_image_url";
    public static String KEY_start_from="start_from";
    public static String KEY_end_to="end_to";
    public static String KEY_start_pickup="start_pickup";
    public static String KEY_route_list="route_list";
    public static String KEY_pickup_point_id="pickup_point_id";
    public static String KEY_pickup_index="pickup_index";
    public static String KEY_pickup_time="pickup_time";
    public static String KEY_distance_from_school="distance_from_school";
    public static String KEY_pickup_pont_name="pickup_pont_name";
    public static String KEY_geolocation="geolocation";
    public static String KEY_students="students";
    public static String KEY_active_pickups="active_pickups";


    public ApiGetVehicleDetails(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Throws JSONException if the reply is not JSON, lacks api_status, or lacks data on success or
     * api_remark on rejection. For example, {"api_status":"OK","data":[{"vehicle_id":7}]} yields
     * one map holding vehicle_id="7".
     */
    public ArrayList<HashMap<String, String>> getVehicleDetails(String  vehicle_id) throws JSONException {
        ArrayList <HashMap<String, String>> mdata=new ArrayList<>();
        // The vehicle_id parameter is not appended to this URL; hitWebservice receives it
        // separately in the params map.
        String webServiceName = "getVehicleDetails.php?";
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + webServiceName;
        HashMap <String, String> params = new HashMap< >();

        params.put("vehicle_id", vehicle_id);

        // A null result is treated as a failure to reach the server.
        String jsonString= new ApiReaderWithPost().hitWebservice(targetUrl,params);
        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            if (api_status.equalsIgnoreCase(API_STATUS_OK)) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // looping through All jsonArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // Every key of the element is copied, not only those that have KEY_ constants,
                    // so unlisted fields also reach the caller.
                    Iterator iter = c.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value=null;
                        try {
                            value = c.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Non-string values are stored as text: 12.5 becomes "12.5", and a nested
                        // array such as a students value becomes its JSON text, which the caller
                        // has to parse again.
                        map.put(key, value.toString());
                        // Logs a declaration line for each received key; the key route_id logs
                        // public static String KEY_route_id="route_id";.
                        genetrateKeys(key);
                    }

                    mdata.add(map);
                }
            }else{
                // Declared final so the anonymous Runnable can capture it.
                final String api_remark = jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  mdata;
    }

    /**
     * Only writes to the log. modifiedKey is the key unchanged, so the constant name and its value
     * always match.
     */
    private void genetrateKeys(String key) {
        String modifiedKey=key;
        Log.i("lll>","public static String KEY_"+modifiedKey+"=\""+key+"\";");
    }
}
