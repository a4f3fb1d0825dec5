/*
 * Fetches the accessories products for one class and returns them as a list of string maps, one
 * per product. getProduct adds the encoded class id to the request URL, reads the JSON reply
 * through ApiReader, and on an OK api_status copies each field of each data element into a row. It
 * also logs a KEY_ declaration line for every field name it copies. The public KEY_ constants name
 * the fields that callers look up in those rows.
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

public class ApiGetAccessoriesProductOfClass {

	String API_STATUS = "OK";
	Activity mActivity;

	public ApiGetAccessoriesProductOfClass(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * class_id goes through Uri.encode, so "a b" becomes "a%20b" in the query. The method returns
	 * an empty list when there is no response or the status is not OK. Malformed JSON or a missing
	 * field throws JSONException.
	 */
	public ArrayList<HashMap<String, String>> getProduct(final String class_id) throws JSONException {
		ArrayList<HashMap<String, String>> api_responce = new ArrayList<HashMap<String, String>>();

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAccessoriesProductOfClass.php?" + "&class_id="
				+ Uri.encode(class_id);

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
						// Values are kept as text: a number 150 is stored as "150", and a nested
						// object or array is stored as its JSON text.
						row.put(key, value.toString());
						// Runs once per field of each row, so ten products with five fields each
						// log fifty lines.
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
		// For the key mrp this logs: public static String KEY_mrp="mrp";
		Log.i(">>>>>Key", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}

	/**
	 * Lookup keys for the rows from getProduct. Each value matches the server's field name because
	 * rows keep those names unchanged.
	 */
	public static String KEY_session_id="session_id";
	public static String KEY_product_name="product_name";
	public static String KEY_product_id="product_id";
	public static String KEY_category="category";
	public static String KEY_category_name="category_name";
	public static String KEY_vendor_id="vendor_id";
	public static String KEY_mrp="mrp";
	public static String KEY_sp="sp";
	public static String KEY_cp="cp";
	public static String KEY_quantity_recieved="quantity_recieved";
	public static String KEY_quantity_returned="quantity_returned";
	public static String KEY_quantity_sold_out="quantity_sold_out";
	public static String KEY_quantity_in_stock="quantity_in_stock";
	public static String KEY_paid_amount="paid_amount";
	public static String KEY_payable_amount="payable_amount";
	public static String KEY_in_stock="in_stock";
	public static String KEY_in_sell_stock="in_sell_stock";
	public static String KEY_status="status";
	public static String KEY_remark="remark";
	public static String KEY_stock_id="stock_id";
	public static String KEY_for_class="for_class";

}
