/*
 * Shows one school staff member at a time and that member's module privileges, split into Granted
 * and Denied tabs. onCreate calls getStaffList, whose task loads the staff list for the session's
 * school code; setStaffProfile then fills the header for index POSITION and starts
 * StaffPrivilegeGetter for that member. When that task finishes, filterModule narrows the static
 * mData to the current tab's status and binds the result. The prev/next controls, the tab listener
 * and the two fetches share POSITION, STAFF_ID, TAG_PREVILAGE and mData. When there is no
 * connection, an indefinite snackbar offers a RETRY action that calls the same fetch method again.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_cms.RvStaffPrivilegeAdapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetStaffPrivilege;

import webservice_cms.ApiGetStaff;

public class StaffPrivilegeActivity extends AppCompatActivity {

    TextView tvStaffName, tvStaffRole, tvPrivilegeStatus;
    String SCHOOL_CODE, STAFF_ID;
    /**
     * Length of the snackbar shake animation, in milliseconds; mDuration holds the value
     * shakeAnimation actually uses.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Static, so one list is shared by every instance of this activity; each privilege fetch
     * replaces the reference with its own result.
     */
    public static ArrayList<HashMap<String, String>> mData = new ArrayList<>();

    RecyclerView rvModule;
    RvStaffPrivilegeAdapter rvStaffPrivilegeAdapter;
    LinearLayout llPrivilege;
    Functions functions;
    RelativeLayout rl_parent_staff_prev;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    BottomNavigationView bnv_check_previlage;
    /**
     * The tab filterModule applies after each privilege fetch; it starts as Denied, so the first
     * member is shown with their denied modules.
     */
    String TAG_PREVILAGE = "Denied";
    String TAG_GRANTED = "Granted";
    String TAG_DENIED = "Denied";
    /**
     * The same list object is cleared, refilled and passed to each new adapter.
     */
    ArrayList<HashMap<String, String>> filteredList = new ArrayList<>();
    ImageView ivPrivilegeIcon;
    LinearLayout llNextStaff, llPrevStaff;
    ImageView ivStaffPic;
    ArrayList<HashMap<String, String>> mStaffList = new ArrayList<>();
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    /**
     * Index into mStaffList of the member on screen; the prev/next handlers keep it between 0 and
     * size - 1.
     */
    int POSITION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_privilege);
        customProgressLoader = new CustomProgressLoader(StaffPrivilegeActivity.this);
        connectionDetector = new ConnectionDetector(StaffPrivilegeActivity.this);
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bnv_check_previlage);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // initialise must run first, because the offline snackbar in getStaffList is attached to
        // rl_parent_staff_prev and the click listeners below need the layouts it finds.
        initialise();
        getStaffList();


        llPrevStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first member, a tap does nothing.
                if (POSITION > 0) {
                    POSITION--;
                    setStaffProfile(POSITION);
                }
            }
        });

        llNextStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 staff, POSITION can reach 2 at most; with an empty list the bound is -1,
                // so a tap changes nothing.
                if (POSITION < mStaffList.size() - 1) {
                    POSITION++;
                    setStaffProfile(POSITION);
                }
            }
        });


    }


    private void getStaffList() {
        if (connectionDetector.isConnectingToInternet()) {
            new StaffGetterTaskLoader().execute();
        } else {
            // Any snackbar already showing is dismissed, so only one is on screen at a time.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rl_parent_staff_prev, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStaffList();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * The parameter shadows the POSITION field. STAFF_ID is stored because filterModule passes it
     * to each new adapter.
     */
    private void setStaffProfile(int POSITION) {
        STAFF_ID = mStaffList.get(POSITION).get(ApiGetStaff.KEY_staff_id);
        tvStaffName.setText(mStaffList.get(POSITION).get(ApiGetStaff.KEY_staff_name));
        tvStaffRole.setText(mStaffList.get(POSITION).get(ApiGetStaff.KEY_staff_role));
        String staff_pic = mStaffList.get(POSITION).get(ApiGetStaff.KEY_staff_image_path);
        // The picture is scaled to 140 by 140 pixels, and the staff placeholder icon shows while
        // it loads or if loading fails.
        Picasso.with(getApplicationContext())
                .load(staff_pic)
                .resize(140, 140)
                .placeholder(R.drawable.icons_staff_100_white)
                .into(ivStaffPic, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        // Each change of member starts a new privilege fetch, which refreshes the list under the
        // current tab.
        getStaffPrevileadge(STAFF_ID);

    }

    /**
     * Keeps the mData entries whose status matches STATUS, ignoring case. For example, with two
     * Granted and one Denied entry, "Denied" gives one row and "Granted" gives two.
     */
    public void filterModule(String STATUS) {
        filteredList.clear();
        for (int i = 0; i < mData.size(); i++) {
            HashMap<String, String> map = mData.get(i);
            if (map.get(ApiGetStaffPrivilege.KEY_status).equalsIgnoreCase(STATUS)) {
                filteredList.add(map);
            }
        }

        if (!filteredList.isEmpty()) {
            // A new layout manager and adapter are built on every call, so the list always
            // reflects the latest filteredList.
            rvModule.setLayoutManager(new LinearLayoutManager(StaffPrivilegeActivity.this));
            rvModule.setNestedScrollingEnabled(false);
            rvModule.setItemAnimator(new DefaultItemAnimator());
            rvStaffPrivilegeAdapter = new RvStaffPrivilegeAdapter(StaffPrivilegeActivity.this, filteredList, STAFF_ID);
            rvModule.setAdapter(rvStaffPrivilegeAdapter);
            rvModule.setVisibility(View.VISIBLE);
            llPrivilege.setVisibility(View.GONE);
        } else {
            // An empty Denied tab means nothing is denied, so the granted icon and message are
            // shown. An empty Granted tab shows the denied icon. Any other status leaves the views
            // as they are.
            if (STATUS.equalsIgnoreCase(TAG_DENIED)) {
                ivPrivilegeIcon.setImageResource(R.drawable.icons_granted_100_white);
                tvPrivilegeStatus.setText("All Peivilege  granted");
                ivPrivilegeIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade2), PorterDuff.Mode.MULTIPLY);
                rvModule.setVisibility(View.GONE);
                llPrivilege.setVisibility(View.VISIBLE);
            } else if (STATUS.equalsIgnoreCase(TAG_GRANTED)) {
                ivPrivilegeIcon.setImageResource(R.drawable.icons_denied_100_white);
                tvPrivilegeStatus.setText("No Peivilege  granted");
                ivPrivilegeIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color1), PorterDuff.Mode.MULTIPLY);
                rvModule.setVisibility(View.GONE);
                llPrivilege.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initialise() {
        tvStaffName = (TextView) findViewById(R.id.tv_stff_name_staff_privilege);
        tvStaffRole = (TextView) findViewById(R.id.tv_staff_role_staff_privilege);
        rl_parent_staff_prev = (RelativeLayout) findViewById(R.id.rl_parent_staff_prev);
        bnv_check_previlage = (BottomNavigationView) findViewById(R.id.bnv_check_previlage);
        rvModule = (RecyclerView) findViewById(R.id.rv_module_staff_privilege);
        llPrivilege = (LinearLayout) findViewById(R.id.ll_privilege_staff_privilege);
        ivPrivilegeIcon = (ImageView) findViewById(R.id.iv_privilege_icon_staff_privilege);
        tvPrivilegeStatus = (TextView) findViewById(R.id.tv_privilege_status_staff_privilege);
        llNextStaff = (LinearLayout) findViewById(R.id.ll_next_staff_staff_privilege);
        llPrevStaff = (LinearLayout) findViewById(R.id.ll_prev_staff_staff_privilege);
        ivStaffPic = (ImageView) findViewById(R.id.iv_staff_img_staff_privilege);
    }


    /**
     * Storing the tab in TAG_PREVILAGE keeps later fetches, after moving to another member, on the
     * same tab. Returning true marks the item as selected; other ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_denied:
                    TAG_PREVILAGE = TAG_DENIED;
                    filterModule(TAG_PREVILAGE);
                    return true;
                case R.id.navigation_granted:
                    TAG_PREVILAGE = TAG_GRANTED;
                    filterModule(TAG_PREVILAGE);
                    return true;
            }
            return false;
        }

    };

    /**
     * Works like getStaffList, but the RETRY action captures staff_id, so a retry fetches the same
     * member whose fetch failed.
     */
    private void getStaffPrevileadge(String staff_id) {
        if (connectionDetector.isConnectingToInternet()) {
            new StaffPrivilegeGetter(staff_id).execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rl_parent_staff_prev, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStaffPrevileadge(staff_id);
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Keeps its own STAFF_ID copy, which shadows the activity field, so a fetch stays tied to the
     * member it was started for.
     */
    class StaffPrivilegeGetter extends AsyncTask<String, String, String> {

        String STAFF_ID;

        public StaffPrivilegeGetter(String staff_id) {
            STAFF_ID = staff_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown with a transparent window and cannot be cancelled, so the user
            // cannot dismiss it while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The shared list is emptied first. If a JSONException is thrown, mData stays empty
            // and onPostExecute takes its empty branch.
            mData.clear();
            ApiGetStaffPrivilege apiGetStaffPrivilege = new ApiGetStaffPrivilege(StaffPrivilegeActivity.this);
            try {
                mData = apiGetStaffPrivilege.getStaffPrevileadge(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result string is always null; onPostExecute reads only mData.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On a null or empty result the list and status views are hidden, so the previous
            // member's privileges are not shown.
            if ((mData != null) && (!mData.isEmpty())) {
                filterModule(TAG_PREVILAGE);
            } else {
                rvModule.setVisibility(View.GONE);
                llPrivilege.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The fourteen keyframe values are spread evenly across the 700 ms, about 54 ms apart. The
     * view jumps between roughly 0 and plus or minus 25 pixels horizontally and ends at 0 offset.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator
                .ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0)
                .setDuration(mDuration)
                .start();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar Up arrow closes the activity; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // Back closes the activity and the key is consumed; every other key goes to super.
            case KeyEvent.KEYCODE_BACK:

                finish();

                return true;

        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * Loads the staff list and shows the member at POSITION. Returns "error" only on a
     * JSONException, so onPostExecute can tell a failed parse from an empty list.
     */
    private class StaffGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The school code is read on the UI thread before doInBackground uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is cleared before the call, so a failed parse leaves it empty rather than
            // holding the previous list.
            mStaffList.clear();
            ApiGetStaff apiGetStaff = new ApiGetStaff(StaffPrivilegeActivity.this);
            try {
                mStaffList = apiGetStaff.getStaff(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // POSITION is 0 on the first load and is kept unchanged on a retry.
            if ((mStaffList != null) && (!mStaffList.isEmpty())) {
                setStaffProfile(POSITION);
            } else if (s != null) {
                if (snackbar != null){
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rl_parent_staff_prev, "Unable to load staff list", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getStaffList();
                    }
                });
                snackbar.show();
            }
        }
    }


}
