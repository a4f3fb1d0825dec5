/*
 * Fetches the subjects of one class for a session and school from getClassSubject.php over GET.
 * getClassSubject percent-encodes the three ids into the query and reads the reply with ApiReader.
 * When api_status is OK, it turns each object of the "subject" array into a string map. A null
 * response posts a retry Toast to the UI thread. Any other status returns an empty list.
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

public class ApiGetClassSubjects {


    String API_STATUS="OK";
    Activity mActivity;

    public ApiGetClassSubjects(Activity activity) {
        this.mActivity=activity;

    }



    /**
     * Key names of each subject record; the result maps use these keys exactly.
     */
    public static String KEY_subject_id="subject_id";
    public static String KEY_subject_code="subject_code";
    public static String KEY_book_name="book_name";
    public static String KEY_subject_name="subject_name";




    public ArrayList<HashMap<String, String>> getClassSubject( String classID,String sessionID,String schoolCode) throws JSONException {

        ArrayList<HashMap<String, String> > tempClass = new ArrayList<>();


        // Each id is encoded separately, so a value holding & or = stays inside its own parameter.
        String URLString= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getClassSubject.php?&class_id="
                +Uri.encode(classID)
                +"&session_id="+Uri.encode(sessionID)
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

                // The array is named "subject" in this reply; if it is absent after an OK status,
                // JSONException is thrown.
                JSONArray classArray=obj.getJSONArray("subject");

                for(int i=0;i<classArray.length();i++)
                {
                    JSONObject Obj=classArray.getJSONObject(i);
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
                        // Numbers are stored as their text and JSON null as "null".
                        temp.put(key, value.toString());
                    }
                    tempClass.add(temp);
                }
            }
            else
            {
                // The list is still empty at this point, so a non-OK status yields an empty list
                // and shows no message.
                tempClass.clear();
            }



        }
        else
        {
            // for error case (connectivity issues
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Toast runs on the UI thread so this method may be called from a worker
                    // thread.
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return tempClass;
    }

    private void genetrateKeys(String keyName)
    {
        String tempString="public static String KEY_"+keyName+"="+"\""+keyName+"\""+";";


        Log.i(">>>>>",tempString);
    }

}
