/*
 * Shows the admission dashboard screen: it slides five navigation cards into view, loads the
 * dashboard for the current session and school code on a background task, and then counts the
 * total-student figure up from zero. onCreate binds the views, sets the toolbar, starts the card
 * animations, triggers the load and wires each card and the summary text to open its own screen.
 * Loading starts only when the connection detector reports internet; otherwise a retry snackbar
 * appears whose action repeats the check. The background task uses SESSION_ID and SCHOOL_CODE
 * prepared in onPreExecute, and onPostExecute reads the static TOTAL_STUDENT.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetAdmissionDashboard;
import webservice_cms.ApiGetDashBoard;

public class AdmissionDashBoardActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it; onPostExecute animates the total-student text up to
     * whatever value it holds when the load finishes.
     */
    public static int TOTAL_STUDENT;
    /**
     * Filled in onPreExecute and passed by doInBackground as the request parameters.
     */
    String SESSION_ID, SCHOOL_CODE;
    /**
     * Length in milliseconds of the snackbar shake animation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    RelativeLayout rl_parent;
    TextView tvTotalStudent, tvStudentSummery;
    CardView cardNewRegistration, cardExistingStudentRegistration, cardBatchShifting,
            cardAdmissionQuery, cardRegistrationFee;

    Animation animLeft, animRight;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_dash_board);

        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader=new CustomProgressLoader(this);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        functions=new Functions(getApplicationContext());


        // Views must be bound before inAnimation and the click listeners below use them.
        FindView();
        // The toolbar has to be installed as the action bar first, or getSupportActionBar has no
        // bar on which to enable the up arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inAnimation();
        getAdmissionDashboard();

        cardNewRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AdmissionDashBoardActivity.this,AdmissionActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an AdmissionActivity already in the task forward
                // and removes the activities above it, instead of stacking a second copy.
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Two cards open AdmissionActivity; this extra asks for a new admission, while the
                // next card passes Existing.
                intent.putExtra("ADMISSION_TYPE","New");
                startActivity(intent);
            }
        });

        cardExistingStudentRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AdmissionDashBoardActivity.this,AdmissionActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ADMISSION_TYPE","Existing");
                startActivity(intent);
            }
        });

        cardBatchShifting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AdmissionDashBoardActivity.this,BatchShiftingActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cardAdmissionQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AdmissionDashBoardActivity.this,AdmissionQueryActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cardRegistrationFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AdmissionDashBoardActivity.this,RegistrationFeeActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        tvStudentSummery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AdmissionDashBoardActivity.this, StudentSummeryActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        AdsUtils adsUtils=new AdsUtils();
        adsUtils.LoadBannerAds(this,1);
    }



    /**
     * Get the admission dashboard
     */

    private void getAdmissionDashboard() {
        // The task starts only when online; otherwise a persistent snackbar is shown whose RETRY
        // action calls this method again and rechecks connectivity.
        if (connectionDetector.isConnectingToInternet()) {

            new AdmissionDashboardGetter().execute();
        } else {

            // A snackbar left from an earlier failed attempt is dismissed so retries do not stack.
            if (snackbar != null) {

                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rl_parent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Each tap either starts the task or replaces the snackbar, so repeats
                            // happen only as the user asks.
                            getAdmissionDashboard();

                        }
                    });

            View viewSnack = snackbar.getView();
            TextView snackText = viewSnack.findViewById(R.id.snackbar_text);
            snackText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            viewSnack.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(viewSnack);
            snackbar.show();
        }
    }

    //Shake animation
    private void shakeAnimation(View viewSnack) {
        // Moves the view sideways through the listed pixel offsets over mDuration and ends at 0,
        // so the view settles back in place.
        ObjectAnimator.ofFloat(viewSnack, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0)
                .setDuration(mDuration)
                .start();
    }

    private void FindView() {
        rl_parent = findViewById(R.id.rl_parent_admission_dashboard);
        tvTotalStudent = findViewById(R.id.tv_total_student_admission_dash);
        tvStudentSummery = findViewById(R.id.tv_student_summery_admission_dash);

        cardNewRegistration = findViewById(R.id.card_new_registration_admission_dash);
        cardExistingStudentRegistration = findViewById(R.id.card_existing_registration_admission_dash);
        cardBatchShifting = findViewById(R.id.card_batch_shifting_admission_dash);
        cardAdmissionQuery = findViewById(R.id.card_admission_query_admission_dash);
        cardRegistrationFee = findViewById(R.id.card_registration_fee_admission_dash);
    }

    private void inAnimation() {

        // Cards alternate their slide-in direction: the first, third and fifth come from the left,
        // the second and fourth from the right.
        animLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left);
        animRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right);

        cardNewRegistration.startAnimation(animLeft);
        cardExistingStudentRegistration.startAnimation(animRight);
        cardBatchShifting.startAnimation(animLeft);
        cardAdmissionQuery.startAnimation(animRight);
        cardRegistrationFee.startAnimation(animLeft);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen, and the item is still passed to the superclass.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back closes the screen, and returning true consumes the key so the default handling
            // does not also run.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Async task to load the admission dashboard
     */
    private class AdmissionDashboardGetter extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // A transparent window background leaves only the loader's own content visible;
            // setCancelable(false) keeps the user from dismissing it before onPostExecute does.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            //get Session
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {

                // When the session list cached in MyApplication has entries, the session id of its
                // first entry is used.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {

                // With no cached session, the shared list is rebuilt from the session string kept
                // by SessionManager, so the next load takes the cached branch above.
                String data = sessionManager.getCurrentSession();

                //clear old array list to load new values
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            // Runs on the UI thread before doInBackground, so both request values are set before
            // the background call reads them.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetAdmissionDashboard apiGetAdmissionDashboard = new ApiGetAdmissionDashboard(AdmissionDashBoardActivity.this);

            try {
                // A JSONException is only printed; the task still reaches onPostExecute, which
                // animates to the current TOTAL_STUDENT.
                apiGetAdmissionDashboard.getAdmissionDashboard(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Nothing is passed on, and onPostExecute ignores its argument.
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // Runs on the UI thread, so the loader can be dismissed and the text view updated
            // directly.
            customProgressLoader.dismiss();

            ValueAnimator valueAnimator = new ValueAnimator();
            // Counts from 0 to TOTAL_STUDENT; when the total is 0 the text simply shows 0.
            valueAnimator.setObjectValues(0, TOTAL_STUDENT);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    tvTotalStudent.setText(String.valueOf(valueAnimator.getAnimatedValue()));
                }
            });

            valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {

                    // Linear interpolation rounded to a whole number, so the text shows integers
                    // only; for example, 0 to 250 at fraction 0.4 gives round(100.0) = 100.
                    return Math.round(startValue + (endValue - startValue) * fraction);
                }
            });

            // The count takes one second whatever the size of the total.
            valueAnimator.setDuration(1000);
            valueAnimator.start();
        }
    }
}
