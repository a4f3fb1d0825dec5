/*
 * Creates an accessories category on the server by POSTing its name to AddAccessoriesCategory.php,
 * and returns whether the reply's api_status is OK. If ApiReaderWithPost returns null, the user
 * sees a toast on the held Activity and the method returns false.
 */
package webservice_cms;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAddAccessoriesCategory {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddAccessoriesCategory(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * A status other than OK (compared ignoring case) returns false. A reply that is not JSON, or
     * that has no api_status, throws JSONException to the caller.
     */
    public boolean addAccessoriesCategory(String category_name) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "AddAccessoriesCategory.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        // The category name is the only field sent; no school_code goes with it.
        param.put("category_name",category_name);

        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);
            String status=jsonObject.getString("api_status");
            Log.d("status",status);

            if(status.equalsIgnoreCase(API_STATUS_OK)==true)
            {
                return true;
            }
        }
        else
        {

            // Posted to the UI thread because the toast cannot be shown from a background thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"Problem in connecting server ",Toast.LENGTH_SHORT).show();
                }
            });

        }

        return false;
    }





}
