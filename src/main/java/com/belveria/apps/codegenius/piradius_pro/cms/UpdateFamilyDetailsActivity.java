/*
 * Edits a student's parents' names and occupations and sends them to the server. onCreate reads
 * the current family data from the "FAMILY_DETAIL" entry of the "BUNDLE" extra and the
 * "ENROLLMENT_NO" extra, pre-fills the four fields from the first map, and wires the submit
 * button. A submit must pass isValidInput; submitDetails then checks the connection and runs
 * UpdateFamilyDetailsTaskLoader, which copies the field text on the UI thread, calls the update
 * API in the background and, when the status is true, opens StudentDetailsActivity for the same
 * enrollment number. Validation and offline errors both appear as shaking snackbars on rlParent.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiUpdateStudentFamilyDetails;

public class UpdateFamilyDetailsActivity extends AppCompatActivity {

    String ENROLLMENT_NO;
    CustomProgressLoader customProgressLoader;
    RelativeLayout rlParent;
    EditText edtFatherNameFamily, edtMotherNameFamily, edtFatherOccpation, edtMotherOccupation;
    Button btnSubmit;
    ConnectionDetector connectionDetector;
    /**
     * Snapshot of the field text taken in onPreExecute, so doInBackground never reads the views
     * off the UI thread.
     */
    String FATHER_NAME, FATHER_OCCUPATION, MOTHER_NAME, MOTHER_OCCUPATION;
    Snackbar snackbar;
    protected long mDuration = 700;
    private static final int DURATION = 700;
    /**
     * Family data passed in by the caller; only its first map is read.
     */
    ArrayList<HashMap<String, String>> mFamily = new ArrayList<>();
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_family_details);

        customProgressLoader = new CustomProgressLoader(UpdateFamilyDetailsActivity.this);
        connectionDetector = new ConnectionDetector(this.getApplicationContext());
        sessionManager = new SessionManager(this.getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        /// Find View
        FindView();

        Intent intent = getIntent();
        // The "BUNDLE" extra must be present, because getSerializable is called on it directly.
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        // Unchecked cast: the sender must put an ArrayList of HashMap<String, String> under
        // "FAMILY_DETAIL".
        mFamily = (ArrayList<HashMap<String, String>>) bundle.getSerializable("FAMILY_DETAIL");
        ENROLLMENT_NO = intent.getStringExtra("ENROLLMENT_NO");
        // Without data the fields start empty, and validation then requires all four to be typed.
        if (mFamily != null && !mFamily.isEmpty()){
            setStudentFamilyData();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /// Validate and submit the family details ...
                if (isValidInput()) {
                    submitDetails();
                }
            }
        });


        // Loads a banner ad through AdsUtils, with argument 1.
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);
    }

    /**
     * Each call starts a new task; offline, it shows a RETRY snackbar that calls this method
     * again.
     */
    private void submitDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            UpdateFamilyDetailsTaskLoader loader = new UpdateFamilyDetailsTaskLoader();
            loader.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry rereads the fields at that moment, so edits made while offline are
                    // sent.
                    submitDetails();

                }
            });
            View view = snackbar.getView();
            TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    /**
     * Checks father name, father occupation, mother name and mother occupation in that order and
     * stops at the first blank one. Whitespace counts as blank: a father name of "  " trims to
     * length 0 and shows "Enter Father Name".
     */
    private boolean isValidInput() {
        if (edtFatherNameFamily.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Father Name");
            return false;
        }
        if (edtFatherOccpation.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Father Occupation");
            return false;
        }
        if (edtMotherNameFamily.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Mother Name");
            return false;
        }
        if (edtMotherOccupation.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Mother Occupation");
            return false;
        }
        return true;
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_update_family_details);
        edtFatherNameFamily = (EditText) findViewById(R.id.edt_father_name_update_family_details);
        edtMotherNameFamily = (EditText) findViewById(R.id.edt_mother_name_update_family_details);
        edtFatherOccpation = (EditText) findViewById(R.id.edt_father_occupation_update_family_details);
        edtMotherOccupation = (EditText) findViewById(R.id.edt_mother_occupation_update_family_details);
        btnSubmit = (Button)findViewById(R.id.btn_submit_update_family_details);
    }

    /**
     * Replaces any current snackbar with a LENGTH_LONG one that has no action, then shakes it.
     */
    private void showAlertMsg(String message) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
        txtv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(view);
        snackbar.show();
    }

    /**
     * Plays the same translationX keyframes over mDuration (700 ms), ending at 0 so the snackbar
     * settles in place.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator.ofFloat(v, "translationX",
                new float[]{0f, 0.1f, -25f, 0.26f, 25f,
                        0.42f, -25f, 0.58f, 25f,
                        0.74f, -25f, 0.90f, 1f, 0.0f}).setDuration(mDuration).start();
    }

    /**
     * Reads the first map using ApiSearchStudentDetails' key constants, so the passed data must
     * use those keys; a missing key gives null and leaves that field empty.
     */
    private void setStudentFamilyData() {
        edtFatherNameFamily.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_father_name));
        edtMotherNameFamily.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_mother_name));
        edtFatherOccpation.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_father_occupation));
        edtMotherOccupation.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_mother_occupation));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        // The home id is the toolbar's up arrow; the screen finishes, and super still gets the
        // event.
        if (itemid == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  ///close this screen when the back key is pressed
        // Back finishes this screen and returns true so the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class UpdateFamilyDetailsTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Stays null if update throws a JSONException; onPostExecute counts null as failure.
         */
        Boolean status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The text is sent untrimmed: " Ravi " is submitted with its spaces.
            FATHER_NAME = edtFatherNameFamily.getText().toString();
            FATHER_OCCUPATION = edtFatherOccpation.getText().toString();
            MOTHER_NAME = edtMotherNameFamily.getText().toString();
            MOTHER_OCCUPATION = edtMotherOccupation.getText().toString();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiUpdateStudentFamilyDetails submiter = new ApiUpdateStudentFamilyDetails(UpdateFamilyDetailsActivity.this);
            try {
                // Runs off the UI thread using the snapshot fields and ENROLLMENT_NO from the
                // intent.
                status = submiter.update(ENROLLMENT_NO, FATHER_NAME, FATHER_OCCUPATION, MOTHER_NAME, MOTHER_OCCUPATION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Only an explicit true counts as success; null and false both show "Error".
            if (status != null && status) {
                Toast.makeText(UpdateFamilyDetailsActivity.this, "success", Toast.LENGTH_LONG).show();
                // With CLEAR_TOP, an existing StudentDetailsActivity in the task is brought
                // forward and the activities above it, this one included, are finished;
                // ENROLLMENT_NO tells it which student to show.
                Intent intent = new Intent(UpdateFamilyDetailsActivity.this, StudentDetailsActivity.class);
                intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // On failure the screen stays open with the typed values, so the user can submit
                // again.
                Toast.makeText(UpdateFamilyDetailsActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

}
