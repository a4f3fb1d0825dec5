/*
 * Loads a school's fine rules and fee days for a session and stores them in static collections on
 * FineStructureActivity instead of returning them. getFineStructure reads the "response" object.
 * It first copies each "fine_rule" element into a string map and adds it to mFineRule, then does
 * the same for "fee_day" into mFeeDay. Because both collections are shared static state, the
 * activity reads the results from them after this call returns. A null body posts a connection
 * Toast.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.admin.FineStructureActivity;

import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetFineStructure {

    Activity mActivity;
    /**
     * Matched with equalsIgnoreCase, so any casing of "OK" is accepted.
     */
    String API_STATUS="OK";

    public ApiGetFineStructure(Activity mActivity){
        this.mActivity=mActivity;
    }

    public void getFineStructure(String session_id,String school_code) throws JSONException{

        // Uri.encode keeps characters such as spaces or '&' in the session or school code from
        // breaking the query string.
        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getFineStructure.php?&session_id="+ Uri.encode(session_id)+"&school_code="+Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);

        String response= new ApiReader().getjsonFromUrl(url);
        if (response!=null){
            JSONObject jsonObject=new JSONObject(response);
            String api_status=jsonObject.getString("api_status");
            Log.d("status",api_status);
            if (api_status.equalsIgnoreCase(API_STATUS)){
                // Here the payload sits under a "response" object rather than a "data" array. A
                // missing object or array throws JSONException to the caller.
                JSONObject jsonObj=jsonObject.getJSONObject("response");
                JSONArray jsonArray_finerule=jsonObj.getJSONArray("fine_rule");
                for (int i=0;i<jsonArray_finerule.length();i++){
                    JSONObject jobj= jsonArray_finerule.getJSONObject(i);
                    HashMap<String,String> values=new HashMap<String, String>();
                    Iterator iterator_fine_rule=jobj.keys();
                    while (iterator_fine_rule.hasNext()){
                        String key= (String) iterator_fine_rule.next();
                        Object value = null;
                        try {
                            value = jobj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        values.put(key,value.toString());

                    }
                    // Rows are only appended, so anything mFineRule already held stays ahead of
                    // them.
                    FineStructureActivity.mFineRule.add(values);

                }
                // Read only after all fine rules are added. If fee_day is missing, the fine rules
                // stay in mFineRule while the JSONException propagates.
                JSONArray jsonArray_feeday=jsonObj.getJSONArray("fee_day");
                for (int i=0;i<jsonArray_feeday.length();i++){
                    JSONObject jobj= jsonArray_feeday.getJSONObject(i);
                    HashMap<String,String> values=new HashMap<String, String>();
                    Iterator iterator_feeday=jobj.keys();
                    while (iterator_feeday.hasNext()){
                        String key= (String) iterator_feeday.next();
                        Object value = null;
                        try {
                            value = jobj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Each value is stored as text, for example a number 10 becomes "10".
                        values.put(key,value.toString());
                    }
                    FineStructureActivity.mFeeDay.add(values);
                }

            }

        }else{
            // runOnUiThread lets the Toast appear even when this method runs off the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();

                }
            });
        }

    }
    private void genetrateKeys(String key) {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
