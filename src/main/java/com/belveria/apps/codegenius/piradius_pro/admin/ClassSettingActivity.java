/*
 * Shows a school's classes filtered by the board and medium picked in two spinners, and lets an
 * admin add a new class with an optional class teacher. On creation, classTaskLoader clears the
 * shared MyApplication.mBoard and mMedium lists, fetches the class rows for the session's school
 * code in the background, then builds the board and medium spinners from whatever those shared
 * lists hold afterwards. Each spinner selection calls displayClass, which filters the cached rows
 * by the selected ids. The add-class panel replaces the list while open and loads the staff
 * spinner on first use. A successful submit relaunches this screen so that everything reloads.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_cms.ClassListAdapterSetting;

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
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.RollNumberManagementActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiAddNewClass;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetStaff;

public class ClassSettingActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of the snackbar shake played by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    Spinner spnBoard, spnMedium, spnStaffList;
    RecyclerView rvClass;
    Button btnAddNewClass, btnSubmitClass, btnRollNumber;

    ClassListAdapterSetting classListAdapterSetting;
    /**
     * Every class row returned for the school, unfiltered; classTaskLoader replaces it, and
     * displayClass filters copies of it without changing it.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    /**
     * The name and id lists are parallel: the spinner shows the names, and the selected position
     * indexes the id list. For example, position 1 on the board spinner maps to mBoardId.get(1).
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();
    EditText edtClassName;
    RelativeLayout rlParent;
    /**
     * True while the add-class panel is shown in place of the class RecyclerView.
     */
    Boolean FLAG_EXPANDED = false;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    /**
     * Request parameters are written in each task's onPreExecute on the main thread and read in
     * doInBackground, so the worker thread never touches views or the session.
     */
    String SCHOOL_CODE, BOARD_ID, MEDIUM_ID, CLASS_NAME, CLASS_TEACHER;
    LinearLayout llAddMoreContent;

    /**
     * Raw staff rows; mStaffName and mStaffId are parallel lists built from them, with the
     * placeholder "None" at index 0 in both.
     */
    ArrayList<HashMap<String, String>> mStaffList = new ArrayList<>();
    List<String> mStaffName = new ArrayList<>();
    List<String> mStaffId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_setting);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(ClassSettingActivity.this);
        sessionManager = new SessionManager(getApplicationContext());

        // Views must be bound before the toolbar, the listeners and the snackbars use them.
        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the asynchronous load; its results arrive after onCreate returns, so the spinner
        // listeners below are already attached when the adapters are set.
        getClassAndBoard();

        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Safe to call before both spinners are filled, because displayClass returns early
                // while either one has no selection.
                displayClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                displayClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        btnAddNewClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between the class list and the add-class panel, and the button
                // label changes to name the other view.
                FLAG_EXPANDED = !FLAG_EXPANDED;
                if (FLAG_EXPANDED) {
                    rvClass.setVisibility(View.GONE);
                    llAddMoreContent.setVisibility(View.VISIBLE);
                    btnAddNewClass.setText("Show Class");
                    // The staff list is fetched only while it is empty, so a failed or empty fetch
                    // is retried the next time the panel opens.
                    if (mStaffList.isEmpty()) {
                        getStaffList();
                    }
                } else {
                    rvClass.setVisibility(View.VISIBLE);
                    llAddMoreContent.setVisibility(View.GONE);
                    btnAddNewClass.setText("Add New Class");
                }
            }
        });

        btnSubmitClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank class name is checked; board, medium and teacher come from the
                // spinners as they are.
                if (isValidInput()) {
                    addNewClass();
                }
            }
        });

        btnRollNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassSettingActivity.this, RollNumberManagementActivity.class));
            }
        });
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(ClassSettingActivity.this, 1);
    }

    /**
     * Runs the add request only when connected; otherwise it shows an indefinite snackbar whose
     * RETRY action calls this method again.
     */
    private void addNewClass() {
        if (connectionDetector.isConnectingToInternet()) {
            new AddNewClassTaskLoader().execute();
        } else {
            // Dismissing the previous snackbar keeps at most one of them on screen.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNewClass();
                }
            });
            View snackbarView = snackbar.getView();
            TextView tv = snackbarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Sends the new class to the server; status stays null when the call throws JSONException, and
     * onPostExecute treats null as failure.
     */
    private class AddNewClassTaskLoader extends AsyncTask<String, String, String> {

        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // All view and session reads happen here on the main thread before the background
            // call.
            CLASS_NAME = edtClassName.getText().toString();
            Object selectedStaff = spnStaffList.getSelectedItem();
            // CLASS_TEACHER is the displayed staff name, not an id from mStaffId; "None" is used
            // both when nothing is selected and when the placeholder entry is chosen.
            CLASS_TEACHER = selectedStaff != null ? selectedStaff.toString() : "None";
            // The board and medium ids are taken from the same positions in the parallel id lists,
            // so both spinners must have been filled by initSpnBoard and initSpnMedium.
            BOARD_ID = mBoardId.get(spnBoard.getSelectedItemPosition());
            MEDIUM_ID = mMediumId.get(spnMedium.getSelectedItemPosition());
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... arg0) {
            ApiAddNewClass apiAddNewClass = new ApiAddNewClass(ClassSettingActivity.this);
            try {
                status = apiAddNewClass.addNewClass(CLASS_NAME, CLASS_TEACHER, BOARD_ID, MEDIUM_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            customProgressLoader.dismiss();
            if (status != null && status) {
                Toast.makeText(ClassSettingActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                // CLEAR_TOP with this same activity class finishes the current instance and starts
                // a new one, so onCreate reloads the classes (now including the new one) with the
                // add panel closed.
                Intent intent = new Intent(ClassSettingActivity.this, ClassSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(ClassSettingActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Trims before checking, so a name of "   " trims to length 0 and is rejected.
     */
    private boolean isValidInput() {
        if (edtClassName.getText().toString().trim().length() == 0) {
            showAlertMsg("Class Name is required");
            return false;
        }
        return true;
    }

    /**
     * Shows msg in a LENGTH_LONG snackbar with no action, replacing any snackbar already shown,
     * and shakes it.
     */
    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    /**
     * Same offline handling as addNewClass, with RETRY calling this method again.
     */
    private void getStaffList() {
        if (connectionDetector.isConnectingToInternet()) {
            new StaffGetterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStaffList();
                }
            });
            View snackbarView = snackbar.getView();
            TextView tv = snackbarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Loads the school's staff and rebuilds the class-teacher spinner.
     */
    private class StaffGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is cleared first, so if getStaff throws, the spinner ends up with only the
            // "None" entry.
            mStaffList.clear();
            ApiGetStaff apiGetStaff = new ApiGetStaff(ClassSettingActivity.this);
            try {
                mStaffList = apiGetStaff.getStaff(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String serverResponse) {
            super.onPostExecute(serverResponse);
            customProgressLoader.dismiss();
            // Both branches put "None" at index 0. For example, two staff rows A and B give names
            // ["None", A, B] and ids ["None", idA, idB].
            if (mStaffList != null && !mStaffList.isEmpty()) {
                mStaffId.clear();
                mStaffName.clear();
                mStaffId.add("None");
                mStaffName.add("None");
                for (int i = 0; i < mStaffList.size(); i++) {
                    mStaffName.add(mStaffList.get(i).get(ApiGetStaff.KEY_staff_name));
                    mStaffId.add(mStaffList.get(i).get(ApiGetStaff.KEY_staff_id));
                }
            } else {
                mStaffId.clear();
                mStaffName.clear();
                mStaffId.add("None");
                mStaffName.add("None");
            }
            // The adapter wraps mStaffName itself, so the spinner shows exactly the names built
            // above.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassSettingActivity.this,
                    android.R.layout.simple_spinner_item, mStaffName);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStaffList.setAdapter(dataAdapter);
        }
    }

    /**
     * Binds all view fields; onCreate calls it before anything else uses them.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rl_parents_class_setting);
        spnBoard = findViewById(R.id.spn_board_class_setting);
        spnMedium = findViewById(R.id.spn_medium_class_setting);
        rvClass = findViewById(R.id.rv_class_list_class_setting);
        btnAddNewClass = findViewById(R.id.btn_add_new_class_class_setting);
        btnRollNumber = findViewById(R.id.btn_roll_number_class_setting);
        llAddMoreContent = findViewById(R.id.ll_add_more_class);
        btnSubmitClass = findViewById(R.id.btn_submit_class_setting);
        spnStaffList = findViewById(R.id.spn_stafflist_class_setting);
        edtClassName = findViewById(R.id.edt_class_name_class_setting);
    }

    /**
     * Offline, this shows an indefinite snackbar whose RETRY action repeats the load.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {
            new classTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getClassAndBoard();
                }
            });
            View snackbarView = snackbar.getView();
            TextView tv = snackbarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * ofFloat treats every number as a translationX position in pixels, spaced evenly over
     * mDuration. The 14 values give 13 steps of about 54 ms over 700 ms, so the view jitters
     * between -25 and +25 px and ends back at 0.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(
                v,
                "translationX",
                0, 0.1f, -25f, .26f, 25f, .42f, -25f, .58f, 25.0f, .74f, -25f, .9f, 1.0f, 0f
        );
        translationX.setDuration(mDuration);
        translationX.start();
    }

    /**
     * Fetches the school's classes; the shared board and medium lists are read after the call to
     * build the spinners.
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
        protected String doInBackground(String... arg0) {
            ApiGetClass apiGetClass = new ApiGetClass(ClassSettingActivity.this);
            // Clearing before the request means a failed call leaves empty lists, so no stale rows
            // or spinner entries are rebuilt from a previous load.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            customProgressLoader.dismiss();
            // Each spinner is rebuilt only when its list is non-empty; otherwise it keeps whatever
            // adapter it already had.
            if (MyApplication.mBoard != null && !MyApplication.mBoard.isEmpty()) {
                initSpnBoard();
            }

            if (MyApplication.mMedium != null && !MyApplication.mMedium.isEmpty()) {
                initSpnMedium();
            }
            if (mClassList != null && !mClassList.isEmpty()) {
                // displayClass can also fire from the spinner selection callbacks once the
                // adapters are set, so the list may be built more than once.
                displayClass();
            }
        }
    }

    /**
     * Rebuilds the parallel board name and id lists from the shared rows, then gives the spinner a
     * new adapter over the names.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();
        for (int i = 0; i < MyApplication.mBoard.size(); i++) {
            mBoardName.add(
                    MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name)
            );
            mBoardId.add(
                    MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id)
            );
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassSettingActivity.this, android.R.layout.simple_spinner_item, mBoardName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(dataAdapter);
    }

    /**
     * Same as initSpnBoard, for mediums.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();
        for (int i = 0; i < MyApplication.mMedium.size(); i++) {
            mMediumName.add(
                    MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name)
            );
            mMediumId.add(
                    MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id)
            );
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassSettingActivity.this, android.R.layout.simple_spinner_item, mMediumName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(dataAdapter);
    }

    /**
     * Keeps only the rows whose board id and medium id both match the selections, ignoring case.
     * For example, selected ids "2" and "1" keep a row with board "2" and medium "1" but drop one
     * with board "2" and medium "3".
     */
    private void displayClass() {
        if (spnBoard.getSelectedItemPosition() == AdapterView.INVALID_POSITION
                || spnMedium.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            return;
        }
        String SelectedBoard = mBoardId.get(spnBoard.getSelectedItemPosition());
        String SelectedMedium = mMediumId.get(spnMedium.getSelectedItemPosition());
        ArrayList<HashMap<String, String>> tempClassList = new ArrayList<>();
        for (int i = 0; i < mClassList.size(); i++) {
            if (mClassList.get(i).get(ApiGetClass.KEY_board_id).equalsIgnoreCase(SelectedBoard)
                    && mClassList.get(i).get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(SelectedMedium)) {
                tempClassList.add(mClassList.get(i));
            }
        }
        // A new adapter and layout manager are created on every call rather than updating the
        // existing ones.
        classListAdapterSetting = new ClassListAdapterSetting(getApplicationContext(), tempClassList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvClass.setLayoutManager(layoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(classListAdapterSetting);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishing here and returning true bypasses the default back handling.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
