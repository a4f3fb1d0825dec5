/*
 * Reads the staff notice board for a school and session with a GET request and returns one string
 * map per notice. getStaffNoticeBorad encodes both ids into the query, parses the reply, and on an
 * "OK" api_status copies each "NoticeBoard" element field by field. A non-OK status adds no
 * message and simply yields an empty list. A null reply posts a retry toast to the UI thread.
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

public class ApiGetStaffNoticeBoard {
	
	
	
	Activity mActivity;
	/**
	 * Checked against api_status without regard to case.
	 */
	String API_STATUS="OK";
	
	

	public ApiGetStaffNoticeBoard( Activity mAcitivty) {
		super();
		this.mActivity =  mAcitivty;
	}

	
	
	/**
	 * Field names for reading the maps in the returned list. They match the server's JSON keys
	 * exactly.
	 */
	public static String KEY_notice_id="notice_id";
	public static String KEY_notice="notice";
	public static String KEY_ordered_by="ordered_by";
	public static String KEY_recipient_id="recipient_id";
	public static String KEY_staff_id="staff_id";
	
	
	public ArrayList<HashMap<String, String>>  getStaffNoticeBorad(String schoolCode, String sessionID) throws JSONException {
		
		ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<HashMap<String,String>>();
		
		// Both values are percent-encoded before being joined into the query, e.g. a session id
		// "2019 20" is sent as "2019%2020".
		String URL=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getStaffNoticeBoard.php?&school_code=" + Uri.encode(schoolCode) +"&session_id="+Uri.encode(sessionID);
		
		Log.d("URL>>>>>>>", URL);
		
		ApiReader apiReader= new ApiReader();
		
		String response = apiReader.getjsonFromUrl(URL);
		
		if(response!=null)
		{
			JSONObject jsonObject  = new JSONObject(response);
			
			String status = jsonObject.getString("api_status");
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS)){
				
				// The array name is case-sensitive: a reply using "noticeboard" makes getJSONArray
				// throw JSONException.
				JSONArray jsonArray = jsonObject.getJSONArray("NoticeBoard");
				
				for (int i = 0;i<jsonArray.length();i++) {
					
					JSONObject obj = jsonArray.getJSONObject(i);
					
					HashMap<String, String> map  = new HashMap<String, String>();
					Iterator<String> iter = obj.keys();
					while(iter.hasNext()){
						
						String[] key = {iter.next()};
						
						Object value= obj.get(key[0]);
						
						// Each value is stored as its toString text, so a JSON number 7 becomes
						// "7".
						map.put(key[0], value.toString());
						
					}
					resultArrayList.add(map);
					
					
				}
				
			
			}
		}
		else
		{
			// Reached only when ApiReader returns null. The list stays empty.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();	
					
				}
			});

		
		}
		
		
		
		return resultArrayList;
		
	}

	
	private void genetrateKeys(String key)
	{
		
		// Writes a field declaration for the key to the info log, e.g. "notice" gives public
		// static String KEY_notice="notice";.
		Log.i(">>>>>", "public static String KEY_"+key+"=\""+ key+ "\";");
		
	}
	
	

}
