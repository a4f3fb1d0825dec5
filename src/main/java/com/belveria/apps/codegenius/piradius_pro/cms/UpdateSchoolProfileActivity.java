/*
 * Lets the user edit a school's profile and send the changes to the server. onCreate takes a list
 * of maps from the intent bundle "BUNDLE" under "SCHOOL_DATA" and fills the form from the first
 * map. The submit button validates the name and address, then checks connectivity before starting
 * UpdateSchoolDetailsTaskLoader. That task copies the field text into the activity's string fields
 * on the UI thread, calls ApiUpdateSchoolDetails.update on a worker thread, and reports the
 * Boolean result. The back key and the toolbar up button both relaunch SchoolProfileActivity in a
 * new, cleared task.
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

import webservice_cms.ApiGetSchoolProfile;

public class UpdateSchoolProfileActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtSchoolName,edtTagLine,edtAddress,edtRegNo,edtEstbYear,edtContact1,edtContact2,edtEmail,edtWebsite;
    Button btnSubmit;


    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;
    /**
     * Holds the most recently shown snackbar so each new message can dismiss it first, keeping at
     * most one on screen.
     */
    Snackbar snackbar;

    private static final int DURATION = 700;
    /**
     * Length in milliseconds of the shake played by shakeAnimation, starting at 700.
     */
    protected long mDuration = DURATION;

    /**
     * Replaced in onCreate by the list from the intent; only the map at index 0 is ever read.
     */
    ArrayList<HashMap<String,String>> mData=new ArrayList<HashMap<String, String>>();

    /**
     * Filled in onPreExecute on the UI thread and read by doInBackground, so the worker thread
     * never touches the views. The locals of the same names in setSchoolDetails shadow these
     * fields and do not set them.
     */
    String SCHOOL_NAME,ADDRESS,TAGLINE,REGISTRATION_NO,ESTB_YEAR,CONTACT1,CONTACT2,EMAIL,WEBSITE,SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_school_profile);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(UpdateSchoolProfileActivity.this);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FindView();

        // The caller must put a bundle under "BUNDLE"; the cast is unchecked and assumes a list of
        // String-to-String maps.
        Bundle b=getIntent().getBundleExtra("BUNDLE");
        mData=(ArrayList<HashMap<String,String>>)b.getSerializable("SCHOOL_DATA");

        // A null or empty list leaves every field blank.
        if (mData!=null&&!mData.isEmpty()){
            setSchoolDetails();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the connectivity check, so a missing name is reported
                // even when offline.
                if (isValidInput()){
                    submitSchoolDetails();
                }

            }
        });

        new AdsUtils().LoadBannerAds(this, 1);





    }

    private void submitSchoolDetails() {

        // When offline, an indefinite snackbar offers RETRY, which calls this method again and so
        // rechecks connectivity before starting the task.
        if (connectionDetector.isConnectingToInternet()){

            new UpdateSchoolDetailsTaskLoader().execute();

        }else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSchoolDetails();
                }
            });
            android.view.View sbView = snackbar.getView();
            // snackbar_text is the Material snackbar's message view, recoloured white to contrast
            // with the custom background.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }


    }

    /**
     * Checks the name and then the address, returning on the first failure so only one message
     * shows. Whitespace-only text counts as empty, and the other fields are never checked.
     */
    private boolean isValidInput() {

        if (edtSchoolName.getText().toString().trim().length()==0){
            showAlertMsg("School Name is required");
            return false;

        }
        if (edtAddress.getText().toString().trim().length()==0){
            showAlertMsg("Address is required");
            return false;

        }

        return true;
    }

    private void showAlertMsg(String msg) {
        if (snackbar != null)
            snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        android.view.View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    private void shakeAnimation(android.view.View view) {
        // ofFloat treats the 16 values as evenly spaced keyframes, so over 700 ms each step lasts
        // about 47 ms. The values alternate between plus or minus 25 pixels and values under 1, so
        // the view swings left and right through its origin and ends at 0.
        ObjectAnimator translationX =ObjectAnimator.ofFloat(view,
                "translationX", 0, 0.1f, -25, .26f ,+25, .42f ,-25, 0.58f,25, .74f , -25, .9f , 1f ,0);
        translationX.setDuration(mDuration);
        translationX.start();

    }

    /**
     * Name, tagline and address are set directly; a missing key gives setText(null), which shows
     * empty text. Each other field is set only when its value is non-null, non-empty and not the
     * literal text "null", so a "null" string from the data never appears in the form.
     */
    private void setSchoolDetails() {
        edtSchoolName.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_name));
        edtTagLine.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
        edtAddress.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_address));
        String ESTB_YEAR=mData.get(0).get(ApiGetSchoolProfile.KEY_school_estb_year);
        if (ESTB_YEAR!=null&&!ESTB_YEAR.isEmpty()&&!ESTB_YEAR.equals("null")){
            edtEstbYear.setText(ESTB_YEAR);
        }

        String REGISTRATION_NO=mData.get(0).get(ApiGetSchoolProfile.KEY_school_reg_no);
        if (REGISTRATION_NO!= null && !REGISTRATION_NO.isEmpty() && !REGISTRATION_NO.equals("null")){
            edtRegNo.setText(REGISTRATION_NO);
        }

        String CONTACT1=mData.get(0).get(ApiGetSchoolProfile.KEY_officail_contact_no1);
        if (CONTACT1!=null&&!CONTACT1.isEmpty()&&!CONTACT1.equals("null")){
            edtContact1.setText(CONTACT1);
        }

        String CONTACT2=mData.get(0).get(ApiGetSchoolProfile.KEY_officail_contact_no2);
        if (CONTACT2!=null&&!CONTACT2.isEmpty()&&!CONTACT2.equals("null")){
            edtContact2.setText(CONTACT2);
        }

        String EMAIL=mData.get(0).get(ApiGetSchoolProfile.KEY_officail_email);
        if (EMAIL!=null&&!EMAIL.isEmpty()&&!EMAIL.equals("null")){
            edtEmail.setText(EMAIL);
        }
        String WEBSITE=mData.get(0).get(ApiGetSchoolProfile.KEY_website);
        if (WEBSITE!=null&&!WEBSITE.isEmpty()&&!WEBSITE.equals("null")){
            edtWebsite.setText(WEBSITE);
        }








    }

    /**
     * Must run before setSchoolDetails and before the click listener is attached, because both use
     * these view fields.
     */
    private void FindView() {
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent_update_school_profile);
        edtSchoolName=(EditText)findViewById(R.id.edt_school_name_update_school_profile);
        edtTagLine=(EditText)findViewById(R.id.edt_tagline_update_school_profile);
        edtAddress=(EditText)findViewById(R.id.edt_school_address_update_school_profile);
        edtRegNo=(EditText)findViewById(R.id.edt_reg_no_update_school_profile);
        edtEstbYear=(EditText)findViewById(R.id.edt_estb_year_update_school_profile);
        edtContact1=(EditText)findViewById(R.id.edt_contact1_update_school_profile);
        edtContact2=(EditText)findViewById(R.id.edt_contact2_update_school_profile);
        edtEmail=(EditText)findViewById(R.id.edt_email_update_school_profile);
        edtWebsite=(EditText)findViewById(R.id.edt_website_update_school_profile);
        btnSubmit=(Button)findViewById(R.id.btn_submit_update_school_profile);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Starts SchoolProfileActivity with NEW_TASK and CLEAR_TASK, which clears the existing
            // task including this screen, then still passes the item to super.
            case android.R.id.home:
                Intent intent = new Intent(UpdateSchoolProfileActivity.this, SchoolProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the up button and returns true, so the default back handling never
        // runs; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(UpdateSchoolProfileActivity.this, SchoolProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The String parameters, progress and result are unused; the outcome is passed through
     * the status field.
     */
    private class UpdateSchoolDetailsTaskLoader extends AsyncTask<String,String,String>{
        /**
         * Set only in doInBackground; it stays null if update throws a JSONException.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the user cannot dismiss the loader while the request is running.
            customProgressLoader.setCancelable(false);

            SCHOOL_NAME=edtSchoolName.getText().toString();
            ADDRESS=edtAddress.getText().toString();
            TAGLINE=edtTagLine.getText().toString();
            REGISTRATION_NO=edtRegNo.getText().toString();
            ESTB_YEAR=edtEstbYear.getText().toString();
            CONTACT1=edtContact1.getText().toString();
            CONTACT2=edtContact2.getText().toString();
            EMAIL=edtEmail.getText().toString();
            WEBSITE=edtWebsite.getText().toString();
            // The school code comes from the session rather than the form, so the user cannot
            // change which school is updated.
            SCHOOL_CODE=sessionManager.getSchoolCode();


        }

        @Override
        protected String doInBackground(String... strings) {
            // Only JSONException is caught. In that case status keeps its null value and
            // onPostExecute shows the error toast.
            ApiUpdateSchoolDetails apiUpdateSchoolDetails=new ApiUpdateSchoolDetails(UpdateSchoolProfileActivity.this);
            try {
                status=apiUpdateSchoolDetails.update(SCHOOL_NAME,ADDRESS,TAGLINE,REGISTRATION_NO,ESTB_YEAR,CONTACT1,CONTACT2,EMAIL,WEBSITE,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // status stays null when the response could not be parsed
            if (status != null && status){
                Toast.makeText(UpdateSchoolProfileActivity.this,"success",Toast.LENGTH_LONG).show();
                // CLEAR_TOP finishes any activities above an existing SchoolProfileActivity in the
                // task, including this screen, instead of stacking a second copy.
                Intent intent = new Intent(UpdateSchoolProfileActivity.this, SchoolProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }else {
                // Reached both when update returned false and when status is still null.
                Toast.makeText(UpdateSchoolProfileActivity.this,"Error",Toast.LENGTH_LONG).show();
            }
        }
    }
}
