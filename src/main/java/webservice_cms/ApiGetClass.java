/*
 * Fetches a school's boards, mediums and classes from the getClass.php endpoint over GET and turns
 * each JSON record into a flat map of strings. getClassWithBorad builds the URL from
 * MyApplication's server settings and reads it through ApiReader. It checks api_status, then
 * appends board and medium records to the shared static lists MyApplication.mBoard and mMedium,
 * and returns only the class records. A null response counts as a connection failure and is
 * reported with a Toast posted to the UI thread. genetrateKeys only logs a Java constant
 * declaration built from a key name.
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

public class ApiGetClass {


    /**
     * Expected api_status value; the comparison ignores case, so "ok" or "Ok" also count as
     * success.
     */
    String API_STATUS="OK";
    /**
     * Held only so Toasts can be posted on this activity's UI thread.
     */
    Activity mActivity;

    public ApiGetClass(Activity activity) {
        this.mActivity=activity;

    }



    /**
     * JSON key names exactly as the server sends them; the result maps copy keys verbatim, so
     * callers can look values up with these constants.
     */
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_class="class";
    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_class_teacher_name="class_teacher_name";
    public static String KEY_class_teacher_id="class_teacher_id";
    public static String KEY_section="section";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_student="student";



    public ArrayList<HashMap<String, String>> getClassWithBorad(String schoolCode) throws JSONException {

        // Only class records go into this list. It is returned empty when the response is null,
        // when the status is not OK, or when "class" is absent or JSON null.
        ArrayList<HashMap<String, String> > tempClass = new ArrayList<>();


        // Uri.encode percent-encodes the school code so a space or & in it cannot break the query
        // string; "AB 12" becomes "AB%2012".
        String URLString= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getClass.php?&school_code="
                +Uri.encode(schoolCode);


        Log.d("URL>>>>>>>", URLString);

       String responce=new ApiReader().getjsonFromUrl(URLString);
        if(responce!=null)
        {
//for successful case


            JSONObject obj=new JSONObject(responce);
            // getString throws JSONException if api_status is missing, and that exception reaches
            // the caller.
            String apiStatus=obj.getString("api_status");
            Log.d("status",apiStatus);
            if(apiStatus.equalsIgnoreCase(API_STATUS))
            {

                // Once the status is OK, "response", "board" and "medium" are required; if any one
                // is missing, JSONException is thrown before any class is read.
                JSONObject dataObj=obj.getJSONObject("response");
                JSONArray boardArray=dataObj.getJSONArray("board");

                for(int i=0;i<boardArray.length();i++)
                {
                    JSONObject Obj=boardArray.getJSONObject(i);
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
                        // Values are flattened with toString: 5 becomes "5", JSON null becomes
                        // "null", and a nested array or object becomes its JSON text, which the
                        // caller has to parse again.
                        temp.put(key, value.toString());
                    }
                    // Appends to an application-wide list and nothing here clears it first, so a
                    // second call adds every board again.
                    MyApplication.mBoard.add(temp);
                }



                JSONArray mediumArray=dataObj.getJSONArray("medium");
                for(int i=0;i<mediumArray.length();i++)
                {
                    JSONObject Obj=mediumArray.getJSONObject(i);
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
                        temp.put(key, value.toString());
                    }
                    // Mediums are appended to the shared list in the same way, with the same
                    // duplication on repeated calls.
                    MyApplication.mMedium.add(temp);
                }

                // Both checks are needed because the key may be absent or present as JSON null; in
                // either case no classes are returned and nothing is thrown.
                if(dataObj.has("class"))
                {
                if(!dataObj.isNull("class")) {


                    JSONArray classArray = dataObj.getJSONArray("class");

                    for (int i = 0; i < classArray.length(); i++) {
                        JSONObject Obj = classArray.getJSONObject(i);
                        HashMap<String, String> temp = new HashMap<>();
                        Iterator<String> iter = Obj.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Object value = null;
                            try {
                                value = Obj.get(key);
                            } catch (JSONException e) {
                                // Something went wrong!
                            }
                            temp.put(key, value.toString());
                        }
                        tempClass.add(temp);
                    }
                }
                }



            }



        }
        else
        {
            // for error case (connectivity issues
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown through runOnUiThread because a Toast must be created on the UI
                    // thread, while the network read may run on a worker thread.
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return tempClass;
    }

    /**
     * Builds the source text for a key constant, for example "class_id" gives public static String
     * KEY_class_id="class_id"; matching the fields above, and logs it.
     */
    private void genetrateKeys(String keyName)
    {
        String tempString="public static String KEY_"+keyName+"="+"\""+keyName+"\""+";";


        Log.i(">>>>>",tempString);
    }

}
