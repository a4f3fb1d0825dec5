/*
 * Shows one exam's results class by class. onCreate copies the exam extras from the launching
 * Intent into static fields, fills the header and loads the participating classes on a background
 * AsyncTask; when offline it shows a retry snackbar instead. When the list arrives,
 * setClassSelection builds the horizontal class list around the chosen position, stores that row's
 * class and section names and ids in static fields, and calls getSubjects to parse the row's
 * subject string into the subject list. Tapping a class repeats setClassSelection for that
 * position. The all-classes label opens ClassResultStatusActivity with the same five extras.
 * mDataList is filled by the task and indexed by both selection methods.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_admin.RvClassSectionListAsViewPager;

import adapter_cms.RvSubjectMarksAdapter;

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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetExamParticipatingClass;

public class ClassResultActivity extends AppCompatActivity {
    TextView tv_exam_name_cls_result,tv_exam_date_cls_result,tv_participate_class_cls_result,
            tv_all_class_cls_result,tv_total_subject_in_selected_class;
    /**
     * Public static, so these exam values are shared by every instance and overwritten by each
     * onCreate; the same five are forwarded as extras when ClassResultStatusActivity is opened.
     */
    public static String EXAM_ID;
    public static String SESSION_ID;
    public static String EXAM_NAME;
    public static String EXAM_START_DATE;
    public static String PARTICIPATE_CLASS;
    RecyclerView rvClass_list,rvsubjectList;
    /**
     * Length of the snackbar shake in milliseconds; mDuration copies it per instance, and
     * shakeAnimation reads mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RvSubjectMarksAdapter rvSubjectMarksAdapter;
    CustomProgressLoader customProgressLoader;
    /**
     * One map per class and section row from ApiGetExamParticipatingClass; the background task
     * replaces it, and setClassSelection and getSubjects index it by position.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    RvClassSectionListAsViewPager rvClassSectionListAsViewPager;
    RelativeLayout rlParent;
    Snackbar snackbar;
    /**
     * Hold the class and section of the latest row chosen by setClassSelection.
     */
    public static String CLASS_NAME,SECTION,CLASS_ID,SECTION_ID;
    ConnectionDetector connectionDetector;
    Activity mActivity;
    Functions functions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = this;

        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        Intent i =getIntent();
        EXAM_ID= i.getStringExtra("examid");
        SESSION_ID= i.getStringExtra("sessionid");
        EXAM_NAME= i.getStringExtra("examname");
        EXAM_START_DATE = i.getStringExtra("examdate");
        PARTICIPATE_CLASS = i.getStringExtra("partici_class");

        FindView();
        tv_exam_name_cls_result.setText(EXAM_NAME);
        tv_exam_date_cls_result.setText(EXAM_START_DATE);
        tv_participate_class_cls_result.setText(PARTICIPATE_CLASS+" Class");

        // The task posts its result to the UI thread, so onPostExecute cannot run until onCreate
        // returns, and the touch listener below is attached before any class can be selected.
        getExamParticipatingClass();
        // Each tap rebuilds the class adapter around the tapped position and reloads that class's
        // subjects; long presses do nothing.
        rvClass_list.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rvClass_list, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                setClassSelection(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        tv_all_class_cls_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =new Intent(mActivity,ClassResultStatusActivity.class);
                // With CLEAR_TOP, if ClassResultStatusActivity is already in the task, the
                // activities above it, this one included, are closed rather than a second copy
                // being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("examid",EXAM_ID);
                i.putExtra("sessionid",SESSION_ID);
                i.putExtra("examname",EXAM_NAME);
                i.putExtra("examdate",EXAM_START_DATE);
                i.putExtra("partici_class",PARTICIPATE_CLASS);
                startActivity(i);
            }
        });
    }

    /**
     * Connectivity is checked on every call, and the snackbar's RETRY calls this same method, so a
     * task is started only once a connection is reported.
     */
    private void getExamParticipatingClass() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetExamParticipatingClass().execute();
        } else {
            // Dismissing the previous snackbar keeps repeated offline retries from stacking
            // several indefinite snackbars.
            if ((snackbar != null))
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getExamParticipatingClass();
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

    private void shakeAnimation(View view) {
        float translationX = 25f;
        // Every number after the property name is a translationX keyframe in pixels, spaced evenly
        // over mDuration. The 14 values give 13 steps of about 54 ms each at 700 ms, so the view
        // jumps between -25 and 25 with small values in between and ends at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f,
                -translationX, 0.26f,
                translationX, 0.42f,
                -translationX, 0.58f,
                translationX, 0.74f,
                -translationX, 0.90f,1, 0);
        objectAnimator.setDuration(mDuration).start();
    }

    private void FindView() {
        tv_exam_name_cls_result =(TextView)findViewById(R.id.tv_exam_name_cls_result);
        tv_exam_date_cls_result =(TextView)findViewById(R.id.tv_exam_date_cls_result);
        tv_participate_class_cls_result =(TextView)findViewById(R.id.tv_participate_class_cls_result);
        rvClass_list =(RecyclerView)findViewById(R.id.rvClass_list);
        rvsubjectList =(RecyclerView)findViewById(R.id.rv_subject_list_class_result);
        rlParent =(RelativeLayout)findViewById(R.id.rlParent);
        tv_all_class_cls_result =(TextView)findViewById(R.id.tv_all_class_cls_result);
        tv_total_subject_in_selected_class =(TextView)findViewById(R.id.tv_total_subject_in_selected_class);
    }

    private class GetExamParticipatingClass extends AsyncTask<String, String, String> {
        /**
         * Each retry creates a new task, so this flag starts false on every attempt.
         */
        boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background shows only the loader's own content, and
            // setCancelable(false) stops a back press from dismissing it while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            // Cleared first, so a JSONException leaves an empty list, and onPostExecute offers a
            // retry.
            mDataList.clear();
            ApiGetExamParticipatingClass agepc = new ApiGetExamParticipatingClass(mActivity);
            try {
                // Runs off the UI thread; the returned list replaces the mDataList reference
                // rather than filling the cleared list.
                mDataList = agepc.getExamParticipatingClass(SESSION_ID,EXAM_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On a null or empty result no class is selected and no subjects are shown. Otherwise
            // the class tapped in ClassResultStatusActivity is selected, else the first.
            if(mDataList!=null && !mDataList.isEmpty()){
                // With three rows, a class_position of 2 selects the third class and loads its
                // subjects.
                setClassSelection(getIntent().getIntExtra("class_position", 0));
            } else if (parseFailed) {
                if ((snackbar != null))
                    snackbar.dismiss();
                snackbar = Snackbar.make(rlParent, "Something went wrong", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getExamParticipatingClass();
                    }
                });
                snackbar.show();
            }

        }
    }

    /**
     * A new adapter and layout manager are built on every call, so the highlighted position comes
     * only from the constructor argument. The row's ids are stored before getSubjects runs.
     */
    private void setClassSelection(int position) {
        rvClassSectionListAsViewPager = new RvClassSectionListAsViewPager(getApplicationContext(), mDataList,position);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvClass_list.setLayoutManager(llm);
        rvClass_list.setItemAnimator(new DefaultItemAnimator());
        rvClass_list.setNestedScrollingEnabled(false);
        rvClass_list.setAdapter(rvClassSectionListAsViewPager);
        CLASS_NAME = mDataList.get(position).get(ApiGetExamParticipatingClass.KEY_class_name);
        SECTION = mDataList.get(position).get(ApiGetExamParticipatingClass.KEY_section_name);
        CLASS_ID = mDataList.get(position).get(ApiGetExamParticipatingClass.KEY_class_id);
        SECTION_ID = mDataList.get(position).get(ApiGetExamParticipatingClass.KEY_section_id);
        getSubjects(position);
    }

    /**
     * Converts the selected row's subject string into a list of maps with
     * Functions.getArrayFromString and shows it through RvSubjectMarksAdapter.
     */
    private void getSubjects(int position) {

        HashMap<String, String> supp = new HashMap<String, String>();
        supp = mDataList.get(position);
        ArrayList<HashMap<String, String>> sub_list = new ArrayList<>();

        String subjectList = supp
                .get(ApiGetExamParticipatingClass.KEY_subjects);
        // When the value is the literal text "null", only a toast appears, and the subject count
        // and list keep whatever the previous selection showed.
        if (!"null".equals(subjectList)) {
            try {
                sub_list = functions.getArrayFromString(subjectList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, three parsed subjects give "Subjects(3)".
            tv_total_subject_in_selected_class.setText("Subjects("+String.valueOf(sub_list.size())+")");
            rvSubjectMarksAdapter = new RvSubjectMarksAdapter(mActivity, sub_list, position);
            LinearLayoutManager llm = new LinearLayoutManager(mActivity);
            rvsubjectList.setLayoutManager(llm);
            rvsubjectList.setItemAnimator(new DefaultItemAnimator());
            rvsubjectList.setNestedScrollingEnabled(false);
            rvsubjectList.setAdapter(rvSubjectMarksAdapter);
        } else {
            Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and finishes the activity, the same as the up arrow.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }
}
