/*
 * Links a subject to a class by sending class, subject, subject code, book name and school code as
 * an encoded GET query to ApiAddClassSubject.php via ApiReader. It returns whether the JSON
 * reply's api_status equals OK ignoring case. A null reply is reported with a retry toast on the
 * held Activity and gives false.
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

public class ApiAddClassSubject {

    Activity mActivity;
    String staff_id,API_STATUS= "OK";

    public ApiAddClassSubject(Activity activity) {
        mActivity=activity;
    }

    /**
     * JSONException propagates if the reply is not a JSON object or lacks api_status.
     */
    public boolean addSubjectClass(String class_id, String subject_id, String subject_code, String book_name, String school_code) throws JSONException {



        String mURL = MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;

        String apiName="ApiAddClassSubject.php";

        // Values are percent-encoded one by one. A book name "Maths Part 1" becomes
        // Maths%20Part%201, while the fixed keys are left as written.
        String encodedURL =mURL+apiName+ "?&"+

                "class_id"+ "="+ Uri.encode(class_id)+ "&"+
                "subject_id"+ "="+ Uri.encode(subject_id)+ "&"+
                "subject_code"+ "="+ Uri.encode(subject_code)+ "&"+
                "book_name"+ "="+ Uri.encode(book_name)+ "&"+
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

            // Returns the comparison directly; a status such as "OK" or "ok" yields true.
            return status.equalsIgnoreCase(API_STATUS);

        }
        else
        {

            // The toast goes through runOnUiThread so it is safe to request from a non-UI caller
            // thread.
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
     * Builds and logs a declaration-like line. With obj "book_name" it logs public static String
     * KEY_book_name="book_name";.
     */
    private void genetrateKeys(String obj) {

        Log.i(">>>>>","public static String KEY_"+obj+"=\""+obj+"\";");
    }


}
