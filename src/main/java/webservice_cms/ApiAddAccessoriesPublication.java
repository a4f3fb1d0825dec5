/*
 * Adds a publication record (name, address, description) by POSTing to
 * AddAccessoriesPublication.php and returns whether the server replied with api_status OK. The
 * steps run in order: build the params, call ApiReaderWithPost, log the raw reply, then parse it
 * as JSON. When no reply arrives, a toast is shown on the held Activity's UI thread and false is
 * returned.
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

public class ApiAddAccessoriesPublication {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddAccessoriesPublication(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * JSONException escapes when the reply cannot be parsed as a JSON object or has no api_status
     * field.
     */
    public boolean addAccessoriesPublication(String publication_name, String address,String description) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "AddAccessoriesPublication.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("publication_name",publication_name);
        param.put("address",address);
        param.put("description",description);

        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        // Null means no usable reply, so parsing is skipped and the failure toast is shown
        // instead.
        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);
            String status=jsonObject.getString("api_status");
            Log.d("status",status);

            // Case-insensitive match, so a status of "ok" also returns true. Any other value falls
            // through to false.
            if(status.equalsIgnoreCase(API_STATUS_OK)==true)
            {
                return true;
            }
        }
        else
        {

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
