/*
 * Retrieves the full medium master list from a fixed endpoint with no parameters and returns one
 * string map per element of "data". The request goes through ApiReader. An "OK" status in any
 * casing fills the list, another status shows api_remark in a Toast, and a null body shows a
 * connection Toast. In every case except success the caller gets an empty list.
 */
package webservice_admin;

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

public class ApiGetMediumMaster {

    /**
     * Key for the medium name in each returned map. It matches only if the server sends a field
     * with exactly this name.
     */
    public static String KEY_medium_name="medium_name";

    Activity mActivity;
    String API_STATUS="OK";

    public ApiGetMediumMaster(Activity mActivity){
        this.mActivity=mActivity;
    }

    public ArrayList<HashMap<String,String>> getMediumMaster() throws JSONException{

        ArrayList<HashMap<String,String>> response1=new ArrayList<HashMap<String, String>>();

        // No query string is added, so every caller receives the same list.
        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getMediumMaster.php";
        Log.d("URL>>>>>>>",url);

        String result= new ApiReader().getjsonFromUrl(url);
        if(result!=null){
            JSONObject jsonObject=new JSONObject(result);
            String api_status=jsonObject.getString("api_status");
            Log.d("status",api_status);
            if (api_status.equalsIgnoreCase(API_STATUS)){
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jobj=jsonArray.getJSONObject(i);
                    HashMap<String,String> values=new HashMap<String, String>();
                   Iterator iterator=jobj.keys();
                    while (iterator.hasNext()){
                        String key=(String) iterator.next();
                        Object value = null;
                        try {
                            value = jobj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // toString stores each value as text, so a JSON null becomes "null".
                        values.put(key,value.toString());
                    }
                    response1.add(values);
                }

            }else{
                // Throws JSONException when a failure response carries no api_remark.
                final String api_remark=jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,api_remark , Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }else {
            // The Toast is posted to the UI thread because this method may run on a worker thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

    // Returns an empty list on any failure, and also when "data" has no elements.
    return response1;
    }

    private void genetrateKeys(String key) {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
