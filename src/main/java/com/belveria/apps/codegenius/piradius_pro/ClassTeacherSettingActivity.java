/*
 * Shows one row per section of the class passed in the CLASS extra and fills the static teacher
 * list that the row adapter reads. onCreate builds mSectionList from the class row right away.
 * Then, when online, it runs ClassTeacherListTask. That task resolves the school code and current
 * session id on the main thread and fetches teachers in the background. It attaches the adapter
 * only after mClassTeacherList has been replaced, so rows never bind before teachers load.
 * Offline, no adapter is set and the screen shows no rows.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

import adapter.RvClassTeacherAdapter;
import webservice_cms.ApiGetClass;
import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;
import webservice.ApiGetClassTeacherList;

/**
 * The class teachers of one class (extra CLASS, a getClass.php class row): one row per section, or
 * one for the class when it has none ("No"). RvClassTeacherAdapter offers the teachers of
 * mClassTeacherList, loaded here from getClassTeacherList.php, and saves the choice.
 */
public class ClassTeacherSettingActivity extends AppCompatActivity {

    /** Read by RvClassTeacherAdapter for its teacher spinners. */
    public static ArrayList<HashMap<String, String>> mClassTeacherList = new ArrayList<>();

    RelativeLayout rlParent;
    RecyclerView rvSection;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * The class row from the CLASS extra; its section value is "No", null, or a string that
     * Functions.getArrayFromString parses into section rows.
     */
    HashMap<String, String> mClass;
    ArrayList<HashMap<String, String>> mSectionList = new ArrayList<>();
    /**
     * SESSION_ID keeps its earlier value, null at first, when no current session can be read; it
     * is sent to the request as it stands.
     */
    String SESSION_ID, SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_teacher_setting);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_class_teacher_setting);
        rvSection = (RecyclerView) findViewById(R.id.rv_section_list_class_teacher_setting);
        rvSection.setLayoutManager(new LinearLayoutManager(this));

        // Callers must pass CLASS, as the title and setSectionList both read from this map.
        mClass = (HashMap<String, String>) getIntent().getSerializableExtra("CLASS");
        getSupportActionBar().setTitle(mClass.get(ApiGetClass.KEY_class_name));
        // Built before the network call so the adapter created in onPostExecute receives the
        // complete section list.
        setSectionList();

        if (connectionDetector.isConnectingToInternet()) {
            new ClassTeacherListTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    /** The class's sections, each carrying the class id and name; a class without sections is one row with section "No". */
    private void setSectionList() {
        String section = mClass.get(ApiGetClass.KEY_section);
        if (section == null || section.equalsIgnoreCase("No")) {
            // Copies the class row so the added section id leaves mClass unchanged; a class whose
            // section is "No" becomes one row with every class key plus section_id "No".
            HashMap<String, String> row = new HashMap<>(mClass);
            row.put(ApiGetClass.KEY_section_id, "No");
            mSectionList.add(row);
            return;
        }
        try {
            // Each parsed section row is given the class id and name, so one row alone identifies
            // class and section; if parsing throws, mSectionList stays empty and no rows show.
            for (HashMap<String, String> row : functions.getArrayFromString(section)) {
                row.put(ApiGetClass.KEY_class_id, mClass.get(ApiGetClass.KEY_class_id));
                row.put(ApiGetClass.KEY_class_name, mClass.get(ApiGetClass.KEY_class_name));
                mSectionList.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class ClassTeacherListTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
            SCHOOL_CODE = sessionManager.getSchoolCode();
            // The session list is cached in MyApplication and parsed from SessionManager only when
            // that cache is null or empty; a JSONException or NullPointerException while parsing
            // leaves the cache as it was.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessionManager.getCurrentSession());
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                // The first entry of the session list is taken as the current session.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // A JSON failure yields an empty list, which onPostExecute reports as no teachers
                // found.
                return new ApiGetClassTeacherList(ClassTeacherSettingActivity.this).getClassTeacherList(SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> teachers) {
            customProgressLoader.dismiss();
            // Replaced before the adapter is created, because the adapter's teacher spinners read
            // this static list.
            mClassTeacherList = teachers;
            if (teachers.isEmpty()) {
                Snackbar.make(rlParent, "No teacher found", Snackbar.LENGTH_LONG).show();
            }
            // The adapter is attached even with no teachers, so the section rows still appear.
            rvSection.setAdapter(new RvClassTeacherAdapter(ClassTeacherSettingActivity.this, mSectionList));
        }
    }
}
