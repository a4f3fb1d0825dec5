/*
 * Lets a user enroll one student, passed in through the launching intent, in school transport by
 * choosing a route, a vehicle, a pickup point, a pickup time, a fee and the session months it
 * covers, and posts them to the server. On creation it fills in the student's details, starts
 * three background loads (routes, vehicles, pickup points) that each fill a spinner or an
 * autocomplete field, and builds a twelve-month grid from the current session's start date. Picks
 * from those widgets are kept in String fields that the submit task reads. Submitting first runs
 * validation, which stops at the first missing value with a shaking snackbar. Every network call
 * runs in an AsyncTask that shows the shared progress loader, fetches into a field on a background
 * thread and updates views in onPostExecute; with no connection a retry snackbar is shown instead.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_admin.ClassFeeApplicableMonthAdapter2;

import adapter_cms.RvActivePickupPointAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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

import utils.AdsUtils;

import webservice_cms.ApiAddTransportStudent;
import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetAllPickupPoint;
import webservice_cms.ApiGetAllRouteVehicle;
import webservice_cms.ApiGetAllVehiclesList;
import webservice_cms.ApiGetRouteList;
import webservice_cms.ApiSearchStudentDetails;

/**
 * The whole screen state lives in package-private fields shared by the listeners and the inner
 * AsyncTask classes, so a value set by a selection listener is what the submit task later sends.
 */
public class AddTransportStudentActivity extends AppCompatActivity {

