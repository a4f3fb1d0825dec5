package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiChangeStaffPassword {

    Activity mActivity;
    public ApiChangeStaffPassword(Activity activity){

        mActivity=activity;
    }

    String API_STATUS="OK";




    public boolean changePassword(String staff_id,String new_password) throws JSONException {
        String baseLink= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"changeStaffPassword.php?&staff_id="+ Uri.encode(staff_id);
        String link= baseLink+"&new_password="+ Uri.encode(new_password);
        Log.d("URL>>>>>>>",baseLink);
        ApiReader jParser = new ApiReader();
        String responseString = jParser.getjsonFromUrl(link);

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
