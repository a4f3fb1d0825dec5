/*
 * Retrieves the homework entries for one class and section in a given month and year and returns
 * each entry as a map of strings. getClassHomeWork puts all five arguments into the query string
 * with Uri.encode and reads the reply through ApiReader. When api_status is OK, each object in the
 * result array is flattened into one map. Any other status returns an empty list without a
 * message. Only a null response produces a toast on the stored Activity.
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

public class ApiGetParticularClassHomeWorkParents {

    /**
     * Status that enables parsing, compared ignoring letter case.
     */
    String API_STATUS = "OK";
    /**
     * Holds the Activity whose UI thread shows the connection-failure toast.
     */
    Activity mActivity;

    public ApiGetParticularClassHomeWorkParents(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Keys for reading homework fields from the returned maps; nested names such as subjects
     * appear only as map values if the server nests them.
     */
    public static String KEY_status = "status";
    public static String KEY_class_homework = "class_homework";
    public static String KEY_class_id = "class_id";
    public static String KEY_class_name = "class_name";
    public static String KEY_home_work = "home_work";
    public static String KEY_section = "section";
    public static String KEY_subjects = "subjects";
    public static String KEY_section_id = "section_id";
    public static String KEY_section_name = "section_name";
    public static String KEY_homework_date = "homework_date";
    public static String KEY_subject_id = "subject_id";
    public static String KEY_subject_name = "subject_name";
    public static String KEY_homework_img = "homework_img";

/*
<VariableNameTag>

status
class_homework
class_id
class_name
home_work
section
subjects
section_id
section_name
homework_date
subject_id
subject_name
homework_img

  </VariableNameTag>
*/

    public ArrayList<HashMap<String, String>> getClassHomeWork(String class_id, String section_id, String month, String year, String school_code) throws JSONException
    {
        ArrayList<HashMap<String, String>> arrayList_class_homework=new ArrayList<HashMap<String, String>>();

        // month and year are sent exactly as the caller formats them, after percent-encoding; no
        // validation of their range happens here.
        String url= MyApplication.SERVER_NAME+MyApplication.TARGET_DIR_FOR_PARENTS+"getParticularClassHomeWork.php?"+"&class_id="+ Uri.encode(class_id)+"&section_id="+Uri.encode(section_id)+"&month="+Uri.encode(month)+"&year="+Uri.encode(year)+"&school_code="+ Uri.encode(school_code);
        Log.d("URL>>>>>>>",url);
        ApiReader apiReader = new ApiReader();
        String responce = apiReader.getjsonFromUrl(url);
        // A null response bypasses parsing and goes to the toast branch.
        if (responce != null) {
            JSONObject jsonObject = new JSONObject(responce);
            String status = jsonObject.getString("api_status");
            Log.d("status",status);
            if (status.equalsIgnoreCase(API_STATUS)) {
                // Entries are read from the result array, so the name of this array, not
                // KEY_class_homework, decides what gets parsed.
                JSONArray dataJson = jsonObject.getJSONArray("result");
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject pros = dataJson.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // A nested JSON array or object under a key is stored as its JSON text, so
                    // callers must parse it again to read inner fields.
                    Iterator<String> iterator=pros.keys();
                    while (iterator.hasNext()) {
                        String key=iterator.next();
                        Object value = null;
                        try {
                            value = pros.get(key);

                        } catch (JSONException e) {

                        }
                        // Each map has one entry per field; a reply with three homework objects
                        // gives a list of three maps.
                        values.put(key, value.toString());
                    }


                    arrayList_class_homework.add(values);
                }


            }
        } else
        {
            // Posted with runOnUiThread so the toast is created on the main thread even when this
            // method runs in a background task.
            mActivity.runOnUiThread( new Runnable()
            {
                public void run() {
                    Toast.makeText(mActivity,"Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return  arrayList_class_homework;
    }


    /**
     * Logs public static String KEY_ followed by the key and its quoted value; "homework_img"
     * gives KEY_homework_img="homework_img".
     */
    private void genetrateKeys(String VariableNameTag_KEY)
    {
        Log.i(">>>>>","public static String KEY_"+VariableNameTag_KEY+"=\""+VariableNameTag_KEY+"\";");
    }
}
