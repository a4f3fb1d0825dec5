/*
 * Runs the sign-in screen. The login button first checks that both fields are filled, then checks
 * connectivity, then starts an AsyncTask that sends the user id, password and
 * MyApplication.SYSTEM_CODE to ApiGetLogin off the main thread. The first record returned gives a
 * school code, which is saved, and a login type. The type picks which session is stored through
 * SessionManager and which of four home screens opens, and this screen then finishes. The other
 * buttons just open the demo, guest, school registration and password reset screens. Every message
 * goes through one shared Snackbar field, so only one is visible at a time.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.Config;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.admin.AdminMainActivity;
import com.belveria.apps.codegenius.piradius_pro.admin.DemoActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.CmsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.guest.GuestMainActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.teacher.TeacherMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetLogin;

public class LoginActivity extends AppCompatActivity {

    ConnectionDetector connectionDetector;
    EditText edtEmail, edtPassword;
    Button btnLogin, btnForgotPass, btnDemoRequest, btnGuestLogin,
            btnNewSchoolRegistration;
    /**
     * Length in milliseconds of the shake animation; shakeAnimation reads the mDuration copy, so
     * one instance can change it without touching the constant.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    /**
     * Holds the most recently shown snackbar, so each new message can dismiss the previous one
     * before showing itself.
     */
    Snackbar snackbar;

    ProgressDialog progressDialog;
    /**
     * Copied from the fields on the main thread in onPreExecute, so doInBackground never reads the
     * views.
     */
    String USER_ID, PASSWORD;

    /**
     * Result of the last login call, read in onPostExecute: null after a JSONException or a null
     * return, an empty list when no record came back, otherwise the user records.
     */
    ArrayList<HashMap<String, String>> staffData = new ArrayList<>();
    SessionManager sessionManager;

    /**
     * Compared in onBackPressed; it starts empty here, so back goes to the home screen unless it
     * equals REF_MYPROFILE.
     */
    String REF_PAGE = "";
    String REF_MYPROFILE = "My Profile";
    String REF_CHECKOUT = "checkout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // Created once and reused by every login task.
        progressDialog = new ProgressDialog(this);
        findView();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isValidation returns true when a field is blank, so the request only starts when
                // it returns false.
                if (!isValidation()) {
                    getLogin();
                }


            }


        });

        btnDemoRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, DemoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        btnGuestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, GuestMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        btnNewSchoolRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SchoolRegistrationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NO_HISTORY keeps the registration screen out of the back stack once the user
                // leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    private void getLogin() {
        // Connectivity is checked on every attempt. When offline, an indefinite snackbar offers
        // RETRY, which calls this method again and so repeats the check until a connection exists.
        if (connectionDetector.isConnectingToInternet()) {
            new loginTaskLoader().execute();
        } else {
            // Dismissing first stops a validation message and the offline message from stacking.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection  !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getLogin();
                }
            });


            View sbView = snackbar.getView();
            // snackbar_text is the message view inside the Material Snackbar layout; it is
            // recoloured here.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }

    }


    private boolean isValidation() {

        // Trimming makes whitespace-only input count as empty. The user id is checked first, so
        // with both fields empty only "Userid  is required !!!" is shown.
        if (edtEmail.getText().toString().trim().length() == 0) {
            showAlertMsg("Userid  is required !!!");
            return true;
        }
        if (edtPassword.getText().toString().trim().length() == 0) {
            showAlertMsg("Password is required !!!");
            return true;
        }
        return false;

    }

    private void findView() {

        edtEmail = (EditText) findViewById(R.id.edt_user_email_login);
        edtPassword = (EditText) findViewById(R.id.edt_password_login);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnForgotPass = (Button) findViewById(R.id.btn_forgot_pass_login);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_login);
        btnDemoRequest = (Button) findViewById(R.id.btn_demo_request);
        btnGuestLogin = (Button) findViewById(R.id.btn_guest_login);
        btnNewSchoolRegistration = (Button) findViewById(R.id.btn_register_new_school);
    }


    /**
     * Shows a long, action-less message that replaces any visible snackbar, including the offline
     * one.
     */
    private void showAlertMsg(String mgs) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar
                .make(rlParent, mgs, Snackbar.LENGTH_LONG);

        // Changing message text color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);

        snackbar.show();
    }

    private void shakeAnimation(View view) {
        // All 14 values are used as translationX positions spaced evenly over mDuration. With 700
        // ms that gives 13 steps of about 54 ms each. The view swings between near zero and ±25 px
        // and ends at 0, back in place.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        oa.setDuration(mDuration);
        oa.start();

    }


    /**
     * onPreExecute and onPostExecute run on the main thread and touch the views; only
     * doInBackground does the network call, exchanging data through USER_ID, PASSWORD and
     * staffData.
     */
    private class loginTaskLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            // A non-cancelable dialog cannot be closed by back or an outside touch, so it stays
            // until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();


            USER_ID = edtEmail.getText().toString();
            PASSWORD = edtPassword.getText().toString();


        }

        @Override
        protected Void doInBackground(Void... args) {

            ApiGetLogin apiGetLogin = new ApiGetLogin(LoginActivity.this);

            try {
                // SYSTEM_CODE is sent as text; a JSONException turns into a null staffData, which
                // onPostExecute reports as a failed login.
                staffData = apiGetLogin.getLogin(USER_ID, PASSWORD, String.valueOf(MyApplication.SYSTEM_CODE));

            } catch (JSONException e) {
                e.printStackTrace();
                staffData = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            progressDialog.dismiss();

            // Only the first record is used. A non-null but empty list just closes the dialog and
            // shows no message.
            if (staffData != null && !staffData.isEmpty()) {


                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap = staffData.get(0);
                // The type is compared case-insensitively against the Config constants. A type
                // that matches none of them leaves the user on this screen, with the school code
                // already saved.
                String login_type = stringStringHashMap.get(ApiGetLogin.KEY_login_type);
                String school_code = stringStringHashMap.get(ApiGetLogin.KEY_school_code);
                // Saved before branching, so every recognised or unrecognised type stores it.
                sessionManager.saveSchoolCode(school_code);

                // The admin, clerk and teacher branches store the same staff fields through
                // createStaffLoginSession. They differ only in the screen they open:
                // AdminMainActivity, CmsMainActivity and TeacherMainActivity.
                if (login_type.equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)) {

                    //save staff information in session
                    sessionManager.createStaffLoginSession(stringStringHashMap.get(ApiGetLogin.KEY_staff_id), stringStringHashMap.get(ApiGetLogin.KEY_staff_name)
                            , stringStringHashMap.get(ApiGetLogin.KEY_staff_email), stringStringHashMap.get(ApiGetLogin.KEY_staff_phone), stringStringHashMap.get(ApiGetLogin.KEY_staff_password), stringStringHashMap.get(ApiGetLogin.KEY_login_type), stringStringHashMap.get(ApiGetLogin.KEY_staff_role)
                            , stringStringHashMap.get(ApiGetLogin.KEY_staff_joining_date));

                    //------------main activity-------------
                    LoginActivity.this.finish();
                    Intent intent = new Intent(LoginActivity.this, AdminMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (login_type.equalsIgnoreCase(Config.LOGIN_TYPE_CLERK)) {

                    //save staff information in session
                    sessionManager.createStaffLoginSession(stringStringHashMap.get(ApiGetLogin.KEY_staff_id), stringStringHashMap.get(ApiGetLogin.KEY_staff_name)
                            , stringStringHashMap.get(ApiGetLogin.KEY_staff_email), stringStringHashMap.get(ApiGetLogin.KEY_staff_phone), stringStringHashMap.get(ApiGetLogin.KEY_staff_password), stringStringHashMap.get(ApiGetLogin.KEY_login_type), stringStringHashMap.get(ApiGetLogin.KEY_staff_role)
                            , stringStringHashMap.get(ApiGetLogin.KEY_staff_joining_date));

                    //------------main activity-------------
                    LoginActivity.this.finish();
                    Intent intent = new Intent(LoginActivity.this, CmsMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (login_type.equalsIgnoreCase(Config.LOGIN_TYPE_TEACHER)) {

                    //save staff information in session
                    sessionManager.createStaffLoginSession(stringStringHashMap.get(ApiGetLogin.KEY_staff_id), stringStringHashMap.get(ApiGetLogin.KEY_staff_name)
                            , stringStringHashMap.get(ApiGetLogin.KEY_staff_email), stringStringHashMap.get(ApiGetLogin.KEY_staff_phone), stringStringHashMap.get(ApiGetLogin.KEY_staff_password), stringStringHashMap.get(ApiGetLogin.KEY_login_type), stringStringHashMap.get(ApiGetLogin.KEY_staff_role)
                            , stringStringHashMap.get(ApiGetLogin.KEY_staff_joining_date));

                    //------------main activity-------------
                    LoginActivity.this.finish();
                    Intent intent = new Intent(LoginActivity.this, TeacherMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else if (login_type.equalsIgnoreCase(Config.LOGIN_TYPE_STUDENT)) {

                    // Students get the separate createLoginSession. The whole record map is also
                    // passed as the "STUDENT" extra, which works because HashMap is Serializable.
                    sessionManager.createLoginSession(stringStringHashMap.get(ApiGetLogin.KEY_student_enrollment_no), stringStringHashMap.get(ApiGetLogin.KEY_password),
                            stringStringHashMap.get(ApiGetLogin.KEY_adharcard_no), stringStringHashMap.get(ApiGetLogin.KEY_stu_name), stringStringHashMap.get(ApiGetLogin.KEY_gender),
                            stringStringHashMap.get(ApiGetLogin.KEY_father_name), stringStringHashMap.get(ApiGetLogin.KEY_student_img_path), stringStringHashMap.get(ApiGetLogin.KEY_class));

                    Intent intent = new Intent(LoginActivity.this, ParentsMainActivity.class);
                    intent.putExtra("STUDENT", stringStringHashMap);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // This branch finishes after starting the next screen and the staff branches
                    // finish before it; either way this screen is gone once the home screen opens.
                    LoginActivity.this.finish();
                }

            } else if (staffData == null) {
                // Only a null result gets a message.
                showAlertMsg("Unable to login, please try again !!!");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Unless REF_PAGE is "My Profile" (any case), back sends the user to the launcher instead
        // of closing this screen. super is never called, so in the other case back does nothing.
        if (!REF_PAGE.equalsIgnoreCase(REF_MYPROFILE)) {
            Intent home_intent = new Intent(Intent.ACTION_MAIN);
            home_intent.addCategory(Intent.CATEGORY_HOME);
            home_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home_intent);
        }
    }
}
