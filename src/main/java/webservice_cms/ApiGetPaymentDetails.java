/*
 * Looks up the fee lines of one payment transaction by posting transaction_id and school_code to
 * getPaymentDetails.php, and returns one string map per element of the data array. Unlike the GET
 * lookups in this package, it sends its values as POST fields through ApiReaderWithPost. A non-OK
 * status shows the server's api_remark as a toast and a null reply shows a connection toast; both
 * leave the list empty. Each key read is also logged as a Java constant declaration by
 * genetrateKeys.
 */
package webservice_cms;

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

public class ApiGetPaymentDetails
{

    /*OUTPUT PARAMS*/
    public static String KEY_student_id = "student_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_fee_id = "fee_id";
    public static String KEY_year_month = "year_month";
    public static String KEY_fee_paid = "fee_paid";
    public static String KEY_fee_payable = "fee_payable";
    public static String KEY_date_added = "date_added";
    public static String KEY_class_id = "class_id";
    public static String KEY_section_id = "section_id";
    public static String KEY_fee_name = "fee_name";
    public static String KEY_transaction_id = "transaction_id";

    Activity mActivity;

    String API_STATUS_OK = "OK";

    public ApiGetPaymentDetails(Activity activity)
    {
        mActivity = activity;
    }

    public ArrayList<HashMap<String, String>> getPaymentDetails(String transaction_id,String school_code) throws JSONException {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // The parameters are not added to the URL; they travel in the params map as POST fields.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "getPaymentDetails.php?";
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("transaction_id",transaction_id);
        params.put("school_code",school_code);

        ApiReaderWithPost apipost = new ApiReaderWithPost();
        String json = apipost.hitWebservice(url,params);
        // String.valueOf logs a null reply as null instead of failing.
        Log.d("responce>>>>>",String.valueOf(json));
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String status = jsonobj.getString("api_status");

            if (status.equalsIgnoreCase(API_STATUS_OK))
            {

                JSONArray jsonarr = jsonobj.getJSONArray("data");
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject jObj = jsonarr.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    Iterator iter = jObj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value = null;
                        try {
                            value = jObj.get(key);
                        } catch (JSONException e) {
                        }
                        map.put(key, value.toString());

                        //Genetrate Keys
                        genetrateKeys(key);
                    }
                    data.add(map);
                }
            }else {
                // A non-OK reply has to carry api_remark, otherwise getString throws JSONException
                // to the caller.
                final String api_remark = jsonobj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                        ;
                    }
                });
            }

        }
        else
        {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                    ;
                }
            });
        }
        return data;
    }
    private void genetrateKeys(String key)
    {
        // For key fee_paid this logs public static String KEY_fee_paid="fee_paid"; under the tag
        // >>>>>Key, once per key of every row.
        Log.i(">>>>>Key","public static String KEY_"+key+ "=\""+key+ "\";");
    }
}
