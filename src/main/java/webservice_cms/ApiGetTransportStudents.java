/*
 * Posts a session id and school code to the transport-students endpoint and returns each element
 * of the reply's "data" array as a map of field name to text. The parameters go to
 * ApiReaderWithPost as a map. The reply is parsed, its api_status is checked case-insensitively,
 * and every key of every row is logged as a Java constant declaration. A field whose value is a
 * nested object or array is stored as its JSON text, so a caller needing its inner fields must
 * parse it again. Non-OK and null replies show toasts on the Activity's UI thread, and an empty
 * list is returned.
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

public class ApiGetTransportStudents {

	/**
	 * Compared with equalsIgnoreCase, so any casing of "OK" passes.
	 */
	String API_STATUS_OK = "OK";
	/**
	 * Needed only for runOnUiThread and as the toast context.
	 */
	Activity mActivity;

	public ApiGetTransportStudents(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Covers transport fields, student fields, student_info and transport_info; only the top-level
	 * keys of a row are put in the map, so a name the server nests inside another field is found
	 * only after parsing that field's text.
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
	public static String KEY_student_img_path = "student_img_path";
	public static String KEY_class_name = "class_name";
	public static String KEY_student_enrollment_no = "student_enrollment_no";
	public static String KEY_board_id = "board_id";
	public static String KEY_class_id = "class_id";
	public static String KEY_gender = "gender";
	public static String KEY_stu_name = "stu_name";
	public static String KEY_section_name = "section_name";
	public static String KEY_medium_name = "medium_name";
	public static String KEY_board_name = "board_name";
	public static String KEY_class = "class";
	public static String KEY_father_name = "father_name";
	public static String KEY_medium_id = "medium_id";
	public static String KEY_student_roll_no = "student_roll_no";
	public static String KEY_section_id = "section_id";
	public static String KEY_session_id = "session_id";
	public static String KEY_student_info = "student_info";
	public static String KEY_transport_info = "transport_info";

	/**
	 * Returns a fresh list per call; a JSONException from bad JSON or from a missing api_status or
	 * data field propagates to the caller.
	 */
	public ArrayList<HashMap<String, String>> getTransportStudent(
			String sessionId, String SchoolCode) throws JSONException {

		ArrayList<HashMap<String, String>> TransportStudentList = new ArrayList<HashMap<String, String>>();

		// The URL ends in "?" but carries no query; both values travel in the parameter map.
		String URLDIR = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getTransportStudent.php?";

		 // The endpoint receives these under the names session_id and school_code, with the values
		 // passed as given.
		 HashMap<String,String> param=new HashMap<String,String>();
		 param.put("session_id", sessionId);
		 param.put("school_code", SchoolCode);
		 
		 // A null result is treated below as a connection failure.
		 String response =new ApiReaderWithPost().hitWebservice(URLDIR, param);

		// Both a non-null reply that is not OK and a null reply end with an empty list.
		if (response != null) {
			JSONObject responseObject = new JSONObject(response);
			String api_status = responseObject.getString("api_status");
			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {

				// An empty "data" array gives an empty list with no message.
				JSONArray jSONArray = responseObject.getJSONArray("data");
				for (int i = 0; i < jSONArray.length(); i++) {
					JSONObject jsonObject = jSONArray.getJSONObject(i);
					HashMap<String, String> Dataattribute = new HashMap<String, String>();
					Iterator<?> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						Object value = null;
						try {
							value = jsonObject.get(key);
						} catch (JSONException e) {

						}
						// A nested value such as {"a":1} is stored as the text {"a":1}; a JSON
						// null is stored as "null".
						Dataattribute.put(key, value.toString());
						// Logs once per key per row, so the log grows with the number of students.
						genetrateKeys(key);
					}
					TransportStudentList.add(Dataattribute);
				}

			} else {

				// A non-OK reply must include api_remark, or getString throws before any toast.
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

			// runOnUiThread shows the toast on the UI thread even when this method runs on a
			// worker thread.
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
		return TransportStudentList;
	}

	/**
	 * Logs a declaration such as public static String KEY_route_name="route_name";.
	 */
	private void genetrateKeys(String key) {
		Log.i("lll>", "public static String KEY_" + key + "=\"" + key + "\";");
	}
}
