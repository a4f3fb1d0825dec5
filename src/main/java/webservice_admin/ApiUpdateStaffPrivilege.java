/*
 * Sets one staff member's privilege for one module by posting status, staff_id and module_id to
 * the staff privilege update endpoint. It returns true only when the JSON reply has "api_status"
 * "OK" ignoring case. The raw reply is logged before parsing. A null reply posts "Problem in
 * connecting server" as a Toast through the Activity's UI thread and returns false. A reply
 * missing "api_status" throws JSONException to the caller.
 */
package webservice_admin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateStaffPrivilege {
	
	Activity mActivity;

	public ApiUpdateStaffPrivilege(Activity activity) {
		this.mActivity = activity;
	}

	String API_STATUS_OK = "OK";

	public boolean updateStaffPrevilage(String status,
			 String staff_id,String module_id)
					throws JSONException {
		boolean mstatus=false;
		String url = MyApplication.SERVER_NAME
				+ MyApplication.TARGET_DIR
				+ "updateStaffPrivilege.php";
		Log.d("URL>>>>>>>", url);
		
		// The values go in this map passed to hitWebservice; the URL carries no query string.
		HashMap<String, String> postData = new HashMap <String, String>();       
		
		postData.put("status", status);
		postData.put("staff_id", staff_id);
		postData.put("module_id", module_id);
        

		ApiReaderWithPost apiReader = new ApiReaderWithPost();
		String stringBuilder = apiReader.hitWebservice(url, postData);
		Log.d("responce>>>>>", String.valueOf(stringBuilder));
		// Null means no reply arrived; parsing is skipped and the connection toast is posted
		// instead.
		if(stringBuilder != null){
			JSONObject jsonObject = new JSONObject(stringBuilder);
			String status1 = jsonObject.getString("api_status");
			Log.d("status", status1);
			if (status1.equalsIgnoreCase(API_STATUS_OK)) {
				mstatus=true;

				
			} else {
				
				mstatus=false;
			}
		}

		else{
			// Posted to the UI thread because the Toast must be shown there, while this method may
			// be called from a worker thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in connecting server ", Toast.LENGTH_SHORT).show();
		                
				}
			});	
			
		}

		return mstatus;
	}
	
	
}
