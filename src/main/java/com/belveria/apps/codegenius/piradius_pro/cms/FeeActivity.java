/*
 * Looks up one student's fees and lets staff collect due items. A student is chosen in one of
 * three ways: by a selected-student map passed in the launch intent, by an enrollment number
 * passed in the intent, or by the enrollment or Aadhaar number typed into the search panel.
 * studentSearchTaskLoader fetches the record into mSingleStudent. showStudentDetails fills the
 * header, and getFeeDetails keeps only Due or Not Paid items and shows them through
 * RvAdapterFeeDetails. Collecting opens a confirmation sheet, and feeSubmissionTaskLoader then
 * posts the checked rows and the adapter's static net payable amount before opening the status
 * screen. The static ENROLLMENT_NO, CLASS_ID, SECTION_ID and SESSION_ID fields carry values from
 * the search to the submission, so the search must finish first.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterFeeDetails;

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
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.FeeSettlemengtAdvanceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetStudentFeeDetails;
import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiSubmitFee;

public class FeeActivity extends AppCompatActivity {
/**
 * Length in milliseconds of the shake played on every snackbar shown here; shakeAnimation reads
 * it.
 */
protected long mDuration=700;
    private static final int DURATION = 700;

    /**
     * Net payable amount as text, copied from RvAdapterFeeDetails.netPayableAmount on the UI
     * thread just before submission and sent as the paid amount.
     */
    String  AMOUNT;


    TextView tvEnrollmentNo,tvStudentName,tvFatherName,tvBoard, tvRollNo,tvSearchByEnroll, tvSelectManually,tvMedium,tvClassName;
    TextView tv_new_registration_count;
    LinearLayout llContentSearchByEnroll, llRecipient,llCollectNow,llNoDues;

    EditText edtStudentEnrollment, edtStudentAadhar;
    ImageView ivProfile;
    /**
     * Compared case-insensitively with the student's gender to pick the "S/O:" or "D/O:" prefix in
     * front of the father's name.
     */
    String TAG_MALE = "Male", TAG_FEMALE = "Female";
    /**
     * JSON array, built by Gson, of the fee rows the user checked; it is set in the submission
     * task's onPreExecute and sent in doInBackground.
     */
    String  STR_FEE_DETAILS;
    Button btnSearchStudentByAadhar, btnSearchStudentByEnrollment, btnCollectNow, btnMakeAdvancePayment, btnCheckPaymentHistory, btnFeeCard, btnPaymentHistory, btnAdvancePayment,btnOtherAmount;

    /**
     * Result of the last fee-details lookup, with the student in element 0; every button that
     * opens another screen reads get(0), so those buttons need a successful search first or they
     * throw IndexOutOfBoundsException.
     */
    ArrayList<HashMap<String, String>> mSingleStudent=new ArrayList<>();

    ProgressDialog progressDialog;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;

    Functions functions;
    SessionManager sessionManager;


    /**
     * True while the search panel is expanded; the header tap toggles it, an empty search result
     * sets it true and showing a student sets it false, with the header colour kept in step.
     */
    Boolean FLAG_SEARCH_BY_ENROLL = true;
    /**
     * Static so the fee row list can be reached without an activity reference; onDestroy clears it
     * only while it is still this activity's adapter.
     */
    public static RvAdapterFeeDetails rvAdapterFeeDetails;
    /**
     * Static net-payable label, bound in FindView; onDestroy nulls it only if it is still this
     * instance's view, so a newer FeeActivity's label survives.
     */
    public static TextView tvNetPayableAmount;
    /**
     * STAFF_ID stays empty unless a staff login is present at submission; REMARK is sent unchanged
     * with every fee submission.
     */
    String STAFF_ID="",REMARK="Fee payment",SCHOOL_CODE;
    RelativeLayout rlParent;

    /**
     * Static and overwritten by each search and submission task. Submission reads ENROLLMENT_NO of
     * the student the last search found.
     */
    public static String ENROLLMENT_NO,CLASS_ID,SECTION_ID, AADHAR_NO, SESSION_ID;
    RecyclerView rvDueFee;
    BottomSheetDialog dialog;
    /**
     * The only payment statuses getDueFee keeps, compared case-insensitively.
     */
    String TAG_DUE = "Due",TAG_NOT_PAID="Not Paid";
    TextView tvSettlement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);

        // These helpers must exist before searchStudent below, which checks connectivity and reads
        // the session.
        connectionDetector = new ConnectionDetector(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());


        // Binds every view field; the listeners below and searchStudent use these fields, so this
        // call has to come first.
        FindView();
        ViewCompat.setTranslationZ(tvEnrollmentNo, 20);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Enabling Up / Back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A caller that already knows the student passes it as an extra, and the search starts at
        // once instead of waiting for a button press.
        Intent intent=getIntent();
        if(intent.hasExtra("SELECTED_STUDENT")||intent.hasExtra("ENROLLMENT_NO"))   {
            searchStudent(intent);

        }



        tvSearchByEnroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the panel between expanded (primary colour) and collapsed (grey).
                FLAG_SEARCH_BY_ENROLL =  !FLAG_SEARCH_BY_ENROLL;
                if(FLAG_SEARCH_BY_ENROLL){
                    llContentSearchByEnroll.setVisibility(View.VISIBLE);
                    tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.primary_color_shade1));

                }else{
                    llContentSearchByEnroll.setVisibility(View.GONE);
                    tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.grey3));

                }

            }
        });


        tvSelectManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the student picker and tags the request with REF_PAGE "FEE" so the picker
                // knows which screen asked.
                Intent intent = new Intent(FeeActivity.this, SelectSingleRecipientActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("REF_PAGE","FEE");
                startActivity(intent);

            }
        });



        btnSearchStudentByEnrollment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At least one of the two search fields must be non-blank; otherwise a snackbar is
                // shown and no task starts.
                if (isValidData()) {
                   // intent is the object getIntent() returned in onCreate, so removing the extras
                   // here makes the task read the typed numbers.
                   getIntent().removeExtra("SELECTED_STUDENT");
                   getIntent().removeExtra("ENROLLMENT_NO");
                    searchStudent(intent);

                }

            }
        });

        // Same flow as the enrollment button: the task reads both text fields whichever button was
        // pressed.
        btnSearchStudentByAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isValidData()) {
                    getIntent().removeExtra("SELECTED_STUDENT");
                    getIntent().removeExtra("ENROLLMENT_NO");
                    searchStudent(intent);

                }

            }
        });


        // Asks for confirmation before anything is sent; the actual submission runs only from the
        // sheet's Done button.
        btnCollectNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BottomSheetDialogAlert();

            }
        });

        btnCheckPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen gets the enrollment number under the key STUDENT_ID, not the
                // whole student map.
                String STUDENT_ENROLLMENT_NO = mSingleStudent.get(0).get(ApiGetStudentFeeDetails.KEY_student_enrollment_no);
                Intent intent=new Intent(FeeActivity.this,PaymentHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("STUDENT_ID",STUDENT_ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        btnMakeAdvancePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(FeeActivity.this,AdvancePaymentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole student HashMap is passed as a Serializable extra so the next screen
                // needs no new lookup.
                intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                startActivity(intent);
            }
        });

        btnAdvancePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(FeeActivity.this,AdvancePaymentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                startActivity(intent);

            }
        });

        btnFeeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(FeeActivity.this,FeeCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                startActivity(intent);

            }
        });

        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String STUDENT_ENROLLMENT_NO = mSingleStudent.get(0).get(ApiGetStudentFeeDetails.KEY_student_enrollment_no);
                Intent intent =new Intent(FeeActivity.this,PaymentHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("STUDENT_ID",STUDENT_ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        btnOtherAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter's full static row list, checked or not, plus the current net
                // payable amount as text, for entering a different amount.
                ArrayList<HashMap<String,String>> selectedFeeList=RvAdapterFeeDetails.mDataList;
                Intent intent =new Intent(FeeActivity.this,FeeOtherAmountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
                intent.putExtra("SELECTED_DUE",selectedFeeList);
                intent.putExtra("REF_PAGE","FEE");
                intent.putExtra("AMOUNT",  String.valueOf(RvAdapterFeeDetails.netPayableAmount));
                startActivity(intent);
            }
        });

        tvSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settlement screen is told it came from fee collection through REF_PAGE
                // "FEE_COLLECTION".
                Intent intent=new Intent(FeeActivity.this, FeeSettlemengtAdvanceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT",  mSingleStudent.get(0) );
                intent.putExtra("REF_PAGE","FEE_COLLECTION");
                startActivity(intent);
            }
        });


    }

    /**
     * Builds the confirmation sheet from its own layout and shows the amount as it is at the
     * moment the sheet opens; Done dismisses and submits, Close only dismisses.
     */
    private void BottomSheetDialogAlert() {
        dialog=new BottomSheetDialog(FeeActivity.this);
        View view = View.inflate(getApplicationContext(), R.layout.bottomsheet_fee_collection_confirmation, null);

        final Button btn_done,btn_close;
        btn_done=(Button)view.findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        btn_close=(Button)view.findViewById(R.id.btn_close_bottom_sheet_fee_collection_confirmation);
        TextView tv_payable_amount=(TextView)view.findViewById(R.id.tv_payable_amount_bottom_sheet_fee_collection_confirmation);

// The currency label from resources is joined directly to the numeric amount; any later change to
// the amount does not update this text.
String amount=getResources().getString(R.string.Rs)+RvAdapterFeeDetails.netPayableAmount;
        tv_payable_amount.setText(amount);

        dialog.setContentView(view);
        dialog.show();

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                submitFeeDetails();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Runs the submission task only when a connection is present; otherwise an indefinite snackbar
     * offers RETRY, which calls this method again, so the user can keep retrying until a
     * connection exists.
     */
    private void submitFeeDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            new feeSubmissionTaskLoader().execute();

        } else {
            // Dismisses any snackbar still showing so only one message is on screen at a time.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeeDetails();


                }
            });

            View sbView = snackbar.getView();
            TextView tvMsg = (TextView) sbView.findViewById(R.id.snackbar_text);
            tvMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));//change Snackbar's background color;
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Looks up every widget used by this activity from activity_fee; a view id missing from the
     * layout would leave its field null and fail at first use.
     */
    private void FindView() {
        btnSearchStudentByAadhar = (Button) findViewById(R.id.btn_search_aadhar_feeactivity);
        btnSearchStudentByEnrollment = (Button) findViewById(R.id.btn_search_enroll_feeactivity);
        edtStudentAadhar = (EditText) findViewById(R.id.edt_student_adhar_no_feeactivity);
        edtStudentEnrollment = (EditText) findViewById(R.id.edt_student_enroll_no_feeactivity);
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent_feeactivity);

        tvEnrollmentNo=(TextView)findViewById(R.id.tv_enrollment_no_feeactivity);
        ivProfile=(ImageView)findViewById(R.id.iv_profile_pic_feeactivity);
        tvStudentName=(TextView)findViewById(R.id.tv_student_name_feeactivity);
        tvFatherName=(TextView)findViewById(R.id.tv_father_name_feeactivity);
        tvBoard=(TextView)findViewById(R.id.tv_board_feeactivity);
        tvMedium=(TextView)findViewById(R.id.tv_medium_feeactivity);
        tvClassName=(TextView)findViewById(R.id.tv_class_section_feeactivity);
        tvRollNo=(TextView)findViewById(R.id.tv_rollno_feeactivity);
        tvSearchByEnroll=(TextView)findViewById(R.id.tv_content_search_by_enroll_aadhar_feeactivity);
        llContentSearchByEnroll=(LinearLayout)findViewById(R.id.ll_content_search_by_enroll_aadhar_feeactivity);
        llRecipient=(LinearLayout)findViewById(R.id.ll_recipient_feeactivity);
        tvSelectManually=(TextView)findViewById(R.id.tv_select_student_manually_feeactivity);

        rvDueFee=(RecyclerView)findViewById(R.id.rv_due_fee_feeactivity);
        tvNetPayableAmount=(TextView)findViewById(R.id.tv_net_payable_amount_feeactivity);
        btnCollectNow=(Button)findViewById(R.id.btn_collect_now_feeactivity);
        btnMakeAdvancePayment=(Button)findViewById(R.id.btn_make_advance_payment_feeactivity);
        btnCheckPaymentHistory=(Button)findViewById(R.id.btn_check_payment_history_feeactivity);
        btnFeeCard=(Button)findViewById(R.id.btn_feecard_feeactivity);
        btnPaymentHistory=(Button)findViewById(R.id.btn_payment_history_feeactivity);
        btnAdvancePayment=(Button)findViewById(R.id.btn_advance_payment_feeactivity);
        llCollectNow=(LinearLayout)findViewById(R.id.ll_collect_now_feeactivity);
        llNoDues=(LinearLayout)findViewById(R.id.ll_nodues_feeactivity);
        btnOtherAmount=(Button)findViewById(R.id.btn_other_amount_feeactivity);
        tvSettlement=(TextView)findViewById(R.id.tv_settlement_fee);

    }


    /**
     * Same connectivity guard as submitFeeDetails; RETRY reuses the same intent, so a retried
     * search keeps the same extras.
     */
    private void searchStudent(Intent intent) {
        if (connectionDetector.isConnectingToInternet()) {
            new studentSearchTaskLoader(  intent).execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchStudent(intent);

                }
            });
            View sbView = snackbar.getView();
            TextView tvMsg = (TextView) sbView.findViewById(R.id.snackbar_text);
            tvMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));//change Snackbar's background color;
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }


    /**
     * onPreExecute gathers the search keys and session on the UI thread, doInBackground makes the
     * network call, and onPostExecute either shows the student or reopens the search panel.
     */
    private class studentSearchTaskLoader extends AsyncTask<String, String, String> {

        Intent intent;

        public studentSearchTaskLoader(  Intent intent) {

            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Searching for student...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Precedence is: the selected-student map, otherwise the typed fields, and then an
            // ENROLLMENT_NO extra overrides both. For example, an intent with ENROLLMENT_NO "E12"
            // and no map takes the typed text first and then "E12", while AADHAR_NO keeps the
            // typed Aadhaar text.
            if(intent.hasExtra("SELECTED_STUDENT"))  {
                ENROLLMENT_NO=((HashMap<String,String>)intent.getSerializableExtra("SELECTED_STUDENT")).get(ApiSearchStudentDetails.KEY_student_enrollment_no);
            }
                else  {
                // AADHAR_NO is assigned only on this branch; a search started from the map keeps
                // whatever static value an earlier search left.
                ENROLLMENT_NO = edtStudentEnrollment.getText().toString();
                AADHAR_NO = edtStudentAadhar.getText().toString();
            }

            if(intent.hasExtra("ENROLLMENT_NO"))  {
                ENROLLMENT_NO=intent.getStringExtra("ENROLLMENT_NO");
            }



            // The session id comes from the cached dashboard session when it has entries;
            // otherwise the list is rebuilt from the string SessionManager stores and its first
            // entry is read.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            } else {
                String strCurrSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(strCurrSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            }
            // The school code is read on every search so the request matches the current login.
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetStudentFeeDetails apiGetStudentFeeDetails = new ApiGetStudentFeeDetails(FeeActivity.this);
            // If the call throws, mSingleStudent stays as this cleared empty list, and
            // onPostExecute treats that as "no student found".
            mSingleStudent.clear();

            try {
                mSingleStudent = apiGetStudentFeeDetails.getStudentFeeDetails(ENROLLMENT_NO, AADHAR_NO, SESSION_ID,SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            // Null or empty both mean nothing was found: the student card is hidden and the search
            // panel is reopened for another try.
            if (mSingleStudent==null||mSingleStudent.isEmpty()) {
                llRecipient.setVisibility(View.GONE);
                llContentSearchByEnroll.setVisibility(View.VISIBLE);
                FLAG_SEARCH_BY_ENROLL = true;
                tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.primary_color_shade1));
            } else {
                Log.d("single stu>>>>>>>>", "" + mSingleStudent);
                showStudentDetails();

            }



        }
    }

    /**
     * Inputs are trimmed, so spaces alone count as empty; filling either field is enough.
     */
    private boolean isValidData() {
        if (edtStudentEnrollment.getText().toString().trim().length() == 0 && edtStudentAadhar.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Enrollment No OR Aadhar No");
            return false;
        }
        return true;
    }

    /**
     * Shows a timed (LENGTH_LONG) message with no action, unlike the connection snackbars, which
     * stay until acted on.
     */
    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView tvMsg = (TextView) sbView.findViewById(R.id.snackbar_text);
        tvMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));//change Snackbar's background color;

        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    private void shakeAnimation(View view) {

        // Fourteen translationX values spread evenly over mDuration give thirteen steps of about
        // 54 ms for 700 ms; the view swings between -25 and 25 pixels and ends at 0, its resting
        // position.
        ObjectAnimator ani=ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0);
        ani.setDuration(mDuration).start();
    }

    /**
     * Reads element 0 of mSingleStudent. The class field is itself a JSON string, so it is parsed,
     * and the first class entry supplies the ids, medium, board, roll number and class label.
     */
    private void showStudentDetails() {
        HashMap<String,String> singleStudentDetails=mSingleStudent.get(0);
        tvEnrollmentNo.setText(singleStudentDetails.get(ApiFindStudent.KEY_student_enrollment_no));
        tvStudentName.setText(singleStudentDetails.get(ApiFindStudent.KEY_stu_name));

        // A gender that matches neither tag shows the father's name with no prefix.
        if(singleStudentDetails.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_MALE)){
            tvFatherName.setText("S/O: " +singleStudentDetails.get(ApiFindStudent.KEY_father_name));
        }else if(singleStudentDetails.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_FEMALE)){
            tvFatherName.setText("D/O: " +singleStudentDetails.get(ApiFindStudent.KEY_father_name));
        }else{
            tvFatherName.setText(singleStudentDetails.get(ApiFindStudent.KEY_father_name));
        }

        ArrayList<HashMap<String,String>> classList=new ArrayList<>();
        String strClass=singleStudentDetails.get(ApiFindStudent.KEY_class);
        try {
            classList=functions.getArrayFromString(strClass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sets the static ids from the record actually found, replacing whatever the search inputs
        // had set.
        ENROLLMENT_NO = singleStudentDetails.get(ApiFindStudent.KEY_student_enrollment_no);
        CLASS_ID =classList.get(0).get(ApiSearchStudentDetails.KEY_class_id);
        SECTION_ID =classList.get(0).get(ApiSearchStudentDetails.KEY_section_id);
        tvMedium.setText("Medium :"+classList.get(0).get(ApiFindStudent.KEY_medium_name));
        tvBoard.setText("Board :"+classList.get(0).get(ApiFindStudent.KEY_board_name));
        tvRollNo.setText(classList.get(0).get(ApiFindStudent.KEY_student_roll_no));


            // A section field holding the text "null" is treated as no section. For example, class
            // "5" with section "A" shows "5:A", and with "null" it shows "Class:5".
            if(!"null".equals(classList.get(0).get(ApiFindStudent.KEY_section_name))){
                tvClassName.setText(classList.get(0).get(ApiFindStudent.KEY_class_name)+":"+classList.get(0).get(ApiFindStudent.KEY_section_name));
                   }else{
                tvClassName.setText("Class:" +classList.get(0).get(ApiFindStudent.KEY_class_name));
            }

        final String imgUrl=singleStudentDetails.get(ApiFindStudent.KEY_student_img_path);
        // Loads the photo scaled to 140 by 140 with a placeholder while it loads; both callbacks
        // are empty, so a failed load just leaves the placeholder.
        Picasso.with(getApplicationContext()).load(imgUrl).resize(140, 140).placeholder(R.drawable.attendence).into(ivProfile, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        // Swaps the panels so the student card shows and the search panel collapses, then loads
        // the fee rows for this student.
        llRecipient.setVisibility(View.VISIBLE);
        llContentSearchByEnroll.setVisibility(View.GONE);
        FLAG_SEARCH_BY_ENROLL = false;
        tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.grey3));
        getFeeDetails();


    }

    /**
     * Parses the student's fee-details JSON string, filters it through getDueFee and builds a
     * fresh adapter each time, so a new search replaces the old rows; if nothing is due, the
     * no-dues panel replaces the list and the collect buttons.
     */
    private void getFeeDetails() {
        ArrayList<HashMap<String, String>> dueFeeList=new ArrayList<>();
        ArrayList<HashMap<String, String>> feeDetailsList=new ArrayList<>();
        HashMap<String,String> singleStudentDetails=mSingleStudent.get(0);
        String strFee = singleStudentDetails.get(ApiSearchStudentDetails.KEY_fee_details);
        try {
            feeDetailsList=functions.getArrayFromString(strFee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dueFeeList=getDueFee(feeDetailsList);
        if(!dueFeeList.isEmpty()) {
            // Stored in the static field so other code can reach the rows being shown.
            rvAdapterFeeDetails = new RvAdapterFeeDetails(FeeActivity.this, dueFeeList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            rvDueFee.setLayoutManager(layoutManager);
            rvDueFee.setItemAnimator(new DefaultItemAnimator());
            rvDueFee.setNestedScrollingEnabled(false);

            rvDueFee.setAdapter(rvAdapterFeeDetails);

            rvDueFee.setVisibility(View.VISIBLE);
            llCollectNow.setVisibility(View.VISIBLE);
            llNoDues.setVisibility(View.GONE);
        }else{
            llNoDues.setVisibility(View.VISIBLE);
            rvDueFee.setVisibility(View.GONE);
            llCollectNow.setVisibility(View.GONE);
        }
    }

    /**
     * Filters feeDetailsList in place and returns that same list. For each entry it parses the
     * applicable-fee JSON and drops every item whose status is neither Due nor Not Paid. Loops run
     * from the end so removing by index never skips an element. For example, items [Paid, Due] are
     * rewritten as [Due]; [Paid] removes the whole entry; [Due, Not Paid] is left unchanged.
     */
    private ArrayList<HashMap<String, String>> getDueFee(ArrayList<HashMap<String, String>> feeDetailsList) {
        ArrayList<HashMap<String, String>> applicableFeeList = new ArrayList<>();

        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();

        for (int j = feeDetailsList.size() - 1; j >= 0; j--) {
            // If parsing throws, tempList stays this cleared list, so nothing is removed and the
            // entry is kept unchanged.
            tempList.clear();
            String strApplicableFee = feeDetailsList.get(j).get(ApiSearchStudentDetails.KEY_applicable_fee);
            try {
                tempList = functions.getArrayFromString(strApplicableFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            applicableFeeList.clear();

            Boolean flag = false;
            for (int i = tempList.size() - 1; i >= 0; i--) {
                if (!tempList.get(i).get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_DUE) && !tempList.get(i).get(ApiSearchStudentDetails.KEY_payment_status).equalsIgnoreCase(TAG_NOT_PAID)) {
                    flag = true;
                    tempList.remove(i);
                }
            }

            // The JSON is rewritten only when something was removed. An entry whose list was
            // already empty removes nothing, so it stays.
            if (flag) {
                if (tempList.size() != 0) {


                    Gson gson = new Gson();
                    // The filtered items are stored back as a JSON string, because each entry
                    // keeps its applicable fees as a string field.
                    String strobjGet = gson.toJson(tempList);
                    feeDetailsList.get(j).put(ApiSearchStudentDetails.KEY_applicable_fee, strobjGet);
                } else {
                    feeDetailsList.remove(j);
                }
            }


        }


        return feeDetailsList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cms_main, menu);

        // The registration item uses a custom action view, so the click is handled on that view
        // rather than through onOptionsItemSelected.
        final MenuItem new_registration = menu.findItem(R.id.action_new_registration);
        View actionView = new_registration.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeeActivity.this,NewRegistrationActivity.class);
                startActivity(intent);
            }
        });
        tv_new_registration_count = (TextView) actionView.findViewById(R.id.tv_new_registration_count);
        // The count is copied once when the menu is built; a later change to
        // MyApplication.new_registration_count is not shown until the menu is created again.
        tv_new_registration_count.setText(String.valueOf(MyApplication.new_registration_count));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar Up arrow closes this screen instead of going to a parent activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and reports the event as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
           finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The static fields may already point at a newer FeeActivity's adapter or label, so each
        // is cleared only while it still belongs to this instance.
        if (rvAdapterFeeDetails != null && rvDueFee.getAdapter() == rvAdapterFeeDetails)
            rvAdapterFeeDetails = null;
        if (tvNetPayableAmount != null && tvNetPayableAmount == findViewById(R.id.tv_net_payable_amount_feeactivity))
            tvNetPayableAmount = null;
        super.onDestroy();
    }

    /**
     * The UI thread gathers session, class, staff, the checked rows and the amount; doInBackground
     * posts them; onPostExecute opens the status screen.
     */
    private class feeSubmissionTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Stays null if the submit call throws; it is still passed on to the status screen.
         */
        Boolean submit_status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Session id is resolved the same way as in the search task, because the cache may
            // have been cleared since then.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            } else {
                String strCurrSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(strCurrSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            }

            // Class and section are parsed again from the stored student record, so the values
            // sent match the student shown on screen.
            HashMap<String, String> singleStudentDetails = mSingleStudent.get(0);
            String strClass = singleStudentDetails.get(ApiFindStudent.KEY_class);
            ArrayList<HashMap<String, String>> classList = new ArrayList<>();
            try {
                classList = functions.getArrayFromString(strClass);
            } catch (JSONException e) {
                e.printStackTrace();
            }



            CLASS_ID = classList.get(0).get(ApiSearchStudentDetails.KEY_class_id);
            SECTION_ID = classList.get(0).get(ApiSearchStudentDetails.KEY_section_id);




            // Only a staff login sets STAFF_ID; otherwise the previous value, empty at first, is
            // sent.
            if (sessionManager.isStaffLoggedIn()) {

                HashMap<String, String> staffDetails = new HashMap<>();
                staffDetails = sessionManager.getStaffDetails();
                STAFF_ID = staffDetails.get(SessionManager.KEY_staff_id);
            }

            ArrayList<HashMap<String, String>> selectedFeeList = new ArrayList<>();
            // A row counts as selected only when its "isChecked" string reads "true" ignoring
            // case, so "TRUE" is selected while "yes" or a missing value is not.
            for (int i = 0; i < RvAdapterFeeDetails.mDataList.size(); i++) {

                if (Boolean.valueOf(RvAdapterFeeDetails.mDataList.get(i).get("isChecked"))) {
                    selectedFeeList.add(RvAdapterFeeDetails.mDataList.get(i));
                }


            }
            Gson gson = new Gson();
            STR_FEE_DETAILS = gson.toJson(selectedFeeList);


            // The amount is captured here on the UI thread so the background call sends the same
            // figure the confirmation sheet showed.
            AMOUNT=String.valueOf(RvAdapterFeeDetails.netPayableAmount);
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiSubmitFee apiSubmitFee = new ApiSubmitFee(FeeActivity.this);
            try {
                submit_status = apiSubmitFee.submitFeeDetails(ENROLLMENT_NO, CLASS_ID, SECTION_ID, SESSION_ID, STAFF_ID, STR_FEE_DETAILS, REMARK, AMOUNT,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            // The shared amount is reset whether or not the submission succeeded, so the next
            // collection starts from zero.
            RvAdapterFeeDetails.netPayableAmount = 0;
            Intent intent = new Intent(FeeActivity.this, PaymentStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            // The receiving screen must read the status with this exact key spelling,
            // "PAYMEMT_STATUS".
            intent.putExtra("PAYMEMT_STATUS", submit_status);
            intent.putExtra("STUDENT_ID", ENROLLMENT_NO);
            intent.putExtra("SELECTED_STUDENT", mSingleStudent.get(0));
            startActivity(intent);

        }
    }

}
