/*
 * Builds the admin home screen. On start it sets up the ad SDKs and a navigation drawer, then
 * starts five independent background loads: admin modules, school details, clerk modules, the
 * current session and ad settings. Each load checks connectivity first and, when offline, shows a
 * shaking retry snackbar instead. When online, an AsyncTask reads the school code from
 * SessionManager in onPreExecute, calls its web service in doInBackground and updates views or
 * stored session data in onPostExecute. Admin module rows feed both a grid and drawer menu items
 * whose ids are list indexes. Logout clears the staff push token on the server and, only on
 * success, on the device.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.RvModuleAdminAdapter;

import adapter_cms.RvModuleListAdapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.eduok.QueryActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;
import utils.FirebaseUtils;
import utils.ImageUtils;

import webservice_admin.ApiGetAdsControl;
import webservice_admin.ApiGetAllActiveModuleOfClerk;
import webservice_admin.ApiGetAllAdminModules;
import webservice_admin.ApiGetCurrentSessionDetails;
import webservice_admin.ApiGetSchoolDetails;

import webservice_cms.ApiClearFireBaseId;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetSchoolProfile;

/**
 * Hosts the drawer and both module grids. Its fields are shared between the main thread and the
 * nested tasks below.
 */
public class AdminMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    FirebaseUtils firebaseUtils;
    /**
     * Length of the snackbar shake in milliseconds; it is copied into mDuration, which
     * shakeAnimation reads.
     */
    private static final int DURATION = 700;
    NavigationView navigationView;
    /**
     * SCHOOL_CODE is rewritten from the session by each task's onPreExecute. STAFF_ID is set only
     * by the logout task, and only when a staff login exists.
     */
    String SCHOOL_CODE,STAFF_ID,ANDROID_ID;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    Button btnLogout;
    protected long mDuration = DURATION;
    ConnectionDetector connectionDetector;
    RelativeLayout rlParent;
    /**
     * Single shared retry bar; each offline path dismisses whatever bar is held here before
     * replacing it.
     */
    Snackbar snackbar;
    /**
     * Clerk module rows. The background task replaces the list object, so the adapter holds
     * whichever list the last load produced.
     */
    ArrayList<HashMap<String, String>> mModuleList = new ArrayList<>();
    /**
     * Admin module rows. Index i here is both the grid position and the drawer menu item id added
     * by setNavigationMenu.
     */
    ArrayList<HashMap<String, String>> mModuleListAdmin = new ArrayList<>();
    /**
     * School detail rows; only the first row is ever read.
     */
    ArrayList<HashMap<String, String>> mSchoolData = new ArrayList<>();
    CustomProgressLoader customProgressLoader;
    RvModuleAdminAdapter rvModuleAdminAdapter;
    RvModuleListAdapter rvModuleListAdapter;
    RecyclerView rvModules, rvModuleAdmin;
    LinearLayout llNoModule,llMain;
    LinearLayout llProgress,llSchhoolInfo,llAskQuery;
    TextView tvClerkTitle;
    TextView tvSchoolName;
    TextView tvSchoolAddress;
    TextView tvSchoolTagline;
    ImageView iv_sch_logo;
    ImageUtils imageUtils;
    /**
     * Spinner over the clerk grid, visible only while ModuleListGetterTaskLoader runs.
     */
    AVLoadingIndicatorView avlProgressClerk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        // Ad networks are set up here, before the loads below start, and StartApp's splash ad is
        // turned off.
        AudienceNetworkAds.initialize(getApplicationContext());
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        // These helpers must exist before FindView and the loads. Each load's onPreExecute runs
        // synchronously inside execute() and uses sessionManager, customProgressLoader or the
        // views.
        sessionManager = new SessionManager(getApplicationContext());
        firebaseUtils =new FirebaseUtils(this);
        progressDialog =new ProgressDialog(this);
        connectionDetector=new ConnectionDetector(this);
        customProgressLoader =new CustomProgressLoader(this);
        imageUtils=new ImageUtils(this);
        FindView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Each of these calls replaces the shared snackbar when offline and dismisses the one
        // before it. With no connection, only the last retry prompt, for ads control, stays
        // visible, and its RETRY runs them all again.
        getAdminModules();
        getSchoolDetails();
        getAllActiveModuleOfClerk();
        getCurrentSessionDetails();
        getAdsControl();
        // The drawer and navigationView are set up after the loads start. This still works because
        // each onPostExecute is posted to the main thread and runs only after onCreate returns,
        // when navigationView is already assigned for setNavigationMenu.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView =  findViewById(R.id.nav_view_super_admin_main);
        navigationView.setNavigationItemSelectedListener(this);
        // Drawer width is three quarters of the screen, and the integer maths multiplies first: a
        // 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        DrawerLayout.LayoutParams navigationViewParams
                = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        navigationViewParams.width = width;
        navigationView.setLayoutParams(navigationViewParams);
        // The completion callback is empty, so nothing waits on this initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The push token is sent only when it is not yet registered with the server. The stored
        // token is preferred, and a fresh one is fetched only when none is stored.
        if (!firebaseUtils.isStaffFirebaseTokenRegisteredToServer()) {
            String sTokenId = firebaseUtils.getStaffFirebaseIdInPref();
            if (sTokenId == null) {
                sTokenId = FirebaseInstanceId.getInstance().getToken();
                Log.d("token>>>>>>>", String.valueOf(sTokenId));
            }
            firebaseUtils.sendStaffRegistrationToServer(sTokenId);
        }
        // Must follow the navigationView lookup above, since setLoginBottom reads its children.
        setLoginBottom();
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearUserLog();
            }
        });

        rvModules.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvModules, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A module row names its activity in two parts joined under the app's package
                // name. For package_name "fees" and module_activity "FeesActivity" the class is
                // "<package>.fees.FeesActivity", which is launched by explicit class name within
                // this app.
                String packageName = getApplicationContext().getPackageName()+"."+mModuleList.get(position).get(ApiGetDashBoard.KEY_package_name)+"."+mModuleList.get(position).get(ApiGetDashBoard.KEY_module_activity);
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(), packageName);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }){});

        rvModuleAdmin.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvModuleAdmin, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Same lookup as the clerk grid, but against mModuleListAdmin, whose positions
                // match the adapter built from it.
                String packageName = getApplicationContext().getPackageName()+"."+mModuleListAdmin.get(position).get(ApiGetDashBoard.KEY_package_name)+"."+mModuleListAdmin.get(position).get(ApiGetDashBoard.KEY_module_activity);
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(), packageName);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }){});

        llAskQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AdminMainActivity.this, QueryActivity.class);
                // CLEAR_TOP finishes any activities above an existing QueryActivity in the task
                // instead of stacking another on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    /**
     * Starts the admin module load when online. Offline, it swaps in a retry bar whose RETRY calls
     * this method again, so connectivity is rechecked on each tap.
     */
    private void getAdminModules() {
        if (connectionDetector.isConnectingToInternet()){
            new AdminModulesGetterTaskLoader().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAdminModules();
                        }
                    });
            // Styling is the same on every retry bar: white text and action on the shade3
            // background, then a shake before showing.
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
     * Fetches the current session through ApiGetCurrentSessionDetails and stores it; nothing on
     * screen changes.
     */
    private class  CurrentSessionGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetCurrentSessionDetails apiGetCurrentSessionDetails=new ApiGetCurrentSessionDetails(AdminMainActivity.this);
            try {
                // The call's return value is not read. onPostExecute reads the static
                // MyApplication.mDashBoardCurrentSession instead, and a JSONException is only
                // printed.
                apiGetCurrentSessionDetails.getCurrentSession(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The session is saved as Gson JSON only when it is non-null and non-empty, so an
            // empty result keeps whatever session was saved before.
            if (MyApplication.mDashBoardCurrentSession!=null&&!MyApplication.mDashBoardCurrentSession.isEmpty()){
                String currentSesion = new Gson().toJson(MyApplication.mDashBoardCurrentSession);
                sessionManager.saveCurrentSession(currentSesion);
            }
        }
    }

    private void getCurrentSessionDetails() {
        if (connectionDetector.isConnectingToInternet()){
            new  CurrentSessionGetterTaskLoader().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getCurrentSessionDetails();
                        }
                    });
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
     * Looks up the views used from onCreate onward. The school header views are looked up later,
     * in SchoolDetailsInfoClass, once data arrives.
     */
    private void FindView() {
        btnLogout=findViewById(R.id.btn_logout_admin_main);
        rlParent=findViewById(R.id.rl_parent_admin_main);
        rvModules=findViewById(R.id.rv_modules_clerk_admin_main);
        rvModuleAdmin=findViewById(R.id.rv_modules_admin_admin_main);
        llNoModule =findViewById(R.id.ll_no_modules_admin_main);
        tvClerkTitle=findViewById(R.id.tv_clerk_admin_main);
        llMain=findViewById(R.id.ll_main);
        avlProgressClerk=findViewById(R.id.progress_loader_clerk_admin_main);
        llAskQuery=findViewById(R.id.ll_query_admin_main);
    }

    /**
     * Run by the logout button. When offline, its retry bar uses a different message from the
     * loads.
     */
    private void clearUserLog() {
        if (connectionDetector.isConnectingToInternet()){
            new userLogTaskLoader().execute();
        }else {
            if (snackbar!=null){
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
     * Clears the staff push token on the server, then logs out locally.
     */
    private class userLogTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Stays false unless clearFirebase returns true; a JSONException also leaves it false.
         */
        boolean response_status;

        @Override
        protected void onPreExecute() {
            progressDialog .setMessage("clearing user logs...");
            progressDialog .setIndeterminate(false);
            // The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute.
            progressDialog .setCancelable(false);
            progressDialog .show();
            // Without a staff login, STAFF_ID keeps its previous value, which is null if it was
            // never set.
            if (sessionManager.isStaffLoggedIn()){
                HashMap<String,String>hashMap= sessionManager.getStaffDetails();
                STAFF_ID=hashMap.get(SessionManager.KEY_staff_id);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiClearFireBaseId apiClearFireBaseId =new ApiClearFireBaseId(AdminMainActivity.this);
            try {
                response_status = apiClearFireBaseId.clearFirebase(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog .dismiss();
            // The local token and staff session are cleared only when the server reports success.
            // Otherwise only the dialog closes and the user stays logged in.
            if (response_status){
                firebaseUtils.clearStaffFirebaseTokenId();
                sessionManager.logoutStaff();
            }

        }
    }

    /**
     * Shakes the view sideways. The 14 translationX keyframes are spread evenly over mDuration,
     * about 700 / 13 ≈ 54 ms apart. They swing between -25 and 25 pixels with near-zero values in
     * between and end at 0, so the view comes to rest where it started.
     */
    private void shakeAnimation(View container) {
        ObjectAnimator translateX = ObjectAnimator.ofFloat(
                container,
                "translationX",
                0, 0.1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0
        );
        translateX.setDuration(mDuration).start();
    }

    /**
     * Child 0 of the NavigationView is taken as the menu and child 1 as a view pinned below it.
     */
    private void setLoginBottom() {
        final View menuview = navigationView.getChildAt(0);
        final View bottomView = navigationView.getChildAt(1);
        // Keep the menu items clear of the view pinned at the bottom of the drawer
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so the bottom padding follows any change in the
                // pinned view's height.
                menuview.setPadding(0, 0, 0, bottomView.getMeasuredHeight());
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back as usual.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Works because setNavigationMenu gave each item its row's index as id: tapping the item
        // with id 2 opens the activity named by mModuleListAdmin row 2.
        String packageName = getApplicationContext().getPackageName()+"."+mModuleListAdmin.get(id).get(ApiGetDashBoard.KEY_package_name)+"."+mModuleListAdmin.get(id).get(ApiGetDashBoard.KEY_module_activity);
        Intent i = new Intent();
        i.setClassName(getApplicationContext(), packageName);
        startActivity(i);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Public entry point for the clerk module load; when offline it shows a retry bar that calls
     * this method again.
     */
    public void getAllActiveModuleOfClerk() {
        if (connectionDetector.isConnectingToInternet()){
            new ModuleListGetterTaskLoader().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAllActiveModuleOfClerk();
                        }
                    });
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
     * Loads clerk modules into mModuleList and shows them in a two-column grid, or shows the
     * no-module layout when none arrive.
     */
    private class ModuleListGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avlProgressClerk.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings) {
            ApiGetAllActiveModuleOfClerk apiGetAllActiveModuleOfClerk = new ApiGetAllActiveModuleOfClerk(AdminMainActivity.this);
            mModuleList.clear();
            try {
                // The list is replaced by whatever getModule returns. On JSONException the cleared
                // list stays, so onPostExecute takes the empty branch.
                mModuleList = apiGetAllActiveModuleOfClerk.getModule();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            avlProgressClerk.setVisibility(View.GONE);
            // Null and empty both count as no modules, and the title then shows 0. Otherwise it
            // shows the real size, e.g. "Admin/Clerk Modules(5)".
            if (mModuleList!=null&&!mModuleList.isEmpty()){
                llNoModule.setVisibility(View.GONE);
                rvModules.setVisibility(View.VISIBLE);
                rvModuleListAdapter = new RvModuleListAdapter(AdminMainActivity.this, mModuleList);
                rvModules.setLayoutManager(new GridLayoutManager(AdminMainActivity.this, 2));
                rvModules.setItemAnimator(new DefaultItemAnimator());
                rvModules.setNestedScrollingEnabled(false);
                rvModules.setAdapter(rvModuleListAdapter);
                tvClerkTitle.setText("Admin/Clerk Modules("+mModuleList.size()+")");
            }else {
                llNoModule.setVisibility(View.VISIBLE);
                rvModules.setVisibility(View.GONE);
                tvClerkTitle.setText("Admin/Clerk Modules("+0+")");
            }
        }
    }

    /**
     * Fetches the school details for the stored school code and fills the header.
     */
    private class SchoolDetailsInfoClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetSchoolDetails apiGetSchoolDetails=new ApiGetSchoolDetails(AdminMainActivity.this);
            mSchoolData.clear();
            try {
                mSchoolData=apiGetSchoolDetails.getSchoolDetails(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // With no data, nothing in the header changes.
            if (mSchoolData!=null&&!mSchoolData.isEmpty()){
                iv_sch_logo = findViewById(R.id.iv_school_logo);
                tvSchoolName = findViewById(R.id.tv_school_name);
                tvSchoolAddress = findViewById(R.id.tv_school_address);
                tvSchoolTagline = findViewById(R.id.tv_school_tag_line);
                llProgress = findViewById(R.id.ll_progress);
                llSchhoolInfo = findViewById(R.id.ll_school_info);
                // Only the first row is used.
                final  String logo_img_url= mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_logo_path);
                // The logo is shown at 140 by 140 pixels with a placeholder until it loads.
                // onError does nothing, so the placeholder stays on failure.
                Picasso.with(getApplicationContext())
                        .load(logo_img_url)
                        .resize(140,140)
                        .placeholder(R.drawable.user)
                        .into(iv_sch_logo, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Only after the logo displays is it fetched again as a Bitmap for
                                // the session, and only then are name, address and tag line
                                // stored. A failed image therefore leaves them unsaved even though
                                // they show on screen.
                                BitmapGetterClass bitmapGetterClass=new BitmapGetterClass(logo_img_url);
                                bitmapGetterClass.execute();
                                sessionManager.storeSchoolDetails(
                                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name),
                                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address),
                                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                // Shows the name with the school code in brackets, e.g. "Name(ABC)".
                tvSchoolName.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name)
                        +"("
                        +mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_code)
                        +")");
                tvSchoolTagline.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                tvSchoolAddress.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address));
                // Swaps the loading layout for the filled header.
                llProgress.setVisibility(View.GONE);
                llSchhoolInfo.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Downloads the logo as a Bitmap through ImageUtils off the main thread, then saves it to the
     * session on the main thread.
     */
    private class BitmapGetterClass extends AsyncTask<String, String, String> {
        String logo_img_url;
        Bitmap logo;

        public BitmapGetterClass(String logo_img_url) {
            this.logo_img_url=logo_img_url;
        }

        @Override
        protected String doInBackground(String... strings) {
            logo=imageUtils.getBitmapFromUrl(logo_img_url);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Saves logo exactly as getBitmapFromUrl returned it.
            sessionManager.saveSchoolLogo(logo);
        }
    }
    /**
     * Unlike the other loads, this one also toggles rlParent: shown when online, hidden when
     * offline.
     */
    private void getSchoolDetails() {
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new SchoolDetailsInfoClass().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            if (snackbar!=null){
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
     * Loads the admin modules behind a blocking, transparent loader, then builds the admin grid
     * and drawer menu from them.
     */
    private class AdminModulesGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Back presses and outside taps cannot dismiss the loader before onPostExecute.
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            mModuleListAdmin.clear();
            ApiGetAllAdminModules apiGetAllAdminModules = new ApiGetAllAdminModules(AdminMainActivity.this);
            try {
                // On JSONException the cleared list stays, so no grid or menu is built.
                mModuleListAdmin = apiGetAllAdminModules.getModule(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mModuleListAdmin!=null&&!mModuleListAdmin.isEmpty()){
                rvModuleAdminAdapter = new RvModuleAdminAdapter(AdminMainActivity.this, mModuleListAdmin);
                rvModuleAdmin.setLayoutManager(new GridLayoutManager(AdminMainActivity.this, 2));
                rvModuleAdmin.setItemAnimator(new DefaultItemAnimator());
                rvModuleAdmin.setNestedScrollingEnabled(false);
                rvModuleAdmin.setAdapter(rvModuleAdminAdapter);
                // Menu items are added only when rows arrived, from the same list the adapter
                // uses.
                setNavigationMenu();
            }
        }
    }

    /**
     * Adds one drawer item per admin module row in group1, with id equal to the row index. Every
     * item has order 0, so items appear in insertion order.
     */
    public void setNavigationMenu(){
        Menu menu= navigationView.getMenu();
        for(int i=0;i<mModuleListAdmin.size();i++){
            String icon =mModuleListAdmin.get(i).get(ApiGetDashBoard.KEY_module_icon);
            // The part of the icon name before the first dot names a drawable: "ic_fees.png" gives
            // "ic_fees". getIdentifier returns 0 when no drawable has that name.
            String[] resIcon =icon.split("\\.");
            int ic=getResources().getIdentifier(resIcon[0],"drawable", getPackageName());
            menu.add(R.id.group1, i, 0, mModuleListAdmin.get(i).get(ApiGetDashBoard.KEY_module_name)).setIcon(ic);

        }
    }

    /**
     * Last load started in onCreate. When offline, its retry bar reloads everything, not just the
     * ad settings.
     */
    private void getAdsControl() {
        if (connectionDetector.isConnectingToInternet()){
            new  AdsControlGetterTaskLoader().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An offline start leaves this bar, the last, on screen, so RETRY runs all
                            // the start's loads again.
                            getAdminModules();
                            getSchoolDetails();
                            getAllActiveModuleOfClerk();
                            getCurrentSessionDetails();
                            getAdsControl();
                        }
                    });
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
     * Fetches the ad settings for the school, then requests a banner.
     */
    private class  AdsControlGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAdsControl apiGetAdsControl =new ApiGetAdsControl(AdminMainActivity.this);
            try {
                // The return value is not read here.
                apiGetAdsControl.getAdsControl(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AdsUtils adsUtils=new AdsUtils();
            // The banner is requested even when the settings call failed, with the literal
            // argument 1 passed to AdsUtils.
            adsUtils.LoadBannerAds(AdminMainActivity.this, 1);
        }
    }
}
