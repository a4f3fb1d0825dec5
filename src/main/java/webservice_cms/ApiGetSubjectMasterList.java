/*
 * Fetches the subject list for a school code by GET and returns each element of the reply's
 * "subject" array as a map of field name to text. The URL-encoded school code goes into the query
 * string, and ApiReader supplies the reply. A non-OK reply shows api_remark, and a null reply
 * shows a retry toast, both on the Activity's UI thread; the list is then returned empty.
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

public class ApiGetSubjectMasterList {
	Activity mActivity;

	public ApiGetSubjectMasterList(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Compared with equalsIgnoreCase, so "ok" is also accepted.
	 */
	String API_STATUS = "OK";

	/**
	 * Names of fields a subject row may hold; rows contain exactly the keys the server sends.
	 */
	public static String KEY_subject_id = "subject_id";
	public static String KEY_subject_name = "subject_name";

	/**
	 * Returns a new list each call; a JSONException from malformed JSON or a missing api_status or
	 * subject field propagates.
	 */
	public ArrayList<HashMap<String, String>> getSubjectMasterList( String school_code)
			throws JSONException {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		// Uri.encode escapes the school code, so characters such as "&" cannot start a new query
		// parameter.
		String URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getSubjectMasterList.php?&school_code="+ Uri.encode(school_code);

		
		Log.d("URL>>>>>>>", URL);

		String responce = new ApiReader().getjsonFromUrl(URL);
		// A null reply counts as a connection failure.
		if (responce != null) {

			JSONObject jsonObject = new JSONObject(responce);

			String api_status = jsonObject.getString("api_status");

			Log.d("status", api_status);

			if (api_status.equalsIgnoreCase(API_STATUS)) {

				// Rows are read from "subject", not "data".
				JSONArray dataaa = jsonObject.getJSONArray("subject");

				for (int i = 0; i < dataaa.length(); i++) {

					JSONObject obj = dataaa.getJSONObject(i);

					HashMap<String, String> attribute = new HashMap<String, String>();
					Iterator<?> keys = obj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						Object value = null;
						try {
							value = obj.get(key);

						} catch (JSONException e) {
						}

						// Values are stored as text, so a numeric subject_id 7 becomes "7".
						attribute.put(key, value.toString());
					}
					list.add(attribute);
				}

			} else {

				// A non-OK reply must contain api_remark, or getString throws.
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

			// Posted with runOnUiThread so this method can run off the UI thread.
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
	 * Logs a declaration such as public static String KEY_subject_id="subject_id";.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");
	}

}
