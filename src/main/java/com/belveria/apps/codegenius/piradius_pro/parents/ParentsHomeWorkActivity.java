/*
 * Shows a parent a calendar of one class's homework for a month and the homework of the day they
 * pick. Each load, triggered on start and on every month change, runs a background task that
 * fetches the month's records into mHomeWorkData. The task then derives one calendar event per
 * date into mEvents and redraws the calendar view. Picking a day reads that date's subjects into
 * mSubjects, which feed the subject pager. Each pager page then switches one of four content
 * panels on by the subject's status. The selected date, month and year live in fields that the
 * calendar handler writes and the loader task reads.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsSubjectVPAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiGetParticularClassHomeWorkParents;

/**
 * Screen state is held in fields shared between the calendar callbacks, the pager listener and the
 * loader task, all of which run on the main thread except doInBackground.
 */
public class ParentsHomeWorkActivity extends AppCompatActivity {

    private static final int REQUEST_WRITE_STORAGE = 112;

    ParentsCalendarView cv;
    CustomProgressDialog customProgressDialog;
    CardView cardColorHint;

    // capture image
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int RESULT_LOAD_IMAGE = 101;
    private static final String IMAGE_DIRECTORY_NAME = "IES";
    private Uri fileUri;
    RelativeLayout rlParent;
    Snackbar snackbar;
    TextView tvClassName, tvHomeWorkDate, tvHomeWorkStatus, tvHomeWork, tvHomeWork_Not_assigned;
    ViewPager vpSubject;
    ParentsSubjectVPAdapter parentsSubjectVPAdapter;
    ImageView ivHomeWorkPic, ivHomeWorkPicAssigned;
    String FILE_PATH, CLASS_NAME, HOMEWORK, HOMEWORK_DATE, SUBJECT_ID;
    String CLASS_ID, SECTION_ID, SECTION_NAME;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    LinearLayout llContentAssigned,llContentNotAssigned,llContentSunday,llContentHoliday;
    /**
     * One map per homework date as returned by the API for the current month, replaced on every
     * load and set to null by a failed parse until onPostExecute restores an empty list.
     */
    ArrayList<HashMap<String, String>> mHomeWorkData = new ArrayList<>();
    /**
     * Calendar events built from mHomeWorkData, each holding only "DATE" and "STATUS" keys, in the
     * same order as the records they came from.
     */
    ArrayList<HashMap<String, String>> mEvents = new ArrayList<>();
    /**
     * Subjects of the currently selected day, the list the subject pager adapter is built on;
     * empty when the selected date has no record.
     */
    ArrayList<HashMap<String, String>> mSubjects = new ArrayList<>();
    Functions functions;
    String YEAR, MONTH, SCHOOL_CODE;
    SessionManager sessionManager;
    /**
     * Date shown and looked up after each load; set by a day press, or to the first of the month
     * on a month change.
     */
    Date SELECTED_DATE;
    Boolean FLAG_IMAGE_SELECTED = false;
    /**
     * Status values compared case-insensitively with the server's subject status to choose which
     * content panel is visible.
     */
    String TAG_ASSIGNED="Assigned", TAG_NOT_ASSIGNED = "Not Assigned",TAG_SUNDAY="Sunday", TAG_HOLIDAY="Holiday";
    Switch switchColorHint;
    long totalSize = 0;
    // months added to or subtracted from the current month on the calendar
    int month_count = 0;

