/*
 * Shows a parent's homework summary card, built from dashboard data cached in MyApplication, and
 * opens the detailed homework screen. onCreate sets up the helpers and views, then fills the card
 * only when the cached homework status list has entries. setHomeworkStatus takes the class header
 * from the JSON class array stored in the session and the date, subject count, pager pages and
 * status from the first dashboard record. The button rebuilds the class and section values from
 * the same session data and passes them as extras to ParentsHomeWorkActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsSubjectVPAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.FirebaseUtils;

import webservice_parents.ApiGetDashBoardParents;
import webservice_parents.ApiStudentLogin;

public class ParentsHomeWorkMainActivity extends AppCompatActivity{

    TextView tvClassHomework,tvDate,tvSubject,tvStatus;
    Button btnViewHomework;
    public ViewPager vpSubject;
    ParentsSubjectVPAdapter parentsSubjectVPAdapter;
    protected long mDuration = 700;

    private static final int DURATION = 700;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Functions functions;
    CustomProgressLoader customProgressLoader;

    FirebaseUtils firebaseUtils;

    RelativeLayout rlParent;

    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parents_activity_home_work_main);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The card is filled only when the dashboard has cached at least one homework record;
        // otherwise the views keep their layout text. This guard is what lets setHomeworkStatus
        // read entry 0 of the cached list without its own check.
        if (MyApplication.mDashBoardHomeWorkStatus != null) {

            if (!MyApplication.mDashBoardHomeWorkStatus.isEmpty()) //Status of homework is active
            {
                Log.d("homework>>>>>>>>>>", "" + MyApplication.mDashBoardHomeWorkStatus);
                setHomeworkStatus();
            }

        }

        btnViewHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four values stay null when nobody is logged in, so the intent is still sent
                // but its extras carry nulls.
                String class_name = null, class_id = null, section_name = null, section_id = null;

                if (sessionManager.isLoggedIn()) {
                    HashMap<String, String> stringHashMap = sessionManager.getUserDetails();
                    // The class details are kept in the session as one JSON array string, and only
                    // its first entry is read.
                    String class_string = stringHashMap.get(ApiStudentLogin.KEY_class);

                    ArrayList<HashMap<String, String>> ayList = new ArrayList<>();
                    try {
                        ayList = functions.getArrayFromString(class_string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String section_name1 = ayList.get(0).get(ApiStudentLogin.KEY_section_name);
                    class_name = ayList.get(0).get(ApiStudentLogin.KEY_class_name);

                    class_id = ayList.get(0).get(ApiStudentLogin.KEY_class_id);

                    // A class without a section stores the text "null", not a Java null. In that
                    // case the section name stays null and the section id is sent as "No", which
                    // is what the next screen receives.
                    if (!"null".equals(section_name1)) {
                        section_name = ayList.get(0).get(ApiStudentLogin.KEY_section_name);
                        section_id = ayList.get(0).get(ApiStudentLogin.KEY_section_id);
                    } else {
                        tvClassHomework.setText("Class:" + ayList.get(0).get(ApiStudentLogin.KEY_class_name));
                        section_id = "No";
                    }

                }

                Intent intent = new Intent(ParentsHomeWorkMainActivity.this, ParentsHomeWorkActivity.class);
                intent.putExtra("CLASS_NAME", class_name);
                intent.putExtra("CLASS_ID", class_id);
                intent.putExtra("SECTION_NAME", section_name);
                intent.putExtra("SECTION_ID", section_id);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                // ParentsHomeWorkActivity in the task instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
    /**
     * The header shows class and section joined by a colon, so class 5 with section A gives "5:A".
     * A section of "null" gives "Class:5" instead. The date, subject count, pages and status then
     * come from the first cached dashboard record.
     */
    private void setHomeworkStatus() {

        if (sessionManager.isLoggedIn()) {

            HashMap<String, String> hashMap = sessionManager.getUserDetails();
            String class_string = hashMap.get(ApiStudentLogin.KEY_class);

            ArrayList<HashMap<String, String>> ayList = new ArrayList<>();
            try {
                ayList = functions.getArrayFromString(class_string);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String section_name = ayList.get(0).get(ApiStudentLogin.KEY_section_name);
            if (!"null".equals(section_name)) {
                tvClassHomework.setText(ayList.get(0).get(ApiStudentLogin.KEY_class_name) + ":" + ayList.get(0).get(ApiStudentLogin.KEY_section_name));
            } else {
                tvClassHomework.setText("Class:" + ayList.get(0).get(ApiStudentLogin.KEY_class_name));
            }




        }

        HashMap<String, String> getHomeworkStatus = new HashMap<>();
        ArrayList<HashMap<String, String>> aySubjectStatus = MyApplication.mDashBoardHomeWorkStatus;

        // Only the first dashboard record is used; the caller's non-empty check guarantees that it
        // exists.
        getHomeworkStatus = aySubjectStatus.get(0);

        String homework_date = getHomeworkStatus.get(ApiGetDashBoardParents.KEY_homework_date);
        tvDate.setText(homework_date);

        // subjects holds a JSON array string. When it is absent, the count, pager and status keep
        // whatever they showed before.
        String subjects = getHomeworkStatus.get(ApiGetDashBoardParents.KEY_subjects);

        if (subjects != null) {
            try {
                ArrayList<HashMap<String, String>> ayStatuus = functions.getArrayFromString(subjects);
                int size = ayStatuus.size();

                // Shows the number of entries in the subjects array, so an array of three subjects
                // displays "3".
                tvSubject.setText(String.valueOf(size));

                // With a zero page margin, the subject pages sit edge to edge.
                vpSubject.setPageMargin(0);
                parentsSubjectVPAdapter = new ParentsSubjectVPAdapter(this, ayStatuus);
                vpSubject.setAdapter(parentsSubjectVPAdapter);


                // Only the first subject's status is shown. With an empty subjects array the
                // status keeps its layout text.
                if (!ayStatuus.isEmpty()) {
                    tvStatus.setText("H.W. Status: " + ayStatuus.get(0).get(ApiGetDashBoardParents.KEY_status));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    private void FindView() {
        tvClassHomework = (TextView)findViewById(R.id.tv_class_section_name_homework_main);
        tvSubject = (TextView)findViewById(R.id.tv_subject_homework_main);
        tvDate = (TextView)findViewById(R.id.tv_date_homework_main);
        tvStatus = (TextView)findViewById(R.id.tv_status_homework_main);
        vpSubject=(ViewPager) findViewById(R.id.viewPager_subject_homework_main);
        btnViewHomework=(Button) findViewById(R.id.btn_view_homework_homework_main);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen instead of navigating to a declared parent
        // activity.
        if(id==android.R.id.home){
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns true, so the event is consumed here; every other
        // key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

}
