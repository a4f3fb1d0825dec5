/*
 * Loads and shows a school's holiday list for the current session. onCreate binds the views, sets
 * up the toolbar with an up arrow and calls getHolidays. When a connection is available, an
 * AsyncTask shows a blocking loader, works out the session id and school code on the UI thread,
 * fetches the list in the background into mHolidaysList, then shows either the RecyclerView or the
 * empty-state layout. When offline, a red snackbar that stays until acted on offers RETRY, which
 * runs the same check again. The toolbar up arrow and the back key both close the screen.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvHolidaysListAdapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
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

import androidx.appcompat.app.ActionBar;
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

import webservice_cms.ApiGetDashBoard;

import webservice_parents.ApiGetHolidaysParents;

public class ParentsHolidaysActivity extends AppCompatActivity {
    public ParentsHolidaysActivity() {
    }
    ParentsRvHolidaysListAdapter parentsRvHolidaysListAdapter;
    /**
     * Replaced as a whole by the background fetch. onPostExecute treats both null and empty as "no
     * holidays".
     */
    ArrayList<HashMap<String, String>> mHolidaysList = new ArrayList<>();
    /**
     * Both ids are set in onPreExecute on the UI thread, before doInBackground reads them.
     */
    String SCHOOL_CODE;
    String SESSION_ID;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    private static final int DURATION = 700;
    /**
     * Length of the snackbar shake in milliseconds (700 by default).
     */
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    LinearLayout llNoHolidays;
    RecyclerView rvHolidays;
    ImageView ivHolidaysIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_holidays);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(ParentsHolidaysActivity.this);
        // Must run before getHolidays, because the snackbar anchors on rlParent and onPostExecute
        // toggles rvHolidays and llNoHolidays.
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getHolidays();
    }

    private void getHolidays() {
        if (connectionDetector.isConnectingToInternet()) {
            new holidaysGetterTaskLoader().execute();
        } else {
            // Dismissing the earlier bar first keeps repeated offline retries from stacking
            // snackbars.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying calls the same method, so connectivity is checked again and either
                    // the fetch starts or a fresh snackbar replaces this one.
                    getHolidays();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake starts before show, so the bar shakes as it appears.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View item) {
        // Every number is a translationX keyframe, spread evenly over mDuration. The last value is
        // 0, so the bar ends where it started.
        ObjectAnimator mover = ObjectAnimator.ofFloat(item,
                "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        mover.setDuration(mDuration);
        mover.start();
    }


    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_holidays);
        llNoHolidays = (LinearLayout) findViewById(R.id.ll_no_holidays_holidays);
        rvHolidays = (RecyclerView) findViewById(R.id.rv_holidays_holidays);
    }

    /**
     * The type parameters carry nothing: args are ignored and the result is always null. Data
     * moves through the activity's fields instead.
     */
    private class holidaysGetterTaskLoader extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the back key cannot dismiss the loader while the request is
            // running.
            customProgressLoader.setCancelable(false);
            // The session cache is static and shared across the app. When it is empty, it is
            // rebuilt from the JSON string kept by SessionManager. In both branches the session id
            // comes from the first entry, so the list needs at least one element.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        protected String doInBackground(String... args) {
            ApiGetHolidaysParents apiGetHolidaysParents = new ApiGetHolidaysParents(ParentsHolidaysActivity.this);

            try {
                // On a JSONException, mHolidaysList keeps its earlier value (an empty list on
                // first load), and the empty state is shown.
                mHolidaysList = apiGetHolidaysParents.getHolidays(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is dismissed before either outcome, so it never stays on screen after a
            // completed fetch.
            customProgressLoader.dismiss();
            if (mHolidaysList == null || mHolidaysList.isEmpty()) {
                rvHolidays.setVisibility(View.GONE);
                llNoHolidays.setVisibility(View.VISIBLE);
            } else {
                // A new adapter and layout manager are built on every load, so a retry replaces
                // the earlier list rather than adding to it.
                parentsRvHolidaysListAdapter = new ParentsRvHolidaysListAdapter(getApplicationContext(), mHolidaysList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvHolidays.setLayoutManager(linearLayoutManager);
                rvHolidays.setItemAnimator(new DefaultItemAnimator());
                rvHolidays.setNestedScrollingEnabled(false);
                rvHolidays.setAdapter(parentsRvHolidaysListAdapter);
                rvHolidays.setVisibility(View.VISIBLE);
                llNoHolidays.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen. The item is still passed to super, which
            // decides the return value.
            case android.R.id.home:
                ParentsHolidaysActivity.this.finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity and consumes the event. Every other key gets the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
