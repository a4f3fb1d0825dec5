/*
 * Lets an admin attach a fee to a school class by picking the class, a fee not yet set for it, a
 * receipt mode, the amounts and the collection months, then submitting. Loading runs as a chain of
 * AsyncTasks: applicable fees and modes are fetched first, then special fees, then the class's
 * existing fee list, which filters the fee spinner. Choosing a mode builds a twelve-month grid
 * from the current session's start date and fixes how many months must be ticked. Submission runs
 * isValidData first, which stores the entered values in fields that AddClassFeeClass then sends.
 * On success it returns to ClassFeeSettingActivity with the selected class position.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiAddClassFee;
import webservice_admin.ApiGetApplicableFee;
import webservice_admin.ApiGetClassFeeList;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetSpecialFee;

/**
 * Index 0 of both spinners is a placeholder, so spinner position p maps to entry p-1 of
 * mFeeFiltered or mMode, and every lookup below subtracts one.
 */
public class AddClassFeeActivity extends AppCompatActivity {
    private static final int DURATION = 700;
    /**
     * These lists are static, so they outlive the activity and are shared by every instance. mFee
     * holds the applicable fees, minus the transport fee once special fees have loaded.
     */
    public static ArrayList<HashMap<String,String>> mFee = new ArrayList<>();
    public static ArrayList<HashMap<String,String>> mMode = new ArrayList<>();
    public static ArrayList<HashMap<String,String>> mCurrentSession = new ArrayList<>();
    /**
     * Entry 0 is read as the registration fee and entry 1, when present, as the transport fee.
     */
    public static ArrayList<HashMap<String,String>> mSpecialFee = new ArrayList<>();
    /**
     * The part of mFee not yet set for the selected class, in the same order as spnFee positions 1
     * onward.
     */
    public static ArrayList<HashMap<String,String>> mFeeFiltered = new ArrayList<>();
    /**
     * Length in milliseconds of the shake played on every snackbar.
     */
    protected long mDuration = DURATION;
    Activity mActivity;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    RelativeLayout rlParent;
    Spinner spnFee,spnMode;
    RecyclerView rvClass,rv_select_collection_month;
    EditText et_fee_value_add_class_fee,edtFeeValue_ForExistingStu;
    ClassFeeApplicableMonthAdapter2 classFeeApplicableMonthAdapter2;
    Snackbar snackbar;
    RvClassSectionListAsViewPager rvClassSectionListAsViewPager;
    List<String> mFeeName = new ArrayList<>();
    List<String> mModeName = new ArrayList<>();
    ArrayList<String> mApplicableMonth = new ArrayList<>();
    ArrayList<String> mSessionMonth = new ArrayList<>();
    /**
     * Fees already configured for the selected class and session, scanned by isAlreadyAdded.
     */
    ArrayList<HashMap<String,String>> mClassFeeData = new ArrayList<>();
    ArrayList<HashMap<String,String>> mClassList = new ArrayList<>();
    /**
     * Request parameters. Most are filled in the onPreExecute of the task that sends them;
     * FEE_VALUE and FEE_VALUE_FOR_EXISTING_STUDENT are filled by isValidData.
     */
    String SESSION_ID,CLASS_ID,SECTION_ID,FEE_ID,MODE_ID,APPLICABLE_MONTH,SCHOOL_CODE,FEE_VALUE,FEE_VALUE_FOR_EXISTING_STUDENT;
    /**
     * Result of the add call, written on the background thread and read in onPostExecute.
     */
    boolean status;
    /**
     * payment_count is the number of collection months the chosen mode requires, and only the mode
     * spinner listener sets it.
     */
    int SELECTED_POSITION=0,selectMode,payment_count;
    Functions functions;
    CustomProgressLoader customProgressLoader;
    TextView tvFeeValue_ForExistingStu,tv_feevalue;
    RelativeLayout rlFeeValue_ForExistingStu;
    Button btn_submit_addClassFee;
    /**
     * REGISTRATION_FEE_ID and TRANSPORTATION_FEE_ID come from the special-fee response and stay
     * null when it has too few entries.
     */
    String FEE_NAME,FEE_MODE,REGISTRATION_FEE_ID,TRANSPORTATION_FEE_ID;

