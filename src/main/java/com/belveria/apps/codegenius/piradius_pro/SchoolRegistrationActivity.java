/*
 * Collects a new school's details from six text fields, validates them, and submits them to a
 * registration web service off the UI thread. A tap on submit runs isValidData, which shows the
 * first failing check as a shaking snackbar. If the checks pass, registerNewSchool starts the
 * background task, or, when offline, shows a persistent snackbar whose RETRY action calls
 * registerNewSchool again. On a non-empty result, the task saves the first row's school code in
 * the session and opens SessionSettingActivity. Both message paths share one snackbar field, so a
 * new message dismisses the previous one.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiSchoolRegistration;

public class SchoolRegistrationActivity extends AppCompatActivity {
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    /**
     * Filled from the fields in onPreExecute on the UI thread and read in doInBackground, so the
     * request uses the text as it was when the task started.
     */
    String SCHOOL_NAME, ADDRESS, COUNTRY, STATE, ADMIN_NAME, ADMIN_PHONE;

    EditText edtSchoolName, edtAddress, edtCountry, edtState, edtAdminName, edtAdminPhone;
    Button btnSubmit;
    RelativeLayout rlParent;
    Snackbar snackbar;

    protected long mDuration = 700;
    private static final int DURATION = 700;

    SessionManager sessionManager;

    /**
     * Replaced in doInBackground by the service result; onPostExecute checks it for null and empty
     * before reading row 0.
     */
    ArrayList<HashMap<String, String>> mSchoolData = new ArrayList<HashMap<String, String>>();
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_registration);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(SchoolRegistrationActivity.this);
        sessionManager = new SessionManager(getApplicationContext());
        FindView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists and the home button is
        // delivered to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(SchoolRegistrationActivity.this, 1);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    registerNewSchool();
                }
            }
        });


        // Seeds the country prefix and puts the cursor after it, so typed digits are appended
        // after the prefix.
        edtAdminPhone.setText("+91 ");
        Selection.setSelection(edtAdminPhone.getText(), edtAdminPhone.getText().length());

        // Keeps the "+91 " country prefix in the phone field
        edtAdminPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that breaks the prefix resets the whole field to "+91 " and drops the
                // digits typed. The setText call re-enters this method, but the new text passes
                // the check, so it does not loop.
                if (!s.toString().startsWith("+91 ")) {
                    edtAdminPhone.setText("+91 ");
                    Selection.setSelection(edtAdminPhone.getText(), edtAdminPhone.getText().length());
                }
            }
        });
    }


    /**
     * Connectivity is checked only at the moment of the call; nothing here watches for the
     * connection to return on its own.
     */
    private void registerNewSchool() {
        if (connectionDetector.isConnectingToInternet()) {
            new NewSchoolRegistrationTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the message up until it is replaced or RETRY is tapped.
            // RETRY re-runs this method, so tapping it while still offline builds and shows a
            // fresh snackbar.
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registerNewSchool();
                }
            });
            final View sbView = snackbar.getView();

            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);

            snackbar.show();
        }
    }


    /**
     * Checks run in field order and only the first failure is reported. A field holding only
     * whitespace counts as empty because of trim().
     */
    private boolean isValidData() {
        if (edtSchoolName.getText().toString().trim().length() == 0) {
            showAlertMsg("School Name is required");
            return false;
        } else if (edtAddress.getText().toString().trim().length() == 0) {
            showAlertMsg("School Address is required");
            return false;
        } else if (edtCountry.getText().toString().trim().length() == 0) {
            showAlertMsg("Country is required");
            return false;
        } else if (edtState.getText().toString().trim().length() == 0) {
            showAlertMsg("State is required");
            return false;
        } else if (edtAdminName.getText().toString().trim().length() == 0) {
            showAlertMsg("Admin Name is required");
            return false;
        } else if (edtAdminPhone.getText().toString().trim().length() != 14) {
            showAlertMsg("Please enter 10 digit valid phone number");
            return false;
        }
        return true;
    }


    /**
     * Builds the short-lived validation message. It differs from the offline snackbar in duration,
     * its lack of an action, and its primary_color_shade3 background.
     */
    private void showAlertMsg(String msgText) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        snackbar = Snackbar
                .make(rlParent, msgText, Snackbar.LENGTH_LONG);
        final View sbView = snackbar.getView();

        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        shakeAnimation(sbView);

        snackbar.show();
    }

    /**
     * Runs one registration request. UI setup and reading the fields happen in onPreExecute, the
     * service call in doInBackground, and the outcome handling in onPostExecute.
     */
    private class NewSchoolRegistrationTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible.
            // Making it non-cancelable keeps the user from dismissing it while the request is in
            // flight.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            SCHOOL_NAME = edtSchoolName.getText().toString();
            ADDRESS = edtAddress.getText().toString();
            COUNTRY = edtCountry.getText().toString();
            STATE = edtState.getText().toString();
            ADMIN_NAME = edtAdminName.getText().toString();
            ADMIN_PHONE = edtAdminPhone.getText().toString();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiSchoolRegistration schoolRegistration = new ApiSchoolRegistration(SchoolRegistrationActivity.this);
            try {
                // Clearing first matters when registerSchool throws a JSONException: the
                // assignment is then skipped and the list stays empty, so onPostExecute takes the
                // error branch instead of acting on data from an earlier run.
                mSchoolData.clear();
                mSchoolData = schoolRegistration.registerSchool(SCHOOL_NAME, ADDRESS, COUNTRY, STATE, ADMIN_NAME, ADMIN_PHONE);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // The return value is unused; the result reaches onPostExecute through mSchoolData.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mSchoolData != null && !mSchoolData.isEmpty()) {
                Log.d("mSchooldata>>>>>>", "" + mSchoolData);
                Toast.makeText(SchoolRegistrationActivity.this, "Seccessfully Registered", Toast.LENGTH_SHORT).show();
                // Only the first returned row is read, and only its school code is kept in the
                // session.
                sessionManager.saveSchoolCode(mSchoolData.get(0).get(ApiSchoolRegistration.KEY_school_code));
                Intent intent = new Intent(SchoolRegistrationActivity.this, SessionSettingActivity.class);
                // NO_HISTORY means SessionSettingActivity is not kept on the back stack once the
                // user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } else {
                Toast.makeText(SchoolRegistrationActivity.this, "Error in  Registration", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void shakeAnimation(View sbView) {
        // There are fourteen translationX values, spaced evenly over mDuration (700 ms): three
        // swings between -25 and 25 pixels, near-zero values in between, and a final 0 that
        // returns the view to its place.
        ObjectAnimator animation = ObjectAnimator.ofFloat(sbView, "translationX", 0,
                0.10f, -25f, 0.26f, 25f, 0.42f, -25f,
                0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0f);
        animation.setDuration(mDuration);

        animation.start();
    }

    /**
     * Must run after setContentView and before onCreate attaches the listeners and sets the phone
     * prefix, because those use these views.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_school_registration);
        edtSchoolName = (EditText) findViewById(R.id.edt_school_name_school_registration);
        edtAddress = (EditText) findViewById(R.id.edt_school_address_school_registration);
        edtCountry = (EditText) findViewById(R.id.edt_country_school_registration);
        edtState = (EditText) findViewById(R.id.edt_state_school_registration);
        edtAdminName = (EditText) findViewById(R.id.edt_admin_name_school_registration);
        edtAdminPhone = (EditText) findViewById(R.id.edt_admin_phone_school_registration);
        btnSubmit = (Button) findViewById(R.id.btn_submit_school_registration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // There is no break: after finish() the call falls through to the superclass and
            // returns its result.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Finishes directly and returns true to consume the key, so the superclass back
            // handling is not run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
