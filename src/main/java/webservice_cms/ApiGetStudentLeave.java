/*
 * Fetches leave applications for a given status and session by GET and turns the JSON reply into a
 * list of string maps, one per application. getStudentLeave builds the query URL from
 * MyApplication's server fields, reads the reply through ApiReader, checks api_status, and
 * flattens each element of the "leave" array into a HashMap of field name to text. When the reply
 * is null or not OK, the user sees a short toast posted to the held Activity's UI thread, and the
 * caller gets an empty list.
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

public class ApiGetStudentLeave {
	/**
	 * Used only to post toasts through runOnUiThread, so it must be non-null whenever an error
	 * path is reached.
	 */
	Activity mActivity;

	public ApiGetStudentLeave(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Compared with equalsIgnoreCase, so "ok" or "Ok" also count as success.
	 */
	String API_STATUS = "OK";

	/**
	 * Field names a row map may contain; the parser copies whatever keys each JSON row carries, so
	 * a constant finds a value only when the server sends that exact name.
	 */
	public static String KEY_application_id = "application_id";
	public static String KEY_authority = "authority";
	public static String KEY_applicant_id = "applicant_id";
	public static String KEY_applicant = "applicant";
	public static String KEY_date_added = "date_added";
	public static String KEY_subject = "subject";
	public static String KEY_application_content = "application_content";
	public static String KEY_leave_start_date = "leave_start_date";
	public static String KEY_leave_end_date = "leave_end_date";
	public static String KEY_status = "status";
	public static String KEY_stu_name = "stu_name";
	public static String KEY_student_enrollment_no = "student_enrollment_no";
	public static String KEY_class_name = "class_name";
	public static String KEY_section_name = "section_name";
	public static String KEY_class = "class";
	public static String KEY_student_img_path = "student_img_path";
	public static String KEY_session_id = "session_id";

	/**
	 * Returns a new list on every call; a JSONException from malformed JSON, or from a missing
	 * api_status or "leave" field, goes to the caller instead of producing a toast.
	 */
	public ArrayList<HashMap<String, String>> 
	getStudentLeave(String status,String session_id)
					throws JSONException {
        ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
		String URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getStudentLeave.php?&status=" + Uri.encode(status)+"&session_id="+Uri.encode(session_id);
		Log.d("URL>>>>>>>", URL);
		String responce = new ApiReader().getjsonFromUrl(URL);
		// A null reply is treated as a connection failure.
		if (responce != null) {

			JSONObject jsonObject = new JSONObject(responce);

			String api_status = jsonObject.getString("api_status");

			Log.d("status", api_status);

			if (api_status.equalsIgnoreCase(API_STATUS)) {

				JSONArray dataaa = jsonObject.getJSONArray("leave");

				for (int i = 0; i < dataaa.length(); i++) {

					JSONObject obj = dataaa.getJSONObject(i);

					HashMap<String, String> attribute = new HashMap<String, String>();
					// Every value becomes text through toString: a number 5 becomes "5", a JSON
					// null becomes "null", and a nested object or array becomes its JSON text.
					Iterator<?> keys = obj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						Object value = null;
						try {
							value = obj.get(key);

						} catch (JSONException e) {
						}

						attribute.put(key, value.toString());
					}
					list.add(attribute);
				}

			} else {

				// A reply that is not OK must carry api_remark, or getString throws; the remark is
				// final so the Runnable can capture it.
				final String api_remark = jsonObject.getString("api_remark");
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

		return list;
	}

	/**
	 * Logs a Java constant declaration for a key: key "subject" logs public static String
	 * KEY_subject="subject";.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");
	}

}
