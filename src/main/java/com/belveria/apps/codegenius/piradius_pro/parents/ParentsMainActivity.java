/*
 * Shows the parent home screen and keeps it filled from the network. onCreate fills a profile card
 * and the drawer header from the session, or from a "STUDENT" intent extra when no session exists,
 * then starts four loads: school details, dashboard (notices and modules), siblings, and ad
 * settings. Each load is an AsyncTask that sets shared request fields such as SCHOOL_CODE and
 * ENROLLMENT_NO in onPreExecute on the UI thread, calls an API object in doInBackground, and
 * updates views in onPostExecute. Module entries from MyApplication.mModuleList are opened by
 * building an activity class name from the list position. Tapping a sibling logs in as that
 * sibling and restarts this screen; the logout button clears the server-side Firebase id, then the
 * session.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvModuleListAdapter;
import adapter_parents.ParentsRvNoticeBoardAdapter;
import adapter_parents.ParentsRvSiblingListAdapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Config;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.eduok.QueryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;
import utils.FirebaseUtils;
import utils.ImageUtils;
import utils.NotificationUtils;

import webservice_admin.ApiGetAdsControl;
import webservice_admin.ApiGetSchoolDetails;

import webservice_cms.ApiGetLogin;
import webservice_cms.ApiGetSchoolProfile;
import webservice_cms.ApiGetStudentSibling;
import webservice_cms.ApiStaffLoginFromSession;

import webservice_parents.ApiClearFireBaseIdParents;
import webservice_parents.ApiGetDashBoardParents;
import webservice_parents.ApiGetMySibling;

public class ParentsMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = ParentsMainActivity.class.getSimpleName();
    /**
     * Shake length in milliseconds for the offline snackbar. DURATION is a compile-time constant,
     * so this is 700 even though it is declared on the next line.
     */
    protected long mDuration = DURATION;
    private static final int DURATION = 700;
    /**
     * Compared case-insensitively with the session gender in showStudentDetails to choose the
     * "S/O:" or "D/O:" prefix.
     */
    String TAG_MALE = "Male", TAG_FEMALE = "Female";
    RecyclerView rvModules, rvNoticeBoard, rvSiblingList;
    Button btnLogout;
    TextView tvEnrollmentNo, tvStudentName, tvFatherName, tvMedium, tvBoard, tvEmptyNotice, tvRollNo, tvClassName, tvStudentNameNav;
    ImageView ivProfile, ivStudentPicNav, iv_sch_logo;

    ProgressDialog progressDialog;
    /**
     * Request parameters shared with the AsyncTasks. They are written on the UI thread, in
     * onPreExecute or in the sibling click handler, and read later by doInBackground on a worker
     * thread.
     */
    String SCHOOL_CODE, ENROLLMENT_NO, ANDROID_ID, USER_ID, PASSWORD, CLASS_ID, SECTION_ID;
    /**
     * mSchoolData and LoginData are replaced by background calls. mSiblingsData is the raw sibling
     * response, whose first row holds a JSON string. mSiblingsList is the filtered list that backs
     * both the sibling adapter and the sibling click lookups.
     */
    ArrayList<HashMap<String, String>> mSchoolData = new ArrayList<>(), mSiblingsData = new ArrayList<>(), mSiblingsList = new ArrayList<>(), LoginData = new ArrayList<>();
    TextView tvSchoolName, tvSchoolAddress, tvSchoolTagline;
    LinearLayout llProgress, llSchhoolInfo, llAskQuery, llSiblingList;
    ConnectionDetector connectionDetector;
    NavigationView navigationView;
    CustomProgressLoader customProgressLoader;
    /**
     * The single offline notice. Each offline path dismisses the current bar before making its
     * own, so only the last bar created stays on screen.
     */
    Snackbar snackbar;
    /**
     * Registered for two actions in onResume and removed in onPause, so it only runs while this
     * screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    FirebaseUtils firebaseUtils;
    SessionManager sessionManager;
    Functions functions;
    ImageUtils imageUtils;
    RelativeLayout rlParent;

    ParentsRvNoticeBoardAdapter parentsRvNoticeBoardAdapter;
    ParentsRvModuleListAdapter parentsRvModuleListAdapter;
    ParentsRvSiblingListAdapter parentsRvSiblingListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_main);


        //banner ad
        com.facebook.ads.AudienceNetworkAds.initialize(getApplicationContext());
        // The StartApp SDK is initialised with a fixed app id and its splash ad is turned off
        // straight after, before any views are bound.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        customProgressLoader = new CustomProgressLoader(this);
        firebaseUtils = new FirebaseUtils(this);
        imageUtils = new ImageUtils(this);

        // Must run before the next line and before showStudentDetails, because both use the view
        // fields this call fills.
        FindView();
        // Raises the enrollment number view on the Z axis so it draws above the profile views it
        // overlaps.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 200);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon. syncState then draws the icon to match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = this.findViewById(R.id.nav_view_parents);
        navigationView.setNavigationItemSelectedListener(this);
        // The student name and photo in the drawer live in header view 0 of the navigation view,
        // so they are looked up there.
        View hView = navigationView.getHeaderView(0);
        tvStudentNameNav = hView.findViewById(R.id.tv_student_name_nav_drawer_main);
        ivStudentPicNav = hView.findViewById(R.id.iv_student_pic_nav_drawer_main);

        // One receiver handles both actions registered in onResume. "registrationComplete"
        // subscribes to the "global" topic, and "pushNotification" shows the message extra in a
        // long toast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                }
            }
        };

        // Runs only while the server lacks the parent token. The id saved in preferences is sent
        // if there is one; otherwise the current FirebaseInstanceId token is fetched and sent.
        if (!firebaseUtils.isParentsFirebaseTokenRegisteredToServer()) {
            String parent_firebase_id = firebaseUtils.getParentsFirebaseIdInPref();
            if (parent_firebase_id == null) {
                parent_firebase_id = FirebaseInstanceId.getInstance().getToken();
                Log.d("token>>>>>>>", String.valueOf(parent_firebase_id));
            }
            firebaseUtils.sendParentsRegistrationToServer(parent_firebase_id);
        }

        // Details come from the session when logged in. Otherwise they come from the "STUDENT"
        // extra, which the sibling login below puts on the intent that restarts this activity.
        HashMap<String, String> st_details = new HashMap<>();

        if (sessionManager.isLoggedIn()) {
            st_details = sessionManager.getUserDetails();
        } else {
            st_details = (HashMap<String, String>) getIntent().getSerializableExtra("STUDENT");
        }

        showStudentDetails(st_details);
        getSchoolDetails();
        // getDashBoard must run before getSiblings. execute() runs onPreExecute at once on this
        // thread, so the dashboard task sets ENROLLMENT_NO before the sibling task reads it.
        getDashBoard();

        getSiblings();

        getAdsControl();


        rvModules.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvModules, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes MyApplication.mModuleList, the same list given to the grid
                // adapter. For example, app package com.a, module package "fees" and activity
                // "FeesActivity" give com.a.fees.FeesActivity.
                String classname = getApplicationContext().getPackageName() + "." + MyApplication.mModuleList.get(position).get(ApiGetDashBoardParents.KEY_parents_package_name) + "." + MyApplication.mModuleList.get(position).get(ApiGetDashBoardParents.KEY_parents_module_activity);
                Intent i = new Intent();
                i.setClassName(getApplicationContext(), classname);
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        rvSiblingList.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvSiblingList, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The credentials come from the filtered mSiblingsList at the tapped position, so
                // they match the card shown. They are stored in fields so the login task's
                // background thread can read them.
                USER_ID = mSiblingsList.get(position).get(ApiGetMySibling.KEY_student_enrollment_no);
                PASSWORD = mSiblingsList.get(position).get(SessionManager.KEY_password);

                new SiblingloginTaskLoader().execute();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Pads the drawer menu above its bottom view and sets the button text from the session
        // state.
        setLoginBottom();

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button runs clearUserLog whichever label it shows, "Log out" or "Login".
                clearUserLog();
            }
        });


        llAskQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ParentsMainActivity.this, QueryActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing QueryActivity already in the task is
                // reused instead of a second copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });

    }

    /**
     * When online, starts the task that clears the Firebase id and the session. When offline,
     * shows an indefinite snackbar whose RETRY calls this method again, which checks the
     * connection afresh.
     */
    private void clearUserLog() {
        // Check for network connectivity
        if (connectionDetector.isConnectingToInternet()) {
            new userLogTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection !", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearUserLog();
                        }
                    });
            // Changing message text color
            View sbView = snackbar.getView();
            // snackbar_text is the Material snackbar's own message view, so the text colour is set
            // on it directly.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake starts just before show(), so the bar slides in while already moving
            // sideways.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }


    /**
     * Binds the views of the main layout. The school header views are bound later, in
     * SchoolDetailsInfoClass, and only once data has arrived.
     */
    private void FindView() {
        tvEnrollmentNo = findViewById(R.id.tv_enrollment_no_main);
        ivProfile = findViewById(R.id.iv_profile_pic_main);
        tvStudentName = findViewById(R.id.tv_student_name_main);
        tvFatherName = findViewById(R.id.tv_father_name_main);
        tvBoard = findViewById(R.id.tv_board_main);
        tvMedium = findViewById(R.id.tv_medium_main);
        tvClassName = findViewById(R.id.tv_class_section_main);
        tvRollNo = findViewById(R.id.tv_rollno_main);
        btnLogout = findViewById(R.id.btn_logout_main);
        rvNoticeBoard = findViewById(R.id.rv_notice_board_main);
        tvEmptyNotice = findViewById(R.id.tv_empty_notice_main);
        rvModules = findViewById(R.id.rv_granted_module_main);
        rvSiblingList = findViewById(R.id.rv_siblingList_parents_main);
        llSiblingList = findViewById(R.id.ll_sibling_list_parents_main);
        llAskQuery = findViewById(R.id.ll_query_admin_main);
        rlParent = findViewById(R.id.rl_parent_parents_main);

    }


    /**
     * Same online/offline pattern as clearUserLog. Here RETRY reruns only the dashboard load.
     */
    private void getDashBoard() {
        // Check for network connectivity
        if (connectionDetector.isConnectingToInternet()) {
            new getDashBoardTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashBoard();
                        }
                    });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        // The keyframes are spaced evenly over mDuration. With 14 values there are 13 steps of
        // about 54 ms each (700 / 13). The view swings between ±25 px and about 0, and ends at 0.
        ObjectAnimator shaker = ObjectAnimator.ofFloat(view, "translationX",
                0f,
                0.1f,
                -25f,
                0.26f,
                25f,
                0.42f,
                -25f,
                0.58f,
                25f,
                0.74f,
                -25f,
                0.9f,
                1f,
                0f
        );
        shaker.setDuration(mDuration);
        shaker.start();
    }

    /**
     * Fills the profile card and the drawer header with the student's details
     */
    private void showStudentDetails(HashMap<String, String> st_details) {
        // Expects the login keys in the map. KEY_class holds a JSON array string, and only its
        // first row is used, for medium, board, roll number, class and section.
        tvEnrollmentNo.setText(st_details.get(ApiGetLogin.KEY_student_enrollment_no));
        tvStudentName.setText(st_details.get(ApiGetLogin.KEY_stu_name));
        tvStudentNameNav.setText(st_details.get(ApiGetLogin.KEY_stu_name));
        // For example, gender "male" gives "S/O: name", "Female" gives "D/O: name", and any other
        // value shows the bare father name.
        if (st_details.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(TAG_MALE)) {
            tvFatherName.setText("S/O: " + st_details.get(ApiGetLogin.KEY_father_name));
        } else if (st_details.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(TAG_FEMALE)) {
            tvFatherName.setText("D/O: " + st_details.get(ApiGetLogin.KEY_father_name));
        } else {
            tvFatherName.setText(st_details.get(ApiGetLogin.KEY_father_name));
        }
        ArrayList<HashMap<String, String>> class_details = new ArrayList<>();
        try {
            class_details = functions.getArrayFromString(st_details.get(ApiGetLogin.KEY_class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvMedium.setText("Medium :" + class_details.get(0).get(ApiGetLogin.KEY_medium_name));
        tvBoard.setText("Board :" + class_details.get(0).get(ApiGetLogin.KEY_board_name));

        tvRollNo.setText(class_details.get(0).get(ApiGetLogin.KEY_student_roll_no));
        // A missing section arrives as the text "null". For example, class "5" with section "A"
        // shows "5:A", and with section "null" it shows "Class:5".
        if (!"null".equals(class_details.get(0).get(ApiGetLogin.KEY_section_name))) {
            tvClassName.setText(class_details.get(0).get(ApiGetLogin.KEY_class_name) + ":" + class_details.get(0).get(ApiGetLogin.KEY_section_name));
        } else {
            tvClassName.setText("Class:" + class_details.get(0).get(ApiGetLogin.KEY_class_name));
        }
        final String img_url = st_details.get(ApiGetLogin.KEY_student_img_path);
        Log.d("img url>>>>>>>>>>>>", img_url);
        // The same URL is loaded twice at 140x140, into the card and into the drawer header. Both
        // callbacks are empty, so a failed load leaves that view unchanged.
        Picasso.with(getApplicationContext()).
                load(img_url).
                resize(140, 140)
                .into(ivProfile, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
        Picasso.with(getApplicationContext()).
                load(img_url).
                resize(140, 140)
                .into(ivStudentPicNav, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps broadcasts from reaching the receiver while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Only a second press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.parents_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The item id is the module's index, as set by setNavigationMenu, so it picks the same
        // mModuleList entry as the grid position does.
        String classname = getPackageName() + "." + MyApplication.mModuleList.get(id).get(ApiGetDashBoardParents.KEY_parents_package_name) + "." + MyApplication.mModuleList.get(id).get(ApiGetDashBoardParents.KEY_parents_module_activity);
        Intent i = new Intent();
        i.setClassName(getApplicationContext(), classname);
        startActivity(i);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setLoginBottom() {

        // Child 0 of the navigation view is taken as the menu and child 1 as the bottom view. The
        // menu gets bottom padding equal to the bottom view's height on every layout pass, so its
        // last items stay above the bottom view.
        final View menuView = navigationView.getChildAt(0);
        final View bottomView = navigationView.getChildAt(1);

        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menuView.setPadding(0, 0, 0, bottomView.getMeasuredHeight());
            }
        });

        if (sessionManager.isLoggedIn()) {
            btnLogout.setText("Log out");
        } else {
            btnLogout.setText("Login");

        }

    }

    //navigation menu programmitically with icon
    public void setNavigationMenu() {

        // Each module is added to group1 with its list index as the item id, which
        // onNavigationItemSelected depends on. An icon name such as "fees.png" becomes "fees" for
        // the drawable lookup, and getIdentifier returns 0 when no drawable has that name.
        Menu m = navigationView.getMenu();
        for (int i = 0; i < MyApplication.mModuleList.size(); i++) {
            String img_name = MyApplication.mModuleList.get(i).get(ApiGetDashBoardParents.KEY_module_icon);
            img_name = (img_name.split("\\."))[0];
            Integer resID = getResources().getIdentifier(img_name, "drawable", getPackageName());
            m.add(R.id.group1, i, 0, MyApplication.mModuleList.get(i).get(ApiGetDashBoardParents.KEY_module_name)).setIcon(resID);
        }
    }

    /**
     * When online, the parent layout is made visible and the task starts. When offline, the parent
     * layout is hidden and a retry snackbar is shown.
     */
    private void getSchoolDetails() {
        // Check for network connectivity
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new SchoolDetailsInfoClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSchoolDetails();
                        }
                    });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Fetches the ad control for the school. If offline, this is the last of the start-up loads,
     * so its snackbar is the one left on screen.
     */
    private void getAdsControl() {
        // Check for network connectivity
        if (connectionDetector.isConnectingToInternet()) {
            new AdsControlGetterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An offline start leaves this bar, the last, on screen, so RETRY runs all
                            // the start's loads again.
                            getSchoolDetails();
                            getDashBoard();
                            getSiblings();
                            getAdsControl();
                        }
                    });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class getDashBoardTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Shows a non-cancelable loader with a transparent window. When logged in, it parses the
         * session's class JSON for the class and section ids of the first row and reads the
         * enrollment number. SCHOOL_CODE is read in every case.
         */
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            if (sessionManager.isLoggedIn()) {
                ArrayList<HashMap<String, String>> class_details = new ArrayList<>();
                HashMap<String, String> st_details = sessionManager.getUserDetails();
                String sclass = st_details.get(SessionManager.KEY_class);
                try {
                    class_details = functions.getArrayFromString(sclass);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CLASS_ID = class_details.get(0).get(SessionManager.KEY_class_id);
                SECTION_ID = class_details.get(0).get(SessionManager.KEY_section_id);
                ENROLLMENT_NO = st_details.get(SessionManager.KEY_student_enrollment_no);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetDashBoardParents apiGetDashBoard = new ApiGetDashBoardParents(ParentsMainActivity.this);
            // Making a request to url and getting response
            try {
                // The return value is not used. onPostExecute reads MyApplication's static
                // dashboard fields instead.
                apiGetDashBoard.getDashBoard(ENROLLMENT_NO, CLASS_ID, SECTION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            customProgressLoader.dismiss();


            // A non-empty current session is turned into JSON with Gson and saved in the session
            // manager.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                Log.d(">>>>>>>>>>>>>>>>", MyApplication.mDashBoardCurrentSession + "");
                Gson gson = new Gson();
                String json = gson.toJson(MyApplication.mDashBoardCurrentSession);
                sessionManager.saveCurrentSession(json);
            }

            //set Notices
            if (MyApplication.mDashBoardNotice != null && !MyApplication.mDashBoardNotice.isEmpty()) {
                parentsRvNoticeBoardAdapter = new ParentsRvNoticeBoardAdapter(getApplicationContext(), MyApplication.mDashBoardNotice);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvNoticeBoard.setLayoutManager(layoutManager);
                rvNoticeBoard.setItemAnimator(new DefaultItemAnimator());
                rvNoticeBoard.setNestedScrollingEnabled(false);
                rvNoticeBoard.setAdapter(parentsRvNoticeBoardAdapter);
                rvNoticeBoard.setVisibility(View.VISIBLE);
                tvEmptyNotice.setVisibility(View.GONE);
            }

            //set modules

            if (MyApplication.mModuleList != null && !MyApplication.mModuleList.isEmpty()) {

                parentsRvModuleListAdapter = new ParentsRvModuleListAdapter(ParentsMainActivity.this, MyApplication.mModuleList);
                // The modules are shown as a two-column grid. setNavigationMenu then adds the same
                // list to the drawer, so grid positions and menu ids line up.
                rvModules.setLayoutManager(new GridLayoutManager(ParentsMainActivity.this, 2));
                rvModules.setItemAnimator(new DefaultItemAnimator());
                rvModules.setNestedScrollingEnabled(false);
                rvModules.setAdapter(parentsRvModuleListAdapter);
                setNavigationMenu();
            }
            if (MyApplication.mDashBoardNotice == null || MyApplication.mDashBoardNotice.isEmpty()) {
                rvNoticeBoard.setVisibility(View.GONE);
                tvEmptyNotice.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * onPostExecute loads banner ads with argument 1 whether or not the ad-control request
     * succeeded.
     */
    private class AdsControlGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAdsControl apiGetAdsControl = new ApiGetAdsControl(ParentsMainActivity.this);
            // Making a request to url and getting response

            try {
                apiGetAdsControl.getAdsControl(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            new AdsUtils().LoadBannerAds(ParentsMainActivity.this, 1);
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class SchoolDetailsInfoClass extends AsyncTask<String, String, String> {


        /**
         * This onPreExecute only reads the school code. It shows no loader, and the ll_progress
         * view stands in as the visible wait.
         */
        protected void onPreExecute() {
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetSchoolDetails apiGetSchoolProfile = new ApiGetSchoolDetails(ParentsMainActivity.this);
            // The list is emptied first. If the call throws JSONException, it stays empty and
            // onPostExecute changes nothing; a null result is also caught by the check there.
            mSchoolData.clear();
            try {
                mSchoolData = apiGetSchoolProfile.getSchoolDetails(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            if (mSchoolData != null && !mSchoolData.isEmpty()) {

                // The header views are bound only once school data exists.
                iv_sch_logo = (ImageView) findViewById(R.id.iv_school_logo);
                tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
                tvSchoolAddress = (TextView) findViewById(R.id.tv_school_address);
                tvSchoolTagline = (TextView) findViewById(R.id.tv_school_tag_line);
                llProgress = (LinearLayout) findViewById(R.id.ll_progress);
                llSchhoolInfo = (LinearLayout) findViewById(R.id.ll_school_info);

                // The school name, address and tag line are stored, and a second logo download for
                // the session is started, only after Picasso has shown the logo successfully.
                final String logo_img_url = mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_logo_path);
                Picasso.with(getApplicationContext()).
                        load(logo_img_url).
                        resize(140, 140).
                        placeholder(R.drawable.user).
                        into(iv_sch_logo, new Callback() {
                            @Override
                            public void onSuccess() {

                                new BitmapGetterClass(logo_img_url).execute();
                                sessionManager.storeSchoolDetails(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name), mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address), mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                // Shown as name followed by the code in brackets; for example, name "Alpha" and
                // code "12" give "Alpha(12)".
                tvSchoolName.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name) + "(" + mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_code) + ")");
                tvSchoolTagline.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                tvSchoolAddress.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address));
                // Swaps the loading row for the filled school info block.
                llProgress.setVisibility(View.GONE);
                llSchhoolInfo.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Downloads the logo bitmap on a worker thread and saves it to the session on the UI thread.
     * Whatever getBitmapFromUrl returned is saved as it is.
     */
    private class BitmapGetterClass extends AsyncTask<String, String, String> {
        String logo_img_url;
        Bitmap logo;

        public BitmapGetterClass(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        @Override
        protected String doInBackground(String... params) {
            logo = imageUtils.getBitmapFromUrl(logo_img_url);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sessionManager.saveSchoolLogo(logo);

        }
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class SiblingloginTaskLoader extends AsyncTask<Void, Void, Void> {

        /**
         * A blocking loader stays up until onPostExecute dismisses it, which stops repeated
         * sibling taps while the login runs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... strings) {
            ApiStaffLoginFromSession apiLogin = new ApiStaffLoginFromSession(ParentsMainActivity.this);
            // Making a request to url and getting response
            try {
                // USER_ID and PASSWORD were set by the sibling click handler just before
                // execute(). MyApplication.SYSTEM_CODE is sent as a string.
                LoginData = apiLogin.getLogin(USER_ID, PASSWORD, String.valueOf(MyApplication.SYSTEM_CODE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void jsonStr) {
            super.onPostExecute(jsonStr);
            customProgressLoader.dismiss();
            // Only the first row is used. Its school code is saved before the login type is
            // checked, so it is saved even when the type is not student.
            if (LoginData != null && !LoginData.isEmpty()) {
                HashMap<String, String> st_details = new HashMap<String, String>();
                st_details = LoginData.get(0);
                String STATUS = st_details.get(ApiGetLogin.KEY_login_type);
                String SCHOOL_CODE = st_details.get(ApiGetLogin.KEY_school_code);
                //Save School Code in pref
                sessionManager.saveSchoolCode(SCHOOL_CODE);

                // For a student login, a new session is created from the row. This activity is
                // then restarted with the row as the "STUDENT" extra and CLEAR_TOP, and the
                // current instance is finished so the new one loads the sibling's data.
                if (STATUS.equalsIgnoreCase(Config.LOGIN_TYPE_STUDENT)) {
                    Toast.makeText(ParentsMainActivity.this, "Login Successful", Toast.LENGTH_LONG).show();
                    //Creating Session
                    sessionManager.createLoginSession(st_details.get(ApiGetLogin.KEY_student_enrollment_no),
                            st_details.get(ApiGetLogin.KEY_password),
                            st_details.get(ApiGetLogin.KEY_adharcard_no),
                            st_details.get(ApiGetLogin.KEY_stu_name),
                            st_details.get(ApiGetLogin.KEY_gender),
                            st_details.get(ApiGetLogin.KEY_father_name),
                            st_details.get(ApiGetLogin.KEY_student_img_path),
                            st_details.get(ApiGetLogin.KEY_class));
                    final Intent i = new Intent(ParentsMainActivity.this, ParentsMainActivity.class);
                    i.putExtra("STUDENT", st_details);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(ParentsMainActivity.this, "Problem in login. Try Later", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(ParentsMainActivity.this, "Problem in login. Try Later", Toast.LENGTH_LONG).show();

            }

        }
    }


    /**
     * Same online/offline pattern. RETRY reruns only the sibling load.
     */
    private void getSiblings() {
        // Check for network connectivity
        if (connectionDetector.isConnectingToInternet()) {
            new GetterStudentSiblings().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSiblings();
                        }
                    });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Async task class to get json for Students TaskClass
     */
    private class GetterStudentSiblings extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetMySibling apiGetMySibling = new ApiGetMySibling(ParentsMainActivity.this);
            // Making a request to url and getting response
            try {
                // ENROLLMENT_NO was set by the dashboard task's onPreExecute, which ran earlier in
                // onCreate.
                mSiblingsData = apiGetMySibling.getMySibling(ENROLLMENT_NO, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            // Nothing is changed when there is no data. The sibling section keeps the visibility
            // set in the layout.
            if (mSiblingsData != null && !mSiblingsData.isEmpty()) {
                getSiblingList();
            }
        }
    }

    private void getSiblingList() {
        // The first row's sibling field holds a JSON array string, or the text "null" when there
        // are no siblings, which hides the section.
        String siblings = mSiblingsData.get(0).get(ApiGetStudentSibling.KEY_sibling);
        if (!"null".equals(siblings)) {
            llSiblingList.setVisibility(View.VISIBLE);
            // This local list shadows the field of the same name. Only the parsed array is used
            // from here on.
            ArrayList<HashMap<String, String>> mSiblingsData = new ArrayList<>();
            try {
                mSiblingsData.clear();
                mSiblingsData = functions.getArrayFromString(siblings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list is cleared and refilled in place, so the click handler reads the same
            // object the adapter shows. For example, three rows that include the logged-in student
            // leave two cards, matched by enrollment number ignoring case.
            mSiblingsList.clear();
            for (int i = 0; i < mSiblingsData.size(); i++) {
                //Remove login student details
                if (!mSiblingsData.get(i).get(ApiGetMySibling.KEY_student_enrollment_no).equalsIgnoreCase(ENROLLMENT_NO)) {
                    mSiblingsList.add(mSiblingsData.get(i));
                }
            }
            // The sibling cards scroll horizontally in a single row.
            rvSiblingList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            rvSiblingList.setNestedScrollingEnabled(false);
            rvSiblingList.setItemAnimator(new DefaultItemAnimator());
            parentsRvSiblingListAdapter = new ParentsRvSiblingListAdapter(ParentsMainActivity.this, mSiblingsList);
            rvSiblingList.setAdapter(parentsRvSiblingListAdapter);
        } else {
            llSiblingList.setVisibility(View.GONE);
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class userLogTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Defaults to false and stays false if the call throws, so the local token and the session
         * are kept unless the server confirms.
         */
        boolean response_status;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("clearing user logs...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // ENROLLMENT_NO is refreshed from the session when logged in; otherwise it keeps its
            // current value.
            if (sessionManager.isLoggedIn()) {
                HashMap<String, String> st_details = sessionManager.getUserDetails();
                ENROLLMENT_NO = st_details.get(SessionManager.KEY_student_enrollment_no);
            }

            // The device's ANDROID_ID is sent with the enrollment number so the server clears the
            // id stored for this device.
            ANDROID_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiClearFireBaseIdParents apiClearFireBaseId = new ApiClearFireBaseIdParents(ParentsMainActivity.this);
            // Making a request to url and getting response
            try {
                response_status = apiClearFireBaseId.clearFirebase(ENROLLMENT_NO, ANDROID_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            progressDialog.dismiss();


            // Only after the server confirms is the local parent token cleared, and then the
            // session.
            if (response_status) {
                //clear fireBase id in pref
                firebaseUtils.clearParentsFirebaseTokenId();
                //clear student or admin login
                sessionManager.logoutUser();
            }

        }
    }
}
