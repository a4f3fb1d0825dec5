/*
 * Loads each class's attendance status for the school, then the boards and mediums, and lets the
 * user filter by board and medium. The status request runs first, and only a non-empty result
 * starts the board and class request. That second request fills the two spinners from
 * MyApplication.mBoard and MyApplication.mMedium. Setting the spinner adapters triggers their
 * selection callbacks, and each selection rebuilds two lists from mClassAttendenceStatusData. The
 * first list is a horizontal one with every section of the matching classes. The second is a
 * three-column grid of the sections whose first attendance entry reads "Not Taken". The progress
 * loader opened by the first request stays up until the second one ends or the chain stops.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterAttendanceStatusDashAsViewPager;
import adapter_cms.RvAdapterClassAtdNotTaken;

import android.animation.ObjectAnimator;
import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class AttendanceDashActivity extends AppCompatActivity {


    RelativeLayout rlParent;
    RecyclerView rvClassAttendenceStatus, rvClassNotTaken;
    Spinner spnBoard, spnMedium;
    Button btnViewAllClass;
    /**
     * SCHOOL_CODE is reread from the session in each task's onPreExecute. DAYS is passed unchanged
     * to the status request.
     */
    String SCHOOL_CODE, DAYS = "1";
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;
    Snackbar snackbar;
    RvAdapterAttendanceStatusDashAsViewPager rvAdapterAttendanceStatusDashAsViewPager;
    RvAdapterClassAtdNotTaken rvAdapterClassAtdNotTaken;
    /**
     * Length of the snackbar shake in milliseconds. It is copied into mDuration, which
     * shakeAnimation uses.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    //////////////////////////////// ARRAY AND ETC///////////////////////////
    //Class with status

    ArrayList<HashMap<String, String>> mClassAttendenceStatusData = new ArrayList<>();

    //////////////////////////////////////////////////////////
    //NO SECTION AVALIBLE
    String TAG_NO_SECTION = "No";
    String TAG_TAKEN = "Taken";
    /**
     * Compared, ignoring case, with the first attendance entry's status in getClassAtdNotTaken.
     */
    String TAG_NOT_TAKEN = "Not Taken";
    String TAG_SUNDAY = "Sunday";
    String TAG_HOLIDAY = "Holiday";

    ////////////////////////////////////////////////////////////////////////


    //BOARD//MEDIUM///////////
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();

    /**
     * mBoardName and mBoardId are parallel lists. Index i of both comes from the same
     * MyApplication.mBoard entry, so a spinner position can be used directly as an index into the
     * id list.
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();


    /**
     * Parallel name and id lists for mediums, filled the same way from MyApplication.mMedium.
     */
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();


    //////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_dash);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // Must run before the listeners below are attached, because it assigns the spinners, the
        // button and rlParent.
        FindView();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Load the data
        getClassAttendenceStatus();

        //////////Ad//////////////////
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);

        /////////////////////////////////////////////////
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Any change on either spinner rebuilds both lists from scratch, using the current
                // selection of both spinners.
                getClassWithAtdStatus();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
        //////////////////////
        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                getClassWithAtdStatus();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //////////////////////////
        //////////////////////////
        btnViewAllClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iClassFroTakingAttendence = new Intent(AttendanceDashActivity.this, ChooseClassATDActivity.class);
                // If ChooseClassATDActivity is already in the task, the activities above it are
                // closed and that instance is reused instead of a new one being created.
                iClassFroTakingAttendence.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(iClassFroTakingAttendence);

            }
        });
        ////////////////////////////////////////////////

    }

    //////////////filtering////////////////////////////
    private void getClassWithAtdStatus() {

        // Needs both spinners to have a valid selection. Positions index the id lists filled
        // alongside the adapters in initSpnBoard and initSpnMedium.
        String BOARD_ID = mBoardId.get(spnBoard.getSelectedItemPosition());
        String MEDIUM_ID = mMediumId.get(spnMedium.getSelectedItemPosition());


        ////////////////////////////////////////////////////
        //FIND OUT CLASS uNDER BOARD AND MEDIUM
        ArrayList<HashMap<String, String>> mClassListOfBoard = new ArrayList<>();

        for (int i = 0; i < mClassAttendenceStatusData.size(); i++) {
            HashMap<String, String> hm = mClassAttendenceStatusData.get(i);

            // A class is kept only if both its board id and medium id match the selection,
            // ignoring case.
            if (hm.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(BOARD_ID)
                    && hm.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(MEDIUM_ID)) {
                mClassListOfBoard.add(hm);
            }

        }
        ///////////////////////////////////////
        //SPLIT SECTIONS OUT OF DATA
        ArrayList<HashMap<String, String>> mAllSectionList = new ArrayList<>();

        for (int i = 0; i < mClassListOfBoard.size(); i++) {
            ArrayList<HashMap<String, String>> mSectionList = new ArrayList<>();

            HashMap<String, String> hm = new HashMap<>();
            hm = mClassListOfBoard.get(i);

            // BOARD_NAME holds the class's section field. It is either "No" (ignoring case) or a
            // string that getArrayFromString parses into one map per section.
            String BOARD_NAME = hm.get(ApiGetClassAttendenceStatus.KEY_section);
            // A class without sections goes in as a single entry, using its own map.
            if (BOARD_NAME.equalsIgnoreCase(TAG_NO_SECTION)) {
                mAllSectionList.add(hm);
            } else {
                try {
                    mSectionList = functions.getArrayFromString(BOARD_NAME);

                    for (int j = 0; j < mSectionList.size(); j++) {
                        HashMap<String, String> hmV = mSectionList.get(j);
                        // Each section map receives the parent class's board and medium ids. For
                        // example, a class whose section string parses to three entries adds three
                        // maps, each carrying those ids.
                        hmV.put(ApiGetClass.KEY_board_id, hm.get(ApiGetClass.KEY_board_id));
                        hmV.put(ApiGetClass.KEY_medium_id, hm.get(ApiGetClass.KEY_medium_id));

                        mAllSectionList.add(hmV);

                    }


                } catch (JSONException e) {
                    // A parse failure skips that class's sections only, and the loop moves on to
                    // the next class.
                    e.printStackTrace();
                }

            }


        }
//////////////////////////////////////////
        //SHOW REcylce View///////////////////////

        rvAdapterAttendanceStatusDashAsViewPager = new RvAdapterAttendanceStatusDashAsViewPager(getApplicationContext(),
                mAllSectionList);

        // The status cards scroll horizontally, in the order of the filtered and expanded list.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvClassAttendenceStatus.setLayoutManager(mLayoutManager1);
        rvClassAttendenceStatus.setItemAnimator(new DefaultItemAnimator());
        rvClassAttendenceStatus.setNestedScrollingEnabled(false);
        rvClassAttendenceStatus.setAdapter(rvAdapterAttendanceStatusDashAsViewPager);
        ////////////////////////////////////////////////////////////////

        //////////////////////////////////////////
        //Class not take///////
        /////////////////////////////
        ArrayList<HashMap<String, String>> mClassNotTaken = new ArrayList<>();
        // Computed from the expanded list, so each section is judged on its own attendance data.
        mClassNotTaken = getClassAtdNotTaken(mAllSectionList);

        rvAdapterClassAtdNotTaken = new RvAdapterClassAtdNotTaken(getApplicationContext(), mClassNotTaken);

        // Sections without attendance are laid out three per row.
        rvClassNotTaken.setLayoutManager(new GridLayoutManager(this, 3));
        rvClassNotTaken.setItemAnimator(new DefaultItemAnimator());
        rvClassNotTaken.setNestedScrollingEnabled(false);
        rvClassNotTaken.setAdapter(rvAdapterClassAtdNotTaken);


        ///////////////////////////////
    }

    //////////////////////////////////
    private ArrayList<HashMap<String, String>> getClassAtdNotTaken(ArrayList<HashMap<String, String>> mAllSectionList) {

        ArrayList<HashMap<String, String>> mClassNotTaken = new ArrayList<>();
        // kept across iterations: a parse failure reuses the previous entry's dates
        ArrayList<HashMap<String, String>> mListDate = new ArrayList<>();

        // Example: if the sections' first statuses are "Not Taken", "Taken" and "not taken", the
        // first and third maps are returned, in input order.
        for (int i = 0; i < mAllSectionList.size(); i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm = mAllSectionList.get(i);
            ////////////////////////////////
            String ATTENDENCE = hm.get(ApiGetClassAttendenceStatus.KEY_attendence);
            try {
                // Each section's attendance field is parsed into a list of maps, and each map has
                // a status value.
                mListDate = functions.getArrayFromString(ATTENDENCE);

            } catch (JSONException e) {
                e.printStackTrace();
            }


                // Only the first entry of the attendance array decides whether a section is
                // listed. Its status must equal "Not Taken", ignoring case. An empty array, or a
                // parse failure on the very first section, leaves the section unlisted.
                if (!mListDate.isEmpty() && mListDate.get(0).
                        get(ApiGetClassAttendenceStatus.KEY_status).equalsIgnoreCase(TAG_NOT_TAKEN)) {
                    // Adds the same map object from the input list, not a copy.
                    mClassNotTaken.add(mAllSectionList.get(i));
                }

            }
        return mClassNotTaken;
        }

    //////////////////////////////
    private void FindView() {
        // Valid only after setContentView, since these ids belong to
        // R.layout.activity_attendance_dash.
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_attendance_dash);
        rvClassAttendenceStatus = (RecyclerView) findViewById(R.id.rv_class_attendance_status_attendance_dash);
        rvClassNotTaken = (RecyclerView) findViewById(R.id.rv_class_attendance_not_taken_attendance_dash);
        spnBoard = (Spinner) findViewById(R.id.spn_board_attendance_dash);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_attendance_dash);
        btnViewAllClass = (Button) findViewById(R.id.btn_view_all_class_attendance_dash);

    }

    ////////////////HTTP REQUEST//////////////////////////////////
    private void getClassAttendenceStatus() {
        // When offline, an indefinite snackbar offers RETRY, which runs this check again. Any
        // earlier snackbar is dismissed first so that only one is shown.
        if (connectionDetector.isConnectingToInternet()) {

            new classAttendenceStatusTask().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAttendenceStatus();
                }
            });


            View sbView = snackbar.getView();
            // The default snackbar text view is looked up by R.id.snackbar_text so its colour can
            // be set.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);

            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.white));
            shakeAnimation(sbView);// Shaking
            snackbar.show();
        }

    }

    //////////////////////////////////////////////////////
    private void shakeAnimation(View sbView) {

        // ofFloat treats every argument as a translationX position, spread evenly over mDuration.
        // With 14 values there are 13 steps of about 54 ms each at 700 ms. The snackbar jumps
        // between -25 and 25 pixels with near-zero stops in between, then ends at 0.
        ObjectAnimator animation = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, .26f, 25, 0.42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        animation.setDuration(mDuration);
        animation.start();
        //////////////////////////

    }

    ////////////////HTTP REQUEST//////////////////////////////////


    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {

            new classTaskLoader().execute();
        } else {
            // Closes the loader left open by classAttendenceStatusTask, because classTaskLoader
            // will not run to close it.
            customProgressLoader.dismiss();
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAndBoard();
                }
            });


            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.white));
            shakeAnimation(sbView);// Shaking
            snackbar.show();
        }

    }

    //////////////////////////////INIT Spinner///////////////////////

    private void initSpnBoard() {

        // Clearing first keeps a retry from appending duplicate entries, so the names and ids stay
        // aligned by index.
        mBoardName.clear();
        mBoardId.clear();
        // MyApplication.mBoard is shared application-wide. classTaskLoader clears it before
        // calling getClassWithBorad.
        for (int i = 0; i < MyApplication.mBoard.size(); i++) {
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));

        }
        //////////////////////////////////////////////
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mBoardName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter leads to the first onItemSelected call, and from there to
        // getClassWithAtdStatus.
        spnBoard.setAdapter(adapter);
    }

    //////////////////////////
    private void initSpnMedium() {

        mMediumName.clear();
        // Cleared together with mMediumName so that each position maps to the id of the same
        // medium.
        mMediumId.clear();
        for (int i = 0; i < MyApplication.mMedium.size(); i++) {
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));

        }

        //////////////////////////////////////////////
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mMediumName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(adapter);
    }


    //////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen directly rather than navigating to a declared parent.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    ////////////////////////////////////////////

    private class classTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives the loader a transparent window background. setCancelable(false) stops the
            // back key from closing it while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The school code is read on the UI thread, before the background step uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetClass obj = new ApiGetClass(AttendanceDashActivity.this);

            // The shared board and medium lists are cleared before the reload, so the spinners
            // reflect only this response.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // On JSONException, mClassList stays the cleared empty list, so onPostExecute
                // skips spinner setup and offers a retry.
                mClassList = obj.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // "error" marks a parse failure. onPostExecute uses it to choose the retry
                // snackbar.
                return "error";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);
            customProgressLoader.dismiss();

            // Spinners are filled only when classes came back. An empty list with a null result
            // shows nothing and offers no retry.
            if (mClassList != null && !mClassList.isEmpty()) {

                initSpnBoard();
                initSpnMedium();

            } else if (result != null) {

                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // RETRY runs getClassAndBoard, which checks connectivity again before starting a
                // new load.
                snackbar = Snackbar.make(rlParent, "Unable to load classes !!!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getClassAndBoard();
                    }
                });
                snackbar.show();
            }
//////////////////////////////////////////////////////////////////////
        }
    }

///////////////////////////////////////////GET CLASS///////////////////

    private class classAttendenceStatusTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            customProgressLoader.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read here on the UI thread for use in doInBackground.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetClassAttendenceStatus obj = new ApiGetClassAttendenceStatus(AttendanceDashActivity.this);
            mClassAttendenceStatusData.clear();

            try {
                // On JSONException the list stays cleared, so onPostExecute only closes the loader
                // and shows no message.
                mClassAttendenceStatusData = obj.getClassAttendenceStatus(DAYS, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);

            // On success the loader is left showing while the second request runs, and
            // classTaskLoader closes it later.
            if (mClassAttendenceStatusData != null && !mClassAttendenceStatusData.isEmpty()) {

                getClassAndBoard();
            } else {
                customProgressLoader.dismiss();
            }

        }
    }


    ///////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key event, so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

////////////////////////////////////////////////////////////////
}
