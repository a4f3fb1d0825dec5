package webservice_guest;

import android.app.Activity;
import android.util.Log;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.HashMap;

import network.ApiReaderWithPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a guest's admission request: the student's name, gender, community and class, the father's
 * name and a contact number.
 */
public class ApiAddGuestAdmissionRequest {

    Activity mActivity;
    String API_STATUS_OK="OK";

    public ApiAddGuestAdmissionRequest(Activity mActivity){
        this.mActivity=mActivity;
    }

    /**
     * True when the portal accepts the request; false on a non-OK status or no reply.
     */
    public boolean addGuestAdmissionRequest(String stu_name, String gender, String community, String class_info, String father_name, String contact) throws JSONException {
        String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "AddGuestAdmissionRequest.php";
        HashMap<String, String> param = new HashMap<>();
        param.put("stu_name", stu_name);
        param.put("gender", gender);
        param.put("community", community);
        param.put("class_info", class_info);
        param.put("father_name", father_name);
        param.put("contact", contact);

        String jsonStr = new ApiReaderWithPost().hitWebservice(url, param);
        Log.d("responce>>>>>", String.valueOf(jsonStr));
        return jsonStr != null && new JSONObject(jsonStr).getString("api_status").equalsIgnoreCase(API_STATUS_OK);
    }
}
