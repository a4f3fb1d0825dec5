/*
 * Calls the parents' clearStudentFirebaseId.php endpoint with an enrollment number and a device
 * ID, and returns true only when api_status equals OK, ignoring case. On any other status the
 * server's api_remark is toasted. On a null reply from ApiReader a retry message is toasted. Both
 * toasts run on the held Activity's UI thread, and both cases return false.
 */
package webservice_parents;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClearFireBaseIdParents {

    Activity mActivity;
    String API_STATUS="OK";

    public ApiClearFireBaseIdParents(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public static String KEY_student_enrollment_no="student_enrollment_no";


    public boolean clearFirebase(String enrollment_no,String device_id) throws JSONException {

        boolean flag=false;
        String target= MyApplication.TARGET_DIR_FOR_PARENTS;
        // Only two parameters go out, each percent-encoded, and no school code is included.
        String API_REQUEST = MyApplication.SERVER_NAME + target+"clearStudentFirebaseId.php?"+"&enrollment_no="+ Uri.encode(enrollment_no)+"&device_id="+Uri.encode(device_id);

        Log.d("URL>>>>>>>",API_REQUEST);
        ApiReader jParser = new ApiReader();
//get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(API_REQUEST);
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            Log.d("status", status);
            // The boolean result depends only on api_status; other reply fields are ignored on
            // success.
            if (status.equalsIgnoreCase(API_STATUS)) {
                return true;

            }else{
                // A non-OK reply without api_remark makes getString throw, so the caller gets a
                // JSONException instead of a toast.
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
