/*
 * Fetches one page of a school's queries for a session and returns each query record as a string
 * map. getQuery passes limit and offset to the server unchanged, so the caller decides the paging.
 * On an "OK" status each "data" element becomes a HashMap and its keys are logged. A null body
 * shows a connection Toast, and every path other than success returns an empty list.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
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

public class ApiGetSchoolAllQuery {

    /**
     * Names of fields a caller can read from each returned map. They match only when the server
     * sends these exact keys.
     */
    public static String KEY_sender_id = "sender_id";
    public static String KEY_query_id = "query_id";
    public static String KEY_date_added = "date_added";
    public static String KEY_reply = "reply";
    public static String KEY_session_id = "session_id";
    public static String KEY_sender_name = "sender_name";
    public static String KEY_staff_image_path = "staff_image_path";
    public static String KEY_query = "query";
    public static String KEY_query_to = "query_to";
    public static String KEY_query_type = "query_type";


    Activity mActivity;
    String API_STATUS="OK";

    public ApiGetSchoolAllQuery(Activity mActivity){
        this.mActivity=mActivity;
    }

    /**
     * limit and offset are Strings and go into the URL as given, so the caller formats the
     * numbers, e.g. "20" and "0".
     */
    public ArrayList<HashMap<String,String>> getQuery(String session_id,String limit,String offset,String school_code)throws JSONException {

        final ArrayList<HashMap<String,String>> responseArray=new ArrayList<HashMap<String, String>>();

        // Each parameter is encoded on its own, so an '&' inside a value cannot start a new
        // parameter.
        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getSchoolAllQuery.php?&session_id="+ Uri.encode(session_id)+"&limit="+Uri.encode(limit)
                +"&offset="+Uri.encode(offset)+"&school_code="+Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);

        String response=new ApiReader().getjsonFromUrl(url);

        // A null body from ApiReader is the only case treated as a connection failure.
        if (response!=null){
            JSONObject jsonObject=new JSONObject(response);
            String api_status=jsonObject.getString("api_status");
            Log.d("status",api_status);
            // Matched with equalsIgnoreCase, so "ok" also succeeds.
            if (api_status.equalsIgnoreCase(API_STATUS)){
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jobj=jsonArray.getJSONObject(i);
                    HashMap<String,String> values=new HashMap<String, String>();
                    Iterator iterator=jobj.keys();
                    while (iterator.hasNext()){
                        String key=(String) iterator.next();
                        Object value = null;
                        try {
                            value = jobj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // Values are stored as text, for example a numeric query_id 7 becomes "7".
                        values.put(key,value.toString());
                        genetrateKeys(key);

                    }
                    responseArray.add(values);
                }

            }else {
                jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });


            }

        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The message text is fixed here rather than taken from resources.
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();

                }
            });

        }

        // The list is empty on failure or when the page has no rows.
        return responseArray;
    }

    /**
     * Logs a line such as public static String KEY_query_id="query_id"; for each key seen.
     */
    private void genetrateKeys(String key) {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
