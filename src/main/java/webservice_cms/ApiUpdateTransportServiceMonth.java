/*
 * Sends a student's transport service month for one session and school to
 * updateTransportServiceMonth.php and returns whether the server answered with an OK api_status. A
 * non-OK status returns false without any message. Only a null reply from ApiReader triggers a
 * connection toast, posted on the Activity's UI thread. Malformed JSON, or a reply without
 * api_status, surfaces as JSONException.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateTransportServiceMonth {

    Activity mActivity;
    String API_STATUS_OK="OK";


    public ApiUpdateTransportServiceMonth(Activity mActivity){
        this.mActivity=mActivity;
    }

    public boolean updateStudentTransportServiceMonth(String student_id,String session_id,String service_month,String school_code) throws JSONException {

        String target = MyApplication.TARGET_DIR;
        // Each parameter is percent-encoded separately, so a value containing & or = cannot add
        // parameters. The result depends only on api_status, not on any other reply field.
        String remarks = MyApplication.SERVER_NAME + target + "updateTransportServiceMonth.php?" + "&student_id=" + Uri.encode(student_id)+"&session_id="
                +Uri.encode(session_id)+"&service_month="+Uri.encode(service_month)+"&school_code="+  Uri.encode(school_code);


        HashMap<String, String> query = new HashMap<String, String>();
        ApiReader jParser = new ApiReader();
        //get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(remarks);
        // String.valueOf turns a null reply into the text null for the log.
        Log.d("responce>>>>>", String.valueOf(jsonStr));
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            Log.d("status", status);
            // The match ignores case, so ok also counts as success.
            if (status.equalsIgnoreCase(API_STATUS_OK)) {
                return true;
            } else {

                return false;
            }
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in connecting server ", Toast.LENGTH_SHORT).show();
                }
            });

            return false;
        }
    }
}
