/*
 * Android screen where an admin picks a board, medium, class and, where the class has them, a
 * section from linked spinners, then deletes chosen students of that class on the server. onCreate
 * starts classTaskLoader, whose result fills the board and medium spinners. A change to either
 * spinner rebuilds the class spinner. Choosing a class either fills the section spinner or loads
 * students at once, and choosing a section also loads students. The delete button opens a
 * confirmation sheet whose Done button runs StudentDeletionTaskLoader on the shared selection
 * MyApplication.mSelectedStudent. Each network step first checks connectivity and otherwise shows
 * a retry snackbar.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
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

import webservice_admin.ApiDeleteStudent;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetCurrentStudent;

public class DeleteStudentActivity extends AppCompatActivity {

    Spinner spnBoard,spnMedium,spnClass,spnSection;
    RelativeLayout  rlParent,rlSection;
    /**
     * CLASS_ID and SECTION_ID are set by the spinner listeners just before getStudent runs, and
     * studentGetterTaskLoader reads them in the background. SCHOOL_CODE is re-read from the
     * session in every task's onPreExecute. STR_STUDENT_IDS holds the JSON payload that the
     * deletion task builds on the main thread and sends from doInBackground.
     */
    String CLASS_ID , SECTION_ID ,SCHOOL_CODE,STR_STUDENT_IDS;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Snackbar snackbar;
    Button btnDelete;
    /**
     * Length in milliseconds of the snackbar shake. DURATION is a compile-time constant, so it
     * already holds 700 when this instance initializer reads it, even though it is declared below.
     */
    protected long mDuration = DURATION;
    private static final int DURATION = 700;
    /**
     * One map per class row from ApiGetClass. initSpnClass filters the rows by board and medium
     * id. getSection reads a row's section field, which is either TAG_SECTION_NO or a string that
     * initSpnSection parses into section maps.
     */
    ArrayList<HashMap<String , String>> mClassList = new ArrayList<>();
    /**
     * Compared case-insensitively with a class's section field; a match means the class has no
     * sections.
     */
    String TAG_SECTION_NO = "No";
    /**
     * Each name list runs parallel to its id list, so the name at index i goes with the id at
     * index i. Board and medium lists have no placeholder, so a spinner position is the id index.
     * Class and section name lists start with a "Select ..." entry that has no id, so a position p
     * maps to id index p-1. For example, class position 3 reads mClassId.get(2).
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();
    List<String> mClassName = new ArrayList<>();
    List<String> mClassId = new ArrayList<>();
    List<String> mSectionName = new ArrayList<>();
    List<String> mSectionId = new ArrayList<>();
    Functions functions;
    RecyclerView rvStudent;
    RvStudentMultipleSelectionAdapter rvStudentMultipleSelectionAdapter;
    /**
     * Replaced by every student load. It is null after a parse failure and empty when the class
     * has no students.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    BottomSheetDialog dialog;
    ConnectionDetector connectionDetector;
    TextView tvSelectedStudent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_student);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        FindView();

        //  setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The listeners below are attached before this task can finish, because onPostExecute runs
        // on the main thread only after onCreate returns.
        getClassAndBoard();
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);

        // A change of board or medium rebuilds the class list. initSpnClass reads the current
        // positions of both spinners.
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
                // Position 0 is the "Select Class" placeholder and is ignored. Any other position
                // p reads class id p-1.
                if(spnClass.getSelectedItemPosition() > 0){
                    String mStrClassId = mClassId.get(position-1);
                    String mStrSection = getSection(mStrClassId);

                    // With sections, the section row is shown and the student load waits for a
                    // section choice. Without sections, the row is hidden and students load at
                    // once with SECTION_ID "No".
                    if(!mStrSection.equalsIgnoreCase(TAG_SECTION_NO)){
                        initSpnSection(mStrSection);
                        rlSection.setVisibility(View.VISIBLE);
                    }
                    else {
                        rlSection.setVisibility(View.GONE);
                        CLASS_ID = mStrClassId;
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
                // Both spinners must be past their placeholders, because the class id and the
                // section id are both looked up from the current positions with the -1 offset.
                if (spnSection.getSelectedItemPosition() > 0 && spnClass.getSelectedItemPosition() > 0){

                    CLASS_ID = mClassId.get(spnClass.getSelectedItemPosition()-1);
                    SECTION_ID = mSectionId.get(spnSection.getSelectedItemPosition()-1);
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
        // The button only opens the confirmation sheet. The request goes out from that sheet's
        // Done button.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });
    }

    /**
     * Builds a new bottom sheet on every call and keeps it in the dialog field so the deletion
     * task can dismiss it after a successful delete. The count shown is the size of the shared
     * selection at the moment the sheet opens. Done does not close the sheet, so it stays open
     * when the delete fails.
     */
    private void BottomSheetDialogAlert() {
        dialog = new BottomSheetDialog(this);
        View view = View.inflate(getApplicationContext(), R.layout.bottomsheet_student_deletion_confirmation, null);

        Button btnDone = (Button) view.findViewById(R.id.btn_done_bottom_sheet_student_deletion_confirmation);
        Button btnClose = (Button) view.findViewById(R.id.btn_close_bottom_sheet_student_deletion_confirmation);
        TextView tvTotalAmount = (TextView) view.findViewById(R.id.tv_amount_bottom_sheet_student_deletion_confirmation);
        tvTotalAmount.setText(""+MyApplication.mSelectedStudent.size());
        dialog.setContentView(view);
        dialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStudent();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * When online, this starts the deletion task. When offline, it shows an indefinite snackbar
     * whose RETRY action calls this method again. Any earlier snackbar is dismissed first, so only
     * one is on screen at a time.
     */
    private void deleteStudent() {
        if (connectionDetector.isConnectingToInternet()){
            new StudentDeletionTaskLoader().execute();
        }else{
            if (snackbar != null)
                snackbar.dismiss();

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Set an action on it, and a handler
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteStudent();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            // The shake starts before show(), so it runs while the snackbar appears.
            shakeAnimation(sbView);
            snackbar.show();
        }

    }


    private void FindView() {
        spnBoard = (Spinner) findViewById(R.id.spn_board_select_multiple_student);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_select_multiple_student);
        spnClass = (Spinner) findViewById(R.id.spn_class_select_multiple_student);
        spnSection = (Spinner) findViewById(R.id.spn_section_select_multiple_student);
        rlParent = findViewById(R.id.rl_parent_select_multiple_student);
        rlSection = (RelativeLayout) findViewById(R.id.rl_section_select_multiple_student);
        rvStudent = findViewById(R.id.rv_student_select_multiple_student);
        btnDelete = findViewById(R.id.btn_done_select_multiple_student);
        tvSelectedStudent = findViewById(R.id.tv_selected_student);
    }

    /**
     * Same connectivity and retry pattern as deleteStudent. Here RETRY reruns the student load
     * with the CLASS_ID and SECTION_ID already stored.
     */
    private void getStudent() {
        if (connectionDetector.isConnectingToInternet()){
            new studentGetterTaskLoader().execute();
        }else{
            if (snackbar != null)
                snackbar.dismiss();

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Set an action on it, and a handler
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStudent();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Scans every class row and compares ids without regard to case. The loop does not stop at a
     * hit, so if ids repeat, the last matching row's section value is returned. It returns null
     * when no row matches.
     */
    private String getSection(String CLASS_ID) {
        String mStrSection = null;
        HashMap<String , String> map;
        for(int i = 0; i<mClassList.size() ; i++){
            map = mClassList.get(i);
            if (map.get(ApiGetClass.KEY_class_id).equalsIgnoreCase(CLASS_ID)){
                mStrSection = map.get(ApiGetClass.KEY_section);
            }
        }
        return mStrSection;
    }

    /**
     * Both section lists are cleared first so sections of a previously chosen class do not remain.
     * If parsing throws, the list stays empty and the spinner shows only the "Select Section"
     * placeholder.
     */
    private void initSpnSection(String section) {

        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            list = functions.getArrayFromString(section);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSectionName.clear();
        mSectionId.clear();
        mSectionName.add("Select Section");

        for(int i=0; i<list.size(); i++){
            mSectionName.add(list.get(i).get(ApiGetClass.KEY_section_name));
            mSectionId.add(list.get(i).get(ApiGetClass.KEY_section_id));
        }

        ArrayAdapter<String> adData = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item,mSectionName);
        adData.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spnSection.setAdapter(adData);
    }

    /**
     * Board and medium positions index the id lists directly, because those lists have no
     * placeholder. Only rows matching both ids, case-insensitively, are kept. For example, with
     * board id "2" and medium id "1", a row with board "2" and medium "3" is skipped.
     */
    private void initSpnClass() {
        mClassName.clear();
        mClassId.clear();
        mClassName.add("Select Class");

        String mStrBoardId = mBoardId.get(spnBoard.getSelectedItemPosition());
        String mStrMedium = mMediumId.get(spnMedium.getSelectedItemPosition());

        HashMap<String , String> map;
        for(int i = 0; i<mClassList.size() ; i++){
            map = mClassList.get(i);
            if (map.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(mStrBoardId) && map.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(mStrMedium)){
                mClassName.add(map.get(ApiGetClass.KEY_class_name));
                mClassId.add(map.get(ApiGetClass.KEY_class_id));
            }
        }

        ArrayAdapter<String> adData = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item,mClassName);
        adData.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spnClass.setAdapter(adData);
    }

    /**
     * Same connectivity and retry pattern as deleteStudent, used here for the first load of
     * classes, boards and media.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()){
            new classTaskLoader().execute();
        }else{
            if (snackbar != null)
                snackbar.dismiss();

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Set an action on it, and a handler
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAndBoard();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * ObjectAnimator spaces the 14 values evenly over mDuration, which gives 13 steps of about 54
     * ms each for 700 ms. The ±25 entries make the visible left-right swings, and the final 0
     * returns the view to its resting position.
     */
    private void shakeAnimation(View view){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationX",0
                ,0.1f,-25,0.26f,25,0.42f,-25,0.58f,25,0.74f,-25,0.9f,1.0f,0);
        animator.setDuration(mDuration);
        animator.start();
    }

    /**
     * Loads all class rows for the school. onPreExecute reads the school code on the main thread,
     * and doInBackground makes the network call off it. onPostExecute then fills the board and
     * medium spinners back on the main thread.
     */
    private class classTaskLoader extends AsyncTask<String,String,String> {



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
            ApiGetClass apiGetClass = new ApiGetClass(DeleteStudentActivity.this);
            // The shared board and medium lists are emptied before the call. initSpnBoard and
            // initSpnMedium read them afterwards, so the spinners show only entries present after
            // this fetch.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // A JSONException leaves mClassList as the empty list cleared above, so
                // onPostExecute shows the error toast.
                mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // Board and medium spinners are filled only when at least one class row came back.
            // Without rows, the class spinner could find nothing to show.
            if (mClassList != null && !mClassList.isEmpty()){
                initSpnBoard();
                initSpnMedium();
            }else{
                Toast.makeText(DeleteStudentActivity.this, "Something Wrong !!!", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * No placeholder is added here, so spinner position i is mBoardId index i, as initSpnClass
     * expects. initSpnMedium follows the same rule for media.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();
        for(int i=0; i<MyApplication.mBoard.size(); i++){
        mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
        mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }

        ArrayAdapter<String> adData = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item,mBoardName);
        adData.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(adData);
    }
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();
        for(int i=0; i<MyApplication.mMedium.size(); i++){
        mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
        mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }

        ArrayAdapter<String> adData = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item,mMediumName);
        adData.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(adData);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The toolbar's up arrow closes this screen in the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // setting back button in toolbar which works as onbackpressed
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Back closes the screen and returns true, so the key is treated as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the current students of CLASS_ID and SECTION_ID, with SECTION_ID equal to "No" for
     * classes without sections. A JSON error sets the list to null, which onPostExecute reports
     * with a toast.
     */
    private class studentGetterTaskLoader extends AsyncTask<String,String,String> {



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
            ApiGetCurrentStudent apiGetCurrentStudent = new ApiGetCurrentStudent(DeleteStudentActivity.this);

            try {
                mStudentList = apiGetCurrentStudent.getStudent(CLASS_ID,SECTION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                mStudentList = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // An empty or null result clears the list that the RecyclerView showed. Every
            // load that does return students builds a new adapter.
            if (mStudentList != null && !mStudentList.isEmpty()){

                // The adapter gets the list object itself, and a later load replaces the field
                // with a new list and a new adapter.
                rvStudentMultipleSelectionAdapter = new RvStudentMultipleSelectionAdapter(DeleteStudentActivity.this, mStudentList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvStudent.setLayoutManager(mLayoutManager);
                rvStudent.setItemAnimator(new DefaultItemAnimator());
                rvStudent.setNestedScrollingEnabled(false);
                rvStudent.setAdapter(rvStudentMultipleSelectionAdapter);

                // The label appears only when the shared selection is non-empty. It is not hidden
                // here when the count is zero, so an earlier count can stay visible.
                if (MyApplication.mSelectedStudent.size() > 0){
                    tvSelectedStudent.setText("Selected Students: "+MyApplication.mSelectedStudent.size());
                    tvSelectedStudent.setVisibility(View.VISIBLE);
                }

            }else{
                rvStudent.setAdapter(null);
                if (mStudentList == null){
                    Toast.makeText(DeleteStudentActivity.this, "Something Wrong !!!", Toast.LENGTH_LONG).show();
                }
            }


        }
    }

    /**
     * Deletes every student in the shared selection. mDelStatus stays null when the call throws,
     * and onPostExecute treats null the same as false.
     */
    private class StudentDeletionTaskLoader extends AsyncTask<String,String,String> {
        Boolean mDelStatus ;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The id list is built on the main thread in onPreExecute, so doInBackground only
            // reads the finished STR_STUDENT_IDS string.
            List<String> mStrStudentIdList = new ArrayList<>();
            mStrStudentIdList = getStudentIds();

            Gson gson = new Gson();
            // Gson writes the id list as a JSON array of strings. For example, ids E101 and E102
            // become ["E101","E102"], and an empty selection becomes [].
            STR_STUDENT_IDS = gson.toJson(mStrStudentIdList);
            SCHOOL_CODE = sessionManager.getSchoolCode();


        }



        @Override
        protected String doInBackground(String... arg0) {
            ApiDeleteStudent apiDeleteStudent = new ApiDeleteStudent(DeleteStudentActivity.this);

            try {
                mDelStatus = apiDeleteStudent.deleteStudent(SCHOOL_CODE,STR_STUDENT_IDS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // On success, the selection is cleared and the sheet is closed. The screen is then
            // relaunched with CLEAR_TOP, which replaces this instance, so all spinners and the
            // student list reload from the server.
            if (mDelStatus != null && mDelStatus){
                Toast.makeText(DeleteStudentActivity.this, "Deleted Successfully", Toast.LENGTH_LONG).show();

                MyApplication.mSelectedStudent.clear();
                if (dialog != null)
                    dialog.dismiss();
                Intent intent = new Intent(DeleteStudentActivity.this, DeleteStudentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else{
                Toast.makeText(DeleteStudentActivity.this, "Something Wrong !!!", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Collects the enrollment number of each selected student in selection order. These numbers
     * are the ids sent for deletion.
     */
    private List<String> getStudentIds() {
        List<String> mStudentIdList = new ArrayList<>();
        for (int i=0; i<MyApplication.mSelectedStudent.size(); i++){
            mStudentIdList.add(MyApplication.mSelectedStudent.get(i).get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        }
        return  mStudentIdList;
    }
}
