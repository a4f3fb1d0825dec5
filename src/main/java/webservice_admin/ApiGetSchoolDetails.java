/*
 * Fetches the profile record of one school by its code and returns it as string maps.
 * getSchoolDetails requests getSchoolDetails.php through ApiReader, and on an "OK" status turns
 * every element of "data" into a HashMap. Callers then read fields such as the school name or logo
 * path with the KEY_ constants. A non-OK status shows the server's api_remark as a Toast, and a
 * null body shows a connection Toast. Both cases return an empty list.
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

public class ApiGetSchoolDetails {

    /*Api: getSchoolDetails.php
    Parameter: school_code,
                school_code *required
    Response:   school_code,
                school_name,
                officail_contact_no1,
                scanned_sing_principle,
                school_estb_year,
                school_reg_no,
                scanned_sign_clerk,
                officail_contact_no2,
                school_tag_line,
                school_address,
                officail_email,
                country,
                state,website,
                school_logo_path,
                status,
                date_added*/

    public static String KEY_scanned_sing_principle = "scanned_sing_principle";
    /**
     * Each constant's value is exactly the JSON field name sent by the server, so lookups succeed
     * only with that exact text, spelling included.
     */
    public static String KEY_school_logo_path = "school_logo_path";
    public static String KEY_school_estb_year = "school_estb_year";
    public static String KEY_officail_contact_no1 = "officail_contact_no1";
    public static String KEY_scanned_sign_clerk = "scanned_sign_clerk";
    public static String KEY_school_address = "school_address";
    public static String KEY_state = "state";
    public static String KEY_school_name = "school_name";
    public static String KEY_status = "status";
    public static String KEY_school_tag_line = "school_tag_line";
    public static String KEY_officail_contact_no2 = "officail_contact_no2";
    public static String KEY_date_added = "date_added";
    public static String KEY_website = "website";
    public static String KEY_country = "country";
    public static String KEY_school_code = "school_code";
    public static String KEY_officail_email = "officail_email";
    public static String KEY_school_reg_no = "school_reg_no";

    /**
     * The Activity supplies the Toast context and the UI thread for the posted Runnables.
     */
    Activity mActivity;
    /**
     * Success marker, compared without regard to case.
     */
    String API_STATUS="OK";

    public ApiGetSchoolDetails(Activity mActivity){
        this.mActivity=mActivity;
    }

    public ArrayList<HashMap<String,String>> getSchoolDetails(String school_code) throws JSONException{
        final ArrayList<HashMap<String,String>> responseArray=new ArrayList<HashMap<String, String>>();

        // The school code is the only parameter and is percent-encoded, so "A B" is sent as
        // "A%20B".
        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getSchoolDetails.php?&school_code="+Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);

        // ApiReader returns null when no body is obtained, and that case is handled in the outer
        // else.
        String response= new ApiReader().getjsonFromUrl(url);
        if (response!=null){
            JSONObject jsonObject=new JSONObject(response);
            String api_status=jsonObject.getString("api_status");
            // A body that lacks api_status or "data" throws JSONException to the caller.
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
                        // Every value becomes text, for example a school_estb_year of 1995 is
                        // stored as "1995".
                        values.put(key,value.toString());
                       genetrateKeys(key);

                    }

                    responseArray.add(values);
                }
            }else{
                // Final so the Runnable can capture it. A missing api_remark throws JSONException.
                final String api_remark=jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });

            }

        }else{
            // Posting to the UI thread lets the Toast show even when this method runs on a worker
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });

        }

    // Empty on any failure and when "data" has no elements.
    return responseArray;
    }

    /**
     * Logs a declaration such as public static String KEY_state="state"; for the given key.
     */
    private void genetrateKeys(String key) {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");        }
}
