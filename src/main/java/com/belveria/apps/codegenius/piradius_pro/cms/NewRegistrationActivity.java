/*
 * Lists the students admitted as new in the current session by asking the web service for every
 * class and each of its sections. onCreate binds the views and calls getNewRegistration, which
 * starts NewRegistrationTask only when a connection is reported and otherwise offers a RETRY
 * snackbar. The task reads the session id and school code on the UI thread and makes the class and
 * student calls in doInBackground. onPostExecute then stores the count, sets the list adapter and
 * toggles the no-student message.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStudentListAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetCurrentStudent;

/**
 * The new registrations: the students of every class and section admitted as "New" in the current
 * session. Their number is kept in MyApplication.new_registration_count for the menu badge.
 */
public class NewRegistrationActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    RecyclerView rvStudent;
    TextView tvNoStudent;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * TAG_NO_SECTION is both the marker a class's section field holds when the class has no
     * sections and the section id passed to getStudent in that case; KEY_admission_type is the
     * student key compared with TAG_NEW.
     */
    String SESSION_ID, SCHOOL_CODE, TAG_NO_SECTION = "No", TAG_NEW = "New", KEY_admission_type = "admission_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_new_registration);
        rvStudent = (RecyclerView) findViewById(R.id.rv_student_new_registration);
        tvNoStudent = (TextView) findViewById(R.id.tv_no_student_new_registration);
        // The layout manager is set once here; the adapter is only set when the task finishes.
        rvStudent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        getNewRegistration();
    }

    private void getNewRegistration() {
        // Each RETRY checks the connection again before starting a new task.
        if (connectionDetector.isConnectingToInternet()) {
            new NewRegistrationTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getNewRegistration();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the matching student maps in the background and hands them to onPostExecute.
     */
    private class NewRegistrationTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
            // The session is only reloaded from saved JSON when the shared cache is empty.
            if (MyApplication.mDashBoardCurrentSession.isEmpty()) {
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessionManager.getCurrentSession());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The first session entry's id is the one students must match to be listed.
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            // The list is returned even if parsing fails partway, so it then holds only the
            // students gathered before the error.
            ArrayList<HashMap<String, String>> newStudents = new ArrayList<>();
            // getClassWithBorad appends the boards and mediums to these shared lists.
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                ApiGetCurrentStudent apiGetCurrentStudent = new ApiGetCurrentStudent(NewRegistrationActivity.this);
                // One request fetches every class; getStudent is then called once for each section
                // id of each class.
                for (HashMap<String, String> cls : new ApiGetClass(NewRegistrationActivity.this).getClassWithBorad(SCHOOL_CODE)) {
                    ArrayList<String> sectionIds = new ArrayList<>();
                    String section = cls.get(ApiGetClass.KEY_section);
                    // A class marked "No" is queried once with "No" as its section id. Otherwise
                    // its section JSON array gives one id per section, so a class with two
                    // sections makes two getStudent calls.
                    if (TAG_NO_SECTION.equalsIgnoreCase(section)) {
                        sectionIds.add(TAG_NO_SECTION);
                    } else {
                        for (HashMap<String, String> sec : functions.getArrayFromString(section)) {
                            sectionIds.add(sec.get(ApiGetClass.KEY_section_id));
                        }
                    }
                    for (String sectionId : sectionIds) {
                        for (HashMap<String, String> student : apiGetCurrentStudent.getStudent(cls.get(ApiGetClass.KEY_class_id),
                                sectionId, SCHOOL_CODE)) {
                            // Both the admission type (ignoring case) and the session id must
                            // match; a student map without a session id gives null here,
                            // equalsIgnoreCase returns false, and that student is skipped.
                            if (TAG_NEW.equalsIgnoreCase(student.get(KEY_admission_type))
                                    && SESSION_ID.equalsIgnoreCase(student.get(SessionManager.KEY_session_id))) {
                                newStudents.add(student);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the whole walk, including any remaining classes.
                e.printStackTrace();
            }
            return newStudents;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> newStudents) {
            customProgressLoader.dismiss();
            // The count is stored even when it is zero, replacing any earlier value.
            MyApplication.new_registration_count = newStudents.size();
            rvStudent.setAdapter(new RvStudentListAdapter(getApplicationContext(), newStudents));
            // The no-student message shows only when the list is empty.
            tvNoStudent.setVisibility(newStudents.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
