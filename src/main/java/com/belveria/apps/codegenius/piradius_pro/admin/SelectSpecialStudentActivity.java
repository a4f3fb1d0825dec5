/*
 * Narrows classes through cascading spinners and lists the students of the chosen class and
 * section. ClassTask clears MyApplication.mBoard and mMedium, fetches every class, then fills the
 * board and medium spinners from those lists. A board or medium selection rebuilds the class
 * spinner from mClassList. A class selection either loads students at once or shows the section
 * spinner, whose selection loads them. Each id list mirrors its spinner's items by index, so a
 * spinner position is looked up there. Tapping a student row opens CreateSpacialCaseActivity with
 * that student's map.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetCurrentStudent;
import listener.RecycleViewTouchListener;
import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;
import adapter_cms.RvStudentListAdapter;

/**
 * Picks a board, medium, class and section (getClass.php), lists that class's students
 * (getCurrentStudent.php) and opens CreateSpacialCaseActivity for the tapped student.
 */
public class SelectSpecialStudentActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    Spinner spnBoard, spnMedium, spnClass, spnSection;
    RecyclerView rvStudent;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * Every class of the school from one fetch; initSpnClass filters it by board and medium
     * without fetching again.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    /** Each id list is index-aligned with its spinner. */
    List<String> mBoardId = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();
    List<String> mClassId = new ArrayList<>();
    /**
     * The section value of each listed class: "No", null, or a string that getArrayFromString
     * parses into section rows.
     */
    List<String> mClassSection = new ArrayList<>();
    List<String> mSectionId = new ArrayList<>();
    /**
     * CLASS_ID and SECTION_ID are the current choice that StudentTask sends; SECTION_ID is "No"
     * for a class without sections.
     */
    String CLASS_ID, SECTION_ID, SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_special_student);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_select_special_student);
        spnBoard = (Spinner) findViewById(R.id.spn_board_select_special_student);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_select_special_student);
        spnClass = (Spinner) findViewById(R.id.spn_class_select_special_student);
        spnSection = (Spinner) findViewById(R.id.spn_section_select_special_student);
        rvStudent = (RecyclerView) findViewById(R.id.rv_student_select_special_student);
        rvStudent.setLayoutManager(new LinearLayoutManager(this));

        AdapterView.OnItemSelectedListener boardMediumListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A change of either board or medium refilters the classes, since a class must
                // match both.
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spnBoard.setOnItemSelectedListener(boardMediumListener);
        spnMedium.setOnItemSelectedListener(boardMediumListener);

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mClassId and mClassSection, which initSpnClass fills in step
                // with the class names.
                CLASS_ID = mClassId.get(position);
                String section = mClassSection.get(position);
                // A class without sections hides the section spinner and loads students with
                // section "No"; otherwise students load only once a section is selected through
                // the section listener.
                if (section == null || section.equalsIgnoreCase("No")) {
                    spnSection.setVisibility(View.GONE);
                    SECTION_ID = "No";
                    getStudent();
                } else {
                    spnSection.setVisibility(View.VISIBLE);
                    initSpnSection(section);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mSectionId is filled by initSpnSection in the same order as the section names.
                SECTION_ID = mSectionId.get(position);
                getStudent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rvStudent.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvStudent, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(SelectSpecialStudentActivity.this, CreateSpacialCaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole student map is sent as the SELECTED_STUDENT extra, taken from
                // mStudentList, which showStudents keeps in step with the adapter.
                intent.putExtra("SELECTED_STUDENT", mStudentList.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        if (connectionDetector.isConnectingToInternet()) {
            new ClassTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void setSpinner(Spinner spinner, List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The classes of the selected board and medium. */
    private void initSpnClass() {
        // The board and medium listeners can run before ClassTask has filled the id lists; with
        // nothing to index, it returns without change.
        if (mBoardId.isEmpty() || mMediumId.isEmpty()) {
            return;
        }
        String boardId = mBoardId.get(spnBoard.getSelectedItemPosition());
        String mediumId = mMediumId.get(spnMedium.getSelectedItemPosition());
        List<String> names = new ArrayList<>();
        mClassId.clear();
        mClassSection.clear();
        for (HashMap<String, String> row : mClassList) {
            // Matches both ids ignoring case; board "1" with medium "2" keeps only rows whose
            // board_id is 1 and medium_id is 2.
            if (boardId.equalsIgnoreCase(row.get(ApiGetClass.KEY_board_id)) && mediumId.equalsIgnoreCase(row.get(ApiGetClass.KEY_medium_id))) {
                names.add(row.get(ApiGetClass.KEY_class_name));
                mClassId.add(row.get(ApiGetClass.KEY_class_id));
                mClassSection.add(row.get(ApiGetClass.KEY_section));
            }
        }
        setSpinner(spnClass, names);
        // With no matching class there is no class to select, so the section spinner is hidden and
        // the student list emptied here.
        if (names.isEmpty()) {
            spnSection.setVisibility(View.GONE);
            showStudents(new ArrayList<HashMap<String, String>>());
        }
    }

    private void initSpnSection(String section) {
        List<String> names = new ArrayList<>();
        mSectionId.clear();
        try {
            // If parsing throws, the section spinner is left empty and no students are loaded for
            // that class.
            for (HashMap<String, String> row : functions.getArrayFromString(section)) {
                names.add(row.get(ApiGetClass.KEY_section_name));
                mSectionId.add(row.get(ApiGetClass.KEY_section_id));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setSpinner(spnSection, names);
    }

    private void getStudent() {
        if (connectionDetector.isConnectingToInternet()) {
            new StudentTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void showStudents(ArrayList<HashMap<String, String>> students) {
        // Replaced together with the adapter, so row taps index the same data the list shows.
        mStudentList = students;
        rvStudent.setAdapter(new RvStudentListAdapter(getApplicationContext(), mStudentList));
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
            SCHOOL_CODE = sessionManager.getSchoolCode();
            // Cleared before the fetch and read again in onPostExecute, so boards and mediums from
            // an earlier load are not listed twice.
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                return new ApiGetClass(SelectSpecialStudentActivity.this).getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> classes) {
            customProgressLoader.dismiss();
            mClassList = classes;
            // With no classes the board and medium spinners stay unset, so nothing further is
            // selected or loaded.
            if (classes.isEmpty()) {
                Snackbar.make(rlParent, "No class found", Snackbar.LENGTH_LONG).show();
                return;
            }
            List<String> boardNames = new ArrayList<>();
            mBoardId.clear();
            for (HashMap<String, String> board : MyApplication.mBoard) {
                boardNames.add(board.get(ApiGetClass.KEY_board_name));
                mBoardId.add(board.get(ApiGetClass.KEY_board_id));
            }
            List<String> mediumNames = new ArrayList<>();
            mMediumId.clear();
            for (HashMap<String, String> medium : MyApplication.mMedium) {
                mediumNames.add(medium.get(ApiGetClass.KEY_medium_name));
                mMediumId.add(medium.get(ApiGetClass.KEY_medium_id));
            }
            // These adapters feed the board and medium listeners, which call initSpnClass with the
            // selected positions.
            setSpinner(spnBoard, boardNames);
            setSpinner(spnMedium, mediumNames);
        }
    }

    private class StudentTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // Reads CLASS_ID and SECTION_ID as they stand when the task runs; a JSON failure
                // gives an empty list.
                return new ApiGetCurrentStudent(SelectSpecialStudentActivity.this).getStudent(CLASS_ID, SECTION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> students) {
            customProgressLoader.dismiss();
            // Shown even when empty, which clears the rows of a previously chosen class.
            showStudents(students);
            if (students.isEmpty()) {
                Snackbar.make(rlParent, "No student found", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
