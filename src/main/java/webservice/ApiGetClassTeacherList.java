/*
 * Fetches the class-teacher list for a session and school from the server and turns each JSON
 * record in the reply's data array into a string map. The method waits for the whole request,
 * builds the GET URL, parses the reply and returns a list. The list is empty whenever the status
 * is not OK or no response arrives, and in those cases a toast is shown through the activity's UI
 * thread instead. While parsing, it logs a KEY_ constant line for every key it meets.
 */
package webservice;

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

public class ApiGetClassTeacherList {

    Activity mActivity;
    /**
     * Compared with equalsIgnoreCase, so a status of "ok" or "Ok" also counts as success.
     */
    String API_STATUS_CODE_OK = "OK";
    public static String KEY_staff_name = "staff_name";
    public static String KEY_staff_id = "staff_id";
    public static String KEY_class_of_class_teacher = "class_of_class_teacher";

    public ApiGetClassTeacherList(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getClassTeacherList(String strSessionId,
                                                                  String strSchoolCode) throws JSONException {

        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        // Uri.encode escapes reserved characters, so a code such as A&B is sent as A%26B and
        // cannot split into an extra parameter.
        String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
                + "getClassTeacherList.php?" + "&session_id=" + Uri.encode(strSessionId)
                + "&school_code=" + Uri.encode(strSchoolCode);
        Log.d("URL>>>>>>>", strUrl);
        ApiReader ar = new ApiReader();
        String response = ar.getjsonFromUrl(strUrl);
        if (response != null) {
            // A reply that is not a JSON object, or one without api_status, throws JSONException
            // to the caller instead of reaching the toasts.
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS_CODE_OK)) {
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
                        // Every value is stored as text: a number 7 becomes "7", a JSON null
                        // becomes "null" and a nested object becomes its JSON string.
                        temp.put(key, value.toString());
                        genetrateKeys(key);
                    }
                    dataList.add(temp);
                }
            } else {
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
