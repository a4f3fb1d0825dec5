/*
 * Lets a user name an exam, pick its start date and choose the participating classes, filtered by
 * board and medium, then sends the exam to the server. On create, classGetterTaskLoader fetches
 * the session's classes with their subjects, parts and papers into mClassList and fills the board
 * and medium spinners. Each spinner selection reruns getClassWithSubject, which filters
 * mClassList, expands sections into rows and hands them to the shared static adapter. The create
 * button validates the name and date, and CreateExamsClass serializes that adapter's data list
 * with Gson and posts it with the session id taken from MyApplication.mDashBoardCurrentSession.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvClassSubjectPartPaperAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiCreateExam;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassWithSubjectsPartAndPaper;
import webservice_cms.ApiGetDashBoard;

public class ExamCreationActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of the snackbar shake; it is copied into mDuration.
     */
    private static final int DURATION = 700;

    Activity mActivity;
    CustomProgressLoader customProgressLoader;
    RelativeLayout rl_parent_exam_creation;
    RecyclerView rvClass;
    Spinner spnBoard;
    Spinner spnMedium;
    Button btn_create_an_exam;
    LinearLayout ll_select_exam_start_date;
    /**
     * Static so the static SelectDateFragment can write the chosen date here without holding the
     * activity; isValidData later reads EXAMS_START_DATE from it.
     */
    static TextView tv_exams_start_time;
    EditText et_exams_name_exams_creation;



    Snackbar snackbar;
    protected long mDuration = DURATION;   // Shake animation duration
    ConnectionDetector connectionDetector;
    /**
     * Holds every class row returned for the session, each a map with board id, medium id, subject
     * and section fields; getClassWithSubject filters it on each selection.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<HashMap<String,String>>();

    /**
     * Names and ids are parallel lists, so position i in a spinner maps to mBoardId.get(i) or
     * mMediumId.get(i).
     */
    List<String> mBoardName = new ArrayList<String>();
    List<String> mBoardId = new ArrayList<String>();
    List<String> mMediumName = new ArrayList<String>();
    List<String> mMediumId = new ArrayList<String>();

    /**
     * Section value that marks a class without sections; it is compared ignoring case.
     */
    String TAG_NO_SECTION  = "No";

    Functions functions;

    /**
     * Static so CreateExamsClass can read the selected rows from the adapter's data list; a new
     * adapter is built on each board or medium change.
     */
    public static RvClassSubjectPartPaperAdapter rvClassSubjectPartPaperAdapter;

    String SESSION_ID;

    /**
     * Request fields for the create call: isValidData fills the name and date, and
     * CreateExamsClass.onPreExecute fills the JSON class list.
     */
    String PARTICIPATING_CLASS, EXAMS_NAME, EXAMS_START_DATE;
    SessionManager sessionManager;
    /**
     * Result of the create call, written on the worker thread and read in onPostExecute; it stays
     * false if the call throws.
     */
    boolean status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_creation);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mActivity = this;


        //functionality of back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //instance of connection
        connectionDetector = new ConnectionDetector(mActivity);


        //Progress loader
        customProgressLoader = new CustomProgressLoader(mActivity);

        functions = new Functions(mActivity);
        sessionManager = new SessionManager(mActivity);


        // Views must be bound before the loader starts, because its onPostExecute sets the spinner
        // adapters and the listeners below use these fields.
        FindView();
        //func for getting board and class
        getClassAndBoardWithSubject();
        // Opens the date picker; the chosen date reaches tv_exams_start_time through
        // SelectDateFragment.
        ll_select_exam_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new ExamCreationActivity.SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });
        // Setting a spinner adapter normally triggers an initial selection, so the class list is
        // rebuilt after the loader finishes as well as on each user change.
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                getClassWithSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rebuild as the board spinner, so both filters are applied together
                // whichever spinner changed.
                getClassWithSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_create_an_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam is sent only when the name and date pass; isValidData shows its own
                // field error or toast first, so a failure can show two messages.
                if (isValidData()) {
                    createExam();
                } else {
                    //raise error

                    Toast.makeText(mActivity, "Please fill up the fields", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    private void createExam() {
        // When offline, the overlay is hidden and an indefinite snackbar offers RETRY, which calls
        // createExam again and so checks the connection again.
        if (connectionDetector.isConnectingToInternet()) {
            rl_parent_exam_creation.setVisibility(View.VISIBLE);
            new CreateExamsClass().execute();
        } else {
            rl_parent_exam_creation.setVisibility(View.GONE);
            // Only one snackbar is kept; an earlier one is dismissed before it is replaced.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar
                    .make(rl_parent_exam_creation, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createExam();
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // Shakes the snackbar view just before showing it.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private boolean isValidData() {

        // Side effect: stores the trimmed name and date in the fields CreateExamsClass sends, so
        // validation must run before the task starts.
        EXAMS_NAME = et_exams_name_exams_creation.getText().toString().trim();
        if (EXAMS_NAME.isEmpty()) {
            et_exams_name_exams_creation.setError("Required");
            return false;
        }
        EXAMS_START_DATE = tv_exams_start_time.getText().toString().trim();
        // The date counts as missing only when the label reads exactly "null"; any other text,
        // blank included, passes.
        if ("null".equals(EXAMS_START_DATE)) {
            Toast.makeText(mActivity, "Please select date", Toast.LENGTH_SHORT).show();
            return false;
        }
    return true;
}


    /**
     * Binds every view field; it is called once from onCreate before any listener or task uses
     * them.
     */
    private void FindView(){
        rl_parent_exam_creation = (RelativeLayout) findViewById(R.id.rl_parent_exam_creation);
        rvClass=(RecyclerView)findViewById(R.id.rv_class_exams_creation);
        spnBoard = (Spinner) findViewById(R.id.spn_board_exam_creation);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_exam_creation);
        btn_create_an_exam = (Button)findViewById(R.id.btn_create_an_exam);
        ll_select_exam_start_date = (LinearLayout)findViewById(R.id.ll_select_exam_start_date);
        tv_exams_start_time = (TextView)findViewById(R.id.tv_exams_start_time);
        et_exams_name_exams_creation=(EditText) findViewById(R.id.et_exams_name_exams_creation);
    }

    /**
     * Same offline handling as createExam, but RETRY reruns the class and board fetch.
     */
    private void getClassAndBoardWithSubject() {
        if (connectionDetector.isConnectingToInternet()) {
            new classGetterTaskLoader().execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar
                    .make(rl_parent_exam_creation, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getClassAndBoardWithSubject();
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();
        }
    }
    private void shakeAnimation(View view) {
        // Keyframes for translationX: the view swings between -25 and 25 pixels, with small
        // near-zero values between the swings, and ends at 0 after mDuration.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        oa.setDuration(mDuration);
        oa.start();
    }




    /**
     * Date picker dialog that writes its result as dd-MM-yyyy into the activity's static date
     * label.
     */
    public static class SelectDateFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog months run from 0 to 11, so one is added to get the calendar month
            // from 1 to 12.
            month = month+1;


            populateSetDate(year, month, day);
        }

        public void populateSetDate(int year, int month, int day) {

            // dd-MM-yyyy, single digits get a leading zero
            tv_exams_start_time.setText(day + "-" + month + "-" + year);
            // Each if below overwrites the text, so the last true case wins; day 5 and month 3
            // reach the final branch and give 05-03-year, while day 12 and month 3 stop at the
            // first and give 12-03-year.
            if (month<10) {
                tv_exams_start_time.setText(day + "-0" + month + "-" + year);
            }if (day<10){
                tv_exams_start_time.setText("0" + day + "-" + month + "-" + year);
            }if (day<10 && month<10){
                tv_exams_start_time.setText("0" + day + "-0" + month + "-" + year);
            }

        }
    }


    /**
     * Rebuilds the rows for the current board and medium. It keeps only the classes whose board
     * and medium ids match the spinner selections, ignoring case, then expands each class that has
     * sections into one row per section, and finally attaches a new adapter to rvClass.
     */
    private void getClassWithSubject() {
        // The spinner position indexes straight into the parallel id lists that initSpnBoard and
        // initSpnMedium build.
        String boardid = mBoardId.get(spnBoard.getSelectedItemPosition());
        String mediumid = mMediumId.get(spnMedium.getSelectedItemPosition());

        Log.d("boardid",boardid);
        Log.d("medium_id",mediumid);

        List dataset_intermediate = new ArrayList();  //classes of the selected board and medium


        for (int i = 0; i < mClassList.size(); i++) {

            HashMap<String, String> map = mClassList.get(i);

            //abstracting the classes for asked board and medium
            if (map.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(boardid) &&
                    map.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(mediumid)) {
                dataset_intermediate.add(map);
            }

        }


        //now the main deal to get the sections
        ArrayList<HashMap<String, String>> dataSet = new ArrayList<>();  //class+sections
        for (int i = 0; i < dataset_intermediate.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> map_temp = (HashMap) dataset_intermediate.get(i);

            String temp_section = map_temp.get(ApiGetClassWithSubjectsPartAndPaper.KEY_section);

            // For example, a class whose section is "No" adds its own map as one row, while a
            // class whose section string holds two entries adds two section rows instead of the
            // class row.
            if (temp_section.equalsIgnoreCase(TAG_NO_SECTION)) {
                //this indicate there is no section for this class
                dataSet.add(map_temp);
            } else {

                //now here parse this section string into a list of maps
                try {
                    ArrayList<HashMap<String, String>> sections = new ArrayList<HashMap<String, String>>();
                    // The section field holds an encoded list that Functions parses into maps,
                    // throwing JSONException if it cannot.
                    sections = functions.getArrayFromString(temp_section);

                    // Section maps lack the class's board, medium and subject, so each gets them
                    // and every row has the keys a row without sections has.
                    for (int j = 0; j < sections.size(); j++) {
                        HashMap<String, String> section_hashmap = sections.get(j);
                        //copy board, medium and subject of the class onto the section
                        section_hashmap.put(ApiGetClassWithSubjectsPartAndPaper.KEY_board_id, map_temp.get(ApiGetClassWithSubjectsPartAndPaper.KEY_board_id));
                        section_hashmap.put(ApiGetClassWithSubjectsPartAndPaper.KEY_medium_id, map_temp.get(ApiGetClassWithSubjectsPartAndPaper.KEY_medium_id));
                        section_hashmap.put(ApiGetClassWithSubjectsPartAndPaper.KEY_subject, map_temp.get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject));
                        dataSet.add(section_hashmap);
                    }

                } catch (JSONException e) {
                    // If parsing fails, that class adds no rows and the loop goes on with the next
                    // class.
                    e.printStackTrace();
                }

            }
        }

       //now dataset is ready to be attached to the adapter

        rvClassSubjectPartPaperAdapter = new RvClassSubjectPartPaperAdapter(getApplicationContext(), dataSet);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvClass.setLayoutManager(mLayoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        // Lets the list scroll with its parent instead of on its own.
        rvClass.setNestedScrollingEnabled(false);
        // The static reference was replaced just above, so CreateExamsClass later reads the rows
        // for the latest selection.
        rvClass.setAdapter(rvClassSubjectPartPaperAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow closes this screen; super is still called after the switch.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The back key closes this screen and consumes the event.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Loads the session's classes on a worker thread, then fills both spinners; it runs on each
     * connected call to getClassAndBoardWithSubject.
     */
    private class classGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the user cannot dismiss the loader while the fetch runs.
            customProgressLoader.setCancelable(false);

            // When the in-memory session list is empty, the stored session string is parsed and
            // cached in MyApplication; in both cases the id comes from the first entry.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                final String session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();

                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);

            } else {

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetClassWithSubjectsPartAndPaper apiGetClassWithSubjectsPartAndPaper = new ApiGetClassWithSubjectsPartAndPaper(mActivity);

            // Clears the class list and the shared board and medium lists before fetching, so
            // entries from an earlier load do not stay.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // On JSONException the assignment is skipped and mClassList stays the empty list
                // cleared above.
                mClassList = apiGetClassWithSubjectsPartAndPaper.getClassSubjectPaper(SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // Spinners are rebuilt only when classes came back; after an empty or failed fetch
            // they keep whatever they showed before.
            if (mClassList != null && !mClassList.isEmpty()) {
                initSpnBoard();
                initSpnMedium();
            }

        }

        /**
         * Copies the shared MyApplication.mBoard entries into the parallel name and id lists; the
         * new adapter shows the names.
         */
        private void initSpnBoard() {

            mBoardName.clear();
            mBoardId.clear();
            for (int j = 0; j < MyApplication.mBoard.size(); j++) {
                mBoardName.add(MyApplication.mBoard.get(j).get(ApiGetClass.KEY_board_name));
                mBoardId.add(MyApplication.mBoard.get(j).get(ApiGetClass.KEY_board_id));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, mBoardName);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnBoard.setAdapter(dataAdapter);
        }

        /**
         * Same as initSpnBoard, using MyApplication.mMedium.
         */
        private void initSpnMedium() {
            mMediumName.clear();
            mMediumId.clear();
            for (int j = 0; j < MyApplication.mMedium.size(); j++) {
                mMediumName.add(MyApplication.mMedium.get(j).get(ApiGetClass.KEY_medium_name));
                mMediumId.add(MyApplication.mMedium.get(j).get(ApiGetClass.KEY_medium_id));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, mMediumName);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnMedium.setAdapter(dataAdapter);
        }
    }

    /**
     * Sends the exam: it gathers the request on the main thread, calls ApiCreateExam on a worker
     * thread and then reports the outcome.
     */
    private class CreateExamsClass extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            Gson gson = new Gson();

            // Serializes the rows held in the adapter's static mDataList as the
            // participating-class JSON, so the class list must have been built first.
            PARTICIPATING_CLASS = gson.toJson(RvClassSubjectPartPaperAdapter.mDataList);

            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                final String session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();

                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Session id lookup follows classGetterTaskLoader, here keyed by
                // SessionManager.KEY_session_id.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);

            } else {

                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiCreateExam apiCreateExam = new ApiCreateExam(mActivity);

            try {
                // Runs on a worker thread; only status is written here, and UI changes wait for
                // onPostExecute.
                status = apiCreateExam.createExam(SESSION_ID,EXAMS_NAME,EXAMS_START_DATE,PARTICIPATING_CLASS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On success the name field is cleared and ExamListActivity opens; with CLEAR_TOP, if
            // an ExamListActivity is already in the task, the activities above it are removed.
            if (status) {

                Toast.makeText(mActivity, "Exam Creation Successfull!", Toast.LENGTH_SHORT).show();
                et_exams_name_exams_creation.setText("");
                //go back to exam list activity


                Intent intent = new Intent(mActivity, ExamListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            } else {
                // Any false status, including one left after a JSONException, shows a generic
                // error.
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    }
