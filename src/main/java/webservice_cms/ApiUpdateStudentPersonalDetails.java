/*
 * Updates a student's personal details through updateStudentPersonalDetails.php, sending eleven
 * encoded query values with the enrollment number as the key. The method returns true only when
 * api_status equals OK, in any letter case. It returns false silently on other statuses, and shows
 * a connection-error toast on the UI thread when the reply is null. A malformed reply or a missing
 * api_status throws JSONException to the caller.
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

public class ApiUpdateStudentPersonalDetails {
	String API_STATUS="OK";
	Activity mActivity;
	
	public ApiUpdateStudentPersonalDetails(Activity activity)
	{
		this.mActivity=activity;
	}
	/**
	 * All arguments are Strings matched by position; curAddress and perAddress are sent under the
	 * camel-case names curAddress and perAddress, and staffId as staff_id.
	 */
	public boolean update(String enrollment_no,String student_name,String dob,String gender,
			String community,String religion,String aadharno,String nationality,String curAddress,String perAddress,String staffId
			) throws JSONException {
		
		// Uri.encode keeps spaces or & in an address from cutting the query short; the trailing
		// empty string adds nothing to the URL.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"updateStudentPersonalDetails.php?"+"&enrollment_no="+Uri.encode(enrollment_no)+
		"&student_name="+Uri.encode(student_name)+"&dob="+Uri.encode(dob)+"&gender="+Uri.encode(gender)+"&community="+
		Uri.encode(community)+"&religion="+Uri.encode(religion)+"&aadhar_no="+Uri.encode(aadharno)+"&nationality="+
		Uri.encode(nationality)+"&curAddress="+Uri.encode(curAddress)+"&perAddress="+Uri.encode(perAddress)+"&staff_id="+Uri.encode(staffId)+"";
		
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
			// Posted through runOnUiThread so the toast can be shown from a worker thread.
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
