/*
 * Loads every module from ApiGetAllModuleList in a background task and lists them in a vertical
 * RecyclerView, with the count in the toolbar title. When ConnectionDetector reports no
 * connection, an indefinite, restyled snackbar offers RETRY, which re-runs getModulelist. A
 * JSONException during the load shows a second, plain snackbar with the same RETRY. The progress
 * loader is shown in onPreExecute and dismissed in onPostExecute, and onDestroy also dismisses it
 * if it is still showing.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_cms.RvAllModuleListAdapter;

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

import webservice_admin.ApiGetAllModuleList;

public class ModuleListActivity extends AppCompatActivity {
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Snackbar snackbar;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    RecyclerView rvModule;
    /**
     * Replaced wholesale by the list that the API call returns, so it can become null;
     * onPostExecute checks for that before building the adapter.
     */
    ArrayList<HashMap<String, String>> mModuleList = new ArrayList<>();
    RvAllModuleListAdapter rvAllModuleListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list);

        customProgressLoader = new CustomProgressLoader(ModuleListActivity.this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Called after FindView, because the offline snackbar needs rlParent.
        getModulelist();
    }

    private void getModulelist() {
        if (connectionDetector.isConnectingToInternet()) {
            new ModuleListGetterTaskLoader().execute();
        } else {
            /* NO INTERNET MODE */
            /* CHECK IF PREVIOUS SNACKBAR IS THERE */
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getModulelist();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View sbView) {
        ObjectAnimator.ofFloat(sbView, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f,
                1, 0).setDuration(mDuration).start();
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_modulelist);
        rvModule = (RecyclerView) findViewById(R.id.rv_all_module_modulelist);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Dismisses the loader if the activity is destroyed mid-load, so the dialog is not left
        // showing over an activity that is going away.
        if (customProgressLoader != null && customProgressLoader.isShowing()) {
            customProgressLoader.dismiss();
        }
        super.onDestroy();
    }

    /* ASYNC TASK */
    private class ModuleListGetterTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes
         * visible to onPostExecute. Each RETRY creates a new task, so the flag starts false again.
         */
        private boolean loadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAllModuleList apiGetAllModuleList = new ApiGetAllModuleList(ModuleListActivity.this);
            // Cleared before the call, so if getModule throws, the list stays empty. For example,
            // a parse failure leaves size 0, shows the error snackbar, and leaves the RecyclerView
            // and title unchanged.
            mModuleList.clear();
            try {
                mModuleList = apiGetAllModuleList.getModule();
            } catch (JSONException e) {
                e.printStackTrace();
                loadFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();//dismiss dialog
            if (loadFailed) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // This failure snackbar keeps the default styling and does not shake, unlike the
                // offline one.
                snackbar = Snackbar.make(rlParent, "Unable to load modules", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getModulelist();
                    }
                });
                snackbar.show();
            }
            // A null or empty result skips the block, so the previous adapter and title remain.
            if (mModuleList != null && !mModuleList.isEmpty()) {
                // A new adapter is built on every successful load rather than an existing one
                // being updated.
                rvAllModuleListAdapter = new RvAllModuleListAdapter(ModuleListActivity.this, mModuleList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvModule.setLayoutManager(linearLayoutManager);
                rvModule.setItemAnimator(new DefaultItemAnimator());
                rvModule.setNestedScrollingEnabled(false);
                rvModule.setAdapter(rvAllModuleListAdapter);
                // For example, 12 modules produce the title "ModuleList (12)".
                getSupportActionBar().setTitle("ModuleList (" + mModuleList.size() + ")");
            }
        }
    }
}
