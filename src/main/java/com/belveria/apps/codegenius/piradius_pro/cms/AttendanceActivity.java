/*
 * Shows a month calendar of attendance for one class and section, lets staff mark and submit a
 * day's attendance, and reports counts for days already taken. onCreate reads the class and
 * section from the launching Intent and sets MONTH and YEAR to the current month. It then starts
 * classAttendenceTaskLoader, which fetches one record per day into mAttendenceData and copies each
 * record's date and status into mEvents for the calendar. Each day press, and each finished fetch,
 * runs displayCalendarEvents, which picks one of four panels from the day's status. Submitting
 * serializes the adapter's attendance list and, on success, refetches the month so the day
 * switches to the taken view.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStudentAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsCalendarView;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;

import helper.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiAddStudentAttendence;
import webservice_cms.ApiGetParticularClassAttendence;

/**
 * State is shared through fields rather than passed as arguments. The month fields and
 * SELECTED_DATE steer each fetch, and strDATE, set whenever a day is shown, is the date a
 * submission is filed under.
 */
public class AttendanceActivity extends AppCompatActivity {
    /**
     * Calendar widget; it receives mEvents to mark days and answers checkEventDate for the
     * selected day.
     */
    ParentsCalendarView cv;
    SessionManager sessionManager;
    RelativeLayout rlParent;
    RecyclerView rvStudent;
    TextView tvClassName,tvAttendenceDate;
    /**
     * Declared public static so they can be reached without an instance of this activity; FindView
     * reassigns them each time it runs.
     */
    public static TextView tvStudent,tvLeave,tvPresent,tvAbsent;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    Functions functions;
    /**
     * One map per day of the fetched month, holding status, counts and JSON strings of students
     * and holidays; each fetch replaces it whole.
     */
    ArrayList<HashMap<String,String>> mAttendenceData=new ArrayList<>();
    /**
     * Index-aligned copy of mAttendenceData reduced to DATE and STATUS keys, so a position found
     * in mEvents reads the matching record in mAttendenceData.
     */
    ArrayList<HashMap<String,String>> mEvents=new ArrayList<>();
    /**
     * Students for a not-taken day, parsed from that day's student_by_date JSON and handed to the
     * adapter.
     */
    ArrayList<HashMap<String,String>> mStudent=new ArrayList<>();
    Button btnSubmitAttendence;
    LinearLayout llSubmitAttendence;
    /**
     * Assigned only in the Not Taken branch of displayCalendarEvents; the all-switch, the toggles
     * and setView all dereference it.
     */
    RvStudentAdapter rvStudentAdapter;
    /**
     * Request parameters. MONTH is one-based and unpadded, for example "3", and SECTION_ID is "No"
     * when the Intent carried none.
     */
    String SCHOOL_CODE,MONTH,YEAR,STAFF_ID,CLASS_NAME,CLASS_ID,SECTION_NAME,SECTION_ID;
    /**
     * After any toggle tap at most one of these is true, because each tap clears the other two.
     */
    public static Boolean FLAG_ABSENT=false,FLAG_PRESENT=false,FLAG_LEAVE=false;
    /**
     * Day whose panel is shown; reset to the first of the month on navigation and shown again
     * after every successful fetch.
     */
    Date SELECTED_DATE;
    Switch switchColorHint,switchAttendenceAll;
    DateHelper dateHelper;
    /**
     * The selected day as yyyy-MM-dd, written by displayCalendarEvents and sent as the date of a
     * submission, so a day must be displayed before submitting.
     */
    String strDATE;
    /**
     * Statuses matched case-insensitively against the calendar's answer for a day; any other
     * status leaves the panels as they were.
     */
    String TAG_TAKEN="Taken",TAG_NOT_TAKEN="Not Taken",TAG_SUNDAY="Sunday",TAG_HOLIDAY="Holiday";
    CardView cardColorHint,cardStudentList,cardAttendenceReport,cardSunday,cardHoliday,cardRecordDiff;
    TextView tvSundaySummery,tvSundayDate,tvHolidayDate,tvOccasion,tvRemark,tvStartDate,tvEndDate,tvAnnouncedDate,tvStudentInClass,tvShowingRecordOf,tvGotAdmissionOfter;
    TextView tvStudentReport,tvPresentReport,tvAbsentReport,tvLeaveReport;
    Button btnViewPresent,btnViewAbsent,btnViewLeave,btnViewStudent,btnViewStudentInClass,btnViewShowingRecordOf,btnViewGotAdmissionOfter;


