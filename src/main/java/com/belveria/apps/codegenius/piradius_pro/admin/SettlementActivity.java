/*
 * Shows fee settlement requests for the current session: it sums the amounts into three animated
 * totals and lists the requests for one status tab at a time. onCreate binds views, starts the
 * load and wires the buttons and the three tabs. The background task resolves the session id and
 * school code on the UI thread, fetches the requests into mSettlementRequest, then calls
 * getSettlementAmount and opens the pending tab. Each tab sets exactly one of the three flags and
 * calls setRequestList, which turns the flags into SETTLEMENT_STATUS and rebuilds the list from
 * mSettlementRequest.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.RvFeeSettlementRequestAdapter;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import webservice_admin.ApiGetFeeSettlementRequest;

public class SettlementActivity extends AppCompatActivity {

    //define
    protected long mDuration = 700;
    private static final int DURATION = 700; //anim duration

    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;


    //other
    String SCHOOL_CODE, SESSION_ID;
    /**
     * Rebuilt by setRequestList for each tab change that finds matching rows, holding only that
     * tab's filtered rows.
     */
    RvFeeSettlementRequestAdapter rvFeeSettlementRequestAdapter;

    //flag
    boolean FLAG_PENDING, FLAG_SETTLED, FLAG_REJECTED;
    /**
     * Starts as "0", which matches none of the status tags; setRequestList overwrites it with "1",
     * "2" or "3" before filtering.
     */
    String SETTLEMENT_STATUS = String.valueOf(0);

    //tag
    String TAG_PENDING = "1";
    /**
     * Values of KEY_settlement_status: pending "1", settled "2", rejected "3"; setRequestList uses
     * the same numbers when it sets SETTLEMENT_STATUS.
     */
    String TAG_SETTLED = "2";
    String TAG_REJECTED = "3";
    //due payment status
    String TAG_NOT_PAID = "1";
    /**
     * Values of KEY_due_payment_status; getSettlementAmount reads them only for settled rows, to
     * split settled amounts into due-settled and fee-settled totals.
     */
    String TAG_DUE = "2";

    /**
     * All requests for the session, in every status; totals and tab lists are derived from it, and
     * the whole list goes to the view-all screen.
     */
    ArrayList<HashMap<String, String>> mSettlementRequest = new ArrayList<HashMap<String, String>>();

    //elements
    RelativeLayout rlParent;
    Button btnViewAll, btnSettleFee;

    RecyclerView rvRequestList;
    TextView tvEmptyRequestList;
    TextView tvPending, tvSettled, tvRejected;
    //amount
    TextView tvSettlementRequestAmount, tvDuesettledAmount, tvFeeSettledAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);

        customProgressLoader = new CustomProgressLoader(SettlementActivity.this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //find View
        FindView();

        // Called after FindView because the offline snackbar anchors on rlParent; the click
        // listeners below are registered right after the load starts.
        getFeeSettlementRequest();

        //on click
        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettlementActivity.this, SettlementRequestListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // ArrayList is Serializable, so the full unfiltered list is passed to the next
                // screen; if the load has not finished yet, it goes as it stands at the moment of
                // the click.
                intent.putExtra("DATA", mSettlementRequest);
                startActivity(intent);
            }
        });

        btnSettleFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettlementActivity.this, FeeSettlemengtAdvanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // REF_PAGE tells the advance settlement screen that it was opened from this
                // screen.
                intent.putExtra("REF_PAGE", "SETTLEMENT");
                startActivity(intent);
            }
        });

        tvPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly one flag is true after each tab click, which is what lets setRequestList
                // pick a single status and highlight a single tab.
                FLAG_PENDING = true;
                FLAG_SETTLED = false;
                FLAG_REJECTED = false;
                setRequestList();
            }
        });

        tvSettled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG_PENDING = false;
                FLAG_SETTLED = true;
                FLAG_REJECTED = false;
                setRequestList();
            }
        });

        tvRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG_PENDING = false;
                FLAG_SETTLED = false;
                FLAG_REJECTED = true;
                setRequestList();
            }
        });



    }

    private void getFeeSettlementRequest() {
        // Connectivity is checked on every call, including each RETRY, so a retry while still
        // offline only rebuilds the snackbar.
        if (connectionDetector.isConnectingToInternet()) {
            new SettlementRequestTaskLoader().execute();
        } else {
            // check if snackbar is still on or not -if yes then kill it
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            getFeeSettlementRequest();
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
     * Runs the request off the UI thread behind a non-cancelable loader; onPreExecute must set
     * SESSION_ID and SCHOOL_CODE first because doInBackground sends them.
     */
    private class SettlementRequestTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            //get current session id
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                //assign
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(sessionManager.KEY_session_id);

            } else {

                // With no cached session, the stored current-session string is parsed into
                // MyApplication.mDashBoardCurrentSession, so later loads reuse the shared cache
                // instead of parsing again.
                String mCurrent_session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(mCurrent_session);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The first entry of the cached list carries the session id, so the list must hold
                // at least one map here.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(sessionManager.KEY_session_id);

            }

            // School code from the stored login session, sent with SESSION_ID in the request.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            // On JSONException the assignment below never happens, so the list stays empty; all
            // totals then animate to 0 and the empty-list text is shown.
            mSettlementRequest.clear();
            ApiGetFeeSettlementRequest apiGetFeeSettlementRequest = new ApiGetFeeSettlementRequest(SettlementActivity.this);
            try {
                mSettlementRequest = apiGetFeeSettlementRequest.getFeeSettlementRequest(SESSION_ID, SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();

            //get Amount
            getSettlementAmount();

            //show pending requests
            FLAG_PENDING = true;
            // After every load the pending tab is selected, so SETTLEMENT_STATUS becomes "1" in
            // setRequestList.
            FLAG_SETTLED = false;
            FLAG_REJECTED = false;
            setRequestList();

        }
    }

    private void shakeAnimation(View view) {

        // The values are spread over equal slices of mDuration (700 ms) and the last one is 0, so
        // the snackbar ends where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0);
        animator.setDuration(mDuration);
        animator.start();
    }


    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_settlement);
        btnViewAll = (Button) findViewById(R.id.btn_view_all_fee_settlement);
        btnSettleFee = (Button) findViewById(R.id.btn_settle_fee_settlement);

        rvRequestList = (RecyclerView) findViewById(R.id.rv_fee_settlement_request);
        tvEmptyRequestList = (TextView) findViewById(R.id.tv_empty_settlement);

        tvPending = (TextView) findViewById(R.id.tv_pending_settlement);
        tvSettled = (TextView) findViewById(R.id.tv_settled_settlement);
        tvRejected = (TextView) findViewById(R.id.tv_rejected_settlement);

        //amount
        tvSettlementRequestAmount = (TextView) findViewById(R.id.tv_settlement_request_amount_settlement);
        tvDuesettledAmount = (TextView) findViewById(R.id.tv_due_settled_amount_settlement);
        tvFeeSettledAmount = (TextView) findViewById(R.id.tv_fee_settled_amount_settlement);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //handling menu clicks

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                finish();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each row's due amount goes into one total: pending rows go to the settlement-request total;
     * settled rows go to due-settled when the due status is "2" and to fee-settled when it is "1";
     * rejected rows and other codes count nowhere. Each amount must be a whole-number string,
     * since Integer.parseInt reads it.
     */
    private void getSettlementAmount() {

        //sum amounts per settlement status

        int mFeeDueSettlement = 0;
        int mFeeDueSettled = 0;
        int mFeeSettled = 0;

        for (int i = 0; i < mSettlementRequest.size(); i++) {

            if (mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(TAG_PENDING)) {
                //Pending Settlement value
                mFeeDueSettlement = mFeeDueSettlement + Integer.parseInt(mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_due_amount));

            } else if (mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(TAG_SETTLED)) {

                //Due settlement
                if (mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_due_payment_status).equalsIgnoreCase(TAG_DUE)) {
                    //due paid
                    mFeeDueSettled = mFeeDueSettled + Integer.parseInt(mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_due_amount));

                } else if (mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_due_payment_status).equalsIgnoreCase(TAG_NOT_PAID)) {

                    //Fee settlement
                    mFeeSettled = mFeeSettled + Integer.parseInt(mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_due_amount));

                }
            }
        }

        //apply amount
        setDueSettlementRequest(mFeeDueSettlement);
        // Example: a pending row of 500, a settled row with due status "2" of 300 and a settled
        // row with due status "1" of 200 give 500, 300 and 200, each animated from 0.
        setDueSettledAmount(mFeeDueSettled);
        setFeeSettledAmount(mFeeSettled);

    }

    //add amount anim
    private void setFeeSettledAmount(int value) {
        // Counts the fee-settled total up from 0 to value over one second, writing "Rs", a line
        // break and the current integer on every animation frame.
        ValueAnimator vAnimator = new ValueAnimator();
        vAnimator.setObjectValues(0, value);
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvFeeSettledAmount.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        // An integer evaluator is supplied so the text always shows whole numbers; with value 500
        // at fraction 0.5 it returns round(0 + 500 × 0.5) = 250.
        vAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        vAnimator.setDuration(1000);
        vAnimator.start();
    }

    private void setDueSettledAmount(int value) {
        // Same count-up as setFeeSettledAmount, but it writes the due-settled total.
        ValueAnimator vAnimator = new ValueAnimator();
        vAnimator.setObjectValues(0, value);
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvDuesettledAmount.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        vAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        vAnimator.setDuration(1000);
        vAnimator.start();
    }

    private void setDueSettlementRequest(int value) {
        // Same count-up as setFeeSettledAmount, but it writes the pending settlement-request
        // total.
        ValueAnimator vAnimator = new ValueAnimator();
        vAnimator.setObjectValues(0, value);
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvSettlementRequestAmount.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        vAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        vAnimator.setDuration(1000);
        vAnimator.start();
    }

    /**
     * Styles each tab as selected or not from its flag and sets SETTLEMENT_STATUS from the flag
     * that is true; if more than one were true, the last one checked (rejected) would decide.
     */
    private void setRequestList() {

        //head
        if (FLAG_PENDING) {
            tvPending.setBackgroundResource(R.drawable.bg_select_class);
            tvPending.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color1));
            // Pending maps to status "1", the same value as TAG_PENDING.
            SETTLEMENT_STATUS = String.valueOf(1);
        } else {
            tvPending.setBackgroundResource(R.drawable.bg_deselect_class);
            tvPending.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        }

        if (FLAG_SETTLED) {
            tvSettled.setBackgroundResource(R.drawable.bg_select_class);
            tvSettled.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color1));
            // Settled maps to status "2", the same value as TAG_SETTLED.
            SETTLEMENT_STATUS = String.valueOf(2);
        } else {
            tvSettled.setBackgroundResource(R.drawable.bg_deselect_class);
            tvSettled.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        }

        if (FLAG_REJECTED) {
            tvRejected.setBackgroundResource(R.drawable.bg_select_class);
            tvRejected.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.highlight_color1));
            // Rejected maps to status "3", the same value as TAG_REJECTED; rejected rows appear
            // only in this list and are never summed.
            SETTLEMENT_STATUS = String.valueOf(3);
        } else {
            tvRejected.setBackgroundResource(R.drawable.bg_deselect_class);
            tvRejected.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        }

        // A fresh list each call, so rows from the previously selected tab never remain.
        ArrayList<HashMap<String, String>> mPendingRequestList = new ArrayList<>();
        mPendingRequestList.clear();

        //add data to list accordingly
        for (int i = 0; i < mSettlementRequest.size(); i++) {
            // The status is compared without regard to case, against the string set above.
            if (mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(SETTLEMENT_STATUS)) {
                //add to list
                mPendingRequestList.add(mSettlementRequest.get(i));
            }
        }

        //check list
        if (!mPendingRequestList.isEmpty()) {
            //apply
            rvFeeSettlementRequestAdapter = new RvFeeSettlementRequestAdapter(SettlementActivity.this, mPendingRequestList, true);
            // A new adapter and layout manager are attached on every tab change, replacing the
            // previous list outright.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvRequestList.setLayoutManager(mLayoutManager);
            rvRequestList.setItemAnimator(new DefaultItemAnimator());
            rvRequestList.setNestedScrollingEnabled(false);
            rvRequestList.setAdapter(rvFeeSettlementRequestAdapter);

            //set view
            rvRequestList.setVisibility(View.VISIBLE);
            tvEmptyRequestList.setVisibility(View.GONE);

        } else { //nodata
            //set view
            rvRequestList.setVisibility(View.GONE);
            // No rows for the selected status hides the list and shows the empty-state text
            // instead.
            tvEmptyRequestList.setVisibility(View.VISIBLE);
        }

    }
}
