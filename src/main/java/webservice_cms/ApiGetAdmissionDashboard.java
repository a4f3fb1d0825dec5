/*
 * Loads the admission dashboard's student total for one session and school and stores it in the
 * static field AdmissionDashBoardActivity.TOTAL_STUDENT rather than returning it. Both parameters
 * are encoded into the query and the reply is read through ApiReader. Only an OK api_status
 * updates the field; otherwise a toast shows the remark or a connection message and the field
 * keeps its previous value.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.cms.AdmissionDashBoardActivity;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetAdmissionDashboard {

	String API_STATUS = "OK";
	Activity mActivity;

	public ApiGetAdmissionDashboard(Activity mActivity) {
		this.mActivity = mActivity;
	}


	public void getAdmissionDashboard(final String session_id,final String school_code)
			throws JSONException {


	
		// With session_id "a b" and school_code "x1" the query becomes
		// "getAdmissionDashboard.php?&session_id=a%20b&school_code=x1".
		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAdmissionDashboard.php?" + "&session_id="
				+ Uri.encode(session_id)+"&school_code="+Uri.encode(school_code);

		Log.d("URL>>>>>>>", url);

		ApiReader mApiReader = new ApiReader();
		String responce = mApiReader.getjsonFromUrl(url);
		if (responce != null) {

			JSONObject mainjsonobject = new JSONObject(responce);

			String status = mainjsonobject.getString("api_status");
			Log.d("status", status);
			// Read before the status check; a non-OK response may leave the dashboard object out.
			JSONObject dashboard=mainjsonobject.optJSONObject("dashboard");
			if (status.equalsIgnoreCase(API_STATUS)) {

		
				// A JSON value 340 comes back from getString as "340" and parses to 340.
				// Non-integer text throws NumberFormatException to the caller.
				AdmissionDashBoardActivity. TOTAL_STUDENT=Integer.parseInt(dashboard.getString("total_student"));

				

			} else {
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
		Log.i(">>>>>", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}

}