    private static final int DURATION = 700;
    /**
     * Length in milliseconds of the snackbar shake.
     */
    protected long mDuration = DURATION;

    /**
     * Offset in months of the displayed month from the current month; negative for earlier months.
     */
    int month_count=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);

        customProgressLoader=new CustomProgressLoader(this);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        functions=new Functions(getApplicationContext());
        sessionManager=new SessionManager(getApplicationContext());
        dateHelper=new DateHelper(getApplicationContext());

        // Views must be bound before the toolbar, the listeners and the first fetch, because all
        // of them and the task callbacks read these fields.
        FindView();

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent=getIntent();
        CLASS_NAME=intent.getStringExtra("CLASS_NAME");
        CLASS_ID=intent.getStringExtra("CLASS_ID");
        SECTION_NAME=intent.getStringExtra("SECTION_NAME");
        SECTION_ID=intent.getStringExtra("SECTION_ID");


        // A missing section is sent to the server as the literal "No"; SECTION_NAME stays null,
        // which switches the heading to its class-only form.
        if (SECTION_ID==null){
            SECTION_ID="No";
        }


        // Calendar.MONTH is zero-based, hence the +1; the screen starts on the current month with
        // today selected.
        Calendar calendar=Calendar.getInstance();
        MONTH= String.valueOf(calendar.get(Calendar.MONTH)+1);
        YEAR= String.valueOf(calendar.get(Calendar.YEAR));
        SELECTED_DATE=new Date();



        // When this first fetch completes, its callback also fills the day panel for today.
        getClassAttendence();

        AdsUtils adsUtils=new AdsUtils();
        adsUtils.LoadBannerAds(this,1);



        cv.setEventHandler(new ParentsCalendarView.EventHandler() {
            @Override
            public void onDayPress(Date date) {
                SELECTED_DATE=date;
                displayCalendarEvents(SELECTED_DATE);
            }

            @Override
            public void onDayLongPress(Date date) {

            }

            @Override
            public void onNextPress() {
                // The offset is applied to a fresh current-month Calendar, and add rolls the year
                // over: with December current and month_count 1, MONTH becomes "1" and YEAR the
                // next year.
                month_count++;
                Calendar calendar=Calendar.getInstance();
                calendar.add(Calendar.MONTH,month_count);
                MONTH= String.valueOf(calendar.get(Calendar.MONTH)+1);
                YEAR= String.valueOf(calendar.get(Calendar.YEAR));
                // Selecting the first of the new month makes the fetch callback show that day.
                calendar.set(Calendar.DAY_OF_MONTH,1);
                SELECTED_DATE=calendar.getTime();
                getClassAttendence();
            }

            @Override
            public void onPrevPress() {
                // Mirror of onNextPress with the offset decreased; one step back from January
                // gives MONTH "12" of the prior year.
                month_count--;
                Calendar calendar=Calendar.getInstance();
                calendar.add(Calendar.MONTH,month_count);
                MONTH= String.valueOf(calendar.get(Calendar.MONTH)+1);
                YEAR= String.valueOf(calendar.get(Calendar.YEAR));
                calendar.set(Calendar.DAY_OF_MONTH,1);
                SELECTED_DATE=calendar.getTime();
                getClassAttendence();
            }
        });


        switchColorHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cardColorHint.setVisibility(View.VISIBLE);
                }else {
                    cardColorHint.setVisibility(View.GONE);
                }
            }
        });


        switchAttendenceAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Sets every student's mark through the adapter, then clears the three toggles
                    // and repaints them before rebinding the rows.
                    rvStudentAdapter.initAttendence(isChecked);
                    FLAG_ABSENT=false;
                    FLAG_PRESENT=false;
                    FLAG_LEAVE=false;
                    setView();
                    rvStudentAdapter.notifyDataSetChanged();
            }
        });


        btnSubmitAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAttendence();
            }
        });

        // Tapping an active toggle turns it off, and tapping another moves the highlight, since
        // each handler clears the other two flags.
        tvPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_PRESENT=!FLAG_PRESENT;
                FLAG_LEAVE=false;
                FLAG_ABSENT=false;
                setView();
            }
        });

        tvAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_PRESENT=false;
                FLAG_LEAVE=false;
                FLAG_ABSENT=!FLAG_ABSENT;
                setView();
            }
        });

        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_PRESENT=false;
                FLAG_LEAVE=!FLAG_LEAVE;
                FLAG_ABSENT=false;
                setView();
            }
        });

        // The four view buttons start the same student-list screen and differ only in the TAG
        // extra (ALL, PRESENT, ABSENT or LEAVE); the date goes as a string formatted by
        // DateHelper.
        btnViewStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendanceActivity.this,AttendanceStudentActivity.class);
                intent.putExtra("CLASS_NAME",CLASS_NAME);
                intent.putExtra("CLASS_ID",CLASS_ID);
                intent.putExtra("SECTION_NAME",SECTION_NAME);
                intent.putExtra("SECTION_ID",SECTION_ID);
                intent.putExtra("SELECTED_DATE",dateHelper.getDateInString(SELECTED_DATE));
                intent.putExtra("TAG","ALL");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnViewPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendanceActivity.this,AttendanceStudentActivity.class);
                intent.putExtra("CLASS_NAME",CLASS_NAME);
                intent.putExtra("CLASS_ID",CLASS_ID);
                intent.putExtra("SECTION_NAME",SECTION_NAME);
                intent.putExtra("SECTION_ID",SECTION_ID);
                intent.putExtra("SELECTED_DATE",dateHelper.getDateInString(SELECTED_DATE));
                intent.putExtra("TAG","PRESENT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnViewAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendanceActivity.this,AttendanceStudentActivity.class);
                intent.putExtra("CLASS_NAME",CLASS_NAME);
                intent.putExtra("CLASS_ID",CLASS_ID);
                intent.putExtra("SECTION_NAME",SECTION_NAME);
                intent.putExtra("SECTION_ID",SECTION_ID);
                intent.putExtra("SELECTED_DATE",dateHelper.getDateInString(SELECTED_DATE));
                intent.putExtra("TAG","ABSENT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnViewLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AttendanceActivity.this,AttendanceStudentActivity.class);
                intent.putExtra("CLASS_NAME",CLASS_NAME);
                intent.putExtra("CLASS_ID",CLASS_ID);
                intent.putExtra("SECTION_NAME",SECTION_NAME);
                intent.putExtra("SECTION_ID",SECTION_ID);
                intent.putExtra("SELECTED_DATE",dateHelper.getDateInString(SELECTED_DATE));
                intent.putExtra("TAG","LEAVE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Connectivity is checked before each attempt. When offline, an indefinite snackbar offers
     * RETRY, which calls this method again and so checks again.
     */
    private void submitAttendence() {
        if (connectionDetector.isConnectingToInternet()){
            new submitAttendenceTaskLoader().execute();
        }else {
            // Dismissing the previous bar keeps at most one snackbar on screen.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar=Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAttendence();
                }
            });
            // The snackbar's own text view is found by its id and recolored, and the bar is shaken
            // before it is shown.
            View snackbarView =snackbar.getView();
            TextView tvSnackbar =(TextView) snackbarView.findViewById(R.id.snackbar_text);
            tvSnackbar.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }


    /**
     * Posts the marks for strDATE. STATUS stays null if the request throws JSONException, and
     * onPostExecute treats null the same as false.
     */
    private class submitAttendenceTaskLoader extends AsyncTask<String,String,String> {

        String strATTENDENCE;
        Boolean STATUS;

        protected void onPreExecute(){
            super.onPreExecute();
            // The progress dialog is non-cancelable and stays up until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Marks are read from the adapter's static list on the UI thread, before the
            // background call, and serialized to JSON by Gson.
            strATTENDENCE=new Gson().toJson(RvStudentAdapter.mAttendence);
            // The staff id comes from the session; without a staff session LoginActivity is
            // started instead.
            if (sessionManager.isStaffLoggedIn()){
                HashMap<String,String> staffDetails=sessionManager.getStaffDetails();
                STAFF_ID=staffDetails.get(SessionManager.KEY_staff_id);
            }else {
                Intent intent=new Intent(AttendanceActivity.this,LoginActivity.class);
                startActivity(intent);
            }
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }


        @Override
        protected String doInBackground(String... strings) {
            ApiAddStudentAttendence apiAddStudentAttendence=new ApiAddStudentAttendence(AttendanceActivity.this);
            try {
                STATUS=apiAddStudentAttendence.addStudentAttendence(CLASS_ID,SECTION_ID,strDATE,strATTENDENCE,STAFF_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Null-checked because STATUS is a Boolean object. On success the month is refetched,
            // so the calendar and panel show the day as taken.
            if (STATUS!=null && STATUS){
                Toast.makeText(AttendanceActivity.this,"Attendence Submitted Successfully",Toast.LENGTH_LONG).show();
                getClassAttendence();
            }else {
                Toast.makeText(AttendanceActivity.this,"Error in attendence  submission!!! Try Again...",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the yyyy-MM-dd key for the date, stores it in strDATE, asks the calendar for its
     * status among mEvents, and shows the one panel that matches that status.
     */
    private void displayCalendarEvents(Date date) {
        // Zero-padding makes the key comparable with the DATE strings in mEvents: month index 2
        // becomes "03", day 5 becomes "05", and 12 stays "12".
        int dateStr = Integer.valueOf(new SimpleDateFormat("dd").format(date));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = date.getMonth();
        int year = cal.get(Calendar.YEAR);
        String STRING_SELECTED_DATE = year+"-"+(month + 1 > 9 ? String.valueOf(month + 1) : "0"+(month+1))+"-"+( dateStr > 9 ? String.valueOf(dateStr) : "0"+dateStr);
        strDATE=STRING_SELECTED_DATE;
        String date_status=String.valueOf(cv.checkEventDate(STRING_SELECTED_DATE,mEvents));
        // posEvent also indexes mAttendenceData, because mEvents is built from it in the same
        // order.
        int posEvent=getEventPosition(STRING_SELECTED_DATE,mEvents);
        // A taken day shows the read-only report and hides the student list, the submit bar and
        // the all-switch.
        if (date_status.equalsIgnoreCase(TAG_TAKEN)){
            if (SECTION_NAME!=null) {
                tvClassName.setText(CLASS_NAME + " : " + SECTION_NAME);
            }else {
                tvClassName.setText("Class :" + CLASS_NAME);
            }
            tvAttendenceDate.setText("Date : "+STRING_SELECTED_DATE);
            cardStudentList.setVisibility(View.VISIBLE);
            cardAttendenceReport.setVisibility(View.VISIBLE);
            rvStudent.setVisibility(View.GONE);
            llSubmitAttendence.setVisibility(View.GONE);
            switchAttendenceAll.setVisibility(View.GONE);
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            // student is the class size and student_by_date_count the number of students with a
            // record for this day; their difference feeds the record-difference card.
            String student=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_student);
            String student_by_date_count=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_student_by_date_count);
            checkStudentInClass(student,student_by_date_count,STRING_SELECTED_DATE);
            setReport(posEvent);
        }else if (date_status.equalsIgnoreCase(TAG_NOT_TAKEN)){
            String student_by_date=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_student_by_date);
            // The parsed list replaces mStudent. If parsing throws, mStudent stays the cleared
            // list and the adapter shows no rows.
            mStudent.clear();
            try {
                mStudent=functions.getArrayFromString(student_by_date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rvStudentAdapter=new RvStudentAdapter(getApplicationContext(),mStudent);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
            rvStudent.setLayoutManager(layoutManager);
            rvStudent.setItemAnimator(new DefaultItemAnimator());
            rvStudent.setNestedScrollingEnabled(false);
            rvStudent.setAdapter(rvStudentAdapter);
            if (SECTION_NAME!=null) {
                tvClassName.setText(CLASS_NAME + " : " + SECTION_NAME);
            }else {
                tvClassName.setText("Class :" + CLASS_NAME);
            }
            tvAttendenceDate.setText("Date : "+STRING_SELECTED_DATE);
            cardStudentList.setVisibility(View.VISIBLE);
            llSubmitAttendence.setVisibility(View.VISIBLE);
            rvStudent.setVisibility(View.VISIBLE);
            switchAttendenceAll.setVisibility(View.VISIBLE);
            cardAttendenceReport.setVisibility(View.GONE);
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            // Here the recorded count is the number of students parsed for the day.
            checkStudentInClass(mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_student),String.valueOf(mStudent.size()),STRING_SELECTED_DATE);

        }else if (date_status.equalsIgnoreCase(TAG_SUNDAY)){
            cardStudentList.setVisibility(View.GONE);
            llSubmitAttendence.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.GONE);
            cardSunday.setVisibility(View.VISIBLE);
            // Counts Sundays up to and including the selected day, within its year and within the
            // month held in MONTH and YEAR.
            int sundayOfYear=getSundayOfYear(YEAR,date);
            int sundayOfMonth=getSundayOfMonth(MONTH,YEAR,date);
            // Html.fromHtml renders the font-color and superscript tags inside the text view.
            String strSundayDetails="It is "+"<font color='#e57373'>"+sundayOfYear+"<sup>th</sup></font>"+" Sunday of the year "+"<br>"+"And "+"<font color='#e57373'>"+sundayOfMonth+"<sup>th</sup></font>"+" of the month";
            tvSundaySummery.setText(Html.fromHtml(strSundayDetails));
            tvSundayDate.setText("Date :"+STRING_SELECTED_DATE);
        }else if (date_status.equalsIgnoreCase(TAG_HOLIDAY)){
            cardStudentList.setVisibility(View.GONE);
            llSubmitAttendence.setVisibility(View.GONE);
            cardSunday.setVisibility(View.GONE);
            cardHoliday.setVisibility(View.VISIBLE);
            // Only the first entry of the day's holidays JSON array fills the card.
            String holidays=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_holidays);
            ArrayList holidayList=new ArrayList();
            try {
                holidayList=functions.getArrayFromString(holidays);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvHolidayDate.setText("Date :"+STRING_SELECTED_DATE);
            tvOccasion.setText(((HashMap<String, String>)holidayList.get(0)).get(ApiGetParticularClassAttendence.KEY_holiday_Occasion));
            tvRemark.setText(((HashMap<String, String>)holidayList.get(0)).get(ApiGetParticularClassAttendence.KEY_holiday_remark));
            tvStartDate.setText("From :"+((HashMap<String, String>)holidayList.get(0)).get(ApiGetParticularClassAttendence.KEY_start_holiday_date));
            tvEndDate.setText("To :"+((HashMap<String, String>)holidayList.get(0)).get(ApiGetParticularClassAttendence.KEY_end_holiday_date));
            tvAnnouncedDate.setText("Announced Date :"+((HashMap<String, String>)holidayList.get(0)).get(ApiGetParticularClassAttendence.KEY_date_added));
        }
    }

    /**
     * Walks day by day from the first of the given month and counts days whose DAY_OF_WEEK is 1,
     * which is Calendar.SUNDAY. Example: if the 1st is a Sunday and the 15th is selected, the 1st,
     * 8th and 15th give 3.
     */
    private int getSundayOfMonth(String Month, String Year,Date selectedDate) {
        int sundayOfMonthCount=0;
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.YEAR,Integer.parseInt(Year));
        calendar.set(Calendar.MONTH,Integer.parseInt(Month)-1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date startDate=calendar.getTime();
        String strSelectedDate=getDateInString(selectedDate);
        String strStartDate=getDateInString(startDate);
        // Dates are compared as yyyy-MM-dd strings, whose fixed width makes string order match
        // date order. The loop runs while the current day is not later, so the selected day
        // counts; a selected day before the start returns 0.
        while (strStartDate.compareTo(strSelectedDate) <= 0) {
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek==1){
                sundayOfMonthCount=sundayOfMonthCount+1;
            }
            calendar.add(Calendar.DAY_OF_MONTH,1);
            strStartDate=getDateInString(calendar.getTime());
        }
        return sundayOfMonthCount;
    }

    /**
     * Same walk as getSundayOfMonth, but starting from day one of the given year.
     */
    private int getSundayOfYear(String year, Date selectedDate) {
        int sundayOfYearCount=0;
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        Date startDate=calendar.getTime();
        String strSelectedDate=getDateInString(selectedDate);
        String strStartDate=getDateInString(startDate);
        while (strStartDate.compareTo(strSelectedDate) <= 0) {
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek==1){
                sundayOfYearCount=sundayOfYearCount+1;
            }
            calendar.add(Calendar.DAY_OF_MONTH,1);
            strStartDate=getDateInString(calendar.getTime());
        }
        return sundayOfYearCount;
    }

    /**
     * Same key format as displayCalendarEvents: the year, then a two-digit month and a two-digit
     * day, joined by hyphens.
     */
    private String getDateInString(Date date) {
        int dateStr = Integer.valueOf(new SimpleDateFormat("dd").format(date));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = date.getMonth();
        int year = cal.get(Calendar.YEAR);
        String STRING_SELECTED_DATE = year+"-"+(month + 1 > 9 ? String.valueOf(month + 1) : "0"+(month+1))+"-"+( dateStr > 9 ? String.valueOf(dateStr) : "0"+dateStr);
        return STRING_SELECTED_DATE;
    }

    /**
     * Each share is an integer percent of the recorded count, truncated: 7 present of 30 gives 700
     * / 30 = 23. A missing count is shown as "0 - 0 %".
     */
    private void setReport(int posEvent) {
        String student_by_date_count=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_student_by_date_count);
        String present=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_P);
        String absent=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_A);
        String leave=mAttendenceData.get(posEvent).get(ApiGetParticularClassAttendence.KEY_L);

        int present_percent=0;
        int absent_percent=0;
        int leave_percent=0;

        if (present!=null){
            present_percent=(Integer.valueOf(present)*100)/Integer.valueOf(student_by_date_count);
        }else {
            present="0";
        }

        if (absent!=null){
            absent_percent=(Integer.valueOf(absent)*100)/Integer.valueOf(student_by_date_count);
        }else {
            absent="0";
        }

        if (leave!=null){
            leave_percent=(Integer.valueOf(leave)*100)/Integer.valueOf(student_by_date_count);
        }else {
            leave="0";
        }

        tvStudentReport.setText(student_by_date_count);
        tvPresentReport.setText(present+ " - "+String.valueOf(present_percent)+" %");
        tvAbsentReport.setText(absent+ " - "+String.valueOf(absent_percent)+" %");
        tvLeaveReport.setText(leave+ " - "+String.valueOf(leave_percent)+" %");

    }

    private void checkStudentInClass(String student, String student_by_date_count,String dateAdded) {
        // Example: 32 in class and 30 recorded shows the card with 2 admitted after the date;
        // equal counts hide the card.
        int student_after_admission=Integer.valueOf(student)-Integer.valueOf(student_by_date_count);
        if (Integer.valueOf(student_by_date_count).equals(Integer.valueOf(student))){
            cardRecordDiff.setVisibility(View.GONE);
        }else {
            cardRecordDiff.setVisibility(View.VISIBLE);
            tvStudentInClass.setText("Student in Class : "+student);
            tvShowingRecordOf.setText("Showing Record Of : "+student_by_date_count);
            tvGotAdmissionOfter.setText("Got Admission After-"+dateAdded+" : "+student_after_admission);
        }
    }

    /**
     * Repaints each toggle as on (its drawable, white text) or off (white background, colored
     * text) from its flag, and rebinds every row after each one.
     */
    private void setView() {
        if (FLAG_PRESENT){
            tvPresent.setBackgroundResource(R.drawable.shape_present_toggle_on);
            tvPresent.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            rvStudentAdapter.notifyDataSetChanged();
        }else {
            tvPresent.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            tvPresent.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.pesto_green));
            rvStudentAdapter.notifyDataSetChanged();
        }
        if (FLAG_ABSENT){
            tvAbsent.setBackgroundResource(R.drawable.shape_absent_toggle_on);
            tvAbsent.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            rvStudentAdapter.notifyDataSetChanged();
        }else {
            tvAbsent.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            tvAbsent.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.magenta5));
            rvStudentAdapter.notifyDataSetChanged();
        }
        if (FLAG_LEAVE){
            tvLeave.setBackgroundResource(R.drawable.shape_leave_toggle_on);
            tvLeave.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            rvStudentAdapter.notifyDataSetChanged();
        }else {
            tvLeave.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            tvLeave.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.light_blue8));
            rvStudentAdapter.notifyDataSetChanged();
        }
    }

    // Returns the index of the matching event, or the list size when none matches
    private int getEventPosition(String STRING_SELECTED_DATE, ArrayList<HashMap<String, String>> mEvents) {
        // The loop variable is declared outside the loop so its value survives the break.
        int pos;
        for (pos=0;pos<mEvents.size();pos++){
            HashMap<String ,String> mEvent=new HashMap<>();
            String eventDate=mEvents.get(pos).get("DATE");
            if (eventDate!=null){
                if (STRING_SELECTED_DATE.equalsIgnoreCase(eventDate)){
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Binds every view field from the activity_attendence layout.
     */
    private void FindView() {
        cv=(ParentsCalendarView)findViewById(R.id.calendar_view);
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent_attendence);
        cardColorHint=(CardView)findViewById(R.id.card_colorhint);
        switchColorHint=(Switch)findViewById(R.id.switchButton_colorhint);
        rvStudent=(RecyclerView)findViewById(R.id.rvStudent_Attendence);
        btnSubmitAttendence=(Button)findViewById(R.id.btn_submit_attendence);
        tvStudent=(TextView)findViewById(R.id.tv_total_student_attendence);
        tvLeave=(TextView)findViewById(R.id.tv_leave_attendence);
        tvPresent=(TextView)findViewById(R.id.tv_present_attendence);
        tvAbsent=(TextView)findViewById(R.id.tv_absent_attendence);
        tvClassName=(TextView)findViewById(R.id.tv_class_name_attendence);
        tvAttendenceDate=(TextView)findViewById(R.id.tv_attendence_date);
        switchAttendenceAll=(Switch)findViewById(R.id.switchButton_attendence_all);
        cardStudentList=(CardView)findViewById(R.id.card_student_list);
        llSubmitAttendence=(LinearLayout)findViewById(R.id.ll_submit_attendence);
        tvStudentInClass=(TextView)findViewById(R.id.tv_student_in_class);
        tvShowingRecordOf=(TextView)findViewById(R.id.tv_showing_record_of);
        tvGotAdmissionOfter=(TextView)findViewById(R.id.tv_got_admission_after);
        btnViewStudentInClass=(Button)findViewById(R.id.btn_view_student_in_class_attendance);
        btnViewShowingRecordOf=(Button)findViewById(R.id.btn_view_showing_record_of_attendance);
        btnViewGotAdmissionOfter=(Button)findViewById(R.id.btn_view_got_admission_after_attendance);
        cardRecordDiff=(CardView)findViewById(R.id.card_record_diff);
        tvStudentReport=(TextView)findViewById(R.id.tv_student_report);
        tvPresentReport=(TextView)findViewById(R.id.tv_present_report);
        tvAbsentReport=(TextView)findViewById(R.id.tv_absent_report);
        tvLeaveReport=(TextView)findViewById(R.id.tv_leave_report);
        cardAttendenceReport=(CardView)findViewById(R.id.card_attendence_report);
        cardSunday=(CardView)findViewById(R.id.card_sunday_attendence);
        tvSundaySummery=(TextView)findViewById(R.id.tv_sunday_summery_attendance);
        tvSundayDate=(TextView)findViewById(R.id.tv_sunday_date_attendance);
        cardHoliday=(CardView)findViewById(R.id.card_holidays_attendance);
        tvHolidayDate=(TextView)findViewById(R.id.tv_holiday_date_attendance);
        tvOccasion=(TextView)findViewById(R.id.tv_occasion_attendance);
        tvRemark=(TextView)findViewById(R.id.tv_remark_attendance);
        tvStartDate=(TextView)findViewById(R.id.tv_start_date_attendance);
        tvEndDate=(TextView)findViewById(R.id.tv_end_date_attendance);
        tvAnnouncedDate=(TextView)findViewById(R.id.tv_tv_tv_announced_date_attendance);
        btnViewPresent=(Button)findViewById(R.id.btn_view_present__attendance);
        btnViewAbsent=(Button)findViewById(R.id.btn_view_absent__attendance);
        btnViewLeave=(Button)findViewById(R.id.btn_view_leave__attendance);
        btnViewStudent=(Button)findViewById(R.id.btn_view_student_attendance);
    }

    /**
     * Same offline handling as submitAttendence, with RETRY issuing the fetch again.
     */
    private void getClassAttendence(){
        if (connectionDetector.isConnectingToInternet()){
            new classAttendenceTaskLoader().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar=Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAttendence();
                }
            });
            View snackbarView =snackbar.getView();
            TextView tvSnackbar =(TextView) snackbarView.findViewById(R.id.snackbar_text);
            tvSnackbar.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }


    /**
     * Fetches the month held in MONTH and YEAR; onPostExecute runs on the UI thread, where mEvents
     * and the calendar are refreshed.
     */
    private class classAttendenceTaskLoader extends AsyncTask<String,String,String> {

        protected void onPreExecute(){
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }


        @Override
        protected String doInBackground(String... strings) {
            ApiGetParticularClassAttendence apiGetParticularClassAttendence=new ApiGetParticularClassAttendence(AttendanceActivity.this);
            // mAttendenceData is replaced by the API result; on JSONException it stays the cleared
            // list, which onPostExecute handles as no data.
            mAttendenceData.clear();
            try {
                mAttendenceData=apiGetParticularClassAttendence.getClassAttendence(CLASS_ID,SECTION_ID,MONTH,YEAR,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // With no data, mEvents and the calendar marks are cleared, and the day panel keeps
            // its previous state.
            if (mAttendenceData!=null && !mAttendenceData.isEmpty()){
                // mEvents is rebuilt in the order of mAttendenceData, so positions found by
                // getEventPosition line up with the full records.
                mEvents.clear();
                for (int i=0;i<mAttendenceData.size();i++){
                    HashMap<String,String> mEvent=new HashMap<>();
                    String date=mAttendenceData.get(i).get(ApiGetParticularClassAttendence.KEY_attendence_date);
                    String status=mAttendenceData.get(i).get(ApiGetParticularClassAttendence.KEY_status);
                    mEvent.put("DATE",date);
                    mEvent.put("STATUS",status);
                    mEvents.add(mEvent);
                }
                cv.updateCalendar(mEvents);
                // Future days are disabled again on every successful fetch.
                cv.setFutureDateDisabled(true);
                // Refreshes the panel for the current selection, which after navigation is the
                // first of the month.
                displayCalendarEvents(SELECTED_DATE);

            }else {
                mEvents.clear();
                cv.updateCalendar(mEvents);
            }
        }
    }

    private void shakeAnimation(View view) {
        // ofFloat treats every listed number as a translationX value, and the animator reaches
        // them at evenly spaced points across mDuration.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view,
                "translationX", 0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0
        ).setDuration(mDuration);
        translationX.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow starts AttendanceDashActivity with CLEAR_TOP, then returns
        // whatever the superclass returns.
        int id=item.getItemId();
        if (id==android.R.id.home){
            Intent intent=new Intent(AttendanceActivity.this,AttendanceDashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the up arrow and returns true, so the key is reported as consumed;
        // other keys go to the superclass.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                Intent intent=new Intent(AttendanceActivity.this,AttendanceDashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
