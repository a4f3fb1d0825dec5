/*
 * Posts a pickup round id to the getVehicleRouteDetails endpoint and converts each element of the
 * reply's "data" array into a map of field name to string value. The raw reply is logged before it
 * is parsed. A reply whose api_status is not "OK" shows its api_remark as a toast, and a missing
 * reply shows a connection message; both return an empty list. The public KEY_ constants cover
 * vehicle fields, per-student fields and pickup point fields that callers may read from the
 * returned maps.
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

public class ApiGetVehicleRouteDetails {

    /**
     * Matched without regard to case against the reply's api_status.
     */
    String API_STATUS_OK="OK";
    /**
     * Needed only when a toast has to be shown, for its context and for runOnUiThread.
     */
    Activity mActivity;

    //vehicle data
    public static String KEY_pickup_round_id="pickup_round_id";
    /**
     * A route id and route name are expected beside the vehicle fields when the round is found; a
     * constant returns a value only if the server sent that field.
     */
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

    //student data
    public static String KEY_student_enrollment_no="student_enrollment_no";
    /**
     * These names serve for student entries. If the students arrive as a nested array, they sit in
     * the top-level map as one JSON string and have to be parsed before these keys apply.
     */
    public static String KEY_student_roll_no="student_roll_no";
    public static String KEY_stu_name="stu_name";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_father_name="father_name";
    public static String KEY_class_id="class_id";
    public static String KEY_class="class";
    public static String KEY_class_name="class_name";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_session_id="session_id";
    public static String KEY_gender="gender";
    public static String KEY_pickup_point_id="pickup_point_id";
    public static String KEY_pickup_time="pickup_time";
    public static String KEY_pickup_pont_name="pickup_pont_name";
    public static String KEY_distance_from_school="distance_from_school";
    public static String KEY_geolocation="geolocation";
    public static String KEY_pickup_index="pickup_index";


    /**
     * Looked up the same way as the other keys; no shown code treats it differently.
     */
    public static String KEY_medium_id="medium_id";
    public static String KEY_students="students";


    public ApiGetVehicleRouteDetails(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns one map per data element, or an empty list when the server rejects the request or
     * cannot be reached. JSONException propagates when api_status, data or api_remark is missing,
     * or when the reply is not JSON.
     */
    public ArrayList<HashMap<String, String>> getVehicleRouteDetails(String  pickup_round_id) throws JSONException {
        ArrayList <HashMap<String, String>> mdata=new ArrayList<>();
        // The pickup_round_id parameter travels in the params map, not in this URL string.
        String webServiceName = "getVehicleRouteDetails.php?";
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + webServiceName;
        HashMap <String, String> params = new HashMap< >();

        params.put("pickup_round_id", pickup_round_id);

        // Blocks until hitWebservice returns the reply text or null.
        String jsonString= new ApiReaderWithPost().hitWebservice(targetUrl,params);
        // String.valueOf logs "null" when there is no reply, rather than throwing.
        Log.d("responce>>>>>",String.valueOf(jsonString));
        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            if (api_status.equalsIgnoreCase(API_STATUS_OK)) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // looping through All jsonArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // The element's keys are copied in whatever order the iterator yields them;
                    // HashMap keeps no order anyway.
                    Iterator iter = c.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value=null;
                        try {
                            value = c.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // A JSON null value is stored as the text "null", and a number such as 3
                        // as "3".
                        map.put(key, value.toString());
                        // Writes one declaration line per key to the log; it has no effect on the
                        // returned data.
                        genetrateKeys(key);
                    }

                    mdata.add(map);
                }
            }else{
                // The server's own remark is shown to the user as is.
                final String api_remark = jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            // Reached only when the reply is null.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  mdata;
    }

    /**
     * modifiedKey is the key unchanged, so the logged constant name and value match, e.g.
     * KEY_class="class".
     */
    private void genetrateKeys(String key) {
        String modifiedKey=key;
        Log.i("lll>","public static String KEY_"+modifiedKey+"=\""+key+"\";");
    }
}
