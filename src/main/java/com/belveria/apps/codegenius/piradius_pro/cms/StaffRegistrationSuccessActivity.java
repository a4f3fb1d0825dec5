/*
 * Displays the credentials of one newly registered staff member and sends every exit back to the
 * staff list. onCreate wires the views, reads STAFF_ID from the launching intent and calls
 * getStaffDetails, which either runs StaffDetailsTask or waits behind a retry Snackbar when
 * offline. The task fetches the details off the main thread and fills the text views from the
 * first returned row. The Done button, the toolbar Up arrow and the Back key all go through
 * openStaffList, so the screen is never simply popped back onto the registration form.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.content.Intent;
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

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiGetStaffdetails;

/**
 * Shows the login credentials of the staff member just registered (STAFF_ID), through
 * getStaffDetails.php. Done, Up and Back return to a fresh staff list.
 */
public class StaffRegistrationSuccessActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    TextView tvStaffName, tvLoginType, tvUserId, tvSchoolCode, tvPassword;
    Button btnDone;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    String STAFF_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_registration_success);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_staff_registration_success);
        tvStaffName = (TextView) findViewById(R.id.tv_staff_name_staff_registration_success);
        tvLoginType = (TextView) findViewById(R.id.tv_login_type_staff_registration_success);
        tvUserId = (TextView) findViewById(R.id.tv_userid_staff_registration_success);
        tvSchoolCode = (TextView) findViewById(R.id.tv_school_code_staff_registration_success);
        tvPassword = (TextView) findViewById(R.id.tv_password_staff_registration_success);
        btnDone = (Button) findViewById(R.id.btn_done_staff_registration_success);

        // The registration is over, so the qualifications entered for it are dropped.
        StaffRegistrationActivity.mQualificationList.clear();

        // This is read before getStaffDetails runs below, because StaffDetailsTask reads this
        // field from its background thread.
        STAFF_ID = getIntent().getStringExtra("STAFF_ID");

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStaffList();
            }
        });

        getStaffDetails();
    }

    /**
     * Connectivity is checked on each call. When offline, the indefinite Snackbar's RETRY calls
     * this method again, so the check repeats until a connection is found and the task starts.
     */
    private void getStaffDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            new StaffDetailsTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStaffDetails();
                        }
                    }).show();
        }
    }

    // CLEAR_TOP closes the registration form below and re-creates StaffActivity, which reloads
    // its list with the new staff member.
    private void openStaffList() {
        Intent intent = new Intent(StaffRegistrationSuccessActivity.this, StaffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled the same way as Done, and it returns true so that the default Up
        // navigation does not also run.
        if (item.getItemId() == android.R.id.home) {
            openStaffList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by openStaffList, so it takes the same exit path as Done
        // and Up; all other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openStaffList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the staff-details request on a background thread and fills the views on the main
     * thread, with the progress loader covering the wait.
     */
    private class StaffDetailsTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            // A JSONException becomes an empty list instead of null. This lets onPostExecute call
            // isEmpty without a null check, and it shows the "not found" message both for a parse
            // failure and for no match.
            try {
                return new ApiGetStaffdetails(StaffRegistrationSuccessActivity.this).getStaffDetails(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> staffList) {
            customProgressLoader.dismiss();
            if (!staffList.isEmpty()) {
                // Only the first row is shown and any further rows are ignored. A key missing from
                // the row is concatenated as the text "null", for example "Password: null".
                HashMap<String, String> staff = staffList.get(0);
                tvStaffName.setText("Staff Name: " + staff.get(ApiGetStaffdetails.KEY_staff_name));
                tvLoginType.setText("Login Type: " + staff.get(ApiGetStaffdetails.KEY_login_type));
                tvUserId.setText("User Id: " + staff.get(ApiGetStaffdetails.KEY_staff_id));
                tvSchoolCode.setText("School Code: " + staff.get(ApiGetStaffdetails.KEY_school_code));
                tvPassword.setText("Password: " + staff.get(ApiGetStaffdetails.KEY_password));
            } else {
                Snackbar.make(rlParent, "Staff details not found", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
