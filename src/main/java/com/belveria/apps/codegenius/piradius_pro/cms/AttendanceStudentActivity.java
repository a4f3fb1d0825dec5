/*
 * Shows one class section's attendance for a chosen date, filtered by status. onCreate reads the
 * class, section, date and filter tag from the intent, takes the school code from SessionManager,
 * sets the title and subtitle, and calls getAttendanceStudent, which starts AttendanceStudentTask
 * when connected or shows a retry snackbar. The task fetches every student for that date from
 * ApiGetAttendanceStudent, and onPostExecute keeps only those whose attendance code matches
 * tagCode before it binds them. A JSON error returns null instead of an empty list, so a failed
 * load is shown with a retry prompt and is kept apart from a day with no matching students.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAttendanceStudentListAdapter;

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

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetAttendanceStudent;

/**
 * Lists the students of a class section on SELECTED_DATE (yyyy-MM-dd) with the attendance taken
 * that day. TAG picks which: ALL, PRESENT (P), ABSENT (A) or LEAVE (L).
 */
public class AttendanceStudentActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    RecyclerView rvStudent;
    TextView tvNoStudent;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    /**
     * Every field here except SCHOOL_CODE comes from an intent extra; any extra that is missing is
     * null.
     */
    String CLASS_NAME, CLASS_ID, SECTION_NAME, SECTION_ID, SELECTED_DATE, TAG, SCHOOL_CODE;
    /**
     * This one list is reused across loads and cleared before each fill, so a retry does not
     * duplicate rows.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_student);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        CLASS_NAME = getIntent().getStringExtra("CLASS_NAME");
        CLASS_ID = getIntent().getStringExtra("CLASS_ID");
        SECTION_NAME = getIntent().getStringExtra("SECTION_NAME");
        SECTION_ID = getIntent().getStringExtra("SECTION_ID");
        SELECTED_DATE = getIntent().getStringExtra("SELECTED_DATE");
        TAG = getIntent().getStringExtra("TAG");
        SCHOOL_CODE = sessionManager.getSchoolCode();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Example: class "V" with section "A" gives the title "V:A"; a null section gives just
        // "V".
        getSupportActionBar().setTitle(SECTION_NAME == null ? CLASS_NAME : CLASS_NAME + ":" + SECTION_NAME);
        getSupportActionBar().setSubtitle(SELECTED_DATE);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_attendance_student);
        rvStudent = (RecyclerView) findViewById(R.id.rv_student_attendance_student);
        tvNoStudent = (TextView) findViewById(R.id.tv_no_student_attendance_student);
        rvStudent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        getAttendanceStudent();
    }

    private void getAttendanceStudent() {
        // The offline branch shows an indefinite snackbar whose RETRY calls this method again.
        if (connectionDetector.isConnectingToInternet()) {
            new AttendanceStudentTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAttendanceStudent();
                        }
                    }).show();
        }
    }

    /** The attendance code the TAG keeps, or null for ALL. */
    private String tagCode() {
        // TAG is matched with case-sensitive equals, so a tag of "present", an unknown tag or a
        // null tag falls through to null and shows every student.
        if ("PRESENT".equals(TAG)) {
            return "P";
        } else if ("ABSENT".equals(TAG)) {
            return "A";
        } else if ("LEAVE".equals(TAG)) {
            return "L";
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class AttendanceStudentTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // The server returns the whole section for the date, and the status filter is
                // applied on the device in onPostExecute.
                return new ApiGetAttendanceStudent(AttendanceStudentActivity.this).getStudent(SELECTED_DATE, CLASS_ID, SECTION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> students) {
            customProgressLoader.dismiss();
            // On failure the retry snackbar shows and the method returns early, so the previous
            // adapter and empty text stay unchanged.
            if (students == null) {
                Snackbar.make(rlParent, "Could not load attendance", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getAttendanceStudent();
                            }
                        }).show();
                return;
            }
            String code = tagCode();
            mStudentList.clear();
            for (HashMap<String, String> student : students) {
                // Example: TAG "ABSENT" gives code "A", so a student marked "a" is kept because
                // the comparison ignores case, while a student with no attendance value is dropped
                // because equalsIgnoreCase(null) is false. With code null, every student is kept.
                if (code == null || code.equalsIgnoreCase(student.get(ApiGetAttendanceStudent.KEY_attendence))) {
                    mStudentList.add(student);
                }
            }
            // A new adapter is built over the shared list on each load, and the no-student text
            // shows only when the filter keeps nobody.
            rvStudent.setAdapter(new RvAttendanceStudentListAdapter(AttendanceStudentActivity.this, mStudentList));
            tvNoStudent.setVisibility(mStudentList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
