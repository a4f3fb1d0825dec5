/*
 * Creates a department from a name and a head value by sending them as an encoded GET query to
 * AddDepartment.php through ApiReader. It returns true when the reply's api_status is OK ignoring
 * case. A null reply shows a retry toast on the held Activity and gives false. No school code is
 * sent with this request.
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

public class ApiAddDepartment {

    Activity mActivity;
    String staff_id,API_STATUS= "OK";

    public ApiAddDepartment(Activity activity) {
        mActivity=activity;
    }

    /**
     * Throws JSONException if the reply is not a JSON object or has no api_status. A non-OK status
     * falls through to false.
     */
    public boolean registerDepartment(String department_name, String department_head) throws JSONException {



        String mURL = MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;

        String apiName="AddDepartment.php";


        // Uri.encode keeps the values from breaking the query. For example, a department name
        // "Arts & Crafts" is sent as Arts%20%26%20Crafts.
        String encodedURL =mURL+apiName+ "?&"+

                "department_name"+ "="+ Uri.encode(department_name)+ "&"+
                "department_head"+ "="+ Uri.encode(department_head);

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

        }
        else
        {

            // Toast is marshalled onto the UI thread since this method may be called from a
            // background thread.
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
     * Logs a declaration-shaped line. For obj "department_name" it logs public static String
     * KEY_department_name="department_name";.
     */
    private void genetrateKeys(String obj) {

        Log.i(">>>>>","public static String KEY_"+obj+"=\""+obj+"\";");
    }


}
