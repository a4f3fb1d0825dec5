/*
 * Fetches a student's payment records for a session by posting student_id, session_id and
 * school_code to getPaymentHistory.php. Each element of the response's data array is flattened
 * into a HashMap of string values. Callers read fields back from those maps through the public
 * KEY_ constants. A null response or a non-OK api_status shows a Toast through the stored Activity
 * and returns an empty list. Malformed JSON or a missing expected field throws JSONException to
 * the caller.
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

public class ApiGetPaymentHistory {
	String API_STATUS_OK = "OK";
	/**
	 * Used only as the Toast context and to post Toasts with runOnUiThread, so it must be non-null
	 * whenever a failure path runs.
	 */
	Activity mActivity;
	public static String KEY_payment_history = "payment_history";
	public static String KEY_transaction_id = "transaction_id";
	public static String KEY_paid_amount = "paid_amount";
	public static String KEY_payment_mode = "payment_mode";
	public static String KEY_remark = "remark";
	public static String KEY_date_added = "date_added";
	public static String KEY_student_id = "student_id";
	public static String KEY_student_enrollment_no = "student_enrollment_no";
	public static String KEY_student_img_path = "student_img_path";
	public static String KEY_board_id = "board_id";
	public static String KEY_board_name = "board_name";
	public static String KEY_medium_id = "medium_id";
	public static String KEY_medium_name = "medium_name";
	public static String KEY_class_id = "class_id";
	public static String KEY_class_name = "class_name";
	public static String KEY_section_id = "section_id";
	public static String KEY_section_name = "section_name";
	public static String KEY_student_roll_no = "student_roll_no";
	public static String KEY_stu_name = "stu_name";
	public static String KEY_father_name = "father_name";
	public static String KEY_gender = "gender";
	public static String KEY_class = "class";
	public static String KEY_student_details = "student_details";
	public static String KEY_session_id = "session_id";

	public ApiGetPaymentHistory(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Returns one map per data element, in array order. An OK response with an empty data array
	 * also yields an empty list, but without any Toast.
	 */
	public ArrayList<HashMap<String, String>> getPaymentHistory(
			String studentId, String sessionId, String schoool_code)
			throws JSONException {
		ArrayList<HashMap<String, String>> arraylistData = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getPaymentHistory.php?";
		String responce = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(KEY_student_id, studentId);
		params.put(KEY_session_id, sessionId);
		// The school code is sent under a literal key because no KEY_ constant exists for it.
		params.put("school_code", schoool_code);
		network.ApiReaderWithPost apiReaderWithPost = new ApiReaderWithPost();
		responce = apiReaderWithPost.hitWebservice(strUrl, params);
		Log.d("responce>>>>>", String.valueOf(responce));
		if (responce != null) {
			JSONObject object = new JSONObject(responce);
			String api_status = object.getString("api_status");
			// The match ignores case, so "ok" also counts as success. getString above throws
			// JSONException if api_status is absent.
			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {
				JSONArray arr = object.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonObject = arr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						Object value = null;
						try {
							value = jsonObject.get(key);
						} catch (JSONException e) {
							// Something went wrong!
						}
						// Every value is flattened to text: the number 1500 becomes "1500", JSON
						// null becomes "null", and a nested object or array keeps its JSON text,
						// so callers must parse such fields again.
						map.put(key, value.toString());
						genetrateKeys(key);
					}
					arraylistData.add(map);
				}
			} else {
				// Declared final so the anonymous Runnable can capture it. A missing api_remark
				// throws JSONException before any Toast is scheduled.
				final String api_remark = object.getString("api_remark");

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} else {

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting "
							+ " server. Please Retry", Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
		return arraylistData;
	}

	private void genetrateKeys(String key) {
		Log.i("lll>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
