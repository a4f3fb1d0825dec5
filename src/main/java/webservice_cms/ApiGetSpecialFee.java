/*
 * Fetches a school's special fees with a GET request and turns the JSON reply into a list of
 * string maps. getSpecialFee builds the URL, reads the body through ApiReader, checks api_status,
 * and copies each element of the "data" array into its own map keyed by the server's field names.
 * When no reply comes back it shows a retry toast on the UI thread. Every path returns the list,
 * which is empty unless the status matched.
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

public class ApiGetSpecialFee {

	Activity mActivity;
	/**
	 * Compared to api_status without regard to case, so "ok" or "Ok" also count as success.
	 */
	String API_STATUS = "OK";

	public ApiGetSpecialFee(Activity mAcitivty) {
		this.mActivity = mAcitivty;
	}

	/**
	 * Key for reading a row of the returned list. Rows keep the server's field names, so the key
	 * equals the JSON field name.
	 */
	public static String KEY_fee_id = "fee_id";

	public ArrayList<HashMap<String, String>> getSpecialFee(String schoolCode)
			throws JSONException {

		ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<HashMap<String, String>>();
		// Uri.encode percent-escapes the code, so a value holding & or a space cannot split or
		// break the query string.
		String URL = MyApplication.SERVER_NAME
				+ MyApplication.TARGET_DIR
				+ "getSpecialFee.php?&school_code="
				+ Uri.encode(schoolCode);

		Log.d("URL>>>>>>>", URL);
		ApiReader apiReader = new ApiReader();
		String response = apiReader.getjsonFromUrl(URL);
		if (response != null) {
			// Throws JSONException when the body is not a JSON object, and the throws clause
			// passes it on to the caller.
			JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if(status.equalsIgnoreCase(API_STATUS)){

                JSONArray jsonArray = jsonObject.getJSONArray("data");


                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();

                    Iterator<String> iter = obj.keys();
                    while (iter.hasNext()) {
                        String[] key = {iter.next()};
                        Object value = obj.get(key[0]);
                        // toString gives numbers as their text and nested objects or arrays as
                        // JSON text, so every map value is a String.
                        map.put(key[0], value.toString());

                        // Runs once per key of every row, so 4 rows of 3 fields log 12 lines.
                        genetrateKeys(key[0]);

                    }

                    resultArrayList.add(map);

                }

            }

            else{

                // getString throws JSONException if a failure reply has no api_remark.
                final String api_remark = jsonObject.getString("api_remark");

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }
		}
		else {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mActivity,
							"Problem in Connecting  server. Please Retry",
							Toast.LENGTH_SHORT).show();

				}
			});
		}
		return resultArrayList;

	}

	/**
	 * Logs the text of a Java field declaration for the key, e.g. "fee_id" logs public static
	 * String KEY_fee_id="fee_id";.
	 */
	private void genetrateKeys(String key) {

		Log.i(">>>>>", "public static String KEY_" + key + "=\"" + key + "\";");

	}

	

}
