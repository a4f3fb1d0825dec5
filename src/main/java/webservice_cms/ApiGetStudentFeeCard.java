/*
 * Retrieves a student's fee card for one session and school with a GET request, and returns its
 * fee lines as string maps. getFeeCard encodes the three ids into the query and parses the reply.
 * On an "OK" api_status it descends into the "fee_card" object and copies each element of its
 * "fee_details" array. Other fields of fee_card are not copied into the result. A non-OK status
 * toasts api_remark, and a null reply toasts a retry message, both on the activity's UI thread. In
 * those cases the returned list is empty.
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

public class ApiGetStudentFeeCard {
	
	
	Activity mActivity;
	/**
	 * Compared to api_status without regard to case.
	 */
	String API_STATUS="OK";
	
	

	/**
	 * The activity is used to run the error toasts on its UI thread.
	 */
	public ApiGetStudentFeeCard( Activity mAcitivty) {
		super();
		this.mActivity =  mAcitivty;
	}

	
	
	
		/**
		 * Names of JSON fields the reply may carry. Only the fields inside each fee_details
		 * element appear as keys in the returned maps. Note that KEY_fee_fee_id holds "fee_id".
		 */
		public static String KEY_student_enrollment_no="student_enrollment_no";
		public static String KEY_stu_name="stu_name";
		public static String KEY_father_name="father_name";
		public static String KEY_gender="gender";
		public static String KEY_class_id="class_id";
		public static String KEY_class_name="class_name";
		public static String KEY_section_id="section_id";
		public static String KEY_section_name="section_name";
		public static String KEY_student_roll_no="student_roll_no";
		public static String KEY_class="class";
		public static String KEY_month="month";
		public static String KEY_month2="month2";
		public static String KEY_student_img_path="student_img_path";
		public static String KEY_fee_details="fee_details";
		public static String KEY_fee_fee_id="fee_id";
		public static String KEY_fee_name="fee_name";
		public static String KEY_fee_value="fee_value";
		public static String KEY_board_id="board_id";
		public static String KEY_board_name="board_name";
		public static String KEY_medium_id="medium_id";
		public static String KEY_medium_name="medium_name";
		public static String KEY_outstanding="outstanding";
		public static String KEY_applicable_fee="applicable_fee";
		public static String KEY_payment_status="payment_status";
		public static String KEY_amount_paid="amount_paid";
		
		
	/**
	 * studentId is sent as the enrollment_no query value, and sessionid as session_id.
	 */
	public ArrayList<HashMap<String, String>>  getFeeCard(String studentId,String sessionid, String schoolCode) throws JSONException {
		
		ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<HashMap<String,String>>();
		
		// Every value is percent-encoded, so an & inside a parameter cannot start a new one.
		String URL=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getStudentFeeCard.php?&enrollment_no=" + Uri.encode(studentId)+"&session_id="+Uri.encode(sessionid)+"&school_code="+ Uri.encode(schoolCode);
		
		Log.d("URL>>>>>>>", URL);
		
		ApiReader apiReader= new ApiReader();
		
		String response = apiReader.getjsonFromUrl(URL);
		
		if(response!=null)
		{
			JSONObject jsonObject  = new JSONObject(response);
			
			String status = jsonObject.getString("api_status");
			Log.d("status",status);
			
			if(status.equalsIgnoreCase(API_STATUS)){
				
				// getJSONObject throws JSONException if fee_card is absent or is not an object.
				JSONObject sampleobj = jsonObject.getJSONObject("fee_card");
				
				
				// The fee lines sit one level down inside fee_card. Each array element becomes one
				// row of the result.
				JSONArray jsonArray = sampleobj.getJSONArray("fee_details");
				
				for (int i = 0;i<jsonArray.length();i++) {
					
					JSONObject obj = jsonArray.getJSONObject(i);
					
					HashMap<String, String> map  = new HashMap<String, String>();
					Iterator<String> iter = obj.keys();
					while(iter.hasNext()){
						
						String[] key = {iter.next()};
						
						Object value= obj.get(key[0]);
						
						// Stored as text, so a fee_value of 1500 becomes "1500".
						map.put(key[0], value.toString());
						
					}
					resultArrayList.add(map);
					
					
				}
				
			
			}
                  else{
				
                	  // getString throws JSONException if the failure reply lacks api_remark.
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
			// Only a null reply from ApiReader leads here. The list stays empty.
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
	 * Logs a declaration such as public static String KEY_fee_name="fee_name"; for the given key.
	 */
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String KEY_"+key+"=\""+ key+ "\";");
		
	}
	
}
