/*
 * Retrieves the master list of sections from getSectionMasterList.php, sending no school or
 * session identifiers. Each element of the response's data array becomes a HashMap of its fields
 * as strings, read with KEY_section_id, KEY_section_name and KEY_status. A null response or a
 * non-OK api_status shows a Toast on the UI thread and returns an empty list. Malformed JSON
 * throws JSONException.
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

public class ApiGetSectionMaster {
	String API_STATUS = "OK";
	Activity mActivity;
	public static String KEY_section_id = "section_id";
	public static String KEY_section_name= "section_name";
	public static String KEY_status= "status";
	

	public ApiGetSectionMaster(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Takes no arguments, and the URL has no query string at all.
	 */
	public ArrayList<HashMap<String, String>> getSectionMaster( ) throws JSONException {
		ArrayList<HashMap<String, String>> sectionMasterList = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getSectionMasterList.php";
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
						// Every field is kept as text, e.g. a numeric status of 1 becomes "1", so
						// callers must compare with strings.
						map.put(key, value.toString());
					}
					sectionMasterList.add(map);
				}
			} else {
				// getString throws JSONException if the remark is absent, and in that case no
				// Toast is shown.
				final String api_remark = object.getString("api_remark");

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						 Toast.makeText(mActivity, api_remark,
						 Toast.LENGTH_SHORT).show();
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
		return sectionMasterList;
	}

	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
