/*
 * Shows one student's details and fee dues, and lets staff confirm and submit a fee payment. The
 * student map comes in as an intent extra. showStudentDetails fills the header views and calls
 * getFeeCard, whose background task downloads the fee card. getFeeDetails then filters it through
 * getDueFee and binds the remaining dues to a RecyclerView adapter. Collect Now opens a
 * confirmation sheet, and Done starts the submission task, which serialises the adapter's static
 * data list and net payable amount and opens the payment status screen. The adapter and the net
 * payable TextView are static fields, so code outside this activity can reach them; onDestroy
 * clears both.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterFeeDetailsAdvancePayment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetStudentFeeCard;
import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiSubmitFee;

/**
 * Most String fields below start empty and are filled on the UI thread in each task's
 * onPreExecute, so doInBackground reads values that are already set.
 */
public class AdvancePaymentActivity extends AppCompatActivity {
    RelativeLayout rlParent;
    TextView tvEnrollmentNo, tvStudentName, tvFatherName, tvBoard, tvMedium, tvClassName, tvRollNo;
    /**
     * Static reference to a view of this activity. onDestroy clears it only while it still points
     * at this instance's view, so a newer instance's view is not wiped.
     */
    public static TextView tvNetPayableAmount;
    ImageView ivProfile;
    RecyclerView rvAdvanceFee;
    Button btnCollectNow, btnCheckPaymentHistory, btnFeeCard, btnPaymentHistory, btnOtherAmount;
    LinearLayout llCollectNow, llNoDues;

    Functions functions;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    protected long mDuration = 700;
    private static final int DURATION = 700;
    /**
     * Student map from the SELECTED_STUDENT extra. It stays null if the extra is missing, yet the
     * button handlers and the submission task still read or forward it.
     */
    HashMap<String, String> SelectedStudent;

    /**
     * REMARK is the fixed remark sent with every submission. ENROLLMENT_NO is set in onCreate; the
     * other fields are set by the task loaders.
     */
    String ENROLLMENT_NO, CLASS_ID, SECTION_ID, SESSION_ID, STAFF_ID, SCHOOL_CODE,STR_FEE_DETAILS,REMARK = "Fee payment", AMOUNT, AADHAR_NO;
    String TAG_MALE = "Male";
    String TAG_FEMALE = "Female";
    /**
     * Fee statuses are compared case-insensitively in getDueFee; only Due and Not Paid entries are
     * kept.
     */
    String TAG_DUE = "Due", TAG_NOT_PAID = "Not Paid", TAG_PAID = "Paid";

    /**
     * Shared adapter. It is replaced on each fee-card load and set to null in onDestroy only while
     * this activity's RecyclerView still holds it.
     */
    public static RvAdapterFeeDetailsAdvancePayment rvAdapterFeeDetailsAdvancePayment;
    BottomSheetDialog dialog;


