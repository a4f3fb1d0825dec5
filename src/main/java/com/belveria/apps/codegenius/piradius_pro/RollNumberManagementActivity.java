/*
 * Lets a user choose a board and medium, pick one class section, load its current students,
 * renumber them by enrollment number or by name, and send the new roll numbers to the server. The
 * class request fills the two spinners. A spinner selection filters the classes into section tabs,
 * and choosing a tab sets CLASS_ID and SECTION_ID and loads that section's students into
 * mStudentList. Either renumber button sorts mStudentList, writes each student's new roll number
 * into that student's class JSON, redraws the list and uploads the numbers. Each network step
 * first checks connectivity and otherwise shows a retry snackbar; the three AsyncTask subclasses
 * share the activity's fields, so the IDs must be set before a task that reads them starts.
 */
package com.belveria.apps.codegenius.piradius_pro;

import adapter_admin.RvClassSectionListAsViewPager;

import adapter_cms.RvStudentListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice.ApiUpdateClassRollNumber;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassWithSubjectsPartAndPaper;
import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetDashBoard;

public class RollNumberManagementActivity extends AppCompatActivity {
    Spinner spnBoard;
    Spinner spnMedium;
    RvClassSectionListAsViewPager rvClassSectionListAsViewPager;
    RecyclerView rvClass;
    RecyclerView rvStudent;
    RelativeLayout rlParent;
    Button btnRollOutFrom1;
    Button btnRollOutAlphabatic;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    /**
     * Length in milliseconds of the snackbar shake; shakeAnimation reads mDuration, which starts
     * at this value.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    /**
     * Request parameters shared with the background tasks: SCHOOL_CODE is read from the session in
     * a task's onPreExecute, CLASS_ID and SECTION_ID are set by setClassList, and STUDENT_LIST and
     * SESSION_ID are built just before the roll number upload.
     */
    String SCHOOL_CODE, CLASS_ID,SECTION_ID,STUDENT_LIST,SESSION_ID;
    /**
     * Parallel lists: index i of a name list and index i of the matching id list describe the same
     * board or medium, so a spinner position maps directly to an id in initClass.
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();

    /**
     * Every class returned for the school, across all boards and mediums; initClass filters it
     * again on each spinner change.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();

    /**
     * Section value marking a class without sections; initClass compares it ignoring case, and
     * setClassList sends the same text when a tab has no section id.
     */
    String TAG_NO_SECTION = "No";

    /**
     * One entry per tab in the horizontal class list: either a section-less class map or one
     * section map with its class's board, medium and subject copied in.
     */
    ArrayList<HashMap<String, String>> mSelectedClassSectionList = new ArrayList<>();

