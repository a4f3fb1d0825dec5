/*
 * Fetches the accessories category list from the server and turns it into a list of string maps,
 * one per category. getAccessoriesCategory builds the request URL from MyApplication's server and
 * directory settings, reads the JSON text through ApiReader, and checks api_status before it reads
 * the data array. A non-OK status or no response at all shows a toast on the activity's UI thread
 * and returns an empty list.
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

public class ApiGetAccessoriesCategory {

	String API_STATUS_OK = "OK";
	Activity mActivity;
	/**
	 * Lookup keys for the rows returned by getAccessoriesCategory; each value equals the JSON
	 * field name, since rows keep the server's field names as they arrive.
	 */
	public static String KEY_category_id = "category_id";
	public static String KEY_category_name = "category_name";


	public ApiGetAccessoriesCategory(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Returns an empty list, not null, on every path that ends without an exception. Malformed
	 * JSON or a missing api_status or data field throws JSONException to the caller.
	 */
	public ArrayList<HashMap<String, String>> getAccessoriesCategory()
			throws JSONException {
		ArrayList<HashMap<String, String>> api_responce = new ArrayList<HashMap<String, String>>();

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAccessoriesCategory.php?";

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
						// Each value is stored as its text form, so a number 3 becomes "3" and a
						// JSON null becomes "null". HashMap does not keep the server's field
						// order.
						row.put(key, value.toString());

					}

					api_responce.add(row);
				}

			} else {
				final String api_remark = all.getString("api_remark");
				// The toast is posted to the UI thread so that this method can be called from a
				// worker thread.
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
		// For the key category_id this logs: public static String KEY_category_id="category_id";
		Log.i(">>>>>Key", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}

}
