/*
 * Retrieves full details for one staff member by POSTing the staff id, and flattens each record of
 * the reply into a string map. getStaffDetails sends the id as a form parameter through
 * ApiReaderWithPost. On an "OK" api_status it walks the "data" array and, for every field copied,
 * also logs a generated field declaration through genetrateKeys. A non-OK status toasts the
 * server's api_remark, and a missing reply toasts a retry message. Both toasts run on the
 * activity's UI thread. The returned list is empty in those cases.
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

public class ApiGetStaffdetails {

	
	Activity mActivity;
	/**
	 * Success value, matched against api_status without regard to case.
	 */
	String API_STATUS_OK="OK";
	public ApiGetStaffdetails(Activity activity) {
		
		// Kept for posting toasts on the activity's UI thread from the failure branches.
		mActivity=activity;
		
	}
	
	/**
	 * Field names for reading the returned maps. Each equals the JSON key the server sends.
	 */
	public static String KEY_staff_id="staff_id";
	public static String KEY_school_code="school_code";
	public static String KEY_staff_name="staff_name";
	public static String KEY_staff_email="staff_email";
	public static String KEY_aadhar_no="aadhar_no";
	public static String KEY_password="password";
	public static String KEY_department_id="department_id";
	public static String KEY_department_name="department_name";
	public static String KEY_staff_role="staff_role";
	public static String KEY_staff_dob="staff_dob";
	public static String KEY_staff_gender="staff_gender";
	public static String KEY_staff_phone="staff_phone";
	public static String KEY_staff_address="staff_address";
	public static String KEY_qualification="qualification";
	public static String KEY_nationality="nationality";
	public static String KEY_joining_date="joining_date";
	public static String KEY_subjects="subjects";
	public static String KEY_registration_date="registration_date";
	public static String KEY_staff_image_path="staff_image_path";
	public static String KEY_login_type="login_type";
	public static String KEY_staff_religion="staff_religion";
	public static String KEY_staff_degree="staff_degree";
	public static String KEY_staff_percentage="staff_percentage";
	public static String KEY_staff_university="staff_university";
	public static String KEY_staff_passing_year="staff_passing_year";

	
	
	public ArrayList<HashMap<String, String>> getStaffDetails(String staffId) throws JSONException {
		
		ArrayList<HashMap<String, String>> resultArrayList= new ArrayList<HashMap<String,String>>();
		// No query string is added. The id goes in the POST parameters.
		String URL=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getStaffDetails.php";
		
		HashMap<String, String> params= new HashMap<String, String>();
		// Sent under the form name "staff_id". The map holds only this one entry.
		params.put("staff_id", staffId);
		
		ApiReaderWithPost apiReaderWithPost=new ApiReaderWithPost();
		
		// A null result means the request failed and leads to the retry toast.
		String response = apiReaderWithPost.hitWebservice(URL, params);
		
		if(response!=null)
		{
			JSONObject jsonObject=new JSONObject(response);
			
			String status = jsonObject.getString("api_status");
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS_OK)){
				
			// getJSONArray throws JSONException if "data" is missing. The JSONException from the
			// throws clause reaches the caller.
			JSONArray jsonArray=jsonObject.getJSONArray("data");
			
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject obj= jsonArray.getJSONObject(i);
				
				HashMap<String, String> map= new HashMap<String, String>();
				
				Iterator<String> iter = obj.keys();
				while(iter.hasNext()){
					
					String[] key={iter.next()};
					
					Object value= obj.get(key[0]);
					
					// Values are stored through toString, so a number 42 becomes "42" and a JSON
					// null becomes "null".
					map.put(key[0], value.toString());
					
					// Called for every field of every row, so 2 records with 25 fields each log 50
					// lines.
					genetrateKeys(key[0]);
					
				}
				
				resultArrayList.add(map);
				
				
			}
				
			}
			
			else{
				
				// Final so the Runnable can use it. A missing api_remark throws JSONException
				// instead.
				final String api_remark= jsonObject.getString("api_remark");
				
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
			// Retry message, shown only when hitWebservice returns null.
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
	 * Builds and logs the text public static String KEY_x="x"; for key x.
	 */
	private void genetrateKeys(String key)
	{
		
		Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
		
	}
	
}
