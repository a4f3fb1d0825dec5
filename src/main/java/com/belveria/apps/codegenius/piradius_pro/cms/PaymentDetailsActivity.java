/*
 * Shows one fee transaction for a student. On create it reads the student, transaction and session
 * ids from the launching intent and fetches the student's payment history on a background task. It
 * fills the header views from the first record's nested student details, and only then starts a
 * second task that loads the transaction's line items into a RecyclerView. Both tasks share
 * mDataList, SCHOOL_CODE and one progress loader, and the second task replaces the list the first
 * one filled. With no connection, an indefinite snackbar with a retry action stands in for the
 * request, and a static button opens the fee receipt screen with the same ids.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvPaymentDetailsAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetAllSiblings;
import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetPaymentDetails;
import webservice_cms.ApiGetPaymentHistory;

public class PaymentDetailsActivity extends AppCompatActivity {
    CustomProgressLoader customProgressLoader;
    Activity mActivity;
    SessionManager sessionManager;
    Functions functions;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    /**
     * SESSION_ID, STU_ID and TRANS_ID come from intent extras in onCreate. SCHOOL_CODE is re-read
     * from the session in each task's onPreExecute.
     */
    String SESSION_ID;
    String STU_ID;
    String TRANS_ID;
    String SCHOOL_CODE;
    RecyclerView rv_payment_details;
    /**
     * Reassigned by each task's doInBackground. It holds history rows after the first task and
     * transaction line items after the second.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    RvPaymentDetailsAdapter paymentDetailsAdapter;
    RelativeLayout rlParent;
    ImageView iv_std_img_payment_details;
    TextView tv_student_id_payment_details;
    TextView tvRollNo;
    TextView tv_student_name_payment_details;
    TextView tv_father_name_payment_details;
    TextView tv_class_section_payment_details;
    /**
     * Static, so it outlives this instance. onDestroy clears it only while it still refers to this
     * activity's view.
     */
    public static Button btnFeeReciept;
    /**
     * Length in milliseconds of the snackbar shake in shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationbarcolor();
        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        // Must run before getStudentDetails and the listener below. The snackbar anchors on
        // rlParent and the listener is set on btnFeeReciept, so both must already be found.
        FindView();
        Intent mIntent = getIntent();
        STU_ID= mIntent.getStringExtra("STUDENT_ID");
        TRANS_ID= mIntent.getStringExtra("TRANSACTION_ID");
        SESSION_ID= mIntent.getStringExtra("SESSION_ID");
        // Starts the load chain. Payment details are requested only after student details arrive
        // with at least one usable record.
        getStudentDetails();
        btnFeeReciept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeeReceiptActivity.class);
                // NEW_TASK plus CLEAR_TOP, so an existing receipt activity on top of its task is
                // reused rather than stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The receipt screen receives STU_ID under the key ENROLLMENT_NO.
                intent.putExtra("TRANSACTION_ID", TRANS_ID);
                intent.putExtra("ENROLLMENT_NO", STU_ID);
                intent.putExtra("SESSION_ID", SESSION_ID);
                startActivity(intent);
            }
        });
        new AdsUtils().LoadBannerAds(this, 1);

    }

    /**
     * Runs the student task when connected. Otherwise its retry action calls this method again, so
     * the user can keep retrying until a connection is found.
     */
    private void getStudentDetails() {

        if (connectionDetector.isConnectingToInternet()) {

            new GetterStudentDetails().execute();

        } else {

            // Dismisses any earlier snackbar so only one is shown at a time.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStudentDetails();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // Starts the shake just before the snackbar is shown, to draw attention to it.
            shakeAnimation(sbView);
            snackbar.show();

        }
    }

    /**
     * setStatusBarColor exists only from API 21, so older devices keep the default status bar.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    /**
     * Same connectivity pattern as getStudentDetails. Its retry reruns only the details request,
     * not the student fetch.
     */
    private void getPaymentDetails() {
        if (connectionDetector.isConnectingToInternet()) {

            new GetterPaymentDetailsClass().execute();

        } else {

            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPaymentDetails();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();

        }
    }

    private void shakeAnimation(View view) {
        // ObjectAnimator spreads these 16 translationX values evenly over mDuration (700 ms, about
        // 47 ms per step). The view jumps between near zero and ±25 px and ends at 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25f, 0.26f, 25f, 0.42f,
                -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0);
        shake.setDuration(mDuration);
        shake.start();
    }

    private void FindView() {
        rv_payment_details = findViewById(R.id.rv_payment_details);
        rlParent = findViewById(R.id.rlParent);
        iv_std_img_payment_details = findViewById(R.id.iv_std_img_payment_details);
        tv_student_id_payment_details = findViewById(R.id.tv_student_id_payment_details);
        tv_student_name_payment_details = findViewById(R.id.tv_student_name_payment_details);
        tv_father_name_payment_details = findViewById(R.id.tv_father_name_payment_details);
        tv_class_section_payment_details = findViewById(R.id.tv_class_section_payment_details);
        tvRollNo = findViewById(R.id.tv_rollno_payment_details);
        btnFeeReciept = findViewById(R.id.btn_fee_reciept_payment_details);

    }

    /**
     * The toolbar up arrow closes the screen, and the super result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //respond to menu item selection
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First stage of the chain: loads payment history and fills the student header.
     */
    private class GetterStudentDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background plus setCancelable(false) keeps the loader on screen
            // until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the UI thread before doInBackground uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetPaymentHistory paymentHistory = new ApiGetPaymentHistory(mActivity);
            try {
                // If parsing throws, mDataList keeps its previous value, which starts as an empty
                // list, so onPostExecute shows nothing.
                mDataList = paymentHistory.getPaymentHistory(STU_ID, SESSION_ID, SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On a null or empty result the header stays blank and payment details are never
            // requested.
            if (mDataList != null && !mDataList.isEmpty()) {
                String strStudentDetailsAttendence;
                ArrayList<HashMap<String, String>> studentArray = new ArrayList<>();
                //Array of Student Detail for basic details about student
                strStudentDetailsAttendence = mDataList.get(0).get(ApiGetPaymentHistory.KEY_student_details);
                try {
                    // On a parse failure studentArray stays the empty list created above, so the
                    // block below is skipped.
                    studentArray = functions.getArrayFromString(strStudentDetailsAttendence);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (studentArray != null && !studentArray.isEmpty()) {

                    //student image view
                    String path = studentArray.get(0).get(ApiGetAllSiblings.KEY_student_img_path);
                    // Loads the photo at 140×140 px, showing the placeholder until it arrives. The
                    // callback ignores both success and error.
                    Picasso
                            .with(mActivity)
                            .load(path)
                            .resize(140, 140)
                            .placeholder(R.drawable.icons_students_100_white)
                            .into(iv_std_img_payment_details, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                    //father name
                    tv_father_name_payment_details.setText(studentArray.get(0).get(ApiGetAllSiblings.KEY_father_name));

                    //enroll number
                    tv_student_id_payment_details.setText(studentArray.get(0).get(ApiGetPaymentHistory.KEY_student_enrollment_no));

                    //student name
                    tv_student_name_payment_details.setText(studentArray.get(0).get(ApiGetPaymentHistory.KEY_stu_name));

                    //class and section
                    ArrayList<HashMap<String, String>> classArray = new ArrayList<>();
                    // The class field is another nested JSON string, parsed like the student
                    // details.
                    String strClass = studentArray.get(0).get(ApiGetPaymentHistory.KEY_class);
                    try {
                        classArray = functions.getArrayFromString(strClass);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The section is compared with the literal text "null". For example, class "5"
                    // with section "A" shows "5:A", while section "null" shows just "5".
                    if (!"null".equals(classArray.get(0).get(ApiGetAllSiblings.KEY_section_name)))
                        tv_class_section_payment_details.setText(classArray.get(0).get(ApiGetAllSiblings.KEY_class_name) + ":" + classArray.get(0).get(ApiGetCurrentStudent.KEY_section_name));
                    else
                        tv_class_section_payment_details.setText(classArray.get(0).get(ApiGetAllSiblings.KEY_class_name));

                    // roll no
                    tvRollNo.setText(classArray.get(0).get(ApiGetAllSiblings.KEY_roll));
                    // Chained here so details load only after the header is filled. The loader is
                    // shown again for the second request.
                    getPaymentDetails();
                }

            }
        }

    }

    /**
     * Second stage: loads the transaction's line items into the list.
     */
    private class GetterPaymentDetailsClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetPaymentDetails paymentDetails = new ApiGetPaymentDetails(mActivity);
            try {
                // Replaces the history rows in mDataList with the line items for TRANS_ID.
                mDataList = paymentDetails.getPaymentDetails(TRANS_ID, SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure leaves an empty list, so onPostExecute leaves the RecyclerView
                // without an adapter.
                mDataList = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mDataList != null && !mDataList.isEmpty()) {
                // The layout manager, scrolling flag and animator are set each time results
                // arrive, just before the adapter.
                rv_payment_details.setLayoutManager(new LinearLayoutManager(mActivity));
                // Turns off the RecyclerView's own nested scrolling.
                rv_payment_details.setNestedScrollingEnabled(false);
                rv_payment_details.setItemAnimator(new DefaultItemAnimator());
                // The adapter is given the same list object held in mDataList.
                paymentDetailsAdapter = new RvPaymentDetailsAdapter(mActivity, mDataList);
                rv_payment_details.setAdapter(paymentDetailsAdapter);

            }
        }

    }

    @Override
    protected void onDestroy() {
        // The reference check means a static button set by a newer instance of this activity is
        // not cleared.
        if (btnFeeReciept != null && btnFeeReciept == findViewById(R.id.btn_fee_reciept_payment_details)) {
            btnFeeReciept = null;
        }
        super.onDestroy();
    }

    /**
     * Back finishes the activity and consumes the event. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
