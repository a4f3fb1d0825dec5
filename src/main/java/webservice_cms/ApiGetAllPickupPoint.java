/*
 * Requests every pickup point for a school from getAllPickupPoint.php and returns each element of
 * the reply's "data" array as a map from field name to text. The status check, flattening and
 * error Toasts follow one pattern. Each field seen is also logged as a ready-made KEY_ constant
 * line through genetrateKeys. The returned list is empty whenever the reply is missing or not OK.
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

public class ApiGetAllPickupPoint {

    Activity mActivity;
/**
 * Success marker compared case-insensitively against the reply's api_status.
 */
String API_STATUS_OK = "OK";

    public static String KEY_student = "student";

    public ApiGetAllPickupPoint(Activity mActivity)
    {
        this.mActivity=mActivity;
    }

    /**
     * Performs the request on the calling thread, and posts any Toast to the UI thread.
     * JSONException from a malformed reply, or from a missing api_status, data or api_remark
     * field, reaches the caller.
     */
    public ArrayList<HashMap<String,String>> getAllPickupPoint(String school_code) throws JSONException {

        ArrayList<HashMap<String,String>> classList = new ArrayList<>();
        // school_code is the only parameter and is encoded with Uri.encode before it is appended.
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR +
                "getAllPickupPoint.php?" + "&school_code=" + Uri.encode(school_code);
        Log.d("URL>>>>>", url);
        String responce = new ApiReader().getjsonFromUrl(url);
        Log.d("responce>>>>>",String.valueOf(responce));
        if(responce!=null)
        {
            JSONObject responceObj=new JSONObject(responce);
            if( responceObj.getString("api_status").equalsIgnoreCase(API_STATUS_OK))
            {
                JSONArray data=responceObj.getJSONArray("data");
                for (int i=0;i<data.length();i++)
                {
                    JSONObject record=data.getJSONObject(i);
                    Iterator<String> temp=record.keys();
                    HashMap<String,String> map=new HashMap<String, String>();
                    while(temp.hasNext())
                    {
                        String key = temp.next();
                        Object value = null;
                        try {
                            value = record.get(key);
                        } catch (JSONException e)
                        {

                        }
                        map.put(key, value.toString());
                        // Called once per field of every record, so 20 points with 5 fields each
                        // write 100 log lines.
                        genetrateKeys(key);

                    }
                    classList.add(map);
                }
            }
            else
            {
                // Declared final so the anonymous Runnable can capture it; the server's own remark
                // becomes the Toast text.
                final String api_remark=responceObj.getString("api_remark");

                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(mActivity,api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else
        {
            // A null reply takes this branch, shows a generic retry message and leaves classList
            // empty.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return classList;
    }

    private void genetrateKeys(String key)
    {
        Log.i(">>>>>Key","public static String KEY_"+key+"=\""+key+"\";");
    }
}
