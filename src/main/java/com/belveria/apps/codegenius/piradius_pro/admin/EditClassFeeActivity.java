/*
 * Edits one fee's settings for one class: the fee value, the receipt mode, the collection months
 * and, for the registration fee only, a second value for existing students. onCreate reads the
 * intent extras into fields and views, then starts a chain of tasks. The modes task fills the
 * static mode list and builds the spinner. It then starts the special-fee task, which decides
 * whether the second value field is shown. Each spinner selection sets the required payment count
 * and rebuilds a 12-month grid from the current session's start date. On submit, isValidData
 * checks the form against the adapter's static selection list, and UpdateClassFeeClass sends the
 * update and returns to ClassFeeSettingActivity. The tasks and handlers share state through these
 * fields, the static lists, ClassFeeApplicableMonthAdapter2.mApplicableMonth and
 * MyApplication.mDashBoardCurrentSession.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.ClassFeeApplicableMonthAdapter2;
import adapter_admin.RvClassSectionListAsViewPager;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetApplicableFee;
import webservice_admin.ApiUpdateClassFee;

import webservice_cms.ApiGetSpecialFee;

public class EditClassFeeActivity extends AppCompatActivity {
    String FEE_ID;
    String FEE_NAME;
    /**
     * Mode name this fee had when the screen opened, taken from the MODE_NAME extra;
     * setApplicableMonth compares the current spinner choice against it.
     */
    String FEE_MODE;
    /**
     * Text of the current spinner choice, including the "Select Mode" placeholder when position 0
     * is chosen.
     */
    String FEE_MODE_SELECTED;
    String FEE_VALUE;
    String CLASS_NAME;
    String FEE_VALUE_FOR_EXISTING_STUDENT;
    String REGISTRATION_FEE_ID;
    /**
     * Shake length in milliseconds; it is copied into mDuration, which shakeAnimation reads.
     */
    private static final int DURATION = 700;
    /**
     * Horizontal swing of the shake in pixels, used as both +25 and -25.
     */
    private static final int OFF_SET = 25;
    protected long mDuration = DURATION;
    /**
     * Number of collection months the chosen mode needs, set by the spinner listener; isValidData
     * requires exactly this many months when it is below 12, and at least 10 months when it is 12.
     */
    int payment_count;
    String MODE_ID;
    /**
     * Selected months joined with commas, built just before the update request.
     */
    String APPLICABLE_MONTH;
    String SESSION_ID;
    String CLASS_ID;
    String SCHOOL_CODE;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    Activity mActivity;
    boolean status;
    String SECTION_ID;
    String SECTION_NAME;
    /**
     * List position received from the settings screen, sent back to it as a string after a
     * successful update.
     */
    int SELECTED_POSITION;

    /**
     * Filled during the modes task; each static list is cleared before its API call and read after
     * the call returns.
     */
    public static ArrayList<HashMap<String, String>> mFee = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mMode = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mCurrentSession = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mSpecialFee = new ArrayList<>();
    /**
     * Spinner labels; index 0 is the "Select Mode" placeholder, so spinner position p matches
     * mMode entry p-1.
     */
    List<String> mModeName = new ArrayList<>();
    /**
     * Months handed to the month grid adapter as its preselection.
     */
    List<String> mApplicableMonth = new ArrayList<>();
    /**
     * Months already saved for this fee, from the FEE_APPLICABLE_MONTH extra; they are restored
     * whenever the original mode is chosen again.
     */
    List<String> mApplicableMonthDefault = new ArrayList<>();
    /**
     * Twelve "yyyy-MM" labels, one per month of the session, starting with the session's start
     * month.
     */
    ArrayList<String> mSessionMonth = new ArrayList<>();
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();

    RecyclerView rv_select_collection_month;
    ClassFeeApplicableMonthAdapter2 classFeeApplicableMonthAdapter2;
    int selectMode;

    TextView tvFeeName;
    TextView tvClassName;
    Spinner spnMode;
    RelativeLayout rlParent;
    Button btn_submit_EditClassFee;
    EditText et_fee_value_edit_class_fee;
    RelativeLayout rlFeeValue_ForExistingStu;
    TextView tvFeeValue_ForExistingStu;
    EditText edtFeeValue_ForExistingStu;
    RvClassSectionListAsViewPager rvClassSectionListAsViewPager;
    TextView tv_feevalue;
    Functions functions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_class_fee);
        // SessionManager supplies the school code and the stored current-session JSON that the
        // tasks read.
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        mActivity = this;
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);

        // Views must be bound before the extras below are written into them.
        FindView();
        Intent intent = getIntent();
        // All extras are read together, keyed on FEE_NAME being present.
        if (intent.hasExtra("FEE_NAME")){

            FEE_ID = intent.getStringExtra("FEE_ID");
            FEE_NAME = intent.getStringExtra("FEE_NAME");
            MODE_ID = intent.getStringExtra("MODE_ID");
            FEE_MODE = intent.getStringExtra("MODE_NAME");
            FEE_VALUE = intent.getStringExtra("FEE_VALUE");
            FEE_VALUE_FOR_EXISTING_STUDENT = intent.getStringExtra("FEE_VALUE_READMISSION");
            mApplicableMonthDefault = (List<String>) intent.getSerializableExtra("FEE_APPLICABLE_MONTH");
            CLASS_ID = intent.getStringExtra("CLASS_ID");
            CLASS_NAME = intent.getStringExtra("CLASS_NAME");
            SECTION_ID = intent.getStringExtra("SECTION_ID");
            SECTION_NAME = intent.getStringExtra("SECTION_NAME");
            // The position arrives as a string, so it is parsed here; a missing or non-numeric
            // value throws NumberFormatException.
            SELECTED_POSITION = Integer.parseInt(intent.getStringExtra("SELECTED_POSITION"));

            tvFeeName.setText(FEE_NAME);
            // With a section the label reads like "V:A"; without one it reads like "Class:V".
            if (SECTION_NAME!=null)
            tvClassName.setText(CLASS_NAME+":"+SECTION_NAME);
                else
            tvClassName.setText("Class:"+CLASS_NAME);
            et_fee_value_edit_class_fee.setText(FEE_VALUE);
            edtFeeValue_ForExistingStu.setText(FEE_VALUE_FOR_EXISTING_STUDENT);
        }
        // Starts the load chain: modes, then the spinner, then the special fee.
        getApplicableFeeAndMode();


        btn_submit_EditClassFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidData()){
                    updateClassFee();

                }
            }
        });
        spnMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs when the user picks a mode and also when initSpnMode calls setSelection;
                // position 0 only records the placeholder text.
                FEE_MODE_SELECTED = mModeName.get(i);
                if (i > 0){
                    String currentSession;
                    String sessionStartDate;
                    // Takes the session start date from the cached dashboard session; otherwise it
                    // parses the session JSON stored in SessionManager and caches it in
                    // MyApplication for later use.
                    if (MyApplication.mDashBoardCurrentSession != null && ! MyApplication.mDashBoardCurrentSession.isEmpty() ){
                        currentSession = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
                    }else {
                        sessionStartDate = sessionManager.getCurrentSession();
                        MyApplication.mDashBoardCurrentSession.clear();
                        try {
                            MyApplication.mDashBoardCurrentSession =  functions.getArrayFromString(sessionStartDate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        currentSession = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
                    }
                    selectMode = spnMode.getSelectedItemPosition();

                    // Spinner positions map to (payments, interval): 1→(12,1), 2→(4,3), 3→(2,6),
                    // 4→(1,1), 5→(3,4), 6→(6,2). The mapping relies on the order in which the
                    // server returns modes; positions above 6 leave payment_count and the grid as
                    // they were.
                    if (selectMode == 1){
                        payment_count=12;
                        setApplicableMonth(currentSession,payment_count,1);



                    }
                    else if (selectMode == 2){
                        payment_count=4;
                        setApplicableMonth(currentSession,payment_count,3);
                    }
                    else if (selectMode==3){
                        payment_count=2;
                        setApplicableMonth(currentSession,payment_count,6);
                    }
                    else if (selectMode==4){
                        payment_count=1;
                        setApplicableMonth(currentSession,payment_count,1);
                    }
                    else if (selectMode==5){
                        payment_count=3;
                            setApplicableMonth(currentSession,payment_count,4);
                    }
                    else if (selectMode==6){
                        payment_count=6;
                        setApplicableMonth(currentSession,payment_count,2);

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns the spinner position whose label matches the original mode name, ignoring case.
     * Because the placeholder sits at index 0, a list index is also a spinner position. With no
     * match it returns 0, which selects the placeholder.
     */
    private int getDefaultMode() {
        for (int i = 0; i < mModeName.size(); i++) {
            if (FEE_MODE.equalsIgnoreCase(mModeName.get(i)))
                return i;

        }

        return 0;
    }


    /**
     * When online, it posts the update. When offline, it shows an indefinite snackbar whose RETRY
     * button calls this method again, so connectivity is checked once more before each attempt.
     */
    private void updateClassFee() {
        if (connectionDetector.isConnectingToInternet()) {
            new UpdateClassFeeClass().execute();
        } else {
            // Only one snackbar is kept, so any earlier one is dismissed before a new one replaces
            // it.
            if( snackbar != null )
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    updateClassFee();
                }
            });
            final View snackbarView = snackbar.getView();
            final TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own message. For example,
     * a 4-payment mode with 3 months ticked shows "Select:4 Collection Month". A 12-payment mode
     * passes with 10, 11 or 12 months.
     */
    private boolean isValidData() {
        int index = spnMode.getSelectedItemPosition();
        if (index>0) {
            FEE_MODE_SELECTED = spnMode.getSelectedItem().toString();
            FEE_VALUE = et_fee_value_edit_class_fee.getText().toString().trim();

            if (FEE_VALUE.isEmpty()) {
                et_fee_value_edit_class_fee.setError("Please add fee value!");
                return false;
            }
            FEE_VALUE_FOR_EXISTING_STUDENT = edtFeeValue_ForExistingStu.getText().toString().trim();
            // The existing-student value is required only while its container is enabled, which
            // the special-fee task does only for the registration fee.
            if (rlFeeValue_ForExistingStu.isEnabled() && FEE_VALUE_FOR_EXISTING_STUDENT.isEmpty()) {
                edtFeeValue_ForExistingStu.setError("Please add fee value!");
                return false;
            }
            if (payment_count < 12) {
                if (payment_count != ClassFeeApplicableMonthAdapter2.mApplicableMonth.size()){
                    showAlertMsg("For Reciept Mode:" + spnMode.getSelectedItem() + "\n" +"Select:"+ payment_count +" Collection Month" );
                    return false;
                }
            } else {
                if (ClassFeeApplicableMonthAdapter2.mApplicableMonth.size() < 10) {
                    showAlertMsg("For Reciept Mode:" + spnMode.getSelectedItem() + "\n" + "Select Atleast 10 Collection Month");
                    return false;
                }
            }

            return true;
        }else {
            // With the placeholder selected, the spinner's own text view is turned into a red
            // error message. If the spinner has no selected view, a snackbar is shown instead.
            TextView errorText = (TextView)spnMode.getSelectedView();
            if (errorText != null) {
                errorText.setError("");
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
                errorText.setText("Please select fee mode!");
            } else {
                showAlertMsg("Please select fee mode!");
            }

            return false;
        }
    }
    /**
     * Short-lived, shaking snackbar with no action, used for validation messages.
     */
    private void showAlertMsg(String msg) {
        if( snackbar != null )
            snackbar.dismiss();
        snackbar = Snackbar.make(rlParent,msg,Snackbar.LENGTH_LONG);
        final View snackbarView = snackbar.getView();
        final TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }
    /**
     * Choosing the original mode again preselects a copy of the saved months, so the saved list
     * itself is never changed; any other mode empties the current selection.
     */
    private void setApplicableMonth(String currentSession ,int coll,int interval) {
        if (FEE_MODE.equalsIgnoreCase(FEE_MODE_SELECTED))
            mApplicableMonth = new ArrayList<>(mApplicableMonthDefault);
        else
            mApplicableMonth.clear();

        mSessionMonth.clear();
        getAllSessionMonth(currentSession);
    }

    /**
     * Expects text that starts with "yyyy-MM-dd" and parses the first three '-' parts. A session
     * starting in month 4 of year Y gives Y-04 … Y-12, then (Y+1)-01 … (Y+1)-03.
     */
    private void getAllSessionMonth(String currentSession) {

        String[] arr = currentSession.split("-");
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one.
        calendar.set(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]) - 1,Integer.parseInt(arr[2]));
        mSessionMonth.clear();
        for (int i = 1; i <=12 ; i++) {
            if (i == 1){
                // Adds zero months, so the first label is the start month itself.
                calendar.add(Calendar.MONTH,0);
                String mon = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String year = String.valueOf(calendar.get(Calendar.YEAR));

                // Pads the month to two digits so every label has the "yyyy-MM" form.
                if (mon.length()<2)
                    mon = "0"+ mon;
                mSessionMonth.add(year+"-"+mon);
            }
            else {

                    // Calendar.add rolls the year forward after December, which is how the labels
                    // cross into the next year.
                    calendar.add(Calendar.MONTH, 1);
                    String mon = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    String year = String.valueOf(calendar.get(Calendar.YEAR));

                if (mon.length()<2)
                    mon = "0"+ mon;
                mSessionMonth.add(year+"-"+mon);
                }
            }

        // A fresh layout manager and adapter are built on every mode change; four columns show the
        // 12 months as three rows.
        rv_select_collection_month.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        rv_select_collection_month.setNestedScrollingEnabled(false);
        rv_select_collection_month.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the month labels and the preselected months; validation and the
        // update then read the adapter's static mApplicableMonth, not mApplicableMonth.
        classFeeApplicableMonthAdapter2 = new ClassFeeApplicableMonthAdapter2(getApplicationContext(), mSessionMonth,mApplicableMonth);
        rv_select_collection_month.setAdapter(classFeeApplicableMonthAdapter2);
    }

    private void FindView() {
        rlParent = ((RelativeLayout)findViewById(R.id.rl_parent_edit_class_fee));
        tvFeeName =((TextView)findViewById(R.id.tv_fee_name_edit_class_fee));
        tvClassName = ((TextView)findViewById(R.id.tv_class_name_edit_class_fee));
        spnMode = ((Spinner)findViewById(R.id.spn_reciept_mode_edit_class_fee));
        rv_select_collection_month = (RecyclerView)findViewById(R.id.rv_select_collection_month);
        btn_submit_EditClassFee = ((Button)findViewById(R.id.btn_submit_EditClassFee));
        et_fee_value_edit_class_fee = ((EditText)findViewById(R.id.et_fee_value_edit_class_fee));
        rlFeeValue_ForExistingStu = findViewById(R.id.rl_fee_value_for_existing_stu_edit_class_fee);
        tvFeeValue_ForExistingStu = findViewById(R.id.tv_feevalue_existing_stu_edit_class_fee);
        edtFeeValue_ForExistingStu=findViewById(R.id.et_fee_value_for_existing_stu_edit_class_fee);
        tv_feevalue =findViewById(R.id.tv_feevalue_edit_class_fee);
    }

    /**
     * Same offline pattern as updateClassFee: RETRY calls this method again.
     */
    private void getApplicableFeeAndMode() {
        if (connectionDetector.isConnectingToInternet()) {
            new ApplicableFeeModeTaskLoader().execute();
        } else {
            if( snackbar != null )
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    getApplicableFeeAndMode();
                }
            });
            final View snackbarView = snackbar.getView();
            final TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * ofFloat spreads its values evenly over mDuration, so the view swings between -25 and +25
     * pixels, passing near 0 between swings, and ends at 0.
     */
    private void shakeAnimation(View view){
        ObjectAnimator set =
                ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -OFF_SET, 0.26f, OFF_SET, 0.42f,
                        -OFF_SET, 0.58f, OFF_SET, 0.74f, -OFF_SET, 0.9f, 1, 0)
                        .setDuration(mDuration);
        set.start();
    }

    private void getSpecialFee() {
        new SpecialFeeGetterTaskLoader().execute();
    }

    /**
     * Rebuilds the labels with the placeholder first. The final setSelection fires the selection
     * listener, which builds the month grid for the fee's original mode with its saved months
     * ticked.
     */
    private void initSpnMode() {
        mModeName.clear();
        mModeName.add("Select Mode");
        for (int i = 0; i < mMode.size(); i++) {
            mModeName.add(mMode.get(i).get(ApiGetApplicableFee.KEY_fee_mode));
        }

        ArrayAdapter spnAdapter = new ArrayAdapter(this, R.layout.spinner_dropdown_item,mModeName);
        spnAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMode.setAdapter(spnAdapter);
        spnMode.setSelection(getDefaultMode());

    }

    /**
     * Back closes this screen without passing any result back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up closes the screen; the switch has no return, so the event still reaches super.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    ///////////////// Async Task Classes /////////////////
    private class ApplicableFeeModeTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            mFee.clear();
            mMode.clear();
            mCurrentSession.clear();
            ApiGetApplicableFee api = new ApiGetApplicableFee(mActivity);
            try {
                api.getApplicableFeeAndMode(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            if (mFee != null) {
                if (!mFee.isEmpty()) {
                }
            }
            if (mMode != null) {
                if (!mMode.isEmpty()) {
                    // The spinner is built only when at least one mode came back; otherwise it
                    // stays without an adapter.
                    initSpnMode();
                }
            }

          // The special-fee lookup always follows, even when no modes came back, and shows the
          // loader again.
          getSpecialFee();
        }
    }


    /**
     * Decides whether this fee is the registration fee. The first special-fee entry's id is
     * compared with FEE_ID, ignoring case.
     */
    private class SpecialFeeGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            super.onPreExecute();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            mSpecialFee.clear();
            ApiGetSpecialFee getSpecialFee = new ApiGetSpecialFee(EditClassFeeActivity.this);
            try {
                mSpecialFee = getSpecialFee.getSpecialFee(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // With no special fee returned, the second value field keeps its layout visibility and
            // enabled state.
            if (mSpecialFee != null && !mSpecialFee.isEmpty()){
                REGISTRATION_FEE_ID = mSpecialFee.get(0).get(ApiGetSpecialFee.KEY_fee_id);
                if (FEE_ID.equalsIgnoreCase(REGISTRATION_FEE_ID)){
                    tvFeeValue_ForExistingStu.setVisibility(View.VISIBLE);
                    rlFeeValue_ForExistingStu.setVisibility(View.VISIBLE);
                    tv_feevalue.setText("Fee Value For New Registration");
                    // The enabled flag, not the visibility, is what isValidData checks before
                    // requiring the existing-student value.
                    rlFeeValue_ForExistingStu.setEnabled(true);

                }
                else {
                    tvFeeValue_ForExistingStu.setVisibility(View.GONE);
                    rlFeeValue_ForExistingStu.setVisibility(View.GONE);
                    tv_feevalue.setText("Fee Value");
                    rlFeeValue_ForExistingStu.setEnabled(false);
                }
            }
        }
    }



    /**
     * Sends the edited fee. onPreExecute gathers every request value on the UI thread before
     * doInBackground uses them.
     */
    private class UpdateClassFeeClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Subtracts 1 to skip the placeholder; for example, spinner position 2 reads mMode
            // entry 1.
            MODE_ID = mMode.get(spnMode.getSelectedItemPosition()-1).get(ApiGetApplicableFee.KEY_mode_id);

            // Joins the selected months in list order, so ["a","b","c"] becomes "a,b,c"; with an
            // empty list APPLICABLE_MONTH keeps its earlier value.
            for ( int  i = 0 ; i < ClassFeeApplicableMonthAdapter2.mApplicableMonth.size() ; i++){
                if (i==0)
                    APPLICABLE_MONTH = ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                else
                    APPLICABLE_MONTH = APPLICABLE_MONTH+","+ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
            }
            // Resolves the session id with the same cache-then-SessionManager fallback as the
            // spinner listener.
            if (MyApplication.mDashBoardCurrentSession != null && ! MyApplication.mDashBoardCurrentSession.isEmpty()){
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }else {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession =  functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiUpdateClassFee api = new ApiUpdateClassFee(mActivity);
            try {
                // The outcome is stored in the status field, which onPostExecute reads on the UI
                // thread.
                status = api.updateClassFee( SESSION_ID , CLASS_ID ,FEE_ID,
                        FEE_VALUE, FEE_VALUE_FOR_EXISTING_STUDENT,APPLICABLE_MONTH,MODE_ID,SCHOOL_CODE);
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
                Toast.makeText(mActivity, "Success", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EditClassFeeActivity.this,ClassFeeSettingActivity.class);
                // CLEAR_TOP brings an existing ClassFeeSettingActivity in the task to the front
                // and finishes the screens above it; the position extra lets it restore its
                // selection.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_POSITION",String.valueOf(SELECTED_POSITION));
                startActivity(intent);
            } else
                Toast.makeText(mActivity, "Error", Toast.LENGTH_SHORT).show();
        }
    }

}
