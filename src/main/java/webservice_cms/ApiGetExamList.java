/*
 * Fetches the exams of one session and returns each element of the response's "response" array as
 * a map from field name to string value. getExamList hands session_id to
 * ApiReaderWithPost.hitWebservice as a parameter map instead of a query string. It flattens each
 * element when api_status equals "OK" ignoring case, and logs a KEY_ declaration for every key it
 * reads. A non-OK status toasts api_remark and a missing response toasts a connection message,
 * both on the held Activity's UI thread. The returned list is then empty.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReaderWithPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetExamList {

    /**
     * Used only to post failure toasts on the UI thread.
     */
    Activity mActivity;

    public static String KEY_exam_id = "exam_id";
    public static String KEY_exam_name = "exam_name";
    public static String KEY_session_id = "session_id";
    public static String KEY_start_date = "start_date";
    public static String KEY_participating_class = "participating_class";
    public static String KEY_status ="status";

    String API_STATUS = "OK";

    public ApiGetExamList(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getExamList(String session_id) throws JSONException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getExamList.php?" ;

        // The parameter is carried in this map under "session_id", not in the URL, so nothing
        // follows the "?".
        HashMap<String, String> data = new HashMap<>();

        data.put("session_id", session_id);

        // A null return selects the connection-failure branch. Any other text must parse as a JSON
        // object or a JSONException propagates.
        String jsonStr = new ApiReaderWithPost().hitWebservice(url,data);

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);

            String api_status = jsnObject.getString("api_status");

            if (api_status.equalsIgnoreCase(API_STATUS)) {

                // Rows sit under the key "response" here, where the sibling classes read "data",
                // "student" or "department".
                JSONArray mJsonArray = jsnObject.getJSONArray("response");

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
                        // A numeric exam_id such as 5 is stored as "5", so callers compare
                        // strings.
                        map.put(key, val.toString());

                       // Logs once per key per exam row. Two exams with six keys each produce
                       // twelve log lines.
                       genetrateKeys(key);
                    }
                    mList.add(map);
                }

            } else {

                // A missing api_remark throws JSONException before the toast is posted.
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

        // One map per exam, in the server's array order.
        return mList;
    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        // For key "exam_name" this logs public static String KEY_exam_name="exam_name";
        Log.i("lll>", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
