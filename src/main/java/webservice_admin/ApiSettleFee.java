/*
 * Sends a fee settlement for one student as nine encoded query parameters on a URL read through
 * ApiReader, and reports whether the server answered with "api_status" "OK". Each value passes
 * through Uri.encode before it is appended, so spaces or ampersands in remark or fee_details
 * cannot split the query. A null reply shows a retry Toast on the Activity's UI thread and returns
 * false. Any non-OK status returns false without a message.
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

public class ApiSettleFee {
	Activity mActivity;

	public ApiSettleFee(Activity activity) {
		this.mActivity = activity;
	}

	String API_STATUS = "OK";

	public boolean settleFee(String student_id, String class_id,
			String section_id, String session_id, String staff_id,
			String fee_details, String remark, String amount, String school_code)
			throws JSONException {
		// Starts false; only an OK status sets it true.
		boolean status = false;

		// Example: a remark of "paid cash" is appended as "remark=paid%20cash", and an amount of
		// "1,500" as "amount=1%2C500".
		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "SettleFee.php?" + "&student_id="
				+ Uri.encode(student_id) + "&class_id=" + Uri.encode(class_id)
				+ "&section_id=" + Uri.encode(section_id) + "&session_id="
				+ Uri.encode(session_id) + "&staff_id=" + Uri.encode(staff_id)
				+ "&fee_details=" + Uri.encode(fee_details) + "&remark="
				+ Uri.encode(remark) + "&amount=" + Uri.encode(amount)
				+ "&school_code=" + Uri.encode(school_code);
		Log.d("URL>>>>>>>", url);

		ApiReader apiReader = new ApiReader();
		String stringBuilder = apiReader.getjsonFromUrl(url);
		if (stringBuilder != null) {
			JSONObject jsonObject = new JSONObject(stringBuilder);

			// A reply without "api_status" throws JSONException to the caller instead of returning
			// false.
			String status1 = jsonObject.getString("api_status");

			Log.d("status", status1);

			if (status1.equalsIgnoreCase(API_STATUS)) {
				status=true;
			}else{
				status=false;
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
			status=false;
		}

		return status;
	}

	/**
	 * Logs a KEY_ declaration for a key; not called in this class.
	 */
	private void genetrateKeys(String key) {
		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}
}
