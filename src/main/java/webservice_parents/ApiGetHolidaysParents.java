/*
 * Downloads the holiday list for one session and school and returns each holiday as a map of field
 * name to string. getHolidays adds the two arguments to the request URL as encoded query values
 * and fetches it with ApiReader. On an OK status it walks the holidays array, and each object
 * becomes one map in the result. A non-OK status or a null response produces a toast on the
 * caller's Activity and returns an empty list. Malformed JSON or a missing api_status propagates
 * as JSONException.
 */
package webservice_parents;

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

public class ApiGetHolidaysParents {

    /**
     * Matched case-insensitively against api_status; any other value takes the remark branch.
     */
    String API_STATUS = "OK";
    /**
     * Target for runOnUiThread, so the toasts in getHolidays always run on the main thread.
     */
    Activity mActivity;

    public ApiGetHolidaysParents(Activity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * Keys callers can use to read fields out of each returned holiday map.
     */
    public static String KEY_holiday_id = "holiday_id";
    public static String KEY_session_id = "session_id";
    public static String KEY_holiday_Occasion = "holiday_Occasion";
    public static String KEY_start_holiday_date = "start_holiday_date";
    public static String KEY_end_holiday_date = "end_holiday_date";
    public static String KEY_holiday_type = "holiday_type";
    public static String KEY_status = "status";
    public static String KEY_holiday_remark = "holiday_remark";
    public static String KEY_date_added = "date_added";


/*
<VariableNameTag>

holiday_id
session_id
holiday_Occasion
start_holiday_date
end_holiday_date
holiday_type
status
holiday_remark
date_added

  </VariableNameTag>
*/

    public ArrayList<HashMap<String, String>> getHolidays(String session_id, String school_code) throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_holidays=new ArrayList<HashMap<String, String>>();

        // Uri.encode percent-encodes each value, so a session_id of "a b" is sent as "a%20b" and a
        // value with & cannot break into an extra parameter.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getHolidays.php?"+"&session_id="+ Uri.encode(session_id)+"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);
        ApiReader apiReader = new ApiReader();
        String responce = apiReader.getjsonFromUrl(url);
        // A null from getjsonFromUrl skips parsing and goes to the connection-failure toast.
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                // getJSONArray throws JSONException if an OK reply lacks a holidays array, so the
                // caller gets an exception rather than an empty list.
                JSONArray dataJson = jsonObject.getJSONArray("holidays");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // Each field is stored as its toString form, so a JSON null becomes the text
                    // "null" and a nested object becomes its JSON text.
                    Iterator<String> iterator=pros.keys();
                    while (iterator.hasNext()) {
                        String key=iterator.next();
                        Object value = null;
                        try {
                            value = pros.get(key);

                        } catch (JSONException e) {

                        }
                        values.put(key, value.toString());
                    }


                    arrayList_holidays.add(values);
                }


            } else {
                // api_remark is declared final so the anonymous Runnable below can capture it.
                final String api_remark = jsonObject.getString("api_remark");
                mActivity.runOnUiThread( new Runnable()
                {
                    public void run() {
                        Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else
        {
            mActivity.runOnUiThread( new Runnable()
            {
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  arrayList_holidays;
    }


    /**
     * Prints a Java constant declaration for the given key at info level; "status" prints public
     * static String KEY_status="status";.
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i(">>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
