/*
 * Sets the status of one module by sending module_id and status as encoded query parameters to the
 * module status endpoint. It returns true only when the reply's "api_status" is "OK" ignoring
 * case, and holds that result in the local staffPic_dir. A null reply posts a retry Toast on the
 * Activity's UI thread and returns false.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateModuleStatus {
	Activity mActivity;

	public ApiUpdateModuleStatus(Activity activity) {
		this.mActivity = activity;
	}

	String API_STATUS = "OK";

	public boolean updateModuleStatus(String module_id, String status)
			throws JSONException {
		// Holds the boolean result; it stays false unless the server answers OK.
		boolean staffPic_dir = false;

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "updateModuleStatus.php?" + "&module_id="
				+ Uri.encode(module_id) + "&status=" + Uri.encode(status);
		Log.d("URL>>>>>>>", url);

		ApiReader apiReader = new ApiReader();
		String stringBuilder = apiReader.getjsonFromUrl(url);
		if (stringBuilder != null) {
			JSONObject jsonObject = new JSONObject(stringBuilder);

			// Throws JSONException to the caller if the reply has no "api_status".
			String status1 = jsonObject.getString("api_status");

			Log.d("status", status1);

			if (status1.equalsIgnoreCase(API_STATUS)) {
				staffPic_dir = true;

			} else {

				staffPic_dir = false;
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

		return staffPic_dir;
	}

	/**
	 * Logs a KEY_ declaration for a key; unused here.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}
}
