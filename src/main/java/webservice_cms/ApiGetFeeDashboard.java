/*
 * Loads fee dashboard totals for one session and school from getFeeDashboard.php and stores them
 * in static fields of MyApplication instead of returning them. getFeeDashboard reads the reply
 * through ApiReader, checks api_status and, on OK, copies five values from the dashboard object; a
 * null reply only shows a toast.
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

public class ApiGetFeeDashboard
{

    Activity mActivity;

    String API_STATUS = "OK";


    public ApiGetFeeDashboard(Activity activity)
    {
        mActivity = activity;
    }


    /**
     * Nothing is returned, so callers read MyApplication.total_due and the other four fields after
     * the call; on a non-OK status those fields keep their previous values.
     */
    public void getFeeDashboard(String session_id,String school_code) throws JSONException {

        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "getFeeDashboard.php?"
                +"&session_id="+ Uri.encode(session_id)
                +"&school_code="+ Uri.encode(school_code);

        Log.d("URL>>>>>>>", url);
        ApiReader hg = new ApiReader();
        String json = hg.getjsonFromUrl(url);
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String api_status = jsonobj.getString("api_status");
            Log.d("status", api_status);
            // This is read before the status check; a reply that is not OK may leave "dashboard" out.
            JSONObject jObj = jsonobj.optJSONObject("dashboard");

            if (api_status.equalsIgnoreCase(API_STATUS))
            {
                // Each of these values must arrive as a JSON string; a number here fails the cast
                // with ClassCastException.
                MyApplication.total_due = (String) jObj.get("total_due");
                MyApplication.total_recieved = (String) jObj.get("total_recieved");
                MyApplication.total_fee = (String) jObj.get("total_fee");
                MyApplication.current_due = (String) jObj.get("current_due");
                MyApplication.due_settlement = (String) jObj.get("due_settlement");
            }

        }
        else
        {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                    ;
                }
            });
        }

    }

    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+ "=\""+key+ "\";");
    }

}
