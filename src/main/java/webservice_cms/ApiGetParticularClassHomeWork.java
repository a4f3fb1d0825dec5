/*
 * Fetches homework for one class section in a given month and year from
 * getParticularClassHomeWork.php and returns it as string maps, one per element of the result
 * array. getClassHomeWork builds a GET URL, reads it through ApiReader and checks api_status
 * before copying the keys of each element. A null reply shows a connection toast; a non-OK status
 * returns an empty list without a message.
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

public class ApiGetParticularClassHomeWork
{

    /*OUTPUT PARAMS*/
    public static String KEY_section = "section";
    /**
     * Fields such as subjects and home_work are copied with toString, so any nested array or
     * object reaches the caller as JSON text.
     */
    public static String KEY_subjects = "subjects";
    public static String KEY_home_work = "home_work";
    public static String KEY_subject_id = "subject_id";
    public static String KEY_subject_name = "subject_name";
    public static String KEY_class_homework = "class_homework";
    public static String KEY_homework_img = "homework_img";
    public static String KEY_class_id = "class_id";
    public static String KEY_class_name = "class_name";
    public static String KEY_section_id = "section_id";
    public static String KEY_section_name = "section_name";
    public static String KEY_status = "status";
    public static String KEY_homework_date = "homework_date";

    Activity mActivity;

    String API_STATUS = "OK";

    public ApiGetParticularClassHomeWork(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * month_id and year_id go out under the query names month and year. A missing api_status or
     * result entry throws JSONException to the caller.
     */
    public ArrayList<HashMap<String, String>> getClassHomeWork(String class_id,String section_id,String month_id,String year_id,String school_code) throws JSONException {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "getParticularClassHomeWork.php?"
                +"&class_id="+Uri.encode(class_id)
                +"&section_id="+Uri.encode(section_id)
                +"&month="+Uri.encode(month_id)
                +"&year="+Uri.encode(year_id)
                +"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>", url);
        ApiReader hg = new ApiReader();
        String json = hg.getjsonFromUrl(url);
        if (json != null) {

            JSONObject jsonobj = new JSONObject(json);

            String status = jsonobj.getString("api_status");
            Log.d("status", status);

            if (status.equalsIgnoreCase(API_STATUS)) {

                JSONArray jsonarr = jsonobj.getJSONArray("result");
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
                        // Each value is stored as text: numeric ids arrive as their decimal
                        // strings and a JSON null as null.
                        map.put(key, value.toString());

                    }

                    data.add(map);
                }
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
