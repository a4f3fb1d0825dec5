/*
 * Fetches all time slots by GET with no arguments and returns each element of the reply's "data"
 * array as a map of field name to text. The URL depends only on MyApplication's server fields,
 * ApiReader supplies the reply, and each key read is logged as a Java constant declaration. A
 * non-OK reply shows api_remark, and a null reply shows a retry toast, both on the Activity's UI
 * thread; the list then stays empty.
 */
package webservice_cms;

import android.app.Activity;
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

public class ApiGetTimeSlot {

	/**
	 * Compared case-insensitively with the reply's api_status.
	 */
	String API_STATUS_OK = "OK";
	/**
	 * Needed for runOnUiThread and as the toast context on error paths.
	 */
	Activity mActivity;

	public ApiGetTimeSlot(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Field names a time-slot row may hold; numeric fields arrive as text, so a period_duration of
	 * 45 is stored as "45" and must be parsed by the reader.
	 */
	public static String KEY_prayer_time = "prayer_time";
	public static String KEY_school_start_time = "school_start_time";
	public static String KEY_period_duration = "period_duration";
	public static String KEY_time_slot_id = "time_slot_id";
	public static String KEY_period_start = "period_start";
	public static String KEY_period_before_lunch = "period_before_lunch";
	public static String KEY_period_after_lunch = "period_after_lunch";
	public static String KEY_time_slot_name = "time_slot_name";
	public static String KEY_number_of_period = "number_of_period";
	
	

	/**
	 * Returns a new list each call; a JSONException from bad JSON or from a missing api_status or
	 * data field goes to the caller.
	 */
	public ArrayList<HashMap<String, String>> 
	 getTimeSlot() throws JSONException {
         ArrayList<HashMap<String, String>> TimeSlotList = new ArrayList<HashMap<String, String>>();
		
		// No query parameters follow the "?", so every call requests the same URL.
		String URLDIR = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getTimeSlot.php?";

		String response = new ApiReader().getjsonFromUrl(URLDIR);

		// String.valueOf logs a null reply as "null" instead of throwing.
		Log.d("responce>>>>>", String.valueOf(response));

		if (response != null) {
			JSONObject responseObject = new JSONObject(response);

			String api_status = responseObject.getString("api_status");

			// Any casing of "OK" is treated as success.
			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {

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
						// toString stores nested objects or arrays as JSON text.
						Dataattribute.put(key, value.toString());
						// Logs once per key per row.
						genetrateKeys(key);
					}
					TimeSlotList.add(Dataattribute);
				}

			} else {

				// getString throws when api_remark is missing, so the toast is never reached in
				// that case.
				final String api_remark = responseObject
						.getString("api_remark");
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
		return TimeSlotList;
	}

	/**
	 * Logs a declaration such as public static String KEY_period_start="period_start";.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>Key", "public static String KEY_" + key + "=\"" + key + "\";");
	}
}
