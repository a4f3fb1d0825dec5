/*
 * Loads a staff member's dashboard for a school and stores it in static fields on MyApplication
 * instead of returning it. getDashBoard empties mPriviligeList first and then requests the
 * endpoint through ApiReader. On an "OK" status it reads the nested "dashboard" object and fills
 * three fields from it: mDashBoardCurrentSession from "current_session", mPriviligeList from
 * "privilege", and mTotalStudent from "total_student". Other statuses and a missing response only
 * raise a toast on the held Activity's UI thread. Code reading those fields after the call gets
 * whatever this order of steps left behind.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetDashBoard {

    /**
     * Needed only for runOnUiThread when a failure toast is shown.
     */
    Activity mActivity;

    public static String KEY_module_index = "module_index";
    public static String KEY_module_name = "module_name";
    public static String KEY_module_activity = "module_activity";
    public static String KEY_module_icon = "module_icon";
    public static String KEY_icon_img = "icon_img";
    public static String KEY_module_type = "module_type";
    public static String KEY_icons_dir = "icons_dir";
    public static String KEY_package_name = "package_name";
    public static String KEY_status = "status";
    public static String KEY_session_id = "session_id";
    public static String KEY_session_name = "session_name";
    public static String KEY_staff_id = "staff_id";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_father_name = "father_name";
    public static String KEY_stu_name = "stu_name";
    String API_STATUS = "OK";

    public ApiGetDashBoard(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public void getDashBoard(String staff_id, String school_code) throws JSONException {
        // Cleared before the request is made. Any call that never reaches the privilege loop
        // therefore leaves this list empty rather than stale; that covers a connection failure, a
        // non-OK status, or an exception thrown earlier.
        MyApplication.mPriviligeList.clear();
        // staff_id and school_code are percent-encoded by Uri.encode before they are joined into
        // the query string.
        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getDashBoard.php?" + "&staff_id=" + Uri.encode(staff_id) +
                "&school_code=" + Uri.encode(school_code);

        Log.d("URL>>>>>>>", url);
        String jsonStr = new ApiReader().getjsonFromUrl(url);

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);
            String api_status = jsnObject.getString("api_status");
            Log.d("status", api_status);
            // This is read before the status is checked; a response that is not OK may leave the
            // "dashboard" object out.
            JSONObject jsnObject2 = jsnObject.optJSONObject("dashboard");
            if (api_status.equalsIgnoreCase(API_STATUS)) {
                // current_session is read before its list is cleared. If the key is missing, the
                // JSONException leaves mDashBoardCurrentSession holding the previous call's rows.
                JSONArray mJsonArray = jsnObject2.getJSONArray("current_session");
                MyApplication.mDashBoardCurrentSession.clear();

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
                        // Values are kept as strings, so a numeric session_id of 3 is stored as
                        // "3".
                        map.put(key, val.toString());

                    }
                    // Rows are appended. This list is cleared before the loop, so each call holds
                    // only its own session rows.
                    MyApplication.mDashBoardCurrentSession.add(map);
                }
                // Privilege rows go into the list emptied at the top of the method, so they never
                // mix with rows from an earlier call.
                JSONArray mJsonArray1 = jsnObject2.getJSONArray("privilege");

                for (int i = 0; i < mJsonArray1.length(); i++) {
                    JSONObject jsonobject = mJsonArray1.getJSONObject(i);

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
                        map.put(key, val.toString());

                    }
                    MyApplication.mPriviligeList.add(map);
                }
                // Assigned last. If total_student is missing, getString throws after both lists
                // are already filled, so the lists reflect this call while mTotalStudent keeps its
                // earlier value.
                MyApplication.mTotalStudent = jsnObject2.getString("total_student");

                } else {

                    // On a non-OK status mDashBoardCurrentSession keeps whatever an earlier call
                    // stored; only mPriviligeList has been emptied.
                    final String api_remark = jsnObject.getString("api_remark");
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {

                // No response leaves the same state as a non-OK status, but shows a fixed
                // connection message instead of api_remark.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                    }
                });
            }


    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        // For key "staff_id" this logs public static String KEY_staff_id="staff_id";
        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
