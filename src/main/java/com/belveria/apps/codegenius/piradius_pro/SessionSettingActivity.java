/*
 * Collects the settings for a new school session and submits them to the server. On creation it
 * fetches board, medium and class master lists through three background tasks, fills two spinners
 * and a five-column class grid, and pre-fills an April-to-March session. Both date pickers write
 * into one shared Calendar and the START_YEAR/END_YEAR fields, which together drive the displayed
 * session name. Submit first validates the form, then copies every widget value into string fields
 * on the UI thread and sends them off the UI thread. A non-empty staff id in the reply opens the
 * success screen. Each network entry point shows an indefinite snackbar with a retry action when
 * there is no connection.
 */
package com.belveria.apps.codegenius.piradius_pro;

import adapter_admin.RvSelectClass_ForSessionDataAdapter;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_admin.ApiAddNewSession;
import webservice_admin.ApiGetBoardMaster;
import webservice_admin.ApiGetClassMaster;
import webservice_admin.ApiGetMediumMaster;

public class SessionSettingActivity extends AppCompatActivity {
    RelativeLayout rlParent;
    TextView tvSessionEndDate,tvSessionStartDate,tvSessionName;
    ImageView ivCalEndSession,ivCalStartSession;
    Spinner spnBoard, spnMedium;
    Button btnSubmit;

    /**
     * One progress dialog shared by every background task in this screen; each task shows it
     * before starting and dismisses it when done.
     */
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    RecyclerView rvClass;

