/*
 * Lets staff collect a custom amount against a student's due fees. The typed amount is checked
 * against a cap, the due list is rebuilt for that amount, and the checked rows are submitted.
 * onCreate reads the student, due list, starting amount and REF_PAGE from the launching intent and
 * builds the list once. A TextWatcher then rebuilds the list on each edit and shows or hides the
 * collect bar. Collect opens a bottom-sheet confirmation whose confirm button starts
 * feeSubmissionTaskLoader; it gathers ids on the UI thread, posts them in the background and opens
 * PaymentStatusActivity, reading totals and checked rows from static fields of the adapter
 * classes.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterFeeDetails;
import adapter_cms.RvAdapterFeeDetailsAdvancePayment;
import adapter_cms.RvAdapterFeeDetails_OtherAmount;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiSubmitFee;

public class FeeOtherAmountActivity extends AppCompatActivity {

    Button btnCollectNow;
    RecyclerView rvDueFee;
    EditText edtOtherAmount;
    /**
     * Static, so code outside this instance can reach the current screen's total view. onDestroy
     * clears it only while it still points at this instance's view.
     */
    public static TextView tvNetPayableAmount;
    LinearLayout llCollectNow;
    RelativeLayout rlParent;

    RvAdapterFeeDetails_OtherAmount rvAdapterFeeDetails_otherAmount;
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;

    BottomSheetDialog dialog;

    /**
     * Stays an empty map when the launching intent has no SELECTED_STUDENT extra.
     */
    HashMap<String, String> mSingleStudent = new HashMap<>();
    /*******shake animation********/
    private static final int DURATION = 700;
    /**
     * Length of the snackbar shake in milliseconds, passed to the animator in shakeAnimation.
     */
    protected long mDuration = DURATION;


    String TAG_PAID = "Paid";

    /**
     * These are filled in onPreExecute on the UI thread and read by doInBackground, so the worker
     * thread never touches views or the session. STAFF_ID keeps "" unless a staff login exists,
     * and REMARK is fixed.
     */
    String SESSION_ID, ENROLLMENT_NO, CLASS_ID, SECTION_ID, STR_FEE_DETAILS,
            REMARK = "Fee payment", STAFF_ID = "", AMOUNT, AADHAR_NO, SCHOOL_CODE;

    /************* fee details model arraylist ***************/
    ArrayList<HashMap<String, String>> mDueFee = new ArrayList<>();

    /***********advance Tag****/
    String TAG_ADVANCE = "ADVANCE", TAG_FEE = "FEE"; //TAG= which the department of recycler view whether it is advance payment or by facilities

    /*********ref page- 1.fee payment by facility 2. Advance payment ******/
    String REF_PAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_other_amount);

        /*************Initialization***************************/
        connectionDetector = new ConnectionDetector(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        /****************Set Tool bar**********************/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**********findViewById****************/
        FindView();


        /******get student Details from adapter*************/
        Intent intent = getIntent();
        // Without this extra, mDueFee stays empty and getFeeDetails draws nothing.
        if (intent.hasExtra("SELECTED_STUDENT")) {
            // The casts are unchecked: the extras must hold a HashMap<String, String> and an
            // ArrayList of such maps.
            mSingleStudent = (HashMap<String, String>) intent.getSerializableExtra("SELECTED_STUDENT");
            mDueFee = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("SELECTED_DUE");
            String str_other_amount = intent.getStringExtra("AMOUNT");
            // REF_PAGE later selects which adapter's netPayableDue caps the typed amount.
            REF_PAGE = intent.getStringExtra("REF_PAGE");/* advance payment or fee */
            // The watcher is attached only after this call, so setting the text here does not fire
            // it. That is why the list is built explicitly two lines down.
            edtOtherAmount.setText(str_other_amount);
            // The AMOUNT extra must be a decimal int string, because this parse has no catch,
            // unlike the one in the watcher.
            int other_amount = Integer.parseInt(str_other_amount);
            getFeeDetails(other_amount);
        }


        // This rebuilds the adapter on every edit, so the list always reflects the current amount.
        // For example, typing "15" in two keystrokes builds the list for 1 and then for 15.
        edtOtherAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The raw text is kept for parsing. Only the emptiness test trims it, so " 50"
                // fails parseInt and hides the bar.
                String str_other_amount = edtOtherAmount.getText().toString();
                // Empty or whitespace-only input is treated as 0 and rebuilds the list. The
                // collect button is hidden.
                if (edtOtherAmount.getText().toString().trim().length() == 0) {
                    String str_zero = String.valueOf(0);
                    int int_amount = Integer.parseInt(str_zero);
                    getFeeDetails(int_amount);
                    llCollectNow.setVisibility(View.GONE);
                } else {
                    try {
                    // "ADVANCE", in any letter case, caps the amount at the advance adapter's
                    // netPayableDue. Any other REF_PAGE value uses the fee adapter's cap.
                    if(REF_PAGE.equalsIgnoreCase(TAG_ADVANCE)) {
                        // With a cap of 5000, typing 6000 shows the warning and hides the collect
                        // bar but leaves the last-built list in place. Typing 4000 rebuilds the
                        // list and shows the bar.
                        if (Integer.parseInt(str_other_amount) > RvAdapterFeeDetailsAdvancePayment.netPayableDue) {
                            String str_msg = "Amount should not be greater than net payable due: Rs " + RvAdapterFeeDetailsAdvancePayment.netPayableDue;
                            showAlertMsg(str_msg);
                            llCollectNow.setVisibility(View.GONE);
                        } else {
                            int int_other_amount = Integer.parseInt(str_other_amount);
                            getFeeDetails(int_other_amount);
                            llCollectNow.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if (Integer.parseInt(str_other_amount) > RvAdapterFeeDetails.netPayableDue) {
                            String str_msg = "Amount should not be greater than net payable due: Rs " + RvAdapterFeeDetails.netPayableDue;
                            showAlertMsg(str_msg);
                            llCollectNow.setVisibility(View.GONE);
                        } else {
                            int int_other_amount = Integer.parseInt(str_other_amount);
                            getFeeDetails(int_other_amount);
                            llCollectNow.setVisibility(View.VISIBLE);
                        }
                    }
                    } catch (NumberFormatException e) {
                        llCollectNow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnCollectNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });

    }

    //show dialog to confirm payment
    private void BottomSheetDialogAlert() {

        // A new sheet is built on each tap, and the field keeps the latest one for the button
        // handlers to dismiss.
        dialog = new BottomSheetDialog(this);
        View bottomsheet = View.inflate(getApplicationContext(), R.layout.bottomsheet_fee_collection_confirmation, null);
        Button btnConfirm = (Button) bottomsheet.findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        Button btnCancel = (Button) bottomsheet.findViewById(R.id.btn_close_bottom_sheet_fee_collection_confirmation);
        TextView tvPayableAmount = (TextView) bottomsheet.findViewById(R.id.tv_payable_amount_bottom_sheet_fee_collection_confirmation);

        // The total shown here is the same static value that onPreExecute sends as AMOUNT. What is
        // confirmed therefore matches what is posted, as long as nothing rebuilds the list in
        // between.
        tvPayableAmount.setText(getResources().getString(R.string.Rs) + RvAdapterFeeDetails_OtherAmount.netPayableAmount);

        dialog.setContentView(bottomsheet);
        dialog.show();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before submission starts, so the progress dialog is not
                // stacked over it.
                dialog.dismiss();
                submitFeeDetails();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    //show alert message
    private void showAlertMsg(String str_msg) {
        // Any earlier snackbar is dismissed first, so only one message is on screen at a time.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // The snackbar is indefinite, and its OK listener does nothing of its own; tapping the
        // action just lets Snackbar close itself.
        snackbar = Snackbar
                .make(rlParent, str_msg,
                        Snackbar.LENGTH_INDEFINITE).setAction("OK",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
        // Changing message text color
        View view = snackbar.getView();
        TextView snackbar_text = (TextView) view.findViewById(R.id.snackbar_text);
        snackbar_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(view);
        snackbar.show();
    }

    //shake animation
    private void shakeAnimation(View view) {
        // Every value is a translationX keyframe, spread evenly over mDuration. The view jitters
        // sideways by up to 25 pixels and ends back at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        objectAnimator.setDuration(mDuration).start();
    }

    //find view
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_fee_other_amount);
        rvDueFee = (RecyclerView) findViewById(R.id.rv_due_fee_feeother_amount);
        edtOtherAmount = (EditText) findViewById(R.id.edt_other_amount_feeother_amount);
        llCollectNow = (LinearLayout) findViewById(R.id.ll_collect_now_feeother_amount);
        tvNetPayableAmount = (TextView) findViewById(R.id.tv_net_payable_amount_feeother_amount);
        btnCollectNow = (Button) findViewById(R.id.btn_collect_now_feeother_amount);
    }

    //getFeeDetails
    private void getFeeDetails(int other_amount) {

        // With no dues nothing is built, and any list already shown stays as it was.
        if (!mDueFee.isEmpty() ) {
            // A new adapter is created for each amount instead of updating the old one. Its
            // constructor receives the shared mDueFee list and the amount.
            rvAdapterFeeDetails_otherAmount = new RvAdapterFeeDetails_OtherAmount(FeeOtherAmountActivity.this,mDueFee, other_amount);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvDueFee.setLayoutManager(linearLayoutManager);
            rvDueFee.setItemAnimator(new DefaultItemAnimator());
            rvDueFee.setNestedScrollingEnabled(false);
            rvDueFee.setAdapter(rvAdapterFeeDetails_otherAmount);
            rvDueFee.setVisibility(View.VISIBLE);
        }

    }

    //submit fee details
    private void submitFeeDetails() {

        // The task runs only when connected. Otherwise RETRY calls this method again, which
        // repeats the connectivity check.
        if (connectionDetector.isConnectingToInternet()) {
            feeSubmissionTaskLoader feeSubmission_task = new feeSubmissionTaskLoader();
            feeSubmission_task.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!",
                            Snackbar.LENGTH_INDEFINITE).setAction("RETRY",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitFeeDetails();
                                }
                            });

            // Changing message text color
            View view = snackbar.getView();
            TextView snackbar_text = (TextView) view.findViewById(R.id.snackbar_text);
            snackbar_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an instance being destroyed from nulling a reference that a
        // newer instance of this screen has already set.
        if (tvNetPayableAmount != null && tvNetPayableAmount == findViewById(R.id.tv_net_payable_amount_feeother_amount))
            tvNetPayableAmount = null;
        super.onDestroy();
    }

    /***********************feeSubmissionTask*****************************************/

    private class feeSubmissionTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Stays null if submitFeeDetails throws JSONException; it is still forwarded as the status
         * extra.
         */
        Boolean submit_status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            /*********get session id from session manager*****************/
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String responsecurrentsession = sessionManager.getCurrentSession();
                // The stale list is cleared before the cache is replaced with the newly parsed
                // one.
                if (MyApplication.mDashBoardCurrentSession != null) {
                    MyApplication.mDashBoardCurrentSession.clear();
                }
                try {
                    // If parsing throws, the cache keeps its cleared or null value, and the get(0)
                    // that follows has no entry to read.
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(responsecurrentsession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }


            /*************get student Details**************/
            ENROLLMENT_NO = mSingleStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);
            // The student's class field holds a JSON string. Only the first parsed entry supplies
            // the class and section ids.
            String str_class = mSingleStudent.get(ApiFindStudent.KEY_class);
            ArrayList<HashMap<String, String>> arrayList_class = new ArrayList<>();
            try {
                arrayList_class = functions.getArrayFromString(str_class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CLASS_ID = arrayList_class.get(0).get(ApiSearchStudentDetails.KEY_class_id);
            SECTION_ID = arrayList_class.get(0).get(ApiSearchStudentDetails.KEY_section_id);


            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> singleStaff = new HashMap<>();
                singleStaff = sessionManager.getStaffDetails();
                STAFF_ID = singleStaff.get(SessionManager.KEY_staff_id);
            }


           /*********get fee details************/
            ArrayList<HashMap<String, String>> list = new ArrayList<>();

            // Only rows whose "isChecked" value parses as true, in any letter case, are sent. Any
            // other value, or a missing key, leaves the row out.
            for (int i = 0; i < RvAdapterFeeDetails_OtherAmount.mDataList.size(); i++) {
                if (Boolean.valueOf(RvAdapterFeeDetails_OtherAmount.mDataList.get(i).get("isChecked"))) {
                    list.add(RvAdapterFeeDetails_OtherAmount.mDataList.get(i));
                }
            }

            Gson gson = new Gson();
            // Gson turns the list of maps into a JSON array of objects, one per checked row,
            // holding all of that row's keys.
            STR_FEE_DETAILS = gson.toJson(list);

            /*********get amount************/
            AMOUNT = String.valueOf(RvAdapterFeeDetails_OtherAmount.netPayableAmount);

            SCHOOL_CODE =sessionManager.getSchoolCode();

        }

        /**
         * This runs on a worker thread and uses only the fields prepared in onPreExecute. The
         * returned null is ignored by onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            ApiSubmitFee api_submit_fee = new ApiSubmitFee(FeeOtherAmountActivity.this);
            try {
                submit_status = api_submit_fee.submitFeeDetails(ENROLLMENT_NO,
                        CLASS_ID,
                        SECTION_ID,
                        SESSION_ID,
                        STAFF_ID,
                        STR_FEE_DETAILS,
                        REMARK,
                        AMOUNT,
                        SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The shared total is reset whatever the outcome, so it is not carried into a later
            // confirmation.
            RvAdapterFeeDetails_OtherAmount.netPayableAmount = 0;
            Intent intent = new Intent(FeeOtherAmountActivity.this, PaymentStatusActivity.class);
            // CLEAR_TOP finishes any activities above an existing PaymentStatusActivity in the
            // task instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PAYMEMT_STATUS",submit_status);
            intent.putExtra("STUDENT_ID",ENROLLMENT_NO);
            intent.putExtra("SELECTED_STUDENT",mSingleStudent);
            startActivity(intent);
        }
    }
}
