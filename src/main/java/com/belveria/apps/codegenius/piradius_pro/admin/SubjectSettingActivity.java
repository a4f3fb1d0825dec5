/*
 * Lets an admin pick a board, medium and class, see the subjects assigned to that class, and open
 * a screen to add more. On create, a background task fetches the school's classes into mClassList.
 * On success, the board and medium spinners are filled from the app-wide MyApplication.mBoard and
 * mMedium lists. A change to either spinner refilters mClassList into the class spinner, and
 * choosing a class stores CLASS_ID and starts a second task that fetches that class's subjects for
 * the current session and binds them to the recycler. Both fetches check connectivity first and,
 * when offline, show a shaking snackbar whose RETRY action repeats the same call.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_cms.RvClassSubjectAdapter;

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
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassSubjects;
import webservice_cms.ApiGetDashBoard;

public class SubjectSettingActivity extends AppCompatActivity {
    // declare View
    Spinner spnBoard, spnMedium, spnClass;
    /**
     * Shows the subjects of the selected class; a new adapter is set on it after every subject
     * fetch.
     */
    RecyclerView rvSubject;
    Button btnAddMoreSubject;

    // declare Objects
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    Functions functions;
    /**
     * Keeps the last offline snackbar so the next failure can dismiss it first, leaving at most
     * one on screen.
     */
    Snackbar snackbar;
    RvClassSubjectAdapter rvClassSubjectAdapter;

    // Declare Widget
    RelativeLayout rlParent;

    // declare variables
    String SCHOOL_CODE, SESSION_ID, CLASS_ID, CLASS_NAME;
    /**
     * Shake length in milliseconds, copied into mDuration, which shakeAnimation hands to the
     * animator.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Every class fetched for the school; each map carries board id, medium id, class id and class
     * name, and initSpnClass filters it by the chosen board and medium.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    /**
     * Subjects of the current class; each subject fetch replaces it, and the whole list is passed
     * to the add-subject screen.
     */
    ArrayList<HashMap<String, String>> mSubjectList = new ArrayList<>();
    /**
     * Parallel lists: index i of a name list is the spinner position of that item, and the same
     * index in the matching id list gives its id.
     */
    List<String> mBoardName = new ArrayList<>(),
            mBoardId = new ArrayList<>(),
            mMediumName = new ArrayList<>(),
            mMediumId = new ArrayList<>(),
            mClassName = new ArrayList<>(),
            mClassId = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_setting);

        //initializing object
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        // finding view
        FindView();

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // calling spinner sevice
        getClassAndBoard();

        //checking for banner ads
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(SubjectSettingActivity.this, 1);

        //OnItemSelect Lister
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Board and medium both feed the class filter, so a change to either rebuilds the
                // class spinner. Spinners report a selection once an adapter with items is set, so
                // this also runs after the first load and fills the class spinner then.
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mClassId because the class adapter was built from mClassName
                // in the same order. Each rebuilt class adapter reports a new selection, which
                // sets the class again and reloads its subjects.
                CLASS_ID = mClassId.get(i).toString();
                getClassSubjects();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnAddMoreSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is read at click time from the current class position; CLASS_ID is the one
                // set by the last class selection. A board and medium with no class select none.
                if (spnClass.getSelectedItemPosition() < 0)
                    return;
                CLASS_NAME = mClassName.get(spnClass.getSelectedItemPosition());
                Intent addSubject = new Intent(SubjectSettingActivity.this, AddMoreSubjectActivity.class);
                addSubject.putExtra("CLASS_ID", CLASS_ID);
                addSubject.putExtra("CLASS_NAME", CLASS_NAME);

                //attach data in bundle
                Bundle bundle = new Bundle();
                // ArrayList and HashMap are both Serializable, so the whole subject list travels
                // under CLASS_SUBJECTS inside the BUNDLE extra.
                bundle.putSerializable("CLASS_SUBJECTS", mSubjectList);
                addSubject.putExtra("BUNDLE", bundle);

                // With CLEAR_TOP, if AddMoreSubjectActivity is already in the task, the activities
                // above it are finished instead of another copy being stacked on top.
                addSubject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addSubject);

            }
        });

    }

    /**
     * Loads subjects for CLASS_ID, which the class selection must have set beforehand. When
     * offline it shows the retry snackbar instead, and RETRY calls this method again, so
     * connectivity is rechecked on each tap.
     */
    private void getClassSubjects() {
        if (connectionDetector.isConnectingToInternet()) {
            new classSubjectTaskLoader().execute();
        } else {
            // Dismisses the previous indefinite snackbar so repeated failures do not pile up.
            if (snackbar != null)
                snackbar.dismiss();
            // LENGTH_INDEFINITE keeps the message visible until it is dismissed or replaced.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassSubjects();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // Starts the shake before show so the bar moves as it appears.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; every view
     * used later comes from here.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_subject_setting);
        spnBoard = findViewById(R.id.spn_board_subject_setting);
        spnMedium = findViewById(R.id.spn_medium_subject_setting);
        spnClass = findViewById(R.id.spn_class_subject_setting);
        rvSubject = findViewById(R.id.rv_subject_list_subject_setting);
        btnAddMoreSubject = findViewById(R.id.btn_add_new_subject_subject_setting);
    }

    /**
     * Same offline pattern as getClassSubjects, but it starts the class and board fetch that fills
     * the spinners.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()) {
            new classTaskLoader().execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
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
     * Every float is treated as a translationX value in pixels, and ObjectAnimator spaces the
     * values evenly in time. The 14 values give 13 steps of about 54 ms each over 700 ms, and the
     * last one returns the view to 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX",
                0, 0.10f,
                -25, 0.26f,
                25, 0.42f,
                -25, 0.58f,
                25, 0.74f,
                -25, 0.90f,
                1, 0);
        objectAnimator.setDuration(mDuration).start();
    }

    /**
     * Clears and rebuilds the board names and ids from MyApplication.mBoard, so on a reload both
     * lists stay aligned with the new adapter's positions.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();
        for (int i = 0; i < MyApplication.mBoard.size(); i++) {
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mBoardName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Rebuilds the medium lists from MyApplication.mMedium in the same way, keeping name and id
     * indexes paired.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();
        for (int i = 0; i < MyApplication.mMedium.size(); i++) {
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mMediumName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Fills the class spinner with only the classes whose board and medium match the current
     * selections.
     */
    private void initSpnClass() {
        mClassName.clear();
        mClassId.clear();
        // Selected positions index the id lists; this needs both board and medium spinners to have
        // adapters, which classTaskLoader sets together.
        String bId = mBoardId.get(spnBoard.getSelectedItemPosition());
        String mId = mMediumId.get(spnMedium.getSelectedItemPosition());
        for (int i = 0; i < mClassList.size(); i++) {
            HashMap<String, String> temp = mClassList.get(i);
            // For example, with board id B1 and medium id M2 selected, an entry with board_id b1
            // and medium_id m2 is kept, because both comparisons ignore case. A class with any
            // other board or medium is dropped.
            if (temp.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(bId) && temp.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(mId)) {
                mClassName.add(temp.get(ApiGetClass.KEY_class_name));
                mClassId.add(temp.get(ApiGetClass.KEY_class_id));
            }
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mClassName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // If no class matches, the spinner has nothing selected, so CLASS_ID and mSubjectList keep
        // the previous class's values.
        spnClass.setAdapter(spinnerArrayAdapter);
    }

    // performing back action on tool bar click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // performing back action on back pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes directly on back and consumes the key, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The pre and post steps run on the main thread around the background fetch. The loader is
     * shown non-cancelable, so it stays up until the result is bound.
     */
    private class classSubjectTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Takes the session id from the first entry of the cached current-session list. If
            // that list is empty, it is rebuilt by parsing the session string stored in
            // SessionManager, and the first entry of the rebuilt list is used.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String sesDash = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sesDash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            // The school code is reread on every fetch, so it follows whatever SessionManager
            // holds at that moment.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is replaced by the fetch result; if the call throws, it stays empty. It is a
            // new list, so the one the subject list shows is not emptied off the main thread.
            mSubjectList = new ArrayList<>();
            ApiGetClassSubjects getClassSubjects = new ApiGetClassSubjects(SubjectSettingActivity.this);
            try {
                mSubjectList = getClassSubjects.getClassSubject(CLASS_ID, SESSION_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Both outcomes bind mSubjectList with a new adapter and layout manager, so an empty
            // fetch replaces the previous class's rows instead of leaving them on screen.
            if (mSubjectList == null || mSubjectList.isEmpty()) {
                rvClassSubjectAdapter = new RvClassSubjectAdapter(getApplicationContext(), mSubjectList);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvSubject.setLayoutManager(layoutManager);
                rvSubject.setItemAnimator(new DefaultItemAnimator());
                rvSubject.setNestedScrollingEnabled(false);
                rvSubject.setAdapter(rvClassSubjectAdapter);
            } else {
                rvClassSubjectAdapter = new RvClassSubjectAdapter(getApplicationContext(), mSubjectList);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvSubject.setLayoutManager(layoutManager);
                rvSubject.setItemAnimator(new DefaultItemAnimator());
                rvSubject.setNestedScrollingEnabled(false);
                rvSubject.setAdapter(rvClassSubjectAdapter);
            }

        }
    }

    /**
     * Fetches all classes for the school. Its post step builds the board and medium spinners, and
     * their selection events start the rest of the chain.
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
            ApiGetClass agc = new ApiGetClass(SubjectSettingActivity.this);
            // mClassList and the app-wide board and medium lists are cleared before the fetch, so
            // nothing from an earlier load survives a failed call.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // If this throws, mClassList stays the emptied list and the spinners are left
                // unfilled.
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
            // With no classes, neither spinner gets an adapter, so no selection event fires and no
            // subject fetch starts.
            if (mClassList != null && !mClassList.isEmpty()) {
                initSpnBoard();
                initSpnMedium();
            }

        }
    }
}