    // animation duration
    protected long mDuration = 700;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_home_work);
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        customProgressDialog = new CustomProgressDialog(this);
        sessionManager = new SessionManager(this.getApplicationContext());
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        CLASS_NAME = intent.getStringExtra("CLASS_NAME");
        CLASS_ID = intent.getStringExtra("CLASS_ID");
        SECTION_NAME = intent.getStringExtra("SECTION_NAME");
        SECTION_ID = intent.getStringExtra("SECTION_ID");
        // A missing section is sent to the API as the literal "No" instead of null.
        if (SECTION_ID == null) {
            SECTION_ID = "No";
        }

        // setup event on calendar view
        Calendar calendar_chat_month = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added to get the month number the API request
        // uses, for example 5 for June.
        MONTH = String.valueOf(calendar_chat_month.get(Calendar.MONTH) + 1);
        YEAR = String.valueOf(calendar_chat_month.get(Calendar.YEAR));
        SELECTED_DATE = new Date();
        // Day presses only re-read already loaded data, while month changes trigger a fresh
        // network load for the new month.
        cv.setEventHandler(new ParentsCalendarView.EventHandler() {
            @Override
            public void onDayPress(Date date) {
                // Stored so the next load, and its onPostExecute, reselects this same day.
                SELECTED_DATE = date;

                displayCalendarEventsDay(SELECTED_DATE);

            }

            @Override
            public void onNextPress() {
                // The offset is always applied to today, not to the previous shown month, so two
                // next presses from March give May regardless of the day pressed.
                month_count = month_count + 1;
                // calculate next added or subtracted month from today
                Calendar calendar = Calendar.getInstance();
                // Calendar.add clamps the day when needed, for example 31 January plus one month
                // gives the last day of February, and the day is then reset to 1 below.
                calendar.add(Calendar.MONTH, month_count);

                MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                YEAR = String.valueOf(calendar.get(Calendar.YEAR));
                // A month change always selects the first day of that month, such as 1 April for a
                // move from March to April.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                SELECTED_DATE = calendar.getTime();


                getClassHomeWork();

            }

            @Override
            public void onPrevPress() {
                // Same arithmetic as onNextPress with a step of -1, so from March one press shows
                // February and selects 1 February.
                month_count = month_count - 1;
                // calculate next added or subtracted month from today
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, month_count);

                MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                YEAR = String.valueOf(calendar.get(Calendar.YEAR));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                SELECTED_DATE = calendar.getTime();
                getClassHomeWork();

            }

            @Override
            public void onDayLongPress(Date date) {

            }

        });


        // get class homework data from  server on given month and year
        getClassHomeWork();

        // Each swipe to a subject page refreshes the status text and panels for that subject in
        // mSubjects.
        vpSubject.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // show status of home work
                setHomeWorkStatus(position);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The color hint card is shown only while the switch is on.
        switchColorHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
                    cardColorHint.setVisibility(View.VISIBLE);
                }else {
                    cardColorHint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a long-lasting message, dismissing any snackbar still on screen so only one is visible
     * at a time.
     */
    private void showAlertMsg(String msg) {

        if (snackbar != null) {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

        // set action text color
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();

    }

    /**
     * Starts a new loader task when a connection is available; otherwise shows an indefinite
     * snackbar whose RETRY action calls this method again, so retries repeat until the connection
     * check passes.
     */
    private void getClassHomeWork() {

        if (connectionDetector.isConnectingToInternet()) {
            new classHomeWorkTaskLoader().execute();
        } else {

            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getClassHomeWork();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            // set action button color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();

        }
    }

    private void shakeAnimation(final View v) {

        // Animates the view sideways through the listed translationX keyframes over mDuration, 700
        // ms, swinging between -25 and 25 pixels and ending back at 0.
        ObjectAnimator.ofFloat(v, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1f, 0)
                .setDuration(mDuration).start();

    }


    /**
     * Must run after setContentView and before any listener setup, since onCreate uses these views
     * right after it returns.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_home_work);
        cv = (ParentsCalendarView) findViewById(R.id.calendar_view_homework_assign);
        tvClassName = (TextView) findViewById(R.id.tv_class_name_home_work_assign);
        tvHomeWorkDate = (TextView) findViewById(R.id.tv_home_work_date_home_work_assing);
        tvHomeWorkStatus = (TextView) findViewById(R.id.tv_home_work_status_home_work_assing);
        tvHomeWork = (TextView) findViewById(R.id.tv_homework_homework_assign);
        vpSubject = (ViewPager) findViewById(R.id.viewPager_subject_homework_assign);
        ivHomeWorkPicAssigned = (ImageView) findViewById(R.id.iv_homework_pic_assigned_homework_assign);
        tvHomeWork_Not_assigned = (TextView) findViewById(R.id.tv_homework_not_assigned_homework_assign);

        llContentAssigned = (LinearLayout) findViewById(R.id.ll_content_assigned_homework_assign);
        llContentNotAssigned = (LinearLayout) findViewById(R.id.ll_content_not_assigned_homework_assign);
        llContentSunday = (LinearLayout) findViewById(R.id.ll_content_sunday_homework_assign);
        llContentHoliday = (LinearLayout) findViewById(R.id.ll_content_holiday_homework_assign);

        switchColorHint = (Switch) findViewById(R.id.switchButton_colorhint_homework_assign);
        cardColorHint = (CardView) findViewById(R.id.card_colorhint_homework_assign);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back closes the screen and consumes the key so the default handling does not also
            // run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Looks up the record for the given date, rebuilds the subject pager from it and refreshes the
     * status for the current page.
     */
    private void displayCalendarEventsDay(Date date) {
        // display details of events
            mSubjects.clear();
            String currDate;

            // The date key is built as year-month-day with zero padding, for example 5 March 2024
            // becomes "2024-03-05", which must match the "DATE" values in mEvents exactly apart
            // from letter case.
            SimpleDateFormat spf = new SimpleDateFormat("dd");
            String day = spf.format(date);
            int ni = Integer.valueOf(day);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = (date.getMonth() + 1);
            if (month > 9) {
                currDate = year + "-" + month + "-" + (ni > 9 ? ni : "0" + ni);
            } else {
                currDate = year + "-0" + month + "-" + (ni > 9 ? ni : "0" + ni);
            }
            // The index found in mEvents is used to read mHomeWorkData below, so this relies on
            // both lists holding records in the same order.
            int event_pos = getEventPosition(currDate, mEvents);

            HOMEWORK_DATE = currDate;


            // With a section the header reads like "6 : A"; without one it reads "Class :6".
            if (SECTION_NAME != null)
                tvClassName.setText(CLASS_NAME + " : " + SECTION_NAME);
            else
                tvClassName.setText("Class :" + CLASS_NAME);
            tvHomeWorkDate.setText(HOMEWORK_DATE);

            // When no event matches, event_pos equals the event list size, which fails this check
            // when the two lists are the same length, leaving mSubjects empty.
            if (event_pos < mHomeWorkData.size()) {
                String subjectsListStr = mHomeWorkData.get(event_pos).get(ApiGetParticularClassHomeWorkParents.KEY_subjects);
                try {
                    // Replaces the cleared list with a new one parsed from the record's subjects
                    // JSON; on a parse error mSubjects stays empty.
                    mSubjects = functions.getArrayFromString(subjectsListStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            vpSubject.setPageMargin(0);
            // A new adapter is built on every call, so the pager always shows the list just
            // assigned to mSubjects.
            parentsSubjectVPAdapter = new ParentsSubjectVPAdapter(getApplicationContext(), mSubjects);
            vpSubject.setAdapter(parentsSubjectVPAdapter);

            // Skipped for an empty list because setHomeWorkStatus reads mSubjects at the given
            // position.
            if (!mSubjects.isEmpty()) {
                setHomeWorkStatus(vpSubject.getCurrentItem());
            }

    }

    /**
     * Shows the status text of the subject at position and makes exactly one of the four panels
     * visible; a status matching none of the four tags leaves panel visibility as it was.
     */
    private void setHomeWorkStatus(int position) {
        tvHomeWorkStatus.setText(mSubjects.get(position).get(ApiGetParticularClassHomeWorkParents.KEY_status));
        if (mSubjects.get(position).get(ApiGetParticularClassHomeWorkParents.KEY_status).equalsIgnoreCase(TAG_ASSIGNED)) {
            llContentAssigned.setVisibility(View.VISIBLE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.GONE);

            // Only the assigned panel has details to fill in, so only this branch loads homework
            // text and image.
            showAssignedHomework(position);

        }else if (mSubjects.get(position).get(ApiGetParticularClassHomeWorkParents.KEY_status).equalsIgnoreCase(TAG_NOT_ASSIGNED)) {
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.VISIBLE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.GONE);

        }else if (mSubjects.get(position).get(ApiGetParticularClassHomeWorkParents.KEY_status).equalsIgnoreCase(TAG_SUNDAY)) {
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.VISIBLE);
            llContentHoliday.setVisibility(View.GONE);

        }else if (mSubjects.get(position).get(ApiGetParticularClassHomeWorkParents.KEY_status).equalsIgnoreCase(TAG_HOLIDAY)) {
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Fills the assigned panel from the first entry of the subject's class homework JSON list.
     */
    private void showAssignedHomework(int position) {

        ArrayList<HashMap<String, String>> mClassHomeWork = new ArrayList<>();
        String homeWorkList = mSubjects.get(position).get(ApiGetParticularClassHomeWorkParents.KEY_class_homework);
        String homework_pic = null;
        // Text and image are hidden first so nothing from a previously shown subject remains when
        // this subject has no homework.
        tvHomeWork.setVisibility(View.GONE);
        ivHomeWorkPicAssigned.setVisibility(View.GONE);
        // Cancelling any pending image load for this view keeps a slow load started for another
        // subject from landing after this one.
        Picasso.with(getApplicationContext()).cancelRequest(ivHomeWorkPicAssigned);
        // check for empty home work field
        if (homeWorkList != null && !homeWorkList.isEmpty()) {

            try {
                mClassHomeWork = functions.getArrayFromString(homeWorkList);
                // Only index 0 of the parsed list is used; any further entries are not shown.
                String homeWorkStr = mClassHomeWork.get(0).get(ApiGetParticularClassHomeWorkParents.KEY_home_work);
                if (homeWorkStr != null && !homeWorkStr.isEmpty()) {
                    tvHomeWork.setText(homeWorkStr);
                    tvHomeWork.setVisibility(View.VISIBLE);
                } else {
                    tvHomeWork.setVisibility(View.GONE);
                }
                homework_pic = mClassHomeWork.get(0).get(ApiGetParticularClassHomeWorkParents.KEY_homework_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // check for not null homework pic url
        if (homework_pic != null && !homework_pic.isEmpty()) {
            // The image view becomes visible only after Picasso loads the image successfully; on
            // error it stays hidden.
            Picasso.with(getApplicationContext()).load(homework_pic)
                    .into(ivHomeWorkPicAssigned, new Callback() {
                        @Override
                        public void onSuccess() {
                            ivHomeWorkPicAssigned.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

    }



    /**
     * Linear search for the first entry whose "DATE" equals time ignoring case; entries without a
     * date are skipped. For example, looking up "2024-03-05" in a list whose second entry has that
     * date returns 1, and a date not in a three-entry list returns 3.
     */
    private int getEventPosition(String time, ArrayList<HashMap<String, String>> mList) {
        // position of the event with the given date, or the list size if there is none
        int event_pos = mList.size();
        for (int pos = 0; pos < mList.size(); pos++) {
            HashMap<String, String> map = new HashMap<String, String>();
            String createdAt = mList.get(pos).get("DATE");
            if (createdAt != null) {
                if (time.equalsIgnoreCase(createdAt)) {
                    event_pos = pos;
                    break;
                }
            }
        }
        return event_pos;
    }

    /**
     * Returns true as soon as one subject has the assigned status; an empty list returns false.
     */
    private boolean isHomeWorkAsignToAnySubject(ArrayList<HashMap<String, String>> mList){
        boolean f = false;
        for (int i=0; i<mList.size(); i++){
            if (mList.get(i).get(ApiGetParticularClassHomeWorkParents.KEY_status).equalsIgnoreCase(TAG_ASSIGNED)){
                f=true; // return true if home work is assigned to any subject
                break;
            }
        }
        return f;
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class classHomeWorkTaskLoader extends AsyncTask<String, String, String> {

        /**
         * The loader cannot be dismissed by the user, so it stays until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // set widget progressdialog background color
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The school code is read on the main thread here so doInBackground only reads fields.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // calling API in background to get data
            ApiGetParticularClassHomeWorkParents apiGetParticularClassHomeWorkParents = new ApiGetParticularClassHomeWorkParents(ParentsHomeWorkActivity.this);
            try {
                // The request uses MONTH and YEAR as set by onCreate or the latest month change,
                // before this task started.
                mHomeWorkData = apiGetParticularClassHomeWorkParents.getClassHomeWork(CLASS_ID, SECTION_ID, MONTH,YEAR,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // Null marks a failed parse for onPostExecute, which handles it separately from an
                // empty result.
                mHomeWorkData = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            customProgressLoader.dismiss();
            // check for empty data
            if (mHomeWorkData != null && !mHomeWorkData.isEmpty()) {
                mEvents.clear();
                ArrayList<HashMap<String, String>> subjectList = new ArrayList<>();
                for (int i = 0; i < mHomeWorkData.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String date = mHomeWorkData.get(i).get(ApiGetParticularClassHomeWorkParents.KEY_homework_date);
                    String sujects = mHomeWorkData.get(i).get(ApiGetParticularClassHomeWorkParents.KEY_subjects);
                    // Records without a subjects string produce no calendar event.
                    if (sujects != null) {
                        try {
                            subjectList = functions.getArrayFromString(sujects);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A date is marked assigned if any subject has homework; otherwise it
                        // takes the first subject's status, such as Sunday or Holiday, as its
                        // color state.
                        if (isHomeWorkAsignToAnySubject(subjectList)) {
                            map.put("DATE", date);
                            map.put("STATUS",TAG_ASSIGNED);
                            mEvents.add(map);
                        } else {
                            map.put("DATE", date);
                            map.put("STATUS",subjectList.get(0).get(ApiGetParticularClassHomeWorkParents.KEY_status));
                            mEvents.add(map);
                        }
                    }
                }
                // The selected date is set before the events so the redraw shows both together.
                cv.selectedDate(SELECTED_DATE);
                cv.updateCalendar(mEvents);

                cv.setFutureDateDisabled(true); // to prevent user to select future date on calendar

                // Refreshes the day view for the selected date using the newly loaded records.
                displayCalendarEventsDay(SELECTED_DATE);

            } else if (mHomeWorkData == null) {
                // Replaced with an empty list so displayCalendarEventsDay can read its size, then
                // the calendar is shown with no events and an error message.
                mHomeWorkData = new ArrayList<>();
                mEvents.clear();
                cv.selectedDate(SELECTED_DATE);
                cv.updateCalendar(mEvents);
                displayCalendarEventsDay(SELECTED_DATE);
                showAlertMsg("Unable to load homework data !!!");
            }

        }
    }

}
