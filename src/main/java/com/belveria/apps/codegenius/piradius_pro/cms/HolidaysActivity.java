/*
 * Loads the holiday list for the current session and school and shows it in a vertical list, or a
 * placeholder when there is none. onCreate sets up helpers and views, calls getHolidays, loads a
 * banner and wires the add button. getHolidays gates on connectivity and starts
 * holidaysGetterTaskLoader or shows a retry snackbar. onPreExecute resolves SESSION_ID from the
 * shared static MyApplication.mDashBoardCurrentSession. When that is empty it rebuilds it from the
 * string saved in SessionManager, and it also reads SCHOOL_CODE. doInBackground passes both to
 * ApiGetHolidays, and onPostExecute picks list or placeholder from the result alone.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvHolidaysListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetHolidays;

public class HolidaysActivity extends AppCompatActivity {

    LinearLayout llNoHolidays;
    RecyclerView rvHolidays;
    Button btnAddHoliday;
    RvHolidaysListAdapter rvHolidaysListAdapter;

    ImageView ivHolidaysIcon;


    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;

    /**
     * Set on the main thread in onPreExecute; AsyncTask runs that before doInBackground reads
     * these, so they are always filled first.
     */
    String SCHOOL_CODE;
    String SESSION_ID;

    /**
     * Shake length in milliseconds, read through mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * The one live snackbar; each new one dismisses it first.
     */
    Snackbar snackbar;
    RelativeLayout rlParent;
    //List
    ArrayList<HashMap<String, String>> mHolidaysList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // Needed only on the restore path in onPreExecute, which parses the saved session string.
        functions = new Functions(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        FindView();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // get the list of holidays
        getHolidays();


        // //>>>>>>>>>>>>>>>>>>>SHOW BANNER ADS<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        AdsUtils ads = new AdsUtils();
        ads.LoadBannerAds(HolidaysActivity.this, 1);


        // Opens AddHolidayActivity, reusing an existing instance in the back stack instead of
        // stacking another.
        btnAddHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HolidaysActivity.this, AddHolidayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });






    }


    //*#*#*#*#*#*#*#*#*#*#*#*#*#*##*#*#*#*#*#*#*#*#*# CODE TO GET THE LIST OF HOLIDAYS *#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*#*
    private void getHolidays() {

        //check for active internet connection
        if (connectionDetector.isConnectingToInternet()) {
            // calling background Async task to load the holidays
            new HolidaysActivity.holidaysGetterTaskLoader().execute();
        } else {
            // Clears an earlier snackbar so only one shows.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // Stays until RETRY, which calls getHolidays again and repeats the connectivity check.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getHolidays();
                }
            });
            View snackbar_view = snackbar.getView();
            // snackbar_text is the Material Snackbar's message TextView, recoloured here.
            TextView tv = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }
    }

    //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^shake animation^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
    private void shakeAnimation(View snackbar_view) {
        // Each number is a translationX position in pixels, spaced evenly along the animation; the
        // view swings between about -25 and 25 pixels and settles at 0 after mDuration.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbar_view, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration);
        objectAnimator.start();
    }

    // ..... Find view by ID ..... //
    private void FindView() {

        // Must run before getHolidays and the button listener in onCreate, which use these fields.
        rlParent=(RelativeLayout) findViewById(R.id.rl_parent_holidays);
        llNoHolidays = (LinearLayout) findViewById(R.id.ll_no_holidays_holidays);
        rvHolidays = (RecyclerView) findViewById(R.id.rv_holidays_holidays);
        btnAddHoliday = (Button) findViewById(R.id.btn_add_holidays_holidays);

    }

    // ++++++++++++++++++++ Tool bar +++++++++++++++++++++ //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // +==+==+==+==+==+==+==+==+==+==+==+==+==+Mobile Back Button Clicking Event +==+==+==+==+==+==+==+==+==+==+==+==+==
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^Async Task to get the Holidays^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
    private class holidaysGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent window so only the loader content shows; not cancelable, so only
            // onPostExecute closes it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Session id comes from the first entry of the shared list when it has one.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                // Session_ID
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            } else {

                // -------- If app crash if application loader again we get data from shared pref------------------------------//
                String CURRENT_SESSION = sessionManager.getCurrentSession();

                // Refills the shared static list from the saved string, so other code reading it
                // sees the restored session too.
                MyApplication.mDashBoardCurrentSession.clear();

                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(CURRENT_SESSION);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Requires the restored list to hold at least one entry; get(0) on an empty list
                // throws IndexOutOfBoundsException.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);


            }

            SCHOOL_CODE=sessionManager.getSchoolCode();

        }

        protected String doInBackground(String... params) {

            // The list is cleared first, so if the fetch throws, it stays empty and the
            // placeholder shows.
            mHolidaysList.clear();

            ApiGetHolidays apiGetHolidays = new ApiGetHolidays(HolidaysActivity.this);

            try {
                // Replaces the field with the returned list rather than filling it.
                mHolidaysList = apiGetHolidays.getHolidays(SESSION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                // The error is only logged; with the list left empty by the clear above, the
                // screen shows the no-holidays placeholder just as for an empty result.
                e.printStackTrace();
            }


            // Always null, so onPostExecute decides only from mHolidaysList.
            return null;
        }

        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            customProgressLoader.dismiss();

            // Null or empty falls to the placeholder branch.
            if (mHolidaysList != null && !mHolidaysList.isEmpty()) {

                // A new adapter and layout manager are made on each load.
                rvHolidaysListAdapter = new RvHolidaysListAdapter(getApplicationContext(), mHolidaysList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvHolidays.setLayoutManager(layoutManager);
                rvHolidays.setItemAnimator(new DefaultItemAnimator());
                // Stops the list taking part in nested scrolling with its parent.
                rvHolidays.setNestedScrollingEnabled(false);
                rvHolidays.setAdapter(rvHolidaysListAdapter);

                rvHolidays.setVisibility(View.VISIBLE);
                llNoHolidays.setVisibility(View.GONE);
            }


            else {
                rvHolidays.setVisibility(View.GONE);
                llNoHolidays.setVisibility(View.VISIBLE);

            }
        }

    }
}
