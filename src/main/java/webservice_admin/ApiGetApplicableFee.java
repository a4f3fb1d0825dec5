/*
 * Loads the fee setup for one school from getApplicableFeeAndMode.php and puts it into static
 * lists held by the fee activities instead of returning it. The reply's response object carries
 * three arrays, applicable_fee, mode and current_session, and each element is flattened into a
 * string map. Fee maps go to AddClassFeeActivity.mFee and OtherFeeSettingsActivity.mApplicableFee,
 * mode maps go to both mMode lists, and session maps go to AddClassFeeActivity.mCurrentSession.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.admin.AddClassFeeActivity;
import com.belveria.apps.codegenius.piradius_pro.admin.EditClassFeeActivity;
import com.belveria.apps.codegenius.piradius_pro.admin.OtherFeeSettingsActivity;

import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetApplicableFee {
	
	Activity mActivity=null;
	String	API_STATUS="OK";
	
	
	//KEYs
	public static String KEY_fee_id="fee_id";
	public static String KEY_fee_name="fee_name";
	/**
	 * The constant's name differs from its value: mode records are read with the key "mode", the
	 * field name copied from the reply.
	 */
	public static String KEY_fee_mode="mode";
	public static String KEY_mode_id="mode_id";
	
	/**
	 * Constructor
	 * @param mActivity
	 */
	public ApiGetApplicableFee(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	
	/**
	 * This is used to fatch applicable fees, modes and current session from server
	 * @throws JSONException
	 */
	public void getApplicableFeeAndMode(String school_code)
			throws JSONException {
		// Uri.encode percent-escapes the school code, so a code of "AB 12" is sent as AB%2012.
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getApplicableFeeAndMode.php?&school_code="+Uri.encode(school_code);
		Log.d("URL>>>>>>>", url);
		String response=new ApiReader().getjsonFromUrl(url);
		
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			Log.d("status", api_status);
			// A non-OK status changes no list and shows no toast, so callers cannot tell it apart
			// from a school with no fees.
			if(api_status.equalsIgnoreCase(API_STATUS)){
				JSONObject responseObj=responseMainObject.getJSONObject("response");
				
				
				JSONArray applicable_feeArry=responseObj.getJSONArray("applicable_fee");
				
				for (int i=0;i<applicable_feeArry.length();i++) {
					JSONObject dataObj=applicable_feeArry.getJSONObject(i);
					HashMap<String, String> fatchedFildes=new HashMap<String, String>();
					Iterator<String> keys_list=dataObj.keys();
					while(keys_list.hasNext()){
						String key=keys_list.next();
						Object value = null;
						try {
							value=dataObj.get(key);
						} catch (JSONException e) {}

						fatchedFildes.put(key, value.toString());
					}
					// The same map instance goes into both lists, so editing an entry through one
					// list changes it in the other. The lists are only appended to here, so
					// calling this twice adds every fee twice unless the callers empty the lists
					// first.
					AddClassFeeActivity.mFee.add(fatchedFildes);
					OtherFeeSettingsActivity.mApplicableFee.add(fatchedFildes);
				}
				
				
				JSONArray modeArry=responseObj.getJSONArray("mode");
				for (int i=0;i<modeArry.length();i++) {
					JSONObject dataObj=modeArry.getJSONObject(i);
					HashMap<String, String> fatchedFildes=new HashMap<String, String>();
					Iterator<String> keys_list=dataObj.keys();
					while(keys_list.hasNext()){
						String key=keys_list.next();
						Object value = null;
						try {
							value=dataObj.get(key);
						} catch (JSONException e) {}

						fatchedFildes.put(key, value.toString());
					}
					AddClassFeeActivity.mMode.add(fatchedFildes);
					EditClassFeeActivity.mMode.add(fatchedFildes);
				}
				
				
				// All three arrays must be present. If one is missing, getJSONArray throws
				// JSONException, and entries already added by the earlier loops stay in their
				// lists.
				JSONArray currentSessionArry=responseObj.getJSONArray("current_session");
				for (int i=0;i<currentSessionArry.length();i++) {
					JSONObject dataObj=currentSessionArry.getJSONObject(i);
					HashMap<String, String> fatchedFildes=new HashMap<String, String>();
					Iterator<String> keys_list=dataObj.keys();
					while(keys_list.hasNext()){
						String key=keys_list.next();
						Object value = null;
						try {
							value=dataObj.get(key);
						} catch (JSONException e) {}

						fatchedFildes.put(key, value.toString());
					}
					AddClassFeeActivity.mCurrentSession.add(fatchedFildes);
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
	}
	

	private void genetrateKeys(String key){       Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
