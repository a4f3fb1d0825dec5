/*
 * Shows a parent the student's profile header and fee card. onCreate takes the student map from
 * the logged-in session or, failing that, from the "STUDENT" intent extra. showStudentDetails
 * fills the header, stores ENROLLMENT_NO and then calls getFeeCard, which starts feecardTaskLoader
 * or shows a retry snackbar when offline. The task resolves SESSION_ID and SCHOOL_CODE on the UI
 * thread, fetches the rows into mFeeCard in the background and binds them to the RecyclerView when
 * done. Two buttons lead to payment history or back to the parents' main screen.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvAdapterFeeCard;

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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.PaymentHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetStudentFeeDetails;

import webservice_parents.ApiGetDashBoardParents;
import webservice_parents.ApiGetStudentFeeCardParents;
import webservice_parents.ApiStudentLogin;

public class ParentsFeeCardActivity extends AppCompatActivity {

    TextView tvEnrollmentNo, tvStudentName, tvFatherName, tvMedium, tvBoard, tvClassName, tvRollNo;
    ImageView ivProfile;
    Button btnBackToHome,btnPaymentHistory,btnAdvancePayment;
    RecyclerView rvFeeCard;
    ParentsRvAdapterFeeCard parentsRvAdapterFeeCard;
    RelativeLayout rlParent;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Functions functions;
    /**
     * Request parameters: ENROLLMENT_NO is set in showStudentDetails, and SESSION_ID and
     * SCHOOL_CODE in the task's onPreExecute, all before doInBackground reads them.
     */
    String SESSION_ID,ENROLLMENT_NO,CLASS_ID,SECTION_ID,SCHOOL_CODE,AADHAR_NO;
    /**
     * Fee card rows, replaced by the background task and read on the UI thread in onPostExecute to
     * build the adapter.
     */
    ArrayList<HashMap<String,String>> mFeeCard=new ArrayList<>();
    CustomProgressLoader customProgressLoader;
    HashMap<String, String> SelectedStudent;

    /**
     * Compared ignoring case against the student's gender to choose the S/O or D/O prefix.
     */
    String TAG_MALE="Male";
    String TAG_FEMALE="Female";

    /**
     * Length in milliseconds of the shake played on the offline snackbar.
     */
    protected long mDuration = 700L;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_fee_card);

        customProgressLoader = new CustomProgressLoader(this);
        sessionManager=new SessionManager(getApplicationContext());
        functions=new Functions(getApplicationContext());
        connectionDetector=new ConnectionDetector(getApplicationContext());

        FindView();
        // Raises the enrollment number label 20 pixels in Z so it draws above overlapping siblings
        // in the header.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 20);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Shows the Up arrow; its press arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HashMap<String, String> student = new HashMap<>();

        // A logged-in session supplies the student map; otherwise the caller must pass it as a
        // serializable "STUDENT" extra, because showStudentDetails reads several keys from it
        // straight away.
        if (sessionManager.isLoggedIn()) {
            student = sessionManager.getUserDetails();
        } else {
            student = ((HashMap<String, String>) getIntent().getSerializableExtra("STUDENT"));

        }
        showStudentDetails(student);

        // Copied into a final local so the click listener below can capture it.
        final HashMap<String, String> finalStudent = student;
        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enrollment number is read with the fee-details key and handed to
                // PaymentHistoryActivity as "STUDENT_ID".
                String student_enrollment_no=finalStudent.get(ApiGetStudentFeeDetails.KEY_student_enrollment_no);
                Intent intent1 = new Intent(ParentsFeeCardActivity.this, PaymentHistoryActivity.class);
                // CLEAR_TOP reuses an existing instance of the target in the task and closes the
                // activities above it instead of stacking another copy.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("STUDENT_ID",student_enrollment_no);
                startActivity(intent1);
            }
        });

        btnBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the parents' main screen with the same NEW_TASK and CLEAR_TOP flags,
                // so this screen is cleared from the stack when the main screen sits below it.
                Intent intent = new Intent(ParentsFeeCardActivity.this, ParentsMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    private void FindView() {

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_feecard);
        tvEnrollmentNo = (TextView) findViewById(R.id.tv_enrollment_no_feecard);
        ivProfile = (ImageView) findViewById(R.id.iv_profile_pic_feecard);
        tvStudentName = (TextView) findViewById(R.id.tv_student_name_feecard);
        tvFatherName = (TextView) findViewById(R.id.tv_father_name_feecard);
        tvBoard = (TextView) findViewById(R.id.tv_board_feecard);
        tvMedium = (TextView) findViewById(R.id.tv_medium_feecard);
        tvClassName = (TextView) findViewById(R.id.tv_class_section_feecard);
        tvRollNo=(TextView)findViewById(R.id.tv_rollno_feecard);
        btnPaymentHistory=(Button)findViewById(R.id.btn_payment_history_feeacard);
        btnBackToHome = (Button) findViewById(R.id.btn_home_feecard);
        rvFeeCard=(RecyclerView)findViewById(R.id.rv_fee_card_feecard);
    }

    private void showStudentDetails(HashMap<String, String> student) {
        // Kept for the fee card request, which getFeeCard at the end of this method starts only
        // after this value is set.
        ENROLLMENT_NO =student.get(ApiStudentLogin.KEY_student_enrollment_no);
        tvEnrollmentNo.setText(student.get(ApiStudentLogin.KEY_student_enrollment_no));
        tvStudentName.setText(student.get(ApiStudentLogin.KEY_stu_name));

        // Gender picks the prefix: "male" in any case gives "S/O: name", "Female" gives "D/O:
        // name", and any other value shows the father's name alone.
        if (student.get(ApiStudentLogin.KEY_gender).equalsIgnoreCase(TAG_MALE)){
            tvFatherName.setText("S/O: " + student.get(ApiStudentLogin.KEY_father_name));
        }
        else if (student.get(ApiStudentLogin.KEY_gender).equalsIgnoreCase(TAG_FEMALE)){
            tvFatherName.setText("D/O: " + student.get(ApiStudentLogin.KEY_father_name));
        }
        else {
            tvFatherName.setText(student.get(ApiStudentLogin.KEY_father_name));
        }

        // The class field holds a JSON array string; it is parsed into maps and only the first
        // entry is shown, so the parse must yield at least one element.
        String class_details = student.get(ApiStudentLogin.KEY_class);
        ArrayList<HashMap<String,String>> mStuClassDetails = new ArrayList<>() ;

        try {
            mStuClassDetails = functions.getArrayFromString(class_details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvMedium.setText("Medium :" + mStuClassDetails.get(0).get(ApiStudentLogin.KEY_medium_name));
        tvBoard.setText("Board :" + mStuClassDetails.get(0).get(ApiStudentLogin.KEY_board_name));
        tvRollNo.setText(mStuClassDetails.get(0).get(ApiStudentLogin.KEY_student_roll_no));

        // The section is compared with the text "null" as it arrives in the data, not with a Java
        // null: class "5" with section "A" shows "5:A", and a "null" section shows "Class:5".
        if (!"null".equals(mStuClassDetails.get(0).get(ApiStudentLogin.KEY_section_name))) {
            tvClassName.setText(mStuClassDetails.get(0).get(ApiStudentLogin.KEY_class_name) + ":" + mStuClassDetails.get(0).get(ApiStudentLogin.KEY_section_name));
        } else {
            tvClassName.setText("Class:" + mStuClassDetails.get(0).get(ApiStudentLogin.KEY_class_name));
        }

        String img_url = student.get(ApiStudentLogin.KEY_student_img_path);
        Log.d("img url>>>>>>>>>>>>", img_url);
        // Picasso loads the photo asynchronously, scaled to 140 by 140 pixels, into the profile
        // ImageView.
        Picasso.with(getApplicationContext()).load(img_url).resize(140, 140).into(ivProfile, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        getFeeCard();
    }

    private void getFeeCard() {
        // With a connection the task runs; without one a retry snackbar is shown, and RETRY calls
        // this method again, so the check repeats on every tap until a connection is found.
        if (connectionDetector.isConnectingToInternet()) {
            new feecardTaskLoader().execute();
        } else {
            // Dismissing the earlier snackbar keeps only one offline notice on screen across
            // retries.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFeeCard();
                }
            });
            View snackBarView = snackbar.getView();
            // The message view is found through the Material library's snackbar_text id so its
            // colour can be set to white against the tinted background.
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    /**
     * Runs the fee card request off the UI thread; a non-null result string from doInBackground is
     * an error message for onPostExecute to show.
     */
    private class feecardTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The session id comes from the first entry of the shared dashboard session list; when
            // that list is empty it is rebuilt from the session string stored by SessionManager,
            // which also refills the shared list for other screens.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            } else {
                String current_session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(current_session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            // The API object takes the activity as its context; the three request values were
            // fixed in onPreExecute and showStudentDetails.
            ApiGetStudentFeeCardParents apiGetStudentFeeCardParents=new ApiGetStudentFeeCardParents(ParentsFeeCardActivity.this);
            try {
                // If a JSONException is thrown, mFeeCard is emptied and a message is returned.
                mFeeCard=apiGetStudentFeeCardParents.getFeeCard(ENROLLMENT_NO,SESSION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                mFeeCard=new ArrayList<>();
                return "Unable to load fee card !!!";
            }
            // Null signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is dismissed first so the error snackbar and the list appear over the
            // content.
            customProgressLoader.dismiss();
            if (s != null) {
                Snackbar.make(rlParent, s, Snackbar.LENGTH_LONG).show();
            }
            if (mFeeCard!=null && !mFeeCard.isEmpty()){
            }
            updateStudentClassDtls();
            // A new adapter, layout manager and animator are installed on each run, even when
            // mFeeCard is empty after an error; nested scrolling is disabled so the list does not
            // dispatch nested scroll events to a parent.
            parentsRvAdapterFeeCard=new ParentsRvAdapterFeeCard(getApplicationContext(),mFeeCard);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvFeeCard.setLayoutManager(mLayoutManager);
            rvFeeCard.setItemAnimator(new DefaultItemAnimator());
            rvFeeCard.setNestedScrollingEnabled(false);
            rvFeeCard.setAdapter(parentsRvAdapterFeeCard);
        }
    }

    private void updateStudentClassDtls() {

    }

    /**
     * Plays a horizontal shake: translationX runs through the fourteen listed values in order,
     * spread evenly over mDuration (700 ms), and ends at 0 so the view settles where it began.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1F, -25, 0.26F, 25, 0.42F,
                -25, 0.58F, 25, 0.74F, -25, 0.9F, 1.0F, 0)
                .setDuration(mDuration).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes this screen; the call still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back is consumed here and just finishes the activity, returning true so the system
            // does not handle it again.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
