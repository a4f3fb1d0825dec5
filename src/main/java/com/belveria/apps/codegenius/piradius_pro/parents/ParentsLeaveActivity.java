/*
 * Lets a parent fill in a leave application (recipient, subject, date range and content) and
 * submit it to the server. Both dates start as tomorrow. Tapping either date opens a picker seeded
 * from one shared calendar, and the chosen date is stored in START_DATE or END_DATE and shown as
 * yyyy-MM-dd. Submitting runs isValidData and then registerLeave, which either starts the
 * background upload or shows a retry snackbar when offline. The upload task copies the form into
 * fields on the UI thread, calls ApiRegisterLeaveParents in the background and opens the leave
 * list on success.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiRegisterLeaveParents;

public class ParentsLeaveActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    /**
     * These are filled by the upload task's onPreExecute from the form and the session, then read
     * by doInBackground. They hold meaningful values only after a submit has started.
     */
    String AUTHORITY, SUBJECT, STR_START_DATE, STR_END_DATE, APPLICATION_CONTENT, APPLICANT;
    /**
     * These hold the dates the user picked. They are set only through setStartDate and setEndDate,
     * which also keep the shown text in step.
     */
    Date START_DATE, END_DATE;

    Button btnApplyLeave;

    TextView tvStartDate, tvEndDate;

    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Functions functions;
    CustomProgressLoader customProgressLoader;

    EditText edtTo, edtSubject, edtContent;
    Snackbar snackbar;
    private static final int DURATION = 700;
    protected long mDuration = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parents_activity_leave);

        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Tomorrow is the default for both ends, so an untouched form passes both date checks in
        // isValidData.
        GregorianCalendar startDate = new GregorianCalendar();
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        Date monthFirstDate = startDate.getTime();
        setStartDate(monthFirstDate);
        setEndDate(monthFirstDate);

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at myCalendar's date. That is the current date for the first
                // pick, and after that it is the last date chosen in either picker, because both
                // listeners write to the same calendar.
                new DatePickerDialog(ParentsLeaveActivity.this, startdate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ParentsLeaveActivity.this, enddate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnApplyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {

                    registerLeave();

                }
            }
        });

    }

    private void registerLeave() {

        // When offline, nothing is sent. The indefinite snackbar's RETRY calls this method again,
        // so the connection is checked anew on every retry.
        if (connectionDetector.isConnectingToInternet()) {
            new studentLeaveRegisterTaskLoader().execute();

        } else {
            // The previous snackbar is dismissed first so that at most one is on screen;
            // showAlertMsg follows the same pattern.
            if (snackbar != null) {
                snackbar.dismiss();

            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            registerLeave();
                        }
                    });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();

        }

    }

    /**
     * Checks run in order and only the first failure is shown. The start compares with today by
     * day, so a leave from today passes. The same day for start and end passes the end check.
     */
    private boolean isValidData() {

        if (edtTo.getText().toString().trim().length() == 0) {
            showAlertMsg("This field required !!!");
            return false;
        }
        if (edtSubject.getText().toString().trim().length() == 0) {
            showAlertMsg("Subject is  required !!!");
            return false;
        }
        // Formatting to yyyyMMdd drops the time of day. Because the results are fixed-width digit
        // strings, their text order matches date order: within one year, month 01 day 31 gives
        // ...0131, which sorts before month 02 day 01 as ...0201.
        if (new SimpleDateFormat("yyyyMMdd").format(START_DATE).compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) < 0) {
            showAlertMsg("Start date should not  be less than today");
            return false;
        }
        if (new SimpleDateFormat("yyyyMMdd").format(END_DATE).compareTo(new SimpleDateFormat("yyyyMMdd").format(START_DATE)) < 0) {
            showAlertMsg("End date should be greater than or equal to start date");
            return false;
        }
        if (edtContent.getText().toString().trim().length() == 0) {
            showAlertMsg("Application content is required");
            return false;
        }
        return true;
    }

    /**
     * Validation messages use LENGTH_LONG, so they go away on their own, unlike the indefinite
     * offline snackbar.
     */
    private void showAlertMsg(String msg) {


        if (snackbar != null) {
            snackbar.dismiss();

        }
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();


    }


    private void shakeAnimation(View snackBar) {

        // The view is moved horizontally through these offsets in pixels, swinging left and right
        // by up to 25, and ends at 0 so the snackbar comes to rest where it was laid out.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(snackBar,
                "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25,
                0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        translationX.setDuration(mDuration);
        translationX.start();
    }

    /**
     * Stores the date, then shows it as year-month-day with month and day padded to two digits, so
     * month 3 and day 7 end in "-03-07". Date.getMonth is zero-based, hence the +1.
     */
    private void setStartDate(Date date) {
        START_DATE = date;
        String da = new SimpleDateFormat("dd").format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int m = date.getMonth() + 1;
        int y = calendar.get(Calendar.YEAR);
        int d = Integer.valueOf(da);

        String month, day;

        if (m > 9) {
            month = String.valueOf(m);
        } else {
            month = "0" + m;
        }

        if (d > 9) {
            day = String.valueOf(d);
        } else {
            day = "0" + d;
        }

        String str_date = y + "-" + month + "-" + day;

        tvStartDate.setText(str_date);
    }

    /**
     * Uses the same formatting as setStartDate but writes END_DATE and the end date view.
     */
    private void setEndDate(Date date) {
        END_DATE = date;
        String da = new SimpleDateFormat("dd").format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int m = date.getMonth() + 1;
        int y = calendar.get(Calendar.YEAR);
        int d = Integer.valueOf(da);

        String month, day;

        if (m > 9) {
            month = String.valueOf(m);
        } else {
            month = "0" + m;
        }

        if (d > 9) {
            day = String.valueOf(d);
        } else {
            day = "0" + d;
        }

        String str_date = y + "-" + month + "-" + day;

        tvEndDate.setText(str_date);
    }

    /**
     * This field is created with the other field initialisers, so it already exists when onCreate
     * sets up the click listeners that read it.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener startdate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day are replaced; the time of day stays as it was when
            // myCalendar was created, which the yyyyMMdd checks ignore.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = myCalendar.getTime();
            setStartDate(date);

        }
    };

    DatePickerDialog.OnDateSetListener enddate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = myCalendar.getTime();
            setEndDate(date);

        }
    };


    private void FindView() {

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_leave);

        edtTo = (EditText) findViewById(R.id.edt_to_leave);
        edtSubject = (EditText) findViewById(R.id.edt_subject_leave);
        edtContent = (EditText) findViewById(R.id.edt_application_content_leave);

        tvEndDate = (TextView) findViewById(R.id.tv_end_date_leave);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date_leave);

        btnApplyLeave = (Button) findViewById(R.id.btn_submit_leave_leave);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Runs one submission: onPreExecute on the UI thread shows the loader and copies the form,
     * doInBackground makes the network call, and onPostExecute reports the result.
     */
    private class studentLeaveRegisterTaskLoader extends AsyncTask<String, String, String> {


        /**
         * This is boxed so that it can stay null when registerLeave throws.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // The loader is not cancelable, so the user cannot dismiss it and submit again while
            // the request is running.
            customProgressLoader.setCancelable(false);

            sessionManager.isLoggedIn();
            HashMap<String, String> hashMap = sessionManager.getUserDetails();
            // The applicant is identified by the student enrollment number kept in the session.
            APPLICANT = hashMap.get(SessionManager.KEY_student_enrollment_no);

            // The dates are sent as the shown yyyy-MM-dd text, not as the Date fields.
            STR_START_DATE = tvStartDate.getText().toString();
            STR_END_DATE = tvEndDate.getText().toString();
            AUTHORITY = edtTo.getText().toString();
            SUBJECT = edtSubject.getText().toString();
            APPLICATION_CONTENT = edtContent.getText().toString();

        }

        @Override
        protected String doInBackground(String... params) {

            ApiRegisterLeaveParents apiRegisterLeaveParents = new ApiRegisterLeaveParents(ParentsLeaveActivity.this);

            try {
                status = apiRegisterLeaveParents.registerLeave(APPLICANT, AUTHORITY, SUBJECT, STR_START_DATE, STR_END_DATE, APPLICATION_CONTENT);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // onPostExecute reads the status field and does not use this return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // status stays null when the response could not be parsed
            if (Boolean.TRUE.equals(status)) {

                Toast.makeText(ParentsLeaveActivity.this, "Registered Successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ParentsLeaveActivity.this, ParentsLeaveListActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ParentsLeaveListActivity in the task
                // by removing the activities above it, instead of pushing another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {

                // A false reply from the server ends up here with the same message as a null
                // status.
                Toast.makeText(ParentsLeaveActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }

        }
    }
}
