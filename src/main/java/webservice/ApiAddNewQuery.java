/*
 * Submits one query to the CRM endpoint as a GET URL built from six arguments, then reads the JSON
 * reply through ApiReader and reports the outcome as a boolean. A reply whose api_status matches
 * OK yields true. Any other status shows the server's api_remark in a toast, and a null reply
 * shows a connection message. Both toasts are posted to the held Activity's UI thread, and both
 * cases return false. JSON errors, including a missing api_status, reach the caller as
 * JSONException.
 */
package webservice;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddNewQuery {

    /**
     * Activity used only to post toasts onto its UI thread, so this method can run off that
     * thread.
     */
    Activity mActivity;
    String API_STATUS="OK";

    public ApiAddNewQuery(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public static String KEY_student_enrollment_no="student_enrollment_no";

    //sender_id,query,query_to,query_type,parent_query_id,school_code
    public boolean addQuery(String sender_id, String query, String query_to, String query_type, String parent_query_id, String school_code) throws JSONException {

        boolean flag=false;
        String target= MyApplication.TARGET_DIR_CRM;
        // Every argument is percent-encoded with Uri.encode, so query text such as fees due? is
        // sent as fees%20due%3F and cannot break the parameter list.
        String API_REQUEST = MyApplication.SERVER_NAME + target+"AddNewQuery.php?"+"&sender_id="+ Uri.encode(sender_id)+"&query="+Uri.encode(query)+"&query_to="+Uri.encode(query_to)+"&query_type="+Uri.encode(query_type)+"&parent_query_id="+Uri.encode(parent_query_id)+"&school_code="+Uri.encode(school_code);

        Log.d("URL>>>>>>>",API_REQUEST);
        ApiReader jParser = new ApiReader();
//get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(API_REQUEST);
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            Log.d("status", status);
            // The comparison ignores case, so a status of ok or Ok also counts as success.
            if (status.equalsIgnoreCase(API_STATUS)) {
                return true;

            }else{
                // A non-OK reply must carry api_remark, or getString throws before any toast is
                // posted; final lets the Runnable capture the text.
                final String api_remark = jsonObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();
                    }
                });

            }


        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  flag ;
    }

    private void genetrateKeys(String s) {
        Log.i(">>>>>", "public static String KEY_" + s + "="+"\""+s+"\";");
    }

}
