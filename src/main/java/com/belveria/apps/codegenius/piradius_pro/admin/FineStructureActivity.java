/*
 * Shows an admin fine-structure screen and fetches its data in the background for the current
 * session and school code. A tap on the add-fee-day row opens AddFeeDayActivity. The fetch runs
 * only when ConnectionDetector reports a connection. Otherwise an indefinite snackbar appears, and
 * its RETRY action calls the same method again. The task reads SESSION_ID and SCHOOL_CODE in
 * onPreExecute on the UI thread and passes them to ApiGetFineStructure in doInBackground. Because
 * doInBackground returns null, onPostExecute only hides the progress loader.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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

import webservice_admin.ApiGetFineStructure;

public class FineStructureActivity extends AppCompatActivity {
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;
    ConnectionDetector connectionDetector;
    String SESSION_ID, SCHOOL_CODE;
    Snackbar snackbar;
    /**
     * Length in milliseconds of the snackbar shake; shakeAnimation reads it through mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    LinearLayout llAddFeeDay;
    /**
     * Being static, these lists belong to the process rather than to one activity instance, so
     * their contents survive the activity being recreated.
     */
    public static ArrayList<HashMap<String, String>> mFineRule = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mFeeDay = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_structure);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        connectionDetector = new ConnectionDetector(FineStructureActivity.this);
        customProgressLoader = new CustomProgressLoader(FineStructureActivity.this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before getFineStructure, because the offline snackbar is anchored to rlParent
        // and would get a null view otherwise.
        FindView();

        getFineStructure();



        llAddFeeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FineStructureActivity.this,AddFeeDayActivity.class);
                // If AddFeeDayActivity is already in the back stack, the activities above it are
                // cleared and that instance receives the intent instead of a new one being
                // created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });








    }

    private void getFineStructure() {
        if (connectionDetector.isConnectingToInternet()) {
            new FineStructureGetterClass().execute();
        } else {
            /* NO INTERNET MODE */
            /* CHECK IF PREVIOUS SNACKBAR IS THERE */
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFineStructure();
                }
            });
            View sbView = snackbar.getView();
            // snackbar_text is the Material id of the message TextView, looked up here so its
            // colour can be changed.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View sbView) {
        // All fourteen numbers are translationX positions in pixels, spaced evenly over mDuration
        // (700 ms, about 54 ms apart). The fractional values act as near-zero stops, so the view
        // swings between -25 and +25 and settles at 0.
        ObjectAnimator.ofFloat(sbView, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f,
                1, 0).setDuration(mDuration).start();
    }

    /**
     * Needs setContentView to have run first, or both lookups return null.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_fine_structure);
        llAddFeeDay = (LinearLayout) findViewById(R.id.ll_add_fee_day_fine_structure);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishes directly and returns true, so the back key is consumed here.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /* <--- ASYNC TASK START---> */
    /* FINE STRUCTURE GETTER CLASS */
    private class FineStructureGetterClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own layout visible over the
            // screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so back cannot hide the loader; only onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
            // When the shared session list is missing or empty, it is rebuilt from the JSON string
            // that SessionManager stores. Either way, the session id comes from the first entry of
            // the list.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                // restore the current session from the session manager
                String stringSession = sessionManager.getCurrentSession();
                if (MyApplication.mDashBoardCurrentSession != null) {
                    MyApplication.mDashBoardCurrentSession.clear();
                }
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(stringSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            } else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread, after onPreExecute has filled SESSION_ID and SCHOOL_CODE. A
            // JSONException is printed and the task still completes normally.
            ApiGetFineStructure apiGetFineStructure = new ApiGetFineStructure(FineStructureActivity.this);
            try {
                apiGetFineStructure.getFineStructure(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
        }
    }
    /* <--- ASYNC TASK END---> */

}
