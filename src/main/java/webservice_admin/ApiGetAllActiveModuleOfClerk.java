/*
 * Fetches every active module for the clerk from the server and returns them as a list of string
 * maps keyed by the JSON field names. The KEY_ constants hold field names that callers can use to
 * read those maps. The request takes no parameters, so the URL is the bare endpoint path. An empty
 * list comes back in two cases: when the server reports a non-OK status, after its api_remark is
 * shown as a toast, and when no response arrives, after a connection toast. Callers cannot tell
 * these cases apart from an empty data array.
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

public class ApiGetAllActiveModuleOfClerk {

    Activity mActivity;
    String API_STATUS = "OK";

    /**
     * Each constant's value equals its suffix, so KEY_module_id is "module_id", for reading the
     * maps this class returns.
     */
    public static String KEY_module_id = "module_id";
    public static String KEY_grade_id = "grade_id";
    public static String KEY_module_name = "module_name";
    public static String KEY_module_icon = "module_icon";
    public static String KEY_icon_img = "icon_img";
    public static String KEY_icons_dir = "icons_dir";
    public static String KEY_parent_id = "parent_id";
    public static String KEY_module_index = "module_index";
    public static String KEY_module_type = "module_type";
    public static String KEY_granted_status = "granted_status";
    public static String KEY_status = "status";

    public ApiGetAllActiveModuleOfClerk(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getModule() throws JSONException {


        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        // No school code or session is sent; the endpoint path alone selects the data.
        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "getAllActiveModulesOfClerk.php";

        Log.d("URL>>>>>>>", strUrl);
        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        if (response != null) {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                JSONArray jData = jObj.getJSONArray("data");

                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jTemp = jData.getJSONObject(i);

                    // A fresh map per record keeps each module's fields separate, and keys follow
                    // the JSON object, so a record missing a field simply has no entry for it.
                    HashMap<String, String> temp = new HashMap<String, String>();
                    Iterator<String> iter = jTemp.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();

                        Object value = null;
                        try {
                            value = jTemp.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Values are stored through toString, so a JSON null becomes "null" and
                        // numbers become their decimal text.
                        temp.put(key, value.toString());
                    }
                    dataList.add(temp);
                }
            } else {
                // Copied into a final local so the Runnable can use it on the UI thread.
                final String api_remark = jObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,
                            "Problem in Connecting  server. Please Retry",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        return dataList;
    }


    /* Logs a KEY_ constant declaration for the given JSON key. */

    private void genetrateKeys(String key){
        Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";" );
    }
}
