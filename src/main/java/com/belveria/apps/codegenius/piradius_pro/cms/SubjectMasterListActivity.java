/*
 * Shows a school's subject master list in a RecyclerView and has a button that opens the screen
 * for adding a new subject. onCreate binds the views, then getMasterSubjectList either starts a
 * background fetch or, when offline, shows a retry snackbar that calls the same method again. The
 * fetch runs in three steps. On the main thread it shows the loader and reads the school code from
 * the session. It then requests the list off the main thread, and back on the main thread it
 * attaches an adapter only when rows came back, with mDataList as the state these steps share.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvMasterSubjectListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetSubjectMasterList;

public class SubjectMasterListActivity extends AppCompatActivity {
    RecyclerView rv_master_subject_list;
    Activity mActivity;
    /**
     * Holds the rows from the last fetch; doInBackground replaces it and onPostExecute hands it to
     * the adapter.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    RvMasterSubjectListAdapter masterSubjectListAdapter;
    Button btn_add_new_subject_submasterlist;

    /**
     * Length in milliseconds of the offline snackbar's shake, read by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    RelativeLayout rlParent;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    String SCHOOL_CODE;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_master_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        // Views must be bound before the fetch below, since the offline branch anchors its
        // snackbar to rlParent and onPostExecute fills rv_master_subject_list.
        FindView();

        btn_add_new_subject_submasterlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddNewSubjectActivity.class);
                // CLEAR_TOP closes any activities above an existing AddNewSubjectActivity in the
                // task rather than stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        getMasterSubjectList();
        new AdsUtils().LoadBannerAds(this,1);

    }

    private void getMasterSubjectList() {
        if (connectionDetector.isConnectingToInternet()){
            new GetterSubjectMasterListClass().execute();
        }else {
            // Dismissing the old snackbar first keeps repeated offline retries from leaving stale
            // bars behind.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the message up until RETRY is tapped or another snackbar
            // replaces it.
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying re-runs the connectivity check, so a tap while still offline just
                    // rebuilds and reshakes this snackbar.
                    getMasterSubjectList();
                }
            });
            View snackbarLayout = snackbar.getView();
            TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            snackbarLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(snackbarLayout);
            snackbar.show();
        }

    }

    private class GetterSubjectMasterListClass extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The school code is read here, on the main thread, before doInBackground passes it as
            // the request parameter.
            SCHOOL_CODE= sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Clearing first means a JSONException leaves an empty list, which onPostExecute then
            // skips.
            mDataList.clear();
            ApiGetSubjectMasterList apiGetSubjectMasterList = new ApiGetSubjectMasterList(mActivity);
            try {
                mDataList=  apiGetSubjectMasterList.getSubjectMasterList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result string is not used; onPostExecute judges the outcome from mDataList
            // alone.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result leaves the RecyclerView as it was and shows no message; each
            // successful fetch builds a fresh layout manager and adapter.
            if (mDataList!=null && !mDataList.isEmpty()){
                rv_master_subject_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_master_subject_list.setNestedScrollingEnabled(false);
                rv_master_subject_list.setItemAnimator(new DefaultItemAnimator());
                masterSubjectListAdapter = new RvMasterSubjectListAdapter(mActivity,mDataList);
                rv_master_subject_list.setAdapter(masterSubjectListAdapter);
            }

        }
    }

    private void shakeAnimation(View view) {
        // Moves the view horizontally through the listed translationX values, ending at 0 so it
        // settles back in place.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        rv_master_subject_list = findViewById(R.id.rv_master_subject_list);
        btn_add_new_subject_submasterlist = findViewById(R.id.btn_add_new_subject_submasterlist);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Finishes on the toolbar's up arrow, yet still passes the item on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly and returns true so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
