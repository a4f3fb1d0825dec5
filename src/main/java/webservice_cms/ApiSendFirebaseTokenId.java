/*
 * Sends a staff id, token and device id as URL-encoded query parameters to
 * registerStaffFirebaseTokenId.php and reports whether the reply's api_status was "OK". It shows
 * no UI: a rejected request and a missing reply both return false quietly.
 */
package webservice_cms;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSendFirebaseTokenId {

    /**
     * Compared case-insensitively against api_status.
     */
    String API_STATUS="OK";
    /**
     * A Context is enough here, since this class never needs runOnUiThread.
     */
    Context mContext;

    public static String KEY_student_enrollment_no="student_enrollment_no";

    public ApiSendFirebaseTokenId(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Throws JSONException if the reply is not JSON or has no api_status.
     */
    public boolean register(String staff_id, String token, String device_id
    ) throws JSONException {
        ArrayList <HashMap<String, String>> mdata=new ArrayList<>();
        String webServiceName = "registerStaffFirebaseTokenId.php?";
        String PARAM1 = "&staff_id=",PARAM2 = "&token=",PARAM3 = "&device_id=";


        // Uri.encode keeps token characters such as ":" from breaking the query string.
        String targetUrl = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR+
                webServiceName +PARAM1+ Uri.encode(staff_id)+PARAM2+Uri.encode(token)
                +PARAM3+Uri.encode(device_id) ;

        // A null reply skips parsing and falls through to false.
        String jsonString= new ApiReader().getjsonFromUrl(targetUrl);

        if (jsonString!=null) {

            JSONObject jsonObject = new JSONObject(jsonString);
            String api_status = jsonObject.getString("api_status");
            Log.d("status",api_status);
            // "OK" in any letter case counts as success.
            if (api_status.equalsIgnoreCase(API_STATUS)) {

                return true;
            }
        }

        // Reached both for a missing reply and for any status other than "OK".
        return  false;
    }
    private void genetrateKeys(String key) {
        String modifiedKey=key;
        Log.i(">>>>>","public static String KEY_"+modifiedKey+"=\""+key+"\";");
    }
}
