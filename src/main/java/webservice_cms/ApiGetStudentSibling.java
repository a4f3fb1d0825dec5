/*
 * Posts an enrollment number and school code to the siblings endpoint and returns each element of
 * the reply's "data" array as a map of field name to text. The request goes through
 * ApiReaderWithPost, with the two values passed as a parameter map rather than in the URL. While
 * parsing, genetrateKeys also logs each key of each row as a ready-made Java constant declaration.
 * A non-OK reply shows the server's api_remark, and a null reply shows a retry toast, both on the
 * Activity's UI thread; in both cases the list is returned empty.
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

public class ApiGetStudentSibling {

	/**
	 * Compared with equalsIgnoreCase, so any casing of "OK" passes.
	 */
	String API_STATUS_OK = "OK";
	/**
	 * Needed only for runOnUiThread and as the toast context.
	 */
	Activity mActivity;

	public ApiGetStudentSibling(Activity activity) {
		mActivity = activity;
	}

	public static String KEY_student_img_path = "student_img_path";
	public static String KEY_class_name = "class_name";
	public static String KEY_student_enrollment_no = "student_enrollment_no";
	public static String KEY_board_id = "board_id";
	public static String KEY_class_id = "class_id";
	public static String KEY_gender = "gender";
	public static String KEY_stu_name = "stu_name";
	public static String KEY_section_name = "section_name";
	public static String KEY_medium_name = "medium_name";
	public static String KEY_board_name = "board_name";
	public static String KEY_class = "class";
	public static String KEY_father_name = "father_name";
	public static String KEY_medium_id = "medium_id";
	public static String KEY_student_roll_no = "student_roll_no";
	public static String KEY_section_id = "section_id";
	public static String KEY_session_id = "session_id";
	/**
	 * Its value is "siblings", which differs from the suffix of the constant's name.
	 */
	public static String KEY_sibling ="siblings";
	

	/**
	 * Returns a new list per call; a JSONException from bad JSON, or from a missing api_status or
	 * data field, propagates to the caller.
	 */
	public ArrayList<HashMap<String, String>> getStudentSibling(
			String enrollment_no, String school_code) throws JSONException {

		ArrayList<HashMap<String, String>> SiblingList = new ArrayList<HashMap<String, String>>();

		String URLDIR = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getStudentSiblings.php";

		// These two names are the parameter names the endpoint receives; the values go into the
		// map as given, with no URL encoding here.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("enrollment_no", enrollment_no);
		param.put("school_code", school_code);

		Log.d("URL>>>>>", URLDIR);
		String response = new ApiReaderWithPost().hitWebservice(URLDIR, param);

		// String.valueOf makes a null reply log as "null" instead of throwing.
		Log.d("responce>>>>>", String.valueOf(response));

		if (response != null) {
			JSONObject responseObject = new JSONObject(response);

			String api_status = responseObject.getString("api_status");
			Log.d("status", api_status);

			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {

				// Zero elements in "data" leave the list empty even though the status was OK.
				JSONArray object = responseObject.getJSONArray("data");
				for (int i = 0; i < object.length(); i++) {
					JSONObject jsonObject = object.getJSONObject(i);
					HashMap<String, String> Dataattribute = new HashMap<String, String>();
					Iterator<?> keys = jsonObject.keys();
					
					while (keys.hasNext()) {
						String key = (String) keys.next();
						Object value = null;
						try {
							value = jsonObject.get(key);
						} catch (JSONException e) {
						}
						// Each value is stored as text; a nested object or array is kept as its
						// JSON string.
						Dataattribute.put(key, value.toString());
						// Logs one line per key per row, so three rows of sixteen fields log
						// forty-eight lines.
						genetrateKeys(key);

					}
					SiblingList.add(Dataattribute);
				}

			} else {

				// A non-OK reply must include api_remark, or getString throws before any toast is
				// shown.
				final String api_remark = responseObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark,
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		} else {

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(
							mActivity,
							"Problem in Connecting "
									+ " server. Please Retry",
							Toast.LENGTH_SHORT).show();

				}
			});
		}
		return SiblingList;
	}

	/**
	 * Logs a declaration such as public static String KEY_gender="gender"; for the key "gender".
	 */
	private void genetrateKeys(String key) {
		Log.i("key>>>>>", "public static String KEY_" + key + "=\"" + key + "\";");
	}

}
