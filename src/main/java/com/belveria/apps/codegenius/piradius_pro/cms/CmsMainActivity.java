/*
 * Shows the staff dashboard and starts three background loads at creation: module privileges,
 * school profile and ad settings. Each load first checks connectivity and, when offline, shows a
 * shaking snackbar whose RETRY runs the load again. The dashboard load fills a two-column grid and
 * the drawer menu from the shared MyApplication.mPriviligeList, and a grid tap or a drawer pick
 * builds a class name from that list's row and starts the activity by name. The school load fills
 * the header and, once Picasso shows the logo, stores the school details and logo in the session.
 * Logout clears the local Firebase token and session only after the server confirms.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvModuleListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class CmsMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Button btnLogout;
    RecyclerView rvModules;
    RvModuleListAdapter rvModuleListAdapter;
    ImageUtils imageUtils;
    ImageView iv_sch_logo;
    /**
     * Length in milliseconds of the snackbar shake; mDuration starts from it and is what
     * shakeAnimation actually uses.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Written on the main thread in the tasks' onPreExecute from SessionManager and then read by
     * the same task's doInBackground, so each task refreshes the value it needs before its
     * background step.
     */
    String STAFF_ID, SCHOOL_CODE;
    CustomProgressLoader customProgressLoader;
    FirebaseUtils firebaseUtils;
    NavigationView navigationView;
    LinearLayout llProgress, llNoPrivilege, llAskQuery;
    LinearLayout llSchhoolInfo;
    TextView tvSchoolName;
    TextView tvSchoolAddress;
    TextView tvSchoolTagline;
    /**
     * Replaced wholesale by the school task's background result; only its first row is ever
     * displayed or stored.
     */
    ArrayList<HashMap<String, String>> mSchoolData = new ArrayList<>();
    RelativeLayout rlParent;

    /**
     * One shared bar, so each new offline message dismisses the previous one instead of stacking
     * bars.
     */
    Snackbar snackbar;


    ConnectionDetector connectionDetector;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_main);

        AudienceNetworkAds.initialize(getApplicationContext());
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        firebaseUtils = new FirebaseUtils(this);
        customProgressLoader = new CustomProgressLoader(this);
        imageUtils = new ImageUtils(this);

        // Must run before the drawer setup and the loads, because the grid listener and the
        // offline snackbars use rvModules and rlParent.
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view_admin);
        navigationView.setNavigationItemSelectedListener(this);

        //for setting width of the navigation drawer in all devices
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        // The drawer takes three quarters of the screen width, e.g. a 1080 px wide display gives a
        // 810 px drawer.
        DrawerLayout.LayoutParams params = ((DrawerLayout.LayoutParams) navigationView.getLayoutParams());
        params.width = width;
        navigationView.setLayoutParams(params);


        // Each load checks connectivity on its own. Offline, every later call replaces the earlier
        // bar, so only the ads bar stays shown. Online, execute() uses AsyncTask's default serial
        // executor, so the background steps run one at a time in this order.
        getDashBoard();
        getSchoolDetails();
        getAdsControl();


        // The tapped position indexes MyApplication.mPriviligeList, the same list handed to the
        // grid adapter. For app package p, package_name a and module_activity B the started class
        // is p.a.B.
        rvModules.addOnItemTouchListener(new RecycleViewTouchListener(
                getApplicationContext(), rvModules, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(final View view, final int position) {

                String className = getApplicationContext().getPackageName() + "." + MyApplication.mPriviligeList.get(position)
                        .get(ApiGetDashBoard.KEY_package_name) + "." + MyApplication.mPriviligeList.get(position)
                        .get(ApiGetDashBoard.KEY_module_activity);


                Intent i = new Intent();
                // setClassName with the application context resolves the name inside this app, so
                // a row must name an activity declared by the app.
                i.setClassName(getApplicationContext(), className);
                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });

        //check if staff firebase had been registered to firebase server if not do it

        if (!firebaseUtils.isStaffFirebaseTokenRegisteredToServer()) {

            // Prefers the token stored in preferences and asks FirebaseInstanceId for its current
            // token only when none is stored.
            String fId = firebaseUtils.getStaffFirebaseIdInPref();
            if (fId == null) {
                fId = FirebaseInstanceId.getInstance().getToken();
            }

            firebaseUtils.sendStaffRegistrationToServer(fId);
        }


        //make the footer appear at the bottom
        setLoginBottom();

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout goes through the same connectivity check and retry bar as the loads.
                clearUserLog();
            }
        });

        llAskQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(CmsMainActivity.this, QueryActivity.class);
                // CLEAR_TOP makes an existing QueryActivity in the task come forward with the
                // activities above it removed, rather than stacking a second copy.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }

    /**
     * Starts the privilege load when online. Otherwise it shows an indefinite bar whose RETRY
     * calls this method again, which either starts the task or shows a fresh bar.
     */
    private void getDashBoard() {


        if (connectionDetector.isConnectingToInternet()) {

            new getDashBoardTaskLoader().execute();

        } else {

            if (snackbar != null) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the bar up until RETRY is pressed or another bar replaces
            // it.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDashBoard();
                }
            });

            View snackbar_view = snackbar.getView();
            TextView textView = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake is started before show(), so it plays on the bar's view as it appears.
            shakeAnimation(snackbar_view);
            snackbar.show();

        }
    }

    private void shakeAnimation(View view) {


        // The fourteen keyframes are spread evenly over 700 ms, about 54 ms per step. The bar
        // swings between -25 and +25 px with near-zero points between the swings, and it ends at 0
        // so it comes to rest in place.
        ObjectAnimator.ofFloat(view, "translationX", 0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0f).setDuration(mDuration).start();
    }

    /**
     * Entry point of logout. Online it runs userLogTaskLoader; offline it shows a retry bar that
     * calls this method again.
     */
    private void clearUserLog() {


        if (connectionDetector.isConnectingToInternet()) {
            new userLogTaskLoader().execute();
        } else {

            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection !",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearUserLog();

                }
            });

            View snackbar_view = snackbar.getView();
            TextView textView = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }
    }

    /**
     * Binds only the views needed before any load finishes; the header views are looked up later,
     * once the school data arrives.
     */
    private void FindView() {

        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_cms_main);
        btnLogout = (Button) findViewById(R.id.btn_logout_cms_main);
        rvModules = (RecyclerView) findViewById(R.id.rv_modules_cms_main);

        llNoPrivilege = (LinearLayout) findViewById(R.id.ll_no_privilege_cms_main);
        llAskQuery = (LinearLayout) findViewById(R.id.ll_query_admin_main);


    }

    /**
     * Adds one drawer item per privilege row and uses the row index i as the item id, which
     * onNavigationItemSelected uses to look the row back up.
     */
    public void setNavigationMenu() {
        Menu navigationMenu = navigationView.getMenu();
        for (int i = 0; i < MyApplication.mPriviligeList.size(); i++) {

            String icon = MyApplication.mPriviligeList.get(i).get(ApiGetDashBoard.KEY_module_icon);
            // The icon file name is cut at its first dot, e.g. "fees.png" gives "fees", which is
            // looked up as a drawable. getIdentifier returns 0 when no drawable has that name.
            String[] data = icon.split("\\.");
            String iconName = data[0];
            int resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
            navigationMenu.add(R.id.group1, i, 0, MyApplication.mPriviligeList.get(i).get(ApiGetDashBoard.KEY_module_name)).
                    setIcon(resID);
        }
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cms_main, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The menu item id is the list index given in setNavigationMenu, so get(id) finds the same
        // module. As in the grid click, the class name is the app package + "." + package_name
        // + "." + module_activity.
        String className = getApplicationContext().getPackageName() + "." + MyApplication.mPriviligeList.get(id).
                get(ApiGetDashBoard.KEY_package_name) + "." +
                MyApplication.mPriviligeList.get(id).get(ApiGetDashBoard.KEY_module_activity);

        Intent i = new Intent();
        i.setClassName(getApplicationContext(), className);
        startActivity(i);

        // The drawer is closed after the module activity is started, so it is shut when the user
        // comes back.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Pads the bottom of the NavigationView's first child by the measured height of its second
     * child, so the last menu items can scroll clear of it. The listener stays registered and
     * re-applies the padding on every layout pass.
     */
    private void setLoginBottom() {
        final View menuview = navigationView.getChildAt(0);
        final View bottomView = navigationView.getChildAt(1);

        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                menuview.setPadding(0, 0, 0, bottomView.getMeasuredHeight());
            }
        });
    }

    /**
     * Unlike the other loads, this one also hides the whole rlParent content while offline and
     * shows it again when a load is started.
     */
    private void getSchoolDetails() {

        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new SchoolDetailsInfoClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSchoolDetails();
                }
            });

            View snackbar_view = snackbar.getView();
            TextView textView = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();



        }
    }

    /**
     * Starts the ad-settings load when online. Its offline bar is the last one shown at start-up,
     * which is why its RETRY restarts all three loads.
     */
    private void getAdsControl(){

        if (connectionDetector.isConnectingToInternet()){
            new AdsControlGetterTaskLoader().execute();
        }else {

            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An offline start leaves this bar, the last, on screen, so RETRY runs all
                    // the start's loads again.
                    getDashBoard();
                    getSchoolDetails();
                    getAdsControl();

                }
            });

            View snackbar_view = snackbar.getView();
            TextView textView = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }


    }

    /**
     * Fetches the ad settings for the current school code, then loads the banner. A JSONException
     * is only printed, so the banner load in onPostExecute runs either way.
     */
    private class AdsControlGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {


            ApiGetAdsControl adsControl = new ApiGetAdsControl(CmsMainActivity.this);

            try {
                adsControl.getAdsControl(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            AdsUtils adsUtils = new AdsUtils();
            // Runs on the main thread after the fetch, so AdsUtils works with whatever ad settings
            // the fetch left in place.
            adsUtils.LoadBannerAds(CmsMainActivity.this,1);


        }


    }

    /**
     * Loads the staff member's module privileges behind a non-cancelable progress dialog. The post
     * step then reads the shared MyApplication lists rather than a return value.
     */
    private class getDashBoardTaskLoader extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            // A transparent window background leaves only the loader's own content visible over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // STAFF_ID is refreshed only for a logged-in staff member; otherwise the field keeps
            // its earlier value, which is null on a first run.
            if (sessionManager.isStaffLoggedIn()) {

                HashMap<String, String> staff_details = sessionManager.getStaffDetails();
                STAFF_ID = staff_details.get(SessionManager.KEY_staff_id);

            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            ApiGetDashBoard getDashBoard = new ApiGetDashBoard(CmsMainActivity.this);
            try {
                getDashBoard.getDashBoard(STAFF_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();



            // The current session map is stored as Gson JSON only when it is non-empty, so an
            // empty result keeps the previously saved session.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {

                Gson gson = new Gson();
                String json = gson.toJson(MyApplication.mDashBoardCurrentSession);
                sessionManager.saveCurrentSession(json);
            }


            // A non-empty privilege list shows the grid and builds the drawer menu. A null or
            // empty list shows the no-privilege panel and adds no drawer items.
            if (MyApplication.mPriviligeList != null && !MyApplication.mPriviligeList.isEmpty()) {



                llNoPrivilege.setVisibility(View.GONE);
                rvModules.setVisibility(View.VISIBLE);

                rvModuleListAdapter = new RvModuleListAdapter(CmsMainActivity.this, MyApplication.mPriviligeList);
                // Two columns, so e.g. five modules fill three rows with the last row holding one
                // cell.
                rvModules.setLayoutManager(new GridLayoutManager(CmsMainActivity.this, 2));
                rvModules.setItemAnimator(new DefaultItemAnimator());
                // Turning off nested scrolling lets the grid scroll together with its parent
                // layout instead of on its own.
                rvModules.setNestedScrollingEnabled(false);
                rvModules.setAdapter(rvModuleListAdapter);


                setNavigationMenu();

            } else {

                llNoPrivilege.setVisibility(View.VISIBLE);
                rvModules.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Logs the staff member out. response_status starts false and stays false when clearFirebase
     * throws, so local data is cleared only when the server call returns true.
     */
    private class userLogTaskLoader extends AsyncTask<String, String, String> {

        boolean response_status;

        @Override
        protected void onPreExecute() {

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            if (sessionManager.isStaffLoggedIn()) {

                HashMap<String, String> staff_details = sessionManager.getStaffDetails();
                STAFF_ID = staff_details.get(SessionManager.KEY_staff_id);

            }

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            ApiClearFireBaseId getDashBoard = new ApiClearFireBaseId(CmsMainActivity.this);
            try {
                response_status = getDashBoard.clearFirebase(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();

            if (response_status) {

                // The Firebase token is cleared before the staff session, and both happen only on
                // server success; on failure the user stays logged in and the dialog just closes.
                firebaseUtils.clearStaffFirebaseTokenId();
                sessionManager.logoutStaff();

            }

        }
    }

    /**
     * Loads the school profile for the current school code and fills the header from the first
     * returned row.
     */
    private class SchoolDetailsInfoClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetSchoolDetails details = new ApiGetSchoolDetails(CmsMainActivity.this);
            // The list is cleared before the call, so if the call throws, the post step finds it
            // empty and leaves the header unchanged.
            mSchoolData.clear();
            try {
                mSchoolData = details.getSchoolDetails(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (mSchoolData != null && !mSchoolData.isEmpty()) {
                iv_sch_logo = (ImageView) findViewById(R.id.iv_school_logo);
                tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
                tvSchoolAddress = (TextView) findViewById(R.id.tv_school_address);
                tvSchoolTagline = (TextView) findViewById(R.id.tv_school_tag_line);
                llProgress = (LinearLayout) findViewById(R.id.ll_progress);
                llSchhoolInfo = (LinearLayout) findViewById(R.id.ll_school_info);


                final String logo_img_url = mSchoolData.get(0).
                        get(ApiGetSchoolProfile.KEY_school_logo_path);

                // The logo is scaled to 140 by 140 px with a placeholder until it arrives. On
                // error the placeholder stays and nothing is stored in the session.
                Picasso.with(getApplicationContext()).load(logo_img_url).
                        resize(140, 140).
                        placeholder(R.drawable.user).into(iv_sch_logo, new Callback() {
                    @Override
                    public void onSuccess() {

                        // Picasso only draws into the view, so a separate background download
                        // fetches a Bitmap that can be saved in the session.
                        new BitmapGetterClass(logo_img_url).execute();


                        // The name, address and tag line are stored only after the logo has
                        // loaded, so a logo failure leaves the stored details as they were.
                        sessionManager.storeSchoolDetails(mSchoolData.get(0).
                                        get(ApiGetSchoolProfile.KEY_school_name),
                                mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address),
                                mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));

                    }

                    @Override
                    public void onError() {

                    }
                });

                // The name is shown with the school code in parentheses and no space, e.g.
                // "Name(CODE)".
                tvSchoolName.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_name) + "(" +
                        mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_code) + ")");

                tvSchoolTagline.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                tvSchoolAddress.setText(mSchoolData.get(0).get(ApiGetSchoolProfile.KEY_school_address));

                // The progress panel is swapped for the info panel only when data arrived;
                // otherwise the progress panel stays visible.
                llProgress.setVisibility(View.GONE);
                llSchhoolInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Downloads the logo Bitmap on the background thread and hands it to SessionManager on the
     * main thread in onPostExecute.
     */
    private class BitmapGetterClass extends AsyncTask<String, String, String> {

        Bitmap logo;

        String logo_img_url;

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
}
