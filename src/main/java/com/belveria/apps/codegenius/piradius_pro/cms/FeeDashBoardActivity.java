/*
 * Shows a school fee dashboard: on start it loads the overall fee totals and the collection for
 * one day, each through its own AsyncTask, and lets the user step that day backward or forward.
 * Day navigation keeps an offset from today in day_count, rebuilds a year-MM-dd string in DATE and
 * fetches that day's payments, whose paid amounts are summed and counted up in a text view. The
 * totals task resolves the session id and school code, calls the dashboard API off the main
 * thread, then animates five amounts read from static fields on MyApplication and reveals their
 * panels. When no connection is reported, either loader shows an indefinite, shaking snackbar
 * whose RETRY action calls the loaders again. Two buttons open the fee collection screen and the
 * details screen for the shown day.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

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

/**
 * Fields are shared between the click handlers and the two AsyncTask inner classes, which write
 * SESSION_ID, SCHOOL_CODE and mFeeDataByDate on one thread and read them on another.
 */
public class FeeDashBoardActivity extends AppCompatActivity {
    /**
     * DATE holds the day currently shown, as year-MM-dd, and is what the details button passes on;
     * SESSION_ID and SCHOOL_CODE are set in onPreExecute on the main thread before doInBackground
     * reads them.
     */
    String DATE, SESSION_ID, SCHOOL_CODE;
    CustomProgressLoader customProgressLoader;
    /**
     * A second loader is kept for the totals task so each task shows and dismisses its own dialog;
     * with one shared dialog the first task to finish would hide it while the other is still
     * loading.
     */
    CustomProgressLoader customProgressLoader2;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    Functions functions;
    TextView tvCollectionDate, tvFeeCollection, tvTotalRecieved, tvTotalDue, tvDueSettlement, tvCurrentDue, tvTotalFee;
    ImageView ivNextDate, ivPrevDate;
    RelativeLayout rlParent;
    Button btnCollectFee, btnFeeCollectionDetails;
    LinearLayout llDue, llTotalFee;

    /**
     * Length in milliseconds of the snackbar shake.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    /**
     * Payments for the selected day; replaced by the collection task's background work and read by
     * its onPostExecute and by getCollectedAmount.
     */
    ArrayList<HashMap<String, String>> mFeeDataByDate = new ArrayList<>();

