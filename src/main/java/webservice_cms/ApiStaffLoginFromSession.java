/*
 * Sends a staff login to staffLogin.php as POST form fields and turns the reply into a list of
 * string maps, one per staff record. getLogin builds the body, hands it to ApiReaderWithPost, and
 * parses the JSON only when a reply came back. A null reply instead posts a connection-error toast
 * to the activity's UI thread. The caller gets the list in every non-throwing case, and it is
 * empty unless the status is OK and the staff array has entries.
 */
package webservice_cms;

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

public class ApiStaffLoginFromSession {
	String API_STATUS="OK";
	/**
	 * Held only so toasts can be posted to this activity's UI thread.
	 */
	Activity mActivity;
	
	public ApiStaffLoginFromSession(Activity activity)
	{
		this.mActivity=activity;
	}
	public ArrayList<HashMap<String,String>> getLogin(String mUserId,String mPassword,String mSysCode) throws JSONException {
		ArrayList<HashMap<String,String>> arrFees=new ArrayList<HashMap<String,String>>();
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"staffLogin.php";
		HashMap<String,String> postData=new HashMap<String, String>();
		postData.put("user_id",mUserId);
		postData.put("password",mPassword);
		postData.put("system_code",mSysCode);
		Log.d("URL>>>>>>>",url);
		ApiReaderWithPost apiReader=new ApiReaderWithPost();
		String result=apiReader.hitWebservice(url,postData);
		
		
		if(result!=null)
		{
			JSONObject jObj=new JSONObject(result);
			String status=jObj.getString("api_status");
			Log.d("status",status);
			
			// The match ignores case, so "ok" also counts as success; any other status skips
			// parsing and returns the empty list.
			if(status.equalsIgnoreCase(API_STATUS))
			{
				JSONArray jLoginArr=jObj.getJSONArray("staff");
				
				for(int i=0;i<jLoginArr.length();i++)
				{
					JSONObject jStaffObj=jLoginArr.getJSONObject(i);
					HashMap<String,String> map=new HashMap<String, String>();
					
					@SuppressWarnings("rawtypes")
					Iterator iter=jStaffObj.keys();
					while(iter.hasNext()){
					        String key=(String)iter.next();
					        Object valueobj=null;
							try {
								valueobj = jStaffObj.get(key);
							} catch (JSONException e) {
								valueobj=null;
							}
					    	map.put(key, valueobj.toString());
					}
					arrFees.add(map);
				}
			}
		}
		else

		{
			// A Toast has to be shown from the UI thread, so it is posted there, which lets
			// getLogin itself run on a worker thread.
			mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
		            
		            }
		        });
		}
			
		return arrFees;
	}
	/**
	 * Logs a Java constant line for a key; for example, "staff_id" logs public static String
	 * KEY_staff_id="staff_id";.
	 */
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String "+"KEY_"+key+"=\""+key+"\";");
	}
	
}
