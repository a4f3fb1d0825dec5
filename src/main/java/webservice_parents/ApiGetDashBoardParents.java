/*
 * Loads the parent dashboard for one enrollment number, class, section and school, and stores it
 * in four static lists on MyApplication instead of returning it: current session rows, notice
 * board entries, modules and homework status. The lists are cleared first, so callers read them
 * after this method returns and find them empty when the request fails. Each array under the
 * reply's dashboard object is flattened element by element into maps from field name to string. A
 * non-OK status toasts api_remark and a null reply toasts a connection message, both on the
 * Activity's UI thread. JSON errors propagate as JSONException and can leave the lists partly
 * filled.
 */
package webservice_parents;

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

public class ApiGetDashBoardParents {

    Activity mActivity;
    String API_STATUS = "OK";
    /**
     * Names of fields expected in the dashboard maps. A map has an entry only when the reply sent
     * that exact name.
     */
    public static String KEY_session_id = "session_id";
    public static String KEY_recipient_id = "recipient_id";
    public static String KEY_icons_dir = "icons_dir";
    public static String KEY_homework = "homework";
    public static String KEY_notice = "notice";
    public static String KEY_module_icon = "module_icon";
    public static String KEY_module_id = "module_id";
    public static String KEY_homework_date = "homework_date";
    public static String KEY_grade_id = "grade_id";
    public static String KEY_module_type = "module_type";
    public static String KEY_staff_id = "staff_id";
    public static String KEY_status = "status";
    public static String KEY_ordered_by = "ordered_by";
    public static String KEY_module_name = "module_name";
    public static String KEY_notice_id = "notice_id";
    public static String KEY_parents_module_activity = "parents_module_activity";
    public static String KEY_parents_package_name = "parents_package_name";
    public static String KEY_subjects = "subjects";
    public static String KEY_subject_name = "subject_name";
    public static String KEY_subjects_count = "subjects_count";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_session_name = "session_name";
    public static String KEY_student_img_path="student_img_path";
    public static String KEY_father_name="father_name";



    public ApiGetDashBoardParents(Activity mActivity) {

        this.mActivity = mActivity;
    }


    /**
     * Returns nothing; the result is the state of the four shared lists. Because they are static,
     * overlapping calls clear and append to the same lists, so a caller should read the lists
     * before starting another call.
     */
    public void getDashBoard(String enroll_no, String class_id, String section_id, String school_code) throws JSONException {
        // Clearing happens before the request, so data from an earlier student or session does not
        // survive a failed or non-OK call.
        MyApplication.mDashBoardCurrentSession.clear();
        MyApplication.mDashBoardNotice.clear();
        MyApplication.mDashBoardHomeWorkStatus.clear();
        MyApplication.mModuleList.clear();


        String target = MyApplication.TARGET_DIR_FOR_PARENTS;
        String homeWorkRequest = MyApplication.SERVER_NAME + target + "getStudentDashBoard.php?" + "&enrollment_no="
                + Uri.encode(enroll_no) + "&class_id=" + Uri.encode(class_id) + "&section_id=" + Uri.encode(section_id) + "&school_code=" + Uri.encode(school_code);

        Log.d("URL>>>>>>>", homeWorkRequest);

        ApiReader jParser = new ApiReader();
//get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(homeWorkRequest);
        Log.d("responce>>>>>", String.valueOf(jsonStr));
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            Log.d("status", status);
            // "dashboard" is read before the status check; a non-OK response may leave it out.
            JSONObject outerObj = jsonObj.optJSONObject("dashboard");
            if (status.equalsIgnoreCase(API_STATUS)) {
                // Only presence is checked here. A current_session key holding JSON null reaches
                // getJSONArray, which throws for a value that is not an array.
                if (outerObj.has("current_session")) {
                    JSONArray jsonArray = outerObj.getJSONArray("current_session");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            Object value = null;
                            try {
                                value = obj.get(key);
                            } catch (JSONException e) {
                                // Something went wrong!
                            }
                            map.put(key, value.toString());
                        }
                        MyApplication.mDashBoardCurrentSession.add(map);
                    }

                }

                // notice_board is skipped both when it is missing and when it is JSON null. Either
                // case leaves mDashBoardNotice empty without an error.
                if (outerObj.has("notice_board")&&!outerObj.isNull("notice_board")) {
                    JSONArray jsonArray = outerObj.getJSONArray("notice_board");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            Object value = null;
                            try {
                                value = obj.get(key);
                            } catch (JSONException e) {
                                // Something went wrong!
                            }
                            map.put(key, value.toString());
                        }
                        MyApplication.mDashBoardNotice.add(map);
                    }

                }





                // Unlike the other three sections, modules is read with no check. An OK reply
                // without a modules array therefore throws JSONException after current_session and
                // notice_board have already been filled.
                JSONArray jsonArray = outerObj.getJSONArray("modules");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        Object value = null;
                        try {
                            value = obj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // toString turns numbers into text, nested arrays or objects into their
                        // JSON text, and JSON null into null, so every module field is stored as a
                        // string.
                        map.put(key, value.toString());
                    }
                    MyApplication.mModuleList.add(map);
                }



                // homework_status is optional. When it is absent, mDashBoardHomeWorkStatus stays
                // empty from the clear at the start.
                if (outerObj.has("homework_status")) {
                    JSONArray jsonArray1 = outerObj.getJSONArray("homework_status");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject obj = jsonArray1.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            Object value = null;
                            try {
                                value = obj.get(key);
                            } catch (JSONException e) {
                                // Something went wrong!
                            }
                            map.put(key, value.toString());
                        }
                        MyApplication.mDashBoardHomeWorkStatus.add(map);
                    }
                }
            } else {
                // api_remark must be present in a non-OK reply or getString throws; final lets the
                // toast Runnable capture it.
                final String api_remark = jsonObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();

                    }
                });

            }


        } else {
            // A null reply from ApiReader is treated as a connection failure, and the four lists
            // stay empty.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }










    /**
     * Logs a constant declaration built from a field name. For module_id it logs public static
     * String KEY_module_id="module_id";
     */
    private void genetrateKeys(String s) {
        Log.i(">>>>>", "public static String KEY_" + s + "=" + "\"" + s + "\";");

    }

}
