/*
 * Fetches one student's transport details for a session and school by GET and returns each element
 * of the reply's "data" array as a map of field name to text. The three arguments are URL-encoded
 * into the query string, and ApiReader supplies the reply. Each key read is also logged as a Java
 * constant declaration. A null reply shows a retry toast on the Activity's UI thread. When the
 * reply is null or not OK, the caller gets an empty list.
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

public class ApiGetStudentTransportDetails {
	Activity mActivity;

	public ApiGetStudentTransportDetails(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Compared case-insensitively against the reply's api_status.
	 */
	String API_STATUS = "OK";

	/**
	 * Field names a transport row may hold; values such as transport_fee or geolocation arrive as
	 * text, so callers parse them themselves.
	 */
	public static String KEY_vehicle_type = "vehicle_type";
	public static String KEY_vehicle_name = "vehicle_name";
	public static String KEY_route_id = "route_id";
	public static String KEY_vehicle_number = "vehicle_number";
	public static String KEY_pickup_time = "pickup_time";
	public static String KEY_vehicle_id = "vehicle_id";
	public static String KEY_distance_from_school = "distance_from_school";
	public static String KEY_pickup_point_id = "pickup_point_id";
	public static String KEY_route_name = "route_name";
	public static String KEY_pickup_round_id = "pickup_round_id";
	public static String KEY_pickup_pont_name = "pickup_pont_name";
	public static String KEY_vehicle_image_url = "vehicle_image_url";
	public static String KEY_transport_fee = "transport_fee";
	public static String KEY_geolocation = "geolocation";

	/**
	 * Returns a fresh list; a JSONException from bad JSON or from a missing api_status or data
	 * field reaches the caller.
	 */
	public ArrayList<HashMap<String, String>> 
	getStudentTransportDetails(String student_id,String session_id,String school_code)
					throws JSONException {
        ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
        
 // Each argument is passed through Uri.encode, so a student_id of "A 12" is sent as "A%2012".
 String URLDIR = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + 
                 "getStudentTransportDetails.php?&student_id="
				+Uri.encode(student_id)+"&session_id="+Uri.encode(session_id)+"&school_code="+Uri.encode(school_code);
		
		
		Log.d("URL>>>>>>>", URLDIR);
		String responce = new ApiReader().getjsonFromUrl(URLDIR);
		if (responce != null) {

			JSONObject jsonObject = new JSONObject(responce);

			String api_status = jsonObject.getString("api_status");

			Log.d("status", api_status);

			if (api_status.equalsIgnoreCase(API_STATUS)) {

				JSONArray dataaa = jsonObject.getJSONArray("data");

				// An empty "data" array yields an empty list with no message.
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

						// toString stores numbers as their digits and JSON null as "null".
						attribute.put(key, value.toString());
						// Runs once per key per row, so the log grows with the number of rows
						// returned.
						genetrateKeys(key);
					}
					list.add(attribute);
				}

			} else {

				// getString throws when api_remark is absent, so a non-OK reply without a remark
				// surfaces as a JSONException.
				jsonObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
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
	 * Logs a declaration like public static String KEY_route_id="route_id"; for the key
	 * "route_id".
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");
	}

}
