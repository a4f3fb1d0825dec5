/*
 * Submits a demo request for a school as an encoded GET query to registerDemoRequest.php: name,
 * location, contact person, designation, phone and email. The base path uses
 * MyApplication.TARGET_DIR_CRM rather than the TARGET_DIR constant the other classes here use. The
 * method returns true when the reply's api_status equals "OK" ignoring case and false otherwise,
 * and shows a retry toast on the UI thread when no reply arrives.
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

public class ApiDemoRegistration {

    Activity mActivity;

    public ApiDemoRegistration (Activity activity){
        mActivity=activity;
    }

    String API_STATUS ="OK";
    String staff_id;

    public boolean registerDemoRequest(String SchoolName, String Location, String ContactPerson, String Designation, String phone, String email) throws JSONException {

        // Uri.encode keeps each value inside its own parameter; for example, the designation "Head
        // Teacher" becomes Head%20Teacher and "@" in an email becomes %40.
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_CRM+"registerDemoRequest.php?&SchoolName="+ Uri.encode(SchoolName)+"&" +
                "Location="+Uri.encode(Location)+"&ContactPerson="+Uri.encode(ContactPerson)
                +"&Designation="+Uri.encode(Designation)+"&phone="+Uri.encode(phone)+"&email="+Uri.encode(email);
        Log.d("URL>>>>>>>",link);
        ApiReader jParser = new ApiReader();
        String responseString = jParser.getjsonFromUrl(link);

        if (responseString!=null) {
            // Malformed JSON or a missing api_status key throws JSONException to the caller
            // instead of reaching the false return.
            JSONObject jObj = new JSONObject(responseString);
            String account_status = jObj.getString("api_status");
            Log.d("status",account_status);

            if(account_status.equalsIgnoreCase(API_STATUS))

            {
                return true;
            }

            // Only an OK api_status counts as a successful request
            return false;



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
