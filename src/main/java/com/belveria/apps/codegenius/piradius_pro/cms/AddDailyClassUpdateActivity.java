/*
 * Screen where a daily class update is put together and sent. On start it fetches the staff list
 * with the classes and subjects each one teaches, preselects the first staff member and, when they
 * teach classes, their first class, then rebuilds the subject and chapter spinners. Tapping a
 * staff or class item repeats that cascade from the tapped level down. Picks live in plain fields
 * that the listeners overwrite and the submit task reads. Both network steps run as AsyncTasks
 * behind a non-cancelable progress loader; offline, an indefinite snackbar's RETRY calls the same
 * step again.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterClassSelection_DailyClassUpdate;
import adapter_cms.RvAdapter_StaffSelection_DailyClassUpdate;
import adapter_cms.RvPageAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.belveria.apps.codegenius.piradius_pro.admin.MyDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiAddDailyClassUpdate;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetAllStaffTeachingClassAndSubject;

import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_class_id;
import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_section_id;
import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_staff_id;
import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_subject_id;
import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_subject_name;
import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_teaching_class;
import static webservice_cms.ApiGetAllStaffTeachingClassAndSubject.KEY_teaching_subject;

/**
 * Selections cascade staff, then class, then subject: choosing at one level resets everything
 * below it to that level's first entry.
 */
