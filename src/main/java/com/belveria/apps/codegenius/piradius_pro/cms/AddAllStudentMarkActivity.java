/*
 * Lets a user enter marks for every student of one class section in one exam, one subject at a
 * time. onCreate reads the subjects, the class, section and exam IDs from the launching intent and
 * selects the first subject. Each subject tap goes through setSubjectSelection, which sets
 * SUBJECT_ID and starts GetterClassStudentMarksClass to load the student rows into mStudentList
 * and the student list. The submit button checks the max marks field held statically by
 * StudentSubjectMarksActivity, then AddAllStudentMarkClass stamps that value on each row, turns
 * mStudentList into JSON and posts it. Both tasks take SESSION_ID from the shared
 * MyApplication.mDashBoardCurrentSession list, or from the session SessionManager stored, and show
 * a non-cancelable loader until they finish.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAddAllStudentMarksAdapter;
import adapter_cms.RvSubjectSelectionAdapter;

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
import android.widget.Button;
import android.widget.RelativeLayout;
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
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddAllStudentMark;
import webservice_cms.ApiGetClassStudentMarks;
import webservice_cms.ApiGetExamParticipatingClass;

public class AddAllStudentMarkActivity extends AppCompatActivity {

   public static RelativeLayout rlParent;
    /**
     * Static, so code outside this activity can reach it without a reference to the activity; it
     * points at this screen's view once FindView has run.
     */
    public static TextView tv_max_marks_add_all_std_marks;
    /**
     * Length in milliseconds of the snackbar shake; mDuration starts at this value and is passed
     * to the animator in shakeAnimation.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;
    Activity mActivity;
    Snackbar snackbar;
    /**
     * Rows keyed by ApiGetExamParticipatingClass.KEY_subject_id. onCreate replaces this list with
     * the intent extra, which can be null when the extra is absent.
     */
    ArrayList<HashMap<String, String>> SUBJECTS = new ArrayList<>();
    TextView tv_selected_class_sectioon_add_std_subject, tv_total_student_in_selected_class;
    RecyclerView rv_selected_subject_list_add_std_marks, rv_students_list_add_all_student_marks;
    RvSubjectSelectionAdapter subjectSelectionAdapter;
    RvAddAllStudentMarksAdapter rvAddAllStudentMarksAdapter;
    Button btn_submit_all_std_marks;

    String SESSION_ID;
    /**
     * Both the marks fetch and the marks submit send this exam ID, from the intent.
     */
    String EXAM_ID;
    /**
     * SUBJECT_ID is set by setSubjectSelection, and MARKS holds the JSON that
     * AddAllStudentMarkClass builds just before it sends.
     */
    String CLASS_NAME, SECTION_NAME, CLASS_ID, SECTION_ID, SUBJECT_ID,MARKS;
    /**
     * Written by the submit task's doInBackground and read in its onPostExecute, which AsyncTask
     * runs after doInBackground returns.
     */
    boolean status;
    /**
     * Rows for the selected subject. The student adapter is given this same list object, and the
     * submit task serializes this list.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    String TAG_A = "A";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student_mark);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        // Must run before the setText and setSubjectSelection calls below, which use the views it
        // looks up.
        FindView();
        Intent i = getIntent();
        SUBJECTS = (ArrayList<HashMap<String, String>>) i.getSerializableExtra("SUBJECTS");
        CLASS_NAME = i.getStringExtra("CLASS_NAME");
        SECTION_NAME = i.getStringExtra("SECTION_NAME");
        CLASS_ID = i.getStringExtra("CLASS_ID");
        SECTION_ID = i.getStringExtra("SECTION_ID");
        EXAM_ID = i.getStringExtra("EXAM_ID");
        tv_selected_class_sectioon_add_std_subject.setText(CLASS_NAME + ":" + SECTION_NAME);
        // A subject is selected and its marks fetched only when there is at least one subject;
        // otherwise SUBJECT_ID stays null until a tap.
        if (SUBJECTS != null && !SUBJECTS.isEmpty())
            setSubjectSelection(0);
        // A tap at position p rebuilds the subject adapter with p marked and reloads the students
        // for that subject.
        rv_selected_subject_list_add_std_marks.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_selected_subject_list_add_std_marks, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                setSubjectSelection(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        btn_submit_all_std_marks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the max marks field is empty, nothing is sent.
                if (!isValidData()){
                    Toast.makeText(mActivity, "Please fill obtain marks", Toast.LENGTH_SHORT).show();
                    return;
                }

                AddAllStudentMark();
            }
        });
    }

    /**
     * Checks only the max marks field of StudentSubjectMarksActivity, so that static field must
     * refer to a view before submit. Marks typed for each student are not checked here.
     */
    private boolean isValidData() {
        if (StudentSubjectMarksActivity.et_max_marks_add_subject_marks.getText().toString().trim().isEmpty()) {
            Toast.makeText(mActivity, "Please enter max. marks", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * When online, starts the submit task. When offline, shows an indefinite snackbar whose RETRY
     * calls this method again, so each retry checks the connection anew.
     */
    private void AddAllStudentMark() {
        if (connectionDetector.isConnectingToInternet()) {
            AddAllStudentMarkClass mGetterSelectedStudentsMark = new AddAllStudentMarkClass();
            mGetterSelectedStudentsMark.execute();
        } else {
            // Dismisses any earlier snackbar so that only one shows at a time.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).
                    setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddAllStudentMark();
                        }
                    });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private class AddAllStudentMarkClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader's window is made transparent and the loader can't be cancelled, so the
            // user can't act while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The list is turned into JSON on the UI thread before doInBackground starts, so the
            // request sends this snapshot, each row with the max marks checked above.
            for (HashMap<String, String> row : mStudentList) {
                row.put("max_mark", StudentSubjectMarksActivity.et_max_marks_add_subject_marks.getText().toString().trim());
            }
            Gson gson = new Gson();
            String jsonStudentList = gson.toJson(mStudentList);
            // Read in doInBackground. For example, two rows become a JSON array of two objects,
            // each with its own max_mark.
            MARKS = jsonStudentList;
            // Takes the session ID from the first row of the shared cache. When that cache is
            // empty, the stored session string is parsed into it, and its first row is used.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            else {
                String session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddAllStudentMark APIaddAllStudentMark = new ApiAddAllStudentMark(mActivity);
            // Reset first so that a JSONException, which leaves it unchanged, reports failure in
            // onPostExecute.
            status = false;
            try {
                // SUBJECT_ID is the subject chosen last; the rows in MARKS are those loaded for
                // it.
                status = APIaddAllStudentMark.addAllStudentMark(SESSION_ID, EXAM_ID, CLASS_ID, SECTION_ID, SUBJECT_ID,MARKS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The toast shows only the boolean from the API call; the list on screen is not
            // changed.
            if (status){
                Toast.makeText(mActivity, "Mark Added Successfull!", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the layout manager and adapter on each call, passing position so the adapter can
     * mark the chosen subject. For example, position 2 takes SUBJECT_ID from SUBJECTS.get(2)
     * before the fetch starts.
     */
    private void setSubjectSelection(int position) {
        rv_selected_subject_list_add_std_marks.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rv_selected_subject_list_add_std_marks.setItemAnimator(new DefaultItemAnimator());
        rv_selected_subject_list_add_std_marks.setNestedScrollingEnabled(false);
        subjectSelectionAdapter = new RvSubjectSelectionAdapter(mActivity, SUBJECTS, position);
        rv_selected_subject_list_add_std_marks.setAdapter(subjectSelectionAdapter);
        SUBJECT_ID = SUBJECTS.get(position).get(ApiGetExamParticipatingClass.KEY_subject_id);
        // The fetch itself sends no subject ID; SUBJECT_ID reaches the student adapter and the
        // submit request.
        getClassStudentMarks();
    }

    /**
     * Uses the same online check and RETRY snackbar as AddAllStudentMark, but the retry reloads
     * the students.
     */
    private void getClassStudentMarks() {
        if (connectionDetector.isConnectingToInternet()) {
            GetterClassStudentMarksClass mGetterSelectedStudentsMark = new GetterClassStudentMarksClass();
            mGetterSelectedStudentsMark.execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).
                    setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getClassStudentMarks();
                        }
                    });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private class GetterClassStudentMarksClass extends AsyncTask<String, String, String> {
        /**
         * Kept apart from mStudentList so the list on screen is replaced only in onPostExecute, on
         * the UI thread.
         */
        ArrayList<HashMap<String, String>> mLoadedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Resolves SESSION_ID in the same way as the submit task, on the UI thread before the
            // request.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            else {
                String session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            mLoadedList = null;
            ApiGetClassStudentMarks APIgetClassStudentMarks = new ApiGetClassStudentMarks(mActivity);
            try {
                // If the request throws, mLoadedList stays null.
                mLoadedList = APIgetClassStudentMarks.getClassStudentMarks(SESSION_ID, EXAM_ID, CLASS_ID, SECTION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result goes to the else branch.
            if (mLoadedList != null && !mLoadedList.isEmpty()) {
                mStudentList = mLoadedList;
                // For example, 32 loaded rows show "Students(32)".
                tv_total_student_in_selected_class.setText("Students(" + String.valueOf(mStudentList.size()) + ")");
                rv_students_list_add_all_student_marks.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_students_list_add_all_student_marks.setItemAnimator(new DefaultItemAnimator());
                rv_students_list_add_all_student_marks.setNestedScrollingEnabled(false);
                // A new adapter for each load, built on the new list and the subject chosen last.
                rvAddAllStudentMarksAdapter = new RvAddAllStudentMarksAdapter(mActivity, mStudentList, SUBJECT_ID);
                rv_students_list_add_all_student_marks.setAdapter(rvAddAllStudentMarksAdapter);
            } else {
                // The rows of the subject shown before are neither shown nor submitted.
                mStudentList = new ArrayList<>();
                rv_students_list_add_all_student_marks.setAdapter(null);
            }
        }
    }

    /**
     * Moves the snackbar sideways by animating translationX through the listed values over
     * mDuration, 700 ms unless changed.
     */
    private void shakeAnimation(View snackbarView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration);
        objectAnimator.start();
    }

    private void FindView() {
        rv_selected_subject_list_add_std_marks = (RecyclerView) findViewById(R.id.rv_selected_subject_list_add_std_marks);
        rv_students_list_add_all_student_marks = (RecyclerView) findViewById(R.id.rv_students_list_add_all_student_marks);
        tv_selected_class_sectioon_add_std_subject = (TextView) findViewById(R.id.tv_selected_class_sectioon_add_std_subject);
        tv_total_student_in_selected_class = (TextView) findViewById(R.id.tv_total_student_in_selected_class);
        tv_max_marks_add_all_std_marks = (TextView) findViewById(R.id.tv_max_marks_add_all_std_marks);
        btn_submit_all_std_marks = (Button) findViewById(R.id.btn_submit_all_std_marks);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen and returns true, so the key is not passed on.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
