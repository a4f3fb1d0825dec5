/*
 * Loads the school's classes in a background task, keeps only those whose section field is not
 * "No", and fills the class spinner with labels that add board and medium. Choosing a class parses
 * that class's section field into mSectionList and refills the section spinner from it. The button
 * clears the shared MyApplication.mSelectedStudent list, then sends the chosen class id, the
 * chosen section id and the whole section list to SectionShiftActivity. mClassList and
 * mSectionList are kept index-aligned with their spinners, so a spinner position reads straight
 * into the matching map.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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

import webservice_cms.ApiGetClass;

/**
 * Moves a batch of students from one section of a class to another: picks the class and the
 * section they are in now, then opens SectionShiftActivity, where the students and the new
 * section are chosen. Only classes with sections are offered.
 */
public class BatchShiftingActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    Spinner spnClass, spnSection;
    Button btnSelectStudent;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * TAG_NO_SECTION is compared with a class's section field ignoring case, so a field of "no",
     * "No" or "NO" all drop that class from the spinner.
     */
    String SCHOOL_CODE, TAG_NO_SECTION = "No";
    /**
     * Holds only the kept classes, in the same order as the class spinner's labels, so spinner
     * position i maps to mClassList.get(i).
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    /**
     * Sections of the selected class, index-aligned with the section spinner; it is replaced, not
     * cleared, each time a class is picked.
     */
    ArrayList<HashMap<String, String>> mSectionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_shifting);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_batch_shifting);
        spnClass = (Spinner) findViewById(R.id.spn_class_batch_shifting);
        spnSection = (Spinner) findViewById(R.id.spn_section_batch_shifting);
        btnSelectStudent = (Button) findViewById(R.id.btn_select_student_batch_shifting);

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                initSpnSection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnSelectStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty section list covers three cases: no class loaded yet, a class whose
                // section field failed to parse, and a class with no sections in its list.
                if (mSectionList.isEmpty()) {
                    Snackbar.make(rlParent, "Select Class", Snackbar.LENGTH_LONG).show();
                } else {
                    // The selected-student list lives in MyApplication and outlives this screen,
                    // so it is emptied before each launch instead of keeping whatever was added to
                    // it earlier.
                    MyApplication.mSelectedStudent.clear();
                    Intent intent = new Intent(BatchShiftingActivity.this, SectionShiftActivity.class);
                    intent.putExtra("CLASS_ID", mClassList.get(spnClass.getSelectedItemPosition()).get(ApiGetClass.KEY_class_id));
                    intent.putExtra("SECTION_ID", mSectionList.get(spnSection.getSelectedItemPosition()).get(ApiGetClass.KEY_section_id));
                    // ArrayList and HashMap are both Serializable, so the section list can travel
                    // through the Intent as it is.
                    intent.putExtra("SECTION_LIST", mSectionList);
                    startActivity(intent);
                }
            }
        });

        // The school code is read before the first request because ClassTask sends it from its
        // background thread.
        SCHOOL_CODE = sessionManager.getSchoolCode();
        getClassList();
    }

    /**
     * Starts ClassTask when online; otherwise an indefinite snackbar's RETRY calls this method
     * again, so the connection check repeats on each tap.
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

    /**
     * Parses the JSON held in the chosen class's section field with Functions.getArrayFromString.
     * The list is reset first, so a parse error leaves it empty and the spinner blank instead of
     * showing the previous class's sections. Example: a field listing sections named A and B gives
     * a two-item spinner, A then B.
     */
    private void initSpnSection(int classPosition) {
        mSectionList = new ArrayList<>();
        try {
            mSectionList = functions.getArrayFromString(mClassList.get(classPosition).get(ApiGetClass.KEY_section));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, String> section : mSectionList) {
            names.add(section.get(ApiGetClass.KEY_section_name));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSection.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the classes with getClassWithBorad off the main thread and turns a JSONException
     * into null, which onPostExecute answers with a RETRY snackbar.
     */
    private class ClassTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            // getClassWithBorad appends the boards and mediums to these shared lists.
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                return new ApiGetClass(BatchShiftingActivity.this).getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> classList) {
            customProgressLoader.dismiss();
            // null comes only from the JSONException path; an empty list falls through and ends in
            // "No class with sections".
            if (classList == null) {
                Snackbar.make(rlParent, "Could not load classes", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getClassList();
                            }
                        }).show();
                return;
            }
            // Cleared before refilling so a retry does not append the same classes twice. Example:
            // of three classes whose section fields are a JSON list, "No" and a JSON list, the
            // first and third are kept at positions 0 and 1 of both mClassList and names.
            mClassList.clear();
            ArrayList<String> names = new ArrayList<>();
            for (HashMap<String, String> cls : classList) {
                if (!TAG_NO_SECTION.equalsIgnoreCase(cls.get(ApiGetClass.KEY_section))) {
                    mClassList.add(cls);
                    names.add(cls.get(ApiGetClass.KEY_class_name) + " (" + cls.get(ApiGetClass.KEY_board_name)
                            + ", " + cls.get(ApiGetClass.KEY_medium_name) + ")");
                }
            }
            if (mClassList.isEmpty()) {
                Snackbar.make(rlParent, "No class with sections", Snackbar.LENGTH_LONG).show();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(BatchShiftingActivity.this,
                    android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(adapter);
        }
    }
}
