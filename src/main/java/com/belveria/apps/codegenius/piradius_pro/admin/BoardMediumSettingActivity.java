/*
 * Displays the school's board and medium on a settings screen. onCreate starts two background
 * fetches, each keyed by the school code from the session. Each fetch shows the shared progress
 * dialog and writes the first returned entry into its text view. When there is no connection, a
 * fetch instead shows an indefinite, shaking snackbar with a RETRY action, and boardRetryPending
 * lets the medium snackbar's retry also rerun a board fetch that could not start. Back and the
 * toolbar's up arrow both finish the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.graphics.Color;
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

import webservice_admin.ApiGetBoardList;
import webservice_admin.ApiGetMediumList;

import webservice_cms.ApiGetClass;

public class BoardMediumSettingActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Snackbar snackbar;
    /**
     * Set to true when getBoardList finds no connection and cleared when the board task starts.
     * Only the medium snackbar's RETRY reads it.
     */
    boolean boardRetryPending = false;

    /**
     * Length of the snackbar shake animation, in milliseconds.
     */
    protected long mDuration = 700;

    private static final int DURATION = 700;

    TextView tvBoard, tvMedium;

    /**
     * Each map is one row from the API. Only the first row's name key is ever displayed. The
     * background task replaces these references wholesale.
     */
    ArrayList<HashMap<String, String>> mBoardData = new ArrayList<>();
    ArrayList<HashMap<String, String>> mMediumData = new ArrayList<>();

    /**
     * Written in each task's onPreExecute on the UI thread, before doInBackground reads it on the
     * worker thread.
     */
    String SCHOOL_CODE;
    Functions functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_medium_setting);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the fetches: the offline path anchors the snackbar on rlParent, and
        // onPostExecute writes into tvBoard and tvMedium.
        FindView();
        getBoardList();
        getMediumList();
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parents_board_medium_setting);
        tvBoard = findViewById(R.id.tv_board_board_medium_setting);
        tvMedium = findViewById(R.id.tv_medium_board_medium_setting);
    }

    private void getBoardList(){
        if (connectionDetector.isConnectingToInternet()) {
            boardRetryPending = false;
            new BoardListGetterTaskLoader().execute();
        } else {
            // Only one snackbar is kept. When both fetches fail offline, the medium one replaces
            // the board one, so its RETRY reloads the board as well.
            boardRetryPending = true;
            // Dismiss any earlier snackbar so only one is on screen at a time.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBoardList();
                }
            });
            View view = snackbar.getView();
            // snackbar_text is the Material snackbar's message view, so its colour can be set to
            // white to match the custom background.
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake starts just before show, so it plays as the bar appears.
            shakeAnimation(view);
            snackbar.show();
        }
    }
    private void getMediumList(){
        if (connectionDetector.isConnectingToInternet()) {
            new MediumListGetterTaskLoader().execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: both fetches start offline, so the flag is true. Tapping RETRY once
                    // online calls getBoardList, which clears the flag and starts the board task,
                    // and then getMediumList.
                    if (boardRetryPending)
                        getBoardList();
                    getMediumList();
                }
            });
            View view = snackbar.getView();
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        // All fourteen numbers are translationX keyframes, spread evenly over mDuration (about 54
        // ms apart at 700 ms). The view alternates between about 0 and ±25 pixels and ends back at
        // 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        animator.setDuration(mDuration);
        animator.start();
    }

    private class BoardListGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the user cannot close the dialog while the fetch runs.
            customProgressLoader.setCancelable(false);

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetBoardList list_api = new ApiGetBoardList(BoardMediumSettingActivity.this);
            // On JSONException the assignment below never happens, so the list stays empty and
            // onPostExecute leaves the label unchanged.
            mBoardData.clear();
            try {
                mBoardData = list_api.getBoardList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String a) {
            super.onPostExecute(a);

            // The dialog is dismissed whether or not data arrived.
            customProgressLoader.dismiss();

            // The null check covers the API returning null in place of a list. An empty result
            // keeps whatever text the view already had.
            if (mBoardData != null && !mBoardData.isEmpty()) {
                tvBoard.setText("Board:"+mBoardData.get(0).get(ApiGetClass.KEY_board_name));
            }

        }
    }

    private class MediumListGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetMediumList list_api = new ApiGetMediumList(BoardMediumSettingActivity.this);
            // Same pattern as the board task: a parse failure leaves an empty list and the medium
            // label unchanged.
            mMediumData.clear();
            try {
                mMediumData = list_api.getMediumList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String a) {
            super.onPostExecute(a);

            customProgressLoader.dismiss();

            // Only the first medium returned is shown, prefixed with "Medium:".
            if (mMediumData != null && !mMediumData.isEmpty()) {
                tvMedium.setText("Medium:"+mMediumData.get(0).get(ApiGetClass.KEY_medium_name));
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes this activity instead of navigating to a declared parent, and the
        // item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and finishes the activity. Every other key falls through to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
