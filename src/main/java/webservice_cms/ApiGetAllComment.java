/*
 * Fetches one page of comments for a session and school and returns them as string maps, one per
 * element of the reply's comment array. getComment encodes session_id, limit, offset and
 * school_code into the query, reads the reply through ApiReader and, on an OK api_status, copies
 * each field as text. Unlike the other fetchers, a non-OK status posts no visible message and
 * simply returns the empty list.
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

public class ApiGetAllComment {
	String API_STATUS = "OK";
	Activity mActivity;
	


    public ApiGetAllComment(Activity mActivity)
    {
           this.mActivity=mActivity;
    }
    
	/**
	 * limit and offset are sent as given apart from encoding, so limit "20" and offset "40" add
	 * "&limit=20&offset=40" to the query; which comments they select is decided by the server.
	 */
	public ArrayList<HashMap<String, String>> getComment(final String session_id , final String limit,final String offset,final String school_code)
			throws JSONException {

		
		ArrayList<HashMap<String, String>>api_responce=new ArrayList<HashMap<String, String>>();

		String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR
				+ "getAllComments.php?"+ "&session_id="
				+ Uri.encode(session_id)+"&limit="
			     + Uri.encode(limit)+ "&offset="
					+ Uri.encode(offset)+"&school_code="+Uri.encode(school_code);

		Log.d("URL>>>>>>>", url);

		ApiReader mApiReader = new ApiReader();
		String responce = mApiReader.getjsonFromUrl(url);
		if (responce != null) {

			JSONObject mainjsonobject = new JSONObject(responce);

			String status = mainjsonobject.getString("api_status");
			Log.d("status", status);
			if (status.equalsIgnoreCase(API_STATUS)) {

				
				// The array is read from "comment", not "data" as in the other fetchers. A missing
				// key throws JSONException.
				JSONArray comment = mainjsonobject.getJSONArray("comment");

				for (int jd = 0; jd < comment.length(); jd++) {

					JSONObject jsonsdata= comment.getJSONObject(jd);

					HashMap<String, String> row = new HashMap<String, String>(); 

					for (Iterator<String> iter = jsonsdata.keys(); iter.hasNext();) {

						String key = iter.next();
						Object value = null;
						try {value = jsonsdata.get(key);} catch (JSONException e) {}
						row.put(key, value.toString());
						genetrateKeys(key);

					}

					api_responce.add(row);
				}

				

			} else {
				// The remark is read only to require that it exists: a reply without api_remark
				// throws JSONException. The runnable posted below does nothing, so no toast
				// appears.
				mainjsonobject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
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
		// For the key sender_name this logs: public static String KEY_sender_name="sender_name";
		Log.i(">>>>>", "public static String KEY_" + key + "=" + "\""
				+ key + "\";");
	}
	
	/**
	 * Lookup keys for comment rows. Replies and parent links arrive as ordinary text fields such
	 * as reply and parent_comment_id.
	 */
	public static String KEY_session_id="session_id";
	public static String KEY_comment="comment";
	public static String KEY_comment_id="comment_id";
	public static String KEY_comment_type="comment_type";
	public static String KEY_staff_image_path="staff_image_path";
	public static String KEY_reply="reply";
	public static String KEY_parent_comment_id="parent_comment_id";
	public static String KEY_date_added="date_added";
	public static String KEY_sender_name="sender_name";
	public static String KEY_sender_id="sender_id";
	public static String KEY_comment_for="comment_for";
	
}