    Snackbar snackbar;
    RvSelectClass_ForSessionDataAdapter rvSelectClass_forSessionDataAdapter;
    /**
     * Length in milliseconds of the snackbar shake played by shakeAnimation, copied into
     * mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    ArrayList<HashMap<String, String>> mBoardMasterList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mMediumMasterList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mClassMasterList = new ArrayList<>();
    /**
     * Shared by both date-picker listeners, so each dialog opens at whichever date was picked
     * last, start or end.
     */
    Calendar myCalendar = Calendar.getInstance();
    EditText edtStudentIdPrefix,edtStudentIdStartFrom,edtStudentIdStartDigit;
    EditText edtStaffIdPrefix,edtStaffIdStartFrom,edtStaffIdStartDigit;
    EditText edtAdmissionNoStartFrom;
    /**
     * Set by setDefaultSessionDate and by the two date listeners; setDate joins them as
     * "START-END" for the session name.
     */
    int END_YEAR,START_YEAR;
    /**
     * The upper-case string fields are a snapshot of the form taken in the submit task's
     * onPreExecute, so the background thread reads these strings instead of the views.
     */
    String STUDENT_ID_PREFIX,STUDENT_ID_START_FROM,STUDENT_ID_START_DIGIT;
    String STAFF_ID_PREFIX,STAFF_ID_START_FROM,STAFF_ID_START_DIGIT;
    String ADMISSION_NO;
    String SESSION_NAME,START_DATE,END_DATE,BOARD,MEDIUM,STR_CLASS,SCHOOL_CODE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_setting);
        customProgressLoader = new CustomProgressLoader(SessionSettingActivity.this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager =new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before the loaders and setDefaultSessionDate run, since those write
        // to the spinners, grid and date labels.
        FindView();
        getBoardMaster();
        getMediumMaster();
        getClassMaster();
        setDefaultSessionDate();
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(SessionSettingActivity.this, 2);
        // The date label and its calendar icon open the same picker and listener; the end-date
        // pair below does the same with session_end_date.
        tvSessionStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SessionSettingActivity.this, session_start_date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ivCalStartSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SessionSettingActivity.this, session_start_date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvSessionEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SessionSettingActivity.this, session_end_date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ivCalEndSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SessionSettingActivity.this, session_end_date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in isValidData passes; the first failing
                // check shows its own message.
                if(isValidData()) {
                    SubmitSessionBoardMedium();
                }
            }
        });

    }

    /**
     * Starts the class-list download when online. Otherwise it replaces any visible snackbar with
     * an indefinite one whose retry action reloads the classes.
     */
    private void getClassMaster() {
        if (connectionDetector.isConnectingToInternet()) {
            new ClassMasterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onCreate calls board, medium, then class loading, and each offline call
                    // dismisses the snackbar before it. This last snackbar is therefore the one
                    // left showing, so its retry also reloads any spinner that never got an
                    // adapter.
                    if (spnBoard.getAdapter() == null) getBoardMaster();
                    if (spnMedium.getAdapter() == null) getMediumMaster();
                    getClassMaster();
                }
            });

            View bar = snackbar.getView();
            TextView text = (TextView) bar.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            bar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(bar);

            snackbar.show();
        }
    }

    /**
     * Runs the submit task when online. When offline it shows a retry snackbar that calls this
     * method again, so the connection is checked again on each tap.
     */
    private void SubmitSessionBoardMedium() {
        if (connectionDetector.isConnectingToInternet()) {
            new SubmitSessionBoardMediumTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubmitSessionBoardMedium();
                }
            });

            View bar = snackbar.getView();
            TextView text = (TextView) bar.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            bar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(bar);
            snackbar.show();
        }
    }

    /**
     * Checks run in screen order and stop at the first failure. Text fields count as empty after
     * trimming, so input made only of spaces fails, while the untrimmed text is what gets
     * submitted.
     */
    private boolean isValidData() {
        // Position 0 is the "Select ..." placeholder added by initSpnBoard/initSpnMedium. A
        // spinner with no adapter reports -1, so "<= 0" rejects both a placeholder choice and a
        // list that never loaded.
        if(spnBoard.getSelectedItemPosition() <= 0){
            showAlertMsg("Select Board");
            return false;
        }else if(spnMedium.getSelectedItemPosition() <= 0){
            showAlertMsg("Select Medium");
            return false;
        }else if(edtStudentIdPrefix.getText().toString().trim().length() == 0){
            showAlertMsg("Student Prefix Required");
            return false;
        }else if(edtStudentIdStartFrom.getText().toString().trim().length() == 0){
            showAlertMsg("Student Id Start from Required");
            return false;
        }else if(edtStudentIdStartDigit.getText().toString().trim().length() == 0){
            showAlertMsg("Student Id Start Digit Required");
            return false;
        }
        else if(edtStaffIdPrefix.getText().toString().trim().length() == 0){
            showAlertMsg("Staff Prefix Required");
            return false;
        }else if(edtStaffIdStartFrom.getText().toString().trim().length() == 0){
            showAlertMsg("Staff Id Start from Required");
            return false;
        }else if(edtStaffIdStartDigit.getText().toString().trim().length() == 0){
            showAlertMsg("Staff Id Start Digit Required");
            return false;
        }
         else if(edtAdmissionNoStartFrom.getText().toString().trim().length() == 0){
            showAlertMsg("Admission Number is Required");
            return false;
        }
         else if(!isAnyClassSelected()){
            showAlertMsg("Select Class");
            return false;
        }
        return true;
    }

    /**
     * Scans the adapter's static mDataList and returns true at the first row whose "selected"
     * value is "true". Boolean.valueOf gives false for a missing key or any other text, so such
     * rows count as unselected.
     */
    private boolean isAnyClassSelected() {
        for(int i=0;i<RvSelectClass_ForSessionDataAdapter.mDataList.size();i++){
            boolean selected = Boolean.valueOf(RvSelectClass_ForSessionDataAdapter.mDataList.get(i).get("selected"));
            if(selected){
                return true;
            }

        }
        return false;
    }

    /**
     * Shows a validation message in a long-duration snackbar with the same colors and shake as the
     * connection snackbars, first dismissing any snackbar already on screen.
     */
    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View bar = snackbar.getView();
        TextView text = (TextView) bar.findViewById(R.id.snackbar_text);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        bar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(bar);
        snackbar.show();
    }


    /**
     * Stores the start year before setDate runs, because setDate rebuilds the session name from
     * START_YEAR and END_YEAR.
     */
    DatePickerDialog.OnDateSetListener session_start_date= new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            START_YEAR = year;

            // Writes the picked day into the shared calendar and converts it to a Date so setDate
            // can format it into the start label.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = myCalendar.getTime();
            setDate(date, tvSessionStartDate);
        }
    };

    DatePickerDialog.OnDateSetListener session_end_date= new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Like the start listener, but writes END_YEAR and the end label; the session name
            // changes only when the picked year differs.
            END_YEAR = year;
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = myCalendar.getTime();
            setDate(date, tvSessionEndDate);

        }
    };

    // Default session runs from 1 April to 31 March of the following year
    private void setDefaultSessionDate(){
        // Calendar.MONTH counts from 0 (January = 0), so currentMonth + 1 is the usual 1-12 month
        // number.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        Log.d("month>>>>>>",""+currentMonth);
        // January to March still belong to the session that began the previous April. In February
        // of year Y this yields (Y-1)-04-01 to Y-03-31 with the name "(Y-1)-Y"; from April on, it
        // yields Y-04-01 to (Y+1)-03-31.
        if ((currentMonth + 1) < 4) {
            String sessionStart = (currentYear - 1) + "-04-01";
            String sessionend = currentYear + "-03-31";
            tvSessionEndDate.setText(sessionend);
            tvSessionStartDate.setText(sessionStart);
            tvSessionName.setText((currentYear - 1) + "-" + currentYear);
            START_YEAR = currentYear - 1;
            END_YEAR = currentYear;
        } else {
            String sessionStart = currentYear + "-04-01";
            String sessionend = (currentYear + 1) + "-03-31";
            tvSessionEndDate.setText(sessionend);
            tvSessionStartDate.setText(sessionStart);
            tvSessionName.setText(currentYear + "-" + (currentYear + 1));
            START_YEAR = currentYear;
            END_YEAR = currentYear + 1;
        }
    }

    /**
     * Formats the date as yyyy-MM-dd by hand, padding month and day to two digits, so picked dates
     * match the default labels that are sent to the server.
     */
    private void setDate(Date date, TextView txt) {

        SimpleDateFormat dp=new SimpleDateFormat("dd");

         // The day comes from a "dd" pattern parsed back to an int, the month from the zero-based
         // getMonth and the year from a Calendar.
         int day =Integer.valueOf( dp.format(date));
        Calendar cal= Calendar.getInstance();
        cal.setTime(date);

        int month = date.getMonth();
        int year = cal.get(Calendar.YEAR);
        String monthString;
        // getMonth is zero-based, so January (0) becomes 1 and is padded to "01"; October (9)
        // becomes 10 and is used as is.
        int month1=month+1;
        if (month1 > 9) {
            monthString = String.valueOf(month1);
        } else {
            monthString = "0" + month1;
        }
         String dayString;
        if (day > 9) {
            dayString = String.valueOf(day);
        } else {
            dayString = "0" + day;
        }

        txt.setText(year + "-" + monthString + "-" + dayString);

        // Refreshes the session name on every pick using the year fields the calling listener has
        // just updated.
        tvSessionName.setText(START_YEAR + "-" + END_YEAR);

    }


    private void FindView() {

        rlParent =(RelativeLayout)findViewById(R.id.rl_parent_session_setting);
        tvSessionEndDate =(TextView)findViewById(R.id.tv_end_session_session_setting);
        tvSessionStartDate =(TextView)findViewById(R.id.tv_start_session_session_setting);
        tvSessionName =(TextView)findViewById(R.id.tv_sessionname_session_setting);
        ivCalEndSession =(ImageView)findViewById(R.id.iv_end_session_cal_session_setting);
        ivCalStartSession =(ImageView)findViewById(R.id.iv_start_session_cal_session_setting);
        spnBoard =(Spinner)findViewById(R.id.spn_board_sesion_setting);
        spnMedium =(Spinner)findViewById(R.id.spn_medium_session_setting);
        btnSubmit =(Button) findViewById(R.id.btn_submit_and_next_session_setting);
        edtStudentIdPrefix =(EditText)findViewById(R.id.edt_student_id_prefix_session_setting);
        edtStudentIdStartFrom =(EditText)findViewById(R.id.edt_student_id_startfrom_session_setting);
        edtStudentIdStartDigit =(EditText)findViewById(R.id.edt_student_id_startdigit_session_setting);
        edtStaffIdPrefix =(EditText)findViewById(R.id.edt_staff_id_prefix_session_setting);
        edtStaffIdStartFrom =(EditText)findViewById(R.id.edt_staff_id_startfrom_session_setting);
        edtStaffIdStartDigit =(EditText)findViewById(R.id.edt_staff_id_startdigit_session_setting);
        edtAdmissionNoStartFrom = (EditText)findViewById(R.id.edt_admission_no_session_setting);
        rvClass = (RecyclerView)findViewById(R.id.rv_class_rvitem_session_settings);
    }


    /**
     * Same connectivity handling as getClassMaster, but its retry only calls this method again.
     */
    private void getBoardMaster() {

        if (connectionDetector.isConnectingToInternet()) {
            new BoardMasterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBoardMaster();
                }
            });

            View bar = snackbar.getView();
            TextView text = (TextView) bar.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            bar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(bar);

            snackbar.show();
        }

    }

    /**
     * Loads the medium list when online. Otherwise it shows a retry snackbar that calls only this
     * method again.
     */
    private void getMediumMaster() {


        if (connectionDetector.isConnectingToInternet()) {
            new MediumMasterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMediumMaster();
                }
            });

            View bar = snackbar.getView();
            TextView text = (TextView) bar.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            bar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(bar);

            snackbar.show();
        }
    }

    /**
     * Moves the view horizontally through the listed translationX values over mDuration
     * milliseconds. The last value is 0, so the view comes back to its resting position.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator shake = ObjectAnimator.ofFloat(v, "translationX", 0.0F, 0.1F, -25.0F, 0.26F, 25.0F, 0.42F,
                -25.0F, 0.58F, 25.0F, 0.74F, -25.0F, 0.9F, 1.0F, 0.0F);
        shake.setDuration(mDuration).start();
    }

    /**
     * Builds the board spinner with a "Select Board" placeholder at position 0, so spinner
     * position n maps to mBoardMasterList index n - 1.
     */
    private void initSpnBoard() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select Board");
        for (int i = 0; i < mBoardMasterList.size(); i++) {
            spinnerArray.add(mBoardMasterList.get(i).get(ApiGetBoardMaster.KEY_board_name));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(adapter);
    }

    /**
     * Same layout as initSpnBoard: position 0 is "Select Medium", and later positions follow
     * mMediumMasterList order.
     */
    private void initSpnMedium() {

        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select Medium");
        for (int i = 0; i < mMediumMasterList.size(); i++) {
            spinnerArray.add(mMediumMasterList.get(i).get(ApiGetMediumMaster.KEY_medium_name));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(adapter);
    }


    /**
     * The toolbar up arrow (android.R.id.home) closes this screen; super is still called for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //*********************AsyncTask for Board Master***********************//

    private class BoardMasterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. The list field is cleared and then replaced by the API
            // result, so a JSONException leaves it empty.
            ApiGetBoardMaster boardMaster = new ApiGetBoardMaster(SessionSettingActivity.this);

            mBoardMasterList.clear();
            try {
                mBoardMasterList = boardMaster.getBoardMaster();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The spinner is only given an adapter when data arrived, so an empty or null result
            // leaves it without one. The class snackbar's retry and the "<= 0" check in
            // isValidData rely on that.
            if (mBoardMasterList != null && !mBoardMasterList.isEmpty()) {
                initSpnBoard();
            }
        }
    }

    //*********************AsyncTask for Medium Master***********************//

    private class MediumMasterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Same pattern as the board task: clear the list, replace it with the API result, and
            // leave it empty on a JSONException.
            ApiGetMediumMaster mediumMaster = new ApiGetMediumMaster(SessionSettingActivity.this);

            mMediumMasterList.clear();
            try {
                mMediumMasterList = mediumMaster.getMediumMaster();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // As with boards, the medium spinner gets an adapter only when the list has entries.
            if (mMediumMasterList != null && !mMediumMasterList.isEmpty()) {
                initSpnMedium();
            }
        }
    }

    //*********************AsyncTask for Class Master***********************//

    private class ClassMasterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Same pattern as the other master tasks; the result becomes the data for the class
            // grid.
            ApiGetClassMaster classMaster = new ApiGetClassMaster(SessionSettingActivity.this);
            mClassMasterList.clear();
            try {
                mClassMasterList = classMaster.getClassMaster();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mClassMasterList != null && !mClassMasterList.isEmpty()) {
                // The grid and its adapter are built only after classes arrive. Until then
                // rvSelectClass_forSessionDataAdapter stays null, and isAnyClassSelected reads the
                // adapter's static list rather than this field.
                rvClass.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));

                rvClass.setNestedScrollingEnabled(false);
                rvClass.setItemAnimator(new DefaultItemAnimator());
                rvSelectClass_forSessionDataAdapter = new RvSelectClass_ForSessionDataAdapter(getApplicationContext(), mClassMasterList);

                rvClass.setAdapter(rvSelectClass_forSessionDataAdapter);
            }
        }
    }

    /**
     * Submits the validated session. onPreExecute reads the widgets on the UI thread,
     * doInBackground makes the API call, and onPostExecute decides success from the returned staff
     * id.
     */
    private class SubmitSessionBoardMediumTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Staff id returned by the API. It stays null if the call throws a JSONException, which
         * onPostExecute treats as a failed submission.
         */
        String responce_staff_id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            SESSION_NAME = tvSessionName.getText().toString();
            START_DATE =tvSessionStartDate.getText().toString();
            END_DATE = tvSessionEndDate.getText().toString();
            // Board and medium are sent as the selected display text, not as list positions.
            // isValidData has already ruled out the placeholder entry.
            BOARD =spnBoard.getSelectedItem().toString();
            MEDIUM = spnMedium.getSelectedItem().toString();
            SCHOOL_CODE =sessionManager.getSchoolCode();

            STUDENT_ID_PREFIX =edtStudentIdPrefix.getText().toString();
            STUDENT_ID_START_FROM =edtStudentIdStartFrom.getText().toString();
            STUDENT_ID_START_DIGIT =edtStudentIdStartDigit.getText().toString();

            STAFF_ID_PREFIX =edtStaffIdPrefix.getText().toString();
            STAFF_ID_START_FROM =edtStaffIdStartFrom.getText().toString();
            STAFF_ID_START_DIGIT =edtStaffIdStartDigit.getText().toString();

            ADMISSION_NO = edtAdmissionNoStartFrom.getText().toString();

            // Serialises the adapter's whole static row list, unselected rows included, so each
            // row's "selected" value travels in STR_CLASS.
            Gson g = new Gson();
            STR_CLASS=g.toJson(RvSelectClass_ForSessionDataAdapter.mDataList);

        }

        @Override
        protected String doInBackground(String... params) {

            ApiAddNewSession addNewSession = new ApiAddNewSession(SessionSettingActivity.this);
            try {
               // All fourteen values were fixed in onPreExecute, so edits made while the request
               // runs are not included.
               responce_staff_id = addNewSession.addNewSession(SESSION_NAME,START_DATE,END_DATE,BOARD,MEDIUM,STUDENT_ID_PREFIX,STUDENT_ID_START_FROM,STUDENT_ID_START_DIGIT,STAFF_ID_PREFIX,STAFF_ID_START_FROM,STAFF_ID_START_DIGIT,ADMISSION_NO,STR_CLASS,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Success is judged only by a non-empty staff id; a null or empty reply shows the
            // error toast and keeps the form open for another try.
            if(responce_staff_id != null && !responce_staff_id.isEmpty()) {
                Toast.makeText(SessionSettingActivity.this, "Seccessfully Submitted", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SessionSettingActivity.this,SchoolRegistrationSuccessActivity.class);
                // The success screen receives the returned id under the "STAFF_ID" extra.
                intent.putExtra("STAFF_ID",responce_staff_id);
                // NEW_TASK and CLEAR_TOP apply to the launch of the success screen, and NO_HISTORY
                // keeps that screen out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY) ;
                startActivity(intent);
            }else{
                Toast.makeText(SessionSettingActivity.this,"Error in  Submission",Toast.LENGTH_SHORT).show();
            }
        }
    }


    //--------------------------------On Back Pressed-------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen and returns true, so the event is consumed here and not
            // handed on to super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
