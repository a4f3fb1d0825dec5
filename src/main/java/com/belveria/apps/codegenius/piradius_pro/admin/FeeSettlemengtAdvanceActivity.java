/*
 * Screen for settling a student's unpaid fees. When onCreate receives a student, searchStudent
 * runs studentSearchTaskLoader, which fills mSingleStudent with that student's fee record.
 * showStudentDetails then fills the profile card, and getFeeDetails uses getDueFee to reduce the
 * fee list to unpaid items shown through RvAdapterFeeSettlement. The settle button opens a
 * confirmation sheet whose Done button runs feeSettlementTaskLoader: an admin login settles at
 * once and any other login sends a settlement request, built from the adapter's checked rows and
 * net amount. The IDs, the adapter and the amount view are static fields, and most buttons read
 * mSingleStudent.get(0), so a search must succeed before those paths run.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.RvAdapterFeeSettlement;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Config;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AdvancePaymentActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeCardActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.NewRegistrationActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.PaymentHistoryActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.SelectSingleRecipientActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiSettleFee;

import webservice_cms.ApiAddFeeSettlementRequest;
import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetStudentFeeDetails;
import webservice_cms.ApiSearchStudentDetails;

public class FeeSettlemengtAdvanceActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of the snackbar shake animation, copied into mDuration.
     */
    private static final int DURATION = 700;

    /**
     * Static identifiers shared by every instance. The search task, showStudentDetails and the
     * settlement task write them, and the settlement request is built from them.
     */
    public static String CLASS_ID;
    public static String ENROLLMENT_NO;
    public static String AADHAR_NO;
    public static String SESSION_ID;
    public static String SECTION_ID;

    /**
     * Instance copy of DURATION passed to ObjectAnimator.setDuration in shakeAnimation.
     */
    protected long mDuration = DURATION;

    //Session Manager Class
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    Functions functions;
    RecyclerView rvDueFee;

    ProgressDialog progressDialog;
    LinearLayout llRecipient,llNoDues,llCollectNow;
    RelativeLayout rlParent;

    /**
     * Matched case-insensitively against the student's gender to choose the S/O or D/O prefix
     * before the father's name.
     */
    String TAG_MALE = "Male",TAG_FEMALE = "Female";
    TextView tvEnrollmentNo,tvStudentName,tvFatherName,tvBoard,tvMedium,tvRollNo,tvClassName,tvSelectManually;
    EditText edtStudentAadhar, edtStudentEnrollment;
    ImageView ivProfile;

    Snackbar snackbar;
    /**
     * Result of the last student search. Index 0 is the student that every button, the settlement
     * task and the back navigation read.
     */
    ArrayList<HashMap<String,String>> mSingleStudent = new ArrayList<>();
    /**
     * Static so code outside this activity can reach the current adapter. onDestroy clears it only
     * while it still belongs to this instance.
     */
    public static RvAdapterFeeSettlement rvAdapterFeeDetails;
    /**
     * Static handle to the net payable amount view. onDestroy releases it only when it is still
     * this activity's view.
     */
    public static TextView tvNetPayableAmount;
    Button btnSettleNow,btnMakeAdvancePayment,btnCheckPaymentHistory,btnPaymentHistory,btnFeeCard,btnAdvancePayment;
    /**
     * STAFF_ID stays empty when no staff is logged in, and that empty value is then sent. REMARK
     * is the fixed note sent with every settlement. REF_PAGE decides where back navigation goes.
     */
    String SCHOOL_CODE,STR_FEE_DETAILS,AMOUNT,STAFF_ID = "",REMARK = "Fee payment",REF_PAGE;
    BottomSheetDialog dialog;
    /**
     * Payment statuses that count as outstanding in getDueFee. Any other status removes the item
     * from the list.
     */
    String TAG_DUE = "Due",TAG_NOT_PAID = "Not Paid";
    /**
     * When REF_PAGE equals this value, up and back return to FeeActivity instead of simply
     * finishing.
     */
    String TAG_FEE_COLLECTION = "FEE_COLLECTION";
    TextView tv_new_registration_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_settlement_advance);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        progressDialog = new ProgressDialog(FeeSettlemengtAdvanceActivity.this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        FindView();
        // Raises the enrollment number view 20 pixels along Z so it draws above overlapping
        // siblings.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 20);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        HashMap<String, String> staffDetails = sessionManager.getStaffDetails();
        String staffType = staffDetails.get(SessionManager.KEY_login_type);
        // Only admin logins settle directly; every other login type only sends a request.
        // doInBackground makes the same choice, so the button label matches the API that is
        // called.
        if (staffType.equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)){
            btnSettleNow.setText("Settle Now");
        }else {
            btnSettleNow.setText("Send Settlement Request To Admin");
        }

        Intent intent = getIntent();
        // A search starts automatically only when the caller passes a selected student map or an
        // enrollment number. Otherwise the card stays as laid out until a student is chosen.
        if (intent.hasExtra("SELECTED_STUDENT") || intent.hasExtra("ENROLLMENT_NO")) {
            searchStudent(intent);
        }

        if (intent.hasExtra("REF_PAGE")){
            REF_PAGE = intent.getStringExtra("REF_PAGE");
        }

        tvSelectManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FeeSettlemengtAdvanceActivity.this,SelectSingleRecipientActivity.class);
                // CLEAR_TOP with NEW_TASK is used for every onward screen here. The picker gets
                // REF_PAGE SETTLEMENT so it can tell which screen asked for a student.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("REF_PAGE","SETTLEMENT");
                startActivity(i);
            }
        });

        btnSettleNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialogAlert();
            }
        });

        btnCheckPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the first loaded student, so this button relies on a search having filled
                // mSingleStudent. The enrollment number travels under the STUDENT_ID extra.
                HashMap<String, String> selectedStudent = mSingleStudent.get(0);
                String enrollmentNo = selectedStudent.get(ApiGetStudentFeeDetails.KEY_student_enrollment_no);
                Intent intent1 = new Intent(FeeSettlemengtAdvanceActivity.this, PaymentHistoryActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("STUDENT_ID", enrollmentNo);
                startActivity(intent1);
            }
        });

        btnMakeAdvancePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FeeSettlemengtAdvanceActivity.this,AdvancePaymentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Hands the whole student map to the advance payment screen, which receives the
                // same SELECTED_STUDENT extra this screen accepts.
                i.putExtra("SELECTED_STUDENT",mSingleStudent.get(0));
                startActivity(i);
            }
        });

        btnAdvancePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FeeSettlemengtAdvanceActivity.this,AdvancePaymentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("SELECTED_STUDENT",mSingleStudent.get(0));
                startActivity(i);
            }
        });

        btnFeeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FeeSettlemengtAdvanceActivity.this,FeeCardActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("SELECTED_STUDENT",mSingleStudent.get(0));
                startActivity(i);
            }
        });

        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> selectedStudent = mSingleStudent.get(0);
                String enrollmentNo = selectedStudent.get(ApiGetStudentFeeDetails.KEY_student_enrollment_no);
                Intent intent = new Intent(FeeSettlemengtAdvanceActivity.this, PaymentHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("STUDENT_ID", enrollmentNo);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh bottom sheet on each press and keeps it in the dialog field, so that a
     * successful settlement can dismiss it later.
     */
    private void BottomSheetDialogAlert() {

        dialog = new BottomSheetDialog(FeeSettlemengtAdvanceActivity.this);
        final View view = View.inflate(getApplicationContext(), R.layout.bottomsheet_fee_settlement_confirmation, null);

        Button done = (Button) view.findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        Button close = (Button) view.findViewById(R.id.btn_close_bottom_sheet_fee_collection_confirmation);
        TextView tvPayableamount = (TextView) view.findViewById(R.id.tv_payable_amount_bottom_sheet_fee_collection_confirmation);
        // The amount shown is the static net settlement amount kept by the adapter, prefixed with
        // the currency string resource. The same value becomes AMOUNT in the settlement request.
        tvPayableamount.setText(getResources().getString(R.string.Rs)+ RvAdapterFeeSettlement.netSettlemount);

        dialog.setContentView(view);
        dialog.show();
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done does not close the sheet itself. It stays open until onPostExecute
                // dismisses it on success, so after a failure the user can press Done again.
                SettleFee();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the settlement only when connected. Offline, it shows an indefinite snackbar whose
     * RETRY action calls this method again, which repeats the connectivity check.
     */
    private void SettleFee() {

        if (connectionDetector.isConnectingToInternet()) {
            new feeSettlementTaskLoader().execute();
        } else {
            // Dismisses any snackbar already showing, so at most one connection warning is
            // visible.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettleFee();
                }
            });
            // Restyles the snackbar with white text on the app's shade colour and shakes it before
            // showing, as searchStudent and showAlertMsg also do.
            View view = snackbar.getView();
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    /**
     * Binds every view this activity uses. It must run before any listener is set or any view is
     * touched in onCreate.
     */
    private void FindView() {

        edtStudentAadhar = (EditText) findViewById(R.id.edt_student_adhar_no_feeactivity);
        edtStudentEnrollment = (EditText) findViewById(R.id.edt_student_enroll_no_feeactivity);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_feeactivity);

        tvEnrollmentNo = (TextView) findViewById(R.id.tv_enrollment_no_feeactivity);
        ivProfile = (ImageView) findViewById(R.id.iv_profile_pic_feeactivity);
        tvStudentName = (TextView) findViewById(R.id.tv_student_name_feeactivity);
        tvFatherName = (TextView) findViewById(R.id.tv_father_name_feeactivity);
        tvBoard = (TextView) findViewById(R.id.tv_board_feeactivity);
        tvMedium = (TextView) findViewById(R.id.tv_medium_feeactivity);
        tvClassName = (TextView) findViewById(R.id.tv_class_section_feeactivity);
        tvRollNo = (TextView) findViewById(R.id.tv_rollno_feeactivity);

        llRecipient = (LinearLayout) findViewById(R.id.ll_recipient_feeactivity);
        tvSelectManually = (TextView) findViewById(R.id.tv_select_student_manually_feeactivity);
        rvDueFee = (RecyclerView) findViewById(R.id.rv_due_fee_feeactivity);
        tvNetPayableAmount = (TextView) findViewById(R.id.tv_net_payable_amount_feeactivity);
        btnSettleNow = (Button) findViewById(R.id.btn_settle_now_feeactivity);
        btnMakeAdvancePayment = (Button) findViewById(R.id.btn_make_advance_payment_feeactivity);
        btnCheckPaymentHistory = (Button) findViewById(R.id.btn_check_payment_history_feeactivity);
        btnFeeCard = (Button) findViewById(R.id.btn_feecard_feeactivity);
        btnPaymentHistory = (Button) findViewById(R.id.btn_payment_history_feeactivity);
        btnAdvancePayment = (Button) findViewById(R.id.btn_advance_payment_feeactivity);
        llCollectNow = (LinearLayout) findViewById(R.id.ll_collect_now_feeactivity);
        llNoDues = (LinearLayout) findViewById(R.id.ll_nodues_feeactivity);
    }

    /*
     *background task
     * */
    private class feeSettlementTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Boxed flag filled in doInBackground. It stays null when the API call throws, and
         * onPostExecute treats null as failure.
         */
        Boolean submit_status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog cannot be cancelled, which blocks the screen until onPostExecute
            // dismisses it.
            progressDialog.setMessage("processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            //fetching current session
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            else {

                String sCurrentSession = sessionManager.getCurrentSession();

                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sCurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            //fetching class id and section id
            String classJson = mSingleStudent.get(0).get(ApiFindStudent.KEY_class);
            ArrayList<HashMap<String,String>> classArray = new ArrayList<>();

            try {
                classArray = functions.getArrayFromString(classJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            CLASS_ID = classArray.get(0).get(ApiSearchStudentDetails.KEY_class_id);
            SECTION_ID = classArray.get(0).get(ApiSearchStudentDetails.KEY_section_id);

            // STAFF_ID is overwritten only for a logged-in staff member. Otherwise it keeps its
            // current value, which starts empty.
            boolean isStaffLoggedIn = sessionManager.isStaffLoggedIn();
            if (isStaffLoggedIn) {
                HashMap<String, String> staffDetails = new HashMap<>();
                staffDetails = sessionManager.getStaffDetails();

                STAFF_ID = staffDetails.get(SessionManager.KEY_staff_id);
            }

            //create a json array for fee details
            ArrayList<HashMap<String, String>> mFeeDetails = new ArrayList<>();
            for (int i = 0; i < RvAdapterFeeSettlement.mDataList.size(); i++) {
                // Boolean.valueOf returns true only for the text "true" in any letter case. A row
                // whose isChecked is "TRUE" is included, while "false", "yes" or a missing key are
                // skipped.
                boolean mIsChecked = Boolean.valueOf(RvAdapterFeeSettlement.mDataList.get(i).get("isChecked"));
                if (mIsChecked) {
                    // Reads the adapter's static data list, so only rows ticked in the list
                    // currently shown take part. Each checked row is added as its full map.
                    mFeeDetails.add(RvAdapterFeeSettlement.mDataList.get(i));
                }
            }

            Gson gson = new Gson();
            // The checked rows become a JSON array of objects. This string and AMOUNT are computed
            // on the UI thread before doInBackground reads them.
            STR_FEE_DETAILS = gson.toJson(mFeeDetails);
            AMOUNT = String.valueOf(RvAdapterFeeSettlement.netSettlemount);
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            // Login type is read again here so that the API choice matches the button label set in
            // onCreate.
            HashMap<String, String> staffDetails = sessionManager.getStaffDetails();
            String staffType = staffDetails.get(SessionManager.KEY_login_type);

            if (staffType.equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)) {
                ApiSettleFee apiSettleFee = new ApiSettleFee(FeeSettlemengtAdvanceActivity.this);
                try {
                    // Both branches send the same nine values. Only the endpoint class differs: a
                    // direct settlement or a request for an admin to approve.
                    submit_status = apiSettleFee.settleFee(ENROLLMENT_NO, CLASS_ID, SECTION_ID, SESSION_ID, STAFF_ID, STR_FEE_DETAILS,
                            REMARK, AMOUNT, SCHOOL_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ApiAddFeeSettlementRequest apiSettleFee = new ApiAddFeeSettlementRequest(FeeSettlemengtAdvanceActivity.this);
                try {
                    submit_status = apiSettleFee.addFeeSettlementRequest(ENROLLMENT_NO, CLASS_ID, SECTION_ID, SESSION_ID, STAFF_ID, STR_FEE_DETAILS,
                            REMARK, AMOUNT, SCHOOL_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The real result travels through submit_status, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            // Boolean.TRUE.equals stays false for a null status, so an exception in either API
            // call falls through to the failure toast.
            if (Boolean.TRUE.equals(submit_status)) {
                Toast.makeText(FeeSettlemengtAdvanceActivity.this, "Submitted Successfully", Toast.LENGTH_LONG).show();
                // Resets the adapter's static total, so a fresh list does not start with the
                // settled amount.
                RvAdapterFeeSettlement.netSettlemount = 0;
                if (dialog != null)
                    dialog.dismiss();
                // Relaunches this screen with the same student, so the new screen searches again
                // and lists only what is still due.
                Intent intent = new Intent(FeeSettlemengtAdvanceActivity.this, FeeSettlemengtAdvanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                startActivity(intent);
            } else {
                Toast.makeText(FeeSettlemengtAdvanceActivity.this, "Something wrong !!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
    * background task
    * */
    private class studentSearchTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Carries the intent that triggered the search, so that onPreExecute can read its extras
         * on the UI thread.
         */
        Intent intent;

        public studentSearchTaskLoader(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Searching for student...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            //fetching enrollment number and aadhar number
            if (intent.hasExtra("SELECTED_STUDENT")) {
                // A selected student map takes its enrollment number from the map. It does not
                // read the text fields.
                HashMap<String, String> mSelectedStudent = (HashMap<String, String>) intent.getSerializableExtra("SELECTED_STUDENT");
                ENROLLMENT_NO = mSelectedStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);
            } else {
                // Without a selected student, the typed enrollment and Aadhaar numbers are used.
                // AADHAR_NO is assigned only here, so on the other paths it keeps its earlier
                // static value.
                ENROLLMENT_NO = edtStudentEnrollment.getText().toString();
                AADHAR_NO = edtStudentAadhar.getText().toString();
            }

            // An explicit ENROLLMENT_NO extra wins over both earlier sources, because it is
            // applied last.
            if (intent.hasExtra("ENROLLMENT_NO")) {
                ENROLLMENT_NO = intent.getStringExtra("ENROLLMENT_NO");
            }

            //fetching current session
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String sCurrentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sCurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetStudentFeeDetails apiGetFeeDetails = new ApiGetStudentFeeDetails(FeeSettlemengtAdvanceActivity.this);
            // Clears the list and then replaces it with the API result. If parsing throws, the
            // list stays empty and onPostExecute hides the recipient card.
            mSingleStudent.clear();
            try {
                mSingleStudent = apiGetFeeDetails.getStudentFeeDetails(ENROLLMENT_NO, AADHAR_NO, SESSION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
            // The null check covers the API returning no list. An empty or missing result hides
            // the card instead of calling showStudentDetails, which needs element 0.
            if (mSingleStudent != null && !mSingleStudent.isEmpty() ) {
                Log.d("single stu>>>>>>>>", mSingleStudent + "");
                showStudentDetails();
            } else {
                llRecipient.setVisibility(View.GONE);
            }
        }
    }

    private void searchStudent(final Intent intent) {
        if (connectionDetector.isConnectingToInternet()) {
            new studentSearchTaskLoader(intent).execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchStudent(intent);
                }
            });
            View view = snackbar.getView();
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    private void showAlertMsg(String msg) {

        if (snackbar != null)
            snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);

        View view = snackbar.getView();
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        shakeAnimation(view);
        snackbar.show();
    }

    private void shakeAnimation(View view) {
        // Moves the view sideways through the listed translationX values over mDuration, starting
        // and ending at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1.0f, 0);
        objectAnimator.setDuration(mDuration);
        objectAnimator.start();
    }

    private void showStudentDetails() {

        HashMap<String, String> student = mSingleStudent.get(0);

        String enrollmentNo = student.get(ApiFindStudent.KEY_student_enrollment_no);
        tvEnrollmentNo.setText(enrollmentNo);

        String studentName = student.get(ApiFindStudent.KEY_stu_name);
        tvStudentName.setText(studentName);

        // Gender decides the prefix: Male gives "S/O: name", Female gives "D/O: name", and any
        // other value shows the bare father's name.
        if (student.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_MALE)) {
            String fatherName = student.get(ApiFindStudent.KEY_father_name);
            tvFatherName.setText("S/O: " + fatherName);
        } else if (student.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_FEMALE)) {
            String fatherName = student.get(ApiFindStudent.KEY_father_name);
            tvFatherName.setText("D/O: " + fatherName);
        } else {
            String fatherName = student.get(ApiFindStudent.KEY_father_name);
            tvFatherName.setText(fatherName);
        }

        String classjson = student.get(ApiFindStudent.KEY_class);

        ArrayList<HashMap<String, String>> mClassDetails = new ArrayList<>();

        try {
            mClassDetails = functions.getArrayFromString(classjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Overwrites the static class and section IDs with this student's first class entry.
        CLASS_ID = mClassDetails.get(0).get(ApiSearchStudentDetails.KEY_class_id);
        SECTION_ID = mClassDetails.get(0).get(ApiSearchStudentDetails.KEY_section_id);

        String mediumName = mClassDetails.get(0).get(ApiFindStudent.KEY_medium_name);
        tvMedium.setText("Medium :" + mediumName);

        String boardName = mClassDetails.get(0).get(ApiFindStudent.KEY_board_name);
        tvBoard.setText("Board :" + boardName);

        String rollno = mClassDetails.get(0).get(ApiFindStudent.KEY_student_roll_no);
        tvRollNo.setText(rollno);

        // A missing section arrives as the text "null". Class "5" with section "A" shows "5:A",
        // while section "null" shows "Class:5".
        if (!"null".equals(mClassDetails.get(0).get(ApiFindStudent.KEY_section_name))){
            tvClassName.setText(mClassDetails.get(0).get(ApiFindStudent.KEY_class_name)+":" + mClassDetails.get(0).get(ApiFindStudent.KEY_section_name));
        }else {
            tvClassName.setText("Class:" + mClassDetails.get(0).get(ApiFindStudent.KEY_class_name));
        }

        String imagePath = student.get(ApiFindStudent.KEY_student_img_path);
        // Loads the photo at 140 by 140 with a placeholder drawable. Both callbacks are empty, so
        // a failed load leaves the placeholder in place.
        Picasso.with(getApplicationContext()).load(imagePath).resize(140, 140).placeholder(R.drawable.attendence).into(ivProfile, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        llRecipient.setVisibility(View.VISIBLE);
        // Fee details are loaded only after the card is filled and made visible, and they come
        // from the same record.
        getFeeDetails();
    }

    private void getFeeDetails() {

        ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
        ArrayList<HashMap<String, String>> mapArrayList = new ArrayList<>();
        // The fee details field is another JSON array. Each element holds a nested applicable fee
        // array that getDueFee filters.
        String json = mSingleStudent.get(0).get(ApiSearchStudentDetails.KEY_fee_details);

        try {
            mDataList = functions.getArrayFromString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mapArrayList = getDueFee(mDataList);
        // With at least one unpaid group, a new adapter is created and the collect section is
        // shown. Otherwise only the no dues panel is visible.
        if (!mapArrayList.isEmpty()) {

            rvAdapterFeeDetails = new RvAdapterFeeSettlement(FeeSettlemengtAdvanceActivity.this, mapArrayList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            rvDueFee.setLayoutManager(layoutManager);
            rvDueFee.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is turned off so the list scrolls together with its parent instead
            // of on its own.
            rvDueFee.setNestedScrollingEnabled(false);
            rvDueFee.setAdapter(rvAdapterFeeDetails);
            rvDueFee.setVisibility(View.VISIBLE);
            llCollectNow.setVisibility(View.VISIBLE);
            llNoDues.setVisibility(View.GONE);

        } else {
            llNoDues.setVisibility(View.VISIBLE);
            rvDueFee.setVisibility(View.GONE);
            llCollectNow.setVisibility(View.GONE);

        }

    }

    /**
     * Filters the list in place and returns the same list. Each group keeps only its Due or Not
     * Paid items, and a group is dropped once all its items were removed.
     */
    private ArrayList<HashMap<String, String>> getDueFee(ArrayList<HashMap<String, String>> mapArrayList) {

        ArrayList<HashMap<String, String>> mapArrayList1 = new ArrayList<>();
        ArrayList<HashMap<String, String>> mapArrayList2 = new ArrayList<>();

        boolean isRemove = false;
        // Both loops run from the last index down, so removing an element never shifts an index
        // still to be visited.
        for (int i = mapArrayList.size() - 1; i >= 0; i--) {
            mapArrayList1.clear();
            String applicablefeejson = mapArrayList.get(i).get(ApiSearchStudentDetails.KEY_applicable_fee);

            try {
                mapArrayList1 = functions.getArrayFromString(applicablefeejson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mapArrayList2.clear();
            isRemove = false;
            for (int j = mapArrayList1.size() - 1; j >= 0; j--) {

                // Status matching ignores case. A group with Paid, Due and Not Paid loses Paid and
                // keeps two items, while a group holding only Paid ends up empty.
                if (mapArrayList1.get(j).get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_DUE) ||
                        mapArrayList1.get(j).get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_NOT_PAID)) {
                    continue;
                } else {
                    mapArrayList1.remove(j);
                    isRemove = true;
                }
            }

            // Groups that lost nothing keep their original JSON untouched. That includes a group
            // whose applicable fee array was empty to begin with.
            if (isRemove) {

                if (mapArrayList1.size() != 0) {
                    Gson gson = new Gson();
                    // The remaining items are written back as a JSON string into the applicable
                    // fee key, so the adapter sees only unpaid items.
                    String updatedJson = gson.toJson(mapArrayList1);
                    mapArrayList.get(i).put(ApiSearchStudentDetails.KEY_applicable_fee, updatedJson);

                } else {
                    // Removing index i is safe here because the outer loop counts downward.
                    mapArrayList.remove(i);
                }
            }

        }

        return mapArrayList;
    }

    @Override
    protected void onDestroy() {
        // Releases the static adapter only if this instance's list still uses it. A newer
        // instance's adapter is left alone.
        if (rvAdapterFeeDetails != null && rvDueFee.getAdapter() == rvAdapterFeeDetails) {
            rvAdapterFeeDetails = null;
        }
        // The same check for the static amount view: it is cleared only while it is still the view
        // inside this activity, so static fields do not keep a destroyed screen's views.
        if (tvNetPayableAmount != null && tvNetPayableAmount == findViewById(R.id.tv_net_payable_amount_feeactivity)) {
            tvNetPayableAmount = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cms_main, menu);
        // The new registration item uses a custom action view, so the click handler is set on that
        // view rather than through onOptionsItemSelected.
        final MenuItem menuItem = menu.findItem(R.id.action_new_registration);

        View actionView = menuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FeeSettlemengtAdvanceActivity.this,NewRegistrationActivity.class);
                FeeSettlemengtAdvanceActivity.this.startActivity(i);
            }
        });

        tv_new_registration_count = (TextView) actionView.findViewById(R.id.tv_new_registration_count);
        // The badge shows the count held in MyApplication at the moment the menu is built.
        tv_new_registration_count.setText(String.valueOf(MyApplication.new_registration_count));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                // Opened from fee collection, up goes back to FeeActivity with the current
                // student. This reads element 0, so it relies on a loaded student. Otherwise the
                // screen simply finishes.
                if (TAG_FEE_COLLECTION.equalsIgnoreCase(REF_PAGE)){
                    Intent intent = new Intent(FeeSettlemengtAdvanceActivity.this, FeeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key mirrors the up button, so both exits go to the same place.
                if (TAG_FEE_COLLECTION.equalsIgnoreCase(REF_PAGE)){
                    Intent intent = new Intent(FeeSettlemengtAdvanceActivity.this, FeeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                    startActivity(intent);
                }else {
                    finish();
                }
                // Returning true consumes the back key, so the default back handling does not also
                // run.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
