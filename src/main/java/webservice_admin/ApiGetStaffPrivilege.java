/*
 * Fetches the privilege rows for one staff id from the staff privilege endpoint and returns each
 * element of the reply's "data" array as a map from field name to string value. The request URL
 * and the raw reply are logged, and the reply is parsed as JSON. Rows are collected only when
 * "api_status" is "OK" in any letter case. Any other status shows "api_remark" as a Toast through
 * the Activity's UI thread. A null reply returns an empty list without a message.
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

public class ApiGetStaffPrivilege {
	Activity mActivity;

	public ApiGetStaffPrivilege(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Key names for reading each returned map; the parser copies whatever keys the server sends,
	 * so a missing field is simply absent from the map.
	 */
	public static String KEY_module_id = "module_id";
	public static String KEY_module_name = "module_name";
	public static String KEY_icons_dir = "icons_dir";
	public static String KEY_module_icon = "module_icon";
	public static String KEY_package_name = "package_name";
	public static String KEY_grade_id = "grade_id";
	public static String KEY_module_type = "module_type";
	public static String KEY_status = "status";
	public static String KEY_module_activity = "module_activity";

	/**
	 * Success marker for "api_status", matched with equalsIgnoreCase.
	 */
	String API_STATUS_OK = "OK";

	public ArrayList<HashMap<String, String>> getStaffPrevileadge(
			final String staff_id) throws JSONException {
		ArrayList<HashMap<String, String>> alldata = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item;
		JSONArray jsonArray = null;

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getStaffPrivilege.php";
		Log.d("URL>>>>>>>", url);

		HashMap<String, String> postData = new HashMap<String, String>();
		
			postData.put("staff_id", staff_id);
		

		ApiReaderWithPost apiReader = new ApiReaderWithPost();
		String stringBuilder = apiReader.hitWebservice(url, postData);
		// String.valueOf turns a null reply into the text "null", so this log line does not throw.
		Log.d("responce>>>>>", String.valueOf(stringBuilder));
		if (stringBuilder != null) {
			JSONObject jsonObject = new JSONObject(stringBuilder);

			String status = jsonObject.getString("api_status");

			Log.d("status", status);

			if (status.equalsIgnoreCase(API_STATUS_OK)) {

				// getJSONArray throws JSONException when an OK reply has no "data" array; the
				// exception reaches the caller.
				jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jObj = jsonArray.getJSONObject(i);

					item = new HashMap<String, String>();

					Iterator<String> iter = jObj.keys();

					// Keys come from the row's own iterator, so each map holds exactly the fields
					// of that row.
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
				// Copied into a final local so the Runnable posted to the UI thread can read it.
				final String api_remark = jsonObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT)
								.show();
					}
				});
				
			}

		} 

		return alldata;
	}

	/**
	 * Logs a KEY_ declaration line for a key; not called here.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}
}
