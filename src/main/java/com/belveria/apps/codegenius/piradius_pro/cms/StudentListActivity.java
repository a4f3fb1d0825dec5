/*
 * Lists the students of one class section and opens a student's details on tap. onCreate reads
 * CLASS_ID and SECTION_ID from the intent and the school code from the session, registers the
 * touch listener and calls getStudentList. StudentListTask fetches the list in the background. On
 * the main thread it then replaces mStudentList and attaches a new adapter to it. The touch
 * listener and the adapter share mStudentList, so a tap position indexes the same list the rows
 * were drawn from.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStudentListAdapter;

import android.content.Intent;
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
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetCurrentStudent;

/**
 * Lists the students of the class section in CLASS_ID and SECTION_ID ("No" for a class without
 * sections). Tapping a student opens StudentDetailsActivity.
 */
public class StudentListActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    RecyclerView rvStudentList;
    TextView tvNoStudent;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    String CLASS_ID, SECTION_ID, SCHOOL_CODE;
    /**
     * The list starts empty and each successful load replaces it rather than filling it. The click
     * handler reads it, so it must stay the list that the current adapter shows.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_student_list);
        rvStudentList = (RecyclerView) findViewById(R.id.rv_student_list_student_list);
        tvNoStudent = (TextView) findViewById(R.id.tv_no_student_student_list);
        rvStudentList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        CLASS_ID = getIntent().getStringExtra("CLASS_ID");
        SECTION_ID = getIntent().getStringExtra("SECTION_ID");
        SCHOOL_CODE = sessionManager.getSchoolCode();

        rvStudentList.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvStudentList, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(StudentListActivity.this, StudentDetailsActivity.class);
                // The position comes from the RecyclerView, which shows this same list, so it is
                // in range once the adapter has been set; only the enrollment number is passed on.
                intent.putExtra("ENROLLMENT_NO", mStudentList.get(position).get(ApiGetCurrentStudent.KEY_student_enrollment_no));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        getStudentList();
    }

    /**
     * The connection is checked each time, and RETRY on the offline Snackbar calls this method
     * again.
     */
    private void getStudentList() {
        if (connectionDetector.isConnectingToInternet()) {
            new StudentListTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStudentList();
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

    private class StudentListTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // The parameters are read from the activity's fields rather than passed through
                // execute, so they must be set before the task starts, as onCreate does.
                return new ApiGetCurrentStudent(StudentListActivity.this).getStudent(CLASS_ID, SECTION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // null marks a failed parse and is kept apart from an empty list, which means the
                // section has no students.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> students) {
            customProgressLoader.dismiss();
            // A failed load leaves the previous list and adapter as they were and offers a retry.
            if (students == null) {
                Snackbar.make(rlParent, "Could not load students", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getStudentList();
                            }
                        }).show();
                return;
            }
            mStudentList = students;
            // A new adapter is created for each load instead of updating the old one, so it always
            // holds the same list that the click handler reads.
            rvStudentList.setAdapter(new RvStudentListAdapter(getApplicationContext(), mStudentList));
            // For example, a section with zero students shows the "no student" text, and a section
            // with one or more students hides it.
            tvNoStudent.setVisibility(mStudentList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
