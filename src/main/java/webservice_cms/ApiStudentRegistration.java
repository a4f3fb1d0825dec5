/*
 * Registers a student admission by encoding thirty values into the query string of
 * registerStudent.php, fetching the reply through ApiReader, and returning the enrollment number
 * the server assigns. An OK status stores enrollment_no. Any other status shows the server's
 * api_remark as a toast, and a null reply shows a connection-error toast; both toasts are posted
 * to the activity's UI thread. The JSON parse and getString calls throw JSONException to the
 * caller on a malformed reply or a missing key.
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

public class ApiStudentRegistration {
	String API_STATUS="OK";
	Activity mActivity;
	/**
	 * Written only by an OK reply and returned as is, so it stays null until some call on this
	 * instance succeeds.
	 */
	String enrollment_no;
	public ApiStudentRegistration(Activity activity)
	{
		this.mActivity=activity;
	}
	/**
	 * Every argument is a String matched by position, so two arguments swapped at a call site
	 * still compile but are sent under each other's names; mBoard, for example, always goes out as
	 * board_id.
	 */
	public String registerStudent(String mSchoolCode,String mAdmDate,String mSession,String mName,String mDob,String mGender,
				String mCommunity,String mReligion,String mAadharNo,String mNationality,String mBoard,String mMedium,String mClass,
				String mSection,String mCurAddress,String mPerAddress,String mContact1,String mPerson1,String mPeronsName1,String mContact2,
				String mPerson2,String mPeronsName2,String mEmail,String mFather,String mFatherOccu,String mMother,String mMotherOccu,
				String mStaffId,String mAdmissionType,String mAcademicMode) throws JSONException {
		
		// Parameter names differ from query names: mSession is sent as session_id, mPerson1 as
		// contact_person1 and mPeronsName1 as contact_person_name1. Uri.encode keeps a space or &
		// inside a value, such as an address, from breaking the query.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"registerStudent.php?"+"&school_code="+Uri.encode(mSchoolCode)+"&admDate="+Uri.encode(mAdmDate)+
		"&session_id="+Uri.encode(mSession)+"&student_name="+Uri.encode(mName)+"&dob="+Uri.encode(mDob)+"&gender="+Uri.encode(mGender)+
		"&community="+Uri.encode(mCommunity)+"&religion="+Uri.encode(mReligion)+"&aadhar_no="+Uri.encode(mAadharNo)+"&nationality="+Uri.encode(mNationality)+
		"&board_id="+Uri.encode(mBoard)+"&medium_id="+Uri.encode(mMedium)+"&class_id="+Uri.encode(mClass)+"&section_id="+Uri.encode(mSection)+
		"&curAddress="+Uri.encode(mCurAddress)+"&perAddress="+Uri.encode(mPerAddress)+"&contact1="+Uri.encode(mContact1)+"&contact_person1="+Uri.encode(mPerson1)+
		"&contact_person_name1="+Uri.encode(mPeronsName1)+"&contact2="+Uri.encode(mContact2)+"&contact_person2="+Uri.encode(mPerson2)+
		"&contact_person_name2="+Uri.encode(mPeronsName2)+"&email="+Uri.encode(mEmail)+"&father_name="+Uri.encode(mFather)+"&father_occupation="+Uri.encode(mFatherOccu)+
		"&mother_name="+Uri.encode(mMother)+"&mother_occupation="+Uri.encode(mMotherOccu)+"&staff_id="+Uri.encode(mStaffId)+"&admission_type="+Uri.encode(mAdmissionType)+
		"&academic_mode="+Uri.encode(mAcademicMode)
				;
		
		Log.d("URL>>>>>>>",url);
		ApiReader apiReader=new ApiReader();
		String result=apiReader.getjsonFromUrl(url);
		if(result!=null)
		{
			JSONObject jObj=new JSONObject(result);
			String status=jObj.getString("api_status");
			Log.d("status",status);
			
			// The match ignores case, so "ok" also succeeds.
			if(status.equalsIgnoreCase(API_STATUS))
			{
				enrollment_no=jObj.getString("enrollment_no");
				
			}
			else{
				// Final so the Runnable can read it; the server's remark is shown verbatim.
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
			// Shown when ApiReader gives back no reply; the method still returns enrollment_no.
			mActivity.runOnUiThread(new Runnable() { 
		            @Override
		            public void run() {
		            	Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
		            
		            }
		        });
		}
			
		return enrollment_no;
	}

	private void genetrateKeys(String key)
	{
		Log.i(">>>>>", "public static String "+"KEY_"+key+"=\""+key+"\";");
	}
	
}
