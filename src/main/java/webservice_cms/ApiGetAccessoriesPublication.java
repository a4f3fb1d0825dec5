/*
 * Fetches the list of accessories publications and returns each one as a map from field name to
 * text value. getAccessoriesPublication requests a fixed URL with no parameters through ApiReader,
 * checks api_status, and walks the data array, logging a KEY_ line for each field. A non-OK status
 * shows the server's api_remark in a toast and a missing response shows a connection message. Both
 * of those cases return an empty list.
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

public class ApiGetAccessoriesPublication {

	String API_STATUS_OK = "OK";
	Activity mActivity;
	/**
	 * Row lookup keys; each value equals the JSON field name, since rows keep field names as they
	 * arrive.
	 */
	public static String KEY_publication_id = "publication_id";
	public static String KEY_publication_name = "publication_name";
	public static String KEY_description = "description";
	public static String KEY_address = "address";
	
	

	public ApiGetAccessoriesPublication(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * The list is created before the request, so callers get an empty list rather than null when
	 * nothing is parsed.
	 */
	public ArrayList<HashMap<String, String>> getAccessoriesPublication()
			throws JSONException {
		ArrayList<HashMap<String, String>> api_responce = new ArrayList<HashMap<String, String>>();

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAccessoriesPublication.php?";

		ApiReader mApiReader = new ApiReader();
		String responce = mApiReader.getjsonFromUrl(url);
		Log.d("responce>>>>>", String.valueOf(responce));
		if (responce != null) {
			JSONObject all = new JSONObject(responce);
			String api_status = all.getString("api_status");
			if (api_status.equalsIgnoreCase(API_STATUS_OK)) {
				JSONArray data = all.getJSONArray("data");

				for (int jd = 0; jd < data.length(); jd++) {

					JSONObject jsonsdata= data.getJSONObject(jd);

					HashMap<String, String> row = new HashMap<String, String>(); 

					for (Iterator<String> iter = jsonsdata.keys(); iter.hasNext();) {

						String key = iter.next();
						Object value = null;
						try {value = jsonsdata.get(key);} catch (JSONException e) {}
						// A nested object or array is stored as its JSON text, and a number such
						// as 7 as "7".
						row.put(key, value.toString());
						genetrateKeys(key);

					}

					api_responce.add(row);
				}

			} else {
				final String api_remark = all.getString("api_remark");
				// Posted to the UI thread because Toast must be shown from there, which lets the
				// fetch itself run on a worker thread.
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
					Toast.makeText(mActivity,
							"Problem in Connecting  server. Please Retry",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		return api_responce;
	}

	// Logs a constant declaration for the given JSON key.
	private void genetrateKeys(String key) {
		Log.i(">>>>>Key", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}

}
