/*
 * Teacher home screen: on start it sets up the ad SDKs and the navigation drawer, then runs three
 * network loads (the module dashboard, the school profile and the ad settings), each as an
 * AsyncTask when a connection is present and otherwise as an indefinite RETRY snackbar. The
 * dashboard load fills a two-column module grid and the drawer menu from
 * MyApplication.mPriviligeList, and a tap in either opens the activity whose class name is built
 * from the chosen entry. The tasks share the STAFF_ID and SCHOOL_CODE fields, which each
 * onPreExecute refreshes from SessionManager before doInBackground reads them. The profile load
 * fills the school info views and stores the school's details in the session, and logout clears
 * the Firebase token on the server before ending the staff session on the device.
 */
package com.belveria.apps.codegenius.piradius_pro.teacher;

import adapter.RvModuleTeacherAdapter;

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
import webservice_admin.ApiGetSchoolDetails;

import webservice_cms.ApiClearFireBaseId;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetSchoolProfile;

public class TeacherMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Length in milliseconds of the snackbar shake played by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    LinearLayout llNoPrivilege, llProgress, llSchhoolInfo, llAskQuery;
    RelativeLayout rlParent;
    Button btnLogout;
    RecyclerView rvModules;
    RvModuleTeacherAdapter rvModuleTeacherAdapter;
    ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;
    /**
     * The one snackbar this screen keeps. Each offline path dismisses the previous bar before
     * making a new one, so only the most recent bar stays on screen.
     */
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    /**
     * Shared by the tasks: each task's onPreExecute sets these on the main thread, and its
     * doInBackground then reads them on the worker thread.
     */
    String STAFF_ID, SCHOOL_CODE;
    FirebaseUtils firebaseUtils;
    ImageUtils imageUtils;
    NavigationView navigationView;
    /**
     * School profile rows. Only the first row is read, and the list is replaced as a whole by
     * SchoolDetailsInfoClass.
     */
    ArrayList<HashMap<String, String>> mSchoolData = new ArrayList<>();
    TextView tvSchoolName, tvSchoolAddress, tvSchoolTagline;
    ImageView iv_sch_logo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_main);
        AudienceNetworkAds.initialize(getApplicationContext());
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(getApplicationContext());
        firebaseUtils = new FirebaseUtils(TeacherMainActivity.this);
        customProgressLoader = new CustomProgressLoader(TeacherMainActivity.this);
        imageUtils = new ImageUtils(TeacherMainActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before the loads and listeners below, because they use rlParent, rvModules,
        // btnLogout and llAskQuery.
        FindView();


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view_teacher);
        navigationView.setNavigationItemSelectedListener(this);

        /*Limit For navigation Drawer Width*/
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        DrawerLayout.LayoutParams navigationViewParams = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        navigationViewParams.width = width;
        navigationView.setLayoutParams(navigationViewParams);

        // The three loads start in this order. When the device is offline, each one replaces the
        // previous snackbar, so the ads-control bar is the one left on screen.
        getDashBoard();
        getSchoolDetails();
        getAdsControl();

        rvModules.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvModules,
                new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The position is an index into MyApplication.mPriviligeList, the same
                        // list the grid adapter was built from. Example: app package P,
                        // package_name "teacher" and module_activity "HomeworkActivity" give the
                        // class "P.teacher.HomeworkActivity".
                        String packageClass = getApplicationContext().getPackageName() + "."
                                + MyApplication.mPriviligeList.get(position).get(ApiGetDashBoard.KEY_package_name)
                                + "." + MyApplication.mPriviligeList.get(position).get(ApiGetDashBoard.KEY_module_activity);

                        Intent intent = new Intent();
                        intent.setClassName(getApplicationContext(), packageClass);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }) {
        });

        // Registration runs only when the helper reports that the server has no token for this
        // staff member. A token saved in preferences is used first, and FirebaseInstanceId is
        // asked for a token only when none is saved.
        if (!firebaseUtils.isStaffFirebaseTokenRegisteredToServer()) {
            String token = firebaseUtils.getStaffFirebaseIdInPref();
            if (token == null) {
                token = FirebaseInstanceId.getInstance().getToken();
                Log.d("token>>>>>>>", "token fetched");
            }
            firebaseUtils.sendStaffRegistrationToServer(token);

        }
        // Keeps the drawer's menu from sitting under the drawer's second child view.
        setLoginBottom();

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearUserLog();
            }
        });

        llAskQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, QueryActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a QueryActivity already in the back stack is
                // brought to the front instead of a new copy being started.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_teacher_main);
        btnLogout = findViewById(R.id.btn_logout_teacher_main);
        rvModules = findViewById(R.id.rv_modules_teacher_main);
        llNoPrivilege = findViewById(R.id.ll_no_privilege_teacher_main);
        llAskQuery = findViewById(R.id.ll_query_admin_main);
    }

    private void getDashBoard() {
        // Runs the dashboard task only when online. Otherwise it shows a bar whose RETRY runs this
        // check again.
        if (connectionDetector.isConnectingToInternet())
            new getDashBoardTaskLoader().execute();
        else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(
                    rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashBoard();
                        }
                    });

            View snackbarView = snackbar.getView();
            // The snackbar's text, background and action are recoloured, and the bar is shaken,
            // before it is shown.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor((ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3)));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }


    /**
     * Fetches the staff member's modules and current session. The API call's return value is not
     * used; onPostExecute reads the results from MyApplication's static fields instead.
     */
    private class getDashBoardTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The loader window is made transparent and non-cancelable, so only the loader's
            // content shows and the user cannot dismiss it while the fetch runs.
            customProgressLoader.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // STAFF_ID is refreshed only for a logged-in staff member. Otherwise it keeps whatever
            // value it already held.
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> staff = sessionManager.getStaffDetails();
                STAFF_ID = staff.get(SessionManager.KEY_staff_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetDashBoard apiGetDashBoard = new ApiGetDashBoard(TeacherMainActivity.this);
            try {
                apiGetDashBoard.getDashBoard(STAFF_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The current session is saved as JSON made with Gson, and only when it is non-empty,
            // so an empty result does not overwrite a session saved earlier.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                String current_session = new Gson().toJson(MyApplication.mDashBoardCurrentSession);
                sessionManager.saveCurrentSession(current_session);
            }


            // A null or empty privilege list shows the no-privilege panel. Otherwise the grid and
            // the drawer menu are both built from the same list, so their indexes match.
            if (MyApplication.mPriviligeList != null && !MyApplication.mPriviligeList.isEmpty()) {
                llNoPrivilege.setVisibility(View.GONE);
                rvModules.setVisibility(View.VISIBLE);
                rvModuleTeacherAdapter = new RvModuleTeacherAdapter(TeacherMainActivity.this, MyApplication.mPriviligeList);
                rvModules.setLayoutManager(new GridLayoutManager(TeacherMainActivity.this, 2));
                rvModules.setItemAnimator(new DefaultItemAnimator());
                rvModules.setNestedScrollingEnabled(false);
                rvModules.setAdapter(rvModuleTeacherAdapter);
                setNavigationMenu();
            } else {
                llNoPrivilege.setVisibility(View.VISIBLE);
                rvModules.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one drawer item per privilege, all in group1. Each item's id is its index in the list,
     * which onNavigationItemSelected relies on.
     */
    public void setNavigationMenu() {
        Menu m = navigationView.getMenu();
        for (int i = 0; i < MyApplication.mPriviligeList.size(); i++) {
            String icon_url = MyApplication.mPriviligeList.get(i).get(ApiGetDashBoard.KEY_module_icon);
            // The icon name is the part of the module icon value before its first dot, looked up
            // as a drawable in this package. Example: "homework.png" gives the drawable
            // "homework". Resources.getIdentifier returns 0 when no such drawable exists.
            icon_url = icon_url.split("\\.")[0];
            int icon = getResources().getIdentifier(icon_url, "drawable", getPackageName());
            m.add(R.id.group1, i, 0,   // groupId, itemId, order, title
                    MyApplication.mPriviligeList.get(i).get(ApiGetDashBoard.KEY_module_name))
                    .setIcon(icon);
        }
    }

    /**
     * Logout works only online, because the server-side token must be cleared first. Offline, it
     * shows a bar whose RETRY calls this method again.
     */
    private void clearUserLog() {
        if (connectionDetector.isConnectingToInternet())
            new userLogTaskLoader().execute();
        else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "No Internet Connection !", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearUserLog();
                        }
                    });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor((ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3)));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private class userLogTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Stays false unless clearFirebase returns true, so a thrown JSONException leaves the user
         * logged in.
         */
        boolean response_status;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("clearing user logs...");
            progressDialog.setIndeterminate(false);
            // The dialog is non-cancelable, so it blocks input until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> staff = sessionManager.getStaffDetails();
                STAFF_ID = staff.get(SessionManager.KEY_staff_id);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiClearFireBaseId apiClearFireBaseId = new ApiClearFireBaseId(TeacherMainActivity.this);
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
            progressDialog.dismiss();
            // The local token and the staff session are cleared only after the server confirms. On
            // failure the dialog closes and nothing else changes.
            if (response_status) {
                firebaseUtils.clearStaffFirebaseTokenId();
                sessionManager.logoutStaff();
            }
        }
    }

    private void shakeAnimation(View v) {
        // ObjectAnimator moves through each listed translationX value in turn, at equal time steps
        // across mDuration. The view therefore jumps between offsets of up to 25 pixels on either
        // side and comes to rest at 0.
        ObjectAnimator.ofFloat(v, "translationX",
                0, 0.10f, -25, 0.26f, 25, 0.42f, -25,
                0.58f, 25, 0.74f, -25, 0.90f, 1, 0)
                .setDuration(mDuration)
                .start();
    }

    private void setLoginBottom() {
        // Child 0 of the NavigationView is taken as the menu view and child 1 as the view pinned
        // below it.
        final View menuview = navigationView.getChildAt(0);
        final View bottomView = navigationView.getChildAt(1);
        // The height is read inside a global layout listener because measured heights are 0 until
        // layout has run. The listener stays registered, so the padding follows every relayout.
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menuview.setPadding(0, 0, 0, bottomView.getMeasuredHeight());
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.teacher_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The item id is the index given in setNavigationMenu, so it selects the same
        // mPriviligeList entry a grid tap at that position would. The class name is built the same
        // way as for the grid.
        String packageClass = getApplicationContext().getPackageName() + "."
                + MyApplication.mPriviligeList.get(id).get(ApiGetDashBoard.KEY_package_name)
                + "." + MyApplication.mPriviligeList.get(id).get(ApiGetDashBoard.KEY_module_activity);

        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), packageClass);
        startActivity(intent);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after the activity is started, so it is shut when the user returns
        // to this screen.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    private void getSchoolDetails() {
        // The parent layout is shown while online and hidden when the device is offline.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new SchoolDetailsInfoClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(
                    rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSchoolDetails();
                        }
                    });

            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor((ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3)));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private void getAdsControl() {
        if (connectionDetector.isConnectingToInternet())
            new AdsControlGetterTaskLoader().execute();
        else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(
                    rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An offline start leaves this bar, the last, on screen, so RETRY runs all
                            // the start's loads again.
                            getDashBoard();
                            getSchoolDetails();
                            getAdsControl();
                        }
                    });

            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor((ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3)));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Loads the school profile for the session's school code and fills the school info views from
     * its first row.
     */
    private class SchoolDetailsInfoClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetSchoolDetails apiGetSchoolDetails = new ApiGetSchoolDetails(TeacherMainActivity.this);
            // The list is cleared before the call. If getSchoolDetails throws, the assignment is
            // skipped, the list stays empty, and onPostExecute leaves the progress view as it is.
            mSchoolData.clear();
            try {
                mSchoolData = apiGetSchoolDetails.getSchoolDetails(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (mSchoolData != null && !mSchoolData.isEmpty()) {
                // These views are looked up only once profile data has arrived, and not in
                // FindView.
                iv_sch_logo = findViewById(R.id.iv_school_logo);
                tvSchoolName = findViewById(R.id.tv_school_name);
                tvSchoolAddress = findViewById(R.id.tv_school_address);
                tvSchoolTagline = findViewById(R.id.tv_school_tag_line);
                llProgress = findViewById(R.id.ll_progress);
                llSchhoolInfo = findViewById(R.id.ll_school_info);
                final String logo_img_url = mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_logo_path);

                // Picasso resizes the logo to 140 by 140 pixels and shows the user drawable until
                // the image arrives.
                Picasso.with(getApplicationContext())
                        .load(logo_img_url)
                        .resize(140, 140)
                        .placeholder(R.drawable.user)
                        .into(iv_sch_logo, new Callback() {
                            @Override
                            public void onSuccess() {
                                /*Storing Logo In Sessionanager*/
                                new BitmapGetterClass(logo_img_url).execute();

                                /*Storing Name, Add, TagLine In sessionManager*/
                                sessionManager.storeSchoolDetails(
                                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name),
                                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address),
                                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line)
                                );

                            }

                            @Override
                            public void onError() {

                            }
                        });

                // The name is shown with the school code in brackets. Example: name "Green Valley"
                // and code "GV01" give "Green Valley(GV01)".
                tvSchoolName.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name) +
                        "(" + mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_code) + ")");
                tvSchoolTagline.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                tvSchoolAddress.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address));
                // The progress view is swapped for the info view only when data arrived.
                llProgress.setVisibility(View.GONE);
                llSchhoolInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Downloads the logo URL again as a Bitmap on a worker thread, then saves it to the session on
     * the main thread.
     */
    private class BitmapGetterClass extends AsyncTask<String, String, String> {
        String logo_img_url;
        Bitmap logo;

        public BitmapGetterClass(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        @Override
        protected String doInBackground(String... strings) {

            logo = imageUtils.getBitmapFromUrl(logo_img_url);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            sessionManager.saveSchoolLogo(logo);
        }
    }
    private class AdsControlGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The school code is read here, on the main thread, before doInBackground uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAdsControl apiGetAdsControl = new ApiGetAdsControl(TeacherMainActivity.this);
            try {
                apiGetAdsControl.getAdsControl(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Banner ads are loaded with argument 1 once the request ends, whether it succeeded or
            // threw a JSONException.
            new AdsUtils().LoadBannerAds(TeacherMainActivity.this, 1);
        }
    }
}
