/*
 * Shows a school's list of other applicable fees and lets an admin add a new one by name. onCreate
 * binds the views, loads a banner ad and starts the fetch task; the add button validates the name
 * and starts the add task. Both tasks first check connectivity, otherwise they show an indefinite,
 * shaking snackbar whose RETRY repeats the same check. They share the fields SCHOOL_CODE, FEE_NAME
 * and status: the UI thread writes them before the worker reads them, and the worker writes status
 * before onPostExecute reads it. After a successful add the screen restarts itself to fetch the
 * list again.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.OtherFeeSettingsAdapter;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import webservice_admin.ApiAddNewApplicableFee;
import webservice_admin.ApiGetApplicableFee;

public class OtherFeeSettingsActivity extends AppCompatActivity {

    RecyclerView rv_applicable_fee_otherFeeSettings;
    OtherFeeSettingsAdapter otherFeeSettingsAdapter;
    /**
     * Public and static, so it outlives each instance and is shared by every copy of this screen;
     * nothing in this file adds entries, and the list shows only whatever it holds when the fetch
     * task finishes.
     */
    public static ArrayList<HashMap<String,String>> mApplicableFee =new ArrayList<>();
    TextView tv_add_more_applicable_fee;
    LinearLayout ll_add_otherFee;
    EditText et_add_otherFee;
    Button btn_submit_addOtherFee;
    /**
     * FEE_NAME is set by isValidData and SCHOOL_CODE by each task's onPreExecute; both are read
     * later by doInBackground on the worker thread.
     */
    String SCHOOL_CODE,FEE_NAME;

    //snackbar
    RelativeLayout rlParent;
    /**
     * Result of the last add request, written in doInBackground and read in onPostExecute; false
     * also covers a JSON parse failure.
     */
    boolean status;
    Snackbar snackbar;

    private static final int DURATION = 700;
    /**
     * Length of the snackbar shake, 700 ms unless changed.
     */
    protected long mDuration = DURATION;

    //loader
    CustomProgressLoader customProgressLoader;
    Activity mActivity;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_fee_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity = OtherFeeSettingsActivity.this;
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        // Must run before getOtherApplicableFee, because the offline snackbar needs rlParent and
        // the task's onPostExecute needs the RecyclerView.
        FindView();
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(OtherFeeSettingsActivity.this,1);


        getOtherApplicableFee();

        tv_add_more_applicable_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the "add more" link for the input row; a successful add swaps them back.
                tv_add_more_applicable_fee.setVisibility(View.GONE);
                ll_add_otherFee.setVisibility(View.VISIBLE);
            }
        });

        btn_submit_addOtherFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()){
                    AddNewApplicableFee();

                }
            }
        });

    }

    private boolean isValidData() {
        // Trimmed, so input made only of spaces counts as empty and is rejected with an inline
        // error instead of being sent.
        FEE_NAME = et_add_otherFee.getText().toString().trim();
        if (FEE_NAME.isEmpty()){
            et_add_otherFee.setError("Please add fee name!");
            return false;
        }
        return true;
    }

    private void AddNewApplicableFee() {
        if (connectionDetector.isConnectingToInternet()) {

            new AddNewApplicableFeeClass().execute();
        }
        else {
            // Drops any bar already showing so that repeated RETRY taps while offline never stack
            // indefinite snackbars.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls back into this method, which checks the connection again and either
                    // starts the task or rebuilds this snackbar.
                    AddNewApplicableFee();
                }
            });
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    /**
     * Same offline handling as AddNewApplicableFee, but RETRY restarts the fetch instead of the
     * add.
     */
    private void getOtherApplicableFee() {
        if (connectionDetector.isConnectingToInternet()) {

            new OtherFeeSettingClass().execute();
        }
        else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOtherApplicableFee();
                }
            });
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View target) {
        // ofFloat spaces all sixteen values evenly as translationX keyframes over mDuration: 700
        // ms across 15 gaps is about 47 ms each, so the bar swings between -25 and 25 px, with
        // near-zero positions between swings, and ends at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                target, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0
        );
        animator.setDuration(mDuration);
        animator.start();
    }

    private void FindView() {

        //snackbar
        rlParent = findViewById(R.id.rlParent);

        rv_applicable_fee_otherFeeSettings = findViewById(R.id.rv_applicable_fee_otherFeeSettings);
        tv_add_more_applicable_fee = findViewById(R.id.tv_add_more_applicable_fee);
        et_add_otherFee = findViewById(R.id.et_add_otherFee);
        ll_add_otherFee = findViewById(R.id.ll_add_otherFee);
        btn_submit_addOtherFee = findViewById(R.id.btn_submit_addOtherFee);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; super still runs and supplies the return value.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            // Back closes the screen directly, and returning true stops the default back handling
            // from also running.
            case KeyEvent.KEYCODE_BACK:
                this.finish();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AddNewApplicableFeeClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the dialog window's default background so only the loader's own view is
            // drawn.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Set after show, so while a request is running the user cannot dismiss the loader
            // with back or an outside tap.
            customProgressLoader.setCancelable(false);
            // Read on the UI thread here so doInBackground can use it without touching the session
            // itself.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddNewApplicableFee courseWiseCourses = new ApiAddNewApplicableFee(mActivity);
            try {
                // status is a field. If a JSONException is thrown, it is set to false.
                status = courseWiseCourses.addNewApplicableFee(FEE_NAME, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                status = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs whatever the result, so the loader never stays on screen after the request
            // ends.
            customProgressLoader.dismiss();
            if (status){
                Toast.makeText(mActivity, "Success", Toast.LENGTH_SHORT).show();
                tv_add_more_applicable_fee.setVisibility(View.VISIBLE);
                ll_add_otherFee.setVisibility(View.GONE);
                // On success this opens a new instance of this same screen to reload the list. The
                // current instance is finished, so it does not stay on the back stack.
                startActivity(new Intent(OtherFeeSettingsActivity.this, OtherFeeSettingsActivity.class));
                finish();
            }else {
                Toast.makeText(mActivity, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OtherFeeSettingClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The shared static list is emptied on the worker thread before each fetch.
            // onPostExecute builds the adapter from a copy of this list only; the call's result is
            // not read here.
            mApplicableFee.clear();
            ApiGetApplicableFee courseWiseCourses = new ApiGetApplicableFee(mActivity);
            try {
                courseWiseCourses.getApplicableFeeAndMode(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-null result is the only case that shows a toast in onPostExecute; a
                // successful fetch returns null.
                return "Error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Prints the whole list to the debug log after each fetch.
            Log.d("mdata>>>>>>>>>>",""+mApplicableFee);
            if (s != null) {
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }
            // An empty result leaves the RecyclerView unchanged, so on a first load with no fees
            // it has no adapter and shows nothing.
            if (mApplicableFee!= null && !mApplicableFee.isEmpty()) {
                rv_applicable_fee_otherFeeSettings.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_applicable_fee_otherFeeSettings.setNestedScrollingEnabled(false);
                rv_applicable_fee_otherFeeSettings.setItemAnimator(new DefaultItemAnimator());
                // The adapter gets its own copy, so a later clear of the shared static list on
                // another fetch does not empty the rows already shown.
                otherFeeSettingsAdapter = new OtherFeeSettingsAdapter(mActivity, new ArrayList<>(mApplicableFee));
                rv_applicable_fee_otherFeeSettings.setAdapter(otherFeeSettingsAdapter);
            }
        }
    }
}
