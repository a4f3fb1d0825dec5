/*
 * Shows the error reports returned for this app's package name and opens the error report screen
 * on request. onCreate sets up the toolbar and status bar colour, binds the views, then starts the
 * fetch. With no connection, an indefinite snackbar offers a retry instead. The background task
 * returns "error" when parsing fails, so onPostExecute can offer a retry. Otherwise the
 * RecyclerView is filled only when rows came back.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.RvErrorListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_admin.ApiGetErrorList;

public class ErrorListActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the detector and loader are built; used as the context for the API
     * call, adapter and touch listener.
     */
    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Button btn_add_newerror_errorlist;

    /**
     * Read on the UI thread in onPreExecute and passed to the API as the key that selects this
     * app's errors.
     */
    String PAKAGE_NAME;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    RecyclerView rv_error_list;
    RvErrorListAdapter rvErrorListAdapter;

    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    Snackbar snackbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Call Notification bar Color Changing method.
        notificationbarcolor();

        mActivity = ErrorListActivity.this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        // Views are bound before the fetch because the offline snackbar attaches to rlParent right
        // away.
        FindView();

        //load the error list
        getErrorList();

//        this for errorReasonReportButton from the errorlist page
        btn_add_newerror_errorlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ErrorListActivity.this,ErrorReportActivity.class);
                // The report screen starts as a new activity; this list stays underneath unless it
                // is already finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * RETRY re-enters this method, so connectivity is checked again each time and the old snackbar
     * is replaced.
     */
    private void getErrorList() {
        if(connectionDetector.isConnectingToInternet()){
            new GetterErrorListClass().execute();
        }
        else{
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getErrorList();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }

    }

    /**
     * Same evenly spaced keyframe shake as elsewhere: it swings between -25 and 25 pixels over 700
     * ms and ends at rest at 0.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0)
                .setDuration(mDuration)
                .start();
    }

    private void notificationbarcolor() {
        // setStatusBarColor exists only from API 21, and the draws-system-bar flag is needed for
        // the colour to show; older devices keep the default bar.
        if(Build.VERSION.SDK_INT>=21){
            Window window =getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }
        /**
         * Must run before getErrorList, whose offline branch uses rlParent at once.
         */
        private void FindView() {
        rlParent = (RelativeLayout)findViewById(R.id.rlParent);
        rv_error_list = (RecyclerView) findViewById(R.id.rv_error_list);
        btn_add_newerror_errorlist=(Button) findViewById(R.id.btn_add_newerror_errorlist);


    }


    /**
     * Signals the outcome through its String result: null means the call finished, "error" means
     * the response could not be parsed.
     */
    private class GetterErrorListClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            PAKAGE_NAME =getPackageName();
        }

        //        from difference thread retrieve we retrieve the data at Background
        @Override
        protected String doInBackground(String... params) {
            ApiGetErrorList apiGetErrorList = new ApiGetErrorList(mActivity);
            try {
                // The field is reassigned to the returned list. If parsing throws, it keeps its
                // earlier value and a non-null result tells onPostExecute to offer a retry.
                mDataList = apiGetErrorList.getErrorList(PAKAGE_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // The parse-failure retry uses the default snackbar styling with no shake, unlike the
            // offline prompt.
            if (result != null) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                snackbar = Snackbar
                        .make(rlParent, "Could not load the error list", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getErrorList();
                    }
                });
                snackbar.show();
                return;
            }
            // The adapter and touch listener are attached only when errors came back. An empty
            // load leaves the list blank.
            if (mDataList != null && !mDataList.isEmpty()) {
                rv_error_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_error_list.setNestedScrollingEnabled(false);
                rv_error_list.setItemAnimator(new DefaultItemAnimator());
                rvErrorListAdapter = new RvErrorListAdapter(mActivity, mDataList);
                rv_error_list.setAdapter(rvErrorListAdapter);
                // Both click callbacks are empty, so taps and long presses on rows do nothing.
                rv_error_list.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_error_list, new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled; every other key falls through
        // to the default.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }




}
