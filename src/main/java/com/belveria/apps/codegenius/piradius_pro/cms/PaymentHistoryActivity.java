/*
 * Shows one student's details and payment list for the current session, and opens a detail screen
 * when a payment row is tapped. onCreate binds the views, reads the student id from the launching
 * intent and starts the load. When the device is offline, a retry snackbar runs the same check
 * again instead. A background task works out the session id and school code, fetches one response
 * record, then fills the header from that record's nested student and class JSON. Only after the
 * header is filled does getPaymentHistory parse the payment list from the same first record and
 * attach the adapter and tap handler.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvPaymentHistoryAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetAllSiblings;
import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetPaymentHistory;

public class PaymentHistoryActivity extends AppCompatActivity {

    Snackbar snackbar;
    Functions functions;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    /**
     * Raw API result. Its first entry carries both the student-details and payment-history fields
     * as JSON strings, which are parsed later on the UI thread.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    /**
     * STU_ID comes from the launching intent. SESSION_ID and SCHOOL_CODE are set in onPreExecute
     * and read by doInBackground, so they are always filled before the request is sent.
     */
    String STU_ID, SESSION_ID, SCHOOL_CODE;

    RvPaymentHistoryAdapter paymentHistoryAdapter;
    /**
     * Parsed payment rows. The tap handler indexes this list by row position, so it must stay the
     * same list that was given to the adapter.
     */
    ArrayList<HashMap<String, String>> mPaymentHistory = new ArrayList<>();
    RecyclerView rv_payment_history;
    Spinner spn_session_payment_histor;

    /**
     * Length in milliseconds of the snackbar shake animation, copied into mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;


    //findview
    ImageView iv_std_img_payment_history;
    TextView tv_student_id_payment_history, tv_student_name_payment_history, tv_father_name_payment_history, tv_class_section_payment_history, tvRollNo;

    CustomProgressLoader customProgressLoader;
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        // pref data
        sessionManager = new SessionManager(getApplicationContext());
        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        FindView();

        // Read before the load starts, because both the request and the detail screen use this id.
        STU_ID = getIntent().getStringExtra("STUDENT_ID");

        //spinner session
        String[] s = {"select session", "2019", "2018", "2017"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, s);
        spn_session_payment_histor.setAdapter(dataAdapter);

        //get std payment histroy through Std Record
        getPaymentHistory_with_std_record();

        //load banner ads
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);

    }

    /**
     * Starts the fetch when a connection is available. Otherwise it shows an indefinite snackbar
     * whose RETRY action calls this method again, so the check repeats on every tap until a
     * connection is found.
     */
    private void getPaymentHistory_with_std_record() {

        //check net connection
        if (connectionDetector.isConnectingToInternet()) {
            GetterPaymentHistoryClass getterPaymentHistoryClass = new GetterPaymentHistoryClass();
            getterPaymentHistoryClass.execute();

        } else {
            // Dismiss any earlier snackbar so that repeated retries don't stack several bars on
            // screen.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the bar visible until the user acts on it.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPaymentHistory_with_std_record();
                }
            });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // Shake the bar to draw attention before showing it.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Animates translationX through the keyframes, which are spaced evenly over mDuration ms. The
     * view swings out to 25 px on either side and ends at 0, so it comes back to where it started.
     */
    private void shakeAnimation(View constraintLayout) {
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(constraintLayout, "translationX",
                new float[]{0f, .1f, -25f, .26f, 25f, .42f, -25f, .58f, 25f, .74f, -25f, .9f, 1f, 0f});
        rotationAnimator.setDuration(mDuration);
        rotationAnimator.start();
    }

    private void FindView() {


        rv_payment_history = (RecyclerView) findViewById(R.id.rv_payment_history);
        spn_session_payment_histor = (Spinner) findViewById(R.id.spn_session_payment_histor);

        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        iv_std_img_payment_history = (ImageView) findViewById(R.id.iv_std_img_payment_history);

        tv_student_id_payment_history = (TextView) findViewById(R.id.tv_student_id_payment_history);
        tv_student_name_payment_history = (TextView) findViewById(R.id.tv_student_name_payment_history);
        tv_father_name_payment_history = (TextView) findViewById(R.id.tv_father_name_payment_history);
        tv_class_section_payment_history = (TextView) findViewById(R.id.tv_class_section_payment_history);
        tvRollNo = (TextView) findViewById(R.id.tv_rollno_payment_history);
    }

    /**
     * Loads the payment record. The pre and post steps run on the UI thread, and only the API call
     * runs in the background.
     */
    private class GetterPaymentHistoryClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A transparent window background leaves only the loader's own content visible over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the user can't close it while the request runs. onPostExecute
            // dismisses it.
            customProgressLoader.setCancelable(false);

            // Use the session list cached in MyApplication when it has entries. Otherwise rebuild
            // that cache from the session JSON stored by SessionManager. In both cases the id
            // comes from the first entry.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            } else {
                String session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. A JSONException is only printed, and mDataList then keeps
            // its earlier value, which starts as an empty list.
            ApiGetPaymentHistory apiGetPaymentHistory = new ApiGetPaymentHistory(mActivity);
            try {
                mDataList = apiGetPaymentHistory.getPaymentHistory(STU_ID, SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is not used; onPostExecute reads mDataList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed first, so the loader closes whether or not any data came back.
            customProgressLoader.dismiss();

            // With a null or empty result, the header and the list are both left unfilled.
            if (mDataList != null && !mDataList.isEmpty()) {

                ArrayList<HashMap<String, String>> studentdetail = new ArrayList<>();

                // The student_details field is itself a JSON string. It is parsed into a list of
                // maps, and only the first map is used.
                String std_details = mDataList.get(0).get(ApiGetPaymentHistory.KEY_student_details);
                try {
                    studentdetail = functions.getArrayFromString(std_details);
                } catch (JSONException e) {
                    e.printStackTrace();
                }





                if (studentdetail != null && !studentdetail.isEmpty()) {

                    String img = studentdetail.get(0).get(ApiGetAllSiblings.KEY_student_img_path);
                    // Loads the photo resized to 140×140 and shows the placeholder icon until it
                    // arrives. The callbacks take no action.
                    Picasso.with(mActivity).load(img)
                            .resize(140, 140)
                            .placeholder(R.drawable.icons_students_100_white)
                            .into(iv_std_img_payment_history, new Callback() {

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {


                                }

                            });

                    tv_father_name_payment_history.setText(studentdetail.get(0).get(ApiGetAllSiblings.KEY_father_name));
                    tv_student_id_payment_history.setText(studentdetail.get(0).get(ApiGetPaymentHistory.KEY_student_enrollment_no));
                    tv_student_name_payment_history.setText(studentdetail.get(0).get(ApiGetPaymentHistory.KEY_stu_name));

                    //class detail

                    ArrayList<HashMap<String, String>> classdetail = new ArrayList<>();

                    // The class field is nested JSON again, holding the class name, section and
                    // roll number.
                    String class_detail = studentdetail.get(0).get(ApiGetPaymentHistory.KEY_class);

                    try {
                        classdetail = functions.getArrayFromString(class_detail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    //check if section is empty
                    if (!"null".equals(classdetail.get(0).get(ApiGetAllSiblings.KEY_section_name))) {
                        tv_class_section_payment_history.setText(classdetail.get(0).get(ApiGetAllSiblings.KEY_class_name) +
                                ":" + classdetail.get(0).get(ApiGetCurrentStudent.KEY_section_name));
                    } else {
                        tv_class_section_payment_history.setText(classdetail.get(0).get(ApiGetAllSiblings.KEY_class_name));
                    }

                    tvRollNo.setText(classdetail.get(0).get(ApiGetAllSiblings.KEY_roll));
                    // The payment list is built only after the header has been filled from the
                    // same record.
                    getPaymentHistory();


                }
            }
        }

    }

    private void getPaymentHistory() {

        // Same first record as the header. Its payment_history field is a JSON string parsed into
        // one map per payment.
        String payment_history = mDataList.get(0).get(ApiGetPaymentHistory.KEY_payment_history);
        try {
            mPaymentHistory = functions.getArrayFromString(payment_history);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When there are no payments, no adapter or tap handler is attached and the list stays
        // blank.
        if (mPaymentHistory != null && !mPaymentHistory.isEmpty()) {

            //set payment history
            rv_payment_history.setLayoutManager(new LinearLayoutManager(mActivity));
            // Nested scrolling is turned off so the list scrolls together with its parent instead
            // of on its own.
            rv_payment_history.setNestedScrollingEnabled(false);
            rv_payment_history.setItemAnimator(new DefaultItemAnimator());
            paymentHistoryAdapter = new RvPaymentHistoryAdapter(mActivity, mPaymentHistory);
            rv_payment_history.setAdapter(paymentHistoryAdapter);

            //go to payment details
            rv_payment_history.addOnItemTouchListener(
                    new RecycleViewTouchListener(mActivity, rv_payment_history,
                            new RecycleViewTouchListener.ClickListener() {
                                @Override
                                public void onClick(View view, int position) {

                                    // position is the tapped row's index in mPaymentHistory. Its
                                    // transaction id, together with the student and session ids,
                                    // is passed as extras to the detail screen.
                                    String transaction_id = mPaymentHistory.get(position).get(ApiGetPaymentHistory.KEY_transaction_id);

                                    Intent intent = new Intent(mActivity, PaymentDetailsActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("TRANSACTION_ID", transaction_id);
                                    intent.putExtra("STUDENT_ID", STU_ID);
                                    intent.putExtra("SESSION_ID", SESSION_ID);
                                    startActivity(intent);
                                }

                                @Override
                                public void onLongClick(View view, int position) {

                                }
                            }));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow just closes this screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and returns true, so the default back handling does
        // not also run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
