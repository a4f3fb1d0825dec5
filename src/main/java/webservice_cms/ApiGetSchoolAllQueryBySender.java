/*
 * Retrieves one page of the queries a sender has submitted for a session, using a GET to
 * getSchoolAllQueryBySender.php. The request carries sender_id, session_id, limit, offset and
 * school_code, each URL-encoded. Each element of the response's data array becomes a HashMap of
 * string values keyed by the KEY_ field names. A null response shows a connection Toast. A non-OK
 * status shows nothing, so the caller simply receives an empty list.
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

public class ApiGetSchoolAllQueryBySender {
	String API_STATUS = "OK";
	Activity mActivity;
	public static String KEY_sender_id = "sender_id";
	public static String KEY_session_id= "session_id";
	public static String KEY_query_id= "query_id";
	public static String KEY_query_type= "query_type";
	public static String KEY_query= "query";
	public static String KEY_query_to= "query_to";
	public static String KEY_date_added= "date_added";
	

	public ApiGetSchoolAllQueryBySender(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * limit and offset are passed as given, only URL-encoded. Nothing here checks that they are
	 * numbers.
	 */
	public ArrayList<HashMap<String, String>> getQueryBySender(String sender_id,String session_id,String limit,String offset,String school_code) throws JSONException {
		ArrayList<HashMap<String, String>> queryToSchoolList = new ArrayList<HashMap<String, String>>();
		String strUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getSchoolAllQueryBySender.php?&sender_id="+Uri.encode(sender_id)+ "&session_id="+Uri.encode(session_id)+"&limit="+Uri.encode(limit)+"&offset="+Uri.encode(offset) +"&school_code=" +Uri.encode(school_code);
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
							// Something went wrong!
						}
						// Values are stored through toString, so numbers and nested JSON become
						// their text forms.
						map.put(key, value.toString());
						genetrateKeys(key);
					}
					queryToSchoolList.add(map);
				}
			} else {
				// getString throws JSONException when api_remark is absent, so a non-OK response
				// must still carry that field for this method to return normally.
				object.getString("api_remark");

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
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
		return queryToSchoolList;
	}

	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

}
