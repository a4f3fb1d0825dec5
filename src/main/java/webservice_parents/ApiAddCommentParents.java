/*
 * Posts a comment about a student to the parents' addComments.php endpoint as a GET request built
 * from six encoded arguments, and reports the outcome as a boolean. Only an api_status equal to
 * OK, compared without case, returns true. Any other status shows the server's api_remark as a
 * toast, and a null reply from ApiReader shows a connection message. Both are posted to the held
 * Activity's UI thread, and both end in false. A reply that is not JSON, or that lacks api_status
 * or a needed api_remark, raises JSONException to the caller.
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

public class ApiAddCommentParents {

    Activity mActivity;
    String API_STATUS="OK";

    public ApiAddCommentParents(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public static String KEY_student_enrollment_no="student_enrollment_no";


    public boolean addComment(String student_id,String comment,String comment_for,String comment_type, String parent_comment_id, String school_code) throws JSONException {

        boolean flag=false;
        String target= MyApplication.TARGET_DIR_FOR_PARENTS;
        // parent_comment_id is passed through like the other fields. Each value is
        // percent-encoded, so a comment such as a&b=c arrives as a%26b%3Dc and cannot add extra
        // parameters.
        String API_REQUEST = MyApplication.SERVER_NAME + target+"addComments.php?"+"&student_id="+ Uri.encode(student_id)+"&comment="+Uri.encode(comment)+"&comment_for="+Uri.encode(comment_for)+"&comment_type="+Uri.encode(comment_type)+"&parent_comment_id="+Uri.encode(parent_comment_id)+"&school_code="+Uri.encode(school_code);

        Log.d("URL>>>>>>>",API_REQUEST);
        ApiReader jParser = new ApiReader();
//get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(API_REQUEST);
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                return true;

            }else{
                // final lets the Runnable below capture the remark text.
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
