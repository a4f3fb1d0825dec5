/*
 * Shows a fee dashboard. On start it fetches the overall fee totals and today's collection in two
 * background tasks, and each task has its own progress dialog. When a task finishes, its amounts
 * animate upward from zero. The previous and next arrows move a day offset from today's date,
 * rebuild the yyyy-MM-dd string in DATE and fetch that day's collection again; the details button
 * passes the same DATE on. Totals come from static fields on MyApplication once the dashboard task
 * ends, while the day's payment rows land in mFeeDataByDate and are summed. When there is no
 * connection, a shaking Snackbar with a retry action appears instead of a task.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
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

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionDetailsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetFeeCollectionByDate;
import webservice_cms.ApiGetFeeDashboard;

public class RevenueManagementActivity extends AppCompatActivity {

    //animation duration
    private static final int DURATION = 700;
    //initialize functions
    Functions functions;
    //session manager
    SessionManager sessionManager;
    //connection detector
    ConnectionDetector connectionDetector;
    /**
     * Progress dialog for the per-date collection task; the dashboard task uses
     * customProgressLoader2, so when one task finishes and dismisses its dialog, the other task's
     * dialog stays up.
     */
    CustomProgressLoader customProgressLoader;
    CustomProgressLoader customProgressLoader2;
    /**
     * SESSION_ID is set only by the dashboard task; SCHOOL_CODE is reread from SessionManager by
     * both tasks before each request.
     */
    String SESSION_ID, SCHOOL_CODE;

    ImageView ivPrevDate, ivNextDate;
    TextView tvCollectionDate, tvFeeCollection;
    RelativeLayout rlParent;
    Button btnCollectFee, btnFeeCollectionDetails;
    Snackbar snackbar;
    /**
     * Duration in milliseconds for the Snackbar shake, 700 by default.
     */
    protected long mDuration = DURATION;
    /**
     * Payment rows for the date last requested, filled by GetterFeeCollection and summed by
     * getCollectedAmount.
     */
    ArrayList<HashMap< String, String >> mFeeDataByDate = new ArrayList < HashMap < String, String > >();
    /**
     * Date string currently shown, for example "2024-03-05" style with a zero-padded month and
     * day; it is handed to the details screen.
     */
    String DATE;
    /**
     * Offset in days from the current clock date: 0 means today, -1 yesterday, +1 tomorrow. It has
     * no bound in either direction.
     */
    int day_count = 0;

    //  ============ level 1 ===============
    LinearLayout llTotalDue;
    /**
     * Both totals panels start hidden in onCreate and become visible only after the dashboard
     * figures have been set.
     */
    LinearLayout llTotalFee;
    TextView tvTotalDue;
    TextView tvTotalRecieved;
    TextView tvTotalFee;
    TextView tvCurrentDue;
    TextView tvDueSettlement;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // FindView must run before the visibility calls below, because until then every view field
        // is null.
        super.onCreate(savedInstanceState);
        //set darshboard layout
        setContentView(R.layout.activity_fee_dash_board);
        //initialize network connection detector
        connectionDetector = new ConnectionDetector(RevenueManagementActivity.this);
        //init LOADERS
        customProgressLoader = new CustomProgressLoader(RevenueManagementActivity.this);
        customProgressLoader2 = new CustomProgressLoader(RevenueManagementActivity.this);
        //init functions
        functions = new Functions(getApplicationContext());
        //init shared prefrence
        sessionManager = new SessionManager(getApplicationContext());
        //init toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //init all view
        FindView();
        // The panels stay hidden so that empty cards are not seen while the dashboard request is
        // running.
        llTotalFee.setVisibility(View.GONE);
        llTotalDue.setVisibility(View.GONE);
        //get dashboard data
        getFeeDashBoard();
        //get current date
        DATE = getCurrentDate();
        //get fee collection by date
        getFeeCollectionByDate(DATE);

        //click listener for previous date
        ivPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The date is rebuilt from the current clock plus the whole offset each time,
                // rather than by stepping from DATE, so the result always stays relative to the
                // real current date.
                Date presentTime = new Date();
                day_count--;

                Calendar c = Calendar.getInstance();
                c.setTime(presentTime);
                // Calendar.add rolls across months and years, so an offset of -1 on the 1st of a
                // month gives the last day of the previous month.
                c.add(Calendar.DATE, day_count);

                int year_month_day = c.get(Calendar.YEAR);
                int month_day = c.get(Calendar.MONTH);
                int day_of_month = c.get(Calendar.DAY_OF_MONTH);

                // Calendar.MONTH is zero-based (January is 0), so one is added before formatting.
                month_day = month_day + 1;
                // Values below 10 get a leading zero; for example, day 7 and month 3 become "07"
                // and "03", which builds "YYYY-03-07".
                String day = (day_of_month > 9 ? String.valueOf(day_of_month) : ("0" + day_of_month));
                String month = (month_day > 9 ? String.valueOf(month_day) : ("0" + month_day));
                int new_date = year_month_day;
                String date_format = new_date + "-" + month + "-" + day;
                DATE = date_format;
                getFeeCollectionByDate(DATE);
            }
        });

        //click listener for next date
        ivNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Mirrors the previous-date handler with the offset increased; future dates are
                // allowed and are fetched like any other day.
                Date presentTime = new Date();
                day_count++;

                Calendar c = Calendar.getInstance();
                c.setTime(presentTime);
                c.add(Calendar.DATE, day_count);

                int year_month_day = c.get(Calendar.YEAR);
                int month_day = c.get(Calendar.MONTH);
                int day_of_month = c.get(Calendar.DAY_OF_MONTH);

                month_day = month_day + 1;
                String day = (day_of_month > 9 ? String.valueOf(day_of_month) : ("0" + day_of_month));
                String month = (month_day > 9 ? String.valueOf(month_day) : ("0" + month_day));
                int new_date = year_month_day;
                String date_format = new_date + "-" + month + "-" + day;
                DATE = date_format;
                getFeeCollectionByDate(DATE);
            }
        });

        //click listener for fee collection button
        btnCollectFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent(getApplicationContext(), FeeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target in the back
                // stack come to the front, and the activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //fee collection details
        btnFeeCollectionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent(getApplicationContext(), FeeCollectionDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The detail screen receives the same date string whose total is shown here.
                intent.putExtra("DATE", DATE);
                startActivity(intent);
            }
        });
    }

    /////////////////////////////////////// get fee dash board ///////////////////////////////////////

    private void getFeeDashBoard () {
        // work to be done when internet connection available
        if (connectionDetector.isConnectingToInternet()) {
            // A new task is created per call because an AsyncTask instance can run only once.
            GetterFeeDashboard feeDashboard = new GetterFeeDashboard();
            feeDashboard.execute();
        } else {
            //dismiss previous snack bar
            if (snackbar != null) {
                // Only one Snackbar is kept in the field, so the earlier one is dismissed before
                // it is replaced; if both fetches fail, only the last Snackbar remains.
                snackbar.dismiss();
            }
            //show alert
            snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Retry calls this method again, which either starts the task or shows a fresh
            // Snackbar if there is still no connection.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    getFeeDashBoard();
                }
            });
            // Changing message text color
            View sbView = snackbar.getView();
            // snackbar_text is the Material Snackbar's message TextView, looked up here so its
            // color can be set.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            //shake
            shakeAnimation(sbView);
            //show snack bar
            snackbar.show();
        }
    }

    /////////////////////////////////////// get fee collection by date ///////////////////////////////////////

    private void getFeeCollectionByDate (final String date) {
        // work to be done when internet connection available
        if (connectionDetector.isConnectingToInternet()) {
            // The date is passed to the constructor so the task labels its result with the day it
            // asked for.
            GetterFeeCollection feeDashboard = new GetterFeeCollection(date);
            feeDashboard.execute();
        } else {
            //dismiss previous snack bar
            if (snackbar != null) {
                snackbar.dismiss();
            }
            //show alert
            snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // Retry from a failed date fetch also starts the dashboard fetch, so both
                    // parts of the screen reload together.
                    getFeeDashBoard();
                    getFeeCollectionByDate(date);
                }
            });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            //shake
            shakeAnimation(sbView);
            //show snack bar
            snackbar.show();
        }
    }

    /**
     * ofFloat treats every number below as a translationX position in pixels, spaced evenly in
     * time. The 14 values give 13 steps of about 54 ms over the 700 ms duration, so the view jumps
     * between near 0 and plus or minus 25 pixels before it settles at 0.
     */
    private void shakeAnimation (View view) {
        // Create animator
        ObjectAnimator animation = ObjectAnimator.ofFloat(
                view,
                "translationX",
                0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .90f, 1, 0);
        // Set duration
        animation.setDuration(mDuration);
        // Start the animation
        animation.start();
    }

    /////////////////////////////////////// get fee dashboard data ///////////////////////////////////////

    private class GetterFeeDashboard extends AsyncTask< String, String, String > {

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            // A transparent window background shows only the loader's own content over the screen.
            customProgressLoader2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader2.show();
            // A non-cancelable dialog cannot be dismissed with the back key while the request is
            // in flight.
            customProgressLoader2.setCancelable(false);
            //if current session already saved
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            // if current session was not saved
            else {
                // When there is no cache, the saved session JSON is parsed and stored back into
                // MyApplication so that later calls can take the branch above.
                String data = sessionManager.getCurrentSession();
                //clear old saved data
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            //get school code from local stuorage
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground (String... params) {
            //get fee dashboard from server
            ApiGetFeeDashboard dashboard = new ApiGetFeeDashboard(RevenueManagementActivity.this);
            try {
                // The call's return value is not kept; onPostExecute reads the totals from
                // MyApplication's static fields instead.
                dashboard.getFeeDashboard(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute (String text) {
            super.onPostExecute(text);
            // The dashboard's own dialog is closed before the figures are animated in.
            customProgressLoader2.dismiss();
            //set data into layout
            setDueAndRecievedFee();
        }
    }

    /////////////////////////////////////// get fee collection data date wise ///////////////////////////////////////

    private class GetterFeeCollection extends AsyncTask< String, String, String > {

        /**
         * Date requested by this task, captured at creation so it does not depend on later changes
         * to DATE.
         */
        String mDate;

        public GetterFeeCollection (String date) {
            this.mDate = date;
        }

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            //get school code from local stuorage
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground (String... params) {
            String value = null;
            // The shared list is emptied before the request, so a day with no result does not show
            // the previous day's total.
            mFeeDataByDate.clear();
            //get fee collection of the date from server
            ApiGetFeeCollectionByDate dashboard = new ApiGetFeeCollectionByDate(RevenueManagementActivity.this);
            try {
                mFeeDataByDate = dashboard.getFeeCollectionByDate(mDate, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The task returns null because the result is passed through mFeeDataByDate and not
            // through the return value.
            return value;
        }

        @Override
        protected void onPostExecute (String text) {
            super.onPostExecute(text);
            customProgressLoader.dismiss();
            //set data into layout
            if (mFeeDataByDate != null && !mFeeDataByDate.isEmpty()) {
                // The final amount is set first, then the animator below overwrites it frame by
                // frame, counting up from 0.
                tvFeeCollection.setText("Rs\n" + getCollectedAmount());
                final int collectionAmount = getCollectedAmount();
                ValueAnimator animator = new ValueAnimator();
                // setObjectValues needs an evaluator, which is supplied below; without it the
                // animator cannot interpolate these Integer values.
                animator.setObjectValues(0, collectionAmount);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate (ValueAnimator animation) {
                        tvFeeCollection.setText("Rs\n" + animation.getAnimatedValue());
                    }
                });

                animator.setEvaluator(new TypeEvaluator< Integer >() {
                    public Integer evaluate (float fraction, Integer startValue, Integer endValue) {
                        // Linear interpolation rounded to a whole number; for example, from 0 to
                        // 1500 at fraction 0.5 it gives 750.
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                animator.setDuration(1000);
                animator.start();
            } else {
                // An empty or missing result shows a zero total.
                tvFeeCollection.setText("Rs\n0");
            }

            // day_count is read when the result arrives, and a zero offset shows a "today" label
            // instead of the date string.
            if (day_count == 0) {
                tvCollectionDate.setText("Todays Collection");
            } else {
                tvCollectionDate.setText("" + mDate);
            }
        }
    }

    /////////////////////////// get total collected ammount when date changed ///////////////////////////////////////

    private int getCollectedAmount () {
        // Adds the paid amount from each row; for example, rows with "200" and "350" give 550. A
        // missing or non-numeric amount makes Integer.parseInt throw NumberFormatException, and an
        // empty list returns 0.
        int total = 0;
        for (int i = 0; i < mFeeDataByDate.size(); i++) {
            String amount = mFeeDataByDate.get(i).get(ApiGetFeeCollectionByDate.KEY_paid_amount);
            int paid_amount = Integer.parseInt(amount);
            total += paid_amount;
        }
        return total;
    }

    /////////////////////////// get current date ///////////////////////////////////////

    private String getCurrentDate () {
        // Builds today's date in the same zero-padded year-month-day form as the arrow handlers,
        // so DATE always has one format.
        Date presentTime = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(presentTime);

        int year_month_day = c.get(Calendar.YEAR);
        int month_day = c.get(Calendar.MONTH);
        int day_of_month = c.get(Calendar.DAY_OF_MONTH);

        month_day = month_day + 1;
        String day = (day_of_month > 9 ? String.valueOf(day_of_month) : ("0" + day_of_month));
        String month = (month_day > 9 ? String.valueOf(month_day) : ("0" + month_day));
        int new_date = year_month_day;
        String date_format = new_date + "-" + month + "-" + day;
        return date_format;
    }

    private void FindView () {
        tvCollectionDate = (TextView) findViewById(R.id.tv_date_collection_feedash);
        ivNextDate = (ImageView) findViewById(R.id.iv_next_date_feedash);
        ivPrevDate = (ImageView) findViewById(R.id.iv_prev_date_feedash);
        btnCollectFee = (Button) findViewById(R.id.btn_collect_fee_feedash);
        tvFeeCollection = (TextView) findViewById(R.id.tv_collection_by_date);
        btnFeeCollectionDetails = (Button) findViewById(R.id.btn_fee_collection_details_fee_dash);
        //new level 1
        llTotalDue = (LinearLayout) findViewById(R.id.ll_total_due_fee_dashboard);
        llTotalFee = (LinearLayout) findViewById(R.id.ll_total_fee_fee_dashboard);
        tvTotalDue = (TextView) findViewById(R.id.tv_total_due_fee_dashboard);
        tvTotalRecieved = (TextView) findViewById(R.id.tv_total_recieved_fee_dashboard);
        tvTotalFee = (TextView) findViewById(R.id.tv_total_fee_fee_dashboard);
        tvCurrentDue = (TextView) findViewById(R.id.tv_current_due_fee_dashboard);
        tvDueSettlement = (TextView) findViewById(R.id.tv_due_settlement_fee_dashboard);
    }

    //up button pressed
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The toolbar's up arrow closes this screen, and the event is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //back button pressed
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // The back key finishes the activity and returns true, so the default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /////////////////////////// SET DUE AND RECIEVED FEE ///////////////////////////////////////

    private void setDueAndRecievedFee () {
        // Each setter parses its value from MyApplication and starts its own one-second count-up;
        // the panels are made visible only after all five animations have started.
        setTotalDue();
        setCurrentDue();
        setTotalFee();
        setTotalRecieved();
        setDueSettlement();
        llTotalDue.setVisibility(View.VISIBLE);
        llTotalFee.setVisibility(View.VISIBLE);
    }

    private void setDueSettlement () {
        // MyApplication.due_settlement must hold a whole-number string; otherwise Integer.valueOf
        // throws NumberFormatException.
        final int due = Integer.valueOf(MyApplication.due_settlement);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, due);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate (ValueAnimator animation) {
                tvDueSettlement.setText("Rs\n" + animation.getAnimatedValue());
            }
        });

        // This is the same rounded linear evaluator used for the daily collection, so all figures
        // count up the same way.
        animator.setEvaluator(new TypeEvaluator< Integer >() {
            public Integer evaluate (float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void setCurrentDue () {
        // Same pattern as setDueSettlement: current_due is parsed and then counted from 0 into
        // tvCurrentDue over 1000 ms.
        final int due = Integer.valueOf(MyApplication.current_due);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, due);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate (ValueAnimator animation) {
                tvCurrentDue.setText("Rs\n" + animation.getAnimatedValue());
            }
        });

        animator.setEvaluator(new TypeEvaluator< Integer >() {
            public Integer evaluate (float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void setTotalFee () {
        // total_fee is parsed from MyApplication and counted from 0 into tvTotalFee.
        final int total_fee = Integer.valueOf(MyApplication.total_fee);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, total_fee);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate (ValueAnimator animation) {
                tvTotalFee.setText("Rs\n" + animation.getAnimatedValue());
            }
        });

        animator.setEvaluator(new TypeEvaluator< Integer >() {
            public Integer evaluate (float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void setTotalDue () {
        // total_due is parsed from MyApplication and counted from 0 into tvTotalDue.
        final int total_due = Integer.valueOf(MyApplication.total_due);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, total_due);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate (ValueAnimator animation) {
                tvTotalDue.setText("Rs\n" + animation.getAnimatedValue());
            }
        });

        animator.setEvaluator(new TypeEvaluator< Integer >() {
            public Integer evaluate (float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void setTotalRecieved () {
        // total_recieved is parsed from MyApplication and counted from 0 into tvTotalRecieved; a
        // non-numeric value throws NumberFormatException before the animation starts.
        final int total_recieved_amount = Integer.valueOf(MyApplication.total_recieved);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, total_recieved_amount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate (ValueAnimator animation) {
                tvTotalRecieved.setText("Rs\n" + animation.getAnimatedValue());
            }
        });

        animator.setEvaluator(new TypeEvaluator< Integer >() {
            public Integer evaluate (float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }
}
