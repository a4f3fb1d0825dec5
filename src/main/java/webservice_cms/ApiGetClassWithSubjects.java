/*
 * Fetches every class with its subjects for a session from getClassWithSubjects.php by POSTing
 * session_id through ApiReaderWithPost. The raw reply is logged. When api_status is OK, each
 * object of the "data" array is copied into a string map. Nested values such as section and
 * subject arrays become JSON text that callers parse again. A non-OK status shows the server's
 * api_remark in a Toast, and a null reply shows a retry Toast; both are posted to the UI thread.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import network.ApiReaderWithPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetClassWithSubjects {


    /**
     * Compared to api_status ignoring case, so "ok" also succeeds.
     */
    String API_STATUS_OK ="OK";
    Activity mActivity;

    public ApiGetClassWithSubjects(Activity activity) {
        this.mActivity=activity;

    }


    /**
     * JSON key names of each class record; subject and section hold nested arrays that arrive as
     * JSON text.
     */
    public static String KEY_board_id="board_id";
    public static String KEY_medium_id="medium_id";
    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_section="section";
    public static String KEY_subject="subject";
    public static String KEY_subject_name="subject_name";




    public ArrayList<HashMap<String, String>> getClassWithSubject(String SessionID) throws JSONException {

        ArrayList<HashMap<String, String> > tempClass = new ArrayList<>();


        String URLString= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getClassWithSubjects.php?";



        Log.d("URL>>>>>>>", URLString);
        HashMap<String,String> parameterMap=new HashMap<>();
        // The only field sent; a null SessionID is placed in the map unchanged.
        parameterMap.put("session_id",SessionID);
        String responce=new ApiReaderWithPost().hitWebservice(URLString,parameterMap);
        // Logs the whole reply body, and only when there is one.
        if(responce!=null) Log.d("responce>>>>>", responce);
        if(responce!=null)
        {
//for successful case


            JSONObject obj=new JSONObject(responce);
            String apiStatus=obj.getString("api_status");
            Log.d("status",apiStatus);
            if(apiStatus.equalsIgnoreCase(API_STATUS_OK))
            {

                // Reads the "data" array; if it is missing after an OK status, JSONException
                // reaches the caller.
                JSONArray dataArray=obj.getJSONArray("data");

                for(int i=0;i<dataArray.length();i++)
                {
                    JSONObject Obj=dataArray.getJSONObject(i);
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
                        // toString keeps nested arrays as JSON text, for example a subject array
                        // is stored as [{"subject_name":...}].
                        temp.put(key, value.toString());
                    }
                    tempClass.add(temp);
                }
            }
            else
            {
                // Read before the Runnable is posted so the message can be captured. A reply
                // lacking api_remark throws JSONException instead of showing a Toast.
                final String api_remark=obj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();
                    }
                });
            }




        }
        else
        {
            // for error case (connectivity issues
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return tempClass;
    }

    private void genetrateKeys(String keyName)
    {
        // Logs a line like public static String KEY_subject="subject"; for the given key.
        String tempString="public static String KEY_"+keyName+"="+"\""+keyName+"\""+";";


        Log.i(">>>>>",tempString);
    }

}
