/*
 * Fetches one staff member's profile by POSTing the staff id and returns the profile rows as
 * string maps. getStaffProfile sends the id as a form parameter through ApiReaderWithPost, logs
 * the raw reply, and on an "OK" api_status copies each element of the "data" array into a map. A
 * non-OK status shows the server's api_remark as a toast, and a missing reply shows a retry toast.
 * Both toasts are posted to the activity's UI thread, and in those cases the list is returned
 * empty.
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

public class ApiGetStaffProfile {

	Activity mActivity;
	/**
	 * Compared case-insensitively to the api_status field of the reply.
	 */
	String API_STATUS="OK";
	

	/**
	 * Holds the activity whose UI thread shows the error toasts.
	 */
	public ApiGetStaffProfile(Activity activity) {
		
		this.mActivity = activity;
	}

	
	/**
	 * Names of the fields a caller reads from each profile map. Each value equals the server's
	 * JSON key.
	 */
	public static String KEY_staff_id="staff_id";
	public static String KEY_staff_name="staff_name";
	public static String KEY_staff_dob="staff_dob";
	public static String KEY_staff_gender="staff_gender";
	public static String KEY_staff_phone="staff_phone";
	public static String KEY_staff_email="staff_email";
	public static String KEY_staff_address="staff_address";
	public static String KEY_department_name="department_name";
	public static String KEY_staff_role="staff_role";
	public static String KEY_login_type="login_type";
	public static String KEY_registration_date="registration_date";
	public static String KEY_qualification="qualification";
	public static String KEY_nationality="nationality";
	public static String KEY_joining_date="joining_date";
	public static String KEY_aadhar_no="aadhar_no";
	public static String KEY_staff_religion="staff_religion";
	public static String KEY_staff_image_path="staff_image_path";
	
	
	public ArrayList<HashMap<String, String>>  getStaffProfile(String staffId) throws JSONException {
		
		ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<HashMap<String,String>>();
		
		// The URL carries no query values. The staff id travels in the POST body built below.
		String URL=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getStaffProfile.php?";
		
		Log.d("URL>>>>>>>", URL);
		
		ApiReaderWithPost apiReaderWithPost= new ApiReaderWithPost();
		// The staff id is sent under the form name "staff_id".
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("staff_id", staffId);
		
		String response = apiReaderWithPost.hitWebservice(URL, params);
		
		// String.valueOf logs "null" instead of throwing when the reply is missing.
		Log.d("responce>>>>>", String.valueOf(response));
		
		if(response!=null)
		{
			JSONObject jsonObject  = new JSONObject(response);
			
			String status = jsonObject.getString("api_status");
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS)){
				
				// getJSONArray throws JSONException if "data" is absent. An empty array yields an
				// empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				for (int i = 0;i<jsonArray.length();i++) {
					
					JSONObject obj = jsonArray.getJSONObject(i);
					
					HashMap<String, String> map  = new HashMap<String, String>();
					Iterator<String> iter = obj.keys();
					while(iter.hasNext()){
						
						String[] key = {iter.next()};
						
						Object value= obj.get(key[0]);
						
						// Each value is stored as text. A nested object becomes its JSON string.
						map.put(key[0], value.toString());
						
					}
					
					
					
					resultArrayList.add(map);
					
				}
				
				
				
			}
			else{
				
				// getString throws JSONException if the error reply omits api_remark.
				final String api_remark=jsonObject.getString("api_remark");
				
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		
		}
		else
		{
			// Only a null reply from hitWebservice reaches here.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();	
					
				}
			});
		}
		
		
		
		return resultArrayList;
		
	}
	
	
	/**
	 * Logs a declaration line for the key, e.g. "staff_id" logs public static String
	 * KEY_staff_id="staff_id";.
	 */
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String KEY_"+key+"=\""+ key+ "\";");
	}

	


}
