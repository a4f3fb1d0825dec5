/*
 * Loads advertisement settings for a school into the shared list MyApplication.mAdsData, one
 * string map per JSON record in the reply's data array. The list is cleared before the request, so
 * after a failed connection or a non-OK status it stays empty. No toast or return value tells the
 * caller which of these happened. Because clearing comes first, code reading mAdsData during the
 * call can see it empty or partly filled.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetAdsControl {

    Activity mActivity;
    String API_STATUS = "OK";
    public static String KEY_ads_name = "ads_name";
    public static String KEY_ads_network = "ads_network";
    public static String KEY_ads_type = "ads_type";
    public static String KEY_school_code = "school_code";
    public static String KEY_status = "status";

    public ApiGetAdsControl(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void getAdsControl(String strSchoolCode) throws JSONException {
        // Clearing up front means records from an earlier call never mix with this one.
        MyApplication.mAdsData.clear();

        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "getAdsControl.php?" + "&school_code=" + Uri.encode(strSchoolCode);
        Log.d("URL>>>>>>>", strUrl);

        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        if (response != null) {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            // Case-insensitive, so "ok" also fills the list.
            if (status.equalsIgnoreCase(API_STATUS)) {
                JSONArray jData = jObj.getJSONArray("data");
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jTemp = jData.getJSONObject(i);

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
                        // Values become text: JSON null turns into "null" and a number such as 1
                        // into "1".
                        temp.put(key, value.toString());
                    }
                    MyApplication.mAdsData.add(temp);
                }
            } else {

            }
        }
    }


    /* Logs a KEY_ constant declaration for the given JSON key. */

    private void genetrateKeys(String key){
        Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";" );
    }
}
