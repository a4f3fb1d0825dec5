/*
 * Fetches the fees that apply to one class in one session of a school and returns one string map
 * for each element of the reply's data array. It sends session_id, class_id and school_code to
 * getClassApplicableFee.php. Only a missing reply produces a toast. A non-OK status returns the
 * empty list without any message, so callers see the same result as a class with no fees.
 */
package webservice_admin;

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

public class ApiGetClassFeeList {
	
	Activity mActivity=null;
	String	API_STATUS_OK="OK";
	//KEYs
	public static String KEY_fee_id="fee_id";
	public static String KEY_fee_value="fee_value";
	public static String KEY_fee_name="fee_name";
	public static String KEY_fee_value_for_existing_student="fee_value_for_existing_student";
	public static String KEY_class_id="class_id";
	public static String KEY_mode="mode";
	public static String KEY_mode_id="mode_id";
	public static String KEY_applicable_month="applicable_month";
	
	

	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetClassFeeList(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	
	/**
	 * 
	 * @return feeList
	 * @throws JSONException
	 */
	public ArrayList<HashMap<String, String>> getClassFeeList(String session_id,String class_id,String school_code) throws JSONException {
		ArrayList<HashMap<String, String>> feeList=new ArrayList<HashMap<String, String>>();
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getClassApplicableFee.php?";
		Log.d("URL>>>>>>>", url);
		// The three arguments are passed to ApiReaderWithPost.hitWebservice as a map instead of
		// being added to the URL, so the URL stays as the bare endpoint ending in "?".
		HashMap<String, String> postDataMap=new HashMap<String, String>();
		postDataMap.put("session_id", session_id);
		postDataMap.put("class_id", class_id);
		postDataMap.put("school_code", school_code);
		String response=new ApiReaderWithPost().hitWebservice(url, postDataMap);
		// String.valueOf turns a missing reply into the text "null" for the log instead of passing
		// null.
		Log.d("responce>>>>>", String.valueOf(response));
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			Log.d("status", api_status);
			if(api_status.equalsIgnoreCase(API_STATUS_OK)){
				JSONArray dataArry=responseMainObject.getJSONArray("data");
				
				for (int i=0;i<dataArry.length();i++) {
					JSONObject dataObj=dataArry.getJSONObject(i);
					HashMap<String, String> fatchedFildes=new HashMap<String, String>();
					Iterator<String> keys_list=dataObj.keys();
					while(keys_list.hasNext()){
						String key=keys_list.next();
						Object value = null;
						try {
							value=dataObj.get(key);
						} catch (JSONException e) {}
						// Values become text through toString, so a fee_value of 1500 is stored as
						// "1500" and callers must parse numbers themselves.
						fatchedFildes.put(key, value.toString());
						// Logs one KEY_ declaration for each field of each fee record, in the same
						// form as the constants above.
						genetrateKeys(key);
					}
					feeList.add(fatchedFildes);
				}
				
			}
			
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	
		return feeList;
	}

	/**
	 * For the key mode this writes public static String KEY_mode="mode"; at info level.
	 */
	private void genetrateKeys(String key){       Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
