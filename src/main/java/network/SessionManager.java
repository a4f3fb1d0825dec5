/*
 * Stores login and school state in seven separate SharedPreferences files: student login, staff,
 * admin, current session, school code, school logo and school details. The constructor opens each
 * file once and keeps one editor per file. Each save method writes through that file's editor and
 * calls commit, and getters read back with a default of null or false. The logout methods clear
 * only their own file and then start LoginActivity. The public KEY constants double as map keys in
 * the returned detail maps and in the bag used elsewhere.
 */
package network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class SessionManager
{

    // Shared Preferences
    SharedPreferences pref_admin,pref_current_session, pref_school_code, pref_school_logo, pref_school_details, pref, pref_staff;
    // Editor for Shared preferences
    SharedPreferences.Editor editor_admin,editor_staff, editor_current_session, editor_school_code, editor_school_logo, editor_school_details, editor;
    // Context
    Context mContext;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "eduok";
    /**
     * Each distinct name is its own preferences file, so clearing one file's editor never touches
     * data held in another file.
     */
    private static final String PREF_NAME_ADMIN = "eduok_admin";
    private static final String PREF_NAME_STAFF = "eduok_staff";
    private static final String PREF_CURRENT_SESSION = "current_session";
    private static final String PREF_SCHOOL_CODE = "school_code";
    /**
     * saveSchoolLogo and getSchoolLogo actually use the school_code file. clearSchoolLogo clears
     * this file and also removes the key from school_code.
     */
    private static final String PREF_SCHOOL_LOGO = "school_logo";
    private static final String PREF_SCHOOL_DETAILS = "school_details";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_ADMIN_LOGIN = "IsAdminLoggedIn";
    private static final String IS_STAFF_LOGIN = "IsStaffLoggedIn";

    /**
     * These are public so callers can read the returned detail maps with the same names used for
     * storage.
     */
    public static final String KEY_school_code = "school_code";
    public static final String KEY_school_name = "school_name";
    public static final String KEY_school_address = "school_address";
    public static final String KEY_school_tag_line = "school_tag_line";
    public static final String KEY_school_logo = "school_logo";
    /**
     * Kept private, so the current session is reached only through saveCurrentSession and
     * getCurrentSession.
     */
    private static final String KEY_current_session = "current_session";

    public static String KEY_admin_id = "admin_id";
    public static String KEY_admin_name = "admin_name";
    public static String KEY_admin_email = "admin_email";
    public static String KEY_admin_password = "admin_password";
    public static String KEY_admin_phone = "admin_phone";

    public static String KEY_staff_id = "staff_id";
    public static String KEY_staff_name = "staff_name";
    public static String KEY_staff_email = "staff_email";
    public static String KEY_staff_phone = "staff_phone";
    /**
     * This key and KEY_password are both "password". They do not collide because staff data goes
     * to the staff file and student data to the main file.
     */
    public static String KEY_staff_password = "password";
    public static String KEY_staff_role = "staff_role";
    public static String KEY_staff_dob = "staff_dob";
    public static String KEY_staff_joining_date = "joining_date";

    public static String KEY_student_enrollment_no = "student_enrollment_no";
    public static String KEY_student_name = "student_name";
    /**
     * createLoginSession and getUserDetails store and read the student name under this key.
     */
    public static String KEY_stu_name = "stu_name";
    public static String KEY_student_roll_no = "student_roll_no";
    public static String KEY_father_name = "father_name";
    public static String KEY_gender = "gender";
    public static String KEY_student_img_path = "student_img_path";
    public static String KEY_adharcard_no = "adharcard_no";


    public static String KEY_class_id="class_id";
    public static String KEY_class_name="class_name";
    /**
     * The student's class is stored under "class", not under class_name or class_id.
     */
    public static String KEY_class="class";
    public static String KEY_board_id="board_id";
    public static String KEY_board_name="board_name";
    public static String KEY_section_id="section_id";
    public static String KEY_section_name="section_name";
    public static String KEY_medium_id="medium_id";
    public static String KEY_medium_name="medium_name";
    public static String KEY_session_id = "session_id";
    public static String KEY_session_name = "session_name";

    public static String KEY_start_date="start_date";
    public static String KEY_end_date="end_date";
    public static String KEY_password = "password";
    /**
     * In the shown methods, login_type is written only into the staff file, by
     * createStaffLoginSession.
     */
    public static String KEY_login_type = "login_type";


    /**
     * These two keys index the entries of the in-memory bag, not any preferences file.
     */
    public static String KEY_PRODUCT_ID = "product_id";
    public static String KEY_QUANTITY = "quantity";


    /**
     * getSharedPreferences returns the same underlying store for a given name, so several
     * SessionManager instances see each other's committed data. Each instance holds its own
     * editors and reuses them for its whole life, and the boolean that commit returns is ignored
     * throughout.
     */
    public SessionManager(Context context) {
        this.mContext = context;

        pref_admin = mContext.getSharedPreferences(PREF_NAME_ADMIN, PRIVATE_MODE);
        editor_admin = pref_admin.edit();

        pref_staff = mContext.getSharedPreferences(PREF_NAME_STAFF, PRIVATE_MODE);
        editor_staff = pref_staff.edit();

        pref_current_session = mContext.getSharedPreferences(PREF_CURRENT_SESSION, PRIVATE_MODE);
        editor_current_session = pref_current_session.edit();

        pref_school_code = mContext.getSharedPreferences(PREF_SCHOOL_CODE, PRIVATE_MODE);
        editor_school_code = pref_school_code.edit();

        pref_school_logo = mContext.getSharedPreferences(PREF_SCHOOL_LOGO, PRIVATE_MODE);
        editor_school_logo = pref_school_logo.edit();

        pref_school_details = mContext.getSharedPreferences(PREF_SCHOOL_DETAILS, PRIVATE_MODE);
        editor_school_details = pref_school_details.edit();

        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Overwrites any earlier value; commit writes synchronously before returning.
     */
    public void saveCurrentSession(String current_session)
    {
        editor_current_session.putString(KEY_current_session,current_session);
        editor_current_session.commit();
    }

    public String getCurrentSession()
    {
        // Returns null if nothing has been saved or after clearCurrentSession.
        String current_session = pref_current_session.getString(KEY_current_session, null);
        return current_session;
    }

    public void saveSchoolCode(String code)
    {
        editor_school_code.putString(KEY_school_code,code);
        editor_school_code.commit();
    }

    public String getSchoolCode()
    {
        String code = pref_school_code.getString(KEY_school_code, null);
        return code;
    }

    /**
     * The logo is stored as Base64 PNG text in the school_code file under school_logo, so
     * getSchoolLogo must read from that same file.
     */
    public void saveSchoolLogo(Bitmap image)
    {
        String logo_string = SessionManager.encodeTobase64(image);
        editor_school_code.putString(KEY_school_logo, logo_string);
        editor_school_code.commit();
    }

    public Bitmap getSchoolLogo()
    {
        String logo_string = pref_school_code.getString(KEY_school_logo, null);
        Bitmap igm = null;
        // A missing logo yields null without decoding.
        if (logo_string!=null)
        {
            igm = SessionManager.decodeBase64(logo_string);
        }
        return igm;
    }

    /**
     * Clears the whole school_logo file and removes only the logo key from school_code, so the
     * school code survives.
     */
    public void clearSchoolLogo()
    {
        editor_school_logo.clear();
        editor_school_logo.commit();
        editor_school_code.remove(KEY_school_logo);
        editor_school_code.commit();
    }

    /**
     * The image must be non-null. PNG is lossless, so the quality value of 100 has no effect.
     * DEFAULT flags insert line breaks, and decodeBase64 accepts them.
     */
    public static String encodeTobase64(Bitmap image) {
        Bitmap immage = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }

    /**
     * Base64.decode throws on malformed text. BitmapFactory returns null if the bytes are not a
     * decodable image.
     */
    public static Bitmap decodeBase64(String imageEncoded) {
        byte[] decodedString = Base64.decode(imageEncoded, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        return decodedByte;
    }

    public void clearCurrentSession()
    {
        editor_current_session.clear();
        editor_current_session.commit();
    }

    /**
     * The flag and all fields go out in one commit, so isStaffLoggedIn and getStaffDetails change
     * together.
     */
    public void createStaffLoginSession(String staff_id,String staff_name,String staff_email,String staff_phone,String staff_password,String login_type,String staff_role,String joining_date) {
        editor_staff.putBoolean(IS_STAFF_LOGIN, true);

        editor_staff.putString(KEY_staff_id, staff_id);
        editor_staff.putString(KEY_staff_name, staff_name);
        editor_staff.putString(KEY_staff_email, staff_email);
        editor_staff.putString(KEY_staff_phone, staff_phone);
        editor_staff.putString(KEY_staff_role, staff_role);
        editor_staff.putString(KEY_staff_password, staff_password);

        editor_staff.putString(KEY_login_type, login_type);

        editor_staff.putString(KEY_staff_joining_date, joining_date);

        editor_staff.commit();
    }

    /**
     * Writes the flag and the student fields to the main file in one commit. These are the values
     * getUserDetails returns and logoutUser clears.
     */
    public void createLoginSession(String student_enrollment_no,String password,String adharcard_no,String stu_name,String gender,String father_name,String student_img_path,String stuclass) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_student_enrollment_no, student_enrollment_no);
        editor.putString(KEY_password, password);

        editor.putString(KEY_adharcard_no, adharcard_no);

        editor.putString(KEY_stu_name, stu_name);

        editor.putString(KEY_gender, gender);

        editor.putString(KEY_father_name, father_name);

        editor.putString(KEY_student_img_path, student_img_path);

        editor.putString(KEY_class, stuclass);

        // commit changes
        editor.commit();
    }

    /**
     * This also puts IS_LOGIN true into the school details file, but isLoggedIn reads the main
     * file, so this flag does not affect it.
     */
    public void storeSchoolDetails(String schoolName,String schoolAddress,String schoolTagLine) {
        // Storing login value as TRUE
        editor_school_details.putBoolean(IS_LOGIN, true);
        // Storing school_name in pref
        editor_school_details.putString(KEY_school_name, schoolName);
        // Storing school_address in pref
        editor_school_details.putString(KEY_school_address, schoolAddress);
        // Storing school_tag_line pref
        editor_school_details.putString(KEY_school_tag_line, schoolTagLine);

        // commit changes
        editor_school_details.commit();
    }

    /**
     * Each value is null if the details were never stored or were cleared.
     */
    public HashMap<String, String> getSchoolDetails()
    {
        HashMap<String, String> details = new HashMap<String, String>();
        details.put(KEY_school_name, pref_school_details.getString(KEY_school_name, null));
        details.put(KEY_school_address, pref_school_details.getString(KEY_school_address, null));
        details.put(KEY_school_tag_line, pref_school_details.getString(KEY_school_tag_line, null));
        return details;
    }

    /**
     * Clears every key in the details file, including its IS_LOGIN flag.
     */
    public void clearSchoolDetails()
    {
        editor_school_details.clear();
        editor_school_details.commit();
    }


    /**
     * Reads from the staff file only. Missing keys map to null, and the stored password is
     * included.
     */
    public HashMap<String, String> getStaffDetails()
    {
        HashMap<String, String> details = new HashMap<>();
        details.put(KEY_staff_id, pref_staff.getString(KEY_staff_id, null));
        details.put(KEY_staff_name, pref_staff.getString(KEY_staff_name, null));
        details.put(KEY_staff_email, pref_staff.getString(KEY_staff_email, null));
        details.put(KEY_staff_phone, pref_staff.getString(KEY_staff_phone, null));
        details.put(KEY_staff_password, pref_staff.getString(KEY_staff_password, null));
        details.put(KEY_staff_role, pref_staff.getString(KEY_staff_role, null));
        details.put(KEY_staff_joining_date, pref_staff.getString(KEY_staff_joining_date, null));
        details.put(KEY_login_type, pref_staff.getString(KEY_login_type, null));
        return details;
    }

    /**
     * Reads the student values written by createLoginSession from the main file, with null for
     * missing ones.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_student_enrollment_no, pref.getString(KEY_student_enrollment_no, null));
        user.put(KEY_password, pref.getString(KEY_password, null));
        user.put(KEY_adharcard_no, pref.getString(KEY_adharcard_no, null));
        user.put(KEY_stu_name, pref.getString(KEY_stu_name, null));
        user.put(KEY_gender, pref.getString(KEY_gender, null));
        user.put(KEY_father_name, pref.getString(KEY_father_name, null));
        user.put(KEY_student_img_path, pref.getString(KEY_student_img_path, null));
        user.put(KEY_class, pref.getString(KEY_class, null));

        return user;
    }


    /**
     * Clears only the main student file, so staff, school and session data stay. NEW_TASK lets the
     * activity start from a non-Activity context, and CLEAR_TOP closes activities above an
     * existing LoginActivity.
     */
    public void logoutUser() {
        editor.clear();
        editor.commit();

        Intent i = new Intent(mContext, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Same flow as logoutUser, but it clears only the staff file.
     */
    public void logoutStaff() {
        editor_staff.clear();
        editor_staff.commit();

        Intent i = new Intent(mContext, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }


    public boolean isStaffLoggedIn() {
        // Returns false when the flag is absent, for example after logoutStaff clears the file.
        return pref_staff.getBoolean(IS_STAFF_LOGIN, false);
    }

    public boolean isLoggedIn() {
        // Reads the flag from the main student file only, with false as the default.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
