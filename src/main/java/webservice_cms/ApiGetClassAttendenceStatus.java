/*
 * Fetches per-class attendance status for a school over a given number of days from
 * getClassAttendenceStatus.php. getClassAttendenceStatus builds a GET URL and reads it with
 * ApiReader. It copies every object of the top-level "class" array into a string map and returns
 * them in order. A null response shows a retry Toast on the UI thread. Any other api_status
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

public class ApiGetClassAttendenceStatus {


    String API_STATUS="OK";
    Activity mActivity;

    public ApiGetClassAttendenceStatus(Activity activity) {
        this.mActivity=activity;

    }



    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_section="section";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    /**
     * Several of these keys name nested JSON values, which reach the caller as JSON text and not
     * as separate maps.
     */
    public static String KEY_attendence="attendence";
    public static String KEY_status="status";
    public static String KEY_P="P";
    public static String KEY_A="A";
    public static String KEY_L="L";
    public static String KEY_student="student";
    public static String KEY_attendence_date="attendence_date";

    public ArrayList<HashMap<String, String>> getClassAttendenceStatus(String refreshDay,String schoolCode) throws JSONException {

        ArrayList<HashMap<String, String> > tempClass = new ArrayList<>();


        // Both values are percent-encoded and sent unchanged; a refreshDay of "7" produces days=7
        // in the query.
        String URLString= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getClassAttendenceStatus.php?&days="
                +Uri.encode(refreshDay)
                +"&school_code="+Uri.encode(schoolCode);


        Log.d("URL>>>>>>>", URLString);

       String responce=new ApiReader().getjsonFromUrl(URLString);
        if(responce!=null)
        {
//for successful case


            JSONObject obj=new JSONObject(responce);
            String apiStatus=obj.getString("api_status");
            Log.d("status",apiStatus);
            if(apiStatus.equalsIgnoreCase(API_STATUS))
            {

                // Here the "class" array sits at the top level of the reply, not under "response";
                // if it is missing, JSONException propagates.
                JSONArray studentArray=obj.getJSONArray("class");

                for(int i=0;i<studentArray.length();i++)
                {
                    JSONObject Obj=studentArray.getJSONObject(i);
                    HashMap<String, String> temp=new HashMap<>();
                    Iterator<String> iter=Obj.keys();
                    while(iter.hasNext())
                    {
                        String key=iter.next();
                        Object value = null ;
                        try {
                            value = Obj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        // A JSON null value is stored as the string "null", and a nested array as
                        // its JSON text.
                        temp.put(key, value.toString());
                    }
                    tempClass.add(temp);
                }
            }



        }
        else
        {
            // for error case (connectivity issues
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The UI-thread post lets this method be called from a background thread.
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return tempClass;
    }

    private void genetrateKeys(String keyName)
    {
        // Logs a declaration line such as public static String KEY_status="status"; for the given
        // key.
        String tempString="public static String KEY_"+keyName+"="+"\""+keyName+"\""+";";


        Log.i(">>>>>",tempString);
    }

}
