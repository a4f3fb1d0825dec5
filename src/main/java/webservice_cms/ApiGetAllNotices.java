/*
 * Fetches all notices for a school and session and returns one string map per element of the data
 * array. getStudentAllNotice encodes school_code and then session_id into the query, reads the
 * reply through ApiReader, and on an OK api_status copies each field's value as text. A non-OK
 * status shows api_remark in a toast and a missing response shows a connection message; both end
 * with the empty list.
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

public class ApiGetAllNotices {
	Activity mActivity;
	String API_STATUS_OK = "OK";

	public ApiGetAllNotices(Activity mActivity)
	{
		this.mActivity=mActivity;
	}

	/**
	 * Takes school_code first, whereas getAdmissionDashboard takes session_id first. Swapping the
	 * arguments would send each value under the other's query name.
	 */
	public ArrayList<HashMap<String, String>> getStudentAllNotice(final String school_code,final String session_id)
			throws JSONException {
		ArrayList<HashMap<String, String>> api_responce = new ArrayList<HashMap<String, String>>();

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getStudentAllNotice.php?"+"&school_code="
				+ Uri.encode(school_code)+"&session_id="
				+ Uri.encode(session_id);

		ApiReader mApiReader = new ApiReader();
		String responce = mApiReader.getjsonFromUrl(url);
		Log.d("responce>>>>>", String.valueOf(responce));
		if (responce != null) {
			JSONObject all = new JSONObject(responce);
			String api_status = all.getString("api_status");
			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {
				JSONArray data = all.getJSONArray("data");

				for (int jd = 0; jd < data.length(); jd++) {

					JSONObject jsonsdata= data.getJSONObject(jd);

					HashMap<String, String> row = new HashMap<String, String>(); 

					for (Iterator<String> iter = jsonsdata.keys(); iter.hasNext();) {

						String key = iter.next();
						Object value = null;
						try {value = jsonsdata.get(key);} catch (JSONException e) {}
						// Field names are not logged here, unlike the product fetchers. A
						// recipient_count of 12 is stored as "12".
						row.put(key, value.toString());

					}

					api_responce.add(row);
				}

			} else {
				final String api_remark = all.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		} else {
			// Reached when ApiReader returns null. The toast is posted to the UI thread and the
			// empty list is returned.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mActivity,
							"Problem in Connecting  server. Please Retry",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		return api_responce;
	}

	// Logs a constant declaration for the given JSON key.
	private void genetrateKeys(String key) {
		Log.i(">>>>>Key", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}
	/**
	 * Lookup keys for notice rows; each matches the server's field name as stored by
	 * getStudentAllNotice.
	 */
	public static String KEY_notice_id="notice_id";
	public static String KEY_notice="notice";
	public static String KEY_staff_id="staff_id";
	public static String KEY_date_added="date_added";
	public static String KEY_recipient_count="recipient_count";
	public static String KEY_recipient_id="recipient_id";
	public static String KEY_status="status";
	public static String KEY_ordered_by="ordered_by";

}
