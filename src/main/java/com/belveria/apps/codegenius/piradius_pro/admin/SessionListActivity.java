/*
 * Shows the school's current academic session by fetching the session list for the stored school
 * code and writing the name, start date and end date of the entry whose status is "Current" into
 * three text views. onCreate binds the views and starts the load. getSessionList either starts the
 * background task or, when offline, shows a shaking snackbar whose RETRY button calls
 * getSessionList again. The task fills mSessionData off the UI thread, and its onPostExecute hands
 * the list to getCurrentSession or shows a failure snackbar.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetSessionList;

public class SessionListActivity extends AppCompatActivity {

    //define

    protected long mDuration = 700;
    private static final int DURATION = 700; //anim duration

    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;

    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;

    //other
    String SCHOOL_CODE;
    /**
     * Session rows as key/value maps, read with the ApiGetSessionList KEY_ constants;
     * doInBackground replaces this list and getCurrentSession reads it on the UI thread.
     */
    ArrayList<HashMap<String, String>> mSessionData = new ArrayList<HashMap<String, String>>();
    //current session
    String TAG_CURRENT_SESSION = "Current";

    //element
    RelativeLayout rlParent;
    TextView tvSessionName,tvStartDate,tvEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);

        // The helpers are built before FindView and getSessionList run, since getSessionList needs
        // connectionDetector and, when offline, anchors its snackbar on rlParent, which FindView
        // sets.
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        customProgressLoader = new CustomProgressLoader(SessionListActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //find View
        FindView();
        //getSession
        getSessionList();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so the loader is
        // dismissed first if the task has not finished yet.
        if (customProgressLoader != null && customProgressLoader.isShowing()) {
            customProgressLoader.dismiss();
        }
        super.onDestroy();
    }

    private void getSessionList() {
        // Connectivity is checked on every call, including each RETRY, so a retry that is still
        // offline simply rebuilds the snackbar.
        if (connectionDetector.isConnectingToInternet()) {
            new SessionListGetterTaskLoader().execute();
        } else {
            // check if snackbar is still on or not -if yes then kill it
            if (snackbar != null) {
                // Dismissing the earlier snackbar keeps only one indefinite message on screen when
                // RETRY is pressed repeatedly while offline.
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Re-enters getSessionList, which checks the connection again and
                            // either starts a new task or shows a fresh snackbar.
                            getSessionList();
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
     * Runs the session request off the UI thread while a non-cancelable, transparent-backed loader
     * blocks input; each RETRY builds a new instance, so mFailed starts false every time.
     */
    private class SessionListGetterTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Set only when the parse throws JSONException; onPostExecute shows the failure snackbar
         * only when this is set and no rows arrived.
         */
        private boolean mFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Read on the UI thread in onPreExecute, which always runs before doInBackground,
            // where the value is used.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetSessionList mApiGetSessionList = new ApiGetSessionList(SessionListActivity.this);
            mSessionData.clear();
            try {
                // The returned list replaces mSessionData; the clear above only empties the old
                // one. On JSONException the cleared list stays, and onPostExecute shows a message
                // with RETRY. A null result is also caught by its null check.
                mSessionData = mApiGetSessionList.getSessionList(SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
                mFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();

            // Rows present fill the current-session views; an empty list without a failure shows
            // nothing, leaving the layout's own text in place.
            if (mSessionData != null && !mSessionData.isEmpty()) {
                //set current session
               getCurrentSession();
            } else if (mFailed) {
                snackbar = Snackbar
                        .make(rlParent, "Unable to load sessions !!!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getSessionList();
                            }
                        });
                snackbar.show();
            }
        }
    }

    private void shakeAnimation(View view) {

        // The values are spread over equal slices of mDuration (700 ms) and the last one is 0, so
        // the snackbar ends at its original position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0);
        animator.setDuration(mDuration);
        animator.start();
    }

    private void FindView() {

        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_session_list);

        tvSessionName = (TextView) findViewById(R.id.tv_cur_session_name_session_list);
        tvStartDate = (TextView) findViewById(R.id.tv_cur_session_start_date_session_list);
        tvEndDate = (TextView) findViewById(R.id.tv_cur_session_end_date_session_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //handling menu clicks

        int id = item.getItemId();

        switch (id) {

            // The toolbar up arrow closes this screen, and the item is still passed to the
            // superclass afterwards.
            case android.R.id.home:
                finish();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the activity at once and returns true, so the event goes no further.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void getCurrentSession() {

        //get data from list for current session

        HashMap<String, String> mMap = new HashMap<>();

        // Every row is checked and the status is compared without regard to case; if several rows
        // are "Current", the last one's values stay on screen, and if none is, the views keep
        // their earlier text.
        for (int i = 0; i <  mSessionData.size() ; i++) {

            //get value

            if(mSessionData.get(i).get(ApiGetSessionList.KEY_status).equalsIgnoreCase(TAG_CURRENT_SESSION)){

                tvSessionName.setText(mSessionData.get(i).get(ApiGetSessionList.KEY_session_name));
                tvStartDate.setText(mSessionData.get(i).get(ApiGetSessionList.KEY_start_date));
                tvEndDate.setText(mSessionData.get(i).get(ApiGetSessionList.KEY_end_date));

            }

        }

    }
}
