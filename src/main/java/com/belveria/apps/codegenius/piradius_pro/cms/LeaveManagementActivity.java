/*
 * Shows the leave requests for the current session filtered by one of three statuses, Waiting,
 * Approved or Not Approved, and starts on Waiting. Two buttons each show one of the two statuses
 * not on screen; a click loads that status and relabels the clicked button. Every load goes
 * through getLeave, which either starts LeaveGetterTaskLoader or, when offline, shows a shaking
 * Snackbar whose RETRY calls getLeave again. The task reads the session id on the UI thread,
 * fetches with STATUS in the background, and then sets the title and either the list or the empty
 * view.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvLeaveListAdapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetStudentLeave;

public class LeaveManagementActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of the Snackbar shake animation; it is copied into mDuration.
     */
    private static final int DURATION = 700;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;

    Button btnApproved, btnNotApproved;
    RelativeLayout rlParent;
    LinearLayout llNoLeave;
    RecyclerView rvLeave;

    Snackbar snackbar;
    /**
     * Filled in onPreExecute before each fetch and read in doInBackground, so it always holds the
     * id used by the latest request.
     */
    String SESSION_ID;
    Functions functions;
    CustomProgressLoader customProgressLoader;
    RvLeaveListAdapter rvLeaveListAdapter;

    protected long mDuration = DURATION;

    // String
    String STATUS = "Waiting";
    /**
     * Replaced with a new list on every fetch, so a RecyclerView adapter built earlier keeps the
     * list it was given.
     */
    ArrayList<HashMap<String, String>> mLeaveList = new ArrayList<>();

    /**
     * STATUS + " Leave" matches these labels case-insensitively, so the toolbar title set after a
     * fetch reads the same as the button that asked for it.
     */
    String TAG_WAITING = "Waiting Leave";
    String TAG_APPROVED = "Approved Leave";
    String TAG_NOT_APPROVED = "Not Approved Leave";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_management);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(LeaveManagementActivity.this);

        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loads Waiting leave on first display, because STATUS starts as "Waiting".
        getLeave();

        // The clicked button's label chooses the new STATUS. The button is then relabelled to
        // whichever of the other two statuses the sibling button does not show. For example, if
        // the buttons read "Approved Leave" and "Not Approved Leave" while Waiting is shown, a
        // click here loads Not Approved and this button becomes "Waiting Leave".
        btnNotApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnNotApproved.getText().toString().equalsIgnoreCase(TAG_NOT_APPROVED)) {
                    STATUS = "Not Approved";
                    // STATUS must be set before getLeave, because doInBackground reads it on the
                    // worker thread.
                    getLeave();
                    if (btnApproved.getText().toString().equalsIgnoreCase(TAG_WAITING)) {
                        btnNotApproved.setText(TAG_APPROVED);
                    } else {
                        btnNotApproved.setText(TAG_WAITING);
                    }
                } else if (btnNotApproved.getText().toString().equalsIgnoreCase(TAG_APPROVED)) {
                    STATUS = "Approved";
                    getLeave();
                    if (btnApproved.getText().toString().equalsIgnoreCase(TAG_WAITING)) {
                        btnNotApproved.setText(TAG_NOT_APPROVED);
                    } else {
                        btnNotApproved.setText(TAG_WAITING);
                    }
                } else if (btnNotApproved.getText().toString().equalsIgnoreCase(TAG_WAITING)) {
                    STATUS = "Waiting";
                    getLeave();
                    if (btnApproved.getText().toString().equalsIgnoreCase(TAG_APPROVED)) {
                        btnNotApproved.setText(TAG_NOT_APPROVED);
                    } else {
                        btnNotApproved.setText(TAG_APPROVED);
                    }
                }
            }
        });

        // Mirrors the handler above with the roles swapped: the sibling checked is btnNotApproved
        // and the button relabelled is btnApproved.
        btnApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnApproved.getText().toString().equalsIgnoreCase(TAG_NOT_APPROVED)) {
                    STATUS = "Not Approved";
                    getLeave();
                    if (btnNotApproved.getText().toString().equalsIgnoreCase(TAG_WAITING)) {
                        btnApproved.setText(TAG_APPROVED);
                    } else {
                        btnApproved.setText(TAG_WAITING);
                    }
                } else if (btnApproved.getText().toString().equalsIgnoreCase(TAG_APPROVED)) {
                    STATUS = "Approved";
                    getLeave();
                    if (btnNotApproved.getText().toString().equalsIgnoreCase(TAG_WAITING)) {
                        btnApproved.setText(TAG_NOT_APPROVED);
                    } else {
                        btnApproved.setText(TAG_WAITING);
                    }
                } else if (btnApproved.getText().toString().equalsIgnoreCase(TAG_WAITING)) {
                    STATUS = "Waiting";
                    getLeave();
                    if (btnNotApproved.getText().toString().equalsIgnoreCase(TAG_APPROVED)) {
                        btnApproved.setText(TAG_NOT_APPROVED);
                    } else {
                        btnApproved.setText(TAG_APPROVED);
                    }
                }
            }
        });

    }

    /**
     * One fetch of leave records for STATUS and SESSION_ID. A blocking, non-cancelable loader
     * stays up from onPreExecute until onPostExecute.
     */
    private class LeaveGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Takes the session id from the app-wide cached session list. When that cache is
            // empty, it is first rebuilt by parsing the session string stored in SessionManager.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                String mSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(mSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the first entry of the session list is used, as the current session.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            } else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Resetting first means a JSONException leaves an empty list, which onPostExecute
            // shows as the no-leave view.
            mLeaveList = new ArrayList<>();
            ApiGetStudentLeave getStudentLeave = new ApiGetStudentLeave(LeaveManagementActivity.this);
            try {
                mLeaveList = getStudentLeave.getStudentLeave(
                        STATUS, SESSION_ID
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // The title follows STATUS as it is when the task finishes, for example "Approved
            // Leave".
            getSupportActionBar().setTitle(STATUS + " Leave");

            // Null and empty results are treated the same: the list is hidden and llNoLeave is
            // shown.
            if (mLeaveList == null || mLeaveList.isEmpty()) {
                rvLeave.setVisibility(View.GONE);
                llNoLeave.setVisibility(View.VISIBLE);
            } else {
                // A fresh adapter and layout manager are attached on each successful fetch, not
                // updated in place.
                rvLeaveListAdapter = new RvLeaveListAdapter(LeaveManagementActivity.this, mLeaveList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvLeave.setLayoutManager(linearLayoutManager);
                rvLeave.setItemAnimator(new DefaultItemAnimator());
                rvLeave.setNestedScrollingEnabled(false);
                rvLeave.setAdapter(rvLeaveListAdapter);
                rvLeave.setVisibility(View.VISIBLE);
                llNoLeave.setVisibility(View.GONE);
            }
        }
    }

    private void getLeave() {
        // With no connection no task starts, so the list and title keep whatever the previous
        // fetch showed.
        if (connectionDetector.isConnectingToInternet()) {
            new LeaveGetterTaskLoader().execute();
        } else {
            // Dismissing the previous Snackbar keeps at most one on screen when getLeave is
            // retried while still offline.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RETRY checks connectivity again through getLeave, so repeated taps while
                    // offline just replace the Snackbar.
                    getLeave();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // The shake starts before show() and runs on the Snackbar view for mDuration.
            shakeAnimation(sbView);

            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        // ObjectAnimator spreads these translationX values evenly over the duration, ending back
        // at 0 so the view comes to rest in place.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX",
                0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1f, 0f
        );
        translationX.setDuration(mDuration);
        translationX.start();
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_leave_management);
        llNoLeave = findViewById(R.id.ll_no_leave_leave_management);
        rvLeave = findViewById(R.id.rv_waiting_leave_leave_managemen);
        btnApproved = findViewById(R.id.btn_approved_leave_leave_managemen);
        btnNotApproved = findViewById(R.id.btn_not_approved_leave_leave_managemen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this screen; the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity and returns true so the key is consumed; other keys go to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
