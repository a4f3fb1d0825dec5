/*
 * Fetches a school's profile with a GET to getSchoolProfile.php carrying the URL-encoded
 * school_code. It returns the response's data array as a list of HashMaps, one per element, with
 * each value converted to a string. Callers read fields such as school_name, school_logo_path or
 * the contact numbers through the public KEY_ constants. A null response or a non-OK api_status
 * shows a Toast through the stored Activity and yields an empty list. Invalid JSON, or a missing
 * api_status, data or api_remark field, throws JSONException.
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

public class ApiGetSchoolProfile {
	String API_STATUS = "OK";
	Activity mActivity;
	public static String KEY_school_code= "school_code";
	public static String KEY_status= "status";
	public static String KEY_school_name= "school_name";
	public static String KEY_school_address= "school_address";
	public static String KEY_school_estb_year= "school_estb_year";
	public static String KEY_school_tag_line= "school_tag_line";
	/**
	 * Spelled officail in both name and value, and map lookups must use exactly this string; the
	 * same holds for KEY_scanned_sing_principle below.
	 */
	public static String KEY_officail_email= "officail_email";
	public static String KEY_website= "website";
	public static String KEY_school_logo_path= "school_logo_path";
	public static String KEY_officail_contact_no1= "officail_contact_no1";
	public static String KEY_officail_contact_no2= "officail_contact_no2";
	public static String KEY_scanned_sing_principle= "scanned_sing_principle";
	public static String KEY_scanned_sign_clerk= "scanned_sign_clerk";
	public static String KEY_school_reg_no= "school_reg_no";
	public static String KEY_country= "country";
	public static String KEY_state= "state";
	public static String KEY_date_added= "date_added";
	

	public ApiGetSchoolProfile(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Returns a list even for a single profile. An OK response with several data elements gives
	 * several maps in array order.
	 */
	public ArrayList<HashMap<String, String>> getSchoolProfile(String school_code) throws JSONException {
		ArrayList<HashMap<String, String>> schoolProfile = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getSchoolProfile.php?&school_code="+Uri.encode(school_code);
		String responce = "";
		Log.d("URL>>>>>>>",strUrl);
		network.ApiReader apiReader = new ApiReader();
		responce = apiReader.getjsonFromUrl(strUrl);
		if (responce != null) {
			JSONObject object = new JSONObject(responce);
			String api_status = object.getString("api_status");
			if (api_status.equalsIgnoreCase(API_STATUS)) {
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
							
						}
						// Numeric fields and JSON null both become strings here: a number becomes
						// its decimal text and null becomes "null".
						map.put(key, value.toString());
						genetrateKeys(key);
					}
					schoolProfile.add(map);
				}
			} else {
				// Captured as final for the Runnable; the server's remark is shown to the user
				// unchanged.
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
					Toast.makeText(mActivity,
							"Problem in Connecting " + " server. Please Retry",
							Toast.LENGTH_SHORT).show();
				}
			});

		}
		return schoolProfile;
	}

	/**
	 * Logs a KEY_ declaration string for every field received; nothing is returned or stored.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
