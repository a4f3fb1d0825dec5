/*
 * Updates a student's contact details, identified by enrollment number, through
 * updateStudentContactDetails.php, sending nine encoded query values. The result is true only for
 * an OK api_status, in any letter case. A non-OK status gives false with no message, and a null
 * reply shows a connection-error toast on the UI thread before returning false. JSONException
 * reaches the caller on a malformed reply or a missing api_status.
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

public class ApiUpdateStudentContactDetails {
	String API_STATUS="OK";
	Activity mActivity;
	
	public ApiUpdateStudentContactDetails(Activity activity)
	{
		this.mActivity=activity;
	}
	/**
	 * Arguments are positional Strings; ConPersonRel1 and ConPersonRel2 are sent as
	 * contact_person_relation1 and contact_person_relation2, so their order must match the names.
	 */
	public boolean update(String enrollment_no,String Contact1,String Contact2,String ConPersonName1,
			String ConPersonName2,String ConPersonRel1,String ConPersonRel2,String Email,String SchoolCode) throws JSONException {
		
		// Uri.encode keeps an email's @ or a space in a name from being read as query syntax; for
		// example, "a b" is sent as a%20b.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"updateStudentContactDetails.php?"+"&enrollment_no="+Uri.encode(enrollment_no)+
		"&contact1="+Uri.encode(Contact1)+"&contact2="+Uri.encode(Contact2)+"&contact_person_name1="+Uri.encode(ConPersonName1)+
		"&contact_person_name2="+Uri.encode(ConPersonName2)+"&contact_person_relation1="+Uri.encode(ConPersonRel1)+
		"&contact_person_relation2="+Uri.encode(ConPersonRel2)+"&email="+Uri.encode(Email)+"&school_code="+Uri.encode(SchoolCode);
		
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
				// Silent on this path, so the caller decides what the user sees.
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
