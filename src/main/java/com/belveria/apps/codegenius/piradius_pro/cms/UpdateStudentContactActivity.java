/*
 * Lets the user edit a student's contact numbers, contact person names, relations and email. The
 * form is prefilled from a list of contact maps and an email passed in the launching Intent, and
 * the edits are sent through ApiUpdateStudentContactDetails. Submit runs isValidInput and then
 * submitContactDetails, which either starts UpdateContactDetailsTaskLoader or shows an indefinite
 * RETRY snackbar when offline. The task copies the form into the activity's uppercase String
 * fields on the UI thread and sends them on a worker thread. On success it opens
 * StudentDetailsActivity for the same enrollment number. A single snackbar field is shared, so
 * each new message dismisses the one before it.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiUpdateStudentContactDetails;

public class UpdateStudentContactActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtCurContact1,edtCurContact2,edtContactPersonName1,edtContactPersonName2,edtEmail;
    /**
     * These hold the values captured in onPreExecute, so doInBackground reads plain strings
     * instead of reading views off the UI thread.
     */
    String CONTACT1,CONTACT2,CONTACT_PERSON_NAME1,CONTACT_PERSON_NAME2,CONTACT_PERSON_RELATION1,CONTACT_PERSON_RELATION2,EMAIL,SCHOOL_CODE;
    String ENROLLMENT_NO;
    Spinner spnCp1,spnCp2;
    Button btnSubmit;
    /**
     * Row 0 fills the first contact block and row 1 fills the second; setStudentContactDetails
     * ignores any further rows.
     */
    ArrayList<HashMap<String,String>> mContactList = new ArrayList<>();

    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    /**
     * Every display path dismisses the current snackbar before replacing it, so at most one
     * message from this screen is ever showing.
     */
    Snackbar snackbar;

    /* Initialize Shake Parameters*/
    protected long mDuration = 700;
    private final static int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student_contact);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        /*Set the Toolbar | Actionbar*/

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Initialize Methods*/
        FindView();
        // This must run before setStudentContactDetails, because spinner setSelection indexes into
        // the adapter that is installed here.
        initSpnCP();

        /*Get data from Intent*/
        Intent intent = getIntent();
        Bundle bundle;
        bundle = intent.getBundleExtra("BUNDLE");
        // The launching Intent is expected to carry a Bundle under "BUNDLE", and the cast assumes
        // its "STUDENT_CONTACT" value is a list of string maps.
        mContactList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("STUDENT_CONTACT");
        ENROLLMENT_NO = intent.getStringExtra("ENROLLMENT_NO");
        EMAIL = intent.getStringExtra("EMAIL");
        edtEmail.setText(EMAIL);
        // The form is prefilled only when at least one row arrived; otherwise the fields stay
        // empty and both spinners keep position 0.
        if (mContactList != null && !mContactList.isEmpty()){
            Log.d("Contact>>>>>>",""+mContactList);
            setStudentContactDetails();
        }

        /*Define Event Listeners*/
        btnSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the first number and first person name are
                        // non-blank; the second contact is optional.
                        if (isValidInput()){
                            submitContactDetails();
                        }
                    }
                }
        );

        /*Display Banner Ads in App*/
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);

    }

    /*Submit contact details, or show a retry snackbar when offline*/
    private void submitContactDetails() {
        // Connectivity is checked again on every attempt, including each RETRY tap, because RETRY
        // calls this method again.
        if (connectionDetector.isConnectingToInternet()){
            new UpdateContactDetailsTaskLoader().execute();
        }else {
            if (snackbar!=null) {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the offline message up until RETRY is tapped or another
            // snackbar replaces it.
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener( ) {
                        @Override
                        public void onClick(View view) {
                            submitContactDetails();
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


    /*Check for valid student data*/
    private boolean isValidInput() {
        // Because of trim, a field holding only spaces, such as "   ", has length 0 and fails.
        // Only the first contact is checked here.
        if (edtCurContact1.getText().toString().trim().length() == 0){
            showAlertMsg("Atleast One Contact No is required");
            return false;
        }else if(edtContactPersonName1.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter  Contact Person Name");
            return false;
        }
        return true;
    }

    /*Display snackbar for alert Message*/
    private void showAlertMsg(String msg) {
        if (snackbar!=null) {
            snackbar.dismiss();
        }
        // LENGTH_LONG lets validation messages time out by themselves, unlike the offline message,
        // which waits for RETRY.
        snackbar = Snackbar
                .make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    /* Create Shake Animation*/
    private void shakeAnimation(View view) {
        // ofFloat treats every number as a translationX keyframe in pixels, spaced evenly over
        // mDuration (700 ms). The view therefore jerks between roughly -25, near 0 and +25 pixels
        // and ends back at 0.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration);
        rotationAnim.start();
    }

    /* Populate  spinner items*/
    private void initSpnCP() {
        // Both spinners share one adapter over the relationship array, so a position means the
        // same entry in either spinner and matches the index getDefaultselectedPos returns.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_dropdown_item,
                getResources().getStringArray(R.array.relationship));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnCp1.setAdapter(arrayAdapter);
        spnCp2.setAdapter(arrayAdapter);
    }


    private void FindView() {
        rlParent      = (RelativeLayout) findViewById(R.id.rl_parent_update_student_contact);
        edtContactPersonName1 = (EditText) findViewById(R.id.edt_cp1_name_update_student_contact);
        edtContactPersonName2 = (EditText) findViewById(R.id.edt_cp2_name_update_student_contact);
        edtCurContact1 = (EditText) findViewById(R.id.edt_cur_contact1_update_student_contact);
        edtCurContact2 = (EditText) findViewById(R.id.edt_cur_contact2_update_student_contact);
        spnCp1 = (Spinner) findViewById(R.id.spn_cp1_update_student_contact);
        spnCp2 = (Spinner) findViewById(R.id.spn_cp2_update_student_contact);
        btnSubmit = (Button) findViewById(R.id.btn_submit_update_contact_details);
        edtEmail = (EditText) findViewById(R.id.edt_email_update_student_contact);
    }

    /*Set Student Contact Details value in Views*/
    private void setStudentContactDetails() {
        if (mContactList.size()>0){
            // A missing key yields null. setText(null) shows empty text, and
            // getDefaultselectedPos(null) matches nothing and returns 0.
            String cp1 = mContactList.get(0).get(ApiSearchStudentDetails.KEY_contact_person_relation);
            edtContactPersonName1.setText(mContactList.get(0).get(ApiSearchStudentDetails.KEY_contact_person_name));
            edtCurContact1.setText(mContactList.get(0).get(ApiSearchStudentDetails.KEY_contact_number));
            spnCp1.setSelection(getDefaultselectedPos(cp1));
        }
        if (mContactList.size()>1){
            edtCurContact2.setText(mContactList.get(1).get(ApiSearchStudentDetails.KEY_contact_number));
            String cp2 = mContactList.get(1).get(ApiSearchStudentDetails.KEY_contact_person_relation);
            edtContactPersonName2.setText(mContactList.get(1).get(ApiSearchStudentDetails.KEY_contact_person_name));
            spnCp2.setSelection(getDefaultselectedPos(cp2));
        }
    }

    /*
     * Task Loader for Contact Details
     */
    private class UpdateContactDetailsTaskLoader extends AsyncTask<String, String, String>{
        /**
         * The boxed Boolean stays null if update throws JSONException, and onPostExecute then
         * treats the attempt as a failure.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            CONTACT1 = edtCurContact1.getText().toString();
            CONTACT_PERSON_NAME1 = edtContactPersonName1.getText().toString();
            CONTACT_PERSON_RELATION1 = spnCp1.getSelectedItem().toString();
            // If the second number is blank, all three second-contact values are sent as empty
            // strings, even when a name was typed. For example, name "X" with an empty number
            // sends "" for the name.
            if (edtCurContact2.getText().toString().trim().length() == 0){
                CONTACT2 = ""; CONTACT_PERSON_NAME2 = ""; CONTACT_PERSON_RELATION2 = "";
            }else {
                CONTACT2 = edtCurContact2.getText().toString();
                CONTACT_PERSON_NAME2 = edtContactPersonName2.getText().toString();
                CONTACT_PERSON_RELATION2 = spnCp2.getSelectedItem().toString();
            }
            // EMAIL is re-read from the field, replacing the value taken from the Intent, so an
            // edited email is what gets sent.
            EMAIL = edtEmail.getText().toString();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings){
            ApiUpdateStudentContactDetails apiUpdateStudentContactDetails = new ApiUpdateStudentContactDetails(UpdateStudentContactActivity.this);
            try {
                // The order is enrollment number, both numbers, both names, both relations, email,
                // then school code from the session.
                status = apiUpdateStudentContactDetails.update(ENROLLMENT_NO, CONTACT1, CONTACT2, CONTACT_PERSON_NAME1, CONTACT_PERSON_NAME2, CONTACT_PERSON_RELATION1, CONTACT_PERSON_RELATION2, EMAIL, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
                // Boolean.TRUE.equals is false for both null and false, so a parse failure and a
                // rejected update both show "Error".
                if (Boolean.TRUE.equals(status)){
                Toast.makeText(UpdateStudentContactActivity.this, "success", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(UpdateStudentContactActivity.this,StudentDetailsActivity.class);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                // With CLEAR_TOP, if StudentDetailsActivity is already in the back stack, the
                // activities above it, including this one, are removed and it is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                Toast.makeText(UpdateStudentContactActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*Get default selected position of spinner*/
    private int getDefaultselectedPos(String relationship) {
        // The method returns the first index whose entry equals the argument ignoring case, so
        // "father" matches an entry "Father". Null or unknown values fall back to index 0.
        int pos = 0;
        List<String> list = new ArrayList<String>();
        list = Arrays.asList(getResources().getStringArray(R.array.relationship));
        for (int i = 0;i<list.size();i++){
            if (list.get(i).equalsIgnoreCase(relationship)){
                return i;
            }
        }
        return pos;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes this screen with no result, returning to whatever started it.
                // Back in onKeyDown does the same.
                finish();
                break;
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
}
