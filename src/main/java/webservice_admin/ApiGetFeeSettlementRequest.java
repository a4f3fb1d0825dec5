/*
 * Fetches the fee settlement requests for one school and session and turns each JSON record into a
 * map of strings. getFeeSettlementRequest builds a GET URL and reads the body through ApiReader.
 * On an "OK" status it copies every field of each element in "data" into its own HashMap, keeping
 * the array's order in the returned list. Any other outcome posts a Toast to the held Activity and
 * returns an empty list, so callers get the same empty result for no rows and for errors. The KEY_
 * constants name the fields a caller reads from each map.
 */
package webservice_admin;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetFeeSettlementRequest {

    /**
     * Field names for reading the maps this class returns. Map keys come straight from the server
     * JSON, so a constant finds a value only if the server sent that exact field.
     */
    public static String KEY_sender_id = "sender_id";
    public static String KEY_student_id = "student_id";
    public static String KEY_class_id = "class_id";
    public static String KEY_fee_name = "fee_name";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_applicable_month = "applicable_month";
    public static String KEY_adharcard_no = "adharcard_no";
    public static String KEY_board_name = "board_name";
    public static String KEY_class_name = "class_name";
    public static String KEY_fee_id = "fee_id";
    public static String KEY_settlement_request_id = "settlement_request_id";
    public static String KEY_student_details = "student_details";
    public static String KEY_due_payment_status = "due_payment_status";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_session_id = "session_id";
    public static String KEY_school_code = "school_code";
    public static String KEY_father_name = "father_name";
    public static String KEY_gender = "gender";
    public static String KEY_due_amount = "due_amount";
    public static String KEY_class = "class";
    public static String KEY_section_name = "section_name";
    public static String KEY_settlement_status = "settlement_status";
    public static String KEY_board_id = "board_id";
    public static String KEY_section_id = "section_id";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_medium_id = "medium_id";
    public static String KEY_medium_name = "medium_name";
    public static String KEY_approved_by = "approved_by";
    public static String KEY_student_enrollment_no = "student_enrollment_no";

    /**
     * Serves both as the Toast context and as the way to reach the UI thread.
     */
    Activity mActivity;
    /**
     * Compared with equalsIgnoreCase, so "ok" or "Ok" from the server also counts as success.
     */
    String API_STATUS_OK="OK";

    public ApiGetFeeSettlementRequest(Activity mActivity){
        this.mActivity=mActivity;

    }

    public ArrayList<HashMap<String,String>> getFeeSettlementRequest(String session_id,String school_code) throws JSONException{

      final ArrayList<HashMap<String,String>> responseArray=new ArrayList<HashMap<String, String>>();

        // Each value is percent-encoded, so a code such as "A B&C" goes out as "A%20B%26C" and
        // cannot split into extra query parameters.
        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getFeeSettlementRequest.php?&school_code="+ Uri.encode(school_code)+"&session_id="+Uri.encode(session_id);
        Log.d("URL>>>>>",url);

        String resultresponse=new ApiReader().getjsonFromUrl(url);
        if (resultresponse!=null){
            // Malformed text or a missing api_status makes org.json throw JSONException, which
            // leaves this method through its throws clause.
            JSONObject jsonObj = new JSONObject(resultresponse);
            String api_status=jsonObj.getString("api_status");
            Log.d("status",api_status);
            if (api_status.equalsIgnoreCase(API_STATUS_OK)){
                JSONArray jsonArray=jsonObj.getJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String,String> responseFiled=new HashMap<String, String>();
                    Iterator iterator=jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = null;
                        try {
                            value = jsonObject.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // toString turns every JSON type into text, for example a due_amount of
                        // 1500 is stored as "1500" and a JSON null as "null".
                        responseFiled.put(key,value.toString());
                      genetrateKeys(key);

                    }

                    responseArray.add(responseFiled);
                }

            }else{
                // Read into a final local so the Runnable can capture it. A response without
                // api_remark throws JSONException here.
                final String api_remark=jsonObj.getString("api_remark");

                // Toast is posted through runOnUiThread so it shows on the UI thread even when
                // this method runs on a worker thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });

            }

        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String error=mActivity.getResources().getString(R.string.server_conn_error);
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                }
            });

        }
 // Empty when the status was not OK, when the server gave no body, or when "data" had no elements.
 return responseArray;
    }

    /**
     * Logs one Java declaration per key in the same form as the constants above. For example, the
     * key "fee_id" logs public static String KEY_fee_id="fee_id";
     */
    private void genetrateKeys(String key) {
        Log.i("key>>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }
}
