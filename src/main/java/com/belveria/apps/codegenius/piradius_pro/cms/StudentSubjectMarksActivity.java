/*
 * Lets the user pick one subject of an exam's class and section and see that class's students,
 * listed through an adapter given the chosen subject's id. The button opens
 * AddAllStudentMarkActivity, a screen for entering marks for all students. onCreate copies the
 * intent extras into static fields and selects the first subject. setSubjectSelection rebuilds the
 * subject strip and either reuses the student list already loaded or fetches it through
 * getClassStudentMarks. That fetch runs GetClassStudentMarksClass off the main thread, or shows a
 * retry snackbar when there is no connection. The exam, session, class and section ids are public
 * static, so the background task reads them through the class name, and onDestroy clears the
 * static view references.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStudentList_AddSubjectMarksAdapter;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassStudentMarks;
import webservice_cms.ApiGetClassWithSubjectsPartAndPaper;

public class StudentSubjectMarksActivity extends AppCompatActivity {

    /**
     * Static, so they are shared by every instance of this screen. A newly created instance
     * overwrites the values of one still open.
     */
    public static String EXAM_ID, EXAM_NAME, EXAM_START_DATE, SESSION_ID,
            CLASS_ID, SECTION_ID, CLASS_NAME, SECTION_NAME, MAX_MARKS;

    /**
     * Id of the selected subject. It is set on each selection and passed to the student list
     * adapter.
     */
    String SUBJECT_ID;

    RvSubjectSelectionAdapter subjectSelectionAdapter;
    RvStudentList_AddSubjectMarksAdapter studentList_addSubjectMarksAdapter;

    /**
     * Public static so it can be reached without an instance. FindView sets it, and onDestroy
     * clears it.
     */
    public static TextView et_max_marks_add_subject_marks;

    TextView tv_selected_class_sectioon_add_subj_marks;

    public static RecyclerView rv_selected_subject_list_add_sub_marks, rv_students_list_add_subject_marks;
    Button btn_add_all_std_marks;

    /**
     * Subjects from the "SUBJECTS" extra. The position of a row in the subject strip is used
     * directly as an index into this list.
     */
    ArrayList<HashMap<String, String>> SUBJECTS = new ArrayList<>();
    /**
     * Students of the class, fetched once. Later subject taps reuse the same list and only build a
     * new adapter with a different subject id.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();


    protected long mDuration = 700;
    private static final int DURATION = 700;

    // Internet Connection detector class
    ConnectionDetector connectionDetector;

    // Snackbar
    Snackbar snackbar;

    // for show progress bar
    CustomProgressLoader customProgressLoader;

    Functions functions;

    /**
     * Snackbar anchor for this screen. It is static, so onDestroy checks whether it still belongs
     * to this instance before clearing it.
     */
    public static RelativeLayout rlParent;

    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_students_subject_marks);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = StudentSubjectMarksActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        FindView();

        Intent intent = getIntent();
        SUBJECTS = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("SUBJECTS");
        EXAM_ID = intent.getStringExtra("EXAM_ID");
        EXAM_NAME = intent.getStringExtra("EXAM_NAME");
        EXAM_START_DATE = intent.getStringExtra("EXAM_START_DATE");
        SESSION_ID = intent.getStringExtra("SESSION_ID");
        CLASS_NAME = intent.getStringExtra("CLASS_NAME");
        SECTION_NAME = intent.getStringExtra("SECTION_NAME");
        CLASS_ID = intent.getStringExtra("CLASS_ID");
        SECTION_ID = intent.getStringExtra("SECTION_ID");

        tv_selected_class_sectioon_add_subj_marks.setText(CLASS_NAME + ":" + SECTION_NAME);

        // With a missing or empty subject list, nothing is selected and no students are fetched.
        if (SUBJECTS != null && !SUBJECTS.isEmpty()) {
            // set first subject
            setSubjectSelection(0);
        }

        btn_add_all_std_marks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, AddAllStudentMarkActivity.class);
                // With CLEAR_TOP, if AddAllStudentMarkActivity is already in the task, the
                // activities above it are closed rather than a second copy being stacked. Only the
                // exam id, the subjects and the class and section names and ids are passed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXAM_ID", EXAM_ID);
                intent.putExtra("SUBJECTS", SUBJECTS);
                intent.putExtra("CLASS_NAME", CLASS_NAME);
                intent.putExtra("SECTION_NAME", SECTION_NAME);
                intent.putExtra("CLASS_ID", CLASS_ID);
                intent.putExtra("SECTION_ID", SECTION_ID);
                startActivity(intent);
            }
        });

        // RecycleViewTouchListener reports a tapped row's position, which becomes the new subject
        // selection. Long presses are ignored.
        rv_selected_subject_list_add_sub_marks.addOnItemTouchListener(new RecycleViewTouchListener(mActivity,
                rv_selected_subject_list_add_sub_marks, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                setSubjectSelection(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    /**
     * Rebuilds the horizontal subject strip, passing the chosen index to the adapter, and then
     * records that subject's id. The position must lie within SUBJECTS, otherwise get throws
     * IndexOutOfBoundsException.
     */
    private void setSubjectSelection(int position) {
        rv_selected_subject_list_add_sub_marks.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL,false));
        rv_selected_subject_list_add_sub_marks.setItemAnimator(new DefaultItemAnimator());
        rv_selected_subject_list_add_sub_marks.setNestedScrollingEnabled(false);
        subjectSelectionAdapter = new RvSubjectSelectionAdapter(mActivity, SUBJECTS, position);
        rv_selected_subject_list_add_sub_marks.setAdapter(subjectSelectionAdapter);

        SUBJECT_ID = SUBJECTS.get(position).get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject_id);

        // If students are already loaded, only a new adapter is made for the new subject. An empty
        // or null list triggers a fetch, and the adapter is built in onPostExecute once the fetch
        // finishes.
        if (!(mStudentList == null || mStudentList.isEmpty())) {
            rv_students_list_add_subject_marks.setLayoutManager(new LinearLayoutManager(mActivity));
            rv_students_list_add_subject_marks.setItemAnimator(new DefaultItemAnimator());
            rv_students_list_add_subject_marks.setNestedScrollingEnabled(false);
            studentList_addSubjectMarksAdapter = new RvStudentList_AddSubjectMarksAdapter(mActivity, mStudentList, SUBJECT_ID);
            rv_students_list_add_subject_marks.setAdapter(studentList_addSubjectMarksAdapter);
        } else {
            getClassStudentMarks();
        }
    }

    /**
     * Checks the connection before starting the task. When offline, an indefinite snackbar offers
     * RETRY, which calls this method again, so the user can keep retrying until a connection
     * exists.
     */
    private void getClassStudentMarks() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetClassStudentMarksClass().execute();
        } else {
            // remove previous snackbar
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // Show snack bar
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getClassStudentMarks();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // Shake action
            shakeAnimation(sbView);

            snackbar.show();
        }
    }

    /**
     * Runs the student request off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so they are where the loader and the list views are touched.
     */
    private class GetClassStudentMarksClass extends AsyncTask<String, String, String> {

        /**
         * Set only when the request throws JSONException. It tells onPostExecute to show the error
         * message.
         */
        boolean loadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible.
            // Because the loader cannot be cancelled, it stays up until onPostExecute dismisses
            // it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            // Cleared first. If the request throws JSONException the list stays empty, an error
            // message is shown, and the next subject tap fetches again.
            mStudentList.clear();
            ApiGetClassStudentMarks obj = new ApiGetClassStudentMarks(mActivity);
            try {
                mStudentList = obj.getClassStudentMarks(StudentSubjectMarksActivity.SESSION_ID,
                        StudentSubjectMarksActivity.EXAM_ID, StudentSubjectMarksActivity.CLASS_ID,
                        StudentSubjectMarksActivity.SECTION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                loadFailed = true;
            }
            // The result travels through the mStudentList field, not through the return value, so
            // null is returned.
            return null;
        }

        @Override
        protected void onPostExecute(String ResponseString) {
            super.onPostExecute(ResponseString);

            // Dismissed on success and failure alike, before anything else, so the loader never
            // stays on screen.
            customProgressLoader.dismiss();

            if (loadFailed) {
                Snackbar.make(rlParent, "Unable to load students. Please try again.", Snackbar.LENGTH_LONG).show();
            }

            // The adapter gets whichever SUBJECT_ID is current when loading finishes. An empty
            // result leaves the student list without an adapter.
            if (!(mStudentList == null || mStudentList.isEmpty())) {
                rv_students_list_add_subject_marks.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_students_list_add_subject_marks.setItemAnimator(new DefaultItemAnimator());
                rv_students_list_add_subject_marks.setNestedScrollingEnabled(false);
                studentList_addSubjectMarksAdapter = new RvStudentList_AddSubjectMarksAdapter(mActivity, mStudentList, SUBJECT_ID);
                rv_students_list_add_subject_marks.setAdapter(studentList_addSubjectMarksAdapter);
            }
        }
    }

    /**
     * Moves the snackbar sideways along translationX through the listed values for mDuration, 700
     * ms, ending at 0 so the view settles back in place.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator
                .ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f
                        , -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0)
                .setDuration(mDuration)
                .start();
    }

    /**
     * Must run after setContentView. Four of these fields are static and so outlive this instance
     * until onDestroy clears them.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        tv_selected_class_sectioon_add_subj_marks = (TextView) findViewById(R.id.tv_selected_class_sectioon_add_subj_marks);
        rv_selected_subject_list_add_sub_marks = (RecyclerView) findViewById(R.id.rv_selected_subject_list_add_sub_marks);
        rv_students_list_add_subject_marks = (RecyclerView) findViewById(R.id.rv_students_list_add_subject_marks);

        et_max_marks_add_subject_marks = (TextView) findViewById(R.id.et_max_marks_add_subject_marks);
        btn_add_all_std_marks = (Button) findViewById(R.id.btn_add_all_std_marks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this instance. If a newer instance
        // has already run FindView, its references stay as they are.
        if (rlParent == findViewById(R.id.rlParent)) {
            rlParent = null;
            et_max_marks_add_subject_marks = null;
            rv_selected_subject_list_add_sub_marks = null;
            rv_students_list_add_subject_marks = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The back key closes the screen and returns true, so the default back handling does
            // not also run.
            case KeyEvent.KEYCODE_BACK: {

                finish();
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
