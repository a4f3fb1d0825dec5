/*
 * Loads one page of comments for a student and session from the parents' getStudentComments.php
 * endpoint, passing limit and offset through as strings. Each element of the reply's comment array
 * is flattened into a map from field name to string, and the maps are returned in reply order; the
 * KEY_ constants name fields to read from them. A null reply shows a connection toast on the
 * Activity's UI thread. A non-OK status returns the list empty without a message. JSON errors
 * propagate as JSONException.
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

public class ApiGetAllCommentParents {

    Activity mActivity;
    String API_STATUS="OK";

    public ApiGetAllCommentParents(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Keys for reading the returned maps. A map has an entry only when the reply sent that exact
     * field name, so these must match the endpoint's names.
     */
    public static String KEY_comment="comment";
    public static String KEY_comment_for="comment_for";
    public static String KEY_comment_id="comment_id";
    public static String KEY_comment_type="comment_type";
    public static String KEY_date_added="date_added";
    public static String KEY_session_id="session_id";
    public static String KEY_student_id="student_id";

    /**
     * limit and offset are sent unchanged apart from encoding, so any paging arithmetic belongs to
     * the caller.
     */
    public ArrayList<HashMap<String, String>> getComment(String student_id, String session_id,String limit,String offset,String school_code) throws JSONException {
        ArrayList<HashMap<String, String>> commentList=new ArrayList<>();


        String target= MyApplication.TARGET_DIR_FOR_PARENTS;
         String homeWorkRequest = MyApplication.SERVER_NAME + target+"getStudentComments.php?"+"&student_id="
                 + Uri.encode(student_id)+"&session_id="+Uri.encode(session_id)+"&limit="+Uri.encode(limit)+"&offset="+Uri.encode(offset)+"&school_code="+Uri.encode(school_code);

        Log.d("URL>>>>>>>",homeWorkRequest);
        ApiReader jParser = new ApiReader();
//get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(homeWorkRequest);
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            Log.d("status", status);
            if (status.equalsIgnoreCase(API_STATUS)) {
        // A reply marked OK must contain a comment array, otherwise getJSONArray throws
        // JSONException. An empty array yields an empty list.
        JSONArray jsonArray = jsonObj.getJSONArray("comment");
        for(int i=0;i<jsonArray.length();i++){
            JSONObject obj = jsonArray.getJSONObject(i);
            HashMap<String, String> map=new HashMap<>();
            for(Iterator<String> iter = obj.keys(); iter.hasNext();) {
                String key = iter.next();
                Object value=null;
                try {
                    value = obj.get(key);
                } catch (JSONException e) {
                    // Something went wrong!
                }
                // Every value goes through toString, so nested values are stored as their JSON
                // text and a JSON null as the text null.
                map.put(key,value.toString());
                genetrateKeys(key);
            }
            commentList.add(map);
        }


            }else{
                // The remark must be present or getString throws. The Runnable posted below does
                // nothing, so a non-OK status reaches the caller only as an empty list.
                String api_remark = jsonObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });


            }


        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return commentList ;
    }

    private void genetrateKeys(String s) {
        Log.i(">>>>>", "public static String KEY_" + s + "="+"\""+s+"\";");
    }

}