    /**
     * Binds views, reads the class list and starting position passed in, and starts both loading
     * paths: the fee list for the preselected class, and the fee and mode chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class_fee);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        mActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        FindView();
        Intent intent = getIntent();
        // Without the CLASS extra, mClassList stays empty, the class strip gets no adapter and
        // CLASS_ID stays null.
        if (intent.hasExtra("CLASS")) {
            mClassList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("CLASS");
            // The position arrives as a string extra and is parsed back here. On success
            // ClassFeeSettingActivity is sent it the same way.
            SELECTED_POSITION = Integer.parseInt(intent.getStringExtra("SELECTED_POSITION"));
            setClassList(SELECTED_POSITION);
        }
        // Starts the chain applicable fees, then special fees, then class fee list; the last step
        // fills the fee spinner.
        getApplicableFeeAndMode();

        btn_submit_addClassFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValidData must run first because, besides checking the form, it stores
                // FEE_VALUE and FEE_VALUE_FOR_EXISTING_STUDENT, which AddClassFeeClass sends.
                if (isValidData()){
                    addClassFee();
                }
            }
        });

        rvClass.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvClass, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Marks the tapped item. setClassList then rebuilds the strip for the new position
                // and reloads the fees this class already has.
                view.setBackgroundResource(R.drawable.bg_select_class);
                setClassList(position);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }) {
        });

        spnFee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Fee" placeholder and leaves the form unchanged.
                if (i>0){
                   // When the chosen fee is the registration fee, a second amount field for
                   // existing students appears. Enabling its layout is what makes isValidData
                   // require that field.
                   if (mFeeFiltered.get(spnFee.getSelectedItemPosition()-1).get(ApiGetApplicableFee.KEY_fee_id).equalsIgnoreCase(REGISTRATION_FEE_ID)) {
                       tvFeeValue_ForExistingStu.setVisibility(View.VISIBLE);
                       rlFeeValue_ForExistingStu.setVisibility(View.VISIBLE);
                       tv_feevalue.setText("Fee Value For New Registration");
                       rlFeeValue_ForExistingStu.setEnabled(true);
                   }
                   else{
                       tvFeeValue_ForExistingStu.setVisibility(View.GONE);
                       rlFeeValue_ForExistingStu.setVisibility(View.GONE);
                       tv_feevalue.setText("Fee Value");
                       rlFeeValue_ForExistingStu.setEnabled(false);
                   }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the "Select Mode" placeholder.
                if (i>0){
                    String IN_SESSION_DATE;
                    // The session start date comes from the cached dashboard session. If that
                    // cache is empty, the stored session string is parsed and written back into
                    // the cache.
                    if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                        IN_SESSION_DATE = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
                    else {
                        String CurrentSession = sessionManager.getCurrentSession();
                        MyApplication.mDashBoardCurrentSession.clear();
                        try {
                            MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(CurrentSession);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        IN_SESSION_DATE = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
                    }
                    // The mode is chosen by spinner position, not by mode id, so the mapping
                    // depends on the order of mMode. For example, position 2 sets payment_count to
                    // 4, so exactly four months must later be ticked. Positions above 6 leave
                    // payment_count and the month grid as they were.
                    selectMode = spnMode.getSelectedItemPosition();
                    if (selectMode==1){//Monthly
                        payment_count = 12;
                        setApplicableMonth(IN_SESSION_DATE,payment_count,1);
                    }
                    else if (selectMode==2){//quaterly
                        payment_count = 4;
                        setApplicableMonth(IN_SESSION_DATE,payment_count,3);
                    }
                    else if (selectMode==3){//half yearly
                        payment_count = 2;
                        setApplicableMonth(IN_SESSION_DATE,payment_count,6);
                    }
                    else if (selectMode==4){//yearly
                        payment_count = 1;
                        setApplicableMonth(IN_SESSION_DATE,payment_count,1);
                    }
                    else if (selectMode==5){//tri_month
                        payment_count = 3;
                        setApplicableMonth(IN_SESSION_DATE,payment_count,4);
                    }
                    else if (selectMode==6){//bi_month
                        payment_count = 6;
                        setApplicableMonth(IN_SESSION_DATE,payment_count,2);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the horizontal class strip with the given position highlighted and makes that entry
     * the current class. A null section id becomes "No". It ends by fetching the class's existing
     * fees, so the fee spinner drops fees already set.
     */
    private void setClassList(int position) {
        rvClassSectionListAsViewPager = new RvClassSectionListAsViewPager(getApplicationContext(),mClassList,position);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvClass.setLayoutManager(mLayoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(rvClassSectionListAsViewPager);
        CLASS_ID = mClassList.get(position).get(ApiGetClass.KEY_class_id); // first get selected class id
        SECTION_ID = mClassList.get(position).get(ApiGetClass.KEY_section_id);

        if (SECTION_ID==null)
            SECTION_ID = "No";
        SELECTED_POSITION = position;
        getClassFeeList();
    }
    /**
     * Submits through AddClassFeeClass when online. Otherwise it shows an indefinite snackbar
     * whose RETRY runs this method again, which checks connectivity anew.
     */
    private void addClassFee(){
        if (connectionDetector.isConnectingToInternet()) {
            new AddClassFeeClass().execute();
        } else {
            // Dismissing the previous snackbar first keeps only one on screen.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addClassFee();
                        }
                    });
            View snackbarView = snackbar.getView();
            TextView txt_msg = snackbarView.findViewById(R.id.snackbar_text);
            txt_msg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Checks, in order, the fee, mode, amount, second amount and month count, and stops at the
     * first failure. It stores the values it reads into fields as it goes. Month rule: below 12
     * the ticked count must equal payment_count exactly, so half yearly needs exactly 2. For 12
     * (monthly), at least 10 of the twelve months must be ticked.
     */
    private boolean isValidData() {
        if (spnFee.getSelectedItemPosition()>0){
            FEE_NAME = spnFee.getSelectedItem().toString();
            if (spnMode.getSelectedItemPosition()>0){
                FEE_MODE = spnMode.getSelectedItem().toString();
                FEE_VALUE = et_fee_value_add_class_fee.getText().toString().trim();
                if (FEE_VALUE.isEmpty()){
                    et_fee_value_add_class_fee.setError("Please add fee value!");
                    return false;
                }
                FEE_VALUE_FOR_EXISTING_STUDENT = edtFeeValue_ForExistingStu.getText().toString().trim();
                // The second amount is required only while its layout is enabled, that is, while
                // the registration fee is selected. Otherwise its text, possibly empty, is still
                // stored and sent.
                if (rlFeeValue_ForExistingStu.isEnabled()&&FEE_VALUE_FOR_EXISTING_STUDENT.isEmpty()){
                    edtFeeValue_ForExistingStu.setError("Please add fee value!");
                    return false;
                }
                if (payment_count<12){
                    // The ticked months are read from the static list in
                    // ClassFeeApplicableMonthAdapter2, not from this activity's mApplicableMonth.
                    if (payment_count!= ClassFeeApplicableMonthAdapter2.mApplicableMonth.size()){
                        showAlertMsg("For Reciept Mode:"+spnMode.getSelectedItem()+"\nSelect:"+payment_count+" Collection Month");
                        return false;
                    }
                }
                else {
                    if (ClassFeeApplicableMonthAdapter2.mApplicableMonth.size()<10){
                        showAlertMsg("For Reciept Mode:"+spnMode.getSelectedItem()+"\nSelect Atleast 10 Collection Month");
                        return false;
                    }
                }
                return true;
            }
            else {
                // While the placeholder is still selected, the error is written into the spinner's
                // own label in red. If the spinner has no selected view, a snackbar is shown
                // instead.
                TextView errorText = (TextView)spnMode.getSelectedView();
                if (errorText != null) {
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Please select fee mode!");
                } else {
                    showAlertMsg("Please select fee mode!");
                }
            }
        }
        else {
            TextView errorText = (TextView)spnFee.getSelectedView();
            if (errorText != null) {
                errorText.setError("");
                errorText.setTextColor(Color.RED);
                errorText.setText("Please select fee name!");
            } else {
                showAlertMsg("Please select fee name!");
            }
        }
        return false;
    }
    /**
     * Shows a long snackbar with no action, replacing any current one, styled and shaken like the
     * connection snackbars.
     */
    private void showAlertMsg(String message) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView txt_msg = snackbarView.findViewById(R.id.snackbar_text);
        txt_msg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    /**
     * Clears both the ticked and the listed months, then rebuilds the twelve-month grid, so
     * changing the mode drops any earlier month choice.
     */
    private void setApplicableMonth(String ins_date,int payment_cnt,int inc_cnt) {
        mApplicableMonth.clear();
        mSessionMonth.clear();
        getAllSessionMonth(ins_date);
    }

