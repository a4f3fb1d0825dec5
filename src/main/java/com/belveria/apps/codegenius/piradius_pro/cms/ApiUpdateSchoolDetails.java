/*
 * Sends a school's profile fields to the server as a GET query string and reports whether the JSON
 * reply's api_status matches "OK". The Activity given to the constructor is used only to show a
 * toast when no response arrives. Because that toast goes through runOnUiThread, update can be
 * called from a background thread. A malformed reply is not turned into false: the JSONException
 * reaches the caller.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import network.ApiReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUpdateSchoolDetails {


    /**
     * Value expected in api_status. The comparison in update ignores case, so "ok" also counts as
     * success.
     */
    String API_STATUS = "OK";
    Activity mActivity;

    ////////////////////////////////////////////////////////////////////////
    public ApiUpdateSchoolDetails(Activity activity) {
        super();
        mActivity = activity;
    }

    ////////////////////////////////////////////////////////////////////////
    public boolean update(String SCHOOL_NAME, String ADDRESS, String TAGLINE,
                          String REGISTRATION_NO, String ESTABLISHED_YEAR, String CONTACT1,
                          String CONTACT2,String ECMAIL, String WEBSITE, String SCHOOL_CODE) throws JSONException {

        // Each value is passed through Uri.encode, so spaces, '&' or '=' in user input stay inside
        // their own parameter. The names sent differ from the argument names in places, for
        // example ECMAIL goes out as email.
        String urlString = MyApplication.SERVER_NAME
                + MyApplication.TARGET_DIR + "updateSchoolDetails.php?&"
                +"school_name="+ Uri.encode(SCHOOL_NAME)
                +"&contact1="+ Uri.encode(CONTACT1)
                +"&contact2="+ Uri.encode(CONTACT2)
                +"&address="+ Uri.encode(ADDRESS)
                +"&tagline="+ Uri.encode(TAGLINE)
                +"&registration_no="+ Uri.encode(REGISTRATION_NO)
                +"&established_year="+Uri.encode(ESTABLISHED_YEAR)
                +"&email="+Uri.encode(ECMAIL)
                +"&website="+Uri.encode(WEBSITE)
                +"&school_code="+Uri.encode(SCHOOL_CODE);
        ////////////////////////////////////////////////////////////////////////


        Log.d("URL>>>>>>>", urlString);
        // A null response is treated as a connection failure and takes the toast branch below.
        String response = new ApiReader().getjsonFromUrl(urlString);
        ////////////////////////////////////////////////////////////////////////
        String status = "";
        if (response != null) {
            // Both the JSONObject constructor and getString throw JSONException if the body is not
            // JSON or has no api_status, and update declares that exception.
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                return true;
            } else {
                return false;
            }

        } else {
            // Toasts must be shown on the UI thread, so the message is posted there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry",
                            Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }

    }
    ////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////
    /////////////////////// FUNCTION FOR HELPINNING PROG////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    private void genetrateKeys(String name) {
        // Logs a constant declaration built from the name, for example "school_name" gives public
        // static String KEY_school_name="school_name";.
        Log.i(">>>>>", "public static String KEY_" + name + "=\"" + name
                + "\";");
    }

}
