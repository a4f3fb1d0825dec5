/*
 * Requests getAccessoriesDue.php for a session and school and copies each entry of its data array
 * into a string map. The call blocks, so it must run off the main thread. On an error it shows a
 * toast on the UI thread and returns an empty list, the same result as when no student owes.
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

/**
 * Fetches the students who owe for accessories in a session: each row is a student (the student
 * list fields) with due_amount.
 */
public class ApiGetAccessoriesDue {

	String API_STATUS_OK = "OK";
	Activity mActivity;
	/**
	 * Field names in each row, for callers reading the result.
	 */
	public static String KEY_student_enrollment_no = "student_enrollment_no";
	public static String KEY_stu_name = "stu_name";
	public static String KEY_class_name = "class_name";
	public static String KEY_section_name = "section_name";
	public static String KEY_due_amount = "due_amount";

	public ApiGetAccessoriesDue(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public ArrayList<HashMap<String, String>> getAccessoriesDue(String session_id, String school_code)
			throws JSONException {
		ArrayList<HashMap<String, String>> api_responce = new ArrayList<HashMap<String, String>>();

		// Both values are percent-encoded with Uri.encode, so spaces or ampersands in them can't
		// split the query.
		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAccessoriesDue.php?&session_id=" + Uri.encode(session_id)
				+ "&school_code=" + Uri.encode(school_code);
		Log.d("URL>>>>>>>", url);

		String responce = new ApiReader().getjsonFromUrl(url);
		if (responce != null) {
			JSONObject all = new JSONObject(responce);
			String api_status = all.getString("api_status");
			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {
				JSONArray data = all.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonsdata = data.getJSONObject(i);
					HashMap<String, String> row = new HashMap<String, String>();
					for (Iterator<String> iter = jsonsdata.keys(); iter.hasNext();) {
						String key = iter.next();
						// Every field is copied as text, not just the named keys. For example,
						// {"stu_name":"A","due_amount":250} gives due_amount "250", and a JSON
						// null gives "null".
						row.put(key, String.valueOf(jsonsdata.get(key)));
					}
					api_responce.add(row);
				}
			} else {
				// getString throws JSONException when api_remark is missing, so that case reaches
				// the caller instead of showing a toast.
				final String api_remark = all.getString("api_remark");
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
		return api_responce;
	}
}
