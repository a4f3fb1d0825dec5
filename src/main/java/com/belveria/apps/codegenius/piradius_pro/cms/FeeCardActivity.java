/*
 * Shows one student's profile header and fee card, with buttons that open that student's payment
 * history and advance payment screens. The student arrives as a serialized HashMap under the
 * SELECTED_STUDENT extra. showStudentDetails fills the header from it, including a class JSON
 * string held in one of its fields, loads the photo with Picasso and then calls getFeeCard.
 * getFeeCard starts feecardTaskLoader when a connection is reported, or shows a retry snackbar
 * that calls it again. The task reads SESSION_ID and SCHOOL_CODE on the main thread, fetches fee
 * rows for ENROLLMENT_NO off the main thread into mFeeCard, and binds them to rvFeeCard.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterFeeCard;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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
import webservice_cms.ApiGetStudentFeeDetails;
import webservice_cms.ApiSearchStudentDetails;

public class FeeCardActivity extends AppCompatActivity {

    TextView tvEnrollmentNo,tvStudentName,tvFatherName,tvBoard,tvMedium,tvClassName,tvRollNo;
    ImageView ivProfile;

    Button btnAdvancePayment,btnPaymentHistory;

    RelativeLayout rlParent;

    ConnectionDetector connectionDetector;
    Snackbar snackbar;

    /**
     * Set only when the SELECTED_STUDENT extra is present. Both button listeners read it at click
     * time.
     */
    HashMap<String,String> SelectedStudent;

    /**
     * Gender values are compared case-insensitively against these to choose the S/O or D/O prefix.
     */
    String TAG_MALE="Male";
    String TAG_FEMALE="Female";

    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    RecyclerView rvFeeCard;
    RvAdapterFeeCard rvAdapterFeeCard;
    /**
     * Fee rows from ApiGetStudentFeeCard. The background task replaces this list and the adapter
     * is built on it.
     */
    ArrayList<HashMap<String,String>> mFeeCard=new ArrayList<>();
    Functions functions;
    SessionManager sessionManager;
    /**
     * ENROLLMENT_NO comes from the selected student. SESSION_ID and SCHOOL_CODE are filled in
     * onPreExecute, before doInBackground sends all three with the request.
     */
    String ENROLLMENT_NO,CLASS_ID,SECTION_ID,SESSION_ID,SCHOOL_CODE,AADHAR_NO;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_card);

        progressDialog=new ProgressDialog(this);
        sessionManager=new SessionManager(getApplicationContext());
        functions=new Functions(getApplicationContext());
        connectionDetector=new ConnectionDetector(getApplicationContext());


        FindView();

        AdsUtils mAdsUtils = new AdsUtils();
        mAdsUtils.LoadBannerAds(this,1);

        // Raises the enrollment number view's elevation by 20 so it draws above overlapping
        // siblings.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 20);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The fee card fetch starts only from showStudentDetails, so it runs only when this extra
        // is present.
        if (intent.hasExtra("SELECTED_STUDENT")){

            SelectedStudent=(HashMap<String,String>)intent.getSerializableExtra("SELECTED_STUDENT");
            ENROLLMENT_NO=SelectedStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);
            showStudentDetails(SelectedStudent);


        }
        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enrollment number is read with the ApiGetStudentFeeDetails key and passed on
                // as the STUDENT_ID extra.
                String STUDENT_ID = SelectedStudent.get(ApiGetStudentFeeDetails.KEY_student_enrollment_no);
                Intent intent=new Intent(FeeCardActivity.this,PaymentHistoryActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("STUDENT_ID",STUDENT_ID);
                startActivity(intent);
            }
        });
        btnAdvancePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FeeCardActivity.this,AdvancePaymentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The whole student map is forwarded under the same extra name this screen reads.
                intent.putExtra("SELECTED_STUDENT",SelectedStudent);
                startActivity(intent);
            }
        });


    }

    private void FindView() {
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent_feecard);
        tvEnrollmentNo=(TextView)findViewById(R.id.tv_enrollment_no_feecard);
        ivProfile=(ImageView)findViewById(R.id.iv_profile_pic_feecard);
        tvStudentName=(TextView)findViewById(R.id.tv_student_name_feecard);
        tvFatherName=(TextView)findViewById(R.id.tv_father_name_feecard);
        tvBoard=(TextView)findViewById(R.id.tv_board_feecard);
        tvMedium=(TextView)findViewById(R.id.tv_medium_feecard);
        tvClassName=(TextView)findViewById(R.id.tv_class_section_feecard);
        tvRollNo=(TextView)findViewById(R.id.tv_rollno_feecard);
        btnAdvancePayment=(Button)findViewById(R.id.btn_advance_payment_feecard);
        btnPaymentHistory=(Button)findViewById(R.id.btn_payment_history_feeacard);

        rvFeeCard=(RecyclerView)findViewById(R.id.rv_fee_card_feecard);
    }

    private void showStudentDetails(HashMap<String, String> selectedStudent) {
        tvEnrollmentNo.setText(selectedStudent.get(ApiFindStudent.KEY_student_enrollment_no));
        tvStudentName.setText(selectedStudent.get(ApiFindStudent.KEY_stu_name));
        // The gender field must be present, since equalsIgnoreCase is called on it. Any value
        // other than Male or Female shows the father's name with no prefix.
        if (selectedStudent.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_MALE)){
            tvFatherName.setText("S/O: "+ selectedStudent.get(ApiFindStudent.KEY_father_name));
        }
        else if (selectedStudent.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(TAG_FEMALE)){
            tvFatherName.setText("D/O: "+ selectedStudent.get(ApiFindStudent.KEY_father_name));
        }
        else {
            tvFatherName.setText(selectedStudent.get(ApiFindStudent.KEY_father_name));

        }



        // The class field holds a JSON array string. Only its first row is used for medium, board,
        // roll number and class, so it must parse to at least one row.
        String strjson_agent = selectedStudent.get(ApiFindStudent.KEY_class);
        ArrayList<HashMap<String, String>> classesSection = new ArrayList<>();
        try {
            classesSection = functions.getArrayFromString(strjson_agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvMedium.setText("Medium :"+classesSection.get(0).get(ApiFindStudent.KEY_medium_name));
        tvBoard.setText("Board :"+classesSection.get(0).get(ApiFindStudent.KEY_board_name));

        tvRollNo.setText(classesSection.get(0).get(ApiFindStudent.KEY_student_roll_no));

        // A section stored as the literal text "null" means no section. For example, class "5"
        // with section "A" shows "5:A", while section "null" shows "Class:5".
        if (!"null".equals(classesSection.get(0).get(ApiFindStudent.KEY_section_name))){
            tvClassName.setText(classesSection.get(0).get(ApiFindStudent.KEY_class_name)+":"+classesSection.get(0).get(ApiFindStudent.KEY_section_name));

        }
        else {
            tvClassName.setText("Class:"+classesSection.get(0).get(ApiFindStudent.KEY_class_name));

        }

        String PROFILE_IMAGE_PATH = selectedStudent.get(ApiFindStudent.KEY_student_img_path);

        Log.d("img url>>>>>>>>>>>>" , PROFILE_IMAGE_PATH);
        // Picasso resizes the photo to 140×140 and shows the attendence drawable until it loads.
        // Both callbacks are empty, so neither success nor failure changes anything else.
        Picasso.with(getApplicationContext())
                .load(PROFILE_IMAGE_PATH)
                .resize(140, 140)
                .placeholder(R.drawable.attendence)
                .into(ivProfile, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        // The fetch starts only after the header has been filled from the same student map.
        getFeeCard();
    }

    private void getFeeCard() {
        if (connectionDetector.isConnectingToInternet()==true){
            feecardTaskLoader feecardTaskLoader=new feecardTaskLoader();
            feecardTaskLoader.execute();

        }
        else {
            // Only one snackbar is kept, so a repeated failure replaces the bar instead of
            // stacking another.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry repeats the connectivity check, starting the task once a
                            // connection is reported.
                            getFeeCard();


                        }
                    });
            // Changing message text color
            View view = snackbar.getView();
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }


    }
    private void shakeAnimation(View view) {
        // Animates translationX through the listed offsets evenly over mDuration (700 ms by
        // default), jittering the bar up to 25 px each way and ending at 0.
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, .1f, -25f, .26f, 25f, .42f,
                        -25f, .58f, 25f, .74f, -25f, .90f, 1f, 0)
                        .setDuration(mDuration);
        objectAnimator.start();
    }

    /*Overriding Method*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen and still passes the event on to super.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back is consumed: finish runs and returning true skips the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class feecardTaskLoader extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks input until onPostExecute dismisses it.
            progressDialog.setMessage("Loading Fee Card...");

            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The cached shared session list is preferred. When it is empty, it is rebuilt from
            // the stored JSON, whose parse errors are only logged before index 0 is read.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String strjson_session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(strjson_session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            // The school code is read on the main thread so doInBackground only needs the prepared
            // fields.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            // The old rows are cleared first. A JSONException leaves the list empty rather than
            // stale.
            mFeeCard.clear();

            ApiGetStudentFeeCard urlGetStudentFeeCard=new ApiGetStudentFeeCard(FeeCardActivity.this);
            try {
                mFeeCard=urlGetStudentFeeCard.getFeeCard(ENROLLMENT_NO,SESSION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (mFeeCard!=null && !mFeeCard.isEmpty()){

            }

            // The adapter and layout manager are set whether or not rows came back, so an empty
            // result shows an empty list.
            updateStudentClassDtls();

            // The adapter gets the application context rather than this activity.
            rvAdapterFeeCard=new RvAdapterFeeCard(getApplicationContext(),mFeeCard);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvFeeCard.setLayoutManager(mLayoutManager);
            rvFeeCard.setItemAnimator(new DefaultItemAnimator());
            rvFeeCard.setNestedScrollingEnabled(false);
            rvFeeCard.setAdapter(rvAdapterFeeCard);

        }
    }

    private void updateStudentClassDtls() {

    }
}
