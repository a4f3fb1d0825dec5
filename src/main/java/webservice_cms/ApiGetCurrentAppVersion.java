/*
 * Fetches the app's current version record from the server. It returns each element of the
 * response's "data" array as a map from field name to string value. getCurrentAppVersion builds
 * the endpoint URL from MyApplication's server name and directory, reads the JSON text through
 * ApiReader, and flattens every element when the status is "OK". On any other status, or when
 * nothing is read, it returns an empty list and shows a toast on the held Activity's UI thread.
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

public class ApiGetCurrentAppVersion {

    /**
     * Only used to post the failure toasts through runOnUiThread. It is not touched on the success
     * path.
     */
    Activity mActivity;

    public static String KEY_version_code = "version_code";
    public static String KEY_version_details = "version_details";
    public static String KEY_version_title = "version_title";
    public static String KEY_version_name = "version_name";
    public static String KEY_version_description = "version_description";
    public static String KEY_update_mode = "update_mode";
    /**
     * Compared with equalsIgnoreCase, so "ok" or "Ok" in api_status also counts as success.
     */
    String API_STATUS = "OK";

    public ApiGetCurrentAppVersion(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getCurrentAppVersion() throws JSONException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getCurrentAppVersion.php?";
        Log.d("URL>>>>>", url);
        // A null result is treated as a connection failure. Any non-null text must be a JSON
        // object, or the JSONObject constructor throws JSONException to the caller.
        String jsonStr = new ApiReader().getjsonFromUrl(url);

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);

            // getString throws JSONException when api_status is absent. Such a response therefore
            // fails the whole call instead of returning an empty list.
            String api_status = jsnObject.getString("api_status");

            if (api_status.equalsIgnoreCase(API_STATUS)) {

                JSONArray mJsonArray = jsnObject.getJSONArray("data");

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
                        // Each value is stored as its toString form. For {"version_code":12} the
                        // map gets "version_code" -> "12", and a nested object or array is kept as
                        // its JSON text.
                        map.put(key, val.toString());

                        // Logs one line per key of every element. A two-element array with three
                        // keys each writes six log lines.
                        genetrateKeys(key);
                    }
                    mList.add(map);
                }

            } else {

                // Declared final so the anonymous Runnable can capture it. A missing api_remark
                // throws JSONException before any toast is posted.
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

        // An empty list can mean no elements, a non-OK status or no response; only the toast tells
        // these apart.
        return mList;
    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        // For key "update_mode" this logs public static String KEY_update_mode="update_mode";
        Log.i(">>>>>Key", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
