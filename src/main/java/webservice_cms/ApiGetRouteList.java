/*
 * Loads the school's route list with a GET request to getRouteList.php carrying the URL-encoded
 * school_code. Unlike the POST lookups, the parameter travels in the query string through
 * ApiReader.getjsonFromUrl. Each element of the response's data array is flattened into a map of
 * string values keyed by the names in the public KEY_ constants. A null response or a non-OK
 * status gives a Toast and an empty list. Malformed or incomplete JSON throws JSONException.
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

public class ApiGetRouteList {
	String API_STATUS_OK = "OK";
	Activity mActivity;
	public static String KEY_route_id= "route_id";
	public static String KEY_route_name= "route_name";
	public static String KEY_start_from= "start_from";
	public static String KEY_pickup_points= "pickup_points";
	public static String Key_stat_pickup_time= "stat_pickup_time";
	public static String KEY_end_to= "end_to";
	public static String KEY_students= "students";
	public static String KEY_pickup_time= "pickup_time";
	public static String KEY_geolocation= "geolocation";
	public static String KEY_distance_from_school= "distance_from_school";
	public static String KEY_pickup_point_id= "pickup_point_id";
	public static String KEY_pickup_point_name="pickup_point_name";
	public static String KEY_route_distance= "route_distance";
	

	public ApiGetRouteList(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public ArrayList<HashMap<String, String>> getRouteList(String school_code) throws JSONException {
		ArrayList<HashMap<String, String>> arraylistData = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getRouteList.php?&school_code="+Uri.encode(school_code);
		String responce = "";

		network.ApiReader apiReader = new ApiReader();
		responce = apiReader.getjsonFromUrl(strUrl);
		Log.d("responce>>>>>",String.valueOf(responce));
		if (responce != null) {
			JSONObject object = new JSONObject(responce);
			String api_status = object.getString("api_status");
			// The match ignores case, so "OK" and "ok" both succeed; any other status goes to the
			// remark Toast.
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
						// Numbers and nested route data are stored as their toString text, so each
						// map holds only strings.
						map.put(key, value.toString());
						genetrateKeys(key);
					}
					arraylistData.add(map);
				}
			} else {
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
		// Logs each received field as a ready-made KEY_ declaration under the >>>>>Key tag; the
		// map is unaffected.
		Log.i(">>>>>Key", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
