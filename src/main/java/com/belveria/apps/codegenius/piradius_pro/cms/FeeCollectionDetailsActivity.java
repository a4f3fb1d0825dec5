/*
 * Shows the fee-collection records for the date passed in the launching Intent under "DATE".
 * onCreate binds the views, reads the date and calls getFeeCollectionByDate. That method either
 * starts the GetterFeeCollection task or, when offline, shows a shaking indefinite snackbar whose
 * RETRY action calls it again. The task shows a non-cancelable loader and reads the school code on
 * the UI thread, then fetches rows into the shared mFeeDataByDate field in the background. Back on
 * the UI thread it dismisses the loader and binds a RecyclerView adapter only when rows came back.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvFeeCollectionStudentListAdapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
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

import webservice_cms.ApiGetFeeCollectionByDate;

public class FeeCollectionDetailsActivity extends AppCompatActivity {
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    /**
     * Shared by the task's threads: doInBackground clears and then reassigns it, and onPostExecute
     * reads it. Each map is one row handed to the adapter.
     */
    ArrayList<HashMap<String,String>> mFeeDataByDate = new ArrayList<>();
    RecyclerView rvStudent;
    RvFeeCollectionStudentListAdapter rvFeeCollectionStudentListAdapter;
    RelativeLayout rlParent;
    Snackbar snackbar;
    /**
     * Length in milliseconds of the snackbar shake in shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    /**
     * Set in onPreExecute, which AsyncTask runs before doInBackground reads it.
     */
    String SCHOOL_CODE;
    String DATE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_collection_details);
        connectionDetector = new ConnectionDetector(this);
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the fetch, because the snackbar anchors to rlParent and the results bind
        // to rvStudent.
        FindView();
        // If the extra is absent, DATE is null and is passed on as it is.
        DATE = getIntent().getStringExtra("DATE");
        getFeeCollectionByDate(DATE);

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_fee_collection_details);
        rvStudent = findViewById(R.id.rv_student_fee_collection_details);
    }

    private void getFeeCollectionByDate(final String dateNew) {
        if(connectionDetector.isConnectingToInternet()){
            new GetterFeeCollection(dateNew).execute();
        }else {
            // Removes any earlier indefinite snackbar so that only the latest one stays on screen
            // after repeated retries.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks connectivity again, so a retry while still offline replaces this
                    // snackbar with a new one.
                    getFeeCollectionByDate(dateNew);
                }
            });

            // Changing message text & action color
            View customView = snackbar.getView();
            TextView textView = (TextView) customView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            customView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(customView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view)
    {

        // Each value is a translationX position in pixels, spaced evenly in time. The 14 values
        // give 13 steps of about 54 ms over 700 ms, swinging between about 0 and ±25 px and ending
        // at 0, where the view started.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view,
                "translationX",
                0,      0.1f,   -25f,    0.26f, 25, 0.42f, -25f,  0.58f, 25f,  0.74f, -25f,  0.9f,  1f,    0);

        translationX.setDuration(mDuration).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no early return, so after finish() the super call still runs and its result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // Returning true consumes the back key, so the default handling does not also run.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private class GetterFeeCollection extends AsyncTask<String,String, String> {
        String mDate;

        public GetterFeeCollection(String date) {
            mDate = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Being non-cancelable stops back from dismissing the loader while the request is
            // running.
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // This runs on the background thread, so the row list may be emptied while the UI
            // still holds the old reference.
            mFeeDataByDate.clear();
            ApiGetFeeCollectionByDate apiGetFeeCollectionByDate = new ApiGetFeeCollectionByDate(FeeCollectionDetailsActivity.this);
            try {
                // The API result replaces the list object. If a JSONException is thrown, the list
                // stays as cleared above, and onPostExecute shows an error message.
                mFeeDataByDate = apiGetFeeCollectionByDate.getFeeCollectionByDate(mDate,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // Any non-null result tells onPostExecute that the request failed.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (s != null) {
                Snackbar.make(rlParent, "Unable to load fee collection", Snackbar.LENGTH_LONG).show();
            }
            // An empty or null result leaves the RecyclerView as it was, so after an error any
            // earlier adapter keeps showing.
            if(mFeeDataByDate != null && (!mFeeDataByDate.isEmpty())){
                rvStudent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                // A new adapter is built on each successful load, wrapping the current list
                // object.
                rvFeeCollectionStudentListAdapter = new RvFeeCollectionStudentListAdapter(FeeCollectionDetailsActivity.this.getApplicationContext(),
                        mFeeDataByDate);
                rvStudent.setAdapter(rvFeeCollectionStudentListAdapter);
            }
        }
    }

}
