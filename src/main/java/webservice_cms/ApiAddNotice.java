/*
 * Sends one notice to the school server as a GET request and reports whether the server accepted
 * it. addNotice builds the query from its five arguments, fetches the reply through ApiReader, and
 * compares the reply's api_status with API_STATUS. A null reply instead shows a retry toast on the
 * activity's UI thread.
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

public class ApiAddNotice {

    Activity mActivity;
    public ApiAddNotice (Activity activity){

        mActivity=activity;
    }

    /**
     * The status is compared with equalsIgnoreCase, so a reply status of "ok" or "Ok" also counts
     * as success.
     */
    String API_STATUS="OK";




    public boolean addNotice(String notice,String recipient,String staff_id,String ordered_by,String school_code) throws JSONException {
        // Each value goes through Uri.encode so spaces and reserved characters cannot break up the
        // query; for example a notice "Fees due & payable" is sent as
        // notice=Fees%20due%20%26%20payable.
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"addNotice.php?&notice="+ Uri.encode(notice)+"&recipient="+Uri.encode(recipient)+"&staff_id="+Uri.encode(staff_id)+"&ordered_by="+Uri.encode(ordered_by)+"&school_code="+Uri.encode(school_code);
        Log.d("URL>>>>>>>",link);
        ApiReader jParser = new ApiReader();
        String responseString = jParser.getjsonFromUrl(link);

        // A null reply is treated as a connection failure. A non-null reply that is not valid
        // JSON, or has no api_status, makes the JSONObject calls throw JSONException to the
        // caller.
        if (responseString!=null) {
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            if(account_status.equalsIgnoreCase(API_STATUS))

            {

                return true;

            }
            else  {

                return false;

            }
        }else {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }







    }





    // Logs a KEY_ field declaration for the given JSON key
    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+"=\""+key+"\";");
    }

}