    /**
     * Students of the selected section; each map holds a JSON array string under the class key
     * whose first element carries the roll number. Sorting, redisplay and the upload payload all
     * work on this same list.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    RvStudentListAdapter rvStudentListAdapter;
    /**
     * Index of the chosen tab in mSelectedClassSectionList; it is passed as a string extra on
     * restart so the same tab opens again.
     */
    int SELECTED_POSITION = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_number_management);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // Views must be looked up before any listener below is attached, or the view fields are
        // still null.
        initialise();

        Intent intent = getIntent();
        // The extra is stored as a string by the restart after a successful upload, so it is
        // parsed here; a value that is not a whole number makes parseInt throw.
        if(intent.hasExtra("SELECTED_POSITION")){
            SELECTED_POSITION = Integer.parseInt( intent.getStringExtra("SELECTED_POSITION") );
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new AdsUtils().LoadBannerAds(RollNumberManagementActivity.this,1);

        // Starts the class request; the spinners get their adapters only when it finishes, and
        // their selection listeners then call initClass.
        getClassAndBoard();

        // Both spinners react the same way because the tab list depends on the pair of selected
        // board and medium.
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                initClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                initClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A tap on a tab marks that view and makes its position the current section; setClassList
        // then rebuilds the tab strip and reloads the students.
        rvClass.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvClass, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                view.setBackgroundResource(R.drawable.bg_select_class);
                setClassList(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }) {
        });

        btnRollOutFrom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roll numbers 1..n follow ascending enrollment number. Two all-digit numbers
                // compare by value, so enrollment numbers "9", "10" and "2" get roll numbers 2, 3
                // and 1; they come before any other, and two others compare as text with
                // String.compareTo. A student without an enrollment number throws here.
                Collections.sort(mStudentList, new Comparator<HashMap<String, String>>() {
                    public int compare(HashMap<String, String> mapping1, HashMap<String, String> mapping2) {
                        String first = mapping1.get(ApiGetCurrentStudent.KEY_student_enrollment_no);
                        String second = mapping2.get(ApiGetCurrentStudent.KEY_student_enrollment_no);
                        boolean firstNumber = first.matches("\\d+"), secondNumber = second.matches("\\d+");
                        if (firstNumber && secondNumber)
                            return new BigInteger(first).compareTo(new BigInteger(second));
                        if (firstNumber != secondNumber)
                            return firstNumber ? -1 : 1;
                        return first.compareTo(second);
                    }
                });

                // Positions after sorting become roll numbers, so the student at index 0 gets "1".
                // The class field is parsed from JSON, its first entry gets the number, and the
                // array is written back as JSON so the upload task can read it again; the array
                // must hold at least one entry.
                for (int i = 0; i < mStudentList.size(); i++) {
                    String arrStudent = mStudentList.get(i).get(ApiFindStudent.KEY_class);

                    ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
                    try {
                        arrList = functions.getArrayFromString(arrStudent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String,String> hashMap = arrList.get(0);
                    hashMap.put(ApiGetCurrentStudent.KEY_student_roll_no,String.valueOf(i+1));

                    String student_class = new Gson().toJson(arrList);
                    mStudentList.get(i).put(ApiFindStudent.KEY_class, student_class);
                }

                // A new adapter is attached so the list shows the new order and numbers before the
                // upload starts.
                rvStudentListAdapter = new RvStudentListAdapter(getApplicationContext(), mStudentList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvStudent.setLayoutManager(layoutManager);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setAdapter(rvStudentListAdapter);

                // The upload sends the reordered mStudentList for the current CLASS_ID and
                // SECTION_ID.
                updateClassRollNumber();
            }
        });

        btnRollOutAlphabatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names compare with String.compareTo, which is case-sensitive and goes by
                // character codes, so "Zoe" sorts before "adam" and gets roll number 1. A student
                // without a name throws here.
                Collections.sort(mStudentList, new Comparator<HashMap<String, String>>() {
                    public int compare(HashMap<String, String> mapping1, HashMap<String, String> mapping2) {
                        return mapping1.get(ApiGetCurrentStudent.KEY_stu_name).compareTo(mapping2.get(ApiGetCurrentStudent.KEY_stu_name));
                    }
                });

                // Same numbering as the enrollment-order button: index i becomes roll number i+1,
                // written into the first entry of the student's class JSON.
                for (int i = 0; i < mStudentList.size(); i++) {
                    String arrStudent = mStudentList.get(i).get(ApiFindStudent.KEY_class);

                    ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
                    try {
                        arrList = functions.getArrayFromString(arrStudent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String,String> hashMap = arrList.get(0);
                    hashMap.put(ApiGetCurrentStudent.KEY_student_roll_no,String.valueOf(i+1));

                    String student_class = new Gson().toJson(arrList);
                    mStudentList.get(i).put(ApiFindStudent.KEY_class, student_class);
                }

                rvStudentListAdapter = new RvStudentListAdapter(getApplicationContext(), mStudentList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvStudent.setLayoutManager(layoutManager);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setAdapter(rvStudentListAdapter);

                updateClassRollNumber();
            }
        });
    }
    /**
     * Uploads the current roll numbers when online; offline it replaces any shown snackbar with
     * one that stays until its RETRY action calls this method again.
     */
    private void updateClassRollNumber() {
        if (connectionDetector.isConnectingToInternet()) {
            updateClassRollNumberTaskLoader updateClassRollNumberTaskLoader = new updateClassRollNumberTaskLoader();
            updateClassRollNumberTaskLoader.execute();
        } else {
            // Dismissing the old one first keeps a single connection snackbar on screen when
            // retries keep failing.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateClassRollNumber();
                }
            });
            View snackbar_view = snackbar.getView();
            TextView text = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }
    }

    /**
     * Binds the view fields; onCreate calls it before touching any of them.
     */
    private void initialise() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_roll_number_management);
        spnBoard = (Spinner) findViewById(R.id.spn_board_class_fee_setting);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_class_fee_setting);
        rvClass = (RecyclerView) findViewById(R.id.rv_class_class_fee_setting);
        rvStudent = (RecyclerView) findViewById(R.id.rv_student_roll_number_management);
        btnRollOutAlphabatic = (Button) findViewById(R.id.btn_roll_out_alphabatic_roll_number_management);
        btnRollOutFrom1 = (Button) findViewById(R.id.btn_roll_out_from_1_roll_number_management);
    }

    /**
     * Rebuilds the tab list for the selected board and medium. Both spinner positions must index
     * the id lists filled by initSpnBoard and initSpnMedium.
     */
    private void initClass() {
        int board = spnBoard.getSelectedItemPosition();
        int medium = spnMedium.getSelectedItemPosition();
        String p_board_id = mBoardId.get(board);
        String p_medium_id = mMediumId.get(medium);

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

        mSelectedClassSectionList.clear();

        // Keeps the classes whose board id and medium id both match the selections, ignoring case.
        for (int i = 0; i < mClassList.size(); i++) {
            HashMap<String, String> hashMap = this.mClassList.get(i);
            if (hashMap.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(p_board_id) && hashMap.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(p_medium_id)){
                arrayList.add(hashMap);
            }
        }

        for (int i = 0; i < arrayList.size(); i++) {

            HashMap<String, String> hmap = new HashMap<>();
            HashMap<String, String> mClass = arrayList.get(i);

            String section_data = mClass.get(ApiGetClassWithSubjectsPartAndPaper.KEY_section);

            // A class with section "No" becomes one tab itself; otherwise its section field is a
            // JSON array and each section becomes its own tab. For example a class with sections A
            // and B yields two tabs, a class without sections yields one.
            if (section_data.equalsIgnoreCase(TAG_NO_SECTION)){
                // The class map itself is added, so a later change to this tab map also changes
                // the entry in mClassList.
                hmap = mClass;
                mSelectedClassSectionList.add(hmap);
            }else {
                try {
                    ArrayList<HashMap<String, String>> arrayList_sec = new ArrayList<>();
                    arrayList_sec = functions.getArrayFromString(section_data);

                    // each section inherits its class's board, medium and subjects
                    for (int j = 0; j < arrayList_sec.size(); j++) {
                        HashMap<String, String> sec = arrayList_sec.get(j);

                        sec.put(ApiGetClassWithSubjectsPartAndPaper.KEY_board_id, mClass.get(ApiGetClassWithSubjectsPartAndPaper.KEY_board_id));
                        sec.put(ApiGetClassWithSubjectsPartAndPaper.KEY_medium_id, mClass.get(ApiGetClassWithSubjectsPartAndPaper.KEY_medium_id));
                        sec.put(ApiGetClassWithSubjectsPartAndPaper.KEY_subject, mClass.get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject));

                        mSelectedClassSectionList.add(sec);
                    }

                } catch (JSONException e) {
                    // A section string that is not valid JSON is only logged, so that class adds
                    // no tabs while the other classes are still listed.
                    e.printStackTrace();
                }
            }
        }
        // The position restored from the extra indexes the newly filtered list. A position past
        // its end falls back to the first tab.
        if (mSelectedClassSectionList.isEmpty()) {
            // With no tabs an existing adapter is only told to refresh; the class and section ids
            // and the student list stay as they were.
            if (rvClassSectionListAsViewPager != null) {
                rvClassSectionListAsViewPager.notifyDataSetChanged();
            }
            return;
        }
        if (SELECTED_POSITION >= mSelectedClassSectionList.size()) {
            SELECTED_POSITION = 0;
        }
        // Selecting the tab also loads that section's students.
        setClassList(SELECTED_POSITION);
    }

    /**
     * Redraws the tab strip with position highlighted, then records the selected class and section
     * and loads its students; position must be a valid index in mSelectedClassSectionList.
     */
    private void setClassList(int position) {
        rvClassSectionListAsViewPager = new RvClassSectionListAsViewPager(getApplicationContext(), mSelectedClassSectionList, position);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        rvClass.setLayoutManager(layoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(rvClassSectionListAsViewPager);

        CLASS_ID = mSelectedClassSectionList.get(position).get(ApiGetClass.KEY_class_id);
        SECTION_ID = mSelectedClassSectionList.get(position).get(ApiGetClass.KEY_section_id);
        // Section-less class maps carry no section id, so the request sends "No" instead, the same
        // marker initClass tests for.
        if (SECTION_ID == null){
            SECTION_ID = "No";
        }
        SELECTED_POSITION = position;
        // CLASS_ID and SECTION_ID are set first because the student task reads them on its
        // background thread.
        getStudent();
    }

    /**
     * Loads every class of the school when online; offline it shows the retry snackbar whose
     * action calls this method again.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {
            classTaskLoader classTaskLoader = new classTaskLoader();
            classTaskLoader.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAndBoard();
                }
            });
            View snackbar_view = snackbar.getView();
            TextView text = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }
    }

    /**
     * Shakes the view sideways by animating translationX through the listed values over mDuration,
     * 700 ms unless changed.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator shakeObject = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25.0f, 0.26f, 25.0f, 0.42f, -25.0f, 0.58f, 25f, 0.74f, -25.0f, 0.9f, 1, 0);
        shakeObject.setDuration(mDuration);
        shakeObject.start();
    }

    /**
     * Rebuilds board names and ids from MyApplication.mBoard in the same order; setting the
     * adapter gives the spinner a selection, which fires its listener and so initClass.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();
        for (int i = 0; i < MyApplication.mBoard.size(); i++) {
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(RollNumberManagementActivity.this, R.layout.spinner_dropdown_item, mBoardName);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnBoard.setAdapter(dataAdapter);
    }

    /**
     * Same as initSpnBoard for mediums from MyApplication.mMedium; initClass needs both spinners
     * filled before it looks up ids.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();
        for (int i = 0; i < MyApplication.mMedium.size(); i++) {
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(RollNumberManagementActivity.this, R.layout.spinner_dropdown_item, mMediumName);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMedium.setAdapter(dataAdapter);
    }

    /**
     * Loads the students of CLASS_ID and SECTION_ID when online; offline it shows the same kind of
     * retry snackbar.
     */
    private void getStudent() {
        if (connectionDetector.isConnectingToInternet()) {
            studentGetterTaskLoader studentGetterTaskLoader = new studentGetterTaskLoader();
            studentGetterTaskLoader.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStudent();
                }
            });
            View snackbar_view = snackbar.getView();
            TextView text = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the activity and reports the key as handled, so the default handling does not
     * run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the school's classes; onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread.
     */
    private class classTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays modal and non-cancelable until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the UI thread before the background step uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetClass apiGetClass = new ApiGetClass(RollNumberManagementActivity.this);
            // Classes, boards and mediums are emptied before the request; onPostExecute builds the
            // spinners from whatever the shared board and medium lists hold afterwards.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                // On a parse error mClassList stays the emptied list, so no spinner is built.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Spinners are built only when classes came back; otherwise they keep their earlier
            // adapters and no tab list is rebuilt.
            if (mClassList != null && !mClassList.isEmpty()) {
                initSpnBoard();
                initSpnMedium();
            }
        }
    }

    /**
     * Loads the students of the selected section into mStudentList.
     */
    private class studentGetterTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Stays null if the request throws, which onPostExecute checks.
         */
        ArrayList<HashMap<String, String>> studentResult;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetCurrentStudent apiGetCurrentStudent = new ApiGetCurrentStudent(RollNumberManagementActivity.this);
            try {
                // CLASS_ID and SECTION_ID come from setClassList; SECTION_ID is "No" for a
                // section-less class.
                studentResult = apiGetCurrentStudent.getStudent(CLASS_ID,SECTION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result leaves the student list empty.
            mStudentList.clear();
            if (studentResult != null) {
                mStudentList.addAll(studentResult);
            }
            // The previous adapter, if any, is told of the change, which covers an empty result
            // where no new adapter is made.
            if (rvStudentListAdapter != null) {
                rvStudentListAdapter.notifyDataSetChanged();
            }
            // Only a non-empty list gets a new adapter and layout manager.
            if (mStudentList != null && !mStudentList.isEmpty()) {
                rvStudentListAdapter = new RvStudentListAdapter(getApplicationContext(), mStudentList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvStudent.setLayoutManager(layoutManager);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setAdapter(rvStudentListAdapter);
            }
        }
    }

    /**
     * Sends the current roll numbers of mStudentList for the selected class, section and session,
     * then restarts the activity on success.
     */
    private class updateClassRollNumberTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Set by the background step; stays false when the request throws.
         */
        Boolean status = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The current session comes from the cached dashboard list, or when that is empty it
            // is parsed from the JSON kept by the session manager and cached. Either way the id is
            // taken from the first entry, so the list must not be empty.
            if(MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()){
                String json = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            // only enrollment number and new roll number are sent for each student
            ArrayList<HashMap<String, String>> map = new ArrayList<>();
            // Each student's roll number is read back from the first entry of its class JSON,
            // where the renumber buttons wrote it.
            for (int i=0;i<mStudentList.size();i++){
                HashMap<String, String> hMap = new HashMap<>();
                hMap.put(ApiGetCurrentStudent.KEY_student_enrollment_no,mStudentList.get(i).get(ApiGetCurrentStudent.KEY_student_enrollment_no));

                String arrStudent = mStudentList.get(i).get(ApiGetCurrentStudent.KEY_class);
                ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
                try {
                    arrList = functions.getArrayFromString(arrStudent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hMap.put(ApiGetCurrentStudent.KEY_student_roll_no,arrList.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no));
                map.add(hMap);
            }
            Gson gson = new Gson();
            // The payload is one JSON array; for two students it is an array of two objects, each
            // with only the enrollment number and roll number keys.
            STUDENT_LIST = gson.toJson(map);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiUpdateClassRollNumber apiUpdateClassRollNumber = new ApiUpdateClassRollNumber(RollNumberManagementActivity.this);
            try {
                // The ids are those of the tab chosen in setClassList; status keeps the request's
                // result for onPostExecute.
                status = apiUpdateClassRollNumber.updateClassRollNumber(CLASS_ID, SECTION_ID, SESSION_ID, STUDENT_LIST);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (status){
                Toast.makeText(RollNumberManagementActivity.this, "Successfully Updated", Toast.LENGTH_LONG).show();
                // Restarting with CLEAR_TOP and NEW_TASK reloads classes and students from the
                // server; SELECTED_POSITION goes as a string, which onCreate parses back to reopen
                // the same tab.
                Intent intent = new Intent(RollNumberManagementActivity.this, RollNumberManagementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_POSITION",String.valueOf(SELECTED_POSITION));
                startActivity(intent);
            }else {
                // On failure nothing is reloaded, so the list still shows the local numbering.
                Toast.makeText(RollNumberManagementActivity.this, "Something wrong !!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
