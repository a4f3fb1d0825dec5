/*
 * Fetches every accessories product and returns a list of string maps, one per element of the
 * reply's data array. getAllProduct requests a fixed URL through ApiReader, checks api_status, and
 * copies each field as text while logging a KEY_ declaration for it. The KEY_ constants name
 * fields that callers read from the rows.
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

public class ApiGetAllAccessoriesProduct {

	String API_STATUS = "OK";
	Activity mActivity;

	public ApiGetAllAccessoriesProduct(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Takes no filter, unlike getProduct in ApiGetAccessoriesProductOfClass. It returns an empty
	 * list on a missing response or a non-OK status, and throws JSONException on malformed JSON or
	 * a missing api_status or data field.
	 */
	public ArrayList<HashMap<String, String>> getAllProduct() throws JSONException {
		ArrayList<HashMap<String, String>> api_responce = new ArrayList<HashMap<String, String>>();

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAllAccessoriesProduct.php?";


		Log.d("url>>>>>", url);
		ApiReader mApiReader = new ApiReader();
		String responce = mApiReader.getjsonFromUrl(url);

		if (responce != null) {
			JSONObject all = new JSONObject(responce);
			String api_status = all.getString("api_status");
			if (api_status.equalsIgnoreCase(API_STATUS)) {
				JSONArray data = all.getJSONArray("data");

				for (int jd = 0; jd < data.length(); jd++) {

					JSONObject jsonsdata= data.getJSONObject(jd);

					HashMap<String, String> row = new HashMap<String, String>(); 

					for (Iterator<String> iter = jsonsdata.keys(); iter.hasNext();) {

						String key = iter.next();
						Object value = null;
						try {value = jsonsdata.get(key);} catch (JSONException e) {}
						// A JSON null is stored as the string "null", not as a Java null, so
						// callers must compare against that text.
						row.put(key, value.toString());
						// Logs one line per field per product, so the log grows with both the
						// product count and the field count.
						genetrateKeys(key);

					}

					api_responce.add(row);
				}

			} else {
				final String api_remark = all.getString("api_remark");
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

	/**
	 * Lookup keys for rows from getAllProduct; each matches the server's field name.
	 */
	public static String KEY_session_id="session_id";
	public static String KEY_product_name="product_name";
	public static String KEY_product_id="product_id";
	public static String KEY_category="category";
	public static String KEY_category_name="category_name";
	public static String KEY_in_stock="in_stock";
	public static String KEY_remark="remark";
	public static String KEY_for_class="for_class";

}
