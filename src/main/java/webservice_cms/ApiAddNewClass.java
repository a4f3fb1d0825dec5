/*
 * Creates a class by sending its name, class teacher, board, medium and school code as an encoded
 * GET query to AddNewClass.php through ApiReader. The reply's api_status, matched against OK
 * ignoring case, becomes the return value. A null reply shows a retry toast on the held Activity
 * and returns false.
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

public class ApiAddNewClass {

    Activity mActivity;
    String staff_id,API_STATUS= "OK";

    public ApiAddNewClass(Activity activity) {
        mActivity=activity;
    }

    /**
     * Throws JSONException if the reply is not JSON or is missing api_status. The arguments are
     * not checked before sending.
     */
    public boolean addNewClass(String class_name, String class_teacher, String board_id, String medium_id, String school_code) throws JSONException {



        String mURL = MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;

        String apiName="AddNewClass.php";

        // Uri.encode protects each value. A class_name "Class 10 A" is sent as Class%2010%20A, so
        // the spaces do not end the URL early.
        String encodedURL =mURL+apiName+ "?&"+

                "class_name"+ "="+ Uri.encode(class_name)+ "&"+
                "class_teacher"+ "="+ Uri.encode(class_teacher)+ "&"+
                "board_id"+ "="+ Uri.encode(board_id)+ "&"+
                "medium_id"+ "="+ Uri.encode(medium_id)+ "&"+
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

            }

            // Returns the case-insensitive match directly, so "ok" is treated as success.
            return status.equalsIgnoreCase(API_STATUS);

        }
        else
        {

            // Runs the toast on the UI thread; the rest of the method may be on a worker thread.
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
     * Logs a declaration-like string. For obj "board_id" it writes public static String
     * KEY_board_id="board_id";.
     */
    private void genetrateKeys(String obj) {

        Log.i(">>>>>","public static String KEY_"+obj+"=\""+obj+"\";");
    }


}
