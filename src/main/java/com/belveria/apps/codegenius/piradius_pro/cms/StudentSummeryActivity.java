/*
 * Shows the school's total student count and a list of classes loaded from the server. The total
 * is read from a static field of AdmissionDashBoardActivity when the screen opens, so it shows
 * whatever that screen last stored and is not refreshed here. ClassTask clears the shared board
 * and medium lists in MyApplication and fetches the classes with their boards for the session's
 * school code. It then hands the rows to ClassListAdapter. An offline start and a failed load both
 * end in a Snackbar whose RETRY restarts getClassList.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.ClassListAdapter;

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
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetClass;

/**
 * The student count of the session (as the admission dashboard loaded it) and the students of
 * every class and section; a section opens its student list.
 */
public class StudentSummeryActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    TextView tvTotalStudent;
    RecyclerView rvClass;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    String SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_summery);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_student_summery);
        tvTotalStudent = (TextView) findViewById(R.id.tv_total_student_student_summery);
        rvClass = (RecyclerView) findViewById(R.id.rv_class_student_summery);
        rvClass.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The total is read once here. If the static value changes later, this text stays as it
        // was until the activity is re-created.
        tvTotalStudent.setText("Total Students : " + AdmissionDashBoardActivity.TOTAL_STUDENT);
        SCHOOL_CODE = sessionManager.getSchoolCode();
        getClassList();
    }

    /**
     * Retrying through the Snackbar calls this method again, so the connectivity check is repeated
     * before each new ClassTask.
     */
    private void getClassList() {
        if (connectionDetector.isConnectingToInternet()) {
            new ClassTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getClassList();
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

    private class ClassTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            // getClassWithBorad appends the boards and mediums to these shared lists.
            MyApplication.mBoard.clear();
            // Clearing at the start of every run, retries included, keeps boards and mediums from
            // an earlier load from piling up ahead of the new ones.
            MyApplication.mMedium.clear();
            try {
                return new ApiGetClass(StudentSummeryActivity.this).getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning null instead of an empty list lets onPostExecute tell a failed parse
                // apart from a school with no classes.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> classList) {
            customProgressLoader.dismiss();
            // On failure the list view keeps its previous adapter, if any, and the user can retry.
            if (classList == null) {
                Snackbar.make(rlParent, "Could not load the class list", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getClassList();
                            }
                        }).show();
                return;
            }
            // An empty class list still gets an adapter, which then simply shows no rows.
            rvClass.setAdapter(new ClassListAdapter(StudentSummeryActivity.this, classList));
        }
    }
}
