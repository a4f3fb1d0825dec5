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

public class ApiStaffLoginFromSession {
	String API_STATUS="OK";
	Activity mActivity;
	
	public ApiStaffLoginFromSession(Activity activity)
	{
		this.mActivity=activity;
	}
	public ArrayList<HashMap<String,String>> getLogin(String mUserId,String mPassword,String mSysCode) throws JSONException {
		ArrayList<HashMap<String,String>> arrFees=new ArrayList<HashMap<String,String>>();
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"staffLogin.php?"+"&user_id="+Uri.encode(mUserId)+"&password="+Uri.encode(mPassword)+"&system_code="+Uri.encode(mSysCode);
		// the full URL carries the password, so only the endpoint is logged
		Log.d("URL>>>>>>>",MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"staffLogin.php");
		ApiReader apiReader=new ApiReader();
		String result=apiReader.getjsonFromUrl(url);
		
		
		if(result!=null)
		{
			JSONObject jObj=new JSONObject(result);
			String status=jObj.getString("api_status");
			Log.d("status",status);
			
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
			mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
		            
		            }
		        });
		}
			
		return arrFees;
	}
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String "+"KEY_"+key+"=\""+key+"\";");
	}
	
}
