/*
 * Fetches the master list of classes from getClassMaster.php and returns one string map for each
 * element of the reply's data array. getClassMaster parses the reply on the calling thread and
 * posts any error toast to the stored Activity's UI thread. Both a missing reply and a non-OK
 * status give an empty list.
 */
package webservice_admin;

import android.app.Activity;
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

public class ApiGetClassMaster {
	
Activity mActivity=null;
	
	
	String	API_STATUS="OK";
	
	

	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetClassMaster(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	
	/**
	 * 
	 * @return userList
	 * @throws JSONException
	 */
	public ArrayList<HashMap<String, String>> getClassMaster()
			throws JSONException {
		ArrayList<HashMap<String, String>> userList=new ArrayList<HashMap<String, String>>();
		
		
		// The URL has no parameters, so the request does not depend on any argument or on the
		// stored Activity.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getClassMaster.php";
		Log.d("URL>>>>>>>", url);
		String response=new ApiReader().getjsonFromUrl(url);
		
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			Log.d("status", api_status);
			if(api_status.equalsIgnoreCase(API_STATUS)){
				JSONArray dataArry=responseMainObject.getJSONArray("data");
				for (int i=0;i<dataArry.length();i++) {
					JSONObject dataObj=dataArry.getJSONObject(i);
					// Each class record becomes its own map, with toString text as values; for
					// example {"class_id":7} becomes {class_id="7"}.
					HashMap<String, String> fatchedFildes=new HashMap<String, String>();
					Iterator<String> keys_list=dataObj.keys();
					while(keys_list.hasNext()){
						String key=keys_list.next();
						Object value = null;
						try {
							value=dataObj.get(key);
						} catch (JSONException e) {}

						fatchedFildes.put(key, value.toString());
					}
					userList.add(fatchedFildes);
				}
				
				
			}else{
				// A failed reply must include api_remark, or getString throws JSONException before
				// any toast is shown.
				final String api_remark=responseMainObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
					}
				});
				return userList;
			}
		}else{
			// A null reply from ApiReader ends here, and the list returned below is still empty.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
		return userList;
	}
	
	private void genetrateKeys(String key){       Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}

}
