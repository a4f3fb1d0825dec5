/*
 * Shows one selected student's profile header and loads that student's special fee entries into a
 * list. onCreate reads the student map passed in the launching Intent, and setStudentDetails fills
 * the header views from it. setStudentDetails also derives STUDENT_ID and CLASS_ID, then calls
 * getStudentSpecialFee. That method either starts GetterStudentSpecialFeeClass or shows a retry
 * snackbar when offline. The task resolves the session id and school code on the UI thread before
 * the network call, then binds the adapter. Both the Up button and the Back key relaunch
 * SpecialCaseStudentActivity instead of simply finishing.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.FeeSpacialCaseAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_admin.ApiGetStudentSpecialFee;

import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetDashBoard;

public class CreateSpacialCaseActivity extends AppCompatActivity {

    Functions functions;
    /**
     * Static, so it is shared by every instance of this activity and is overwritten by each
     * onCreate with the student from the latest Intent.
     */
    public static HashMap<String, String> SelectedStudent;
    /**
     * Replaced by the background call's result, and it is only handed to a new adapter when that
     * result is non-empty.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    RelativeLayout rlParent;

    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    /**
     * SESSION_ID and SCHOOL_CODE are set in onPreExecute, while STUDENT_ID and CLASS_ID are set in
     * setStudentDetails, so all four are ready before doInBackground reads them.
     */
    String SESSION_ID;
    String SCHOOL_CODE;
    String STUDENT_ID;
    String CLASS_ID;
    Activity mActivity;

    Snackbar snackbar;
    RecyclerView rvspacialCase;
    FeeSpacialCaseAdapter feeSpacialCaseAdapter;

    ImageView iv_profile_std_create_special_case;
    TextView tv_enrollment_no_create_special_case;
    TextView tv_student_name_main_create_special_case, tv_father_name_main_create_special_case, tv_class_section_main_create_special_case,
            tv_medium_main_create_special_case, tv_board_main_create_special_case, tv_rollno_main_create_special_case;
    private static final int DURATION = 700;
    /**
     * Length in milliseconds of the snackbar shake animation, 700 by default.
     */
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_spacial_case);

        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        functions = new Functions(getApplicationContext());
       new AdsUtils().LoadBannerAds(this, 1);

        // Must run before the translation-Z call and setStudentDetails, because both use the view
        // fields that initialise assigns.
        initialise();

        // Raises the enrollment label's elevation by 20 so it draws above overlapping siblings in
        // its parent.
        ViewCompat.setTranslationZ(tv_enrollment_no_create_special_case, 20);

        // The extra must be a serialized HashMap of student fields; setStudentDetails reads it
        // straight away and starts the fee request.
        SelectedStudent = (HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_STUDENT");
        setStudentDetails(SelectedStudent);
    }


    /**
     * Fetches special fee rows for the current student off the main thread and shows them in
     * rvspacialCase; the progress loader blocks the screen until onPostExecute.
     */
    private class GetterStudentSpecialFeeClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Prefers the session already cached in MyApplication; otherwise it parses the stored
            // session string into that shared list, so later screens can reuse it. It then takes
            // the first entry's session id.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            else {
                String mCurrentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(mCurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            // Re-read on every run so the request always uses the school currently held by
            // SessionManager.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetStudentSpecialFee mApiGetStudentSpecialFee = new ApiGetStudentSpecialFee(mActivity);
            try {
                // The fetched list replaces mStudentList; if parsing throws, the previous list is
                // kept and shown again.
                mStudentList = mApiGetStudentSpecialFee.getStudentSpecialFee(STUDENT_ID, SESSION_ID, CLASS_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The return value is unused, because onPostExecute reads mStudentList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the emptiness check, so the loader closes whether or not any rows
            // came back.
            customProgressLoader.dismiss();

            Log.d("mdata>>>>>>>>>>", "" + mStudentList);
            // A null or empty result leaves the RecyclerView as it was, which on the first run
            // means with no adapter and no rows.
            if (mStudentList != null && !mStudentList.isEmpty()) {

                rvspacialCase.setLayoutManager(new LinearLayoutManager(mActivity));
                // Turns off the list's own nested scrolling so it does not scroll independently
                // inside a scrolling parent.
                rvspacialCase.setNestedScrollingEnabled(false);
                rvspacialCase.setItemAnimator(new DefaultItemAnimator());
                // The adapter also receives the student and class ids, alongside the rows.
                feeSpacialCaseAdapter = new FeeSpacialCaseAdapter(mActivity, mStudentList,STUDENT_ID,CLASS_ID);
                rvspacialCase.setAdapter(feeSpacialCaseAdapter);

            }
        }
    }


    private void getStudentSpecialFee() {

        // Only starts the task when a connection is detected; otherwise the user must press RETRY
        // to check again.
        if (connectionDetector.isConnectingToInternet()) {
            new GetterStudentSpecialFeeClass().execute();
        } else {
            // Dismisses any earlier snackbar first, so repeated offline retries never stack
            // several indefinite bars.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // Stays up until dismissed; RETRY calls this method again, which rechecks connectivity
            // before running the task.
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!",
                            Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getStudentSpecialFee();
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView
                    .findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.white));

            // Changing background color
            sbView.setBackgroundColor(ContextCompat.getColor(
                    getApplicationContext(), R.color.primary_color_shade3));

            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(
                    getApplicationContext(), R.color.white));

            // Starts the shake on the snackbar's view just before it is shown, to draw attention
            // to the offline message.
            shakeAnimation(sbView);
            snackbar.show();
        }

    }

    private void shakeAnimation(View view) {

        // translationX passes through each listed value in order, spread evenly over mDuration.
        // The swings of -25 and 25 pixels make the shake, and the final 0 returns the view to
        // rest.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f,
                -25, .58f, 25, .74f, -25, .9f, 1, 0);
        oa.setDuration(mDuration);
        oa.start();
    }

    private void setStudentDetails(HashMap<String, String> mDetails) {

        // Picasso loads the photo at 140 by 140 and shows the placeholder icon until loading
        // finishes; both callbacks are empty.
        String URL = mDetails.get(ApiGetCurrentStudent.KEY_student_img_path);
        Picasso.with(getApplicationContext()).load(URL).resize(140, 140).
                placeholder(R.drawable.icons_students_100_white)
                .into(iv_profile_std_create_special_case, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        tv_enrollment_no_create_special_case.setText(mDetails.get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        tv_student_name_main_create_special_case.setText(mDetails.get(ApiGetCurrentStudent.KEY_stu_name));
        String temp = "";
        // The gender field picks the prefix, so a male student gets "S/O: " followed by the
        // father's name. Any gender other than male or female shows the father's name without a
        // prefix.
        if (mDetails.get(ApiGetCurrentStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            temp = "S/O: " + mDetails.get(ApiGetCurrentStudent.KEY_father_name);
            tv_father_name_main_create_special_case.setText(temp);
        } else if (mDetails.get(ApiGetCurrentStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            temp = "D/O: " + mDetails.get(ApiGetCurrentStudent.KEY_father_name);
            tv_father_name_main_create_special_case.setText(temp);
        } else {
            tv_father_name_main_create_special_case.setText(mDetails.get(ApiGetCurrentStudent.KEY_father_name));
        }

        // Provisional value that is always overwritten by the class and section text further down.
        tv_class_section_main_create_special_case.setText(mDetails.get(ApiGetCurrentStudent.KEY_section_name));

        String class_stream = mDetails.get(ApiGetCurrentStudent.KEY_class);

        ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
        try {
            // KEY_class holds a JSON array string; only its first entry is used for medium, board,
            // roll number, class and class id.
            mClassList = functions.getArrayFromString(class_stream);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv_medium_main_create_special_case.setText("Medium :" + mClassList.get(0).get(ApiGetCurrentStudent.KEY_medium_name));

        tv_board_main_create_special_case.setText("Board :" + mClassList.get(0).get(ApiGetCurrentStudent.KEY_board_name));

        tv_rollno_main_create_special_case.setText(mClassList.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no));

        // Compares against the literal text "null". For example, class "X" with section "A" shows
        // "X:A", while a section of "null" shows "Class:X".
        if (!"null".equals(mClassList.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
            tv_class_section_main_create_special_case.setText(mClassList.get(0).get(ApiGetCurrentStudent.KEY_class_name)+":"+mClassList.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        } else {
            tv_class_section_main_create_special_case.setText("Class:"+mClassList.get(0).get(ApiGetCurrentStudent.KEY_class_name));
        }

        // The id sent to the fee service comes from the enrollment number field.
        STUDENT_ID = mDetails.get(ApiGetCurrentStudent.KEY_student_enrollment_no);
        CLASS_ID = mClassList.get(0).get(ApiGetCurrentStudent.KEY_class_id);
        // Called last, so STUDENT_ID and CLASS_ID are already set when the task reads them.
        getStudentSpecialFee();

    }

    private void initialise(){

        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        rvspacialCase=(RecyclerView)findViewById(R.id.rvspacialCase);
        iv_profile_std_create_special_case = (ImageView) findViewById(R.id.iv_profile_std_create_special_case);
        tv_enrollment_no_create_special_case = (TextView) findViewById(R.id.tv_enrollment_no_create_special_case);
        tv_student_name_main_create_special_case = (TextView) findViewById(R.id.tv_student_name_main_create_special_case);
        tv_father_name_main_create_special_case = (TextView) findViewById(R.id.tv_father_name_main_create_special_case);
        tv_board_main_create_special_case = (TextView) findViewById(R.id.tv_board_main_create_special_case);
        tv_medium_main_create_special_case = (TextView) findViewById(R.id.tv_medium_main_create_special_case);
        tv_rollno_main_create_special_case = (TextView) findViewById(R.id.tv_rollno_main_create_special_case);
        tv_class_section_main_create_special_case = (TextView) findViewById(R.id.tv_class_section_main_create_special_case);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // With CLEAR_TOP, an existing SpecialCaseStudentActivity in the task comes to the
                // front and the activities above it, including this one, are removed.
                Intent back = new Intent(mActivity,SpecialCaseStudentActivity.class);
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(back);
                break;
        }
        // Still returns the superclass result after handling Up, so the selection is not marked as
        // consumed here.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same navigation as Up. Returning true consumes the key, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent back = new Intent(mActivity,SpecialCaseStudentActivity.class);
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(back);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
