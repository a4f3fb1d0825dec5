/*
 * Fetches the admin modules for one school and returns them as a list of string maps, one per
 * record in the reply's data array, with keys taken straight from the JSON. The school code is
 * Uri-encoded into the GET query. A non-OK status shows the server's api_remark as a toast, and a
 * missing response shows a retry toast; both cases return an empty list. A reply that is not JSON
 * or lacks api_status throws JSONException.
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

public class ApiGetAllAdminModules {

    Activity mActivity;
    String API_STATUS = "OK";

    /**
     * Field names for reading the returned maps; each value equals the text after KEY_, such as
     * "granted_status" for KEY_granted_status.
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

    public ApiGetAllAdminModules(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getModule(String strSchoolCode) throws JSONException {

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        // Uri.encode turns a school code like "AB 12" into "AB%2012", so it stays one query value.
        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "getAllAdminModules.php?" + "&school_code=" + Uri.encode(strSchoolCode);

        Log.d("URL>>>>>>>", strUrl);
        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        if (response != null) {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            // equalsIgnoreCase lets "OK", "ok" and "Ok" all take the success branch.
            if (status.equalsIgnoreCase(API_STATUS)) {
                JSONArray jData = jObj.getJSONArray("data");

                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jTemp = jData.getJSONObject(i);

                    // Each record gets its own map, and fields absent from a record have no key,
                    // so get returns null for them.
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
                        temp.put(key, value.toString());
                    }
                    dataList.add(temp);
                }
            } else {
                final String api_remark = jObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because runOnUiThread queued it, so the toast can
                        // appear even when getModule runs on a background thread.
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
