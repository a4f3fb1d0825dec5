/*
 * Fetches the boards set up for one school from getBoardList.php and returns one string map for
 * each element of the reply's data array. It also logs a ready-to-paste KEY_ constant declaration
 * for every field it reads. A failed status or a missing reply shows a toast on the stored
 * Activity's UI thread and yields an empty list.
 */
package webservice_admin;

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

public class ApiGetBoardList {
	
Activity mActivity=null;

	
	String	API_STATUS="OK";
	
	
	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetBoardList(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	
	/**
	 * 
	 * @return userList
	 * @throws JSONException
	 */
	public ArrayList<HashMap<String, String>> getBoardList(String school_code)
			throws JSONException {
		ArrayList<HashMap<String, String>> userList=new ArrayList<HashMap<String, String>>();
		
		
		// Uri.encode percent-escapes the school code, so "AB 12" is sent as AB%2012.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getBoardList.php?&school_code="+Uri.encode(school_code);
		Log.d("URL>>>>>>>", url);
		String response=new ApiReader().getjsonFromUrl(url);
		
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			if(api_status.equalsIgnoreCase(API_STATUS)){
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
						// Values are stored as text through toString, so a numeric 3 arrives in
						// the map as "3".
						fatchedFildes.put(key, value.toString());
						// Runs once per field of every record, so a reply with 4 boards of 2
						// fields each logs 8 lines.
						genetrateKeys(key);
					}
					userList.add(fatchedFildes);
				}
				
			}else{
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
	

	/**
	 * For the key board_name this writes public static String KEY_board_name="board_name"; to the
	 * info log.
	 */
	private void genetrateKeys(String key){  Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
