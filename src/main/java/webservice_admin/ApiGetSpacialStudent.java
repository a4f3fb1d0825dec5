/*
 * Posts a session id and school code to the special-case students endpoint and turns the JSON
 * reply into a list of string maps, one map per element of the reply's "data" array. The caller
 * builds it with an Activity and then calls getStudentSibling. That Activity is used only to post
 * Toast messages through runOnUiThread, so the method can be called from a worker thread. When
 * "api_status" is not "OK" (compared ignoring case), the server's "api_remark" is shown. When no
 * reply arrives, a retry message is shown. Both cases return an empty list. The KEY_ constants
 * name fields callers can look up in the returned maps.
 */
package webservice_admin;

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

public class ApiGetSpacialStudent {
	Activity mActivity;

	public ApiGetSpacialStudent(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Field names callers use on the returned maps; parsing copies every key of each reply object
	 * regardless, so these constants do not limit what a map contains.
	 */
	public static String KEY_board_id = "board_id";
	public static String KEY_board_name = "board_name";
	public static String KEY_class_id = "class_id";
	public static String KEY_class = "class";
	public static String KEY_medium_id = "medium_id";
	public static String KEY_class_name = "class_name";
	public static String KEY_medium_name = "medium_name";
	public static String KEY_section_id = "section_id";
	public static String KEY_section_name = "section_name";
	public static String KEY_gender = "gender";
	public static String KEY_student_details = "student_details";
	public static String KEY_student_id = "student_id";
	public static String KEY_student_img_path = "student_img_path";
	public static String KEY_session_id = "session_id";
	public static String KEY_student_roll_no = "student_roll_no";
	public static String KEY_stu_name = "stu_name";
	public static String KEY_father_name = "father_name";
	public static String KEY_student_enrollment_no = "student_enrollment_no";
	public static String KEY_fee_details = "fee_details";

	public static String KEY_fee_id = "fee_id";
	public static String KEY_fee_name = "fee_name";
	public static String KEY_fee_value = "fee_value";
	public static String KEY_special_value = "special_value";

	/**
	 * Compared with "api_status" using equalsIgnoreCase, so "ok" or "Ok" also count as success.
	 */
	String API_STATUS_OK = "OK";

	public ArrayList<HashMap<String, String>> getStudentSibling(
			final String session_id, String school_code) throws JSONException {

		// Returned as-is on every path that does not throw; it stays empty unless the status is OK
		// and "data" has elements.
		ArrayList<HashMap<String, String>> alldata = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item;
		JSONArray jsonArray = null;

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getSpecialCaseStudents.php";

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("session_id", session_id);
		postData.put("school_code", school_code);

		ApiReaderWithPost apiReader = new ApiReaderWithPost();
		String stringBuilder = apiReader.hitWebservice(url, postData);
		Log.d("responce>>>>>", String.valueOf(stringBuilder));
		// A null reply skips parsing and falls through to the connection-error toast below.
		if (stringBuilder != null) {
			JSONObject jsonObject = new JSONObject(stringBuilder);

			// getString throws JSONException if the reply has no "api_status", and that exception
			// propagates to the caller as declared.
			String status = jsonObject.getString("api_status");

			Log.d("status", status);

			if (status.equalsIgnoreCase(API_STATUS_OK)) {

				jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jObj = jsonArray.getJSONObject(i);

					item = new HashMap<String, String>();

					// Every key of the row is copied with its value stringified, so nested objects
					// or arrays become their JSON text and a JSON null becomes "null".
					Iterator<String> iter = jObj.keys();

					while (iter.hasNext()) {
						String key = iter.next();
						Object data = null;
						try {
							data = jObj.get(key);
						} catch (JSONException e) {

						}

						item.put(key, data.toString());

					}
					alldata.add(item);

				}
			} else {
				// Copied into a final local so the Runnable, which runs later on the UI thread,
				// can read it.
				final String api_remark = jsonObject.getString("api_remark");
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

		return alldata;
	}

	/**
	 * Logs a Java field declaration of the KEY_ form for the given key; nothing in this class
	 * calls it.
	 */
	private void genetrateKeys(String key) {
		Log.i("key>>>>>", "public static String KEY_" + key + "=\"" + key
				+ "\";");

	}
}
