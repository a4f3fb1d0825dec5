/*
 * Looks up a student's fee details with a GET request and returns the student records as string
 * maps. getStudentFeeDetails puts the enrollment number, aadhar number, session id and school code
 * into the query, logs the raw reply, and on an "OK" api_status copies each element of the
 * "student" array field by field. A non-OK status toasts the server's api_remark. A missing reply
 * toasts a retry message. Both toasts are posted to the activity's UI thread. Every path returns
 * the list, which is empty unless the status matched.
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

public class ApiGetStudentFeeDetails {
	
	Activity mActivity;
	/**
	 * Success value, compared to api_status without regard to case.
	 */
	String API_STATUS="OK";
	
	

	/**
	 * The activity is used only to post error toasts on its UI thread.
	 */
	public ApiGetStudentFeeDetails( Activity mAcitivty) {
		super();
		this.mActivity =  mAcitivty;
	}

	
	    /**
	     * Names of the fields a caller may read from each returned map. Each equals the JSON key
	     * the server sends, because keys are copied unchanged.
	     */
	    public static String KEY_student_enrollment_no="student_enrollment_no";
	    public static String KEY_stu_name="stu_name";
	    public static String KEY_father_name="father_name";
	    public static String KEY_current_address="current_address";
	    public static String KEY_permanent_address="permanent_address";
	    public static String KEY_gender="gender";
	    public static String KEY_adharcard_no="adharcard_no";
	    public static String KEY_birthday="birthday";
	    public static String KEY_nationality="nationality";
	    public static String KEY_community="community";
	    public static String KEY_religion="religion";
	    public static String KEY_student_img_path="student_img_path";
	    public static String KEY_class_id="class_id";
	    public static String KEY_class_name="class_name";
	    public static String KEY_section_id="section_id";
	    public static String KEY_section_name="section_name";
	    public static String KEY_student_roll_no="student_roll_no";
	    public static String KEY_class="class";
	    public static String KEY_payment_status="payment_status";
	    public static String KEY_month="month";
	    public static String KEY_month2="month2";
	    public static String KEY_outstanding="outstanding";
	    public static String KEY_fee_details="fee_details";
	    public static String KEY_fee_fee_id="fee_id";
	    public static String KEY_fee_name="fee_name";
	    public static String KEY_fee_value="fee_value";
	    public static String KEY_board_id="board_id";
	    public static String KEY_medium_id="medium_id";
	    public static String KEY_medium_name="medium_name";
	    public static String KEY_board_name="board_name";
	    public static String KEY_amount_paid="amount_paid";
	    public static String KEY_applicable_fee="applicable_fee";
	
	
	
	/**
	 * The four values map, in order, to the enrollment_no, aadhar_no, session_id and school_code
	 * query parameters.
	 */
	public ArrayList<HashMap<String, String>>  getStudentFeeDetails(String studentId, String aadharNo, String sessionId,String schooCode) throws JSONException {
		
		ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<HashMap<String,String>>();
		
		// Each value is percent-encoded, so a space is sent as %20 and an & cannot split the
		// query.
		String URL=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getStudentFeeDetails.php?&enrollment_no=" + Uri.encode(studentId)+"&aadhar_no="+ Uri.encode(aadharNo)+"&session_id="+Uri.encode(sessionId)+"&school_code="+Uri.encode(schooCode);
		
		Log.d("URL>>>>>>>", URL);
		
		ApiReader apiReader= new ApiReader();
		
		String response = apiReader.getjsonFromUrl(URL);
		
		
		// String.valueOf logs "null" rather than throwing when no reply arrived.
		Log.d("responce>>>>>", String.valueOf(response));
		
		if(response!=null)
		{
			JSONObject jsonObject  = new JSONObject(response);
			
			String status =  jsonObject.getString("api_status");
			
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS)){
				
				// getJSONArray throws JSONException if "student" is absent. An empty array returns
				// an empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("student");
				
				for (int i = 0;i<jsonArray.length(); i++) {
					
					JSONObject obj = jsonArray.getJSONObject(i);
					
					HashMap<String, String> map  = new HashMap<String, String>();
					Iterator<String> iter = obj.keys();
					while(iter.hasNext()){
						
						String[] key = {iter.next()};
						
						Object value= obj.get(key[0]);
						
						// toString keeps every value a String. A nested fee_details array is
						// stored as its JSON text, not as separate rows.
						map.put(key[0], value.toString());
						
					}
					resultArrayList.add(map);
					
					
				}
				
			
			}
                  else{
				
                	  // Made final for use inside the Runnable. A reply without api_remark throws
                	  // JSONException here.
                	  final String api_remark = jsonObject.getString("api_remark");
                	    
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
			// Shown only when ApiReader returns null.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();	
					
				}
			});
		
		}
		
		
		
		// The caller can tell no data apart from success only by the list being empty, since
		// errors are reported through toasts.
		return resultArrayList;
		
	}

	
	/**
	 * Logs a field declaration for the key, e.g. "gender" logs public static String
	 * KEY_gender="gender";.
	 */
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String KEY_"+key+"=\""+ key+ "\";");
		
	}
	
}
