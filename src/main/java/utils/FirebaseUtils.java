package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;

import webservice_cms.ApiSendFirebaseTokenId;
import webservice_parents.ApiSendFirebaseTokenIdParents;
import network.SessionManager;

/**
 * Keeps this device's push token in preferences, once for the staff login and once for the
 * parents login, and registers it with the school server. A token counts as registered only after
 * the server answered OK for it; until then the home screens send it again on each start.
 */
public class FirebaseUtils {

    private static final String TAG = FirebaseUtils.class.getSimpleName();
    private static final String PREF_NAME = "firebase_token";
    private static final String KEY_STAFF_TOKEN = "staff_token";
    private static final String KEY_STAFF_REGISTERED = "staff_token_registered";
    private static final String KEY_PARENTS_TOKEN = "parents_token";
    private static final String KEY_PARENTS_REGISTERED = "parents_token_registered";

    Context mContext;
    SharedPreferences pref;

    public FirebaseUtils(Context context) {
        mContext = context.getApplicationContext();
        pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    //----------------------------- staff -----------------------------

    public boolean isStaffFirebaseTokenRegisteredToServer() {
        return pref.getBoolean(KEY_STAFF_REGISTERED, false);
    }

    /** The staff token saved on this device, or null when none is saved. */
    public String getStaffFirebaseIdInPref() {
        return pref.getString(KEY_STAFF_TOKEN, null);
    }

    /**
     * Saves the token and registers it, off the main thread, for the logged-in staff member
     * (registerStaffFirebaseTokenId.php). Nothing is sent for a null token or when no staff
     * member is logged in.
     */
    public void sendStaffRegistrationToServer(final String token) {
        if (token == null) {
            return;
        }
        saveToken(KEY_STAFF_TOKEN, KEY_STAFF_REGISTERED, token);

        final String staffId = new SessionManager(mContext).getStaffDetails().get(SessionManager.KEY_staff_id);
        if (staffId == null) {
            return;
        }
        final String deviceId = getDeviceId();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return new ApiSendFirebaseTokenId(mContext).register(staffId, token, deviceId);
                } catch (JSONException e) {
                    Log.d(TAG, "staff token registration: " + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean registered) {
                pref.edit().putBoolean(KEY_STAFF_REGISTERED, registered).apply();
            }
        }.execute();
    }

    /** Forgets the staff token and its registration, as after logout. */
    public void clearStaffFirebaseTokenId() {
        pref.edit().remove(KEY_STAFF_TOKEN).remove(KEY_STAFF_REGISTERED).apply();
    }

    //----------------------------- parents -----------------------------

    public boolean isParentsFirebaseTokenRegisteredToServer() {
        return pref.getBoolean(KEY_PARENTS_REGISTERED, false);
    }

    /** The parents token saved on this device, or null when none is saved. */
    public String getParentsFirebaseIdInPref() {
        return pref.getString(KEY_PARENTS_TOKEN, null);
    }

    /**
     * Saves the token and registers it, off the main thread, for the logged-in student and school
     * (registerStudentFirebaseTokenId.php). Nothing is sent for a null token or when no student is
     * logged in.
     */
    public void sendParentsRegistrationToServer(final String token) {
        if (token == null) {
            return;
        }
        saveToken(KEY_PARENTS_TOKEN, KEY_PARENTS_REGISTERED, token);

        SessionManager sessionManager = new SessionManager(mContext);
        final String enrollmentNo = sessionManager.getUserDetails().get(SessionManager.KEY_student_enrollment_no);
        final String schoolCode = sessionManager.getSchoolCode();
        if (enrollmentNo == null) {
            return;
        }
        final String deviceId = getDeviceId();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return new ApiSendFirebaseTokenIdParents(mContext).register(enrollmentNo, token, deviceId, schoolCode);
                } catch (JSONException e) {
                    Log.d(TAG, "parents token registration: " + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean registered) {
                pref.edit().putBoolean(KEY_PARENTS_REGISTERED, registered).apply();
            }
        }.execute();
    }

    /** Forgets the parents token and its registration, as after logout. */
    public void clearParentsFirebaseTokenId() {
        pref.edit().remove(KEY_PARENTS_TOKEN).remove(KEY_PARENTS_REGISTERED).apply();
    }

    //----------------------------- shared -----------------------------

    /** A new token is not registered yet; the same token keeps its state. */
    private void saveToken(String tokenKey, String registeredKey, String token) {
        if (!token.equals(pref.getString(tokenKey, null))) {
            pref.edit().putString(tokenKey, token).putBoolean(registeredKey, false).apply();
        }
    }

    /** The same device id the logout calls send (Settings.Secure.ANDROID_ID). */
    private String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
