/*
 * Fetches the rows the getExamParticipatingClass endpoint returns for one session and exam. Each
 * element of the response's "data" array comes back as a map from field name to string value. The
 * method passes session_id and exam_id to ApiReaderWithPost.hitWebservice as a parameter map and
 * logs the URL and the raw response. On an "OK" status it flattens each element and logs a KEY_
 * declaration per key. A non-OK status toasts api_remark and no response toasts a connection
 * message on the held Activity's UI thread, and the list is then empty.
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

public class ApiGetExamParticipatingClass {

    /**
     * Used only to post failure toasts through runOnUiThread.
     */
    Activity mActivity;

    public static String KEY_exam_id = "exam_id";
    public static String KEY_exam_name = "exam_name";
    public static String KEY_subject_ids = "subject_ids";
    public static String KEY_subjects = "subjects";
    public static String KEY_section_id = "section_id";
    public static String KEY_section_name = "section_name";
    public static String KEY_class_id = "class_id";
    public static String KEY_class_name = "class_name";
    public static String KEY_subject_id = "subject_id";
    public static String KEY_subject_name ="subject_name";
    public static String KEY_session_id = "session_id";

    public static String KEY_start_date = "start_date";
    public static String KEY_participating_class = "participating_class";
    public static String KEY_status = "status";
    /**
     * The constant's name ends in "students" but its value is "total_student". Lookups in the
     * returned maps match the value, not the name.
     */
    public static String KEY_total_students = "total_student";
    public static String KEY_student_mark_not_added = "student_mark_not_added";
    public static String KEY_student_mark_added = "student_mark_added";
    public static String KEY_student_absent = "student_absent";

    /**
     * Compared with equalsIgnoreCase, so any casing of "OK" counts as success.
     */
    String API_STATUS = "OK";

    public ApiGetExamParticipatingClass(Activity mActivity) {

        this.mActivity = mActivity;
    }

    public ArrayList<HashMap<String, String>> getExamParticipatingClass(String session_id,String exam_id) throws JSONException {

        ArrayList<HashMap<String, String>> mList = new ArrayList<>();

        String url = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR
                + "getExamParticipatingClass.php?";

        // Both parameters travel in this map to hitWebservice, so the URL carries no query.
        HashMap<String, String> data = new HashMap<>();

        data.put("session_id", session_id);
        data.put("exam_id", exam_id);

        String jsonStr = new ApiReaderWithPost().hitWebservice(url,data);

        Log.d("URL>>>>>", url);
        // String.valueOf turns a null response into the text "null". This lets the log line run
        // before the null check below.
        Log.d("responce>>>>>", String.valueOf(jsonStr));

        if (jsonStr != null) {
            JSONObject jsnObject = new JSONObject(jsonStr);

            String api_status = jsnObject.getString("api_status");

            if (api_status.equalsIgnoreCase(API_STATUS)) {

                // getJSONArray throws JSONException if "data" is absent. An empty array gives an
                // empty list and no toast.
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
                        // Counts such as student_mark_added are stored as text, so 12 becomes "12"
                        // and callers must parse it to do arithmetic.
                        map.put(key, val.toString());

                       // Logs once for every key of every row. Three rows of ten keys each write
                       // thirty log lines.
                       genetrateKeys(key);
                    }
                    mList.add(map);
                }

            } else {

                // Captured as final so the Runnable can show it. A missing api_remark throws
                // JSONException instead.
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

        // Rows keep the server's array order. An empty list does not by itself tell failure apart
        // from an exam with no rows.
        return mList;
    }

    // Logs a KEY_ constant declaration for the given JSON key
    private void genetrateKeys(String key) {

        // For key "subject_ids" this logs public static String KEY_subject_ids="subject_ids";
        Log.i("lll>", "public static String KEY_" + key + "=" + "\"" + key + "\"" + ";");
    }
}
