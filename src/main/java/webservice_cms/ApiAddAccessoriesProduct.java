/*
 * Records an accessories product for a session by POSTing ten form fields to
 * ApiAddAccessoriesProduct.php. Returns true only if the JSON reply's api_status equals OK
 * ignoring case. ApiReaderWithPost performs the request. A null result is treated as a connection
 * failure: a toast is shown through the stored Activity and the method returns false.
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

public class ApiAddAccessoriesProduct {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddAccessoriesProduct(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Every argument is passed through as a string without checks. mrp, cp, sp and quantity reach
     * the server exactly as given, so any number formatting is the caller's job. A malformed
     * reply, or one missing api_status, throws JSONException.
     */
    public boolean addAccessoriesProduct(String session_id, String category_id, String product_name, String class_for, String vendor_id, String quantity, String mrp, String cp, String sp, String remark) throws JSONException {

        String mUrl= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR;
        String apiName= "ApiAddAccessoriesProduct.php";

        String url=mUrl+apiName;
        HashMap<String,String> param=new HashMap<>();
        param.put("session_id",session_id);
        param.put("category_id",category_id);
        param.put("product_name",product_name);
        param.put("class_for",class_for);
        param.put("vendor_id",vendor_id);
        param.put("quantity",quantity);
        param.put("mrp",mrp);
        param.put("cp",cp);
        param.put("sp",sp);
        param.put("remark",remark);


        // A null return here sends control to the toast branch below instead of JSON parsing.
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

            // Runs the toast on the UI thread so this call is usable from a background thread.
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
