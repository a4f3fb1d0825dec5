/*
 * Fetches the error entries for an app package and returns one string map for each element of the
 * reply's data array. It sends package_name to getErrorList.php under TARGET_DIR_CRM rather than
 * TARGET_DIR. Field declarations are logged as the records are read. A non-OK status shows
 * api_remark and a missing reply shows the connection toast; both then return the empty list.
 */
package webservice_admin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReaderWithPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetErrorList {
	
	Activity mActivity=null;
	String	API_STATUS_OK="OK";
	//KEYs
	public static String KEY_error_id="error_id";
	public static String KEY_error_title="error_title";
	public static String KEY_error_description="error_description";
	public static String KEY_error_img_dir="error_img_dir";
	public static String KEY_status="status";
	public static String KEY_date_added="date_added";
		
	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetErrorList(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	
	/**
	 * 
	 * @return errorList
	 * @throws JSONException
	 */
	public ArrayList<HashMap<String, String>> getErrorList(String package_name) throws JSONException {
		ArrayList<HashMap<String, String>> errorList=new ArrayList<HashMap<String, String>>();
		// TARGET_DIR_CRM replaces the TARGET_DIR prefix used by the other fetchers, so this
		// request goes to a different directory on the same server.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_CRM+"getErrorList.php";
		HashMap<String, String> postDataMap=new HashMap<String, String>();
		postDataMap.put("package_name", package_name);
		String response=new ApiReaderWithPost().hitWebservice(url, postDataMap);
		// String.valueOf logs the text "null" when no reply came back.
		Log.d("responce>>>>>", String.valueOf(response));
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			if(api_status.equalsIgnoreCase(API_STATUS_OK)){
				JSONArray dataArry=responseMainObject.getJSONArray("data");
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
						// Every value, ids and flags included, is kept as toString text, so
						// callers compare status values as strings.
						fatchedFildes.put(key, value.toString());
						genetrateKeys(key);
					}
					errorList.add(fatchedFildes);
				}
			}else{
				// This branch has no early return, but nothing runs after the if-else, so the
				// method still returns the empty list.
				final String api_remark=responseMainObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	
		return errorList;
	}

	/**
	 * The tag ">>>>>Key" keeps these lines separate in the log from the ">>>>>" lines written by
	 * the other fetchers.
	 */
	private void genetrateKeys(String key){       Log.i(">>>>>Key", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
