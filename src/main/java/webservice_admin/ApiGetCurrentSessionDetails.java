/*
 * Fetches the current session for one school with a GET request and stores the result in shared
 * static fields on MyApplication. Each session row becomes a map of field name to text, which is
 * appended to mDashBoardCurrentSession, and that row's total_student value is copied into
 * mTotalStudent. Callers read those fields after this method returns. mTotalStudent is not reset,
 * so it keeps its earlier value when no row arrives. Failures are reported only by toasts posted
 * to the UI thread.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the current session into MyApplication fields instead of returning it.
 */
public class ApiGetCurrentSessionDetails {
	
Activity mActivity=null;
	
	
	String	API_STATUS="OK";
	
	
	//KEYs
	public static String KEY_session_id="session_id";
	public static String KEY_session_name="session_name";
	
	
	
	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetCurrentSessionDetails(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	
	/**
	 * 
	 * @throws JSONException
	 */
	public void getCurrentSession(String school_code) throws JSONException {
		// The session list is cleared before the request, so it stays empty even when the
		// request fails.
		MyApplication.mDashBoardCurrentSession.clear();
		
		// Uri.encode keeps a space or '&' in school_code inside the one parameter.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getCurrentSessionDetails.php?&school_code="+Uri.encode(school_code);
		Log.d("URL>>>>>>>", url);
		String response=new ApiReader().getjsonFromUrl(url);
		
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			Log.d("status", api_status);
			if(api_status.equalsIgnoreCase(API_STATUS)){
				// Rows come from "current_session", not "data". If that array is missing,
				// JSONException is thrown after the clear, so the list is left empty.
				JSONArray dataArry=responseMainObject.getJSONArray("current_session");
				for (int i=0;i<dataArry.length();i++) {
					JSONObject dataObj=dataArry.getJSONObject(i);
					HashMap<String, String> fatchedFildes=new HashMap<String, String>();
					Iterator<String> keys_list=dataObj.keys();
					while(keys_list.hasNext()){
						String key=keys_list.next();
						Object value = null;
						try {
							value=dataObj.get(key);
						} catch (JSONException e) {}

						// A JSON null is stored as the text "null", and a number such as 5 as "5".
						fatchedFildes.put(key, value.toString());
					}
					// With several session rows, the last row's total_student wins. A row without
					// that field sets it to null.
					MyApplication.mTotalStudent=fatchedFildes.get("total_student");
					MyApplication.mDashBoardCurrentSession.add(fatchedFildes);
				}
				
				
			}else{
				// If "api_remark" is missing, JSONException is thrown instead of showing a toast.
				final String api_remark=responseMainObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
					}
				});
				return ;
			}
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	}
	
	/**
	 * For key "session_name" this logs public static String KEY_session_name="session_name";.
	 */
	private void genetrateKeys(String key){       Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
