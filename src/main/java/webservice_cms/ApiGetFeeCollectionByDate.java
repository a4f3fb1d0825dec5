/*
 * Fetches the fee transactions recorded on one date for one school from getFeeCollectionByDate.php
 * and returns them as a list of string maps, one per transaction. getFeeCollectionByDate builds a
 * GET URL, reads the reply through ApiReader, checks api_status and copies every key of each
 * element of the data array into a HashMap. The Activity given to the constructor is used only to
 * show a toast when no reply arrives. Each key read is also logged as a ready-made Java constant
 * declaration by genetrateKeys.
 */
package webservice_cms;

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

/**
 * Keeps no result state between calls, so one instance can serve repeated lookups.
 */
public class ApiGetFeeCollectionByDate
{

    /*OUTPUT PARAMS*/
    public static String KEY_transaction_id = "transaction_id";
    /**
     * Map keys come straight from the server reply; these constants only find entries whose names
     * the server spells exactly the same way.
     */
    public static String KEY_student_details = "student_details";
    public static String KEY_transaction_date = "transaction_date";
    public static String KEY_payment_mode = "payment_mode";
    public static String KEY_remark = "remark";
    public static String KEY_paid_amount = "paid_amount";
    public static String KEY_class_id = "class_id";
    public static String KEY_section_id = "section_id";
    public static String KEY_staff_id = "staff_id";
    public static String KEY_medium_id = "medium_id";
    public static String KEY_board_id = "board_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_student_id = "student_id";
    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_stu_name = "stu_name";
    public static String KEY_gender = "gender";
    public static String KEY_father_name = "father_name";
    public static String KEY_class = "class";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_class_name = "class_name";
    public static String KEY_section_name = "section_name";
    public static String KEY_board_name = "board_name";
    public static String KEY_medium_name = "medium_name";

    Activity mActivity;

    String API_STATUS_OK = "OK";

    public ApiGetFeeCollectionByDate(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Returns an empty list when the reply is null or api_status is not OK, and only the null case
     * shows a toast. A missing api_status or data entry throws JSONException to the caller.
     */
    public ArrayList<HashMap<String, String>> getFeeCollectionByDate(String tran_date,String school_code) throws JSONException {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Uri.encode percent-escapes each value so spaces or ampersands cannot split the query; a
        // school code of AB 12 goes out as AB%2012.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "getFeeCollectionByDate.php?"
                +"&date="+ Uri.encode(tran_date)
                +"&school_code="+ Uri.encode(school_code)
                ;
        Log.d("URL>>>>>>>", url);
        ApiReader hg = new ApiReader();
        String json = hg.getjsonFromUrl(url);
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String status = jsonobj.getString("api_status");
            Log.d("status", status);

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
                            // Each key comes from keys() of this same object, so the lookup finds
                            // it; a JSON null comes back as JSONObject.NULL.
                            value = jObj.get(key);
                        } catch (JSONException e)
                        {
                        }
                        // toString turns every value into text: the number 1500 becomes 1500,
                        // JSONObject.NULL becomes null, and a nested object becomes its JSON text.
                        map.put(key, value.toString());

                        //Genetrate Keys
                        genetrateKeys(key);

                    }

                    data.add(map);
                }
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
        // For key remark this logs public static String KEY_remark="remark"; once per key of every
        // row.
        Log.i(">>>>>","public static String KEY_"+key+ "=\""+key+ "\";");
    }

}
