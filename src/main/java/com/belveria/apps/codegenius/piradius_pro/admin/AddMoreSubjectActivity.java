/*
 * Lets an admin attach one more subject to a class, offering only subjects the class lacks.
 * onCreate reads the class id, name and current subjects from the launching Intent, then
 * getSubjectMasterList starts SubjectMasterlistTaskLoader to fetch the school's subjects.
 * getNotAddedSubjects and isAlreadyAdded drop subjects already on the class, and initSpnSubject
 * fills the spinner and a parallel id list. On submit, SubjectSubmitTaskLoader maps the spinner
 * position back to an id, sends it with the typed code and book name through ApiAddClassSubject,
 * and on success opens SubjectSettingActivity. Offline, both network paths show a retry snackbar.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiAddClassSubject;
import webservice_cms.ApiGetSubjectMasterList;

public class AddMoreSubjectActivity extends AppCompatActivity {
    RelativeLayout rlParent;
    Spinner spnSubject;
    TextView tvLabel;
    Snackbar snackbar;
    /**
     * Built on the application context; used before each network call.
     */
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Button btnSubmitSubject;
    //global vars
    private static final int DURATION = 700;
    /**
     * Request inputs; SUBJECT_ID, SUBJECT_CODE, BOOK_NAME and SCHOOL_CODE are filled on the UI
     * thread in onPreExecute before doInBackground reads them, while CLASS_ID and CLASS_NAME come
     * from the Intent.
     */
    String SUBJECT_ID, SUBJECT_CODE, BOOK_NAME, SCHOOL_CODE,CLASS_ID, CLASS_NAME, SESSION_ID;
    protected long mDuration = DURATION;
    EditText edtBookName, edtSubjectCode;
    /**
     * All subjects of the school, replaced by each master list fetch and filtered before display.
     */
    ArrayList<HashMap<String, String>> mSubjectMasterList = new ArrayList<>();
    /**
     * Spinner labels with "Select Subject" at index 0; mSubjectId holds the matching ids without
     * that hint, so the label at position p pairs with id p - 1.
     */
    List<String> mSubjectName = new ArrayList<>();
    List<String> mSubjectId = new ArrayList<>();
    /**
     * Subjects the class already has, taken from the Intent bundle and used only to filter the
     * master list.
     */
    ArrayList<HashMap<String, String>> mSubjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more_subject);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        FindView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        CLASS_ID = intent.getStringExtra("CLASS_ID");
        CLASS_NAME = intent.getStringExtra("CLASS_NAME");
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        // The caller must pass a bundle under "BUNDLE" holding this list under "CLASS_SUBJECTS";
        // each map needs a subject id entry because isAlreadyAdded compares it.
        mSubjectList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("CLASS_SUBJECTS");
        tvLabel.setText("Add Subject to Class :" + CLASS_NAME);
        // Starts the fetch that fills the spinner; until it completes the spinner has no items and
        // submit does nothing.
        getSubjectMasterList();

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);

        btnSubmitSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // position 0 is the "Select Subject" hint, -1 means no list loaded
                if (spnSubject.getSelectedItemPosition() > 0)
                {
                    // Subject code and book name are sent as typed, with no check on their
                    // contents.
                    submitSubject();
                }
            }
        });

    }

    /**
     * Checks connectivity before posting; offline, an indefinite snackbar's RETRY action calls
     * this method again, so the check repeats until a connection exists.
     */
    private void submitSubject()
    {
        if (connectionDetector.isConnectingToInternet()) {
            new SubjectSubmitTaskLoader().execute();
        } else
        {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSubject();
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

    private class SubjectSubmitTaskLoader extends AsyncTask<String, String, String> {
        /**
         * A Boolean object, left null if the request throws; onPostExecute compares it with
         * Boolean.TRUE, so null counts as failure.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Non-cancelable so the loader cannot be dismissed while the request runs;
            // onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);
            // Shifts by one to skip the hint: spinner position 3 picks mSubjectId.get(2), the
            // third subject offered.
            SUBJECT_ID = mSubjectId.get(spnSubject.getSelectedItemPosition() - 1);
            SUBJECT_CODE = edtSubjectCode.getText().toString();
            BOOK_NAME = edtBookName.getText().toString();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread; a JSONException is caught and printed, leaving status null.
            ApiAddClassSubject addClassSubject = new ApiAddClassSubject(AddMoreSubjectActivity.this);
            try {
               status = addClassSubject.addSubjectClass(CLASS_ID, SUBJECT_ID,
                        SUBJECT_CODE, BOOK_NAME, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
          if (Boolean.TRUE.equals(status)){
              Toast.makeText(AddMoreSubjectActivity.this, "added Successfully", Toast.LENGTH_LONG).show();
              Intent intent = new Intent(AddMoreSubjectActivity.this, SubjectSettingActivity.class);
              // CLEAR_TOP removes the activities above an existing SubjectSettingActivity in the
              // task, this screen included, instead of stacking a new copy.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
          }else {
              Toast.makeText(AddMoreSubjectActivity.this, "Failed", Toast.LENGTH_LONG).show();

          }
        }
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_add_more_subject);
        spnSubject = (Spinner) findViewById(R.id.spn_subject_add_more_subject);
        tvLabel = (TextView) findViewById(R.id.tv_label_add_more_subject);
        btnSubmitSubject = (Button) findViewById(R.id.btn_submit_subject_add_more_subject);
        edtBookName = (EditText) findViewById(R.id.edt_book_name_add_more_subject);
        edtSubjectCode = (EditText) findViewById(R.id.edt_subject_code_add_more_subject);
    }


    /**
     * Same offline handling as submitSubject: an indefinite snackbar whose RETRY action runs the
     * fetch again.
     */
    private void getSubjectMasterList() {
        if (connectionDetector.isConnectingToInternet()) {
            new SubjectMasterlistTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSubjectMasterList();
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

    private class SubjectMasterlistTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the UI thread before the worker thread uses it for the request.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetSubjectMasterList subjectMasterList = new ApiGetSubjectMasterList(AddMoreSubjectActivity.this);
            // Cleared first, so if the call throws the list is empty and onPostExecute skips
            // building the spinner.
            mSubjectMasterList.clear();
            try {
                mSubjectMasterList = subjectMasterList.getSubjectMasterList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Builds the spinner only when the fetch returned subjects; otherwise the spinner
            // keeps whatever it showed before.
            if (mSubjectMasterList != null && !mSubjectMasterList.isEmpty()) {
                getNotAddedSubjects();
            }
        }
    }

    /**
     * Animates translationX through the listed values over mDuration, jolting the snackbar
     * sideways as it appears.
     */
    private void shakeAnimation(View yourView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(yourView, "translationX",
                new float[]{0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0});
        animator.setDuration(mDuration).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow closes this screen; the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the activity and returns true to consume the key; other keys get the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Keeps master list entries whose subject id is not on the class, in master list order.
     * Example: master ids 1, 2, 3 with the class holding 2 leaves entries 1 and 3 for the spinner.
     */
    private void getNotAddedSubjects()
    {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        for (int i = 0; i < mSubjectMasterList.size(); i++) {
            if (!isAlreadyAdded(mSubjectMasterList.get(i).get(ApiGetSubjectMasterList.KEY_subject_id))) {
                arrayList.add(mSubjectMasterList.get(i));
            }
        }
        initSpnSubject(arrayList);
    }

    /**
     * Linear scan of the class's subjects comparing ids without regard to case; it stops at the
     * first match.
     */
    private boolean isAlreadyAdded(String subjectId)
    {
        boolean status = false;
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (mSubjectList.get(i).get(ApiGetSubjectMasterList.KEY_subject_id).equalsIgnoreCase(subjectId)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Clears both parallel lists before filling them so a repeated fetch does not append
     * duplicates or shift the position-to-id mapping.
     */
    private void initSpnSubject(ArrayList<HashMap<String, String>> mSubjectDetails)
    {
        mSubjectId.clear();
        mSubjectName.clear();
        mSubjectName.add("Select Subject");

        for (int i = 0; i < mSubjectDetails.size(); i++) {
            mSubjectName.add(mSubjectDetails.get(i).get(ApiGetSubjectMasterList.KEY_subject_name));
            mSubjectId.add(mSubjectDetails.get(i).get(ApiGetSubjectMasterList.KEY_subject_id));
        }
        // The adapter is built over mSubjectName itself, so its items are exactly the labels just
        // added, hint first.
        ArrayAdapter<String> spnSubjectAdapter = new ArrayAdapter<>(AddMoreSubjectActivity.this,
                android.R.layout.simple_spinner_item, mSubjectName);
        spnSubjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSubject.setAdapter(spnSubjectAdapter);
    }
}
