/*
 * Downloads all route–vehicle records from getAllRouteVehicle.php, with no request parameters, and
 * flattens each element of "data" into a map of field name to string. The KEY_ constants list
 * field names that callers look up in those maps. The raw reply and every field name are logged. A
 * non-OK status shows the server's api_remark as a Toast. A missing reply shows a generic Toast.
 * Both failure paths return an empty list.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetAllRouteVehicle {

    Activity mActivity;
String API_STATUS_OK = "OK";
/**
 * Any of these fields that holds a nested JSON array or object reaches the maps as JSON text, not
 * as a structure, so reading it needs a second parse.
 */
public static String KEY_vehicles="vehicles";
    public static String KEY_vehicle_id="vehicle_id";
    public static String KEY_route_id="route_id";
    public static String KEY_vehicle_name="vehicle_name";
    public static String KEY_vehicle_type="vehicle_type";
    public static String KEY_route_name="route_name";
    public static String KEY_pickup_round_id="pickup_round_id";
    public static String KEY_vehicle_number="vehicle_number";
    public static String KEY_route_distance="route_distance";
    public static String KEY_pickup_time="pickup_time";
    public static String KEY_start_from="start_from";
    public static String KEY_end_to="end_to";
    public static String KEY_start_pickup="start_pickup";

    public static String KEY_active_pickups="active_pickups";
    public static String KEY_pickup_index="pickup_index";
    public static String KEY_student_enrollment_no="student_enrollment_no";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_stu_name="stu_name";
    /**
     * The constant's name differs from its value: lookups through it read the "pickup_point_id"
     * field.
     */
    public static String KEY_active_pickup_point_id="pickup_point_id";
    public static String KEY_pickup_pont_name="pickup_pont_name";
    public static String KEY_geolocation="geolocation";
    public static String KEY_class="class";
    public static String KEY_students="students";
    public static String KEY_distance_from_school="distance_from_school";
    public static String KEY_gender="gender";
    public static String KEY_father_name="father_name";


    public ApiGetAllRouteVehicle(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * Takes no arguments, so every call issues the identical request and returns a newly built
     * list.
     */
    public ArrayList<HashMap<String,String>> getAllRouteVehicle() throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();

        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAllRouteVehicle.php?";

        // The URL is used as built, with no encoding step, because no caller value is appended to
        // it.
        String responce = new ApiReader().getjsonFromUrl(url);

        // String.valueOf logs the text "null" when no reply came back, instead of throwing.
        Log.d("responce>>>>>",String.valueOf(responce));

        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            // getString throws JSONException if api_status is absent, so such a reply escapes to
            // the caller instead of reaching either branch.
            if( responceObj.getString("api_status").equalsIgnoreCase(API_STATUS_OK))
            {
                JSONArray data=responceObj.getJSONArray("data");
                for (int i=0;i<data.length();i++)
                {
                    JSONObject record=data.getJSONObject(i);
                    Iterator<String> temp=record.keys();
                    HashMap<String,String> map=new HashMap<String, String>();
                    while(temp.hasNext())
                    {
                        String key = temp.next();
                        Object value = null;
                        try {
                            value = record.get(key);
                        } catch (JSONException e)
                        {

                        }
                        // toString keeps numbers as their decimal text ("3" for 3) and nested JSON
                        // as serialized text.
                        map.put(key, value.toString());

                        // Emits a KEY_ declaration line for this field; with n records of k fields
                        // this logs n×k lines.
                        genetrateKeys(key);
                    }
                    classList.add(map);
                }
            }
            else
            {
                // Must be final for capture by the Runnable below; a reply lacking api_remark
                // throws here.
                final String api_remark=responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else
        {
            // Toast must be shown from the UI thread, so it is posted with runOnUiThread,
            // whichever thread called this method.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return classList;
    }

    private void genetrateKeys(String key)
    {
        Log.i(">>>>>Key","public static String KEY_"+key+"=\""+key+"\";");
    }
}
