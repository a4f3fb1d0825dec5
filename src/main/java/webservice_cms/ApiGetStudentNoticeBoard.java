/*
 * Fetches the notice board for a school code and session by GET and returns each element of the
 * reply's "NoticeBoard" array as a map of field name to text. The URL is built from
 * MyApplication's server fields, and the reply string comes from ApiReader. A null reply shows a
 * retry toast on the Activity's UI thread. A reply whose api_status is not OK returns the empty
 * list without showing any message.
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

public class ApiGetStudentNoticeBoard {
	Activity mActivity;

	public ApiGetStudentNoticeBoard(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Compared case-insensitively, so "ok" also counts as success.
	 */
	String API_STATUS = "OK";

	/**
	 * Names of fields a notice row may hold; only keys the server actually sends appear in a row
	 * map.
	 */
	public static String KEY_ordered_by = "ordered_by";
	public static String KEY_notice_date2 = "notice_date2";
	public static String KEY_notice = "notice";
	public static String KEY_recipient_id = "recipient_id";
	public static String KEY_staff_id = "staff_id";
	public static String KEY_notice_id = "notice_id";

	/**
	 * Returns a fresh list per call; a JSONException from bad JSON, a missing api_status or a
	 * missing NoticeBoard array reaches the caller.
	 */
	public ArrayList<HashMap<String, String>> getStudentNoticeBorad(String SchoolCode, String sessionID)throws JSONException {

		ArrayList<HashMap<String, String>> listNoticeboard = new ArrayList<HashMap<String, String>>();

		String URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getStudentNoticeBoard.php?&school_code="+ Uri.encode(SchoolCode) +"&session_id="+Uri.encode(sessionID);
		Log.d("URL>>>>>>>", URL);

		String responce = new ApiReader().getjsonFromUrl(URL);
		if (responce != null) {

			JSONObject jsonObject = new JSONObject(responce);

			String api_status = jsonObject.getString("api_status");

			Log.d("status", api_status);

			if (api_status.equalsIgnoreCase(API_STATUS)) {

				// getJSONArray matches keys case-sensitively, so the reply must use exactly
				// "NoticeBoard".
				JSONArray dataaa = jsonObject.getJSONArray("NoticeBoard");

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

						// toString turns numbers into their digits and nested objects or arrays
						// into JSON text.
						attribute.put(key, value.toString());
					}
					listNoticeboard.add(attribute);
				}

			}

		} else {

			// runOnUiThread lets this method run on a background thread while the toast is still
			// shown on the UI thread.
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
		return listNoticeboard;
	}

	/**
	 * Logs a constant declaration for a key: "notice" logs public static String
	 * KEY_notice="notice";.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");
	}
}
