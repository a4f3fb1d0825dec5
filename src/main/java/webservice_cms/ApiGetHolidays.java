/*
 * Fetches the holiday list for one session and school from getHolidays.php and returns one string
 * map per holiday. getHolidays builds a GET URL, reads the reply through ApiReader and checks
 * api_status. On OK it copies every key of each element of the holidays array into a HashMap;
 * otherwise it shows the server's api_remark as a toast, and a null reply shows a connection
 * toast. The Activity passed to the constructor is used only for those toasts.
 */
package webservice_cms;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetHolidays
{

    /*OUTPUT PARAMS*/
    public static String KEY_holiday_id = "holiday_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_start_holiday_date = "start_holiday_date";
    public static String KEY_end_holiday_date = "end_holiday_date";
    public static String KEY_holiday_remark = "holiday_remark";
    public static String KEY_holiday_Occasion = "holiday_Occasion";
    public static String KEY_status = "status";
    public static String KEY_date_added = "date_added";
    public static String KEY_holiday_type = "holiday_type";

    Activity mActivity;

    String API_STATUS = "OK";

    public ApiGetHolidays(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Both failure cases return an empty list, so the result alone does not tell a failure from a
     * session with no holidays. A missing api_status, holidays or api_remark entry throws
     * JSONException to the caller.
     */
    public ArrayList<HashMap<String, String>> getHolidays(String session_id,String school_code) throws JSONException {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "getHolidays.php?"
                +"&session_id="+Uri.encode(session_id)
                +"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>", url);
        ApiReader hg = new ApiReader();
        String json = hg.getjsonFromUrl(url);
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String status = jsonobj.getString("api_status");
            Log.d("status", status);

            if (status.equalsIgnoreCase(API_STATUS)) {

                JSONArray jsonarr = jsonobj.getJSONArray("holidays");
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject jObj = jsonarr.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    Iterator iter = jObj.keys();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        Object value = null;
                        try {
                            value = jObj.get(key);
                        } catch (JSONException e)
                        {
                        }
                        // Values are stored with toString, so numbers become their decimal text
                        // and a JSON null becomes the text null.
                        map.put(key, value.toString());

                    }

                    data.add(map);
                }
            }else {
                // Declared final so the anonymous Runnable below can capture it.
                final String api_remark = jsonobj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                        ;
                    }
                });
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

        return data;
    }

    private void genetrateKeys(String key)
    {
        Log.i(">>>>>","public static String KEY_"+key+ "=\""+key+ "\";");
    }

}
