/*
 * Loads a school's staff list with a GET request and turns each staff record in the JSON reply
 * into a map of field name to string value. getStaff encodes the school code into the query, reads
 * the body through ApiReader, and on an "OK" api_status walks the "staff" array. A non-OK status
 * shows the server's api_remark as a toast, and a missing reply shows a retry toast. Both toasts
 * are posted through the activity's UI thread. In those cases the returned list is empty.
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

public class ApiGetStaff {
	Activity mActivity;
	/**
	 * Success marker, matched against api_status without regard to case.
	 */
	String API_STATUS = "OK";

	/**
	 * The activity is used only to post toasts on its UI thread, so it must be non-null whenever a
	 * failure path runs.
	 */
	public ApiGetStaff(Activity mAcitivty) {
		this.mActivity = mAcitivty;
	}

	/**
	 * The KEY_ constants name the JSON fields a caller reads from each returned map. Each value is
	 * the server's field name unchanged, because rows copy keys as they arrive.
	 */
	public static String KEY_staff_id = "staff_id";
	public static String KEY_staff_name = "staff_name";
	public static String KEY_staff_dob = "staff_dob";
	public static String KEY_staff_gender = "staff_gender";
	public static String KEY_staff_phone = "staff_phone";
	public static String KEY_staff_email = "staff_email";
	public static String KEY_staff_address = "staff_address";
	public static String KEY_department_name = "department_name";
	public static String KEY_staff_role = "staff_role";
	public static String KEY_login_type = "login_type";
	public static String KEY_registration_date = "registration_date";
	public static String KEY_qualification = "qualification";
	public static String KEY_nationality = "nationality";
	public static String KEY_joining_date = "joining_date";
	public static String KEY_aadhar_no = "aadhar_no";
	public static String KEY_staff_religion = "staff_religion";
	public static String KEY_staff_image_path = "staff_image_path";

	public ArrayList<HashMap<String, String>> getStaff(String schoolCode)
			throws JSONException {

		ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<HashMap<String, String>>();





		// The school code is percent-encoded, so characters such as & or = stay inside the value.
		String URL = MyApplication.SERVER_NAME
				+ MyApplication.TARGET_DIR
				+ "getStaff.php?&school_code="
				+ Uri.encode(schoolCode);

		Log.d("URL>>>>>>>", URL);
		ApiReader apiReader = new ApiReader();
		// ApiReader hands back null when the request fails, which leads to the retry toast in the
		// else branch.
		String response = apiReader.getjsonFromUrl(URL);
		if (response != null) {
			JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                // getJSONArray throws JSONException if "staff" is absent or is not an array. An
                // empty array gives an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("staff");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();

                    Iterator<String> iter = obj.keys();
                    while (iter.hasNext()) {
                        String[] key = {iter.next()};
                        Object value = obj.get(key[0]);
                        // Keys in a JSONObject are unique, so each field lands once per map. The
                        // value is stored as its toString text.
                        map.put(key[0], value.toString());
                    }

                    resultArrayList.add(map);

                }
            }
            else{

                // Declared final so the Runnable below can read it. getString throws JSONException
                // if the remark is absent.
                final String api_remark = jsonObject.getString("api_remark");

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();

                    }
                });
            }

		} else {
			// The toast is posted to the UI thread rather than built here, so it can be shown even
			// when this method runs off the main thread.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mActivity,
							"Problem in Connecting  server. Please Retry",
							Toast.LENGTH_SHORT).show();

				}
			});
		}
		return resultArrayList;

	}

	/**
	 * Logs a ready-to-paste field declaration, e.g. key "staff_id" logs public static String
	 * KEY_staff_id="staff_id";.
	 */
	private void genetrateKeys(String key) {

		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
