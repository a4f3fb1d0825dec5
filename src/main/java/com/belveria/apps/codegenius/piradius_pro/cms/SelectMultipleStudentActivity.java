/*
 * Lets the user pick students by narrowing board, medium, class and, where one exists, section
 * through linked spinners, then returns to the screen that opened it. On creation it fetches the
 * school's classes on a background task. The result fills the board and medium spinners, and any
 * change to either rebuilds the class spinner from mClassList. Choosing a class either reveals the
 * section spinner or, when the class has no sections, loads its students at once; choosing a
 * section loads students for that class and section. Both network loads check connectivity first
 * and show a retrying snackbar when offline.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStudentMultipleSelectionAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetCurrentStudent;

public class SelectMultipleStudentActivity extends AppCompatActivity {
    Spinner spnBoard, spnMedium, spnClass, spnSection;
    RelativeLayout rlParent, rlSection;
    RecyclerView rvStudent;
    Button btnDone;

    /**
     * Static so it can be updated without a reference to this activity instance; onDestroy
     * releases it. The count it shows comes from MyApplication.mSelectedStudent after students
     * load.
     */
    public static TextView tvSelectedStudent;


    /**
     * Length in milliseconds of the snackbar shake run by shakeAnimation.
     */
    protected long mDuration = 700;

    Functions functions;

    SessionManager sessionManager;

    ConnectionDetector connectionDetector;

    Snackbar snackbar;

    CustomProgressLoader customProgressLoader;

    /**
     * Every class entry from the class request. Each map carries board id, medium id, class id,
     * class name and a section value, and initSpnClass and getSection filter it by those keys.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();

    /**
     * Section value meaning a class has no sections, compared ignoring case; it is also sent as
     * SECTION_ID for such classes.
     */
    String TAG_SECTION_NO = "No";


    /**
     * Name and id lists run in parallel. Board and medium lists have no prompt row, so a spinner
     * position indexes the id list directly. Class and section lists start with a prompt row, so
     * the id for spinner position p is at p - 1.
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();

    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();

    List<String> mClassName = new ArrayList<>();
    List<String> mClassId = new ArrayList<>();

    List<String> mSectionName = new ArrayList<>();
    List<String> mSectionId = new ArrayList<>();


    /**
     * CLASS_ID and SECTION_ID are set by the class or section listener right before getStudent,
     * then read by studentGetterTaskLoader on its worker thread.
     */
    String CLASS_ID, SECTION_ID, SCHOOL_CODE;
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();

    RvStudentMultipleSelectionAdapter rvStudentMultipleSelectionAdapter;
    /**
     * Values REF_PAGE is matched against, ignoring case, to decide which screen Done returns to.
     */
    String REF_ADD_NOTICE = "ADD_NOTICE";
    String REF_NOTIFICATION = "NOTIFICATION";
    String REF_ADD_SIBLINGS = "ADD_SIBLINGS";
    String REF_PAGE;

    //...........................get data from add notice page...........................//
    String NOTICE, ORDERED_BY;

    //...........................get data from notification page...........................//
    String MESSAGE, MESSAGE_TITLE, DEPARTMENT;

    //.........................get data from add sibling activity...........................//
    String ENROLLMENT_NO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multiple_student);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // One loader instance is shared by both background tasks.
        customProgressLoader = new CustomProgressLoader(this);

        FindView();  // we can find view in our layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

