/*
 * Shows the logged-in student's attendance for a chosen number of recent days and links to a
 * fuller attendance screen. The day-range spinner drives loading: each selection strips its label
 * down to digits, stores them in DAYS and calls getStudentAttendence. When offline, that method
 * shows a retry snackbar; otherwise it runs studentAttendenceTaskLoader. The task reads enrollment
 * number, class and section from the session on the UI thread, fetches records in the background
 * into mAttendenceData and hands the list to a ParentsAttendenceVPAdapter on the ViewPager. The
 * view button reads the same session class data to pass class and section extras to
 * ParentsAttendanceActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsAttendenceVPAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.FirebaseUtils;

import webservice_parents.ApiGetParticularStudentAttendence_for_prev_daysParents;
import webservice_parents.ApiStudentLogin;

public class ParentsAttendenceMainActivity extends AppCompatActivity {
    RelativeLayout rlParent;
    Button btnViewAttendence;
    ViewPager vpAttendenceDays;
    Spinner spnDays;
    FirebaseUtils firebaseUtils;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;ParentsAttendenceVPAdapter attendenceVPAdapter;
    SessionManager sessionManager;
    /**
     * Replaced on every load; the pager adapter is built from it only when it is non-empty.
     */
    ArrayList<HashMap<String, String>> mAttendenceData;
    /**
     * DAYS starts at "7", which matches the first spinner item. CLASS_ID, SECTION_ID,
     * ENROLLMENT_NO and SCHOOL_CODE are set in onPreExecute before each request.
     */
    String CLASS_NAME,SECTION_NAME,CLASS_ID,SECTION_ID,DAYS="7", ENROLLMENT_NO, SCHOOL_CODE;
    protected long mDuration = 700;
    private static final int DURATION = 700;
    Snackbar snackbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_attendence_main);

        mAttendenceData = new ArrayList<>();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // Must exist before any load, since both the view button and the task parse the stored
        // class list through it.
        functions = new Functions(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setting the adapter gives the spinner its first item. Android normally reports that
        // first selection to the listener set below once the spinner is laid out, which starts the
        // first load with DAYS "7".
        initSpnDays();
        btnViewAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values stay null when the session is not logged in, and the next screen
                // then receives null extras.
                String className = null, classId = null, sectionName = null, sectionId = null;
                if (sessionManager.isLoggedIn()) {
                    HashMap<String, String> userData = sessionManager.getUserDetails();
                    // The class entry is a JSON string that functions.getArrayFromString turns
                    // into a list of maps; only the first entry is read.
                    String userClassData = userData.get(ApiStudentLogin.KEY_class);
                    ArrayList<HashMap<String,String>> list = new ArrayList<>();

                    try {
                        list = functions.getArrayFromString(userClassData);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String isSectionExist = list.get(0).get(ApiStudentLogin.KEY_section_name);

                    className = list.get(0).get(ApiStudentLogin.KEY_class_name);
                    classId = list.get(0).get(ApiStudentLogin.KEY_class_id);
                    // A missing section is stored as the literal text "null", not as a Java null.
                    // In that case the name extra stays null and the id becomes "No".
                    if (!"null".equals(isSectionExist)){
                        sectionName = list.get(0).get(ApiStudentLogin.KEY_section_name);
                        sectionId = list.get(0).get(ApiStudentLogin.KEY_section_id);
                    }else {
                        sectionId = "No";
                    }
                }
                    Intent intent = new Intent(ParentsAttendenceMainActivity.this,ParentsAttendanceActivity.class);
                    intent.putExtra("CLASS_NAME",className);
                    intent.putExtra("CLASS_ID",classId);
                    intent.putExtra("SECTION_NAME",sectionName);
                    intent.putExtra("SECTION_ID",sectionId);
                    // CLEAR_TOP closes any activities above an existing ParentsAttendanceActivity
                    // in the task instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
            }
        });

        spnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The class [^\d+] removes everything except digits and plus signs, so "15 Days"
                // becomes "15". Each new selection starts a fresh request with that count.
                DAYS = spnDays.getSelectedItem().toString().replaceAll("[^\\d+]", "");
                getStudentAttendence();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_attendence_main);
        btnViewAttendence = findViewById(R.id.btn_view_attendence_attendence_main);
        vpAttendenceDays = findViewById(R.id.viewPager_days_attendence_main);
        spnDays = findViewById(R.id.spn_days_attendence_main);
    }

    private void getStudentAttendence() {
        // Only the online branch starts a request; the offline branch leaves the pager as it was.
        if (connectionDetector.isConnectingToInternet()) {
            new studentAttendenceTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // RETRY repeats the whole check, so it either starts the task with the current DAYS or
            // shows this snackbar again.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStudentAttendence();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Runs one attendance load. onPreExecute shows a non-cancelable loader and fills the request
     * fields on the UI thread. doInBackground calls the service. onPostExecute dismisses the
     * loader and either fills the pager or clears it with a message, depending on the returned
     * string.
     */
    private class studentAttendenceTaskLoader extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The result of isLoggedIn is discarded, so the session details below are read whether
            // or not the user is logged in.
            sessionManager.isLoggedIn();
            HashMap<String,String> data = sessionManager.getUserDetails();
            ENROLLMENT_NO = data.get(SessionManager.KEY_student_enrollment_no);
            String userClassData = data.get(ApiStudentLogin.KEY_class);
            ArrayList<HashMap<String,String>> list = new ArrayList<>();

            try {
                list = functions.getArrayFromString(userClassData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String isSectionExist = list.get(0).get(ApiStudentLogin.KEY_section_name);
            CLASS_ID = list .get(0).get(ApiStudentLogin.KEY_class_id);
            // Same "null" text rule as the view button: with no section, "No" is sent to the
            // service as the section id.
            if (!"null".equals(isSectionExist)){
                SECTION_ID = list.get(0).get(ApiStudentLogin.KEY_section_id);
            }else {
                SECTION_ID = "No";
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new service object is built for each run with this activity as its context, using
            // the fields set in onPreExecute and the current DAYS.
            ApiGetParticularStudentAttendence_for_prev_daysParents apiGetParticularStudentAttendence_for_prev_daysParents = new ApiGetParticularStudentAttendence_for_prev_daysParents(ParentsAttendenceMainActivity.this);
            // If the call throws JSONException, the list stays empty and onPostExecute clears the
            // pager and shows a message.
            mAttendenceData = new ArrayList<>();
            try {
                mAttendenceData = apiGetParticularStudentAttendence_for_prev_daysParents.getStudenceAttendence(ENROLLMENT_NO,CLASS_ID,SECTION_ID,DAYS,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // "error" is the only non-null result, and it is what onPostExecute tests to tell
                // a failed parse apart from a normal reply.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            if (s != null) {
                // Removing the adapter empties the pager, so days from an earlier range are not
                // left on screen beside the failure message.
                vpAttendenceDays.setAdapter(null);
                Snackbar.make(rlParent, "Could not load attendance", Snackbar.LENGTH_LONG).show();
                return;
            }

            // Otherwise a null or empty result changes nothing on screen and shows no message.
            if (mAttendenceData!=null&&!mAttendenceData.isEmpty()){

                Log.d("data>>>>>>>>>>>",""+mAttendenceData);
                // A new adapter is built for each successful load instead of updating the old one,
                // so the pager always shows the latest list.
                vpAttendenceDays.setPageMargin(0);
                attendenceVPAdapter = new ParentsAttendenceVPAdapter(ParentsAttendenceMainActivity.this, mAttendenceData);
                vpAttendenceDays.setAdapter(attendenceVPAdapter);
            }
        }
    }

    /**
     * Every label must begin with its day count, because the selection listener derives DAYS from
     * the digits in the text, for example "30 Days" gives "30".
     */
    private void initSpnDays() {
        List<String> list = new ArrayList<String>();
        list.add("7 Days");
        list.add("10 Days");
        list.add("15 Days");
        list.add("30 Days");

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDays.setAdapter(stringArrayAdapter);
    }

    private void shakeAnimation(View transView) {
        // Same shake as the add-comment screen: 14 pixel targets spread over mDuration (700 ms) in
        // 13 equal steps, swinging to ±25 px and ending at 0.
        ObjectAnimator mAnimation = ObjectAnimator.ofFloat(transView, "translationX", 0, 0.1f, -25, 0.26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1f, 0);
        mAnimation.setDuration(mDuration);
        mAnimation.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of moving to a declared parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after finish(); every other key keeps the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