    Spinner spin_route_list,spin_vehicle_list;
    TextView tv_student_name_transport, tv_father_name_transport, tv_gender_transport, tv_your_vehicle_number, tv_your_vehicle_type, tvPickupTime;
    ImageView iv_student_image_transport;
    Button btn_add_student_trasport;
    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;
    LinearLayout llSelectTransportStudent;
    /**
     * Raw server rows. Spinner position p maps to row p - 1, because each spinner's first entry is
     * a placeholder.
     */
    ArrayList<HashMap<String, String>> mRoutesDataList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mVehiclesDataList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> mAllPickupPoint = new ArrayList<HashMap<String, String>>();
    /**
     * Display names for the two spinners. Each gets a "Select ..." placeholder at index 0.
     */
    ArrayList<String> mRoutesList = new ArrayList<>();
    ArrayList<String> mVehicleList = new ArrayList<>();
    String ADHAR = "";
    String ROUTE_ID;
    /**
     * Sent empty with each submit; nothing in this class assigns it.
     */
    String PICKUP_ROUND_ID = "";
    String VEHICLE_ID;
    /**
     * Cleared on every edit of the pickup text and set only when a suggestion is picked, so
     * free-typed text is sent with an empty id.
     */
    String PICKUP_POINT_ID = "";
    String PICKUP_POINT_NAME;
    /**
     * Stays empty until the time picker reports a value; validation uses that emptiness to detect
     * a missing time.
     */
    String PICKUP_TIME = "";
    String TRANSPORT_FEE;
    /**
     * Sent as "No" with each submit; nothing in this class changes it.
     */
    String CONCESSION_GRANTED = "No";
    String SCHOOL_CODE;
    String SESSION_ID;
    /**
     * Result of the last submit. It is read in onPostExecute to choose between the success and
     * failure toasts.
     */
    boolean status;
    String VEHICLE_NUMBER;
    String VEHICLE_TYPE;
    String ENROLLMENT_NO;
    private static final int DURATION = 700;
    /**
     * Length of the snackbar shake in milliseconds, 700 by default.
     */
    protected long mDuration = DURATION;
    AutoCompleteTextView edtPickupPointName;
    EditText edtTransportFee;
    RvActivePickupPointAdapter rvActivePickupPointAdapter;
    RecyclerView rvSelectApplicableMonth;
    ClassFeeApplicableMonthAdapter2 classFeeApplicableMonthAdapter2;
    /**
     * Handed to the month adapter. Validation and submit read the adapter's static
     * mApplicableMonth list instead.
     */
    ArrayList<String> mApplicableMonth = new ArrayList<String>();
    /**
     * The twelve "YYYY-MM" labels shown in the month grid, rebuilt by getAllSessionMonth.
     */
    ArrayList<String> mSessionMonth = new ArrayList<>();
    String APPLICABLE_MONTH;
    RelativeLayout rlParent;
    Snackbar snackbar;
    /**
     * Views are bound by FindView before anything else touches them, and setStudentdetails runs
     * before the loaders. The three loaders start concurrently and share one progress dialog.
     * Listeners are attached after the loads are started, but each spinner gets its adapter only
     * in a later onPostExecute, so no selection event can arrive before the data lists are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transport_student);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        notificationbarcolor();

        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);

        setStudentdetails();

        getRouteList();

        getAllVehicles();

        getAllPickupPoint();

        getAllSessionMonth();
        // Copies the chosen vehicle's id, number and type into fields and shows the number and
        // type. Choosing the placeholder leaves the previous values in place, but validation
        // rejects position 0 anyway.
        spin_vehicle_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spin_vehicle_list.getSelectedItemPosition() > 0) {
                    // Position i counts the placeholder, so data row i - 1 is used; for example,
                    // spinner position 3 reads mVehiclesDataList row 2.
                    VEHICLE_ID = mVehiclesDataList.get(i - 1).get(ApiGetAllRouteVehicle.KEY_vehicle_id);
                    VEHICLE_NUMBER = mVehiclesDataList.get(i - 1).get(ApiGetAllRouteVehicle.KEY_vehicle_number);
                    VEHICLE_TYPE = mVehiclesDataList.get(i - 1).get(ApiGetAllRouteVehicle.KEY_vehicle_type);
                    tv_your_vehicle_number.setText(VEHICLE_NUMBER);
                    tv_your_vehicle_type.setText(VEHICLE_TYPE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only the route id is kept; the route's other values are not used by this screen.
        spin_route_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spin_route_list.getSelectedItemPosition() > 0) {
                    ROUTE_ID = mRoutesDataList.get(i - 1).get(ApiGetRouteList.KEY_route_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_add_student_trasport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   if (isValidInput()){
                       addTransportStudent();
                   }

            }
        });
        // Opens the recipient picker with REF_PAGE set to ADD_TRANSPORT_STUDENT; this class reads
        // a student only from its own launching intent.
        llSelectTransportStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTransportStudentActivity.this,SelectSingleRecipientActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("REF_PAGE","ADD_TRANSPORT_STUDENT");
                startActivity(intent);
            }
        });
        tvPickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current wall-clock time in 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding, so 8 and 5 become "8:5"
                        // and 14 and 30 become "14:30"; this text is both shown and sent.
                        String time = selectedHour + ":" + selectedMinute;
                        tvPickupTime.setText(time);
                        PICKUP_TIME = time;

                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Pickup Time");
                mTimePicker.show();
            }
        });
        edtPickupPointName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text drops the id of an earlier picked point; picking a
                // suggestion sets it again after the text is replaced.
                PICKUP_POINT_ID = "";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the session start date from the cached session list, or parses the stored session
     * string into that shared cache when it is empty. It then lists the start month and the eleven
     * months after it. The first pass adds zero months and later passes add one, so a start of
     * Y-04-15 gives Y-04 through (Y+1)-03. Calendar.add on the month field shrinks the day to fit
     * short months without skipping a month, so a start date on the 31st still yields twelve
     * consecutive months.
     */
    private void getAllSessionMonth() {
        String SESSION_START_DATE;
        if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
            SESSION_START_DATE = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
        } else {
            String schooldetails = sessionManager.getCurrentSession();
            MyApplication.mDashBoardCurrentSession.clear();
            try {
                MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(schooldetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SESSION_START_DATE = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_start_date);
        }
        // The start date is expected as year-month-day split by '-', with numeric parts; the month
        // is 1-based, hence the - 1 for Calendar.
        String[] arr = SESSION_START_DATE.split("-");
        String SESSION_MONTH = "", SESSION_YEAR;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
        mSessionMonth.clear();
        for (int i = 1; i <= 12; i++) {
            if (i == 1) {
                calendar.add(Calendar.MONTH, 0);
                SESSION_MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                SESSION_YEAR = String.valueOf(calendar.get(Calendar.YEAR));
                // Pads single-digit months, so month 4 becomes "-04" and month 11 stays "-11".
                if (SESSION_MONTH.length() < 2) {
                    mSessionMonth.add(SESSION_YEAR + "-0" + SESSION_MONTH);
                } else {
                    mSessionMonth.add(SESSION_YEAR + "-" + SESSION_MONTH);
                }
            } else {
                calendar.add(Calendar.MONTH, 1);
                SESSION_MONTH = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                SESSION_YEAR = String.valueOf(calendar.get(Calendar.YEAR));
                if (SESSION_MONTH.length() < 2) {
                    mSessionMonth.add(SESSION_YEAR + "-0" + SESSION_MONTH);
                } else {
                    mSessionMonth.add(SESSION_YEAR + "-" + SESSION_MONTH);
                }
            }
        }
        // Four columns give a 3-by-4 grid for the twelve months. The adapter receives the labels
        // and records the user's picks.
        rvSelectApplicableMonth.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        rvSelectApplicableMonth.setNestedScrollingEnabled(false);
        rvSelectApplicableMonth.setItemAnimator(new DefaultItemAnimator());
        classFeeApplicableMonthAdapter2 = new ClassFeeApplicableMonthAdapter2(getApplicationContext(), mSessionMonth,mApplicableMonth);
        rvSelectApplicableMonth.setAdapter(classFeeApplicableMonthAdapter2);
    }


