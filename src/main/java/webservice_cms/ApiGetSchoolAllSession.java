/*
 * Lists a school's sessions by calling getSchoolAllSession.php with the URL-encoded school_code.
 * Each data element becomes a map of string values such as session_id, session_name, start_date
 * and end_date. Only a null response triggers a Toast. A non-OK api_status returns an empty list
 * silently, without reading api_remark.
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

public class ApiGetSchoolAllSession {
	String API_STATUS = "OK";
	Activity mActivity;
	public static String KEY_session_id= "session_id";
	public static String KEY_session_name= "session_name";
	public static String KEY_start_date= "start_date";
	public static String KEY_end_date= "end_date";
	
	public ApiGetSchoolAllSession(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Returns sessions in the order of the data array. Bad JSON, or a missing api_status or data
	 * field, throws JSONException to the caller.
	 */
	public ArrayList<HashMap<String, String>> getSchoolAllSession(String school_code) throws JSONException {
		ArrayList<HashMap<String, String>> sessionList = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getSchoolAllSession.php?&school_code="+Uri.encode(school_code);
		String responce = "";
		Log.d("URL>>>>>>>",strUrl);
		network.ApiReader apiReader = new ApiReader();
		responce = apiReader.getjsonFromUrl(strUrl);
		if (responce != null) {
			JSONObject object = new JSONObject(responce);
			String api_status = object.getString("api_status");
			Log.d("status",api_status);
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
						// Dates are kept as whatever text the server sends; start_date and
						// end_date are neither parsed nor validated here.
						map.put(key, value.toString());
					}
					sessionList.add(map);
				}
			} 
		} else {

			// runOnUiThread posts the Toast to the UI thread, so this method can run on a
			// background thread.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity,
							"Problem in Connecting " + " server. Please Retry",
							Toast.LENGTH_SHORT).show();
				}
			});

		}
		return sessionList;
	}

	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
