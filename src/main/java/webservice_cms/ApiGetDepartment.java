/*
 * Fetches the departments of one school. It returns each element of the response's "department"
 * array as a map from field name to string value. getDepartment percent-encodes school_code into
 * the endpoint URL built from MyApplication, reads the JSON through ApiReader, and flattens each
 * element when api_status matches "OK" ignoring case. A non-OK status toasts the server's
 * api_remark and a missing response toasts a connection message, both through the held Activity's
 * UI thread. Either way the returned list is then empty.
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

public class ApiGetDepartment {

    /**
     * Used only to post failure toasts on the UI thread.
     */
    Activity mActivity;

    public static String KEY_department_id = "department_id";
    public static String KEY_department_name = "department_name";
    public static String KEY_department_head = "department_head";
    public static String KEY_staff_name = "staff_name";

    String API_STATUS = "OK";

    public ApiGetDepartment(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getDepartment(String school_code) throws JSONException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getDepartment.php?" +
                "&school_code=" + Uri.encode(school_code);
        Log.d("URL>>>>>>>", url);
        // A null return means no response text was read and selects the connection-failure branch.
        String jsonStr = new ApiReader().getjsonFromUrl(url);

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);
            // A response without api_status throws JSONException out to the caller.
            String api_status = jsnObject.getString("api_status");
            Log.d("status", api_status);
            if (api_status.equalsIgnoreCase(API_STATUS)) {
                // getJSONArray throws if "department" is missing. An empty array yields an empty
                // list with no toast.
                JSONArray mJsonArray = jsnObject.getJSONArray("department");

                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonobject = mJsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> iter = jsonobject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object val = null;
                        try {
                            val = jsonobject.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // For {"department_id":4} the map stores "department_id" -> "4", as text
                        // rather than a number.
                        map.put(key, val.toString());
                    }
                    mList.add(map);
                }

            } else {

                // Declared final so the anonymous Runnable below can use it.
                final String api_remark = jsnObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Rows keep the order of the server's array.
        return mList;
    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
