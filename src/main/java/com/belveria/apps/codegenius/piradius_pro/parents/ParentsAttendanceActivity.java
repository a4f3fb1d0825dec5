/*
 * Shows a parent one student's attendance for a month as a calendar, a detail card for the
 * selected day and a pie chart with day counts. The first load in onCreate and each month change
 * set MONTH, YEAR and SELECTED_DATE and then call getStudentAttendence. When online, that runs
 * studentAttendenceTaskLoader, which fetches the month into mAttendenceData off the UI thread;
 * when offline, it shows a retry snackbar. onPostExecute turns the list into mEvents, a
 * DATE/STATUS list in the same order, hands it to the calendar view, and then calls
 * displayCalendarEvents and displayChartReport. Tapping a day reselects and redraws from the
 * already loaded mEvents without a new request.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiGetParticularStudentAttendence_for_monthParents;
import webservice_parents.ApiStudentLogin;

public class ParentsAttendanceActivity extends AppCompatActivity {
    /**
     * Class and section ids sent with every attendance request; SECTION_ID is the literal "No"
     * when the class has no section.
     */
    String CLASS_ID, SECTION_ID, SCHOOL_CODE;
    /**
     * MONTH and YEAR are the month being shown, as unpadded strings such as "3" and the four-digit
     * year; they feed both the request and the Sunday counts.
     */
    String CLASS_NAME, SECTION_NAME, MONTH, YEAR, strDATE, ENROLLMENT_NO;
    Date SELECTED_DATE;
    RecyclerView rvStudent;
    /**
     * One map per day of the shown month as returned by the API. It is replaced on each fetch, and
     * mEvents is built from it index for index.
     */
    ArrayList<HashMap<String, String>> mAttendenceData = new ArrayList<>();
    /**
     * Calendar events with keys "DATE" (yyyy-MM-dd) and "STATUS". Entry i always comes from
     * mAttendenceData entry i, so an index found in one is valid in the other.
     */
    ArrayList<HashMap<String, String>> mEvents = new ArrayList<>();
    ArrayList<HashMap<String, String>> mStudent = new ArrayList<>();

    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;
    ParentsCalendarView cv;
    CardView cardSunday, cardHoliday, cardPresent, cardAbsent, cardLeave, cardOnLeave, cardNotTaken, cardColorHint;
    RelativeLayout rlParent;
    PieChart pieChartAttendence;

    /**
     * Static, so these references are shared by every instance of the activity; onDestroy clears
     * them only when they still belong to the instance being destroyed.
     */
    public static TextView tvPresent, tvAbsent, tvLeave, tvHoliday, tvSunday, tvSchoolDays, tvNotTaken;
    TextView tvClassName, tvAttendenceDate;
    TextView tvHolidayDate, tvOccasion, tvRemark, tvStartDate, tvEndDate, tvAnnouncedDate, tvSundaySummery, tvOnLeaveSummery;
    Switch switchColorHint;

    /**
     * Values of the API status field; only "Taken" days carry an attendance code in a separate
     * field.
     */
    String TAG_TAKEN = "Taken";
    String TAG_NOT_TAKEN = "Not Taken";
    String TAG_SUNDAY = "Sunday";
    String TAG_HOLIDAY = "Holiday";
    String TAG_ON_LEAVE = "OnLeave";
    /**
     * Attendance codes for days whose status is "Taken".
     */
    String TAG_PRESENT = "P";
    String TAG_ABSENT = "A";
    String TAG_LEAVE = "L";

    /**
     * Months between the shown month and the current month, e.g. -2 after two previous presses.
     * Every navigation recomputes from today plus this offset instead of stepping from the last
     * shown date.
     */
    int month_count = 0;
    /**
     * Length in milliseconds of the snackbar shake.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_attendence);
        customProgressLoader = new CustomProgressLoader(ParentsAttendanceActivity.this);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Extras take priority. Without a CLASS_NAME extra, the class comes from the logged-in
        // session.
        Intent i = getIntent();
        if (i.hasExtra("CLASS_NAME")) {

            CLASS_NAME = i.getStringExtra("CLASS_NAME");
            CLASS_ID = i.getStringExtra("CLASS_ID");
            SECTION_NAME = i.getStringExtra("SECTION_NAME");
            SECTION_ID = i.getStringExtra("SECTION_ID");
            // A missing section extra is sent to the API as "No", the same marker used for the
            // session case below.
            if (SECTION_ID == null) {
                SECTION_ID = "No";
            }
        }
        else {

            if (sessionManager.isLoggedIn()) {
                HashMap<String, String> userClass = sessionManager.getUserDetails();
                String CLASS = userClass.get(ApiStudentLogin.KEY_class);

                ArrayList<HashMap<String, String>> mArrayClass = new ArrayList<>();
                try {

                    // The session stores the class list as a JSON string; on a parse error the
                    // list stays empty.
                    mArrayClass = functions.getArrayFromString(CLASS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first class in the session is used.
                String section_name = mArrayClass.get(0).get(ApiStudentLogin.KEY_section_name);
                CLASS_NAME = mArrayClass.get(0).get(ApiStudentLogin.KEY_class_name);
                CLASS_ID = mArrayClass.get(0).get(ApiStudentLogin.KEY_class_id);

                // The session holds the text "null" for a class without a section. SECTION_NAME
                // then stays null, which displayCalendarEvents uses to choose the label format.
                if (!"null".equals(section_name)) {
                    SECTION_NAME = mArrayClass.get(0).get(ApiStudentLogin.KEY_section_name);
                    SECTION_ID = mArrayClass.get(0).get(ApiStudentLogin.KEY_section_id);
                } else {
                    SECTION_ID = "No";
                }
            } else {
                Intent loginINtent = new Intent(ParentsAttendanceActivity.this, LoginActivity.class);
                startActivity(loginINtent);
            }
        }

        // Calendar.MONTH is zero-based, hence the +1. The initial selected date is today, so the
        // first load shows the current month with today's card.
        Calendar calendar = Calendar.getInstance();
        MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        YEAR = String.valueOf(calendar.get(Calendar.YEAR));
        SELECTED_DATE = new Date();
        getStudentAttendence();

        cv.setEventHandler(new ParentsCalendarView.EventHandler() {
            @Override
            public void onDayLongPress(Date date) {

            }

            @Override
            public void onDayPress(Date date) {
                cv.selectedDate(date);
                SELECTED_DATE = date;
                cv.updateCalendar(mEvents);
                displayCalendarEvents(SELECTED_DATE);
            }

            @Override
            public void onNextPress() {

                // Example: starting from month 1 with month_count 0, a next press gives offset 1
                // and MONTH "2". A press from month 12 rolls YEAR forward, because Calendar.add
                // carries the year.
                month_count++;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, month_count);

                MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                YEAR = String.valueOf(calendar.get(Calendar.YEAR));
                // The selected date moves to the 1st of the new month, so after loading the card
                // shows that day.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                SELECTED_DATE = calendar.getTime();
                getStudentAttendence();

            }

            @Override
            public void onPrevPress() {
                // Mirror of onNextPress. From month 1, one previous press gives MONTH "12" and the
                // previous YEAR.
                month_count--;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, month_count);

                MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                YEAR = String.valueOf(calendar.get(Calendar.YEAR));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                SELECTED_DATE = calendar.getTime();
                getStudentAttendence();

            }
        });

        switchColorHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The colour-legend card is shown only while the switch is on.
                if (isChecked) {

                    cardColorHint.setVisibility(View.VISIBLE);
                } else {
                    cardColorHint.setVisibility(View.GONE);
                }

            }
        });

        tvOnLeaveSummery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ParentsAttendanceActivity.this, ParentsLeaveListActivity.class);
                // NEW_TASK with CLEAR_TOP brings an existing leave-list activity to the front,
                // closing anything above it, instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });


    }

    /**
     * Fills the class and date labels and shows exactly one of the seven status cards for the
     * given date, or none when no status matches.
     */
    private void displayCalendarEvents(Date selectedDate) {

        // Builds the same zero-padded yyyy-MM-dd key as getDateInString so it can be matched
        // against the "DATE" values in mEvents; for day 6 of month 11 the key ends in "-11-06".
        int day = Integer.valueOf(new SimpleDateFormat("dd").format(selectedDate)); //06
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        int month = selectedDate.getMonth() + 1; //11
        int year = cal.get(Calendar.YEAR);
        String monthString = (month > 9) ? String.valueOf(month) : "0" + month;
        String dayString = (day > 9) ? String.valueOf(day) : "0" + day;

        String dateString = String.valueOf(year) + "-" + monthString + "-" + dayString;

        // Kept as the last displayed date key.
        strDATE = dateString;
        // SECTION_NAME is null when the class has no section, giving "Class :" plus the class name
        // instead of "class : section".
        if (SECTION_NAME != null) {
            tvClassName.setText(CLASS_NAME + " : " + SECTION_NAME);
        } else {

            tvClassName.setText("Class :" + CLASS_NAME);
        }
        tvAttendenceDate.setText("Date : " + dateString);
        // The status is either an attendance code (P, A, L) for days where attendance was taken,
        // or the day type itself, as set when mEvents is built; a day with no event reads "null".
        String status = String.valueOf(cv.checkEventDate(dateString, mEvents));
        // Index of the matching mEvents entry. Because mEvents mirrors mAttendenceData, the
        // Holiday branch uses it to read the full API record.
        int position = getEventPosition(dateString, mEvents);

        if (status.equalsIgnoreCase(TAG_PRESENT)) {
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardPresent.setVisibility(View.VISIBLE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase(TAG_ABSENT)) {
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.VISIBLE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase(TAG_LEAVE)) {
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.VISIBLE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase(TAG_ON_LEAVE)) {
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.VISIBLE);
            cardNotTaken.setVisibility(View.GONE);

        }
        else if (status.equalsIgnoreCase(TAG_NOT_TAKEN)) {
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.VISIBLE);

        }
        else if (status.equalsIgnoreCase(TAG_SUNDAY)) {
            cardHoliday.setVisibility(View.GONE);
            cardSunday.setVisibility(View.VISIBLE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.GONE);
            // Both counts include the selected Sunday itself. The summary always prints a "th"
            // suffix, whatever the number.
            int totalSunday = 0, SundayOfMonth = 0;

            // Uses the shown YEAR and MONTH, which match the selected date once the month has been
            // loaded through navigation.
            totalSunday = getSundayOfYear(YEAR, selectedDate);
            SundayOfMonth = getSundayOfMonth(MONTH, YEAR, selectedDate);

           String summery = "It is <font color='#e57373'>" + totalSunday + "<sup>th</sup></font> Sunday of the year " + "<br>" + "And <font color='#e57373'>" + SundayOfMonth +"<sup>th</sup></font> of the month";
            tvSundaySummery.setText(Html.fromHtml(summery));

        } else if (status.equalsIgnoreCase(TAG_HOLIDAY)) {
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.VISIBLE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.GONE);

            // The holiday details come as a JSON string inside the day record. The first holiday
            // in it fills the card.
            String holidays = mAttendenceData.get(position).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_holidays);

            ArrayList<HashMap<String, String>> mArrayHHoliday = new ArrayList<>();

            try {
                mArrayHHoliday = functions.getArrayFromString(holidays);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvHolidayDate.setText("Date :" + dateString);
            tvOccasion.setText(mArrayHHoliday.get(0).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_holiday_Occasion));
            tvRemark.setText(mArrayHHoliday.get(0).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_holiday_remark));
            tvStartDate.setText("From :" + mArrayHHoliday.get(0).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_start_holiday_date));
            tvEndDate.setText("To :" + mArrayHHoliday.get(0).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_end_holiday_date));
            tvAnnouncedDate.setText("Announced Date :" + mArrayHHoliday.get(0).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_date_added));

        } else {
            // Any other status, including the "null" text for a date with no event, hides every
            // card.
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardPresent.setVisibility(View.GONE);
            cardAbsent.setVisibility(View.GONE);
            cardLeave.setVisibility(View.GONE);
            cardOnLeave.setVisibility(View.GONE);
            cardNotTaken.setVisibility(View.GONE);
        }


    }

    /**
     * Counts Sundays from the 1st of the given month up to and including selectedDate, one day at
     * a time. Example: if the 1st is a Sunday and the selected date is the 15th, it counts the
     * 1st, 8th and 15th and returns 3.
     */
    private int getSundayOfMonth(String MONTH, String YEAR, Date selectedDate) {

        Calendar yearcal = Calendar.getInstance();
        // The calendar starts from now and only year, month and day are overwritten. The time of
        // day does not matter, because the loop compares date strings only.
        yearcal.set(Calendar.YEAR, Integer.parseInt(YEAR));
        yearcal.set(Calendar.MONTH, Integer.parseInt(MONTH)-1);
        yearcal.set(Calendar.DAY_OF_MONTH,1);
        Date firstDayOfYear = yearcal.getTime();

        String selected_date  = getDateInString(selectedDate);
        String firstday  = getDateInString(firstDayOfYear);
        int totalSunday = 0;

        // Zero-padded, fixed-width yyyy-MM-dd strings compare lexicographically in date order, so
        // this walks day by day until it passes the selected date. A selected date before the
        // start yields 0.
        while (firstday.compareTo(selected_date) <= 0) {
            if (yearcal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                totalSunday++;
            }
            yearcal.add(Calendar.DAY_OF_MONTH, 1);
            firstday = getDateInString(yearcal.getTime());
        }
        return totalSunday;
    }


    /**
     * Same walk as getSundayOfMonth, but starting at day 1 of YEAR, giving the ordinal of the
     * selected Sunday within the year.
     */
    private int getSundayOfYear(String YEAR,Date selectedDate) {

        Calendar yearcal = Calendar.getInstance();
        yearcal.set(Calendar.YEAR, Integer.parseInt(YEAR));
        yearcal.set(Calendar.DAY_OF_YEAR,1);
        Date firstDayOfYear = yearcal.getTime();

        String selected_date  = getDateInString(selectedDate);
        String firstday  = getDateInString(firstDayOfYear);
        int totalSunday = 0;

        while (firstday.compareTo(selected_date) <= 0) {
            if (yearcal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                totalSunday++;
            }
            yearcal.add(Calendar.DAY_OF_MONTH, 1);
            firstday = getDateInString(yearcal.getTime());
        }
        return totalSunday;
    }

    /**
     * Formats a date as yyyy-MM-dd with zero-padded month and day. The day comes from
     * SimpleDateFormat, the month from Date.getMonth (zero-based, hence +1), and the year from
     * Calendar.
     */
    private String getDateInString(Date selectedDate) {
        int day = Integer.valueOf(new SimpleDateFormat("dd").format(selectedDate)); //06
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        int month = selectedDate.getMonth() + 1; //11
        int year = cal.get(Calendar.YEAR);
        String monthString = (month > 9) ? String.valueOf(month) : "0" + month;
        String dayString = (day > 9) ? String.valueOf(day) : "0" + day;

        return String.valueOf(year) + "-" + monthString + "-" + dayString;
    }

    /**
     * Returns the index of the first event whose "DATE" equals dateString, ignoring case. Entries
     * without a date are skipped, and when nothing matches the result is events.size().
     */
    private int getEventPosition(String dateString, ArrayList<HashMap<String, String>> events) {

        int position = 0;
        for (position = 0; position < events.size(); position++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = events.get(position);
            String date = map.get("DATE");

            if (date != null && dateString.equalsIgnoreCase(date)) {

                return position;
            }

        }
        return position;

    }


    /**
     * Binds every view this activity uses; it must run before any listener is set or any view is
     * filled.
     */
    private void FindView() {

        cv = (ParentsCalendarView) findViewById(R.id.calendar_view);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_attendance);
        cardColorHint = (CardView) findViewById(R.id.card_colorhint);
        switchColorHint = (Switch) findViewById(R.id.switchButton_colorhint);

        tvClassName = (TextView) findViewById(R.id.tv_class_name_attendance);
        tvAttendenceDate = (TextView) findViewById(R.id.tv_attendance_date);
        pieChartAttendence = (PieChart) findViewById(R.id.piechart_attendance_attendance);
        tvPresent = (TextView) findViewById(R.id.tv_present_attendance);
        tvAbsent = (TextView) findViewById(R.id.tv_absent_attendance);
        tvLeave = (TextView) findViewById(R.id.tv_leave_attendance);
        tvSunday = (TextView) findViewById(R.id.tv_sunday_attendance);
        tvHoliday = (TextView) findViewById(R.id.tv_holiday_attendance);

        tvNotTaken = (TextView) findViewById(R.id.tv_not_taken_attendance);

        cardSunday = (CardView) findViewById(R.id.card_sunday_attendance);
        cardHoliday = (CardView) findViewById(R.id.card_holidays_attendance);
        cardPresent = (CardView) findViewById(R.id.card_present_attendance);
        cardAbsent = (CardView) findViewById(R.id.card_absent_attendance);
        cardLeave = (CardView) findViewById(R.id.card_leave_attendance);
        cardOnLeave = (CardView) findViewById(R.id.card_onleave_attendance);
        cardNotTaken = (CardView) findViewById(R.id.card_not_taken_attendance);

        tvSundaySummery = (TextView) findViewById(R.id.tv_sunday_summery_attendance);
        tvOnLeaveSummery = (TextView) findViewById(R.id.tv_onleave_summery_attendance);
        tvSchoolDays = (TextView) findViewById(R.id.tv_schooldays_attendance);

        tvHolidayDate = (TextView) findViewById(R.id.tv_holiday_date_attendance);
        tvOccasion = (TextView) findViewById(R.id.tv_occasion_attendance);
        tvRemark = (TextView) findViewById(R.id.tv_remark_attendance);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date_attendance);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date_attendance);
        tvAnnouncedDate = (TextView) findViewById(R.id.tv_tv_tv_announced_date_attendance);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static TextViews may already have been reassigned by a newer instance of this
        // activity. They are nulled only if tvPresent still points at this instance's view, so the
        // newer instance keeps working.
        if (tvPresent == findViewById(R.id.tv_present_attendance)) {
            tvPresent = null;
            tvAbsent = null;
            tvLeave = null;
            tvHoliday = null;
            tvSunday = null;
            tvSchoolDays = null;
            tvNotTaken = null;
        }
    }

    /**
     * When online, starts one fetch for the current MONTH and YEAR. When offline, shows an
     * indefinite snackbar whose RETRY action calls this method again and rechecks the connection.
     */
    private void getStudentAttendence() {

        if (connectionDetector.isConnectingToInternet()) {

            new studentAttendenceTaskLoader().execute();
        } else {
            // Dismisses any earlier snackbar so repeated offline attempts do not pile up.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Set an action on it, and a handler
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStudentAttendence();

                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            // The snackbar text view is restyled directly, to white text on a red background.
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();

        }

    }

    private void shakeAnimation(View sbView) {

        // Shakes the view sideways between -25 and 25 pixel offsets over mDuration milliseconds
        // and ends back at 0.
        ObjectAnimator.ofFloat(sbView, "translationX", 0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0f).setDuration(mDuration).start();

    }

    /**
     * Loads one month of attendance. The UI-thread steps read the session and later build the
     * events; the network call runs in doInBackground.
     */
    private class studentAttendenceTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader's window is made transparent and the dialog cannot be cancelled, so the
            // screen stays blocked until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            sessionManager.isLoggedIn();
            HashMap<String, String> userDetails = sessionManager.getUserDetails();
            // Enrollment number and school code are read from the session before each request, on
            // the UI thread.
            ENROLLMENT_NO = userDetails.get(SessionManager.KEY_student_enrollment_no);
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetParticularStudentAttendence_for_monthParents st_Attendence = new ApiGetParticularStudentAttendence_for_monthParents(ParentsAttendanceActivity.this);
            // Clearing first means that if parsing throws, mAttendenceData stays an empty list and
            // onPostExecute takes the empty-result path.
            mAttendenceData.clear();
            try {
                // The call's result replaces the list object itself. The String result of this
                // task is not used; the data travels through this field.
                mAttendenceData = st_Attendence.getStudenceAttendence(ENROLLMENT_NO, CLASS_ID, SECTION_ID, MONTH, YEAR, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();

            // An empty or null result clears the calendar events and the day card; the chart keeps
            // showing what it showed before.
            if (mAttendenceData == null || mAttendenceData.isEmpty()) {
                mEvents.clear();
                cv.selectedDate(SELECTED_DATE);
                cv.updateCalendar(mEvents);
                displayCalendarEvents(SELECTED_DATE);
            }
            if (mAttendenceData != null && !mAttendenceData.isEmpty()) {

                mEvents.clear();

                // Converts each API day into an mEvents entry. Example: {status "Taken",
                // attendance "P"} gives STATUS "P", while {status "Holiday"} gives STATUS
                // "Holiday" unchanged.
                for (int i = 0; i < mAttendenceData.size(); i++) {
                    String item = "";
                    HashMap<String, String> map = new HashMap<>();
                    String DATE = mAttendenceData.get(i).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_attendence_date);
                    String STATUS = mAttendenceData.get(i).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status);

                    // STATUS is assumed to be present; every day record is expected to carry a
                    // status field.
                    if (STATUS.equalsIgnoreCase(TAG_TAKEN)) {

                        String attendence_status = mAttendenceData.get(i).get(ApiGetParticularStudentAttendence_for_monthParents.KEY_attendence);
                        item = attendence_status;
                        map.put("DATE", DATE);
                        map.put("STATUS", item);

                    } else {
                        item = STATUS;

                        map.put("DATE", DATE);
                        map.put("STATUS", item);
                    }


                    mEvents.add(map);
                }

                cv.selectedDate(SELECTED_DATE);
                cv.updateCalendar(mEvents);
                // Future dates are disabled only after a non-empty load.
                cv.setFutureDateDisabled(true);
                // The day card is drawn before the chart; both read the freshly built data.
                displayCalendarEvents(SELECTED_DATE);
                displayChartReport();
            }

        }
    }

    /**
     * Counts day types and draws the present, absent and leave percentages of school days. It also
     * fills the summary labels, which are static views shared across instances.
     */
    private void displayChartReport() {
        int sundayCount = 0, holidayCount = 0, presentCount = 0, absentCount = 0, leaveCount = 0, notTakenCount = 0, totalSecondaryDays = 0, schoolDays = 0;


        Calendar now = Calendar.getInstance();
        int CURRENT_MONTH = now.get(Calendar.MONTH) + 1;
        // Months are encoded as year*12+month so different years compare correctly. Month 12 of
        // year Y gives Y*12+12, which is less than (Y+1)*12+1 for month 1 of the next year.
        int shownMonth = Integer.valueOf(YEAR) * 12 + Integer.valueOf(MONTH);
        int currentMonth = now.get(Calendar.YEAR) * 12 + CURRENT_MONTH;
        // For the current month only today's day-of-month many records are counted, e.g. 10 on the
        // 10th. A past month counts all its records, and a future month counts none.
        if (shownMonth == currentMonth) {
            Date date = new Date();
            totalSecondaryDays = date.getDate();
        } else if (shownMonth < currentMonth) {
            totalSecondaryDays = mAttendenceData.size();
        } else if (shownMonth > currentMonth) {
            totalSecondaryDays = 0;
        }

        // Treats record i as day i+1 of the month, so the first totalSecondaryDays records are the
        // days up to today.
        for (int i = 0; i < totalSecondaryDays; i++) {

            HashMap<String, String> item = mAttendenceData.get(i);

            if (item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status).equalsIgnoreCase(TAG_SUNDAY)) {
                sundayCount++;
            } else if (item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status).equalsIgnoreCase(TAG_HOLIDAY)) {
                holidayCount++;
            } else if (item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status).equalsIgnoreCase(TAG_NOT_TAKEN)) {
                notTakenCount++;
            } else if (item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status).equalsIgnoreCase(TAG_TAKEN)) {

                // Only "Taken" days are split into present, absent or leave. Other statuses, such
                // as OnLeave, add to none of the counts.
                String status = item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_attendence);

                if (status.equalsIgnoreCase(TAG_PRESENT)) {

                    presentCount++;
                } else if (status.equalsIgnoreCase(TAG_ABSENT)) {

                    absentCount++;
                } else if (status.equalsIgnoreCase(TAG_LEAVE)) {

                    leaveCount++;
                }

            }

        }
        // School days are the counted days minus Sundays, holidays and not-taken days. Example: 10
        // days with 2 Sundays and 1 holiday give 7.
        schoolDays = totalSecondaryDays - (sundayCount + holidayCount + notTakenCount);
        float present = 0;
        float absent = 0;
        float leave = 0;
        // With zero school days all three slices stay 0.
        if (schoolDays != 0) {
            // Integer division happens before the float conversion. Example: 6 present of 7 school
            // days gives 600/7 = 85, stored as 85.0.
            present = (presentCount * 100) / schoolDays;
            absent = (absentCount * 100) / schoolDays;
            leave = (leaveCount * 100) / schoolDays;
        }

        List<PieEntry> pieEntries = new ArrayList<>(); // Chart Data
        pieEntries.add(new PieEntry(present, "Present"));
        pieEntries.add(new PieEntry(absent, "Absent"));
        pieEntries.add(new PieEntry(leave, "Leave"));

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        PieData pieData = new PieData(pieDataSet);
        // The entries are already numbers from 0 to 100; the formatter only displays them with a
        // percent sign.
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(16);

        pieChartAttendence.setHoleRadius(40);
        pieChartAttendence.setData(pieData);
        pieChartAttendence.getDescription().setEnabled(false);
        pieChartAttendence.getLegend().setEnabled(false);
        pieChartAttendence.invalidate();

        // Colour resource ids are resolved through the context, in entry order: present, absent,
        // leave.
        pieDataSet.setColors(new int[]{R.color.green2, R.color.magenta2, R.color.amber2}, getApplicationContext());

        tvSchoolDays.setText("SchoolDays:" + schoolDays + " Days");
        tvPresent.setText("Present : " + presentCount + " Days");
        tvAbsent.setText("Absent : " + absentCount + " Days");
        tvLeave.setText("Leave : " + leaveCount + " Days");
        // Sunday and holiday labels use whole-month totals, while the other labels count only the
        // days up to today in the current month.
        tvSunday.setText("Sunday : " + getTotalSunday() + " Days");
        tvHoliday.setText("Holiday : " + getTotalHoliday() + " Days");
        tvNotTaken.setText("Not Taken : " + notTakenCount + " Days");

    }

    /**
     * Number of Sunday records in the whole loaded month, returned as text for the label.
     */
    private String getTotalSunday() {
        int sundayCount = 0;
        for (int i = 0; i < mAttendenceData.size(); i++) {
            HashMap<String, String> item = mAttendenceData.get(i);

            if (item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status).equalsIgnoreCase(TAG_SUNDAY)) {
                sundayCount++;
            }
        }
        return String.valueOf(sundayCount);
    }

    /**
     * Number of Holiday records in the whole loaded month, returned as text for the label.
     */
    private String getTotalHoliday() {
        int holidayCount = 0;
        for (int i = 0; i < mAttendenceData.size(); i++) {
            HashMap<String, String> item = mAttendenceData.get(i);

            if (item.get(ApiGetParticularStudentAttendence_for_monthParents.KEY_status).equalsIgnoreCase(TAG_HOLIDAY)) {
                holidayCount++;
            }
        }
        return String.valueOf(holidayCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                // Back always finishes this activity and consumes the key; other keys go to the
                // default handling.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
