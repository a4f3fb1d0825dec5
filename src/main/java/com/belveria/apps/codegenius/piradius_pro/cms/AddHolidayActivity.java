/*
 * Collects a holiday's occasion, remark, type and a start and end date, checks them, and sends
 * them to the server through ApiRegisterHoliday. Both dates default to tomorrow. The two date
 * pickers share one Calendar and pass each pick through setStartDate or setEndDate, which keep the
 * Date for validation and write yyyy-MM-dd text into the labels. Submitting runs isValidData, then
 * addHoliday, which either starts holidayRegisterTaskLoader or, when offline, shows a retry
 * snackbar. The task copies the form into fields on the UI thread, calls the API in the
 * background, and on success opens HolidaysActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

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

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiRegisterHoliday;

public class AddHolidayActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Snackbar snackbar;
    Functions functions;

    EditText edtHolidayOccasion, edtHolidayRemark, edtHolidaytype;
    TextView tvStartDate, tvEndDate;
    Button btnSubmitHoliday;

    /**
     * START_DATE and END_DATE are the picked dates, including a time of day, and only setStartDate
     * and setEndDate set them; YESTERDAY is recomputed on every isValidData call.
     */
    Date START_DATE,END_DATE,YESTERDAY;
    /**
     * Form values copied in the task's onPreExecute so that doInBackground never touches views;
     * SCHOOL_CODE comes from the session.
     */
    String OCCASION,REMARK,TYPE,SCHOOL_CODE;
    /**
     * The yyyy-MM-dd label texts, which are what the API receives as the dates, rather than the
     * Date fields.
     */
    String STR_START_DATE,STR_END_DATE;

    /**
     * Length in milliseconds of the snackbar shake in shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_holiday);
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // FindView must run before setStartDate, setEndDate and the click listeners, since they
        // all use the views it looks up.
        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tomorrow is now plus one day, keeping the current time of day; add carries into month
        // and year, so on the last day of a month it lands on the 1st of the next.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, +1);
        Date d_tomorrow = calendar.getTime();

        setStartDate(d_tomorrow);
        setEndDate(d_tomorrow);

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at myCalendar's date, which starts as the moment this activity
                // object was built and afterwards holds whichever date was picked last in either
                // dialog.
                new DatePickerDialog(AddHolidayActivity.this, startdate,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same shared myCalendar as the start picker, so picking a start date
                // also moves the date this dialog opens on.
                new DatePickerDialog(AddHolidayActivity.this, enddate,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnSubmitHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; isValidData shows its own message on
                // failure.
                if (isValidData()) {
                    addHoliday();
                }
            }
        });

        new AdsUtils().LoadBannerAds(this, 1);
    }


    /**
     * A new task is built for each attempt because an AsyncTask instance can execute only once.
     * Offline, an indefinite snackbar (-2 is LENGTH_INDEFINITE) offers RETRY, which calls this
     * method again and rechecks the connection but does not rerun isValidData.
     */
    private void addHoliday() {
        if (connectionDetector.isConnectingToInternet()) {
            holidayRegisterTaskLoader register_task = new holidayRegisterTaskLoader();
            register_task.execute();
        } else {
            // Dismiss any snackbar already on screen so that only one shows at a time.
            if (this.snackbar != null) {
                this.snackbar.dismiss();
                this.snackbar = null;
            }
            this.snackbar = Snackbar.make(this.rlParent, "Internet Connection Problem !!!", -2);
            this.snackbar.setAction((CharSequence) "RETRY", (android.view.View.OnClickListener) new android.view.View.OnClickListener() {
                public void onClick(View arg0) {
                    AddHolidayActivity.this.addHoliday();
                }
            });
            View sbView = this.snackbar.getView();
            ((TextView) sbView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            this.snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            this.snackbar.show();
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing its message: occasion,
     * remark, start date, date order, then type. Text is trimmed first, so a field holding only
     * spaces fails.
     */
    private boolean isValidData() {
        // YESTERDAY is the current instant minus one calendar day, so START_DATE passes only if it
        // is later than that instant; for example, validating at 10:00 accepts anything after
        // 10:00 on the previous day.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        YESTERDAY = calendar.getTime();

        if (edtHolidayOccasion.getText().toString().trim().length() == 0) {
            showAlertMsg("Occation is required !!!");
            return false;
        }
        if (edtHolidayRemark.getText().toString().trim().length() == 0) {
            showAlertMsg("Remark is  required !!!");
            return false;
        }

        if (!START_DATE.after(YESTERDAY)) {
            showAlertMsg("Start date should not  be less than today");
            return false;
        }

        // End before start is rejected only when the labels differ. The picked Dates carry times
        // of day, so an end on the same day as the start but with an earlier clock time would
        // otherwise fail, even though both labels show the same yyyy-MM-dd.
        if (END_DATE.before(START_DATE)
                && !tvEndDate.getText().toString().equals(tvStartDate.getText().toString())) {
            showAlertMsg("End date should be greater than or equal to start date");
            return false;
        }
        if (edtHolidaytype.getText().toString().trim().length() == 0) {
            showAlertMsg("Type is required");
            return false;
        }

        return true;
    }

    /**
     * Replaces any current snackbar with a message snackbar (duration 0 is LENGTH_LONG), colored
     * and shaken like the offline one.
     */
    private void showAlertMsg(String msg) {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
            this.snackbar = null;
        }
        this.snackbar = Snackbar.make(this.rlParent, (CharSequence) msg, 0);
        View sbView = this.snackbar.getView();
        ((TextView) sbView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
        this.snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        this.snackbar.show();
    }

    /**
     * Animates translationX through the 14 listed values, spread evenly over mDuration. It swings
     * between -25 and +25 pixels and ends at 0, so the view comes back to rest.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator.ofFloat(v, "translationX", new float[]{0.0f, 0.1f, -25.0f, 0.26f, 25.0f, 0.42f, -25.0f, 0.58f, 25.0f, 0.74f, -25.0f, 0.9f, 1.0f, 0.0f}).setDuration(this.mDuration).start();
    }

    /**
     * Shared by both pickers and both listeners, which change only its year, month and day, so its
     * time of day stays the one it was created with.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * getTime returns a new Date each call, so START_DATE is not changed when the other picker
     * later moves myCalendar.
     */
    DatePickerDialog.OnDateSetListener startdate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date dt = myCalendar.getTime();

            setStartDate(dt);
        }
    };

    /**
     * Works like startdate but stores END_DATE; its order against the start date is checked only
     * in isValidData.
     */
    DatePickerDialog.OnDateSetListener enddate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date dt = myCalendar.getTime();

            setEndDate(dt);
        }
    };

    // Shows the date as yyyy-MM-dd
    private void setStartDate(Date dat) {
        START_DATE = dat;
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd");
        String strDt = simpleDate.format(dat);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dat);
        int month = dat.getMonth() + 1;
        // Month and day are zero-padded to two digits. Month index 2 becomes 3, written 03; the
        // dd-formatted day 07 is parsed to 7 and padded back to 07. The year comes from the
        // Calendar and is not padded.
        String novaData = cal.get(Calendar.YEAR) + "-" + ((month > 9) ? String.valueOf(month) : "0" + month) + "-" + ((Integer.valueOf(strDt) > 9) ? String.valueOf(Integer.valueOf(strDt)) : "0" + Integer.valueOf(strDt));
        tvStartDate.setText(novaData);
    }

    // Shows the date as yyyy-MM-dd
    private void setEndDate(Date dat) {
        // Formats the same way as setStartDate. The label text is what the task sends as the end
        // date and what isValidData compares in the same-day case.
        END_DATE = dat;
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd");
        String strDt = simpleDate.format(dat);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dat);
        int month = dat.getMonth() + 1;
        String novaData = cal.get(Calendar.YEAR) + "-" + ((month > 9) ? String.valueOf(month) : "0" + month) + "-" + ((Integer.valueOf(strDt) > 9) ? String.valueOf(Integer.valueOf(strDt)) : "0" + Integer.valueOf(strDt));
        tvEndDate.setText(novaData);
    }

    /**
     * Looks up the form views; rlParent is the anchor for every snackbar on this screen.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rl_parents_add_holiday);

        edtHolidayOccasion = findViewById(R.id.edt_occasion_add_holidays);
        edtHolidayRemark = findViewById(R.id.edt_remark_add_holidays);
        edtHolidaytype = findViewById(R.id.edt_holiday_type_add_holidays);

        tvEndDate = findViewById(R.id.tv_end_date_add_holidays);
        tvStartDate = findViewById(R.id.tv_start_date_add_holidays);

        btnSubmitHoliday = findViewById(R.id.btn_submit_holidays_add_holidays);
    }


    /**
     * Runs one registration: setup on the UI thread, a blocking API call on a worker thread, then
     * handling of the result on the UI thread.
     */
    private class holidayRegisterTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Stays null if the API call throws, and onPostExecute treats that as failure.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loader with a transparent window background and makes it non-cancelable,
            // so it stays up until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Views are read here on the UI thread, because doInBackground runs on a worker
            // thread.
            STR_START_DATE=tvStartDate.getText().toString();
            STR_END_DATE=tvEndDate.getText().toString();
            OCCASION=edtHolidayOccasion.getText().toString();
            REMARK=edtHolidayRemark.getText().toString();
            TYPE=edtHolidaytype.getText().toString();
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {


            ApiRegisterHoliday api = new ApiRegisterHoliday(AddHolidayActivity.this);
            try {
                // On JSONException the stack trace is printed and status stays null.
                status = api.registerHoliday(OCCASION,REMARK,TYPE,STR_START_DATE,STR_END_DATE,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Boolean.TRUE.equals treats a null status as failure instead of throwing on unboxing.
            if(Boolean.TRUE.equals(status)){
                Toast.makeText(AddHolidayActivity.this, "Registered Successfully", Toast.LENGTH_LONG).show();

            // If HolidaysActivity is already in the task, CLEAR_TOP removes the activities above
            // it, including this form.
            Intent in=new Intent(AddHolidayActivity.this,HolidaysActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            } else{
                Toast.makeText(AddHolidayActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow just closes this screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here: it finishes the activity and reports the event as
        // consumed, while other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }
}
