/*
 * Sets a leave application's status by calling updateLeaveStatus.php with the application id, the
 * new status and the staff id. It returns true only when api_status equals OK, ignoring case.
 * Other statuses return false silently, and a null reply adds a connection-error toast on the UI
 * thread. A malformed reply throws JSONException to the caller.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateLeave {
	String API_STATUS="OK";
	Activity mActivity;
	
	public ApiUpdateLeave(Activity activity)
	{
		this.mActivity=activity;
	}
	public boolean updateLeave(String mLeaveId,String mStatus,String mStaffId) throws JSONException {
		
		// mLeaveId is sent under the query name application_id; mStatus is passed as given, with
		// no check on its value here.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"updateLeaveStatus.php?"+"&application_id="+
		Uri.encode(mLeaveId)+"&status="+Uri.encode(mStatus)+"&staff_id="+Uri.encode(mStaffId);
		Log.d("URL>>>>>>>",url);
		ApiReader apiReader=new ApiReader();
		String result=apiReader.getjsonFromUrl(url);
	
		if(result!=null)
		{
			JSONObject jObj=new JSONObject(result);
			String status=jObj.getString("api_status");
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS))
			{
				return true;
				
			}
			else{
				return false;
			}
		}
		else

		{
			// Posted to the UI thread because a Toast cannot be shown from a worker thread.
			mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
		            
		            }
		        });
			return false;
		}
			
		
	}
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String "+"KEY_"+key+"=\""+key+"\";");
	}
	
}
