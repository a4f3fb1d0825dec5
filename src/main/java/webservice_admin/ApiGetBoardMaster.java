/*
 * Fetches the master list of boards from getBoardMaster.php, which takes no parameters, and
 * returns one string map for each element of the reply's data array. getBoardMaster makes the
 * request on the calling thread. A missing reply or a non-OK api_status is reported through a
 * toast posted to the stored Activity, and the returned list stays empty.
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

public class ApiGetBoardMaster {

	String	API_STATUS="OK";
	Activity mActivity=null;

	//KEYs
	public static String KEY_board_name="board_name";
	
	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetBoardMaster(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	/**
	 * This is used to fatch all field list from server
	 * @return userList
	 * @throws JSONException
	 */
	public ArrayList<HashMap<String, String>> getBoardMaster()
			throws JSONException {
		ArrayList<HashMap<String, String>> userList=new ArrayList<HashMap<String, String>>();
		
		
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getBoardMaster.php";
		Log.d("URL>>>>>>>", url);
		// A null result leads to the connection toast. A non-null body that is not a JSON object
		// makes the JSONObject constructor throw JSONException out of this method.
		String response=new ApiReader().getjsonFromUrl(url);
		
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			Log.d("status", api_status);
			if(api_status.equalsIgnoreCase(API_STATUS)){
				
				JSONArray dataArry=responseMainObject.getJSONArray("data");
				for (int i=0;i<dataArry.length();i++) {
					JSONObject dataObj=dataArry.getJSONObject(i);
					// Each record gets its own map, keyed by the reply's field names and holding
					// toString results, so a JSON null is stored as the text "null".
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
				// Throws JSONException if the failed reply lacks api_remark; otherwise that text
				// becomes the toast.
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
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
		return userList;
	}
	
	
	private void genetrateKeys(String key){     
		Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
