/*
 * Updates one fee entry for a class and session by sending the fee values, applicable month, mode
 * id and school code as encoded query parameters to the class fee endpoint. The reply is logged
 * and parsed, and the method returns true only when "api_status" equals "OK" ignoring case. A null
 * reply posts a connection Toast through the Activity and returns false. A non-OK status returns
 * false silently.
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

public class ApiUpdateClassFee {
	Activity mActivity;

	public ApiUpdateClassFee(Activity activity) {
		this.mActivity = activity;
	}

	String API_STATUS_OK = "OK";

	public boolean updateClassFee(String session_id, String class_id,
			String fee_id, String fee_value,
			String fee_value_for_existing_student, String applicable_month,
			String mode_id,String school_code) throws JSONException {
		boolean status = false;

		// fee_value and fee_value_for_existing_student are encoded and sent as separate
		// parameters; for example "1,500" is sent as "1%2C500".
		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "updateClassFee.php?" + "&session_id="
				+ Uri.encode(session_id) + "&class_id=" + Uri.encode(class_id)
				+ "&fee_id=" + Uri.encode(fee_id) + "&fee_value="
				+ Uri.encode(fee_value)
				+ "&fee_value_for_existing_student="
				+ Uri.encode(fee_value_for_existing_student)
				+ "&applicable_month=" + Uri.encode(applicable_month)

				+ "&mode_id=" + Uri.encode(mode_id)+ "&school_code=" + Uri.encode(school_code);
		Log.d("URL>>>>>>>", url);

		ApiReader apiReader = new ApiReader();
		String stringBuilder = apiReader.getjsonFromUrl(url);

		// String.valueOf keeps this log call from throwing when the reply is null.
		Log.d("responce2>>>>>", String.valueOf(stringBuilder));

		if (stringBuilder != null) {
			JSONObject jsonObject = new JSONObject(stringBuilder);
			// A reply without "api_status" throws JSONException to the caller instead of returning
			// false.
			String status1 = jsonObject.getString("api_status");
			Log.d("status", status1);
			if (status1.equalsIgnoreCase(API_STATUS_OK)) {
				status = true;
			} else {

				status = false;
			}
		}

		else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in connecting server ",
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		return status;
	}

}
