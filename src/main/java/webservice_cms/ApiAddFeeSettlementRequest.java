/*
 * Submits a fee-settlement request for a student, made by a staff member, by sending nine encoded
 * query parameters in a GET to AddFeeSettlementRequest.php via ApiReader. It returns true when the
 * JSON reply's api_status equals OK ignoring case, and false for any other status. A null reply
 * triggers a retry toast on the held Activity and returns false.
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

public class ApiAddFeeSettlementRequest {

    Activity mActivity;
    String API_STATUS= "OK";

    public ApiAddFeeSettlementRequest(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * fee_details, remark and amount are passed through unchanged as strings. JSONException
     * propagates for a reply that is not a JSON object or has no api_status.
     */
    public boolean addFeeSettlementRequest(String student_id, String class_id, String section_id, String session_id, String staff_id, String fee_details, String remark, String amount, String school_code) throws JSONException {

        String mURL = MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName="AddFeeSettlementRequest.php";

        // Values are percent-encoded one by one, so free text is safe inside the query. A remark
        // "paid in cash" becomes paid%20in%20cash, and any braces or quotes in fee_details are
        // escaped too.
        String encodedURL =mURL+apiName+ "?&"+
                "student_id"+ "="+ Uri.encode(student_id)+ "&"+
                "class_id"+ "="+ Uri.encode(class_id)+ "&"+
                "section_id"+ "="+ Uri.encode(section_id)+ "&"+
                "session_id"+ "="+ Uri.encode(session_id)+ "&"+
                "staff_id"+ "="+ Uri.encode(staff_id)+ "&"+
                "fee_details"+ "="+ Uri.encode(fee_details)+ "&"+
                "remark"+ "="+ Uri.encode(remark)+ "&"+
                "amount"+ "="+ Uri.encode(amount)+ "&"+
                "school_code"+ "="+ Uri.encode(school_code);


        Log.d("URL>>>>>>>",encodedURL);

        String jsonStr=new ApiReader().getjsonFromUrl(encodedURL);


        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);

            String status=jsonObject.getString("api_status");

            Log.d("status",status);

            if(status.equalsIgnoreCase(API_STATUS)==true)
            {
                return true;
            }

            // Reached for any non-OK status returned by the server.
            return false;

        }
        else
        {

            // Toast must be shown on the UI thread, so it is posted there from whatever thread
            // runs this method.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry",Toast.LENGTH_SHORT).show();
                }
            });

        }

        return false;
    }







    /**
     * Logs a declaration-shaped line. obj "remark" gives public static String
     * KEY_remark="remark";.
     */
    private void genetrateKeys(String obj) {

        Log.i(">>>>>","public static String KEY_"+obj+"=\""+obj+"\";");
    }


}
