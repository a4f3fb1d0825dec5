/*
 * Collects a demo request (school name, location, contact person, designation, phone, email),
 * validates it and sends it to the registration web service off the UI thread. A Submit click runs
 * isValidData, then registerDemoRequest checks connectivity. When offline, registerDemoRequest
 * shows a persistent snackbar whose RETRY action repeats the same check. When online, it starts an
 * AsyncTask that shows the progress loader, copies the field text into the activity's string
 * fields, calls the API in the background, and then either opens DemoSentActivity or shows an
 * error toast. Snackbars share one field, and each new one dismisses the previous one so they
 * never stack.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiDemoRegistration;

public class DemoActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    /**
     * Holds the latest snackbar from either registerDemoRequest or showAlertMsg, so either method
     * can dismiss whatever is currently shown before making its own.
     */
    Snackbar snackbar;

    ConnectionDetector connectionDetector;

    private static final int DURATION = 700;

    /**
     * Length of the shake in milliseconds (700), read by shakeAnimation.
     */
    protected long mDuration = DURATION;

    EditText edtSchoolName;

    EditText edtLocation;

    EditText edtContactPerson;

    EditText edtEmail;

    EditText edtPhone;

    Button btnSubmit;

    Spinner spnDesignation;

    /**
     * These upper-case fields are filled from the views in onPreExecute on the UI thread and read
     * in doInBackground, so the background thread never reads views itself.
     */
    String SCHOOL_NAME;

    String LOCATION;

    String CONTACT_PERSON;

    String DESIGNATION;

    String PHONE_NUMBER;

    String EMAIL;

    ProgressDialog progressDialog;

    CustomProgressLoader customProgressLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        //Initializing Connection Detector.
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // Created here rather than in the task because both the task and onDestroy need the same
        // instance.
        customProgressLoader = new CustomProgressLoader(this);

        // Must run before initSpnRole and the click listener, since both use the view fields it
        // assigns.
        FindView();

        //Setting Actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Initializing Designation Spinner.
        initSpnRole();

        //Setting Listener on Submit Button.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Validating Data
                if (isValidData())
                    //Calling Registration Method.
                    registerDemoRequest();
            }
        });
    }

    //Registering Demo Request.
    private void registerDemoRequest() {
        // Connectivity is checked again on every attempt, including each RETRY.
        if (connectionDetector.isConnectingToInternet()) {
            new DemoRequestRegistrationTaskLoader().execute();
        } else {
            //Loading SnackBar
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the message up until RETRY is tapped or another snackbar
            // replaces it.
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Retrying Registration
                    registerDemoRequest();
                }
            });

            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            //Loading Animation
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    
    /**
     * Checks fields in screen order and stops at the first failure, so only one message shows at a
     * time. Because the text is trimmed, input such as "   " counts as empty. Phone and email are
     * only checked for being non-empty, not for format.
     */
    private boolean isValidData() {

        if (edtSchoolName.getText().toString().trim().length() == 0) {
            //Alert Msg Method
            showAlertMsg("School Name is required");
            return false;
        }

        if (edtLocation.getText().toString().trim().length() == 0) {
            //Alert Msg Method
            showAlertMsg("School Location is required");
            return false;
        }

        if (edtContactPerson.getText().toString().trim().length() == 0) {
            //Alert Msg Method
            showAlertMsg("Contact Person is required");
            return false;
        }

        // Position 0 of the Designation array is treated as the placeholder, so leaving the
        // spinner on it counts as no designation.
        if (spnDesignation.getSelectedItemPosition() == 0) {
            //Alert Msg Method
            showAlertMsg("Designation is required");
            return false;
        }

        if (edtPhone.getText().toString().trim().length() == 0) {
            //Alert Msg Method
            showAlertMsg("Phone Number is required");
            return false;
        }

        if (edtEmail.getText().toString().trim().length() == 0) {
            //Alert Msg Method
            showAlertMsg("Email is required");
            return false;
        }

        return true;
    }

    //Show Alert on Validations
    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // LENGTH_LONG hides itself, unlike the connectivity snackbar. The shade3 background tells
        // validation alerts apart from the shade4 offline alert.
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    private void shakeAnimation(View view) {
        // Each number is a translationX value visited in turn, spread evenly over mDuration. The
        // view swings as far as 25 px left and right and ends back at 0, so it always comes to
        // rest in place.
        ObjectAnimator mover = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        mover.setDuration(mDuration);
        mover.start();
    }

    private void initSpnRole() {
        List<String> items = new ArrayList<>();
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.Designation));
        // The adapter keeps the array's resource order, so index 0 here is the same placeholder
        // position that isValidData rejects.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDesignation.setAdapter(dataAdapter);
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_demo);
        edtSchoolName = (EditText) findViewById(R.id.edt_school_name_demo);
        edtLocation = (EditText) findViewById(R.id.edt_school_location_demo);
        edtContactPerson = (EditText) findViewById(R.id.edt_contact_person_name_demo);
        edtEmail = (EditText) findViewById(R.id.edt_email_demo);
        edtPhone = (EditText) findViewById(R.id.edt_contact_no_demo);
        btnSubmit = (Button) findViewById(R.id.btn_submit_demo_request);
        spnDesignation = (Spinner) findViewById(R.id.spn_designation_demo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen; the call still falls through to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true after finish stops the default back handling from running as well.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The loader may still be showing if the activity is destroyed while the request runs, so
        // it is dismissed here before its window goes away.
        if (customProgressLoader != null && customProgressLoader.isShowing()) {
            customProgressLoader.dismiss();
        }
        super.onDestroy();
    }

    private class DemoRequestRegistrationTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Stays null until doInBackground assigns it, and remains null if the API call throws
         * JSONException.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the user cannot dismiss the loader while the request is in
            // flight.
            customProgressLoader.setCancelable(false);
            SCHOOL_NAME = edtSchoolName.getText().toString();
            LOCATION = edtLocation.getText().toString();
            CONTACT_PERSON = edtContactPerson.getText().toString();
            // The selected item's text is sent, not its index.
            DESIGNATION = spnDesignation.getSelectedItem().toString();
            PHONE_NUMBER = edtPhone.getText().toString();
            EMAIL = edtEmail.getText().toString();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiDemoRegistration apiDemoRegistration = new ApiDemoRegistration(DemoActivity.this);
            try {
                // Runs on the background thread. The outcome travels to onPostExecute through the
                // status field, not through the task's return value.
                status = apiDemoRegistration.registerDemoRequest(SCHOOL_NAME, LOCATION, CONTACT_PERSON, DESIGNATION, PHONE_NUMBER, EMAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always returns null; onPostExecute ignores its parameter and reads status instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            //status stays null when the request failed with an exception
            if (Boolean.TRUE.equals(status)) {
                Toast.makeText(DemoActivity.this, "Seccessfully Registered", Toast.LENGTH_SHORT).show();
                Intent intent  = new Intent(DemoActivity.this, DemoSentActivity.class);
                // CLEAR_TOP removes any activities above an existing DemoSentActivity in the task
                // before it is shown.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(DemoActivity.this, "Error in  Registration", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
