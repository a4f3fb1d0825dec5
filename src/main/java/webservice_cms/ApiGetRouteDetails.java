/*
 * Fetches the details of one route by posting route_id to getRouteDetails.php. Each element of the
 * response's data array becomes a HashMap from field name to string value. Callers read those maps
 * with the public KEY_ constants, including pickup_points, students and vehicles_on_route. A null
 * response or a non-OK api_status posts a Toast through the stored Activity and returns an empty
 * list. Unparseable JSON, or a missing status, data or remark field, throws JSONException.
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

public class ApiGetRouteDetails {
	String API_STATUS_OK = "OK";
	Activity mActivity;
	public static String KEY_pickup_points = "pickup_points";
	public static String KEY_students = "students";
	public static String KEY_vehicles_on_route = "vehicles_on_route";
	public static String KEY_vehicle_image_url = "vehicle_image_url";
	public static String KEY_transport_info = "transport_info";
	/**
	 * The constant name and the JSON field name differ, so lookups use the string
	 * vehicle_on_pickup_point.
	 */
	public static String KEY_vehicles_on_pickup = "vehicle_on_pickup_point";

	public static String KEY_route_id = "route_id";
	public static String KEY_route_name = "route_name";
	public static String KEY_start_from = "start_from";
	public static String KEY_pickup_round_id = "pickup_round_id";
	public static String KEY_distance_from_school = "distance_from_school";
	public static String KEY_pickup_time = "pickup_time";

	public static String KEY_end_to = "end_to";
	public static String KEY_geolocation = "geolocation";

	public static String KEY_vehicle_id = "vehicle_id";
	public static String KEY_vehicle_name = "vehicle_name";

	public static String KEY_vehicle_type = "vehicle_type";

	public static String KEY_vehicle_number = "vehicle_number";

	public static String KEY_student_enrollment_no = "student_enrollment_no";

	public static String KEY_student_img_path = "student_img_path";

	public static String KEY_board_id = "board_id";

	public static String KEY_board_name = "board_name";

	public static String KEY_medium_id = "medium_id";

	public static String KEY_medium_name = "medium_name";

	public static String KEY_class_id = "class_id";

	public static String KEY_session_id = "session_id";
	public static String KEY_class_name = "class_name";

	public static String KEY_section_id = "section_id";

	public static String KEY_section_name = "section_name";

	public static String KEY_student_roll_no = "student_roll_no";

	public static String KEY_stu_name = "stu_name";

	public static String KEY_father_name = "father_name";

	public static String KEY_gender = "gender";

	public static String KEY_class = "class";

	public static String KEY_pickup_point_id = "pickup_point_id";

	/**
	 * This is spelled pickup_pont_name, unlike ApiGetRouteList.KEY_pickup_point_name, so maps from
	 * this response need this constant rather than that one.
	 */
	public static String KEY_pickup_pont_name = "pickup_pont_name";

	public static String KEY_route_distance = "route_distance";
	

	public ApiGetRouteDetails(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Only route_id is posted; no school or session code is sent. Returns one map per data element
	 * in array order, or an empty list on any failure that does not throw.
	 */
	public ArrayList<HashMap<String, String>> getRouteDetails(String route_id)
			throws JSONException {
		ArrayList<HashMap<String, String>> arraylistRouteDetail = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getRouteDetails.php?";
		String responce = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(KEY_route_id, route_id);

		network.ApiReaderWithPost apiReaderWithPost = new ApiReaderWithPost();
		responce = apiReaderWithPost.hitWebservice(strUrl, params);

		// Only a null result from hitWebservice counts as a connection failure. An empty string is
		// not null, so it reaches the JSONObject constructor and throws JSONException there.
		if (responce != null) {
			JSONObject object = new JSONObject(responce);
			String api_status = object.getString("api_status");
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
						// A nested array or object is stored as its JSON text through toString,
						// e.g. [{"pickup_point_id":"3"}] stays that exact string, so callers must
						// parse it again.
						map.put(key, value.toString());
						// Only logs a line shaped like a KEY_ declaration for each field seen; the
						// map is not changed.
						genetrateKeys(key);
					}
					arraylistRouteDetail.add(map);
				}
			} else {
				final String api_remark = object.getString("api_remark");

				// runOnUiThread lets this method run on a worker thread while the Toast still
				// appears on the UI thread.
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
		return arraylistRouteDetail;
	}

	private void genetrateKeys(String key) {
		Log.i("lll>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
