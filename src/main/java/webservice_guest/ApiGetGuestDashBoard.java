/*
 * Fetches the public guest dashboard with a request that carries no parameters. Each element of
 * the reply's dashboard array is flattened into a map from field name to string, and the maps are
 * returned in array order. The public KEY_ constants hold field names that callers can use to read
 * those maps, but the method copies every key it finds, not only these. An OK api_status fills the
 * list. Any other status toasts api_remark, and a null reply toasts a connection message; both
 * leave the list empty. JSON errors propagate as JSONException.
 */
package webservice_guest;

import android.app.Activity;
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

public class ApiGetGuestDashBoard {

    /**
     * Activity whose UI thread shows the toasts.
     */
    Activity mActivity;
    String API_STATUS_OK="OK";
    /**
     * Lookup names for fields in the flattened maps. Several share a string: KEY_image_url,
     * KEY_image_url_, KEY_director_image_url, KEY_award_image_url and KEY_features_image_url all
     * read the same image_url entry of whatever map they are applied to.
     */
    public static String KEY_sender_id="sender_id";
    public static String KEY_session_id="session_id";
    public static String KEY_images="images";
    public static String KEY_img_path="img_path";
    public static String KEY_image_url="image_url";
    public static String KEY_features="features";
    public static String KEY_image_url_="image_url";
    public static String KEY_banners="banners";
    public static String KEY_banner_id="banner_id";
    public static String KEY_banner_caption="banner_caption";
    public static String KEY_news_updates="news_updates";
    public static String KEY_news_id="news_id";
    public static String KEY_news_updates_title="news_updates_title";
    public static String KEY_caption="caption";
    /**
     * Same string as KEY_date_added below; both read date_added.
     */
    public static String KEY_date_added_news="date_added";
    public static String KEY_faculty="faculty";
    public static String KEY_staff_id="staff_id";
    public static String KEY_staff_name="staff_name";
    public static String KEY_staff_image_path="staff_image_path";
    public static String KEY_staff_gender="staff_gender";
    public static String KEY_about_director="about_director";
    public static String KEY_directors="directors";
    public static String KEY_director_id="director_id";
    public static String KEY_director_name="director_name";
    /**
     * The constant's name has a director prefix, but the field it reads is plain position, and the
     * same holds for qualification and experience below.
     */
    public static String KEY_director_position="position";
    public static String KEY_dir_qualification="qualification";
    public static String KEY_dir_experience="experience";
    public static String KEY_image_id="image_id";
    public static String KEY_description="description";
    public static String KEY_director_image_url="image_url";
    public static String KEY_awards="awards";
    public static String KEY_award_id="award_id";
    public static String KEY_award_name="award_name";
    public static String KEY_awarded_by="awarded_by";
    public static String KEY_awarded_date="date";
    public static String KEY_award_image_url="image_url";
    public static String KEY_infrastructure="infrastructure";
    public static String KEY_building_id="building_id";
    public static String KEY_building_name="building_name";
    public static String KEY_bulding_img_dir="bulding_img_dir";
    public static String KEY_image_names="image_names";
    public static String KEY_feature_id="feature_id";
    public static String KEY_feature_name="feature_name";
    public static String KEY_feature_img_dir="feature_img_dir";
    public static String KEY_features_image_url="image_url";
    public static String KEY_events="events";
    public static String KEY_event_image="event_image";
    public static String KEY_news_and_updates="news_and_updates";
    public static String KEY_date_added="date_added";
    public static String KEY_news_img_dir="news_img_dir";
    public static String KEY_banner_img_dir="banner_img_dir";
    public static String KEY_class="class";
    public static String KEY_class_id="class_id";
    public static String KEY_section="section";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    /**
     * Reads the field named student, not number_of_student.
     */
    public static String KEY_number_of_student="student";
    public static String KEY_class_name="class_name";
    public static String KEY_department_id="department_id";
    public static String KEY_authority="authority";
    public static String KEY_authority_name="authority_name";
    public static String KEY_facility_name="facility_name";
    public static String KEY_director_img_dir="director_img_dir";
    public static String KEY_award_img_dir="award_img_dir";
    public static String KEY_director_message="director_message";
    public static String KEY_department_name="department_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_facility="facility";
    public static String KEY_facility_id="facility_id";
    public static String KEY_facility_img_dir="facility_img_dir";
    public static String KEY_facility_description="facility_description";
    public static String KEY_facility_type="facility_type";
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";


    public ApiGetGuestDashBoard(Activity mActivity){
        this.mActivity=mActivity;
    }

    /**
     * Builds a new list on every call. An empty result can mean a non-OK status, a failed
     * connection or an empty dashboard array, and the return value alone does not tell these
     * apart.
     */
    public ArrayList<HashMap<String, String>> getGuestDashBoard() throws JSONException {

        ArrayList<HashMap<String, String>> guestDashBoardList=new ArrayList<HashMap<String, String>>();

        String target= MyApplication.TARGET_DIR;
        // Nothing is appended after the question mark, so the server receives no student, session
        // or school to filter by.
        String homeWorkRequest = MyApplication.SERVER_NAME + target+"getGuestDashBoard.php?";

        ApiReader jParser = new ApiReader();
        //get JSON data from URL
        String jsonStr = jParser.getjsonFromUrl(homeWorkRequest);
        Log.d("responce>>>>>", String.valueOf(jsonStr));
        if (jsonStr != null) {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String status = jsonObj.getString("api_status");
            if (status.equalsIgnoreCase(API_STATUS_OK)) {
                JSONArray jsonArray = jsonObj.getJSONArray("dashboard");
                // Each array element becomes one map. An element that is not a JSON object makes
                // getJSONObject throw, which stops the whole parse.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    HashMap<String, String> map=new HashMap<>();
                    // Every key of the element is copied. JSONObject.get returns nested arrays and
                    // objects as JSONArray or JSONObject, so toString stores their JSON text and a
                    // caller must parse such a value again. A JSON null is stored as the text
                    // null.
                    for(Iterator<String> iter = obj.keys(); iter.hasNext();) {
                        String key = iter.next();
                        Object value=null;
                        try {
                            value = obj.get(key);
                        } catch (JSONException e) {
                            // Something went wrong!
                        }
                        map.put(key,value.toString());
                        // Logs a ready-made constant declaration for each field. For the key
                        // banner_id it logs public static String KEY_banner_id="banner_id";
                        genetrateKeys(key);
                    }
                    guestDashBoardList.add(map);
                }


            } else {
                // A non-OK reply must carry api_remark, otherwise getString throws and the caller
                // gets a JSONException instead of the toast. The value is final so the Runnable
                // can capture it.
                final String api_remark = jsonObj.getString("api_remark");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, api_remark, Toast.LENGTH_SHORT).show();

                    }
                });
            }


        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null reply from ApiReader is treated as a connection failure, and the
                    // empty list is still returned.
                    Toast.makeText(mActivity, "Problem in Connecting  server. Please Retry", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return guestDashBoardList ;
    }

    private void genetrateKeys(String s) {
        Log.i(">>>>>Key", "public static String KEY_" + s + "=" + "\"" + s + "\";");

    }

}
