/*
 * Lists all vehicles of one school from getAllVehicles.php and returns each element of the reply's
 * "data" array as a map from field name to string. The school code is encoded into the query and
 * the reply is read through ApiReader. Records are flattened only when api_status matches "OK",
 * and each field name is logged through genetrateKeys. On failure a Toast is posted to the UI
 * thread and an empty list is returned.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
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

public class ApiGetAllVehiclesList {

    Activity mActivity;
String API_STATUS_OK = "OK";
/**
 * Expected fields of each vehicle record, used as keys into the returned maps.
 */
public static String KEY_vehicle_id="vehicle_id";
    public static String KEY_vehicle_name="vehicle_name";
    public static String KEY_vehicle_type="vehicle_type";
    public static String KEY_vehicle_number="vehicle_number";
    public static String KEY_vehicle_image_url="vehicle_image_url";

    public ApiGetAllVehiclesList(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * Runs the request on the calling thread. JSONException from a malformed reply or a missing
     * api_status, data or api_remark field reaches the caller.
     */
    public ArrayList<HashMap<String,String>> getAllVehicles(String school_code) throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();
        // Uri.encode percent-encodes the school code, so a value with spaces or '&' cannot add
        // extra parameters.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAllVehicles.php?" + "&school_code=" + Uri.encode(school_code);


        String responce = new ApiReader().getjsonFromUrl(url);

        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            // Success test is case-insensitive: "OK", "ok" and "Ok" all enter the parsing loop.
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
                        // Values are stored as text, so a numeric vehicle_id such as 12 is read
                        // back as "12".
                        map.put(key, value.toString());
                        // Called for every field of every record, not once per distinct key.
                        genetrateKeys(key);

                    }
                    classList.add(map);
                }
            }
            else
            {
                // Final so the anonymous Runnable can use it; shown as the Toast text.
                final String api_remark=responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                         Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else
        {

            // A null reply lands here; the user sees a retry message and the caller gets an empty
            // list.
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

    /**
     * Logs one line of Java source declaring a KEY_ constant for the given field name.
     */
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>Key","public static String KEY_"+key+"=\""+key+"\";");
    }
}
