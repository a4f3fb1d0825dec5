/*
 * Registers a device's push token for a student with the parents' web service and reports whether
 * the server accepted it. register encodes the enrollment number, token, device id and school code
 * into a GET query and reads the reply through ApiReader. It returns true only when api_status
 * matches "OK" ignoring case. It takes a plain Context and shows nothing to the user, so every
 * failure appears only as a false result.
 */
package webservice_parents;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSendFirebaseTokenIdParents {

    String API_STATUS = "OK";
    Context mContext;
    public static String KEY_student_enrollment_no = "student_enrollment_no";

    /**
     * A Context is enough here because this class never posts to the UI.
     */
    public ApiSendFirebaseTokenIdParents(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Blocking network call; an invalid reply or a missing api_status throws JSONException instead
     * of returning false.
     */
    public boolean register(String enrollment_no, String token,String device_id,String school_code) throws JSONException {
        ArrayList<HashMap<String,String>> records = new ArrayList<HashMap<String,String>>();

        // Each value is passed through Uri.encode, so characters such as ':' in a token are
        // percent-encoded and do not break the query.
        String api = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR_FOR_PARENTS
                + "registerStudentFirebaseTokenId.php?&enrollment_no="+ Uri.encode(enrollment_no)+"&token="+ Uri.encode(token)+"&device_id="+ Uri.encode(device_id)+"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>", api);
        ApiReader ob = new ApiReader();
        java.lang.String response = ob.getjsonFromUrl(api);

        if (response != null) {
            JSONObject job = new JSONObject(response);
            java.lang.String _api_status = job.getString("api_status");
            Log.d("status", _api_status);
            if (_api_status.equalsIgnoreCase(API_STATUS)) {


                return true;
            }
        }
        // Reached both when there is no reply and when the status is not OK; the two cases are not
        // told apart.
        return false;
    }

    /**
     * Logs a KEY_ field declaration for the given key.
     */
    private void genetrateKeys(java.lang.String key) {
        Log.i(">>>>>", "public static String KEY_" + key + "=" + "\"" + key + "\";");

    }
}
