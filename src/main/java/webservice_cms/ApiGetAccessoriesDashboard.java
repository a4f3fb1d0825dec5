/*
 * Loads the accessories dashboard counts and stores them in six static int fields of
 * AccessoriesActivity instead of returning them. getAccessoriesDashboard sends the session id as a
 * query parameter, reads the reply through ApiReader, and on an OK api_status copies each count
 * from the dashboard object. Callers read the counts from those fields after the call returns. A
 * non-OK status or no response leaves the fields unchanged and shows a toast.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.cms.AccessoriesActivity;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetAccessoriesDashboard {

	String API_STATUS = "OK";
	Activity mActivity;

	public ApiGetAccessoriesDashboard(Activity mActivity) {
		this.mActivity = mActivity;
	}


	public void getAccessoriesDashboard(final String session_id)
			throws JSONException {


		// Uri.encode escapes the session id, so "a b" is sent as "a%20b" and the URL ends in
		// "getAccessoriesDashBoard.php?&session_id=a%20b".
		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAccessoriesDashBoard.php?" + "&session_id="
				+ Uri.encode(session_id);

		Log.d("URL>>>>>>>", url);

		ApiReader mApiReader = new ApiReader();
		String responce = mApiReader.getjsonFromUrl(url);
		Log.d("responce>>>>>", String.valueOf(responce));
		if (responce != null) {

			JSONObject mainjsonobject = new JSONObject(responce);

			String status = mainjsonobject.getString("api_status");
			Log.d("status", status);
			// Read before the status check; a non-OK response may leave the dashboard object out.
			JSONObject dashboard=mainjsonobject.optJSONObject("dashboard");
			if (status.equalsIgnoreCase(API_STATUS)) {

		
				
				// getString turns a JSON number 12 into "12", which parseInt reads back as 12. A
				// value such as "12.5" throws NumberFormatException. The fields are set one after
				// another, so a failure on a later key leaves the earlier fields already updated.
				AccessoriesActivity.TOTAl_PRODUCT=Integer.parseInt(dashboard.getString("total_product"));
				AccessoriesActivity. TOTAL_CATEGORY=Integer.parseInt(dashboard.getString("total_category"));
				AccessoriesActivity. TOTAL_PUBLICATION=Integer.parseInt(dashboard.getString("total_publication"));
				AccessoriesActivity. TOTAL_VENDOR=Integer.parseInt(dashboard.getString("total_vendor"));
				AccessoriesActivity. TOTAL_STOCK=Integer.parseInt(dashboard.getString("total_stock"));
				AccessoriesActivity. OUT_OF_STOCK=Integer.parseInt(dashboard.getString("out_of_stock"));

				

			} else {
				// A reply without api_remark throws JSONException here, before any toast is
				// posted.
				final String remark = mainjsonobject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mActivity, remark, Toast.LENGTH_SHORT)
						.show();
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

	}

	// Logs a constant declaration for the given JSON key.
	private void genetrateKeys(String key) {
		// For the key total_stock this logs: public static String KEY_total_stock="total_stock";
		Log.i(">>>>>", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}

}
