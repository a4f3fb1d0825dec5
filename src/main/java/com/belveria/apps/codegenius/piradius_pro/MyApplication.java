/*
 * Sets up process-wide services once, when the process starts. It records itself for getInstance,
 * installs a Picasso singleton backed by an OkHttp disk cache, and sets a VM StrictMode policy
 * with no checks. It builds one Volley request queue lazily and tags each request added to it. It
 * also holds many public static fields (server paths, ad unit ids, counters and shared lists) that
 * other classes can read and write directly and that last only as long as the process.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;


public class MyApplication extends MultiDexApplication {

    public static final String TAG = MyApplication.class.getSimpleName();

    private RequestQueue mRequestQueue;
    public static MyApplication myApplication;

    /**
     * LoginActivity sends this as text with every login request.
     */
    public static int SYSTEM_CODE = 11;

    public static String total_recieved;
    public static String total_fee;
    public static String current_due;
    public static String total_due, due_settlement;

    public static int new_registration_count;
    public static String mTotalStudent;


    //==========================server=======================================
    public static String SERVER_NAME = "https://schoolportal.example/";

    public static String TARGET_DIR = "PiRadiusGlobalApi_Live/ver1/";
    public static String TARGET_DIR_PRINT_DOCS = "PiRadiusGlobalDocs/PrintableDocs/";
    public static String TARGET_DIR_FOR_PARENTS = "PiRadiusGlobalApi_Live/ver1/ParentsApi/";
    public static String TARGET_DIR_CRM = "PiRadiusGlobalApi_Live/ver1/CrmApi/";
    //====================================================================================================================


    //gender
    public static String TAG_MALE = "Male";
    public static String TAG_FEMALE = "Female";

    public static int count_baglist = 0;

    //------------global array_list temp----------------------
    public static ArrayList<HashMap<String, String>> mPriviligeList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mModuleList = new ArrayList<>();

    //----------------gobal array_list-------------------------------
    public static ArrayList<HashMap<String, String>> mBoard = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mMedium = new ArrayList<>();

    //----------------- DASHBOARD BLOCK---------------------
    public static ArrayList<HashMap<String, String>> mDashBoardCurrentSession = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mDashBoardNotice = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mDashBoardHomeWorkStatus = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mSelectedStudent = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mSelectedClass = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mRoutePickups = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mExistingPickups = new ArrayList<>();
    //--------------my store global bag_list ---------------
    public static ArrayList<HashMap<String, String>> myBag = new ArrayList<>();

    //--------------ads data----------------
    public static ArrayList<HashMap<String, String>> mAdsData = new ArrayList<>();
//-----------------------ads-------------------

    //Admob test
    public static boolean ADMOB_TEST_ENABLE = true;


    //admob
    public static String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static String ADMOB_BANNER1_ADS_UINT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String ADMOB_BANNER_ADS_UINT_ID_TEST = "ca-app-pub-3940256099942544/6300978111";

    public static String ADMOB_NATIVE1_ADS_UINT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String ADMOB_NATIVE_ADS_UINT_ID_TEST = "ca-app-pub-3940256099942544/2247696110";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object; before onCreate has run it returns null.
        myApplication = this;

        Picasso.Builder builder = new Picasso.Builder(this);
        // The disk cache limit is Integer.MAX_VALUE bytes, so in practice the cache has no size
        // cap.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        Picasso built = builder.build();
        built.setLoggingEnabled(true);
        // Picasso accepts a singleton only once and only before its first use;
        // Application.onCreate runs once per process, ahead of any screen.
        Picasso.setSingletonInstance(built);

        // An empty builder enables no detections and no penalties, and it replaces whatever VM
        // policy was in force.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }


    /**
     * The synchronized keyword only guards this read; the field itself is written once in
     * onCreate.
     */
    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue never holds an activity
        // alive.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG. For example, addToRequestQueue(req, "") and
        // addToRequestQueue(req) both tag the request "MyApplication", so cancelAll(TAG) on the
        // queue cancels both.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }


}