    /**
     * Expects the date as year, month and day separated by hyphens. It lists twelve consecutive
     * months, starting at the date's own month, as "yyyy-MM" labels and binds them to a
     * four-column grid, which gives three rows. For a start in month 11, the labels run yyyy-11,
     * yyyy-12, then (yyyy+1)-01 through (yyyy+1)-10, because Calendar carries the year past
     * December.
     */
    private void getAllSessionMonth(String ins_date) {
        String[] dateParts = ins_date.split("-");
        String month,year;
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so one is subtracted here, and one is added back when
        // each label is built.
        calendar.set(Integer.parseInt(dateParts[0]),Integer.parseInt(dateParts[1])-1,Integer.parseInt(dateParts[2]));
        mSessionMonth.clear();
        for (int j=1;j<=12;j++){
            if (j==1){
                calendar.add(Calendar.MONTH,0);
                month = String.valueOf(calendar.get(Calendar.MONTH)+1);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                if (month.length()<2)
                    mSessionMonth.add(year+"-0"+month);
                else
                    mSessionMonth.add(year+"-"+month);
            }
            else {
                // Each label after the first moves the calendar one month on.
                calendar.add(Calendar.MONTH,1);
                month = String.valueOf(calendar.get(Calendar.MONTH)+1);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                // Single-digit months get a leading zero, so 4 becomes "04" and labels sort as
                // text.
                if (month.length()<2)
                    mSessionMonth.add(year+"-0"+month);
                else
                    mSessionMonth.add(year+"-"+month);
            }
        }
        rv_select_collection_month.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));
        rv_select_collection_month.setNestedScrollingEnabled(false);
        rv_select_collection_month.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives both the full month list and the activity's selection list.
        classFeeApplicableMonthAdapter2 = new ClassFeeApplicableMonthAdapter2(getApplicationContext(),mSessionMonth,mApplicableMonth);
        rv_select_collection_month.setAdapter(classFeeApplicableMonthAdapter2);
    }

    /**
     * Binds every view used here. It must run before any listener or request touches them, which
     * is why onCreate calls it before the loading starts.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_add_class_fee);
        spnFee = findViewById(R.id.spn_fee_name_add_class_fee);
        spnMode = findViewById(R.id.spn_reciept_mode_add_class_fee);
        rv_select_collection_month = findViewById(R.id.rv_select_collection_month);
        btn_submit_addClassFee = findViewById(R.id.btn_submit_addClassFee);
        et_fee_value_add_class_fee = findViewById(R.id.et_fee_value_add_class_fee);
        rvClass = findViewById(R.id.rv_class_add_class_fee);
        rlFeeValue_ForExistingStu = findViewById(R.id.rl_fee_value_for_existing_stu_add_class_fee);
        tvFeeValue_ForExistingStu = findViewById(R.id.tv_feevalue_existing_stu_add_class_fee);
        edtFeeValue_ForExistingStu = findViewById(R.id.et_fee_value_for_existing_stu_add_class_fee);
        tv_feevalue = findViewById(R.id.tv_feevalue_add_class_fee);
    }

    /**
     * First link of the loading chain. When offline, its RETRY snackbar calls this method again,
     * which checks connectivity anew.
     */
    private void getApplicableFeeAndMode() {
        if (connectionDetector.isConnectingToInternet()) {
            new ApplicableFeeModeTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApplicableFeeAndMode();
                        }
                    });
            View snackbarView = snackbar.getView();
            TextView txt_msg = snackbarView.findViewById(R.id.snackbar_text);
            txt_msg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }
    /**
     * The translationX keyframes alternate between -25 and 25 pixels, with values near zero
     * between them, and end at 0. The view therefore shakes sideways over mDuration and comes back
     * to rest.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view,
                "translationX", 0, 0.1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .90f, 1, 0);
        translation.setDuration(mDuration);
        translation.start();
    }

    /**
     * Loads the applicable fees and receipt modes for the school, then hands over to the
     * special-fee step.
     */
    private class ApplicableFeeModeTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is not cancelable, so it cannot be dismissed while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            // The static lists are emptied before the call. The call's return value is not kept,
            // and onPostExecute reads mFee and mMode afterwards.
            mFee.clear();
            mMode.clear();
            mCurrentSession.clear();
            ApiGetApplicableFee apiGetApplicableFee = new ApiGetApplicableFee(mActivity);
            try {
                apiGetApplicableFee.getApplicableFeeAndMode(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mFee != null && !mFee.isEmpty()){
            }
            // The mode spinner is filled here. The fee spinner is filled only after the class fee
            // list has filtered mFee.
            if (mMode != null && !mMode.isEmpty()){ //set data to fee mode
                initSpnMode();
            }
            // Called in every case, so the chain continues even when nothing was loaded.
            getSpecialFee();
        }
    }

    private void getSpecialFee() {
        new SpecialFeeGetterTaskLoader().execute();
    }

    /**
     * Loads the school's special fees, records the registration and transport fee ids, and then
     * triggers the class fee list.
     */
    private class SpecialFeeGetterTaskLoader extends AsyncTask<String,String,String> {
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
            ApiGetSpecialFee getSpecialFee = new ApiGetSpecialFee(AddClassFeeActivity.this);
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
            // With no special fees, both ids stay null and mFee is used unchanged.
            if (mSpecialFee==null || mSpecialFee.isEmpty()){
                getClassFeeList();
            }
            else {
                // Meaning comes from entry order: index 0 is the registration fee and index 1 the
                // transport fee.
                REGISTRATION_FEE_ID = mSpecialFee.get(0).get(ApiGetSpecialFee.KEY_fee_id);
                if (mSpecialFee.size() > 1)
                    TRANSPORTATION_FEE_ID = mSpecialFee.get(1).get(ApiGetSpecialFee.KEY_fee_id);
                // The transport fee is taken out of mFee before filtering, so it never appears in
                // this fee spinner.
                removeTransportFee();
                getClassFeeList();
            }
        }
    }

    /**
     * Reached from setClassList and from the end of the special-fee step, so at start-up the class
     * fee list can load twice. Each run recomputes mFeeFiltered.
     */
    private void getClassFeeList() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetterClassFeeListClass().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getClassFeeList();
                        }
                    });
            View snackbarView = snackbar.getView();
            TextView txt_msg = snackbarView.findViewById(R.id.snackbar_text);
            txt_msg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Removes at most one entry, the first one that matches.
     */
    private void removeTransportFee() {
        int pos = findTransportFee(TRANSPORTATION_FEE_ID);
        if (pos != -1)
            mFee.remove(pos);
    }

    /**
     * Returns the index of the first fee whose id matches case-insensitively, or -1. With a null
     * id, equalsIgnoreCase returns false for every entry, so the result is -1 and nothing is
     * removed.
     */
    private int findTransportFee(String transport_fee_id) {
        for (int i=0;i<mFee.size();i++){
            if (mFee.get(i).get(ApiGetSpecialFee.KEY_fee_id).equalsIgnoreCase(transport_fee_id)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Fetches the fees already set for CLASS_ID in the current session and rebuilds the fee
     * spinner from the fees not among them.
     */
    private class GetterClassFeeListClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // SESSION_ID comes from the cached dashboard session. If that cache is empty, the
            // stored session string is parsed and written back into the cache.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            else {
                String CurrentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(CurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            // The list is replaced by the call's result for SESSION_ID and CLASS_ID as they stood
            // in onPreExecute.
            mClassFeeData.clear();
            ApiGetClassFeeList apiGetClassFeeList = new ApiGetClassFeeList(mActivity);
            try {
                mClassFeeData = apiGetClassFeeList.getClassFeeList(SESSION_ID,CLASS_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String strings) {
            super.onPostExecute(strings);
            customProgressLoader.dismiss();
            if ( mFee != null && !mFee.isEmpty()){ //offer only fees not yet added to this class
                mFeeFiltered.clear();
                for (int i=0;i<mFee.size();i++){
                    // Example: if mFee holds fees A, B and C and the class already has B, the
                    // spinner shows "Select Fee", A, C.
                    if (!isAlreadyAdded(mFee.get(i).get(ApiGetSpecialFee.KEY_fee_id))){
                        mFeeFiltered.add(mFee.get(i));
                    }
                }
                initSpnFee();
            }
        }
    }

    /**
     * Linear, case-insensitive scan of mClassFeeData by fee id, returning true at the first match.
     */
    private boolean isAlreadyAdded(String fee_id) {
        for (int m=0;m < mClassFeeData.size();m++){
            if (mClassFeeData.get(m).get(ApiGetSpecialFee.KEY_fee_id).equalsIgnoreCase(fee_id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the new class fee. The ids are read from the spinners in onPreExecute, on the UI
     * thread, before the background call.
     */
    private class AddClassFeeClass extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Both lookups subtract one for the placeholder. isValidData has already ensured that
            // both positions are above zero.
            FEE_ID = mFeeFiltered.get(spnFee.getSelectedItemPosition()-1).get(ApiGetApplicableFee.KEY_fee_id);
            MODE_ID = mMode.get(spnMode.getSelectedItemPosition()-1).get(ApiGetApplicableFee.KEY_mode_id);
            // Joins the ticked months with commas, so two ticked months give "yyyy-04,yyyy-07",
            // and a single month gives that month alone.
            for (int i =0;i<ClassFeeApplicableMonthAdapter2.mApplicableMonth.size();i++){
                if (i==0){
                    APPLICABLE_MONTH = ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                }
                else{
                    APPLICABLE_MONTH = APPLICABLE_MONTH+","+ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                }
            }
            // The session id is resolved the same way as for the class fee list: the cache first,
            // then the stored session string.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            else {
                String CurrentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(CurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            ApiAddClassFee apiAddClassFee = new ApiAddClassFee(mActivity);
            try {
                // Stays false if parsing fails, so the error toast is shown.
                status = apiAddClassFee.addClassFee(SESSION_ID,CLASS_ID,FEE_ID,FEE_VALUE,FEE_VALUE_FOR_EXISTING_STUDENT,APPLICABLE_MONTH,MODE_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String strings) {
            super.onPostExecute(strings);
            customProgressLoader.dismiss();
            // On success, ClassFeeSettingActivity is started with CLEAR_TOP, which clears any
            // activities above an existing instance in the task. The class position is passed back
            // as a string.
            if (status){//success
                Toast.makeText(mActivity, "Success", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AddClassFeeActivity.this, ClassFeeSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_POSITION",String.valueOf(SELECTED_POSITION));
                startActivity(intent);
            }
            else {//error
                // On failure the form keeps its values, so the user can submit again.
                Toast.makeText(mActivity, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Puts the placeholder at index 0, then the names in mFeeFiltered order, so spinner position p
     * matches list index p-1.
     */
    private void initSpnFee() {
        mFeeName.clear();
        mFeeName.add("Select Fee");
        for (int m = 0; m < mFeeFiltered.size(); m++) {
            mFeeName.add(mFeeFiltered.get(m).get(ApiGetApplicableFee.KEY_fee_name));
        }
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(AddClassFeeActivity.this, R.layout.spinner_dropdown_item, mFeeName);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnFee.setAdapter(stringArrayAdapter);
    }

    /**
     * Puts the placeholder at index 0, then the mode names in mMode order. The mode listener
     * depends on this order for its position mapping.
     */
    private void initSpnMode() {
        mModeName.clear();
        mModeName.add("Select Mode");
        for (int m = 0; m < mMode.size(); m++) {
            mModeName.add(mMode.get(m).get(ApiGetApplicableFee.KEY_fee_mode));
        }
        ArrayAdapter<String> s = new ArrayAdapter<>(AddClassFeeActivity.this, R.layout.spinner_dropdown_item, mModeName);
        s.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMode.setAdapter(s);
    }
    /**
     * The toolbar home arrow finishes the activity, and the call still falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Back arrow pressed on toolbar
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
    /**
     * The back key finishes the activity directly and consumes the event. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
