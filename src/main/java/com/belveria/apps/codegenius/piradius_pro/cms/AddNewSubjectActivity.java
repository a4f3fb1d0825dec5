/*
 * Provides a screen where the user types a subject name and submits it as a new master subject for
 * the school code held in the session. A valid click stores the trimmed name in SUBJECT_NAME, then
 * checks connectivity, which either starts the background request or shows a retry snackbar. The
 * background task reads the school code on the UI thread, calls ApiAddNewMasterSubject off it, and
 * leaves the outcome in the shared status field. On success it opens SubjectMasterListActivity;
 * otherwise it shows an error toast.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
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

import webservice_cms.ApiAddNewMasterSubject;

public class AddNewSubjectActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    Button btn_submit_add_new_subject;
    EditText et_subject_name_add_new_subject;
    RelativeLayout rlParent;
    /**
     * SUBJECT_NAME is set by isValidData and SCHOOL_CODE by the task's onPreExecute, so both are
     * filled before doInBackground reads them.
     */
    String SUBJECT_NAME, SCHOOL_CODE;
    /**
     * Starts false and is written only by doInBackground; if the API call throws, it keeps
     * whatever value it already had.
     */
    boolean status;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    /**
     * Length in milliseconds of the snackbar animation; mDuration starts from it.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_subject);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        // Validation runs before the request because it is what fills SUBJECT_NAME; an empty name
        // sets the field error and nothing is sent.
        btn_submit_add_new_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidData()) {
                    addNewSubject();
                }
            }
        });

AdsUtils adsUtil=new AdsUtils();adsUtil.LoadBannerAds(this, 1);
}

    /**
     * The snackbar's RETRY action calls back into this method without validating again, so a retry
     * sends the name captured at the last valid click.
     */
    private void addNewSubject() {
        if (connectionDetector.isConnectingToInternet()) {
            new AddNewSubjectClass().execute();
        } else {
            // Dismisses any snackbar that is still showing so repeated offline attempts do not
            // stack indefinite snackbars.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(
                    "RETRY",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addNewSubject();
                        }
                    });
            View view = snackbar.getView();
            TextView txtv = view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }

    }

    /**
     * Animates translationX through the listed values over mDuration, swinging between -25 and 25
     * and finishing at 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration).start();
    }

    /**
     * Trims before the empty check, so a name of only spaces counts as empty; for example "  Maths
     * " is stored as "Maths".
     */
    private boolean isValidData() {
        SUBJECT_NAME = et_subject_name_add_new_subject.getText().toString().trim();
        if (SUBJECT_NAME.isEmpty()) {
            et_subject_name_add_new_subject.setError("Please enter subject name");
            return false;
        }

        return true;
    }

    private void FindView() {
        et_subject_name_add_new_subject= (EditText)findViewById(R.id.et_subject_name_add_new_subject);
        btn_submit_add_new_subject = (Button) findViewById(R.id.btn_submit_add_new_subject);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
    }

    private class AddNewSubjectClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress loader is made modal, so the user cannot dismiss it while the request
            // runs; onPostExecute always dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiAddNewMasterSubject addNewMasterSubject = new ApiAddNewMasterSubject(mActivity);
            try {
                // A JSONException is only printed, and the method still returns null, so
                // onPostExecute decides from status alone.
                status = addNewMasterSubject.addNewMasterSubject(SUBJECT_NAME, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (status) {
                Toast.makeText(mActivity, "Subject Added Successfull", Toast.LENGTH_SHORT).show();
                et_subject_name_add_new_subject.setText("");
                Intent intent = new Intent(mActivity, SubjectMasterListActivity.class);
                // With CLEAR_TOP, if SubjectMasterListActivity is already in the task, the
                // activities above it, this one included, are closed instead of adding a second
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back closes the activity and returns true to consume the key; all other keys go to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
