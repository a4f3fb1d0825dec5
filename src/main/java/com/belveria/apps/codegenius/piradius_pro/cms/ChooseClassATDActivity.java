/*
 * Fetches the attendance status of each class and section of the school in a background task and
 * hands the rows to ClassAtdStatusAdapter for the RecyclerView. The request runs once from
 * onCreate; with no connection it waits on a RETRY snackbar instead. A JSONException becomes an
 * empty list, so a parse error ends in the same "No class found" message as a school with no rows.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.ClassAtdStatusAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import webservice_cms.ApiGetClassAttendenceStatus;

/**
 * Every class and section of the school with its attendance status of today. A section's card
 * button opens AttendanceActivity with CLASS_NAME, CLASS_ID, SECTION_NAME and SECTION_ID.
 */
public class ChooseClassATDActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    RecyclerView rvClass;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    /**
     * DAYS is passed unchanged as the first argument of the status request; SCHOOL_CODE is filled
     * from the session in onCreate before the request starts.
     */
    String SCHOOL_CODE, DAYS = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class_atd);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_choose_class_atd);
        rvClass = (RecyclerView) findViewById(R.id.rv_class_choose_class_atd);
        rvClass.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        SCHOOL_CODE = sessionManager.getSchoolCode();
        getClassAttendenceStatus();
    }

    /**
     * The connection is checked only when this runs; after going offline the screen waits until
     * RETRY is tapped.
     */
    private void getClassAttendenceStatus() {
        if (connectionDetector.isConnectingToInternet()) {
            new ClassAttendenceStatusTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getClassAttendenceStatus();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class ClassAttendenceStatusTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                return new ApiGetClassAttendenceStatus(ChooseClassATDActivity.this).getClassAttendenceStatus(DAYS, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> classList) {
            customProgressLoader.dismiss();
            // The adapter is set even for an empty list, so a reload always replaces the rows
            // shown before.
            rvClass.setAdapter(new ClassAtdStatusAdapter(ChooseClassATDActivity.this, classList));
            if (classList.isEmpty()) {
                Snackbar.make(rlParent, "No class found", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
