/*
 * Files a due-settlement request for one student's fee in a given month by sending ten encoded
 * query parameters in a GET to AddDueSettlementRequest.php via ApiReader. The boolean result
 * mirrors whether the JSON reply's api_status equals OK ignoring case. A null reply is shown to
 * the user as a retry toast through the held Activity and returns false.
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

public class ApiAddDueSettlementRequest {

    Activity mActivity;
    String API_STATUS= "OK";

    public ApiAddDueSettlementRequest(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * All ten values are sent as strings exactly as given. The amount and payment-status formats
     * are whatever the caller supplies. JSONException escapes when the reply is not JSON or lacks
     * api_status.
     */
    public boolean addDueSettlementRequest(String sender_id, String class_id, String section_id, String student_id, String session_id, String fee_id, String applicable_month, String due_amount, String due_payment_status,String school_code) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "AddDueSettlementRequest.php";

        // Each value is percent-encoded separately. A due_amount of "1,500.00" is sent as
        // 1%2C500.00, so the comma cannot be mistaken for query structure.
        String encodedURL =mUrl+apiName+ "?&"+

                "sender_id"+ "="+ Uri.encode(sender_id)+ "&"+
                "class_id"+ "="+ Uri.encode(class_id)+ "&"+
                "section_id"+ "="+ Uri.encode(section_id)+ "&"+
                "student_id"+ "="+ Uri.encode(student_id)+ "&"+
                "session_id"+ "="+ Uri.encode(session_id)+ "&"+
                "fee_id"+ "="+ Uri.encode(fee_id)+ "&"+
                "applicable_month"+ "="+ Uri.encode(applicable_month)+ "&"+
                "due_amount"+ "="+ Uri.encode(due_amount)+ "&"+
                "due_payment_status"+ "="+ Uri.encode(due_payment_status)+ "&"+
                "school_code"+ "="+ Uri.encode(school_code);

        Log.d("URL>>>>>>>",encodedURL);

        String jsonStr=new ApiReader().getjsonFromUrl(encodedURL);


        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);

            String status=jsonObject.getString("api_status");

            Log.d("status",status);

            // Comparison ignores case, so a status of "ok" returns true.
            if(status.equalsIgnoreCase(API_STATUS)==true)
            {
                return true;
            }

            // Any status other than OK, including an error string, ends here with false.
            return false;

        }
        else
        {

            // The toast is queued on the UI thread because this method can run on a worker thread.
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
     * Writes a declaration-like string to the log. For obj "fee_id" the output is public static
     * String KEY_fee_id="fee_id";.
     */
    private void genetrateKeys(String obj) {

        Log.i(">>>>>","public static String KEY_"+obj+"=\""+obj+"\";");
    }


}
