/*
 * Lets an admin choose a board, a medium and a class or class section, then shows the fee list
 * fetched for that class. Loading runs as a chain: classTaskLoader fetches every class for the
 * school and then fills both spinners from the board and medium lists held on MyApplication. A
 * spinner selection, including the initial one after an adapter is set, calls initClass to filter
 * the classes and expand them into a horizontal strip, and setClassList picks one entry and starts
 * GetterClassFeeListClass. Both network steps block the screen with a progress dialog and fall
 * back to a retry snackbar when offline.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.ClassFeeAdapter;
import adapter_admin.RvClassSectionListAsViewPager;

import android.animation.ObjectAnimator;
import android.app.Activity;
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

import webservice_admin.ApiGetClassFeeList;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassWithSubjectsPartAndPaper;
import webservice_cms.ApiGetDashBoard;

public class ClassFeeSettingActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of the snackbar shake; copied into mDuration, which shakeAnimation
     * reads.
     */
    private static final int DURATION = 700;
    Activity mActivity;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    RvClassSectionListAsViewPager rvClassSectionListAsViewPager;
    ClassFeeAdapter classFeeAdapter;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    /**
     * Fee rows for the current class, replaced on each fee fetch and handed to ClassFeeAdapter.
     */
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();

    SessionManager sessionManager;
    Functions functions;

    /**
     * CLASS_ID, SECTION_ID, CLASS_NAME and SECTION_NAME come from the entry chosen in
     * setClassList; SCHOOL_CODE and SESSION_ID are set by the tasks just before their fetch.
     */
    String SCHOOL_CODE, SESSION_ID, CLASS_ID, SECTION_ID, CLASS_NAME, SECTION_NAME;

    RecyclerView rvitem_outer_class_fee_list, rvClass;
    Spinner spnMedium, spnBoard;
    Button btnAddClassFee;
    /**
     * mBoardName and mBoardId are parallel lists: the spinner shows names, and its selected
     * position indexes the id at the same place.
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();
    /**
     * Same parallel-list pairing as the board lists, for the medium spinner.
     */
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();

    /**
     * Every class returned for the school, unfiltered; initClass filters it by the chosen board
     * and medium.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    /**
     * Section-field value marking a class without sections, which then goes into the strip as a
     * single entry.
     */
    String TAG_NO_SECTION = "No";
    /**
     * Entries shown in the class strip and sent to the add screen: a whole class or one of its
     * sections per entry.
     */
    ArrayList<HashMap<String, String>> mSelectedClassSectionList = new ArrayList<>();

    /**
     * Index into mSelectedClassSectionList of the entry whose fees are shown; it is passed to the
     * fee adapter and the add screen.
     */
    int SELECTED_POSITION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_fee_setting);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        initialise();

        Intent intent = getIntent();
        // The extra is carried as a string, matching the String.valueOf used when launching the
        // add screen, so it is parsed back to an int here.
        if (intent.hasExtra("SELECTED_POSITION")) {
            SELECTED_POSITION = Integer.parseInt(intent.getStringExtra("SELECTED_POSITION"));
        }
        // Starts the load chain; the spinners and strip stay empty until it finishes.
        getClassAndBoard();

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(ClassFeeSettingActivity.this, 1);

        btnAddClassFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassFeeSettingActivity.this, AddClassFeeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_POSITION", String.valueOf(SELECTED_POSITION));
                // Sends the current filtered list as a Serializable extra, so the add screen
                // receives the same entries that SELECTED_POSITION indexes.
                intent.putExtra("CLASS", mSelectedClassSectionList);
                startActivity(intent);
            }
        });

        // Either spinner rebuilds the strip, and SELECTED_POSITION is kept across the change: with
        // entry 3 selected and a new board offering only 2 entries, initClass resets it to 0.
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping a strip item marks it, then rebuilds the strip adapter around that position and
        // fetches its fees.
        rvClass.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvClass, new RecycleViewTouchListener.ClickListener() {
            public void onClick(View view, final int position) {
                view.setBackgroundResource(R.drawable.bg_select_class);
                setClassList(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Collects classes whose board id and medium id both match the spinner choices, then flattens
     * them: a class with "No" as its section adds itself, and a class with sections adds one entry
     * per section. For example, class 5 with sections A and B plus class 6 with "No" yields three
     * entries: 5A, 5B and 6.
     */
    private void initClass() {
        // The spinner positions index the parallel id lists, so both lists must be filled before a
        // selection event reaches this method.
        String BORDID = mBoardId.get(spnBoard.getSelectedItemPosition());
        String MEDIUMID = mMediumId.get(spnMedium.getSelectedItemPosition());
        ArrayList<HashMap<String, String>> mClasslistTemp = new ArrayList<>();
        mSelectedClassSectionList.clear();
        for (int i = 0; i < mClassList.size(); i++) {
            HashMap<String, String> classListSel;
            classListSel = mClassList.get(i);
            if (classListSel.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(BORDID) &&
                    classListSel.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(MEDIUMID)) {
                mClasslistTemp.add(classListSel);
            }
        }
        for (int i = 0; i < mClasslistTemp.size(); i++) {
            HashMap<String, String> classParam = new HashMap<>();
            classParam = mClasslistTemp.get(i);
            // The section field is either the "No" marker or a string that getArrayFromString
            // parses into a list of section maps.
            String sectionStr = classParam.get(ApiGetClassWithSubjectsPartAndPaper.KEY_section);
            if (sectionStr.equalsIgnoreCase(TAG_NO_SECTION)) {
                mSelectedClassSectionList.add(classParam);
            } else {
                // Expand each section of the class into its own entry, carrying the class's board, medium and subject
                try {
                    ArrayList<HashMap<String, String>> mSec = new ArrayList<>();
                    mSec = functions.getArrayFromString(sectionStr);
                    for (int s = 0; s < mSec.size(); s++) {
                        // Each section map lacks the class-level fields, so board, medium and
                        // subject are copied in from its class.
                        HashMap<String, String> secParam = mSec.get(s);
                        secParam.put(ApiGetClassWithSubjectsPartAndPaper.KEY_board_id,
                                classParam.get(ApiGetClassWithSubjectsPartAndPaper.KEY_board_id));
                        secParam.put(ApiGetClassWithSubjectsPartAndPaper.KEY_medium_id,
                                classParam.get(ApiGetClassWithSubjectsPartAndPaper.KEY_medium_id));
                        secParam.put(ApiGetClassWithSubjectsPartAndPaper.KEY_subject,
                                classParam.get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject));
                        mSelectedClassSectionList.add(secParam);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list must hold more than SELECTED_POSITION entries, or get() in setClassList throws.
        // An empty list leaves the strip empty, and an index past the end falls back to the first entry.
        if (mSelectedClassSectionList.isEmpty()) {
            if (rvClassSectionListAsViewPager != null) {
                rvClassSectionListAsViewPager.notifyDataSetChanged();
            }
            return;
        }
        if (SELECTED_POSITION >= mSelectedClassSectionList.size()) {
            SELECTED_POSITION = 0;
        }
        setClassList(SELECTED_POSITION);
    }

    /**
     * Builds a fresh strip adapter on every call so it receives the selected position, then reads
     * class and section details from that entry and loads its fees. The caller must pass a valid
     * index into mSelectedClassSectionList.
     */
    private void setClassList(int selPosition) {
        rvClassSectionListAsViewPager = new RvClassSectionListAsViewPager(getApplicationContext(),
                mSelectedClassSectionList, selPosition);
        LinearLayoutManager linearLayoutManagerRv = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        rvClass.setLayoutManager(linearLayoutManagerRv);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(rvClassSectionListAsViewPager);
        CLASS_ID = mSelectedClassSectionList.get(selPosition).get(ApiGetClass.KEY_class_id);
        CLASS_NAME = mSelectedClassSectionList.get(selPosition).get(ApiGetClass.KEY_class_name);
        SECTION_ID = mSelectedClassSectionList.get(selPosition).get(ApiGetClass.KEY_section_id);
        SECTION_NAME = mSelectedClassSectionList.get(selPosition).get(ApiGetClass.KEY_section_name);
        // A missing section id is replaced by the same "No" marker used for sectionless classes,
        // so the fee adapter never receives null here.
        if (SECTION_ID == null) {
            SECTION_ID = "No";
        }
        // Stored before the fee fetch so that later spinner changes and the add button use this
        // entry.
        SELECTED_POSITION = selPosition;
        getClassFeeList();
    }

    /**
     * When online, runs the class loader; when offline, shows an indefinite snackbar whose RETRY
     * calls this method again, repeating until a connection is found.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {
            new classTaskLoader().execute();
        } else {
            // Dismisses any earlier snackbar so repeated retries do not stack messages.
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
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Copies names and ids from the shared MyApplication.mBoard, which classTaskLoader clears
     * before its fetch; setting the adapter leads to the initial selection that runs initClass.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();
        for (int i = 0; i < MyApplication.mBoard.size(); i++) {
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }
        ArrayAdapter<String> AAclass = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, mBoardName);
        AAclass.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnBoard.setAdapter(AAclass);
    }

    /**
     * Mirrors initSpnBoard for MyApplication.mMedium and the medium spinner.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();
        for (int i = 0; i < MyApplication.mMedium.size(); i++) {
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }
        ArrayAdapter<String> AAclass = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, mMediumName);
        AAclass.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMedium.setAdapter(AAclass);
    }

    /**
     * Same offline and retry handling as getClassAndBoard, but for the fee list of the class
     * currently chosen.
     */
    private void getClassFeeList() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetterClassFeeListClass().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassFeeList();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View aView) {
        // Animates horizontal translation through the listed values over mDuration and ends at 0,
        // so the snackbar settles back in place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(aView, "translationX", 0, 0.10f, -25.0f, 0.26f, 25.0f, 0.42f, -25.0f, 0.58f, 25.0f, 0.74f, -25.0f, 0.90f, 1.00f, 0f);
        animator.setDuration(mDuration);
        animator.start();
    }

    /**
     * Must run before any listener is attached or any task runs, because they all use these views;
     * onCreate calls it right after setContentView.
     */
    private void initialise() {
        rvitem_outer_class_fee_list = findViewById(R.id.rvitem_outer_class_fee_list);
        rlParent = findViewById(R.id.rl_parent_class_fee_setting);
        btnAddClassFee = findViewById(R.id.btn_add_class_fee_class_fee_setting);
        spnBoard = findViewById(R.id.spn_board_class_fee_setting);
        spnMedium = findViewById(R.id.spn_medium_class_fee_setting);
        rvClass = findViewById(R.id.rv_class_class_fee_setting);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen on the toolbar up arrow, while still letting the superclass see the
        // event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key, so the superclass does not handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the fee list for the class chosen in setClassList and, when rows come back, binds
     * them with that class's ids, names and position.
     */
    private class GetterClassFeeListClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Uses the in-memory current session when present; otherwise parses the session string
            // saved by SessionManager into the shared list and takes its first entry.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts from a fresh empty list, so a JSONException leaves no rows and onPostExecute
            // skips the adapter.
            mData = new ArrayList<>();
            ApiGetClassFeeList classgetclasslist = new ApiGetClassFeeList(mActivity);
            try {
                // Only session, class and school are sent; the section reaches the list solely
                // through the adapter arguments.
                mData = classgetclasslist.getClassFeeList(SESSION_ID, CLASS_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The null check also covers the API call returning null instead of a list.
            if (mData != null && !mData.isEmpty()) {
                rvitem_outer_class_fee_list.setLayoutManager(new LinearLayoutManager(ClassFeeSettingActivity.this));
                rvitem_outer_class_fee_list.setNestedScrollingEnabled(false);
                rvitem_outer_class_fee_list.setItemAnimator(new DefaultItemAnimator());
                classFeeAdapter = new ClassFeeAdapter(mActivity, mData, CLASS_ID, SECTION_ID, CLASS_NAME, SECTION_NAME, SELECTED_POSITION);
                rvitem_outer_class_fee_list.setAdapter(classFeeAdapter);
            }
        }
    }

    /**
     * Loads every class for the school in the background, then builds both spinners on the UI
     * thread.
     */
    private class classTaskLoader extends AsyncTask<String, String, String> {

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
            ApiGetClass classgetclasslist = new ApiGetClass(ClassFeeSettingActivity.this);
            // The shared board and medium lists are emptied before the fetch, so the spinners are
            // built only from data loaded during this run.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                mClassList = classgetclasslist.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // With no classes returned, neither spinner gets an adapter, so no selection event
            // fires and no strip or fee list is loaded.
            if (mClassList != null && !mClassList.isEmpty()) {
                initSpnBoard();
                initSpnMedium();
            }
        }
    }

}
