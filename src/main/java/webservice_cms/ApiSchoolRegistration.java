/*
 * Registers a new school by sending its name, address, country, state and admin contact as
 * URL-encoded query parameters to registerNewSchool.php. Each element of the reply's "data" array
 * is converted into a map of string values and returned to the caller. A rejected request shows
 * the server's remark and an unreachable server shows a retry message; both return an empty list,
 * so an empty result means nothing was registered or nothing came back.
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

public class ApiSchoolRegistration {
    /**
     * Compared case-insensitively with the reply's api_status.
     */
    String API_STATUS_OK = "OK";
    Activity mActivity;
    String staff_id;

    /**
     * Name under which a returned map holds the school code, if the reply sends one.
     */
    public static String KEY_school_code = "school_code";

    public ApiSchoolRegistration(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Throws JSONException for a reply that is not JSON or that lacks api_status, data or
     * api_remark on the path that reads them.
     */
    public ArrayList<HashMap<String, String>> registerSchool(String nameOfSchool, String location,
                                                             String countryName, String stateName, String adminName, String adminContact) throws JSONException {
        ArrayList<HashMap<String, String>> mdata = new ArrayList<>();
        // The parameters below each begin with "&" and are appended straight after this "?".
        String webServiceName = "registerNewSchool.php?";
        String PARAM1 = "&school_name=";
        String PARAM2 = "&school_address=";
        String PARAM3 = "&country=";
        String PARAM4 = "&state=";
        String PARAM5 = "&admin_name=";
        String PARAM6 = "&admin_phone=";
        // Uri.encode escapes spaces, "&" and "=", so an address like "12 Main St" is sent as
        // 12%20Main%20St.
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                webServiceName + PARAM1 + Uri.encode(nameOfSchool) + PARAM2 + Uri.encode(location) +
                PARAM3 + Uri.encode(countryName) + PARAM4 + Uri.encode(stateName) + PARAM5 + Uri.encode(adminName) + PARAM6 + Uri.encode(adminContact);
        Log.d("URL>>>>>>>", targetUrl);

        // The request is a single URL fetch; null signals a connection failure.
        String jsonString = new ApiReader().getjsonFromUrl(targetUrl);
        if (jsonString != null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            if (api_status.equalsIgnoreCase(API_STATUS_OK)) {

                // On success the data array must be present, or getJSONArray throws.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // looping through All jsonArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    Iterator iter = c.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value = null;
                        try {
                            value = c.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Values of any JSON type are kept as text, e.g. a numeric code 1042
                        // becomes "1042".
                        map.put(key, value.toString());
                    }

                    mdata.add(map);
                }
            } else {
                final String api_remark = jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Empty after a rejection or a missing reply, otherwise one map per data element.
        return mdata;
    }

    /**
     * Only logs a declaration line for the key.
     */
    private void genetrateKeys(String key) {
        String modifiedKey = key;

        Log.i(">>>>>", "public static String KEY_" + modifiedKey + "=\"" + key + "\";");
    }
}