    /**
     * Replaced by the fee-card task's result. getDueFee then edits this same list in place.
     */
    ArrayList<HashMap<String, String>> mFeeCard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_payment);

        // View lookup must come first, because every later step, including showStudentDetails,
        // writes into these fields.
        FindView();
        ViewCompat.setTranslationZ(tvEnrollmentNo, 20);

        // These helpers must exist before showStudentDetails runs, because it parses with
        // functions and getFeeCard checks connectionDetector.
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());

        /**
         * customising action bar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        /**
         * Get Selected Student
         */
        Intent i = getIntent();
        // Without the extra, no details or fee card are loaded and the screen keeps its layout
        // defaults.
        if (i.hasExtra("SELECTED_STUDENT")) {
            SelectedStudent = (HashMap<String, String>) i.getSerializableExtra("SELECTED_STUDENT");
            /**
             * Taking Enrollment No from Student Details
             */
            ENROLLMENT_NO = SelectedStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);

            /**
             * Show Student Details
             */
            showStudentDetails(SelectedStudent);
        }


        // Payment is never submitted directly from this button; the confirmation sheet's Done
        // button calls submitFeeDetails.
        btnCollectNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BottomSheetDialogAlert();
            }
        });

        btnCheckPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvancePaymentActivity.this, PaymentHistoryActivity.class);
                // These flags start the history screen in a new task and clear any activities
                // above an existing copy of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("STUDENT_ID", ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        btnFeeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdvancePaymentActivity.this, FeeCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_STUDENT", SelectedStudent);
                startActivity(intent);
            }
        });

        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AdvancePaymentActivity.this, PaymentHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("STUDENT_ID", ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        // Passes the adapter's current dues and its net payable amount, as a string, to the
        // other-amount screen, tagged with REF_PAGE "ADVANCE".
        btnOtherAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * getting applicable fee-details
                 */
                ArrayList<HashMap<String, String>> dues = RvAdapterFeeDetailsAdvancePayment.mDataList;

                Intent intent = new Intent(AdvancePaymentActivity.this, FeeOtherAmountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_STUDENT", SelectedStudent);
                intent.putExtra("SELECTED_DUE", dues);
                intent.putExtra("REF_PAGE", "ADVANCE");
                intent.putExtra("AMOUNT", String.valueOf(RvAdapterFeeDetailsAdvancePayment.netPayableAmount));
                startActivity(intent);
            }
        });

        // Loads a banner ad through the app's ad helper; the argument 1 is passed through
        // unchanged.
        new AdsUtils().LoadBannerAds(this, 1);

    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_advance_payment);
        tvEnrollmentNo = findViewById(R.id.tv_enrollment_no_advance_payment);
        ivProfile = findViewById(R.id.iv_profile_pic_advance_payment);
        tvStudentName = findViewById(R.id.tv_student_name_advance_payment);
        tvFatherName = findViewById(R.id.tv_father_name_advance_payment);
        tvBoard = findViewById(R.id.tv_board_advance_payment);
        tvMedium = findViewById(R.id.tv_medium_advance_payment);
        tvClassName = findViewById(R.id.tv_class_section_advance_payment);
        tvRollNo = findViewById(R.id.tv_rollno_advance_payment);
        rvAdvanceFee = findViewById(R.id.rv_advance_fee_advance_payment);
        tvNetPayableAmount = findViewById(R.id.tv_net_payable_amount_advance_payment);
        btnCollectNow = findViewById(R.id.btn_collect_now_advance_payment);
        btnCheckPaymentHistory = findViewById(R.id.btn_check_payment_history_advance_payment);
        btnFeeCard = findViewById(R.id.btn_fee_card_advance_payment);
        btnPaymentHistory = findViewById(R.id.btn_payment_history_advance_payment);
        btnOtherAmount = findViewById(R.id.btn_other_amount_advance_payment);
        llCollectNow = findViewById(R.id.ll_collect_now_advance_payment);
        llNoDues = findViewById(R.id.ll_nodues_advance_payment);
    }

    /**
     * When online, starts the submission task. Otherwise it shows an indefinite snackbar whose
     * RETRY action calls this method again. Any earlier snackbar is dismissed first so only one is
     * on screen.
     */
    private void submitFeeDetails() {

        if (connectionDetector.isConnectingToInternet()) {
            feeSubmissionTaskLoader fstl = new feeSubmissionTaskLoader();
            fstl.execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Snackbar Action
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeeDetails();
                }
            });

            // Changing message text color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // Shakes the snackbar view just before it is shown to draw attention to the error.
            shakeAnimation(sbView);
            // Showing snackbar
            snackbar.show();
        }
    }

    /**
     * Fills the header from the student map. The class value is a JSON array string, and only its
     * first entry is used. That entry must exist, since index 0 is read unconditionally.
     */
    private void showStudentDetails(HashMap<String, String> studentInfo) {

        tvEnrollmentNo.setText(studentInfo.get(ApiFindStudent.KEY_student_enrollment_no));
        tvStudentName.setText(studentInfo.get(ApiFindStudent.KEY_stu_name));

        // Gender must be present. For example, "male" gives "S/O: <father>", "Female" gives "D/O:
        // <father>", and any other value shows the father's name with no prefix.
        if (studentInfo.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_MALE)) {
            tvFatherName.setText("S/O: " + studentInfo.get(ApiFindStudent.KEY_father_name));
        } else if (studentInfo.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_FEMALE)) {
            tvFatherName.setText("D/O: " + studentInfo.get(ApiFindStudent.KEY_father_name));
        } else {
            tvFatherName.setText(studentInfo.get(ApiFindStudent.KEY_father_name));
        }

        String str_info = studentInfo.get(ApiFindStudent.KEY_class);
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        // If parsing throws, arrayList remains the empty list created above.
        try {
            arrayList = functions.getArrayFromString(str_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvMedium.setText("Medium :" + arrayList.get(0).get(ApiFindStudent.KEY_medium_name));
        tvBoard.setText("Board :" + arrayList.get(0).get(ApiFindStudent.KEY_board_name));
        tvRollNo.setText(arrayList.get(0).get(ApiFindStudent.KEY_student_roll_no));
        // A missing section arrives as the literal string "null". Class 5 with section A shows
        // "5:A"; with no section it shows "Class:5".
        if (!"null".equals(arrayList.get(0).get(ApiFindStudent.KEY_section_name)))
            tvClassName.setText(arrayList.get(0).get(ApiFindStudent.KEY_class_name) + ":" + arrayList.get(0).get(ApiFindStudent.KEY_section_name));
        else
            tvClassName.setText("Class:" + arrayList.get(0).get(ApiFindStudent.KEY_class_name));


        String imgUrl;
        imgUrl = studentInfo.get(ApiFindStudent.KEY_student_img_path);
        Log.d("img url>>>>>>>>>>>>", imgUrl);
        // Picasso loads the photo scaled to 140x140, showing the placeholder drawable while it
        // loads; both callbacks do nothing.
        Picasso.with(getApplicationContext()).load(imgUrl).resize(140, 140).placeholder(R.drawable.attendence).into(ivProfile, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }
        });

        /**
         * Get Fee Card
         */
        getFeeCard();
    }

    /**
     * Same online check and retry snackbar as submitFeeDetails, but it starts the fee-card task
     * and RETRY calls this method again.
     */
    private void getFeeCard() {

        if (connectionDetector.isConnectingToInternet()) {
            feecardTaskLoader ftl = new feecardTaskLoader();
            ftl.execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Snackbar Action
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFeeCard();
                }
            });

            // Changing message text color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            // Showing snackbar
            snackbar.show();
        }
    }

    /**
     * Animates translationX through the listed keyframes, spread evenly over mDuration (700 ms).
     * The list alternates between ±25 px and values near zero and ends at 0f, so the view jolts
     * sideways and returns to its place.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(
                view, "translationX",
                0f, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1f, 0f);
        translationX.setDuration(mDuration);
        translationX.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the activity and returns true, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            this.finish();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the static adapter and TextView only if they belong to this activity. Views from
        // a destroyed activity are then not kept alive, while references set by a newer instance
        // are left in place.
        if (rvAdapterFeeDetailsAdvancePayment != null && rvAdvanceFee.getAdapter() == rvAdapterFeeDetailsAdvancePayment)
            rvAdapterFeeDetailsAdvancePayment = null;
        if (tvNetPayableAmount != null && tvNetPayableAmount == findViewById(R.id.tv_net_payable_amount_advance_payment))
            tvNetPayableAmount = null;
        super.onDestroy();
    }

    /**
     * Swaps between the dues list with its Collect Now bar and the no-dues panel. An empty result,
     * including an empty fee card, shows only the no-dues panel.
     */
    private void getFeeDetails(ArrayList<HashMap<String, String>> feeCard) {

        ArrayList<HashMap<String, String>> dues = new ArrayList<>();

        // getDueFee returns the same list it is given, after editing it, so dues and feeCard are
        // one object.
        dues = getDueFee(feeCard);
        if (!dues.isEmpty()) {
            rvAdapterFeeDetailsAdvancePayment = new RvAdapterFeeDetailsAdvancePayment(AdvancePaymentActivity.this, dues);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            rvAdvanceFee.setLayoutManager(layoutManager);
            rvAdvanceFee.setItemAnimator(new DefaultItemAnimator());
            rvAdvanceFee.setNestedScrollingEnabled(false);
            rvAdvanceFee.setAdapter(rvAdapterFeeDetailsAdvancePayment);
            rvAdvanceFee.setVisibility(View.VISIBLE);
            llCollectNow.setVisibility(View.VISIBLE);
            llNoDues.setVisibility(View.GONE);
        } else {
            llNoDues.setVisibility(View.VISIBLE);
            rvAdvanceFee.setVisibility(View.GONE);
            llCollectNow.setVisibility(View.GONE);
        }

    }

    /**
     * Walks the fee rows backwards so that removing a row never shifts rows not yet visited. Each
     * row's applicable-fee JSON is parsed, and entries whose status is neither Due nor Not Paid
     * are dropped. For example, [Paid, Due] is written back as JSON holding only the Due entry,
     * [Paid] removes the row, and [Due, Not Paid] leaves the row untouched.
     */
    private ArrayList<HashMap<String, String>> getDueFee(ArrayList<HashMap<String, String>> feeDetails) {

        ArrayList<HashMap<String, String>> applicable_Fee = new ArrayList<>();
        ArrayList<HashMap<String, String>> due_Fee_Details = new ArrayList<>();
        boolean isRemoved = false;

        for (int i = feeDetails.size() - 1; i >= 0; i--) {

            isRemoved = false;
            // The list cleared here is the previous row's list, which has already been written
            // back as JSON. If this row fails to parse, the list stays empty, nothing is removed
            // and the row is kept unchanged.
            applicable_Fee.clear();
            String feeData = feeDetails.get(i).get(ApiSearchStudentDetails.KEY_applicable_fee);
            try {
                applicable_Fee = functions.getArrayFromString(feeData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            due_Fee_Details.clear();
            // Here we removes Paid Fee
            for (int j = applicable_Fee.size() - 1; j >= 0; j--) {

                //Removing PAID
                if (!applicable_Fee.get(j).get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_DUE)
                        && !applicable_Fee.get(j).get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_NOT_PAID)) {
                    applicable_Fee.remove(j);

                    isRemoved = true;
                }
            }

            // update in fee card
            if (isRemoved) {
                // A row whose entries were all removed is deleted outright, rather than kept with
                // an empty fee array.
                if (applicable_Fee.size() != 0) {
                    Gson gson = new Gson();
                    String gson_apl_fee_details = gson.toJson(applicable_Fee);
                    feeDetails.get(i).put(ApiSearchStudentDetails.KEY_applicable_fee, gson_apl_fee_details);
                } else {
                    feeDetails.remove(i);
                }
            }

        }
        return feeDetails;
    }

    /**
     * Builds a fresh sheet each time it is called. It shows the currency string followed by the
     * adapter's static net payable amount. Done dismisses the sheet before starting submission,
     * and Close only dismisses it.
     */
    private void BottomSheetDialogAlert() {

        dialog = new BottomSheetDialog((AdvancePaymentActivity.this));

        View row = View.inflate(getApplicationContext(), R.layout.bottomsheet_fee_collection_confirmation, null);

        Button btnDone = row.findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        Button btnClose = row.findViewById(R.id.btn_close_bottom_sheet_fee_collection_confirmation);
        TextView tvAmount = row.findViewById(R.id.tv_payable_amount_bottom_sheet_fee_collection_confirmation);

        tvAmount.setText(getResources().getString(R.string.Rs) + RvAdapterFeeDetailsAdvancePayment.netPayableAmount);

        dialog.setContentView(row);
        dialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitFeeDetails();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Async Task for submitting fee Details
     */
    private class feeSubmissionTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Stays null if the API call throws a JSONException, and that null is still forwarded to
         * the status screen.
         */
        Boolean submit_status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives the loader a transparent window background and makes it non-cancelable, so it
            // stays up until onPostExecute.
            customProgressLoader.getWindow().

                    setBackgroundDrawable(new

                            ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();

            customProgressLoader.setCancelable(false);

            /**
             * getting session details
             */
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                // The session id comes from the app-wide dashboard cache. If the cache is empty,
                // the JSON stored by SessionManager is parsed and becomes the new cache, and its
                // first entry is used.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            //getting class details
            String allClass_details = SelectedStudent.get(ApiFindStudent.KEY_class);
            // Class and section ids come from the first entry of the student's class JSON, as in
            // showStudentDetails.
            ArrayList<HashMap<String, String>> allClass = new ArrayList<>();
            try {
                allClass = functions.getArrayFromString(allClass_details);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CLASS_ID = allClass.get(0).get(ApiSearchStudentDetails.KEY_class_id);
            SECTION_ID = allClass.get(0).get(ApiSearchStudentDetails.KEY_section_id);

            // STAFF_ID is only set for a staff login; otherwise it keeps its previous value, null
            // on the first run.
            if (sessionManager.isStaffLoggedIn()) {

                HashMap<String, String> userData = new HashMap<String, String>();
                userData = sessionManager.getStaffDetails();
                STAFF_ID = userData.get(SessionManager.KEY_staff_id);
            }

            // The fee details and amount are read from the adapter's static state here, on the UI
            // thread, before the background call uses them.
            Gson gson = new Gson();
            STR_FEE_DETAILS = gson.toJson(RvAdapterFeeDetailsAdvancePayment.mDataList);

            AMOUNT = String.valueOf(RvAdapterFeeDetailsAdvancePayment.netPayableAmount);
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiSubmitFee apiSubmitFee = new ApiSubmitFee(AdvancePaymentActivity.this);
            try {
                // The network submission runs off the UI thread with the values prepared in
                // onPreExecute.
                submit_status = apiSubmitFee.submitFeeDetails(ENROLLMENT_NO, CLASS_ID, SECTION_ID, SESSION_ID, STAFF_ID
                        , STR_FEE_DETAILS, REMARK, AMOUNT, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();
            // The static net payable amount is reset to 0 whatever the outcome, before the status
            // screen opens with the result and student details.
            RvAdapterFeeDetailsAdvancePayment.netPayableAmount = 0;

            Intent intent = new Intent(AdvancePaymentActivity.this, PaymentStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PAYMEMT_STATUS", submit_status);
            intent.putExtra("STUDENT_ID", ENROLLMENT_NO);
            intent.putExtra("SELECTED_STUDENT",SelectedStudent);
            startActivity(intent);
        }
    }

    /**
     * Async Task for  fee card
     */
    private class feecardTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Loads the student's fee card for the current session. It shares the loader setup and
         * session lookup with the submission task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().

                    setBackgroundDrawable(new

                            ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();

            customProgressLoader.setCancelable(false);

            /**
             * getting session details
             */
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetStudentFeeCard apiGetStudentFeeCard = new ApiGetStudentFeeCard(AdvancePaymentActivity.this);
            try {
                // On a JSONException, mFeeCard keeps its previous contents.
                mFeeCard = apiGetStudentFeeCard.getFeeCard(ENROLLMENT_NO, SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();
            if (mFeeCard != null && !mFeeCard.isEmpty()) {

            }
            // Runs whether or not rows came back, so an empty fee card leads to the no-dues panel.
            getFeeDetails(mFeeCard);
        }
    }
}
