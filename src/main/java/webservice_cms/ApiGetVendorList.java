/*
 * Fetches the vendor list with a parameterless request through ApiReader and returns one string
 * map per element of the reply's "data" array. The response text is logged first. A reply whose
 * status is not "OK" shows the server's remark as a toast, and a missing reply shows a retry
 * message; both yield an empty list. The KEY_ constants name the vendor fields that callers look
 * up in each map.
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

public class ApiGetVendorList {

    /**
     * Compared case-insensitively with the reply's api_status.
     */
    String API_STATUS="OK";
    Activity mActivity;

    public static String KEY_vendor_id="vendor_id";
    public static String KEY_vendor_img_dir="vendor_img_dir";
    public static String KEY_vendor_name="vendor_name";
    public static String KEY_description="description";
    public static String KEY_email="email";
    public static String KEY_phone="phone";
    public static String KEY_address="address";

    public ApiGetVendorList(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Each returned map holds every field of one vendor element as text, e.g. {"vendor_id":4}
     * gives vendor_id="4". Throws JSONException when the reply is not JSON or lacks the expected
     * fields.
     */
    public ArrayList<HashMap<String, String>> getVendorList() throws JSONException {
        ArrayList <HashMap<String, String>> mdata=new ArrayList<>();
        String webServiceName = "getVendorList.php?";
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + webServiceName;


        // getjsonFromUrl receives the whole URL; nothing is added after the "?".
        String jsonString= new ApiReader().getjsonFromUrl(targetUrl);
        // Logs "null" when no reply arrived.
        Log.d("responce>>>>>",String.valueOf(jsonString));
        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            if (api_status.equalsIgnoreCase(API_STATUS)) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // looping through All jsonArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // All keys are copied, including any the KEY_ constants do not list.
                    Iterator iter = c.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value=null;
                        try {
                            value = c.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Numbers and booleans are stored through toString, so true becomes
                        // "true".
                        map.put(key, value.toString());
                    }

                    mdata.add(map);
                }
            }else{
                // Shown to the user through a toast posted to the UI thread.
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
     * Writes a declaration line for the given key to the log under the tag ">>>>>Key".
     */
    private void genetrateKeys(String key) {
        String modifiedKey=key;

        Log.i(">>>>>Key","public static String KEY_"+modifiedKey+"=\""+key+"\";");
    }
}
