/*
 * Registers a holiday by putting all of its details into the query string of a single request to
 * registerHolidays.php and reading back the api_status of the reply. It returns true only when
 * that status is "OK". A rejection shows the server's api_remark as a toast, and a missing reply
 * shows a connection message; both return false.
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

public class ApiRegisterHoliday {

    /**
     * Success is tested by equalsIgnoreCase against this value.
     */
    String API_STATUS="OK";
    Activity mActivity;

    public static String KEY_student_enrollment_no="student_enrollment_no";

    public ApiRegisterHoliday(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The dates and the type go to the server as given, so their format is whatever the endpoint
     * accepts. Throws JSONException if the reply is not JSON, or if it lacks api_status or, on
     * rejection, api_remark.
     */
    public boolean registerHoliday(final String holiday_occasion, final String holiday_remark, final String holiday_type,
                                   final String holiday_start_date, final String holiday_end_date, String school_code) throws JSONException {
        String webServiceName = "registerHolidays.php?";
        String PARAM1 = "&holiday_occasion=";
        String PARAM2 = "&holiday_remark=";
        String PARAM3 = "&holiday_type=";
        String PARAM4 = "&holiday_start_date=";
        String PARAM5 = "&holiday_end_date=";
        String PARAM6 = "&school_code=";
        // Each value passes through Uri.encode, so a remark such as "Diwali & New Year" becomes
        // Diwali%20%26%20New%20Year and cannot break into an extra parameter.
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR+
                webServiceName +PARAM1+Uri.encode(holiday_occasion)+PARAM2+Uri.encode(holiday_remark)+PARAM3+Uri.encode(holiday_type)+
                PARAM4+Uri.encode(holiday_start_date)+PARAM5+Uri.encode(holiday_end_date)+PARAM6+Uri.encode(school_code);
        Log.d("URL>>>>>>>", targetUrl);

        // A null reply means the server could not be reached.
        String jsonString = new ApiReader().getjsonFromUrl(targetUrl);

        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            Log.d("status",api_status);
            // "OK" in any letter case returns true at once, without a toast.
            if (api_status.equalsIgnoreCase(API_STATUS)) {

                return true;

            }else{
                // Captured as a final local so the toast Runnable can use it.
                final String api_remark =jsonObject.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }else{
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Reached after both kinds of failure, once the matching toast has been queued.
        return  false;
    }
    /**
     * Logs a declaration line built from the key.
     */
    private void genetrateKeys(String key) {
        String modifiedKey = key;
        Log.i(">>>>>", "public static String KEY_" + modifiedKey + "=\"" + key + "\";");
    }
}
