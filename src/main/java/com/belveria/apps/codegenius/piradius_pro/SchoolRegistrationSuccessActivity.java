/*
 * Shows the account details of a staff member whose id arrives in the "STAFF_ID" intent extra,
 * then signs that account in with one tap. onCreate binds the views and starts
 * GetterStaffDetailsClass, which fetches rows in the background into mDataList and fills the text
 * views from the first row. The login button calls getLogin, which runs loginTaskLoader with the
 * fetched staff id and password, or fetches the details again if none are loaded. That task saves
 * the school code and a session through SessionManager, then opens the home screen that matches
 * the returned login type. When no connection is detected, each step shows an indefinite snackbar
 * whose RETRY action runs that same step again.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import androidx.core.content.ContextCompat;

import app.Config;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.admin.AdminMainActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.CmsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.teacher.TeacherMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetLogin;
import webservice_cms.ApiGetStaffdetails;

public class SchoolRegistrationSuccessActivity extends AppCompatActivity {
    /**
     * Copied from the first row of mDataList in loginTaskLoader.onPreExecute on the UI thread, so
     * doInBackground reads plain strings instead of the shared list.
     */
    String USER_ID,PASSWORD;
    SessionManager sessionManager;
    String STAFF_ID;
    /**
     * Rows from the staff details request. Only row 0 is read. Each fetch replaces the whole list,
     * and a fetch that throws JSONException leaves the previous list in place.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Rows returned by the login request. Row 0 decides which session is stored and which screen
     * opens next.
     */
    ArrayList<HashMap<String, String>> staffData = new ArrayList<>();
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;
    Activity mActivity;
    RelativeLayout rlParent;
    TextView tvAdminName,tvLoginType,tvUserId,tvSchoolCode,tvPassword;
    Button btnGetLogin;
    /**
     * Keeps the last connection snackbar so that the next one can dismiss it first. This leaves at
     * most one of these indefinite bars on screen.
     */
    Snackbar snackbar;

    /**
     * Length of the shake animation in milliseconds.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_registration_success);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity = SchoolRegistrationSuccessActivity.this;
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        functions = new Functions(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        // FindView must run before getStaffDetails, because the offline snackbar anchors on
        // rlParent and the task's onPostExecute writes into the text views.
        FindView();
        // If the extra is absent this is null, and it is passed to the request unchanged.
        STAFF_ID = getIntent().getStringExtra("STAFF_ID");
        getStaffDetails();

        btnGetLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLogin();
            }
        });
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_school_registration_success);
        btnGetLogin = (Button) findViewById(R.id.btn_getlogin_school_registration_success);
        tvAdminName = (TextView) findViewById(R.id.tv_admin_name_school_registration_success);
        tvLoginType = (TextView) findViewById(R.id.tv_login_type_school_registration_success);
        tvUserId = (TextView) findViewById(R.id.tv_userid_school_registration_success);
        tvSchoolCode = (TextView) findViewById(R.id.tv_school_code_school_registration_success);
        tvPassword = (TextView) findViewById(R.id.tv_password_school_registration_success);
    }

    /**
     * Starts the background fetch only when ConnectionDetector reports a connection. Otherwise it
     * shows a retry prompt.
     */
    private void getStaffDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            GetterStaffDetailsClass getterStaffDetailsClass = new GetterStaffDetailsClass();
            getterStaffDetailsClass.execute();
        } else {
            // Removes any earlier connection snackbar so that repeated failed retries do not stack
            // bars.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the prompt up until RETRY is tapped. RETRY calls this method
            // again, which either starts the fetch or replaces this bar with a fresh one.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStaffDetails();
                }
            });

            View sbView = snackbar.getView();
            TextView snackBarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
            snackBarTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Moves the view left and right along X to draw attention to a snackbar.
     */
    private void shakeAnimation(View view) {
        // ObjectAnimator spreads these 14 translationX keyframes evenly over mDuration. With 700
        // ms that gives 13 steps of about 54 ms each. The view swings to ±25 pixels, passes
        // near-zero values such as .26f between swings, and ends at 0.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25f, .26f, 25f, .42f, -25f, .58f, 25f, .74f, -25f, .90f, 1f, 0);
        animation.setDuration(mDuration).start();
    }

    private class GetterStaffDetailsClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible.
            // setCancelable(false) stops the back key from closing it while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // This local variable has the same name as its class. The KEY_ constants read in
            // onPostExecute therefore still refer to the class, since this variable only exists
            // inside doInBackground.
            ApiGetStaffdetails ApiGetStaffdetails = new ApiGetStaffdetails(mActivity);
            try {
                // Runs off the UI thread. The return value is always null, so results reach
                // onPostExecute only through the mDataList field.
                mDataList = ApiGetStaffdetails.getStaffDetails(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            customProgressLoader.dismiss();
            // A null or empty result leaves the text views with their layout text and shows a
            // short-lived error instead.
            if (mDataList != null && !mDataList.isEmpty()) {
                tvSchoolCode.setText("School Code: "+mDataList.get(0).get(ApiGetStaffdetails.KEY_school_code));
                tvAdminName.setText("Admin: "+mDataList.get(0).get(ApiGetStaffdetails.KEY_staff_name));
                tvLoginType.setText("Login Type: "+mDataList.get(0).get(ApiGetStaffdetails.KEY_login_type));
                tvUserId.setText("User Id: "+mDataList.get(0).get(ApiGetStaffdetails.KEY_staff_id));
                tvPassword.setText("Password: "+mDataList.get(0).get(ApiGetStaffdetails.KEY_password));
            } else {
                Snackbar.make(rlParent, "Unable to load details, please try again !!!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Login needs the id and password from the details fetch. If nothing is loaded yet, it starts
     * that fetch and returns, so the user must tap again once the details appear.
     */
    private void getLogin() {
        if (mDataList == null || mDataList.isEmpty()) {
            getStaffDetails();
            return;
        }
        if (connectionDetector.isConnectingToInternet()) {
            loginTaskLoader getresult = new loginTaskLoader();
            getresult.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // Same retry pattern as getStaffDetails, but RETRY calls getLogin. That call checks
            // mDataList again before it tries to log in.
            snackbar = Snackbar.make(rlParent, "No Internet Connection  !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLogin();
                }
            });

            View sbView = snackbar.getView();
            TextView snackBarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
            // Unlike the details prompt, this bar uses black message text on the same background.
            snackBarTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private class loginTaskLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // mDataList is known to be non-empty here, because getLogin returns early when it is
            // empty.
            USER_ID = mDataList.get(0).get(ApiGetStaffdetails.KEY_staff_id);
            PASSWORD = mDataList.get(0).get(ApiGetStaffdetails.KEY_password);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ApiGetLogin mApiGetLogin = new ApiGetLogin(SchoolRegistrationSuccessActivity.this);
            try {
                // SYSTEM_CODE is sent as a string together with the credentials taken from the
                // details row.
                staffData = mApiGetLogin.getLogin(USER_ID, PASSWORD,String.valueOf(MyApplication.SYSTEM_CODE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void msg) {
            super.onPostExecute(msg);
            customProgressLoader.dismiss();
            // A JSONException or an empty response both end here, and the screen stays open with a
            // long error snackbar.
            if (staffData != null && !staffData.isEmpty()) {
                HashMap<String, String> mStaffData = new HashMap<>();

                mStaffData = staffData.get(0);
                String login_type = mStaffData.get(ApiGetLogin.KEY_login_type);
                String school_code = mStaffData.get(ApiGetLogin.KEY_school_code);
                // The school code is saved before branching, so it is stored for every login type,
                // including a type that matches none of the branches below.
                sessionManager.saveSchoolCode(school_code);

                // Login types are compared case-insensitively against the Config constants. A type
                // matching none of the four branches only saves the school code, and this screen
                // stays open.
                if(login_type.equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)) {
                    // Admin, clerk and teacher build the same staff session from the same fields.
                    // They differ only in the activity opened afterwards.
                    sessionManager.createStaffLoginSession(mStaffData.get(ApiGetLogin.KEY_staff_id),
                            mStaffData.get(ApiGetLogin.KEY_staff_name),
                            mStaffData.get(ApiGetLogin.KEY_staff_email),
                            mStaffData.get(ApiGetLogin.KEY_staff_phone),
                            mStaffData.get(ApiGetLogin.KEY_staff_password),
                            mStaffData.get(ApiGetLogin.KEY_login_type),
                            mStaffData.get(ApiGetLogin.KEY_staff_role),
                            mStaffData.get(ApiGetLogin.KEY_staff_joining_date));

                    // finish() only schedules this screen to close, so startActivity still runs.
                    // CLEAR_TOP with NEW_TASK opens the home screen in a task where activities
                    // above an existing instance are cleared.
                    SchoolRegistrationSuccessActivity.this.finish();
                    Intent intent = new Intent(SchoolRegistrationSuccessActivity.this, AdminMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }else if(login_type.equalsIgnoreCase(Config.LOGIN_TYPE_CLERK)) {
                    sessionManager.createStaffLoginSession(mStaffData.get(ApiGetLogin.KEY_staff_id),
                            mStaffData.get(ApiGetLogin.KEY_staff_name),
                            mStaffData.get(ApiGetLogin.KEY_staff_email),
                            mStaffData.get(ApiGetLogin.KEY_staff_phone),
                            mStaffData.get(ApiGetLogin.KEY_staff_password),
                            mStaffData.get(ApiGetLogin.KEY_login_type),
                            mStaffData.get(ApiGetLogin.KEY_staff_role),
                            mStaffData.get(ApiGetLogin.KEY_staff_joining_date));

                    SchoolRegistrationSuccessActivity.this.finish();
                    Intent intent = new Intent(SchoolRegistrationSuccessActivity.this, CmsMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }else if(login_type.equalsIgnoreCase(Config.LOGIN_TYPE_TEACHER)) {
                    sessionManager.createStaffLoginSession(mStaffData.get(ApiGetLogin.KEY_staff_id),
                            mStaffData.get(ApiGetLogin.KEY_staff_name),
                            mStaffData.get(ApiGetLogin.KEY_staff_email),
                            mStaffData.get(ApiGetLogin.KEY_staff_phone),
                            mStaffData.get(ApiGetLogin.KEY_staff_password),
                            mStaffData.get(ApiGetLogin.KEY_login_type),
                            mStaffData.get(ApiGetLogin.KEY_staff_role),
                            mStaffData.get(ApiGetLogin.KEY_staff_joining_date));

                    SchoolRegistrationSuccessActivity.this.finish();
                    Intent intent = new Intent(SchoolRegistrationSuccessActivity.this, TeacherMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }else if(login_type.equalsIgnoreCase(Config.LOGIN_TYPE_STUDENT)) {
                    // Students get a different session built from enrollment, identity and class
                    // fields instead of staff fields.
                    sessionManager.createLoginSession(mStaffData.get(ApiGetLogin.KEY_student_enrollment_no),
                            mStaffData.get(ApiGetLogin.KEY_password),
                            mStaffData.get(ApiGetLogin.KEY_adharcard_no),
                            mStaffData.get(ApiGetLogin.KEY_stu_name),
                            mStaffData.get(ApiGetLogin.KEY_gender),
                            mStaffData.get(ApiGetLogin.KEY_father_name),
                            mStaffData.get(ApiGetLogin.KEY_student_img_path),
                            mStaffData.get(ApiGetLogin.KEY_class));

                    Intent i5 = new Intent(SchoolRegistrationSuccessActivity.this, ParentsMainActivity.class);
                    // The whole response row is passed as the "STUDENT" extra. This works because
                    // HashMap is Serializable. Here finish() comes after startActivity, unlike the
                    // staff branches.
                    i5.putExtra("STUDENT", mStaffData);
                    i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i5);
                    SchoolRegistrationSuccessActivity.this.finish();

                }

            } else {
                Snackbar.make(rlParent, "Login failed, please try again !!!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen. The superclass still handles the item and
        // supplies the return value.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes this screen and consumes the event. Other keys go to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