    /**
     * Offset in days from today of the date being viewed: 0 is today, -1 yesterday. Each arrow
     * click recomputes the date from the current clock plus this offset.
     */
    int day_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_dash_board);

        //classes Objects initialization
        connectionDetector = new ConnectionDetector(this);
        customProgressLoader = new CustomProgressLoader(this);
        customProgressLoader2 = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Find Views
        FindView();
        // Due and total panels stay hidden until the totals task finishes and setDueAndRecievedFee
        // shows them; while offline they stay hidden until a retry succeeds.
        llTotalFee.setVisibility(View.GONE);
        llDue.setVisibility(View.GONE);
        getFeeDashBoard();
        // Both requests start here; the collection request needs DATE set to today first.
        DATE = getCurrentDate();
        getFeeCollectionByDate(DATE);

        ivPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date netDate = new Date();
                // Decrementing before building the date means the first click shows yesterday.
                // Calendar.add carries across months and years, so an offset of -1 on the first of
                // a month yields the last day of the previous month.
                day_count--;

                Calendar cal = Calendar.getInstance();
                cal.setTime(netDate);
                cal.add(Calendar.DATE, day_count);

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DATE);
                // Single-digit parts get a leading zero: month 3 and day 7 become 03 and 07, while
                // values over 9 are used as they are.
                String monthh = "0" + month;
                String dayy = "0" + day;
                if (month > 9) {
                    monthh = String.valueOf(month);
                }

                if (day > 9) {
                    dayy = String.valueOf(day);

                }

                String dashed_date = year + "-" + monthh + "-" + dayy;
                // DATE is updated before the request, so the details button uses the day last
                // asked for even while the fetch is still running.
                DATE = dashed_date;
                getFeeCollectionByDate(DATE);
            }
        });

        ivNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Date netDate = new Date();
                // Same as the previous-day handler, moving one day forward; nothing here stops the
                // offset from going past today.
                day_count++;
                Calendar cal = Calendar.getInstance();
                cal.setTime(netDate);
                cal.add(Calendar.DATE, day_count);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DATE);
                String monthh = "0" + month;
                String dayy = "0" + day;
                if (month > 9) {
                    monthh = String.valueOf(month);
                }
                if (day > 9) {
                    dayy = String.valueOf(day);

                }
                String dashed_date = year + "-" + monthh + "-" + dayy;
                DATE = dashed_date;

                getFeeCollectionByDate(DATE);
            }
        });

        btnCollectFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK lets the start succeed from the application context; CLEAR_TOP brings
                // back an existing instance of the target instead of stacking a new one above it.
                Intent intent = new Intent(getApplicationContext(), FeeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        btnFeeCollectionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FeeCollectionDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The details screen receives the day currently shown, in the same year-MM-dd
                // form.
                intent.putExtra("DATE", DATE);
                startActivity(intent);
            }
        });
    }


    /**
     * Starts the totals task when a connection is reported; otherwise replaces any open snackbar
     * with an indefinite one whose RETRY calls this method again, so retries repeat until a
     * connection is found.
     */
    private void getFeeDashBoard() {

        if (connectionDetector.isConnectingToInternet()) {
            GetterFeeDashboard getterFeeDashboard = new GetterFeeDashboard();
            getterFeeDashboard.execute();
        } else {
            // Dismissing first keeps a single connection snackbar on screen when both loaders fail
            // together in onCreate.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getFeeDashBoard();
                        }
                    });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // ofFloat spaces all these values evenly over the duration and treats each as a
            // translationX target, so the bar jerks left and right by up to 25 pixels, with
            // near-zero stops in between, and settles at 0.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58F, 25, 0.74f, -25, 0.9f, 1, 0);
            objectAnimator.setDuration(mDuration);
            objectAnimator.start();
            snackbar.show();

        }

    }


    /**
     * Same offline handling as getFeeDashBoard, but RETRY reloads both the totals and this day's
     * collection; date is captured so a retry refetches the day that failed.
     */
    private void getFeeCollectionByDate(final String date) {
        if (connectionDetector.isConnectingToInternet()) {
            GetterFeeCollection getterFeeCollection = new GetterFeeCollection(date);
            getterFeeCollection.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getFeeDashBoard();
                            getFeeCollectionByDate(date);
                        }
                    });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58F, 25, 0.74f, -25, 0.9f, 1, 0);
            objectAnimator.setDuration(mDuration);
            objectAnimator.start();
            snackbar.show();

        }

    }

    /**
     * Applies the same 700 ms shake used by both snackbars to any given view.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58F, 25, 0.74f, -25, 0.9f, 1, 0);
        objectAnimator.setDuration(mDuration);
        objectAnimator.start();
    }

    /**
     * Binds the views from activity_fee_dash_board; it must run before any listener or visibility
     * call in onCreate.
     */
    private void FindView() {
        tvCollectionDate = (TextView) findViewById(R.id.tv_date_collection_feedash);
        ivNextDate = (ImageView) findViewById(R.id.iv_next_date_feedash);
        ivPrevDate = (ImageView) findViewById(R.id.iv_prev_date_feedash);
        btnCollectFee = (Button) findViewById(R.id.btn_collect_fee_feedash);
        tvFeeCollection = (TextView) findViewById(R.id.tv_collection_by_date);
        btnFeeCollectionDetails = (Button) findViewById(R.id.btn_fee_collection_details_fee_dash);

        llDue = (LinearLayout) findViewById(R.id.ll_due_fee_dashboard);
        llTotalFee = (LinearLayout) findViewById(R.id.ll_total_fee_fee_dashboard);
        tvTotalDue = (TextView) findViewById(R.id.tv_total_due_fee_dashboard);
        tvTotalRecieved = (TextView) findViewById(R.id.tv_total_recieved_fee_dashboard);
        tvTotalFee = (TextView) findViewById(R.id.tv_total_fee_fee_dashboard);
        tvCurrentDue = (TextView) findViewById(R.id.tv_current_due_fee_dashboard);
        tvDueSettlement = (TextView) findViewById(R.id.tv_due_settlement_fee_dashboard);

    }


    /**
     * Loads the overall fee totals: resolves the session id and school code on the main thread,
     * calls the dashboard API in the background, then fills and reveals the totals panels.
     */
    private class GetterFeeDashboard extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own content visible;
            // setCancelable(false) keeps the user from dismissing it before the result arrives.
            customProgressLoader2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader2.show();
            customProgressLoader2.setCancelable(false);

            //getting current session, parsing the stored one if none is cached
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            else {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }


            //getting school code from session manager
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            // JSON errors from the call are only logged and its result is not read here;
            // onPostExecute then uses whatever values MyApplication holds.
            ApiGetFeeDashboard api = new ApiGetFeeDashboard(FeeDashBoardActivity.this);


            try {
                api.getFeeDashboard(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader2.dismiss();

            // Integer.valueOf in each setter throws NumberFormatException if the matching
            // MyApplication value is null or not a whole number.
            setDueAndRecievedFee();

        }
    }

    /**
     * Loads one day's payments for the date given at construction and shows their sum; a new task
     * is created per request because an AsyncTask can run only once.
     */
    private class GetterFeeCollection extends AsyncTask<String, String, String> {
        String mDate;

        public GetterFeeCollection(String date) {
            this.mDate = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            //getting school code from session manager
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Clearing first means a JSONException leaves an empty list, which onPostExecute shows
            // as Rs 0.
            mFeeDataByDate.clear();
            ApiGetFeeCollectionByDate api = new ApiGetFeeCollectionByDate(FeeDashBoardActivity.this);
            try {
                // The list is replaced, not filled, so the sum reflects exactly what the API
                // returned for mDate; a null return also falls to the Rs 0 branch.
                mFeeDataByDate = api.getFeeCollectionByDate(mDate, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mFeeDataByDate != null && !mFeeDataByDate.isEmpty()) {
                // The final text is set at once, then the animator counts it up from 0; for
                // example, paid amounts of 500 and 1200 give 1700.
                tvFeeCollection.setText("Rs\n" + getCollectedAmount());

                int feeCollection = getCollectedAmount();

                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setObjectValues(0, feeCollection);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        tvFeeCollection.setText("Rs\n" + valueAnimator.getAnimatedValue());
                    }
                });
                valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        // Linear integer interpolation: with an end of 1700, fraction 0.5 gives
                        // 850, and Math.round keeps the label a whole number.
                        return Math.round(startValue + (endValue - startValue) * fraction);
                    }
                });
                valueAnimator.setDuration(1000);
                valueAnimator.start();
            } else {
                tvFeeCollection.setText("Rs\n0");
            }

            // The label follows day_count as it stands when this result arrives, while the date
            // text comes from this task's own mDate.
            if (day_count == 0) {
                tvCollectionDate.setText("Todays Collection");
            } else {
                tvCollectionDate.setText("" + mDate);
            }
        }
    }

    /**
     * Builds today's date as year-MM-dd with the same zero padding as the arrow handlers, matching
     * their output for an offset of zero.
     */
    private String getCurrentDate() {


        Date netDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(netDate);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        String monthh = "0" + month;
        String dayy = "0" + day;

        if (month > 9) {
            monthh = String.valueOf(month);
        }


        if (day > 9) {
            dayy = String.valueOf(day);

        }

        String dashed_date = year + "-" + monthh + "-" + dayy;

        return dashed_date;
    }

    /**
     * Sums the paid amount of every row; parseInt throws NumberFormatException on a missing or
     * non-integer value, and the int total wraps past Integer.MAX_VALUE.
     */
    private int getCollectedAmount() {

        int amount = 0;
        for (int i = 0; i < mFeeDataByDate.size(); i++) {
            amount = amount + Integer.parseInt(mFeeDataByDate.get(i).get(ApiGetFeeCollectionByDate.KEY_paid_amount));
        }
        return amount;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen rather than navigating to a parent activity.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes this activity and consumes the key; other keys go to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the five count-up animations, then shows both panels; the setters read
     * MyApplication's static values as they stand when the totals task finishes.
     */
    private void setDueAndRecievedFee() {
        setTotalDue();
        setCurrentDue();
        setTotalFee();
        setTotalRecieved();
        setDueSettlement();

        llDue.setVisibility(View.VISIBLE);
        llTotalFee.setVisibility(View.VISIBLE);


    }

    /**
     * Counts tvDueSettlement up from 0 to MyApplication.due_settlement over 1000 ms with the same
     * rounding evaluator; the four setters below follow this pattern for their own value and view.
     */
    private void setDueSettlement() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, Integer.valueOf(MyApplication.due_settlement));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvDueSettlement.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Same count-up, from current_due into tvCurrentDue.
     */
    private void setCurrentDue() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, Integer.valueOf(MyApplication.current_due));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvCurrentDue.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Same count-up, from total_fee into tvTotalFee.
     */
    private void setTotalFee() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, Integer.valueOf(MyApplication.total_fee));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvTotalFee.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Same count-up, from total_due into tvTotalDue.
     */
    private void setTotalDue() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, Integer.valueOf(MyApplication.total_due));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvTotalDue.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Same count-up, from total_recieved into tvTotalRecieved.
     */
    private void setTotalRecieved() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, Integer.valueOf(MyApplication.total_recieved));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tvTotalRecieved.setText("Rs\n" + valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }
}
