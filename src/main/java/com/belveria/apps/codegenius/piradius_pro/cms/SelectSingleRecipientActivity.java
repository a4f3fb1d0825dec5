/*
 * Lets the user narrow a school's students by board, medium, class and optional section, then
 * hands the tapped student to another screen. onCreate fetches the school's class rows in a
 * background task, and that task fills the board and medium spinners. Each board or medium choice
 * rebuilds the class spinner from mClassList, and each class choice either builds a section
 * spinner or fetches students directly. A section choice fetches students with the chosen class
 * and section ids, and a tap on a student row opens the screen named by the REF_PAGE extra,
 * passing that row's map. Parallel name and id lists map spinner positions to ids, and both
 * loaders share the progress dialog and SCHOOL_CODE.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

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
import com.belveria.apps.codegenius.piradius_pro.admin.FeeSettlemengtAdvanceActivity;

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

public class SelectSingleRecipientActivity extends AppCompatActivity {

    Spinner spnBoard,spnMedium,spnClass,spnSection;
    RelativeLayout rlParent,rlSection;
    RecyclerView rvStudent;
    /**
     * Shake length in milliseconds. mDuration starts from this value, and shakeAnimation reads
     * mDuration, so changing mDuration alone retimes the shake.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Holds one map per class row, read through ApiGetClass keys such as KEY_class_id,
     * KEY_board_id, KEY_medium_id and KEY_section. Each class fetch replaces it, and initSpnClass
     * and getSection filter it.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<HashMap<String, String>>();
    /**
     * Section value that means a class has no sections. It is compared without regard to case, and
     * it is also sent as SECTION_ID when fetching the students of such a class.
     */
    String TAG_SECTION_NO = "No";
    Snackbar snackbar;
    //progressdialog
    CustomProgressLoader customProgressLoader;
    //Network Connection Detector
    ConnectionDetector connectionDetector;
    //Session Manager
    SessionManager sessionManager;
    //Functions
    Functions functions;
    /**
     * Each name list and its id list are filled together in the same order, so index i in both
     * matches spinner position i. The spinners show the name lists, and the listeners look ids up
     * by selected position.
     */
    List <String> mBoardName = new ArrayList<>();
    List <String> mBoardId = new ArrayList<>();
    List <String> mMediumName = new ArrayList<>();
    List <String> mMediumId = new ArrayList<>();
    List <String> mClassName = new ArrayList<>();
    List <String> mClassId = new ArrayList<>();
    List <String> mSectionName = new ArrayList<>();
    List <String> mSectionId = new ArrayList<>();
    /**
     * Query values for the student fetch. The class or section listener sets CLASS_ID and
     * SECTION_ID just before calling getStudent, and each loader's onPreExecute rereads
     * SCHOOL_CODE from the session.
     */
    String CLASS_ID,SECTION_ID,SCHOOL_CODE;
    /**
     * Rows of the current student query. The adapter shows this same list, so a tapped position
     * indexes it directly.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<HashMap<String, String>>();
    //Adapter
    RvStudentListAdapter rvStudentListAdapter;
    /**
     * REF_PAGE comes from the starting intent and decides where a tapped student goes. The other
     * four are the values it is matched against, ignoring case.
     */
    String REF_PAGE,REF_FEE = "FEE",REF_ADD_TRANSPORT_STUDENT = "ADD_TRANSPORT_STUDENT",REF_ACCESSORIES = "ACCESSORIES",REF_SETTLEMENT = "SETTLEMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_recipient);

        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        // Views must be bound before any listener or snackbar uses them.
        FindView();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read during setup, before any tap can reach the student click handler that branches on
        // it.
        REF_PAGE = getIntent().getStringExtra("REF_PAGE");

        // Starts the class fetch, or shows a retry snackbar when offline. The spinners stay empty
        // until the fetch returns.
        getClassAndBoard();

        //google banner ads
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);

        //set on item selected listener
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

        // The position indexes mClassId, which initSpnClass fills in the same order as the adapter
        // it sets, so the id matches the class shown.
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String ClassId = mClassId.get(position);

                String section = getSection(ClassId);
                // When a class's section value is not the no-section marker, it holds a section
                // list string. The section spinner is rebuilt from that string, and the fetch
                // waits for the section listener. Otherwise the section row is hidden and students
                // are fetched at once with SECTION_ID set to the marker.
                if (!section.equalsIgnoreCase(TAG_SECTION_NO)) {
                    initSpnSection(section);
                    rlSection.setVisibility(View.VISIBLE);
                }
                else {
                    rlSection.setVisibility(View.GONE);
                    CLASS_ID = ClassId;
                    SECTION_ID = "No";
                    getStudent();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The class id is read again from the class spinner here because the class
                // listener sets CLASS_ID only on its no-section path. Both ids come from the
                // parallel lists by selected position.
                CLASS_ID = mClassId.get(spnClass.getSelectedItemPosition());
                SECTION_ID = mSectionId.get(spnSection.getSelectedItemPosition());
                getStudent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //student on item clicklistener
        rvStudent.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvStudent, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                final HashMap<String, String> map = mStudentList.get(position);

                if (REF_PAGE.equalsIgnoreCase(REF_FEE)){
                    Intent i = new Intent(SelectSingleRecipientActivity.this,FeeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("SELECTED_STUDENT",map);
                    startActivity(i);
                }
                else if (REF_PAGE.equalsIgnoreCase(REF_ADD_TRANSPORT_STUDENT)) {
                    Intent i = new Intent(SelectSingleRecipientActivity.this,AddTransportStudentActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("SELECTED_STUDENT",map);
                    startActivity(i);
                }
                else if (REF_PAGE.equalsIgnoreCase(REF_ACCESSORIES)){


                    Intent i = new Intent(SelectSingleRecipientActivity.this,AccessoriesToStudentActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("SELECTED_STUDENT",map);
                    startActivity(i);


                }
                else if (REF_PAGE.equalsIgnoreCase(REF_SETTLEMENT)) {
                    Intent i = new Intent(SelectSingleRecipientActivity.this, FeeSettlemengtAdvanceActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("SELECTED_STUDENT", map);
                    i.putExtra("REF_PAGE", REF_PAGE);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(SelectSingleRecipientActivity.this, SendNotificationActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("SELECTED_STUDENT", map);
                    startActivity(i);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


    }

    private void FindView() {
        spnBoard = findViewById(R.id.spn_board_select_single_recipient);
        spnMedium = findViewById(R.id.spn_medium_select_single_recipient);
        spnClass = findViewById(R.id.spn_class_select_single_recipient);
        spnSection = findViewById(R.id.spn_section_select_single_recipient);
        rlParent = findViewById(R.id.rl_parents_select_single_recipient);
        rlSection = findViewById(R.id.rl_section_select_single_recipient);
        rvStudent = findViewById(R.id.rv_student_select_single_recipient);
    }

    /**
     * Only the connection check happens here. The query values must already be set, which the
     * class and section listeners do before calling.
     */
    private void getStudent() {
        if (connectionDetector.isConnectingToInternet()) {
            new studentGetterTaskLoader().execute();
        }
        else {
            //snackBar
            if (snackbar!=null)
                snackbar.dismiss();
            // Any earlier snackbar is dismissed first, so repeated retries replace it instead of
            // stacking. RETRY simply reruns this method, showing a fresh snackbar for as long as
            // the device stays offline.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStudent();
                }
            });

            // Colours are applied to the snackbar's own view and its text view after make, and the
            // view is shaken before show.
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Student fetch. It shows the blocking loader on the main thread, calls ApiGetCurrentStudent
     * off the main thread, and rebuilds the list back on the main thread afterward.
     */
    private class studentGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Made non-cancelable, so the user cannot dismiss the loader before onPostExecute
            // closes it.
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetCurrentStudent api = new ApiGetCurrentStudent(SelectSingleRecipientActivity.this);

            try {
                // Replaces the list reference instead of filling the old list. The adapter built
                // in onPostExecute is bound to whichever list this leaves in place.
                mStudentList = api.getStudent(CLASS_ID,SECTION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Layout manager and adapter are set only when rows come back; a null or empty result
            // clears the shown list.
            if(mStudentList != null && !mStudentList.isEmpty()){

                rvStudentListAdapter = new RvStudentListAdapter(getApplicationContext(),mStudentList);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(getApplicationContext());
                rvStudent.setLayoutManager(layoutManager);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setAdapter(rvStudentListAdapter);
            }
            else {
                rvStudent.setAdapter(null);
            }
        }
    }


    /**
     * Scans every class row without stopping early, comparing ids without regard to case. If
     * several rows share the id, the last one's section value wins, and null comes back when no
     * row has the id.
     */
    private String getSection(String classId) {
        String section =null;
        for (int i = 0 ; i<mClassList.size();i++){
            final HashMap<String,String> map = mClassList.get(i);
            if (map.get(ApiGetClass.KEY_class_id).equalsIgnoreCase(classId)){
                section = map.get(ApiGetClass.KEY_section);
            }
        }

        return section;
    }

    /**
     * Functions.getArrayFromString parses the section string into maps. If it throws
     * JSONException, the empty list created above is kept and the spinner ends up with no entries.
     */
    private void initSpnSection(String section) {
        ArrayList<HashMap<String,String>> mergeList = new ArrayList<>();
        try {
            mergeList = functions.getArrayFromString(section);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both lists are cleared before refilling, so old sections never sit beside new ones and
        // the indexes stay aligned with the new adapter.
        mSectionName.clear();
        mSectionId.clear();
        for (int i=0;i<mergeList.size();i++){
            mSectionName.add(mergeList.get(i).get(ApiGetClass.KEY_section_name));
            mSectionId.add(mergeList.get(i).get(ApiGetClass.KEY_section_id));
        }
        ArrayAdapter<String> sectionArrayAdapter = new ArrayAdapter<>(SelectSingleRecipientActivity.this, android.R.layout.simple_spinner_item, mSectionName);
        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSection.setAdapter(sectionArrayAdapter);
    }

    /**
     * Example: with board id 2 and medium id 1 selected, a row with board 2 and medium 1 is kept,
     * while a row with board 2 and medium 3 is skipped. Kept names and ids go into mClassName and
     * mClassId in mClassList order, ids compared without regard to case.
     */
    private void initSpnClass() {
        mClassName.clear();
        mClassId.clear();

        // Ids are looked up by each spinner's selected position in the matching parallel id list.
        final String BoardId = mBoardId.get(spnBoard.getSelectedItemPosition());
        final String MediumId = mMediumId.get(spnMedium.getSelectedItemPosition());

        for (int i=0;i<mClassList.size();i++){
            final HashMap<String,String> map = mClassList.get(i);
            if (map.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(BoardId) && map.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(MediumId)) {
                mClassName.add(map.get(ApiGetClass.KEY_class_name));
                mClassId.add(map.get(ApiGetClass.KEY_class_id));
            }
        }

        // Uses the app's own spinner_dropdown_item layout for both the closed view and the
        // dropdown, unlike the other three spinners.
        ArrayAdapter<String> boardArrayAdapter = new ArrayAdapter<>(SelectSingleRecipientActivity.this, R.layout.spinner_dropdown_item, mClassName);
        boardArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnClass.setAdapter(boardArrayAdapter);
    }

    /**
     * Same offline handling as getStudent, except that RETRY reruns the class fetch.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {
            new classTaskLoader().execute();
        }
        else {
            //snackBar
            if (snackbar!=null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAndBoard();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Class fetch. It handles the loader the same way as the student fetch, then builds the board
     * and medium spinners once the call returns.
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
            ApiGetClass agc = new ApiGetClass(SelectSingleRecipientActivity.this);

            // The class list and the shared MyApplication board and medium lists are cleared
            // before the call. If the call throws, they stay empty instead of holding data from
            // before.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();

            try {
                mClassList = agc.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The spinners are built only when class rows came back, and then they read from
            // MyApplication.mBoard and mMedium rather than from mClassList.
            if ((mClassList!=null && !mClassList.isEmpty())) {
                initSpnBoard();
                initSpnMedium();
            }
        }
    }

    //shakes the view horizontally
    private void shakeAnimation(View sbView) {
        // The fourteen values are spread evenly over mDuration, so at 700 ms each of the thirteen
        // steps lasts about 54 ms. The view swings between -25 and 25 pixels with near-zero values
        // in between, and ends at 0, back in place.
        ObjectAnimator.ofFloat(sbView, "translationX",
                0f, .1f, -25f, .26f, 25f, .42f, -25f, .58f, 25f, .74f, -25f, .9f, 1f, 0f)
                .setDuration(mDuration).start();
    }

    /**
     * Fills the parallel board lists from the shared MyApplication.mBoard rows in their stored
     * order, then shows the names.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();

        for (int i=0;i<MyApplication.mBoard.size();i++){
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }

        ArrayAdapter<String> boardArrayAdapter = new ArrayAdapter<>(SelectSingleRecipientActivity.this, android.R.layout.simple_spinner_item, mBoardName);
        boardArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(boardArrayAdapter);
    }

    /**
     * Same as initSpnBoard, but it reads the shared MyApplication.mMedium rows into the medium
     * lists.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();

        for (int i=0;i<MyApplication.mMedium.size();i++){
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }

        ArrayAdapter<String> boardArrayAdapter = new ArrayAdapter<>(SelectSingleRecipientActivity.this, android.R.layout.simple_spinner_item, mMediumName);
        boardArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(boardArrayAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen, and the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and reports the key as handled. Other keys go to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
