/*
 * Loads and shows the current session's accessory dues as plain text rows. onCreate binds the
 * views and calls getAccessoriesDue, which either starts AccessoriesDueTask or shows a retry
 * prompt when offline. The task reads the session id and school code on the UI thread in
 * onPreExecute, fetches the list in doInBackground through ApiGetAccessoriesDue, and formats each
 * student into one row for an ArrayAdapter in onPostExecute. The session list is shared through
 * the static MyApplication.mDashBoardCurrentSession cache, which this screen fills from
 * SessionManager only when it is empty.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import webservice_cms.ApiGetAccessoriesDue;

/**
 * The students who owe for accessories in the current session, each with the amount due.
 */
public class AccessoriesDueActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    ListView lvStudent;
    TextView tvNoDue;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * Written in the task's onPreExecute on the UI thread and then read by doInBackground, so both
     * hold values before the request starts.
     */
    String SESSION_ID, SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_due);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_accessories_due);
        lvStudent = (ListView) findViewById(R.id.lv_student_accessories_due);
        tvNoDue = (TextView) findViewById(R.id.tv_no_due_accessories_due);

        getAccessoriesDue();
    }

    /**
     * With no connection this shows an indefinite snackbar whose RETRY calls this method again, so
     * the user can keep retrying until a connection exists; each call that passes the check starts
     * a new task.
     */
    private void getAccessoriesDue() {
        if (connectionDetector.isConnectingToInternet()) {
            new AccessoriesDueTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAccessoriesDue();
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

    private class AccessoriesDueTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
            // The parsed session list is a static cache shared with other screens; it is rebuilt
            // from the string SessionManager stores only when empty, and if parsing throws, the
            // error is printed and the cache keeps its old value.
            if (MyApplication.mDashBoardCurrentSession.isEmpty()) {
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessionManager.getCurrentSession());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only the first entry of the session list supplies the session id.
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // A JSON error becomes an empty list, so the screen shows the no-due text instead
                // of an error.
                return new ApiGetAccessoriesDue(AccessoriesDueActivity.this).getAccessoriesDue(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> students) {
            customProgressLoader.dismiss();
            ArrayList<String> rows = new ArrayList<>();
            // Example: name "Asha", enrollment "E12", class "V", section "A", due "500" gives
            // "Asha (E12)", "V : A" and "Due : " plus the Rs string and " 500" on three lines; a
            // section that is null, empty or the text "null" drops the " : A" part.
            for (HashMap<String, String> student : students) {
                String section = student.get(ApiGetAccessoriesDue.KEY_section_name);
                rows.add(student.get(ApiGetAccessoriesDue.KEY_stu_name)
                        + " (" + student.get(ApiGetAccessoriesDue.KEY_student_enrollment_no) + ")\n"
                        + student.get(ApiGetAccessoriesDue.KEY_class_name)
                        + (section == null || section.isEmpty() || "null".equals(section) ? "" : " : " + section)
                        + "\nDue : " + getString(R.string.Rs) + " " + student.get(ApiGetAccessoriesDue.KEY_due_amount));
            }
            lvStudent.setAdapter(new ArrayAdapter<String>(AccessoriesDueActivity.this,
                    android.R.layout.simple_list_item_1, rows));
            // The no-due text shows only when the list has no rows.
            tvNoDue.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
