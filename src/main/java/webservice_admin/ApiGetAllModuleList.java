/*
 * Fetches the full module list from getAllModule.php, which takes no parameters, and returns one
 * string map for each element of the reply's data array. getModule makes the request on the
 * calling thread and parses the reply. A missing reply or a non-OK api_status is shown as a toast
 * posted to the stored Activity's UI thread, and the method then returns an empty list.
 */
package webservice_admin;

import android.app.Activity;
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

public class ApiGetAllModuleList {
	
	Activity mActivity=null;
	String	API_STATUS="OK";
	
	
	//KEYs
	public static String KEY_module_id="module_id";
	public static String KEY_module_name="module_name";
	public static String KEY_parent_id="parent_id";
	public static String KEY_module_type="module_type";
	public static String KEY_module_icon="module_icon";
	public static String KEY_icons_dir="icons_dir";
	public static String KEY_icon_img="icon_img";
	public static String KEY_module_index="module_index";
	public static String KEY_status="status";
	public static String KEY_grade_id="grade_id";
	public static String KEY_granted_status="granted_status";
	
	public ApiGetAllModuleList(Activity mActivity) {
		this.mActivity=mActivity;
		
	}
	/**
	 * This is used to fatch all field list from server
	 * @return userList
	 * @throws JSONException
	 */
	public ArrayList<HashMap<String, String>> getModule()
			throws JSONException {
		ArrayList<HashMap<String, String>> userList=new ArrayList<HashMap<String, String>>();
		
		
		String url=MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"getAllModule.php";
		Log.d("URL>>>>>>>", url);
		String response=new ApiReader().getjsonFromUrl(url);
		
		if(response!=null){
			JSONObject responseMainObject=new JSONObject(response);
			String api_status=responseMainObject.getString("api_status");
			Log.d("status", api_status);
			// equalsIgnoreCase means "ok" or "Ok" also counts as success; any other status text
			// takes the error branch.
			if(api_status.equalsIgnoreCase(API_STATUS)){
				JSONArray dataArry=responseMainObject.getJSONArray("data");
				
				for (int i=0;i<dataArry.length();i++) {
					JSONObject dataObj=dataArry.getJSONObject(i);
					// Every value is stored through toString, so numbers, booleans and nested
					// arrays or objects all become text; for example {"module_id":5,"status":true}
					// becomes {module_id="5", status="true"}.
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
					userList.add(fatchedFildes);
				}
				
			}else{
				// getString throws JSONException if a failed reply has no api_remark, so that
				// field decides whether a toast appears at all; the runnable captures it, which is
				// why it is final.
				final String api_remark=responseMainObject.getString("api_remark");
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
					}
				});
				return userList;
			}
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
		return userList;
	}
	
	
	private void genetrateKeys(String key){       Log.i(">>>>>", "public static String KEY_"+key+"=\""+key+"\";");
	}
}
