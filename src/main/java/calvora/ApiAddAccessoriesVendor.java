package calvora;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a vendor with its name, address, phone, email and description.
 */
public class ApiAddAccessoriesVendor {

    Activity mActivity;
    String API_STATUS_OK= "OK";

    public ApiAddAccessoriesVendor(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns false both on a non-OK status and on no reply; only the latter shows a toast.
     */
    public boolean addAccessoriesVendor(String vendor_name, String address, String phone, String email, String description) throws JSONException {

        String url= MyApplication.SERVER_NAME+ MyApplication.TARGET_DIR+ "AddAccessoriesVendor.php";
        HashMap<String,String> param=new HashMap<>();
        param.put("vendor_name",vendor_name);
        param.put("address",address);
        param.put("phone",phone);
        param.put("email",email);
        param.put("description",description);

        String jsonStr=new ApiReaderWithPost().hitWebservice(url,param);

        Log.d("responce>>>>>",""+jsonStr);

        if(jsonStr!=null)
        {
            JSONObject jsonObject=new JSONObject(jsonStr);
            return jsonObject.getString("api_status").equalsIgnoreCase(API_STATUS_OK);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity,"Problem in connecting server ",Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }
}
