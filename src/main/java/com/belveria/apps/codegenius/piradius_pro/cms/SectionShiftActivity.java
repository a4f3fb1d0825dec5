/*
 * Lets a user move chosen students from one class section to another. On create it reads the class
 * id, section id and section list from the launching intent, drops the current section from that
 * list, and loads that section's students in a background task. The chosen students live in the
 * app-wide MyApplication.mSelectedStudent, whose size is shown in tvSelectedStudent. Shift, with a
 * non-empty selection, opens a bottom sheet grid of target sections, and Done sends the old and
 * new section, class, selection as JSON and school code to the update service. On success the
 * selection is cleared and class settings is reopened.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvClassSectionShiftAdapter;
import adapter_cms.RvSectionShiftAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.ClassSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiUpdateStudentsectionShift;

public class SectionShiftActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of the snackbar shake animation, copied into mDuration.
     */
    private static final int DURATION = 700;
    /**
     * Static, so it outlives any one instance of this screen; onDestroy nulls it again to drop the
     * reference to this screen's view.
     */
    public static TextView tvSelectedStudent;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Snackbar snackbar;
    Functions functions;
    RelativeLayout rlParent;
    RecyclerView rvStudent;
    Button btnShift;
    RvSectionShiftAdapter rvSectionShiftAdapter;

    String DEPARTMENT, ORDERED_BY, NOTICE, MESSAGE_TITLE, MESSAGE, ENROLLMENT_NO, REF_PAGE, SCHOOL_CODE, CLASS_ID, SECTION_ID;
    /**
     * Replaced wholesale by the result of the student fetch; it may become null, which
     * onPostExecute checks before building the list.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<HashMap<String, String>>();
    String REF_ADD_NOTICE = "ADD_NOTICE";
    String REF_NOTIFICATION = "NOTIFICATION";
    String REF_ADD_SIBLINGS = "ADD_SIBLINGS";

    protected long mDuration = DURATION;
    RelativeLayout rlSection;
    RecyclerView rvSection;
    TextView tvNoSection;
    BottomSheetDialog dialog;
    /**
     * Candidate target sections, taken from the intent; the current section is removed before the
     * bottom sheet uses it.
     */
    ArrayList<HashMap<String, String>> mSectionList = new ArrayList<HashMap<String, String>>();
    String TAG_SECTION_NO = "No";
    RvClassSectionShiftAdapter rvClassSectionShiftAdapter;
    /**
     * Index into mSectionList of the highlighted target section; it is reset to 0 each time the
     * bottom sheet opens, so the first section is preselected.
     */
    int SELECTED_SECTION_POSITION;
    Button btnDone;
    /**
     * Filled on the UI thread in onPreExecute of the shift task and read by its background step.
     */
    String NEW_SECTION_ID, EXISTING_SECTION_ID, STUDENT_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_shift);

        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        // find view
        FindView();

        //set toolbar as action bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows the count as it stands when the screen opens, e.g. "Selected Students: 0" for an
        // empty selection.
        tvSelectedStudent.setText("Selected Students: " + MyApplication.mSelectedStudent.size());

        Intent intent = getIntent();
        CLASS_ID = intent.getStringExtra("CLASS_ID");
        SECTION_ID = intent.getStringExtra("SECTION_ID");
        // Each map is one section; its id is read with ApiGetClass.KEY_section_id here and when a
        // target is chosen.
        mSectionList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("SECTION_LIST");
        // Must run before the bottom sheet is built, so the current section is never offered as a
        // target.
        removeSeclectedSection(mSectionList,SECTION_ID);

        // Students are fetched for CLASS_ID and SECTION_ID read just above, so the intent must be
        // read first.
        getStudent();

        // adding a click listener to button
        btnShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty shared selection stops the bottom sheet from opening and only shows a
                // toast.
                if(MyApplication.mSelectedStudent.isEmpty())
                {
                    Toast.makeText(SectionShiftActivity.this, "Select Student", Toast.LENGTH_LONG).show();
                }
                else {
                    BottomSheetDialogAlert();
                }
            }
        });
    }

    /**
     * Walks the list by index and removes the entry whose section id equals the given one,
     * ignoring case; the list passed in is changed in place.
     */
    private void removeSeclectedSection(ArrayList<HashMap<String, String>> mSectionList, String SECTION_ID) {

        for (int i = 0; i < mSectionList.size(); i++) {
            HashMap<String, String> hashMap = mSectionList.get(i);
            String section_id = hashMap.get(ApiGetClass.KEY_section_id);

            if(section_id.equalsIgnoreCase(SECTION_ID))
            {
                mSectionList.remove(i);
            }
        }
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_section_shift);
        rvStudent = (RecyclerView) findViewById(R.id.rv_student_section_shift);
        tvSelectedStudent = (TextView) findViewById(R.id.tv_selected_student_section_shift);
        btnShift = (Button) findViewById(R.id.btn_shift_section_shift);
    }

    /**
     * Starts the student fetch when online; offline it replaces any shown snackbar with one that
     * stays until RETRY calls this method again.
     */
    private void getStudent() {

        if (connectionDetector.isConnectingToInternet()) {

            // The fetch runs in studentGetterTaskLoader, which shows a non-cancelable progress
            // loader until results arrive.
            new studentGetterTaskLoader().execute();
        } else {

            // Internet connection is not present
            // Dismiss existing snackbar
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStudent();
                        }
                    });

            // Style the snackbar text, background and action colors
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // The snackbar view is shaken sideways before being shown to draw attention to the
            // retry.
            shakeAnimation(sbView);
            snackbar.show();

        }
    }

    /**
     * Animates the view's translationX through the listed keyframe values over mDuration
     * milliseconds, 700 by default, ending at 0 so the view settles in place.
     */
    private void shakeAnimation(View Sv) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(Sv, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        animator.setDuration(mDuration).start();
    }

    /**
     * Builds a fresh bottom sheet on each call, with a three-column grid of target sections, an
     * empty-state text and a Done button.
     */
    private void BottomSheetDialogAlert() {
        dialog = new BottomSheetDialog(this);

        // set content view
        View view1 = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_section_shift, null);
        tvNoSection = (TextView) view1.findViewById(R.id.tv_no_section_bottom_sheet_section_shift);
        rvSection = (RecyclerView) view1.findViewById(R.id.rv_section_name_bottom_sheet_section_shift);
        btnDone = (Button) view1.findViewById(R.id.btn_done_bottom_sheet_section_shift);

        dialog.setContentView(view1);

        // show bottom sheet
        dialog.show();

        // calling for initial set
        SELECTED_SECTION_POSITION = 0;
        // Draws the grid with position 0 highlighted before any tap.
        setSection(SELECTED_SECTION_POSITION);

        // A tap on a grid cell stores its position and rebuilds the adapter so the highlight moves
        // to that cell; long taps do nothing.
        rvSection.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(),
                rvSection, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                SELECTED_SECTION_POSITION = position;
                setSection(SELECTED_SECTION_POSITION);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });

        // With no other section left, the grid is hidden and the empty-state text shown instead.
        if (mSectionList.isEmpty()) {
            rvSection.setVisibility(View.GONE);
            tvNoSection.setVisibility(View.VISIBLE);
        } else {
            rvSection.setVisibility(View.VISIBLE);
            tvNoSection.setVisibility(View.GONE);

        }

        // adding a click listener to button
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done only closes the sheet when there is nothing to shift to; otherwise the
                // shift request starts and the sheet stays open.
                if (mSectionList.isEmpty()) {
                    dialog.dismiss();
                } else {
                    shiftStudent();
                }
            }
        });
    }

    /**
     * Same online check and retry snackbar as getStudent, but RETRY calls this method again.
     */
    private void shiftStudent() {
        if (connectionDetector.isConnectingToInternet()) {

            new ShiftStudentSectionTaskLoader().execute();
        } else {

            // Internet connection is not present
            // Dismiss existing snackbar
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shiftStudent();
                        }
                    });

            // Style the snackbar text, background and action colors
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();

        }
    }

    /**
     * Rebuilds the adapter for every selection change rather than updating the existing one,
     * passing the chosen position for highlighting.
     */
    private void setSection(int SELECTED_SECTION_POSITION) {

        rvClassSectionShiftAdapter = new RvClassSectionShiftAdapter(getApplicationContext(), mSectionList,SELECTED_SECTION_POSITION);

        // Three sections are laid out per row.
        rvSection.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rvSection.setItemAnimator(new DefaultItemAnimator());
        rvSection.setNestedScrollingEnabled(false);
        rvSection.setAdapter(rvClassSectionShiftAdapter);

    }

    @Override
    protected void onDestroy() {
        // Only clears the static reference when it still points at this screen's own view.
        if (tvSelectedStudent == findViewById(R.id.tv_selected_student_section_shift)) {
            tvSelectedStudent = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // The toolbar up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen and reports the event as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the current students of CLASS_ID and SECTION_ID off the UI thread and shows them in
     * rvStudent.
     */
    private class studentGetterTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Set when the service response cannot be parsed as JSON; a toast then reports the error.
         */
        boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Read on the UI thread before the background step, which uses it in its request.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... Str) {
            ApiGetCurrentStudent apiGetCurrentStudent = new ApiGetCurrentStudent(SectionShiftActivity.this);

            try {
                // On a JSON error the list keeps its earlier value.
                mStudentList = apiGetCurrentStudent.getStudent(CLASS_ID, SECTION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            customProgressLoader.dismiss();
            if (parseFailed) {
                Toast.makeText(SectionShiftActivity.this, "Something wrong !!!", Toast.LENGTH_LONG).show();
            }
            // A null or empty result leaves the student list without an adapter, so nothing is
            // listed.
            if (mStudentList != null) {
                if (!mStudentList.isEmpty()) {

                    rvSectionShiftAdapter = new RvSectionShiftAdapter(getApplicationContext(), mStudentList);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    rvStudent.setLayoutManager(layoutManager);
                    rvStudent.setItemAnimator(new DefaultItemAnimator());
                    rvStudent.setNestedScrollingEnabled(false);
                    rvStudent.setAdapter(rvSectionShiftAdapter);
                }
            }
        }
    }

    /**
     * Sends the shift request for the selected students and, on success, clears the selection and
     * returns to class settings.
     */
    private class ShiftStudentSectionTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Stays null if the request throws a JSON error, which onPostExecute treats as failure.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);


            // The section the students leave is the one this screen was opened with.
            EXISTING_SECTION_ID = SECTION_ID;
            // The target is the section highlighted in the bottom sheet, e.g. position 2 picks the
            // third section in mSectionList.
            NEW_SECTION_ID = mSectionList.get(SELECTED_SECTION_POSITION).get(ApiGetClass.KEY_section_id);

            Gson gson = new Gson();
            // The whole shared selection is sent as one JSON text.
            STUDENT_LIST= gson.toJson(MyApplication.mSelectedStudent);

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... Str) {
            ApiUpdateStudentsectionShift apiUpdateStudentSectionShift = new ApiUpdateStudentsectionShift(
                    SectionShiftActivity.this);

            try {
                // The result comes from updateSectionShift and is checked in onPostExecute.
                status = apiUpdateStudentSectionShift.updateSectionShift(EXISTING_SECTION_ID
                        , NEW_SECTION_ID, CLASS_ID,STUDENT_LIST, SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            customProgressLoader.dismiss();
            // Only an explicit true counts as success; null and false both show the error toast.
            if (status != null && status) {
                Toast.makeText(SectionShiftActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                // Clearing the shared selection stops the same students being sent again when this
                // screen is next used.
                MyApplication.mSelectedStudent.clear();

                Intent intent = new Intent(SectionShiftActivity.this, ClassSettingActivity.class);
                // CLEAR_TOP drops activities above an existing class settings screen in the task,
                // so going back does not land on this screen again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(SectionShiftActivity.this, "Something wrong !!!", Toast.LENGTH_LONG).show();

            }
        }
    }
}