//.......................................get data from intent...................................//
        Intent intent = getIntent();
        // Only one group of extras is read, checked in this order, so an intent carrying both
        // NOTICE and MESSAGE keeps only the notice fields.
        REF_PAGE = intent.getStringExtra("REF_PAGE");
        if (intent.hasExtra("NOTICE")) {
            NOTICE = intent.getStringExtra("NOTICE");
            ORDERED_BY = intent.getStringExtra("ORDERED_BY");
        } else if (intent.hasExtra("MESSAGE")) {
            MESSAGE = intent.getStringExtra("MESSAGE");
            MESSAGE_TITLE = intent.getStringExtra("MESSAGE_TITLE");
            DEPARTMENT = intent.getStringExtra("DEPARTMENT");
        } else if (intent.hasExtra("ENROLLMENT_NO")) {
            ENROLLMENT_NO = intent.getStringExtra("ENROLLMENT_NO");
        }


        // Starts the class load. Its result is applied on the main thread after onCreate returns,
        // so the spinner listeners below are already attached when the adapters are set.
        getClassAndBoard();

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(SelectMultipleStudentActivity.this, 1);


        // Board and medium changes both rebuild the class list, since classes are filtered by the
        // board and medium pair.
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the Select Class prompt, so it triggers nothing. Example: position
                // 3 maps to mClassId.get(2).
                if (spnClass.getSelectedItemPosition() > 0) {
                    // This local shadows the field. The field is set only on the no-section
                    // branch; the section listener sets it itself.
                    String CLASS_ID = mClassId.get(position - 1);
                    String sections = getSection(CLASS_ID);
                    // getSection returns the raw section value, and anything other than the No tag
                    // is parsed as a section list.
                    if (!sections.equalsIgnoreCase(TAG_SECTION_NO)) { //section is  available
                        initSpnSection(sections);
                        rlSection.setVisibility(View.VISIBLE); //show section part
                    } else { //section is not available
                        rlSection.setVisibility(View.GONE); //hide section part
                        SelectMultipleStudentActivity.this.CLASS_ID = CLASS_ID;
                        // The No tag is passed to the student request as the section id for
                        // classes without sections.
                        SECTION_ID = "No";
                        getStudent();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners must be past their prompt rows. For example, class position 2 and
                // section position 1 give mClassId.get(1) and mSectionId.get(0).
                if (spnSection.getSelectedItemPosition() > 0 && spnClass.getSelectedItemPosition() > 0) {
                    CLASS_ID = mClassId.get(spnClass.getSelectedItemPosition() - 1);
                    SECTION_ID = mSectionId.get(spnSection.getSelectedItemPosition() - 1);
                    getStudent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        rvStudent.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvStudent, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch relaunches the caller with CLEAR_TOP and hands back the extras this
                // activity received, so the caller gets its form fields again. The chosen students
                // are not put in the intent. A REF_PAGE matching none of the three values does
                // nothing.
                if (REF_PAGE.equalsIgnoreCase(REF_ADD_NOTICE)) { //from add notice page
                    Intent intent = new Intent(SelectMultipleStudentActivity.this, AddNoticeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("NOTICE", NOTICE);
                    intent.putExtra("ORDERED_BY", ORDERED_BY);
                    startActivity(intent);
                } else if (REF_PAGE.equalsIgnoreCase(REF_NOTIFICATION)) { //from add notification page
                    Intent intent = new Intent(SelectMultipleStudentActivity.this, SendNotificationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE", MESSAGE);
                    intent.putExtra("MESSAGE_TITLE", MESSAGE_TITLE);
                    intent.putExtra("DEPARTMENT", DEPARTMENT);
                    startActivity(intent);
                } else if (REF_PAGE.equalsIgnoreCase(REF_ADD_SIBLINGS)) { //from add sibling page
                    Intent intent = new Intent(SelectMultipleStudentActivity.this, AddSiblingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ADD_SIBLINGS is sent back as REF_PAGE along with the enrollment number.
                    intent.putExtra("REF_PAGE", "ADD_SIBLINGS");
                    intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                    startActivity(intent);

                }
            }
        });
    }


    private void FindView() {
        spnBoard = findViewById(R.id.spn_board_select_multiple_student);
        spnMedium = findViewById(R.id.spn_medium_select_multiple_student);
        spnClass = findViewById(R.id.spn_class_select_multiple_student);
        spnSection = findViewById(R.id.spn_section_select_multiple_student);
        rlParent = findViewById(R.id.rl_parent_select_multiple_student);
        rlSection = findViewById(R.id.rl_section_select_multiple_student);
        rvStudent = findViewById(R.id.rv_student_select_multiple_student);
        btnDone = findViewById(R.id.btn_done_select_multiple_student);
        tvSelectedStudent = findViewById(R.id.tv_selected_student);
    }


    /**
     * Fetches every class for the session's school, then fills the board and medium spinners. The
     * progress loader stays up and cannot be cancelled until the result is applied.
     */
    private class classTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the main thread before the request starts; the worker uses this copy.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetClass apiGetClass = new ApiGetClass(SelectMultipleStudentActivity.this);
            // Clears the class list and the shared board and medium lists before the request, so
            // initSpnBoard and initSpnMedium see only what is added to them after this point.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // If parsing throws, mClassList stays the cleared list, and onPostExecute leaves
                // the spinners untouched.
                mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Only a non-empty class list sets the board and medium adapters.
            if (mClassList != null && !mClassList.isEmpty()) {
                initSpnBoard();
                initSpnMedium();
            }

        }
    }

    /**
     * Runs the class load when online. Otherwise it shows an indefinite snackbar whose RETRY
     * action calls this method again, repeating the connectivity check.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {
            new classTaskLoader().execute();
        } else {
// Internet connection is not available...
            if (snackbar != null)
                snackbar.dismiss();

            // Replaces any earlier snackbar, dismissed just above, so only one offline message
            // shows at a time.
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getClassAndBoard();
                        }
                    });

            // Changing message text color
            View v = snackbar.getView();
            // The message view is found by the Material snackbar_text id so its text can be
            // recoloured.
            TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));


            //shake animation on snackbar
            shakeAnimation(v);
            snackbar.show();
        }
    }


    /**
     * Copies names and ids from MyApplication.mBoard in the same order, so spinner position i
     * selects mBoardId.get(i).
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();

        for (int i = 0; i < MyApplication.mBoard.size(); i++) {
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }

        ArrayAdapter<String> boardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mBoardName);
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(boardAdapter);
    }

    /**
     * Works like initSpnBoard, but reads MyApplication.mMedium and fills the medium spinner.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();

        for (int i = 0; i < MyApplication.mMedium.size(); i++) {
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }

        ArrayAdapter<String> boardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMediumName);
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(boardAdapter);
    }

    /**
     * Rebuilds the class spinner with a Select Class prompt followed by the classes whose board
     * and medium ids match the current selections, compared ignoring case. When nothing matches,
     * only the prompt remains.
     */
    private void initSpnClass() {
        mClassName.clear();
        mClassId.clear();

        mClassName.add("Select Class");

        // Board and medium lists have no prompt row, so the selected positions index their id
        // lists directly. This needs both lists to be filled.
        String BOARD_ID = mBoardId.get(spnBoard.getSelectedItemPosition());
        String MEDIUM_ID = mMediumId.get(spnMedium.getSelectedItemPosition());
        for (int i = 0; i < mClassList.size(); i++) {
            HashMap<String, String> map = mClassList.get(i);
            if (map.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(BOARD_ID) && map.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(MEDIUM_ID)) {
                mClassName.add(map.get(ApiGetClass.KEY_class_name));
                mClassId.add(map.get(ApiGetClass.KEY_class_id));
            }
        }
        ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mClassName);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnClass.setAdapter(classAdapter);
    }


    /**
     * Scans all classes and keeps the section value of the last entry with this id, ignoring case.
     * Returns null when no entry matches.
     */
    private String getSection(String classId) {
        String section = null;
        for (int i = 0; i < mClassList.size(); i++) {
            HashMap<String, String> map = mClassList.get(i);
            if (map.get(ApiGetClass.KEY_class_id).equalsIgnoreCase(classId)) {
                section = map.get(ApiGetClass.KEY_section);
            }
        }
        return section;
    }

    /**
     * Parses the section value into maps via functions.getArrayFromString. On a JSONException the
     * list stays empty, and the spinner shows only the Select Section prompt.
     */
    private void initSpnSection(String sections) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        try {
            arrayList = functions.getArrayFromString(sections);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSectionName.clear();
        mSectionId.clear();

        // The prompt row comes first, so each section id sits one index below its spinner
        // position.
        mSectionName.add("Select Section");
        for (int i = 0; i < arrayList.size(); i++) {
            mSectionName.add(arrayList.get(i).get(ApiGetClass.KEY_section_name));
            mSectionId.add(arrayList.get(i).get(ApiGetClass.KEY_section_id));
        }


        ArrayAdapter<String> boardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSectionName);
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSection.setAdapter(boardAdapter);

    }


    /**
     * Loads students for CLASS_ID, SECTION_ID and the school code, then shows them through a fresh
     * adapter.
     */
    private class studentGetterTaskLoader extends AsyncTask<String, String, String> {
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
            ApiGetCurrentStudent apiGetCurrentStudent = new ApiGetCurrentStudent(SelectMultipleStudentActivity.this);
            // Resetting to an empty list first means a failed parse leaves an empty result, which
            // clears the list in onPostExecute.
            mStudentList = new ArrayList<>();
            try {
                mStudentList = apiGetCurrentStudent.getStudent(CLASS_ID, SECTION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result removes the previous adapter, so no students are listed.
            if (mStudentList != null && !mStudentList.isEmpty()) {
                // A new adapter is built on every load, so the list always reflects the latest
                // class and section.
                rvStudentMultipleSelectionAdapter = new RvStudentMultipleSelectionAdapter(SelectMultipleStudentActivity.this, mStudentList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvStudent.setLayoutManager(mLayoutManager);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setAdapter(rvStudentMultipleSelectionAdapter);
                // The count label appears only once at least one student is selected. It is not
                // hidden here when the count is zero.
                if (MyApplication.mSelectedStudent.size() > 0) {
                    tvSelectedStudent.setText("Selected Students: " + MyApplication.mSelectedStudent.size());
                    tvSelectedStudent.setVisibility(View.VISIBLE);
                }
            } else {
                rvStudent.setAdapter(null);
            }
        }
    }

    /**
     * Mirrors getClassAndBoard for the student load. RETRY calls getStudent again and reuses the
     * CLASS_ID and SECTION_ID already set.
     */
    private void getStudent() {
        if (connectionDetector.isConnectingToInternet()) {
            new studentGetterTaskLoader().execute();
        } else {
// Internet connection is not available...
            if (snackbar != null)
                snackbar.dismiss();

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getStudent();
                        }
                    });

            // Changing message text color
            View v = snackbar.getView();
            TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));


            //shake animation on snackbar
            shakeAnimation(v);
            snackbar.show();
        }
    }

    /**
     * Shakes the view sideways with translationX keyframes that swing between -25 and 25 pixels
     * and end at 0, over mDuration milliseconds.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1.0f, 0f);
        animator.setDuration(mDuration);
        animator.start();
    }


    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still holds this instance's view, so a view
        // set by a newer instance is left in place.
        if (tvSelectedStudent == findViewById(R.id.tv_selected_student)) {
            tvSelectedStudent = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen, the same as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the activity and returns true, consuming the event so the default
            // handling does not run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
