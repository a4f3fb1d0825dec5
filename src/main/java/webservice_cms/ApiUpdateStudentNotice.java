/*
 * Sets a notice's status by posting notice_id and status as form fields to updateStudentNotice.php
 * through ApiReaderWithPost. It returns true only for an OK api_status, matched ignoring case.
 * Every other outcome ends in false, and a null reply also shows a toast on the UI thread.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateStudentNotice {

	Activity mActivity;
	String API_STATUS_OK="OK";
	public ApiUpdateStudentNotice(Activity activity)
	{
		mActivity=activity;
	}
	
	public boolean updateStudentNotice(String mNoticeId,String mStatus) throws JSONException
	{
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"updateStudentNotice.php";
		HashMap<String,String> map = new HashMap<String, String>();
			
		map.put("notice_id",mNoticeId);
		map.put("status",mStatus);
		
		ApiReaderWithPost apiReader=new ApiReaderWithPost();
		String result=apiReader.hitWebservice(url, map);
		// String.valueOf turns a null reply into the text "null", so the log call still has a
		// message.
		Log.d("responce>>>>>",String.valueOf(result));
	
		if(result!=null)
		{
			JSONObject jObj=new JSONObject(result);
			String status=jObj.getString("api_status");
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS_OK))
			{
				
				return true;
			}
			else
			{
				return false;
			}
				
			
		}
		else
		{
			// After this toast, control drops to the final return false, the only path that
			// reaches it.
			mActivity.runOnUiThread(new Runnable() { 
	            @Override
	            public void run() {
	            	Toast.makeText(mActivity, "Problem in connecting server ", Toast.LENGTH_SHORT).show();
	            
	            }
	        });
			
		}
		return false;
	}
	
}