    /**
     * Checks run in screen order, and only the first failure is reported. The pickup point is
     * checked by its text alone, so a typed name that matches no suggestion passes with an empty
     * PICKUP_POINT_ID. The fee is checked only for being non-blank, not for being numeric.
     */
    private boolean isValidInput() {
        if (spin_route_list.getSelectedItemPosition() <= 0) {
            showAlertMsg("Select Route !!!");
            return false;
        }
        if (spin_vehicle_list.getSelectedItemPosition() <= 0) {
            showAlertMsg("Select Vehicle!!!");
            return false;
        }
        if (edtPickupPointName.getText().toString().trim().length()==0) {
            showAlertMsg("Enter Pickup Point!!!");
            return false;
        }
        if (PICKUP_TIME.isEmpty()) {
            showAlertMsg("Enter Pickup Time!!!");
            return false;
        }
        if (edtTransportFee.getText().toString().trim().length()==0) {
            showAlertMsg("Enter Transport Fee!!!");
            return false;
        }

        // The called method returns true when nothing is selected, so true here means the check
        // failed.
        if(isServiceMonthSelected()){
            showAlertMsg("Select  Transport Sevice Month");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the adapter's static selection list is empty, meaning no month has been
     * chosen.
     */
    private boolean isServiceMonthSelected() {
        if (ClassFeeApplicableMonthAdapter2.mApplicableMonth.isEmpty()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Dismisses any snackbar already showing, so at most one message is visible, then shows a
     * long, white-on-shade4 snackbar that shakes sideways.
     */
    private void showAlertMsg(String alertMsg) {
        if (snackbar != null)
            snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, alertMsg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    /**
     * Reads a serialized HashMap under "SELECTED_STUDENT". When the extra is absent, nothing is
     * shown and ENROLLMENT_NO stays null, which is then sent as is on submit. The image is fetched
     * with Picasso into a 140 by 140 slot with a default user icon as placeholder. Both Picasso
     * callbacks are empty, so a failed image load leaves the placeholder.
     */
    public void setStudentdetails() {
        Intent intent = getIntent();
        if (intent.hasExtra("SELECTED_STUDENT")) {
            HashMap<String, String> selectedStudentDetails = (HashMap<String, String>) intent.getSerializableExtra("SELECTED_STUDENT");
            ENROLLMENT_NO = selectedStudentDetails.get(ApiSearchStudentDetails.KEY_student_enrollment_no);
            String SEARCHED_STUDENT_IMAGE = selectedStudentDetails.get(ApiFindStudent.KEY_student_img_path);
            Picasso.with(mActivity).load(SEARCHED_STUDENT_IMAGE).resize(140, 140).placeholder(R.drawable.user).into(iv_student_image_transport, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            tv_student_name_transport.setText(selectedStudentDetails.get(ApiFindStudent.KEY_stu_name));
            tv_student_name_transport.setText(selectedStudentDetails.get(ApiFindStudent.KEY_stu_name));
            tv_father_name_transport.setText(selectedStudentDetails.get(ApiFindStudent.KEY_father_name));
            tv_gender_transport.setText(selectedStudentDetails.get(ApiFindStudent.KEY_gender));
        }
    }

    /**
     * Online, it shows the content and starts the route load. Offline, it hides the content and
     * shows an indefinite snackbar whose RETRY action calls this method again.
     */
    private void getRouteList() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetteRouteListClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRouteList();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Same connection check and retry pattern as getRouteList, applied to the vehicle load.
     */
    private void getAllVehicles() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetVehiclesListClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAllVehicles();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * When offline at startup, each loader replaces the previous snackbar, so this one is the
     * snackbar left on screen. Its RETRY therefore restarts all three loads, not just the pickup
     * points.
     */
    private void getAllPickupPoint() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GettAllPickupPoint().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRouteList();
                    getAllVehicles();
                    getAllPickupPoint();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Starts the submit task only when online; RETRY on the offline snackbar resubmits with
     * whatever values the fields hold at that moment.
     */
    private void addTransportStudent() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new AddTransportStudentClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTransportStudent();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Animates translationX through the listed values, spread evenly over mDuration, and ends at 0
     * so the view comes to rest in place.
     */
    private void shakeAnimation(View snackbarView) {
        ObjectAnimator.ofFloat(snackbarView, "translationX", 0, 0.10f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .90f, 1f, 0).setDuration(mDuration).start();
    }


    /**
     * Colours the status bar only on API 21 and above, where Window.setStatusBarColor exists.
     */
    private void notificationbarcolor() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    /**
     * Must run after setContentView. rlParent is the anchor for every snackbar and the view the
     * network methods show or hide.
     */
    private void FindView() {
        rlParent=findViewById(R.id.rlParent);
        spin_route_list = (Spinner) findViewById(R.id.spin_route_list);
        spin_vehicle_list = (Spinner) findViewById(R.id.spin_vehicle_list);
        iv_student_image_transport = (ImageView) findViewById(R.id.iv_student_image_transport);
        tv_student_name_transport = (TextView) findViewById(R.id.tv_student_name_transport);
        tv_father_name_transport = (TextView) findViewById(R.id.tv_father_name_transport);
        tv_gender_transport = (TextView) findViewById(R.id.tv_gender_transport);
        tv_your_vehicle_number = (TextView) findViewById(R.id.tv_your_vehicle_number);
        tv_your_vehicle_type = (TextView) findViewById(R.id.tv_your_vehicle_type);
        edtTransportFee = (EditText) findViewById(R.id.edt_your_transport_fee);
        btn_add_student_trasport = (Button) findViewById(R.id.btn_add_student_trasport);
        llSelectTransportStudent = (LinearLayout) findViewById(R.id.ll_select_student_add_transport_student);
        tvPickupTime = (TextView) findViewById(R.id.tv_pickup_time_add_transport_student);
        edtPickupPointName = (AutoCompleteTextView) findViewById(R.id.edt_pickop_point_add_transport_student);
        rvSelectApplicableMonth = (RecyclerView) findViewById(R.id.rv_select_collection_month_add_transport_student);

    }

    /**
     * The toolbar up arrow finishes the screen and then falls through to the default handling; the
     * hardware back key takes a different path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is consumed here: it opens TransportActivity and finishes this screen instead of
     * returning to whatever launched it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(mActivity, TransportActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Loads the school's routes into the route spinner.
     */
    private class GetteRouteListClass extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread: it shows the blocking loader and reads the school code that the
         * background step sends.
         */
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        /**
         * The old list is cleared before the fetch. If parsing throws, that emptied list stays and
         * onPostExecute leaves the spinner untouched; a null result is caught by the null check
         * there.
         */
        @Override
        protected String doInBackground(String... args) {
            ApiGetRouteList mApiGetRouteList = new ApiGetRouteList(mActivity);
            mRoutesDataList.clear();
            try {
                mRoutesDataList = mApiGetRouteList.getRouteList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The loader is dismissed first, so it closes even when no routes come back. Names are
         * collected and the placeholder is inserted at index 0 afterwards, which keeps position p
         * pointing at data row p - 1.
         */
        @Override
        protected void onPostExecute(String results) {
            customProgressLoader.dismiss();
            if (mRoutesDataList != null) {
                if (!mRoutesDataList.isEmpty()) {
                    mRoutesList.clear();
                    for (int i = 0; i < mRoutesDataList.size(); i++) {
                        mRoutesList.add(mRoutesDataList.get(i).get(ApiGetAllRouteVehicle.KEY_route_name));
                    }
                    mRoutesList.add(0, "Select Route");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, mRoutesList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_route_list.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Loads the school's vehicles into the vehicle spinner, following the same pattern as the
     * route task.
     */
    private class GetVehiclesListClass extends AsyncTask<String, String, String> {
        /**
         * Shows the shared loader and captures the school code on the UI thread.
         */
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        /**
         * On a parse failure the cleared list stays empty and no spinner entries are added.
         */
        @Override
        protected String doInBackground(String... params) {
            ApiGetAllVehiclesList mApiGetAllVehiclesList = new ApiGetAllVehiclesList(mActivity);
            mVehiclesDataList.clear();
            try {
                mVehiclesDataList = mApiGetAllVehiclesList.getAllVehicles(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Here the placeholder is appended before the names rather than inserted afterwards;
         * either way it ends up at index 0.
         */
        @Override
        protected void onPostExecute(String results) {
            customProgressLoader.dismiss();
            if (mVehiclesDataList != null) {
                if (!mVehiclesDataList.isEmpty()) {
                    mVehicleList.add("Select Vehicle");
                    for (int i = 0; i < mVehiclesDataList.size(); i++) {
                        mVehicleList.add(mVehiclesDataList.get(i).get(ApiGetAllRouteVehicle.KEY_vehicle_name));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, mVehicleList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_vehicle_list.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Loads pickup points as suggestions for the pickup point text field.
     */
    private class GettAllPickupPoint extends AsyncTask<String, String, String> {
        /**
         * Shows the shared loader and captures the school code before the background fetch.
         */
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        /**
         * Replaces mAllPickupPoint with the server rows. The item-click lookup below searches this
         * list, so it must hold the rows that the suggestions were built from.
         */
        @Override
        protected String doInBackground(String... params) {
            ApiGetAllPickupPoint mApiGetAllPickupPoint = new ApiGetAllPickupPoint(mActivity);
            mAllPickupPoint.clear();
            try {
                mAllPickupPoint = mApiGetAllPickupPoint.getAllPickupPoint(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Rows with an empty name are left out of the suggestions. That is why the click handler
         * matches by name against the full list instead of using the clicked position.
         */
        @Override
        protected void onPostExecute(String results) {
            customProgressLoader.dismiss();
            if (mAllPickupPoint != null) {
                if (!mAllPickupPoint.isEmpty()) {
                    final List<String> mPickUp = new ArrayList<>();
                    mPickUp.clear();
                    for (int i = 0; i < mAllPickupPoint.size(); i++) {
                        String pickupPointName=mAllPickupPoint.get(i).get(ApiGetRouteList.KEY_pickup_point_name);
                        if(!pickupPointName.isEmpty()){
                            mPickUp.add(pickupPointName);
                        }

                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item, mPickUp);
                    // A threshold of 1 shows suggestions as soon as one character is typed.
                    edtPickupPointName.setThreshold(1);
                    edtPickupPointName.setAdapter(adapter);
                    edtPickupPointName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Look the point up by name, since entries without a name are left out of the suggestions
                            String selectedName = edtPickupPointName.getText().toString();
                            for (HashMap<String, String> pickupPoint : mAllPickupPoint) {
                                if (selectedName.equals(pickupPoint.get(ApiGetRouteList.KEY_pickup_point_name))) {
                                    PICKUP_POINT_ID = pickupPoint.get(ApiGetRouteList.KEY_pickup_point_id);
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the filled-in form and, on success, opens the transport student list.
     */
    private class AddTransportStudentClass extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread, where the views can be read. It takes the session id from the
         * shared cache, or parses the stored session to refill it. It also snapshots the fee and
         * pickup text, and joins the selected months with commas: picks Y-04 and Y-05 give
         * "Y-04,Y-05". The i == 0 branch overwrites any value left from an earlier submit;
         * validation guarantees at least one month.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            } else {
                String schooldetails = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(schooldetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            TRANSPORT_FEE=edtTransportFee.getText().toString();
            PICKUP_POINT_NAME=edtPickupPointName.getText().toString();

            SCHOOL_CODE = sessionManager.getSchoolCode();
            for (int i = 0; i < ClassFeeApplicableMonthAdapter2.mApplicableMonth.size(); i++) {
                if (i == 0) {
                    APPLICABLE_MONTH = ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                } else {
                    APPLICABLE_MONTH = APPLICABLE_MONTH + "," + ClassFeeApplicableMonthAdapter2.mApplicableMonth.get(i);
                }
            }
        }

        /**
         * All twelve values go to the server in this argument order. If a JSONException is thrown,
         * status is not assigned and keeps its previous value.
         */
        @Override
        protected String doInBackground(String... params) {
            ApiAddTransportStudent apiAddTransportStudent = new ApiAddTransportStudent(mActivity);
            try {
                status = apiAddTransportStudent.addTransportStudent(ENROLLMENT_NO, SESSION_ID, VEHICLE_ID, PICKUP_ROUND_ID, ROUTE_ID, PICKUP_POINT_ID,PICKUP_POINT_NAME, PICKUP_TIME, TRANSPORT_FEE, CONCESSION_GRANTED, APPLICABLE_MONTH, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On success it opens the student list with CLEAR_TOP and NEW_TASK but does not finish
         * this screen; on failure it only shows a toast, so the form stays filled and can be
         * submitted again.
         */
        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            customProgressLoader.dismiss();
            if (status) {
                Toast.makeText(mActivity, "Student  Added Successfull!", Toast.LENGTH_SHORT).show();
                Intent intent =new Intent(AddTransportStudentActivity.this, TransportStudentListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
