/*
 * Moves a set of students from one section to another within a class by calling
 * updateStudentSectionShift.php with both section ids, the class id, the student list and the
 * school code. It returns true only when api_status equals OK, ignoring case. Other statuses
 * return false with no message. A null reply shows a connection-error toast on the UI thread and
 * returns false.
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

public class ApiUpdateStudentsectionShift {
	String API_STATUS="OK";
	Activity mActivity;
	
	public ApiUpdateStudentsectionShift(Activity activity)
	{
		this.mActivity=activity;
	}
	/**
	 * studentIdList is one string in whatever format the caller built; it is not split or checked
	 * here.
	 */
	public boolean updateSectionShift(String existingSectionId,String newSectionId,String classId,String studentIdList,
			String schoolCode) throws JSONException {
		
		// The whole list is encoded as a single value, so separators inside it are escaped; for
		// example, "12,15" goes out as 12%2C15.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"updateStudentSectionShift.php?"+"&existing_section_id="+Uri.encode(existingSectionId)+
		"&new_section_id="+Uri.encode(newSectionId)+"&class_id="+Uri.encode(classId)+"&student_list="+Uri.encode(studentIdList)+
		"&school_code="+Uri.encode(schoolCode);
		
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
				// The caller has to report a failed shift, since no toast is shown here.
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
