/*
 * Shows one student's marks for a single exam and lets the user step forward or back through the
 * other students in the list that the launching screen passed in. onCreate reads that list, the
 * exam name and date and a starting index from the intent, then calls setStudentProfile.
 * setStudentProfile fills the header and the subject table for the row at that index. The next and
 * previous listeners change POSITION within the list's bounds and call setStudentProfile again.
 * Each row keeps its class details and its marks as JSON text, which Functions.getArrayFromString
 * turns into lists of maps; markValue turns each mark into a number for the totals.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvSubjectList_atStdMarksDetailsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassStudentMarks;

public class StudentMarksDetailsActivity extends AppCompatActivity {
    RvSubjectList_atStdMarksDetailsAdapter rvSubjectList_atStdMarksDetailsAdapter;
    RecyclerView rvitem_subject_list_std_marks_details;

    TextView tv_exam_name_std_mark_details, tv_exam_date_std_mark_details;

    ImageView iv_std_image_std_mark_details;
    TextView tv_std_name_std_mark_details, tv_father_name_std_mark_details,
            tv_roll_number_std_mark_details, tv_class_std_mark_details;

    LinearLayout llNextStudent, llPrevStudent;
    Button btn_click_report_card;

    TextView tv_total_max_marks_subject_list, tv_total_obt_marks_subject_list;

    /**
     * Index into mDataList of the student on screen. It starts from the "POSITION" extra, and the
     * next and previous listeners keep it between 0 and mDataList.size() - 1.
     */
    int POSITION;

    Activity mActivity;

    protected long mDuration = 700;
    private static final int DURATION = 700;
    String EXAM_ID, EXAM_NAME, EXAM_START_DATE, STUDENT_ID, STUDENT_NAME, FATHER_NAME,
            ROLL_NUMBER, CLASS, SECTION, STUDENT_IMG_URL;

    /**
     * Subject rows for the student on screen. Each call to setStudentProfile replaces them and
     * hands them to a new adapter.
     */
    ArrayList<HashMap<String, String>> mSubjectMarks = new ArrayList<>();
    /**
     * Rows for every student, one map per student, read from the "DATA" extra. Only the keys named
     * in ApiGetClassStudentMarks are used.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    // Internet Connection detector class
    ConnectionDetector connectionDetector;

    // Snackbar
    Snackbar snackbar;

    // for show progress bar
    CustomProgressLoader customProgressLoader;

    Functions functions;

    RelativeLayout rlParent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_marks_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = StudentMarksDetailsActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        FindView();

        // The intent must carry the list and a numeric "POSITION" string. Integer.parseInt throws
        // NumberFormatException when that extra is missing or not a whole number, and onCreate
        // then fails.
        Intent intent = getIntent();
        mDataList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("DATA");
        EXAM_ID = intent.getStringExtra("EXAM_ID");
        EXAM_NAME = intent.getStringExtra("EXAM_NAME");
        EXAM_START_DATE = intent.getStringExtra("EXAM_START_DATE");
        POSITION = Integer.parseInt(intent.getStringExtra("POSITION"));

        tv_exam_name_std_mark_details.setText(EXAM_NAME);
        tv_exam_date_std_mark_details.setText(EXAM_START_DATE);

        setStudentProfile(POSITION);

        btn_click_report_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "Report Card", Toast.LENGTH_SHORT).show();
            }
        });

        llNextStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last student, for example index 4 of 5 rows, the test fails and the tap
                // does nothing, so the index never runs past the end.
                if (POSITION < mDataList.size() - 1) {
                    POSITION = POSITION + 1;
                    setStudentProfile(POSITION);
                }
            }
        });

        llPrevStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first student, index 0, the tap does nothing.
                if (POSITION > 0) {
                    POSITION = POSITION - 1;
                    setStudentProfile(POSITION);
                }
            }
        });

    }

    /**
     * Reads everything shown for one student from mDataList.get(POSITION), so POSITION must be a
     * valid index. The parameter hides the field of the same name, but both hold the same value at
     * each call site.
     */
    private void setStudentProfile(int POSITION) {
        STUDENT_ID = mDataList.get(POSITION).get(ApiGetClassStudentMarks.KEY_student_enrollment_no);
        STUDENT_IMG_URL = mDataList.get(POSITION).get(ApiGetClassStudentMarks.KEY_student_img_path);
        STUDENT_NAME = mDataList.get(POSITION).get(ApiGetClassStudentMarks.KEY_stu_name);
        FATHER_NAME = mDataList.get(POSITION).get(ApiGetClassStudentMarks.KEY_father_name);

        ArrayList<HashMap<String, String>> parseList = new ArrayList<>();
        String CLASS_LIST = mDataList.get(POSITION).get(ApiGetClassStudentMarks.KEY_class);
        // The API map stores an absent value as the text "null", so that text is skipped rather
        // than parsed. If parsing fails, parseList stays empty.
        if (!"null".equals(CLASS_LIST)) {
            try {
                parseList = functions.getArrayFromString(CLASS_LIST);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reset before each student so the previous student's roll number, class and section never
        // carry over when the new row has no class data.
        ROLL_NUMBER = "";
        CLASS = "";
        SECTION = "";
        // Only the first class entry is used. With no entry the fields stay empty, and the class
        // label reads just ":".
        if (!parseList.isEmpty()) {
            ROLL_NUMBER = parseList.get(0).get(ApiGetClassStudentMarks.KEY_student_roll_no);
            CLASS = parseList.get(0).get(ApiGetClassStudentMarks.KEY_class_name);
            SECTION = parseList.get(0).get(ApiGetClassStudentMarks.KEY_section_name);
        }

        // Picasso loads the photo in the background, scaled to 140 by 140 pixels, and shows the
        // user drawable until the photo arrives. Both callbacks are empty.
        Picasso.with(mActivity).load(STUDENT_IMG_URL).resize(140, 140).placeholder(R.drawable.user)
                .into(iv_std_image_std_mark_details, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        tv_std_name_std_mark_details.setText(STUDENT_NAME);
        tv_father_name_std_mark_details.setText(FATHER_NAME);
        tv_roll_number_std_mark_details.setText(ROLL_NUMBER);
        tv_class_std_mark_details.setText(CLASS + ":" + SECTION);

        // Clearing first means that if the marks text is "null" or fails to parse, the table ends
        // up empty and both totals show 0, instead of showing the previous student's subjects.
        mSubjectMarks.clear();
        String MARKS = mDataList.get(POSITION).get(ApiGetClassStudentMarks.KEY_mark);
        if (!"null".equals(MARKS)) {
            try {
                mSubjectMarks = functions.getArrayFromString(MARKS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The layout manager and adapter are rebuilt on every student change, so the table always
        // reflects the current mSubjectMarks list object.
        if (mSubjectMarks != null) {
            rvitem_subject_list_std_marks_details.setLayoutManager(new LinearLayoutManager(mActivity));
            rvitem_subject_list_std_marks_details.setItemAnimator(new DefaultItemAnimator());
            rvitem_subject_list_std_marks_details.setNestedScrollingEnabled(false);
            rvSubjectList_atStdMarksDetailsAdapter = new RvSubjectList_atStdMarksDetailsAdapter(mActivity, mSubjectMarks);
            rvitem_subject_list_std_marks_details.setAdapter(rvSubjectList_atStdMarksDetailsAdapter);

            // The totals add up the subjects' max and obtained marks; a mark not yet added counts as 0.
            double totalMax = 0, totalObtained = 0;
            for (HashMap<String, String> subject : mSubjectMarks) {
                totalMax += markValue(subject.get(ApiGetClassStudentMarks.KEY_max_mark));
                totalObtained += markValue(subject.get(ApiGetClassStudentMarks.KEY_obtained_mark));
            }
            // "0.##" drops a trailing .0 and keeps at most two decimals. For example, 450.0 shows
            // as "450", 72.5 as "72.5", and 33.333 as "33.33".
            tv_total_max_marks_subject_list.setText(new DecimalFormat("0.##").format(totalMax));
            tv_total_obt_marks_subject_list.setText(new DecimalFormat("0.##").format(totalObtained));
        }
    }

    /**
     * Turns a mark string into a number for the totals. Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on text that is not a number, and
     * both cases return 0. Surrounding spaces are ignored, so " 45 " gives 45.0, while "AB" gives
     * 0.
     */
    private double markValue(String mark) {
        try {
            return Double.parseDouble(mark);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Must run after setContentView and before onCreate fills text or sets listeners, because
     * every view field stays null until this runs.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        rvitem_subject_list_std_marks_details = (RecyclerView) findViewById(R.id.rvitem_subject_list_std_marks_details);
        tv_exam_name_std_mark_details = (TextView) findViewById(R.id.tv_exam_name_std_mark_details);
        tv_exam_date_std_mark_details = (TextView) findViewById(R.id.tv_exam_date_std_mark_details);
        iv_std_image_std_mark_details = (ImageView) findViewById(R.id.iv_std_image_std_mark_details);
        tv_std_name_std_mark_details = (TextView) findViewById(R.id.tv_std_name_std_mark_details);
        tv_father_name_std_mark_details = (TextView) findViewById(R.id.tv_father_name_std_mark_details);
        tv_roll_number_std_mark_details = (TextView) findViewById(R.id.tv_roll_number_std_mark_details);
        tv_class_std_mark_details = (TextView) findViewById(R.id.tv_class_std_mark_details);
        tv_total_max_marks_subject_list = (TextView) findViewById(R.id.tv_total_max_marks_subject_list);
        tv_total_obt_marks_subject_list = (TextView) findViewById(R.id.tv_total_obt_marks_subject_list);
        btn_click_report_card = (Button) findViewById(R.id.btn_click_report_card);

        llPrevStudent = (LinearLayout) findViewById(R.id.ll_prev_student_student_mark_details);
        llNextStudent = (LinearLayout) findViewById(R.id.ll_next_student_student_mark_details);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The back key closes the screen and returns true, so the default back handling does
            // not run as well.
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
