/*
 * Adds a section to a class by sending class_id, section_id, section_name and school_code as query
 * parameters in a GET to AddClassSection.php through ApiReader. The reply's api_status decides the
 * boolean result. A null reply shows a retry toast on the held Activity and returns false.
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

public class ApiAddClassSection {

    Activity mActivity;
    String staff_id,API_STATUS= "OK";

    public ApiAddClassSection(Activity activity) {
        mActivity=activity;
    }

    /**
     * Throws JSONException when the reply is not JSON or has no api_status. Otherwise returns the
     * status check or false.
     */
    public boolean addClassSection(String class_id,String section_id,String section_name,String school_code) throws JSONException {



        String mURL = MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;

        String apiName="AddClassSection.php";

        // Each value passes through Uri.encode so spaces or & inside it cannot split the query.
        // For example, section name "A & B" is sent as A%20%26%20B.
        String encodedURL =mURL+apiName+ "?&"+

                "class_id"+ "="+ Uri.encode(class_id)+ "&"+
                "section_id"+ "="+ Uri.encode(section_id)+ "&"+
                "school_code"+ "="+ Uri.encode(school_code)+ "&"+
                "section_name"+ "="+ Uri.encode(section_name);

        Log.d("URL>>>>>>>",encodedURL);

        String jsonStr=new ApiReader().getjsonFromUrl(encodedURL);


        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);

            String status=jsonObject.getString("api_status");

            Log.d("status",status);

            if(status.equalsIgnoreCase(API_STATUS)==true)
            {

            }

            // The result is the case-insensitive comparison itself, so "ok" counts as success and
            // anything else is false.
            return status.equalsIgnoreCase(API_STATUS);

        }
        else
        {

            // Runs the toast on the UI thread because the network call leaves this method possibly
            // on a worker thread.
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
     * Logs a declaration-shaped text. For obj "class_id" it writes public static String
     * KEY_class_id="class_id"; at info level.
     */
    private void genetrateKeys(String obj) {

        Log.i(">>>>>","public static String KEY_"+obj+"=\""+obj+"\";");
    }


}