public class AddDailyClassUpdateActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    /**
     * Static so these views and adapters can be reached from outside this instance. They are
     * cleared when the instance that set them is destroyed.
     */
    public static RecyclerView recyclerView_staffList, recyclerView_classList;
    /**
     * Staff entries from the server, each a map read with KEY_staff_id and KEY_teaching_class;
     * index 0 is preselected once loading finishes.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    RvAdapter_StaffSelection_DailyClassUpdate dailyClassUpdate;

    Snackbar snackbar;
    RelativeLayout rlParent;
    Functions functions;

    public static RvAdapterClassSelection_DailyClassUpdate classSelectionAdapter;

    /**
     * 350 * 2 gives 700 ms, the length of the snackbar shake.
     */
    private static final int DURATION = 350 * 2;
    protected long mDuration = DURATION;

    Spinner spin_subject, spin_chapter;
    EditText et_ChapterName, et_any_remark;
    RecyclerView rv_pagesList;
    public static RvPageAdapter rvPageAdapter;
    Button btn_add_pages, btn_submit;
    TextView tv_select_date;
    RelativeLayout ll_select_date;

    /**
     * Pages to send: serialized to JSON when the submit task starts and cleared after a successful
     * submit. Being static, it outlives this instance.
     */
    public static ArrayList<HashMap<String, String>> mPages = new ArrayList<>();
    /**
     * Classes of the selected staff member, replaced on each staff pick; list positions match the
     * class RecyclerView's item positions.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    /**
     * Subjects of the selected class, one entry behind subjectList because subjectList starts with
     * a placeholder.
     */
    ArrayList<HashMap<String, String>> mSubjects = new ArrayList<>();

    List<String> subjectList = new ArrayList<String>();
    List<String> chapterList = new ArrayList<String>();

    /**
     * Holds the picked date; it starts at the current time and keeps the last pick, which is where
     * the picker reopens.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * The current session, as the home screen loaded it; read on submit.
     */
    String SESSION_ID;
    /**
     * Filled in by the click and selection listeners, by isValidData and by the submit task's
     * onPreExecute, then read in doInBackground.
     */
    String STAFF_ID, CLASS_ID, SECTION_ID, SUBJECT_ID, SUBJECT_PART_ID, SUBJECT_LESSION_ID, CHAPTER, PAGES, DATE,
            LESSION_NAME;

    /**
     * Written on the background thread by the submit task and read in its onPostExecute to pick
     * the toast.
     */
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_daily_class_update);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity = AddDailyClassUpdateActivity.this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        //static value
        SUBJECT_PART_ID = "subject_part";
        SUBJECT_LESSION_ID = "3344";

        FindView();

        // monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged; picking
        // day 5 of month index 2 makes updateLabel show "-03-05" at the end.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // Obtained once here and shown again on every Add Pages tap.
        final PageSelectionFrag bottomSheetDialog = PageSelectionFrag.getInstance();

        //get data
        getAllStaffTeachingClassAndSubject();

        rv_pagesList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rv_pagesList.setNestedScrollingEnabled(false);
        rv_pagesList.setItemAnimator(new DefaultItemAnimator());
        rv_pagesList.addItemDecoration(new MyDividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL, 10));
        // Bound to the static mPages list, so clearing that list and calling notifyDataSetChanged
        // empties the page list on screen.
        rvPageAdapter = new RvPageAdapter(mActivity, mPages);
        rv_pagesList.setAdapter(rvPageAdapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData())
                    submitDailyClassUpdate(); //goes for submit data
            }
        });

        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "ok", Toast.LENGTH_SHORT).show();
                new DatePickerDialog(mActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btn_add_pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.show(getSupportFragmentManager(), "Custom Bottom Sheet");
                bottomSheetDialog.setCancelable(true);
            }
        });

        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Subject" placeholder and clears SUBJECT_ID; position
                // 2, for example, maps to mSubjects index 1.
                if (i > 0)
                    SUBJECT_ID = mSubjects.get(i - 1).get(KEY_subject_id);
                else
                    SUBJECT_ID = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        spin_subject.setOnItemSelectedListener(onItemSelectedListener);

        final AdapterView.OnItemSelectedListener onItemSelectedListener2 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // chapterList has no placeholder, so position 0 gives "Chapter 1" and LESSION_NAME
                // always holds one of the sixty entries.
                LESSION_NAME = chapterList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spin_chapter.setOnItemSelectedListener(onItemSelectedListener2);

        //adapter call back
        recyclerView_staffList.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, recyclerView_staffList,
                new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // STAFF_ID is set before getClassList, which goes on to reset CLASS_ID,
                        // SECTION_ID and the subject spinner for this staff member.
                        STAFF_ID = mDataList.get(position).get(KEY_staff_id);
                        recyclerView_staffList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                        recyclerView_staffList.setNestedScrollingEnabled(false);
                        recyclerView_staffList.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter receives the tapped position in place of the old one, then
                        // the classes of that staff member are loaded.
                        dailyClassUpdate = new RvAdapter_StaffSelection_DailyClassUpdate(mActivity, mDataList, position);
                        recyclerView_staffList.setAdapter(dailyClassUpdate);
                        getClassList(position);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

        recyclerView_classList.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, recyclerView_classList,
                new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // Class and section are taken together from the same entry, then the
                        // subject spinner is rebuilt for that class only.
                        CLASS_ID = mClassList.get(position).get(KEY_class_id);
                        SECTION_ID = mClassList.get(position).get(KEY_section_id);
                        recyclerView_classList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                        recyclerView_classList.setNestedScrollingEnabled(false);
                        recyclerView_classList.setItemAnimator(new DefaultItemAnimator());
                        classSelectionAdapter = new RvAdapterClassSelection_DailyClassUpdate(mActivity, mClassList, position);
                        recyclerView_classList.setAdapter(classSelectionAdapter);

                        getSubject_from_selectedClass(position);

                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // The statics are cleared only while they still point at this instance's own list view, so
        // a newer instance that already replaced them keeps its references.
        if (recyclerView_staffList != null && recyclerView_staffList == findViewById(R.id.rv_staff_list_on_dailyclassupdate)) {
            recyclerView_staffList = null;
            recyclerView_classList = null;
            classSelectionAdapter = null;
        }
        super.onDestroy();
    }

    private void updateLabel() {
        // Locale.US keeps the digits and pattern fixed whatever the device locale; the label text
        // is what isValidData reads back as DATE.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tv_select_date.setText(sdf.format(myCalendar.getTime()));
    }

    private void submitDailyClassUpdate() {
        // Online, rlParent is shown and the task runs; offline, any earlier snackbar is dismissed
        // first so only one stays on screen.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new SubmitDailyClassUpdateClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //again submitDailyClassUopdate
                    submitDailyClassUpdate();
                }
            });
            // Changing message text color
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // Shakes the snackbar view horizontally before showing it.
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private boolean isValidData() {

        // The label starts empty until a date is picked, which is the case the toast reports.
        DATE = tv_select_date.getText().toString();
        if (DATE.isEmpty()) {
            Toast.makeText(mActivity, "Select Date", Toast.LENGTH_SHORT).show();
        }

        // Trimmed, so a name of only spaces counts as empty and gets the field error.
        CHAPTER = et_ChapterName.getText().toString().trim();
        if (CHAPTER.isEmpty()) {
            et_ChapterName.requestFocus();
            et_ChapterName.setError("Enter chapter name");
        }

        return true;
    }

    private void getSubject_from_selectedClass(int position) {

        // Both lists are reset together so subject positions stay aligned with the placeholder
        // offset even when the class has no subjects.
        mSubjects.clear();
        subjectList.clear();
        subjectList.add("Select Subject");
        // An empty class list, or a literal "null" subject string, leaves only the placeholder in
        // the spinner.
        if (mClassList != null && !mClassList.isEmpty()) {

            String str = mClassList.get(position).get(KEY_teaching_subject);
            if (!"null".equals(str))
                try {
                    // Parsed from the JSON text held in the class entry; on a JSONException the
                    // spinner keeps whatever entries were added before the failure.
                    mSubjects = functions.getArrayFromString(str);
                    for (int i = 0; i < mSubjects.size(); i++) {
                        String subjectName = mSubjects.get(i).get(KEY_subject_name);
                        subjectList.add(subjectName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_dropdown_item, subjectList);
        spin_subject.setAdapter(dataAdapter);

        // The chapter choices are a fixed list of sixty names, "Chapter 1" to "Chapter 60",
        // rebuilt on every subject refresh.
        chapterList.clear();
        for (int i = 1; i <= 60; i++) {
            chapterList.add("Chapter " + i);
        }
        ArrayAdapter<String> chapterAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_spinner_dropdown_item, chapterList);
        spin_chapter.setAdapter(chapterAdapter);
    }

    private void getClassList(int position) {
        mClassList.clear();
        String str = mDataList.get(position).get(KEY_teaching_class);
        // A literal "null" means this staff member teaches no classes, so the class list is shown
        // empty and CLASS_ID and SECTION_ID are cleared.
        if (!"null".equals(str))
            try {
                // The first class is preselected: its adapter gets position 0, CLASS_ID and
                // SECTION_ID come from entry 0, and the subject spinner is built from it.
                mClassList = functions.getArrayFromString(str);
                recyclerView_classList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView_classList.setNestedScrollingEnabled(false);
                recyclerView_classList.setItemAnimator(new DefaultItemAnimator());
                classSelectionAdapter = new RvAdapterClassSelection_DailyClassUpdate(mActivity, mClassList, 0);
                recyclerView_classList.setAdapter(classSelectionAdapter);
                CLASS_ID = mClassList.get(0).get(KEY_class_id);
                SECTION_ID = mClassList.get(0).get(KEY_section_id);

                getSubject_from_selectedClass(0);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        else {
            if (classSelectionAdapter != null)
                classSelectionAdapter.notifyDataSetChanged();
            CLASS_ID = null;
            SECTION_ID = null;
            // Called with 0 on the emptied list; the emptiness check there leaves only the
            // placeholder subject.
            getSubject_from_selectedClass(0);
        }
    }

    private void getAllStaffTeachingClassAndSubject() {

        // Same online and offline handling as submitDailyClassUpdate, with RETRY restarting this
        // fetch.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetterAllStaffTeachingClassAndSubject().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //again getAllTeachingClassAndSubject calling
                    getAllStaffTeachingClassAndSubject();
                }
            });
            // Changing message text color
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private class GetterAllStaffTeachingClassAndSubject extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content drawn;
            // setCancelable(false) keeps it up until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // mDataList is cleared first, so on a JSONException it stays empty and onPostExecute
            // builds nothing.
            mDataList.clear();
            ApiGetAllStaffTeachingClassAndSubject apiGetAllStaffTeachingClassAndSubject = new ApiGetAllStaffTeachingClassAndSubject(mActivity);
            try {
                mDataList = apiGetAllStaffTeachingClassAndSubject.getAllStaffTeachingClassAndSubject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Runs on the UI thread after the fetch; a null or empty result leaves the staff and
            // class lists as they were.
            if (mDataList != null && !mDataList.isEmpty()) {
                recyclerView_staffList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView_staffList.setNestedScrollingEnabled(false);
                recyclerView_staffList.setItemAnimator(new DefaultItemAnimator());
                dailyClassUpdate = new RvAdapter_StaffSelection_DailyClassUpdate(mActivity, mDataList, 0);
                recyclerView_staffList.setAdapter(dailyClassUpdate);
                // Preselects the first staff member and starts the class and subject cascade from
                // that entry.
                STAFF_ID = mDataList.get(0).get(KEY_staff_id);
                getClassList(0);
            }
        }
    }

    private void shakeAnimation(View view) {
        // The view is animated through the listed translationX values in order over mDuration,
        // ending at 0.0F so it comes back to where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0.0F, 0.1F, -25.0F, 0.26F, 25.0F, 0.42F, -25.0F, 0.58F, 25.0F, 0.74F, -25.0F, 0.9F, 1.0F, 0.0F)
                .setDuration(mDuration);
        animator.start();
    }

    /**
     * Must run before any listener or adapter setup in onCreate, since those use the views found
     * here.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        recyclerView_staffList = (RecyclerView) findViewById(R.id.rv_staff_list_on_dailyclassupdate);
        recyclerView_classList = (RecyclerView) findViewById(R.id.rv_class_selecion_to_dailyclassupdate);
        spin_subject = (Spinner) findViewById(R.id.spin_subject_on_dailyClassUpdate);
        spin_chapter = (Spinner) findViewById(R.id.spin_chapter_on_dailyClassUpdate);
        et_ChapterName = (EditText) findViewById(R.id.et_chapter_name_on_dailyClassUpdate);
        et_any_remark = (EditText) findViewById(R.id.et_any_remark);
        rv_pagesList = (RecyclerView) findViewById(R.id.rv_pagesList);
        btn_add_pages = (Button) findViewById(R.id.btn_add_pages);
        btn_submit = (Button) findViewById(R.id.btn_submit_dailyClassUpdate);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        ll_select_date = (RelativeLayout) findViewById(R.id.ll_select_date);
    }


    //procedure for submit
    private class SubmitDailyClassUpdateClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Runs on the UI thread before the request: the page list becomes one JSON string and
            // the session id is read from the first entry of the dashboard session list, which has
            // to be non-empty here.
            Gson gson = new Gson();
            PAGES = gson.toJson(mPages);
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddDailyClassUpdate api = new ApiAddDailyClassUpdate(mActivity);
            // status is reset before each call, so an exception during the request reports
            // failure.
            status = false;
            try {
                status = api.addDailyClassUpdate(SESSION_ID, STAFF_ID, CLASS_ID, SECTION_ID, SUBJECT_ID, SUBJECT_PART_ID
                        , SUBJECT_LESSION_ID, LESSION_NAME, PAGES);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On success the page list and the chapter field are emptied; staff, class, subject
            // and date picks stay as they were.
            if (status) {
                Toast.makeText(mActivity, "Submittion Successfull", Toast.LENGTH_SHORT).show();
                //refresh all
                mPages.clear();
                rvPageAdapter.notifyDataSetChanged();
                et_ChapterName.setText("");
                et_ChapterName.setText("");
            } else Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
