/*
 * Fetches boards, mediums and classes with their subjects, parts and papers for one session from
 * getClassWithSubjectsPartAndPaper.php by POSTing session_id. The reply has the same shape as the
 * one handled by getClassWithBorad. After an OK api_status, the arrays under "response" are each
 * flattened into maps of strings. Board and medium maps are appended to the shared static lists
 * MyApplication.mBoard and mMedium. Only the class maps are returned. A null reply posts a retry
 * Toast to the UI thread. A non-OK status returns an empty list silently.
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

public class ApiGetClassWithSubjectsPartAndPaper {


    String API_STATUS="OK";
    Activity mActivity;

    public ApiGetClassWithSubjectsPartAndPaper(Activity activity) {
        this.mActivity=activity;

    }



    /**
     * Key names of the nested records; the section, subject and student values under a class
     * arrive as JSON text, not as separate maps.
     */
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    public static String KEY_section="section";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_subject="subject";
    public static String KEY_subject_id="subject_id";
    public static String KEY_subject_code="subject_code";
    public static String KEY_subject_name="subject_name";
    public static String KEY_book_name="book_name";
    public static String KEY_student="student";


    public ArrayList<HashMap<String, String>> getClassSubjectPaper( String sessionId) throws JSONException {

        // Receives only class records; it stays empty for a null reply, a non-OK status, or a
        // "class" entry that is absent or JSON null.
        ArrayList<HashMap<String, String> > tempClass = new ArrayList<>();


        String URLString= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+"getClassWithSubjectsPartAndPaper.php?";



        Log.d("URL>>>>>>>", URLString);
        HashMap<String,String> parameterMap=new HashMap<>();
        // The session id is the only POST field and is not encoded here.
        parameterMap.put("session_id",sessionId);


        String responce=new ApiReaderWithPost().hitWebservice(URLString,parameterMap);
        if(responce!=null)
        {
//for successful case


            JSONObject obj=new JSONObject(responce);
            String apiStatus=obj.getString("api_status");
            Log.d("status",apiStatus);
            if(apiStatus.equalsIgnoreCase(API_STATUS))
            {

                // "response", "board" and "medium" must all exist after an OK status, or
                // JSONException is thrown before any map is stored.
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
                        // Each value is stored through toString, so JSON null becomes "null" and
                        // nested objects become JSON text.
                        temp.put(key, value.toString());
                    }
                    // The shared board list is only appended to here, so calling this after
                    // getClassWithBorad in the same process leaves each board listed twice.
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
                    // Mediums go to the shared list under the same append-only rule.
                    MyApplication.mMedium.add(temp);
                }

                // Checks for both absence and JSON null, so a session with no classes returns an
                // empty list without throwing.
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
                        // Class maps are kept in server order; subject and paper data stay inside
                        // them as JSON text.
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
                    // Posting through runOnUiThread keeps the Toast on the UI thread while the
                    // POST runs elsewhere.
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return tempClass;
    }

    private void genetrateKeys(String keyName)
    {
        // Builds a line such as public static String KEY_book_name="book_name"; and logs it under
        // the ">>>>>" tag.
        String tempString="public static String KEY_"+keyName+"="+"\""+keyName+"\""+";";


        Log.i(">>>>>",tempString);
    }

}
