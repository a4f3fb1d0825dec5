/*
 * Submits a fee payment by sending student, class, section, session, staff, fee detail, remark,
 * amount and school code as encoded query values to submitFeeDetails.php. It returns true only for
 * an OK api_status, in any letter case. A non-OK status returns false quietly, and a null reply
 * shows a connection-error toast on the UI thread and returns false. Malformed JSON or a missing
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

public class ApiSubmitFee {
	String API_STATUS="OK";
	Activity mActivity;
	
	public ApiSubmitFee(Activity activity)
	{
		this.mActivity=activity;
	}
	public boolean submitFeeDetails(String mStudentId,String mClassId,String mSectionId,String mSessionId,
			String mStaffId,String mFeeDetail,String mRemark,String mAmount,String mSchoolCode) throws JSONException {
		
		// mFeeDetail goes out as fee_details; each value is encoded so that text in the remark or
		// detail cannot split the query.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"submitFeeDetails.php?"+"&student_id="+Uri.encode(mStudentId)+"&class_id="+
		Uri.encode(mClassId)+"&section_id="+Uri.encode(mSectionId)+"&session_id="+Uri.encode(mSessionId)+"&staff_id="+
		Uri.encode(mStaffId)+"&fee_details="+Uri.encode(mFeeDetail)+"&remark="+Uri.encode(mRemark)+"&amount="+Uri.encode(mAmount)+
		"&school_code="+Uri.encode(mSchoolCode);
		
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
				// No toast here, unlike the null-reply branch.
				return false;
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
			return false;
		}
			
		
	}
	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String "+"KEY_"+key+"=\""+key+"\";");
	}
	
}
