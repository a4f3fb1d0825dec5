/*
 * Shows one student's profile and transport assignment, and lets staff add months to that
 * student's transport service. onCreate reads the student map from the launching intent, and
 * showStudentDetails fills the header views and then starts GetterStudentTransportDetails. That
 * task's result goes to setTransportDetails, which fills the vehicle, pickup, route and fee views
 * and the grid of months already on record. The add button opens a bottom sheet listing the
 * session's twelve months minus those already recorded, and Done runs
 * AddMoreTransportServiceMonth. That task appends the chosen months to the stored comma-separated
 * string, sends it, and on success relaunches this activity with the same student. Both tasks
 * share the STUDENT_ID, SESSION_ID and SCHOOL_CODE fields, set in their onPreExecute, and one
 * snackbar field reused for every error message.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_admin.ClassFeeApplicableMonthAdapter;
import adapter_admin.ClassFeeApplicableMonthAdapter2;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetClassFeeList;

import webservice_cms.ApiGetLogin;
import webservice_cms.ApiGetStudentTransportDetails;
import webservice_cms.ApiGetTransportStudents;
import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiUpdateTransportServiceMonth;

public class TransportStudentDetailsActivity extends AppCompatActivity {
    Functions functions;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;

    RelativeLayout rlParent;

    TextView tvEnrollmentNo;
    TextView tvStudentName;
    TextView tvFatherName;
    TextView tvMedium;
    TextView tvRollNo;
    TextView tvBoard;
    TextView tvClassSection;
    TextView tv_transport_std_name;
    TextView tv_transport_class_section_name;
    TextView tv_transport_vehicle_info;
    TextView tv_transport_pickup_point_name;
    TextView tv_transport_pickup_route_name;
    TextView tvTransportFee;
    ImageView ivProfile;

    RecyclerView rvTransportServiceMonth;
    ClassFeeApplicableMonthAdapter classFeeApplicableMonthAdapter;
    ClassFeeApplicableMonthAdapter2 classFeeApplicableMonthAdapter2;
    /**
     * Months already on record for the student, filled by splitting APPLICABLE_SERVICE_MONTH; the
     * bottom sheet hides these and the add button depends on its size.
     */
    List<String> mApplicableMonth = new ArrayList<>();
    /**
     * Passed to the second month adapter together with the filtered session months; the update
     * task does not read this list but the static list on that adapter class.
     */
    List<String> mMoreApplicableMonth = new ArrayList<>();
    /**
     * Raw comma-separated month string from the transport details response; the literal text
     * "null" is treated as no months recorded.
     */
    String APPLICABLE_SERVICE_MONTH;
    Button btnAddServiceMonth;

    BottomSheetDialog dialog;
    /**
     * The twelve yyyy-MM months of the current session, rebuilt each time the bottom sheet opens.
     */
    ArrayList<String> mSessionMonth = new ArrayList<>();
    /**
     * Session months not yet in mApplicableMonth; these are the only months offered for adding.
     */
    ArrayList<String> mFilteredSessionMonth = new ArrayList<>();

    HashMap<String, String> mStudent = new HashMap<>();
    ArrayList<HashMap<String,String>> mStudentTransportDetails = new ArrayList<>();

    /**
     * Taken from the first entry of the student's class array each time a task starts.
     */
    String SESSION_ID;
    /**
     * Holds the enrollment number, not a separate id, and is refreshed in each task's
     * onPreExecute.
     */
    String STUDENT_ID;
    String SCHOOL_CODE;

    /**
     * Only one snackbar is kept, so each new message dismisses the previous one before showing.
     */
    Snackbar snackbar;

    /**
     * Length in milliseconds of the shake played on error snackbars.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before the student map is shown, because showStudentDetails
        // writes into them straight away.
        setContentView(R.layout.activity_transport_student_details);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FindView();
        // Raises the enrollment number view above its siblings so it draws on top of overlapping
        // layout views.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 200);

        // The launcher must put a HashMap under SELECTED_STUDENT; the same map is passed on again
        // when this screen relaunches itself after an update.
        mStudent = (HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_STUDENT");
        showStudentDetails(mStudent);

        btnAddServiceMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetTransportSerivceMonth();
            }
        });
    }

    /**
     * Binds every view field from the activity layout; all later methods assume these fields are
     * set.
     */
    private void FindView() {
        rlParent = (RelativeLayout)findViewById(R.id.rl_parent_student_transport_details);

        tvEnrollmentNo = (TextView)findViewById(R.id.tv_enrollment_no_std_details);
        ivProfile = (ImageView)findViewById(R.id.iv_profile_std);
        tvStudentName = (TextView)findViewById(R.id.tv_student_name_student_details);
        tvFatherName = (TextView)findViewById(R.id.tv_father_name_student_details);
        tvBoard = (TextView)findViewById(R.id.tv_board_student_details);
        tvMedium = (TextView)findViewById(R.id.tv_medium_student_details);
        tvRollNo = (TextView)findViewById(R.id.tv_rollno_student_details);
        tvClassSection = (TextView)findViewById(R.id.tv_class_section_student_details);

        rvTransportServiceMonth = (RecyclerView)findViewById(R.id.rv_transport_service_month_transport_student_details);

        tv_transport_std_name = (TextView)findViewById(R.id.tv_transport_std_name);
        tv_transport_class_section_name = (TextView)findViewById(R.id.tv_transport_class_section_name);
        tv_transport_vehicle_info = (TextView)findViewById(R.id.tv_transport_vehicle_info);
        tv_transport_pickup_point_name = (TextView)findViewById(R.id.tv_transport_pickup_point_name);
        tv_transport_pickup_route_name = (TextView)findViewById(R.id.tv_transport_pickup_route_name);
        tvTransportFee = (TextView)findViewById(R.id.tv_transport_fee_transport_student_details);
        btnAddServiceMonth = (Button)findViewById(R.id.btn_add_service_month_transport_student_details);

    }

    /**
     * Fills the profile header, then starts the transport request. The map must hold a gender and
     * a class array with at least one entry, because both are read without checks.
     */
    private void showStudentDetails(HashMap<String, String> mStudent) {
        tvEnrollmentNo.setText(mStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no));
        tvStudentName.setText(mStudent.get(ApiSearchStudentDetails.KEY_stu_name));

        tv_transport_std_name.setText(mStudent.get(ApiGetTransportStudents.KEY_stu_name));

        // Gender picks the prefix: male gives "S/O: ", female gives "D/O: ", and any other value
        // shows the father's name alone.
        if(mStudent.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)){
            tvFatherName.setText("S/O: "+ mStudent.get(ApiSearchStudentDetails.KEY_father_name));
        }else if(mStudent.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)){
            tvFatherName.setText("D/O: "+ mStudent.get(ApiSearchStudentDetails.KEY_father_name));
        }else{
            tvFatherName.setText( mStudent.get(ApiSearchStudentDetails.KEY_father_name));
        }


        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        // The class field is a JSON array string; only its first element is used for medium,
        // board, roll number and class.
        String classArrayString = mStudent.get(ApiSearchStudentDetails.KEY_class);

        try {
            arrayList = functions.getArrayFromString(classArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvMedium.setText("Medium :"+arrayList.get(0).get(ApiSearchStudentDetails.KEY_medium_name));
        tvBoard.setText("Board :"+ arrayList.get(0).get(ApiSearchStudentDetails.KEY_board_name));
        tvRollNo.setText( arrayList.get(0).get(ApiSearchStudentDetails.KEY_student_roll_no));
        // The server sends the literal text "null" when there is no section. For example, class
        // "5" with section "A" shows "5:A", while class "5" with no section shows "Class:5".
        if(!"null".equals(arrayList.get(0).get(ApiSearchStudentDetails.KEY_section_name))){
            tvClassSection.setText(arrayList.get(0).get(ApiSearchStudentDetails.KEY_class_name)
                    +":"+arrayList.get(0).get(ApiSearchStudentDetails.KEY_section_name)
            );
        }else{
            tvClassSection.setText("Class:"
                    + arrayList.get(0).get(ApiSearchStudentDetails.KEY_class_name)
            );
        }

        String imgUrl = mStudent.get(ApiSearchStudentDetails.KEY_student_img_path);
        Log.d("img url>>>>>>>>>>>>",imgUrl);

        // Loads the profile photo scaled to 140 by 140 into the image view; the callback ignores
        // both success and failure.
        Picasso.with(getApplicationContext())
                .load(imgUrl)
                .resize(140, 140)
                .into(ivProfile, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });

        // Starts the transport lookup only after the header is filled, so the header shows even
        // when the network call fails.
        getStudentTransportDetails();
    }

    /**
     * Runs the transport request when a connection is available. Otherwise it shows an indefinite
     * snackbar whose RETRY action calls this method again, so the check repeats until the device
     * is online.
     */
    private void getStudentTransportDetails() {
        if(connectionDetector.isConnectingToInternet()){
            new GetterStudentTransportDetails().execute();
        }else{
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStudentTransportDetails();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Fetches the student's transport record off the main thread, returning null on success and
     * "error" when the response cannot be parsed.
     */
    private class GetterStudentTransportDetails extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is made non-cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The ids are computed here on the main thread because doInBackground reads these
            // fields and must see them already set.
            STUDENT_ID = mStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);

            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            String classArrayString = mStudent.get(ApiSearchStudentDetails.KEY_class);

            try {
                arrayList = functions.getArrayFromString(classArrayString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SESSION_ID = arrayList.get(0).get(ApiSearchStudentDetails.KEY_session_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The old list is cleared before the call so a failed request leaves no stale entries
            // from an earlier load.
            mStudentTransportDetails.clear();
            ApiGetStudentTransportDetails studentTransportDetails = new ApiGetStudentTransportDetails(TransportStudentDetailsActivity.this);
            try {
                mStudentTransportDetails = studentTransportDetails.getStudentTransportDetails(STUDENT_ID,SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Any non-null result means the parse failed; a RETRY snackbar reruns the whole
            // request, and setTransportDetails is skipped.
            if (s != null) {
                if (snackbar!=null){
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rlParent,"Unable to load transport details !!!",Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getStudentTransportDetails();
                    }
                });
                snackbar.show();
                return;
            }
            // An empty or null list leaves the transport views and month grid unchanged.
            if(mStudentTransportDetails!=null && !mStudentTransportDetails.isEmpty()){
                setTransportDetails(mStudentTransportDetails);
            }
        }
    }

    /**
     * Shows the first transport record only, then builds the month grid and decides whether more
     * months can be added.
     */
    private void setTransportDetails(ArrayList<HashMap<String, String>> mStudentTransportDetails) {
        HashMap<String, String> mxStudentTransportDetails;

        mxStudentTransportDetails = new HashMap<>();
        mxStudentTransportDetails = mStudentTransportDetails.get(0);

        // Vehicle name, number and type are joined with colons, and the pickup and route lines add
        // time and distance in brackets. Missing values appear as the text null.
        tv_transport_vehicle_info.setText(
                    mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_vehicle_name)
                + ":"  +mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_vehicle_number)
                + ":" + mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_vehicle_type)
        );
        tv_transport_pickup_point_name.setText(
                mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_pickup_pont_name)
                + "(" + mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_pickup_time) + ")"
        );
        tv_transport_pickup_route_name.setText(
                mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_route_name)
                + "(" + mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_distance_from_school) + ")"
        );
        tvTransportFee.setText("Transport Fee Rs:" + mxStudentTransportDetails.get(ApiGetTransportStudents.KEY_transport_fee));

        APPLICABLE_SERVICE_MONTH = mxStudentTransportDetails.get(ApiGetClassFeeList.KEY_applicable_month);

        // The month string is split on commas, so "2024-04,2024-05" becomes two entries shown four
        // per row. The resulting list has a fixed size, so it can be read and checked but not
        // added to.
        if(!"null".equals(APPLICABLE_SERVICE_MONTH)){
            mApplicableMonth = Arrays.asList(APPLICABLE_SERVICE_MONTH.split(","));

            rvTransportServiceMonth.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));
            rvTransportServiceMonth.setNestedScrollingEnabled(false);
            rvTransportServiceMonth.setItemAnimator(new DefaultItemAnimator());

            classFeeApplicableMonthAdapter = new ClassFeeApplicableMonthAdapter(getApplicationContext(), mApplicableMonth);
            rvTransportServiceMonth.setAdapter(classFeeApplicableMonthAdapter);
        }

        // A session has twelve months, so the add button shows only while fewer than twelve are
        // recorded. With two months recorded it stays visible.
        if(mApplicableMonth.size()<12){
            btnAddServiceMonth.setVisibility(View.VISIBLE);
        }else{
            btnAddServiceMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and shows the bottom sheet for adding months. The dialog is kept in a field so the
     * update task can close it after success.
     */
    private void BottomSheetTransportSerivceMonth() {
        dialog = new BottomSheetDialog(TransportStudentDetailsActivity.this);

        View view = View.inflate(getApplicationContext(),R.layout.bottomsheet_add_transport_service_month,null);

        TextView tvNoServiceMonth = (TextView)view.findViewById(R.id.tv_no_service_month_bottomsheet_add_transport_service_month);
        RecyclerView rvServiceMonth = (RecyclerView)view.findViewById(R.id.rv_service_month_bottomsheet_add_transport_service_month);
        Button btnDone = (Button)view.findViewById(R.id.btn_done_bottomsheet_add_transport_service_month);
        Button btnClose = (Button)view.findViewById(R.id.btn_close_bottomsheet_add_transport_service_month);

        dialog.setContentView(view);
        dialog.show();

        // The grid is filled after the sheet is shown; Done sends the selected months and Close
        // only dismisses the sheet.
        getAllSessionMonth(rvServiceMonth, tvNoServiceMonth);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreTransportServiceMonth();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the session's twelve months from its start date and keeps those not yet recorded. The
     * start date comes from the shared cached session and, when that is empty, from the stored
     * session JSON, which then replaces the cache.
     */
    private void getAllSessionMonth(RecyclerView rvServiceMonth, TextView tvNoServiceMonth) {
        String startDate;

        if(MyApplication.mDashBoardCurrentSession !=null && !MyApplication.mDashBoardCurrentSession.isEmpty()){
            startDate = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
        }else{
            String currentSessionString = sessionManager.getCurrentSession();
            MyApplication.mDashBoardCurrentSession.clear();
            try {
                MyApplication.mDashBoardCurrentSession= functions.getArrayFromString(currentSessionString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startDate = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
        }

        // The start date is read as year-month-day split on dashes; the month is reduced by one
        // because Calendar months start at zero.
        String[] startDateSplit = startDate.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(startDateSplit[0]),Integer.parseInt(startDateSplit[1])-1,Integer.parseInt(startDateSplit[2]));

        int month;
        String year;
        mSessionMonth.clear();

        // twelve months of the session from its start date, as yyyy-MM
        for (int i = 1; i <=12; i++) {
            // The first pass adds zero months so the start month itself is included. Later passes
            // step one month each, so a start of 2024-04-01 gives 2024-04 through 2025-03.
            if(i==1){
                calendar.add(Calendar.MONTH,0);
                month = calendar.get(Calendar.MONTH)+1;
                year = String.valueOf(calendar.get(Calendar.YEAR));
                // Single-digit months get a leading zero, so month 4 becomes "-04" and the text
                // matches the stored yyyy-MM form.
                if(String.valueOf(month).length() < 2){
                    mSessionMonth.add(year+"-0" + String.valueOf(month));
                }else{
                    mSessionMonth.add(year+"-" + String.valueOf(month));
                }
            }else {
                // Calendar clamps the day when a month is shorter, so a start on the 31st still
                // moves exactly one month per step.
                calendar.add(Calendar.MONTH, 1);
                month = calendar.get(Calendar.MONTH) + 1;
                year = String.valueOf(calendar.get(Calendar.YEAR));
                if(String.valueOf(month).length() < 2){
                    mSessionMonth.add(year+"-0" + String.valueOf(month));
                }else{
                    mSessionMonth.add(year+"-" + String.valueOf(month));
                }
            }
        }

        mFilteredSessionMonth.clear();
        // Removes months already on record. With 2024-04 and 2024-05 recorded, ten of the twelve
        // months remain to choose from.
        for (int i = 0; i < mSessionMonth.size(); i++) {
            if(!isAlreadyAddedInServiceMonth(mSessionMonth.get(i))){
                mFilteredSessionMonth.add(mSessionMonth.get(i));
            }
        }

        rvServiceMonth.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));
        rvServiceMonth.setNestedScrollingEnabled(false);
        rvServiceMonth.setItemAnimator(new DefaultItemAnimator());

        classFeeApplicableMonthAdapter2 = new ClassFeeApplicableMonthAdapter2(getApplicationContext(),mFilteredSessionMonth,mMoreApplicableMonth);
        rvServiceMonth.setAdapter(classFeeApplicableMonthAdapter2);

        if(mSessionMonth.isEmpty()){
            rvServiceMonth.setVisibility(View.GONE);
            tvNoServiceMonth.setVisibility(View.VISIBLE);
        }else{
            rvServiceMonth.setVisibility(View.VISIBLE);
            tvNoServiceMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive exact match against recorded months, so a month stored as "2024-4" would
     * not match "2024-04".
     */
    private boolean isAlreadyAddedInServiceMonth(String s) {
        for (int i = 0; i < mApplicableMonth.size(); i++) {
            if(mApplicableMonth.get(i).equalsIgnoreCase(s)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same connection check and RETRY snackbar as the transport lookup, but retrying resends the
     * month update.
     */
    private void addMoreTransportServiceMonth() {
        if(connectionDetector.isConnectingToInternet()){
            new AddMoreTransportServiceMonth().execute();
        }else{
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addMoreTransportServiceMonth();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Merges the chosen months into the recorded string and sends it. mStatus holds the server's
     * answer and stays null if the response cannot be parsed.
     */
    private class AddMoreTransportServiceMonth extends AsyncTask<String,String,String>{
        Boolean mStatus;
        String mServiceMonth;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // STUDENT_ID and SESSION_ID are worked out again here because this task can run
            // without the lookup task finishing first.
            STUDENT_ID = mStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);

            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            String classArrayString = mStudent.get(ApiSearchStudentDetails.KEY_class);

            try {
                arrayList = functions.getArrayFromString(classArrayString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SESSION_ID = arrayList.get(0).get(ApiSearchStudentDetails.KEY_session_id);

            // Starts from the recorded string and appends each selected month read from the
            // adapter class's static list. If the start is empty or "null", the first selected
            // month replaces it. For example, "2024-04" plus 2024-05 and 2024-06 gives
            // "2024-04,2024-05,2024-06", and "null" plus the same two gives "2024-05,2024-06".
            // With nothing selected, the recorded string is sent unchanged.
            mServiceMonth = APPLICABLE_SERVICE_MONTH;
            for (int i = 0; i < ClassFeeApplicableMonthAdapter2.mApplicableMonth.size(); i++) {
                if(!mServiceMonth.isEmpty() && !mServiceMonth.equalsIgnoreCase("null")){
                    mServiceMonth = mServiceMonth +","+ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                }else {
                    mServiceMonth = "";
                    mServiceMonth = ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                }
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiUpdateTransportServiceMonth apiUpdateTransportServiceMonth = new  ApiUpdateTransportServiceMonth(TransportStudentDetailsActivity.this);
            try {
                mStatus = apiUpdateTransportServiceMonth.updateStudentTransportServiceMonth(STUDENT_ID,SESSION_ID,mServiceMonth,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Comparing with Boolean.TRUE treats a null status the same as false, so a parse
            // failure shows the error toast.
            if(Boolean.TRUE.equals(mStatus)){
                Toast.makeText(TransportStudentDetailsActivity.this, "Added Successfully", Toast.LENGTH_LONG).show();

                // reopen this screen so the updated service months are loaded again
                Intent intent = new Intent(TransportStudentDetailsActivity.this,TransportStudentDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The same student map is passed along so the relaunched screen loads the same
                // student, and the sheet is closed first.
                intent.putExtra("SELECTED_STUDENT",mStudent);
                if (dialog != null) {
                    dialog.dismiss();
                }
                startActivity(intent);

            }else{
                Toast.makeText(TransportStudentDetailsActivity.this, "Error !!!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Moves the view sideways through the listed translationX positions over mDuration, ending at
     * zero so the view comes back to its place.
     */
    private void shakeAnimation(View v){
        ObjectAnimator
                .ofFloat(v,"translationX",0,0.1f,-25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1.0f,0)
                .setDuration(mDuration)
                .start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes this screen; the call then still falls through to the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen and reports the key as handled; other keys go to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
