/*
 * Posts one attendance record for a class section on a date to the server, and returns true only
 * when the reply's api_status equals "OK" in any letter case. The six arguments go into a form map
 * that is handed to ApiReaderWithPost, and its string reply is parsed here. When no reply comes
 * back, a retry toast is posted to the UI thread of the activity given to the constructor and
 * false is returned.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddStudentAttendence {

    Activity mActivity;
    public ApiAddStudentAttendence (Activity activity){

        mActivity=activity;
    }

    String API_STATUS="OK";




    public boolean addStudentAttendence(String class_id,String section_id,String date,String attendence,String staff_id,String school_code) throws JSONException {
        String link= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR+"addStudentAttendence.php?";
        Log.d("URL>>>>>>>",link);


        // Keys must match the field names the server script reads. Values are passed as given,
        // with no encoding in this class, and nothing follows the trailing "?" in link because
        // every field travels in the map.
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("class_id",class_id);
        map.put("section_id",section_id);
        map.put("date",date);
        map.put("attendence",attendence);
        map.put("staff_id",staff_id);
        map.put("school_code",school_code);




        ApiReaderWithPost apiReaderWithPost=new ApiReaderWithPost();
        String responseString= apiReaderWithPost.hitWebservice(link,map);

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
            // runOnUiThread is needed because a Toast must be shown from the UI thread, whatever
            // thread called this method.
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
        // For key "date" this logs public static String KEY_date="date"; which has the same shape
        // as the KEY_ constants in ApiFindStudent.
        Log.i(">>>>>","public static String KEY_"+key+"=\"" + key + "\";");
    }

}
