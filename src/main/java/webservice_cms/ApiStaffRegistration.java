/*
 * Registers a staff member by putting every form value into the query string of registerStaff.php,
 * fetching the reply through ApiReader, and returning the staff id the server assigns. A reply
 * with status OK stores staff_id. Any other status shows the server's api_remark text as a toast,
 * and a null reply shows a connection-error toast, both posted to the activity's UI thread. A
 * malformed reply or a missing key throws JSONException to the caller.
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

public class ApiStaffRegistration {
	String API_STATUS="OK";
	Activity mActivity;
	/**
	 * Set only by an OK reply and returned as is, so it is null until a call on this instance
	 * succeeds.
	 */
	String staff_id;
	public ApiStaffRegistration(Activity activity)
	{
		this.mActivity=activity;
	}
	public String registerStaff(String mSchoolCode,String mStaffName,String mPhone,String mEmail
			,String mDeptId,String mDob,String mDoj,String mGender,String mReligion,String mAadharNo,
			String mNationality,String mRole,String mLoginType,String mAddress,String mQualification) throws JSONException {
		
		// Each value passes through Uri.encode so that a space, & or = inside it cannot split the
		// query; for example, "A & B" is sent as A%20%26%20B.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"registerStaff.php?"+"&school_code="+Uri.encode(mSchoolCode)+"&StaffName="+Uri.encode(mStaffName)+
		"&phone="+Uri.encode(mPhone)+"&email="+Uri.encode(mEmail)+"&Department_id="+Uri.encode(mDeptId)+"&doj="+Uri.encode(mDoj)+"&dob="+Uri.encode(mDob)+"&gender="+Uri.encode(mGender)+
		"&religion="+Uri.encode(mReligion)+"&aadhar_no="+Uri.encode(mAadharNo)+"&nationality="+Uri.encode(mNationality)+"&role="+Uri.encode(mRole)+"&login_type="+Uri.encode(mLoginType)+
		"&address="+Uri.encode(mAddress)+"&qualification="+Uri.encode(mQualification);
		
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
				staff_id=jObj.getString("staff_id");
				
			}
			else{
				// Declared final so the Runnable can capture it; getString throws if the reply has
				// no api_remark.
				final String mError=jObj.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	Toast.makeText(mActivity,""+mError, Toast.LENGTH_SHORT).show();
		            
		            }
		        });
			}
		}
		else

		{
			// A null result means no usable reply arrived, so the user is told to retry and the
			// method still returns staff_id.
			mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
		            
		            }
		        });
		}
			
		return staff_id;
	}

	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String "+"KEY_"+key+"=\""+key+"\";");
	}
	
}
