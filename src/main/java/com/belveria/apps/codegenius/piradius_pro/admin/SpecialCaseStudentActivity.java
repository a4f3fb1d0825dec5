/*
 * Lists students with special fee cases for the current session and opens the case editor for a
 * tapped row. onCreate builds the helpers, binds the views, loads a banner ad and calls
 * getSpacialStudent. That method either starts the background fetch or, when offline, shows a
 * retry snackbar. The AsyncTask resolves the session id and school code on the UI thread, fetches
 * rows into mStudentData in doInBackground, then shows them through SpecialStudentAdapter or
 * reveals the empty layout. Back and the up arrow both relaunch the fee setting screen instead of
 * finishing.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.SpecialStudentAdapter;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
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

import webservice_admin.ApiGetSpacialStudent;

import webservice_cms.ApiGetDashBoard;

public class SpecialCaseStudentActivity extends AppCompatActivity{

    /**
     * Length of the snackbar shake in milliseconds, read by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION= 700;
    RecyclerView rv_spacialStudent;
    RelativeLayout rl_parent;
    LinearLayout ll_no_std_SpacialCase;

    SpecialStudentAdapter specialStudentAdapter;

    Snackbar snackbar;
    Button btnCreateSpecialCase;

    /**
     * Rows from the last fetch. The row click handler indexes this list by adapter position, which
     * lines up because the same list is handed to the adapter.
     */
    ArrayList<HashMap<String,String>> mStudentData = new ArrayList<>();

    /**
     * Set in onPreExecute and read in doInBackground, so both hold values before the request runs.
     */
    String SESSION_ID, SCHOOL_CODE;

    Functions functions;
    SessionManager sessionManager;

    ConnectionDetector connectionDetector;
    Activity mActivity;
    CustomProgressLoader customProgressLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_case_student);
        sessionManager = new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        // The loader and connection detector take an Activity, so they are built after mActivity
        // is set and before getSpacialStudent uses them.
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        functions = new Functions(getApplicationContext());
        // Views must be bound before getSpacialStudent, because the offline path anchors its
        // snackbar on rl_parent.
        FindView();

        new AdsUtils().LoadBannerAds(SpecialCaseStudentActivity.this,1);

        getSpacialStudent();

        btnCreateSpecialCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SpecialCaseStudentActivity.this,SelectSpecialStudentActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });

        rv_spacialStudent.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rv_spacialStudent, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The row stores the student details as a JSON string. It is parsed into a list of
                // maps, and only the first entry is passed on.
                String studentDetail = mStudentData.get(position).get(ApiGetSpacialStudent.KEY_student_details);

                ArrayList<HashMap<String,String>> currentStudentDetail= new ArrayList<>();
                try {
                    currentStudentDetail = functions.getArrayFromString(studentDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HashMap<String,String> selectStudatail = currentStudentDetail.get(0);

                Intent mIntent = new Intent(mActivity, CreateSpacialCaseActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The map travels as a Serializable extra under "SELECTED_STUDENT".
                mIntent.putExtra("SELECTED_STUDENT",selectStudatail);
                startActivity(mIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


    }
    /**
     * RETRY calls this same method, so each tap rechecks connectivity and then either starts a new
     * fetch or shows a fresh snackbar.
     */
    private void getSpacialStudent(){
        if (connectionDetector.isConnectingToInternet()) {
            new GetterSpaacialStuddentClass().execute();
        } else {
            // Dismissing any earlier snackbar keeps repeated offline retries from stacking bars.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the bar up until it is dismissed or replaced, so RETRY stays
            // reachable.
            snackbar = Snackbar.make(rl_parent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSpacialStudent();
                        }
                    });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }
    private class GetterSpaacialStuddentClass extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is made non-cancelable so the user cannot close it while the fetch runs.
            // onPostExecute is the only place it is dismissed.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The session id comes from the cached dashboard session when that cache has rows.
            // Otherwise the stored session string is parsed, written back into MyApplication's
            // cache, and its first row is used.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()){
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String mCurrnetSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(mCurrnetSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            // This runs off the UI thread, and the returned list replaces mStudentData. On a
            // JSONException the list cleared just above stays empty, which onPostExecute shows as
            // the no-student layout.
            ApiGetSpacialStudent mSpacialFee = new ApiGetSpacialStudent(mActivity);
            mStudentData.clear();
            try {
                mStudentData = mSpacialFee.getStudentSibling(SESSION_ID,SCHOOL_CODE );
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result shows the empty layout. Otherwise the RecyclerView is
            // configured and given a new adapter over mStudentData.
            if (mStudentData != null && !mStudentData.isEmpty()){
                ll_no_std_SpacialCase.setVisibility(View.GONE);
                rv_spacialStudent.setVisibility(View.VISIBLE);
                rv_spacialStudent.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_spacialStudent.setNestedScrollingEnabled(false);
                rv_spacialStudent.setItemAnimator(new DefaultItemAnimator());
                System.out.println("mStudtData>>"+mStudentData);
                specialStudentAdapter = new SpecialStudentAdapter(mActivity,mStudentData);
                rv_spacialStudent.setAdapter(specialStudentAdapter);

            } else {
                ll_no_std_SpacialCase.setVisibility(View.VISIBLE);
                rv_spacialStudent.setVisibility(View.GONE);
            }
        }
    }
    /**
     * ObjectAnimator spaces the 14 translationX values evenly over mDuration, giving 13 steps of
     * about 54 ms each. The view swings between -25 and 25 pixels, passes near zero between swings
     * and ends at 0, so the snackbar shakes and settles back in place.
     */
    private void shakeAnimation(final View view) {
        ObjectAnimator
                .ofFloat(view, "translationX",
                        0f,
                        0.1f*1, -25f*1, 0.26f*1,
                        25f*1, 0.42f*1, -25f*1,
                        0.58f*1, 25f*1, 0.74f*1,
                        -25f*1, 0.9f*1, 1f*1, 0f)
                .setDuration(mDuration)
                .start();
    }
    private void FindView() {
        rv_spacialStudent = (RecyclerView) findViewById(R.id.rv_spacialStudent);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        ll_no_std_SpacialCase = (LinearLayout) findViewById(R.id.ll_no_std_SpacialCase);
        btnCreateSpecialCase =(Button) findViewById(R.id.btn_create_special_case_special_case_student);
    }
    /**
     * The up arrow starts FeeSettingActivity with CLEAR_TOP instead of finishing, so activities
     * above an existing fee setting screen in the task are closed. The event still goes on to the
     * default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent mIntent = new Intent(this,FeeSettingActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back behaves like the up arrow, returning to FeeSettingActivity. The event is consumed so
     * the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent(this,FeeSettingActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
