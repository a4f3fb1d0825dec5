/*
 * Fetches the mediums set up for one school and returns each record as a map from JSON field name
 * to string value. getMediumList requests the body through ApiReader and, on an "OK" status, turns
 * every element of "data" into its own HashMap and logs each key. A non-OK status shows the
 * server's api_remark, and a null body shows a fixed connection message, both as Toasts. Each of
 * these cases returns an empty list.
 */
package webservice_admin;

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

public class ApiGetMediumList {

    Activity mActivity;
    String API_STATUS="OK";

    public ApiGetMediumList(Activity mActivity){
        this.mActivity=mActivity;
    }

    public ArrayList<HashMap<String,String>> getMediumList(String school_code) throws JSONException{

        final ArrayList<HashMap<String,String>> responseArray=new ArrayList<HashMap<String, String>>();

        // The school code is percent-encoded, so a value like "A B" is sent as "A%20B".
        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getMediumList.php?&school_code="+Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);
        String responseString=new ApiReader().getjsonFromUrl(url);
        if (responseString!=null){
            JSONObject jsonObject=new JSONObject(responseString);
            String api_status=jsonObject.getString("api_status");
            // Compared without regard to case.
            if (api_status.equalsIgnoreCase(API_STATUS)) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    Iterator iterator = jobj.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = null;
                        try {
                            value = jobj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Numbers, booleans and nested JSON are all kept as their text form.
                        values.put(key, value.toString());
                        genetrateKeys(key);
                    }
                    responseArray.add(values);
                }


            }else{
                // A final local so the Runnable can capture it. It throws JSONException if the
                // server omitted api_remark.
                final String api_remark=jsonObject.getString("api_remark");

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });

            }

        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });

        }

        return responseArray;
    }

    /**
     * Logs a constant declaration for the key. For example, "medium_id" logs public static String
     * KEY_medium_id="medium_id";
     */
    private void genetrateKeys(String key) {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");

    }
}
