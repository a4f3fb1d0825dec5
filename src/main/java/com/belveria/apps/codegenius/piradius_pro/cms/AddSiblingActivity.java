/*
 * Shows one student's profile together with the siblings already linked to that student, and lets
 * the user link more students as siblings. Opening the screen fetches the student's record on a
 * background task, fills the profile card from the first record returned, and lists the linked
 * siblings that record carries. Students picked on another screen are held in the shared
 * MyApplication.mSelectedStudent list. The submit button sends their enrollment numbers to the
 * server as one comma-joined string. The shared selection is cleared after a successful submit and
 * whenever this screen is left by the home or back button.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.AddSiblingAdapter;
import adapter_cms.RvRecipientAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiAddStudentSibling;
import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetStudentSibling;

public class AddSiblingActivity extends AppCompatActivity {
    /**
     * ENROLL comes from the launching intent and keys both server calls. SCHOOL_CODE is reread
     * from the session before each call. SIBLINGS holds the selected enrollment numbers joined by
     * commas.
     */
    String ENROLL, SCHOOL_CODE,SIBLINGS;
    /**
     * Written by the add call on the background thread and read in onPostExecute. It keeps its
     * previous value when the call throws JSONException, and it starts false.
     */
    boolean status;
    Activity mActivity;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    Functions functions;
    ImageView iv_profile_sibling_addSibling;
    TextView tv_enrollment_no_addSibling, tv_sibling_name_addSibling, tv_father_name_addSibling, tv_board_addSibling, tv_medium_addSibling, tv_rollno_addSibling, tv_class_section_addSibling;
    Button btn_sumbit_addSibling;
    /**
     * Replaced wholesale by the fetch result; only index 0 is ever read for display.
     */
    ArrayList<HashMap<String, String>> mStudentSibling = new ArrayList<>();
    RecyclerView rv_addSibling,rv_siblingList;
    AddSiblingAdapter addSiblingAdapter;
    RvRecipientAdapter rvRecipientAdapter;
    Snackbar snackbar;
    RelativeLayout rlParent;
    LinearLayout ll_sibling_not_found, ll_addMoreSibling;
    /**
     * Length in milliseconds of the shake played on the offline snackbar.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sibling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        functions = new Functions(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        FindView();
        // Lifts the enrollment label 20 pixels in Z so it is drawn above views that overlap it.
        ViewCompat.setTranslationZ(tv_enrollment_no_addSibling, 20);
        ENROLL = getIntent().getStringExtra("ENROLLMENT_NO");
        setSiblingDetails();
        // The selected-sibling list is shown only when the intent carries REF_PAGE and the shared
        // selection has at least one entry. A launch without REF_PAGE, like the restart after a
        // successful submit, leaves the list empty.
        if(getIntent().hasExtra("REF_PAGE")){
            if(MyApplication.mSelectedStudent.size() > 0) {
                showStudentDetails();
            }
        }
        ll_addMoreSibling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives REF_PAGE "ADD_SIBLINGS" and this student's enrollment
                // number. CLEAR_TOP removes activities above an existing picker instance instead
                // of stacking a new one.
                Intent intent = new Intent(getApplicationContext(),SelectMultipleStudentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REF_PAGE", "ADD_SIBLINGS");
                intent.putExtra("ENROLLMENT_NO", ENROLL);
                startActivity(intent);
            }
        });
        btn_sumbit_addSibling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStudentSibling();
            }
        });
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);
    }
    /**
     * An empty selection is rejected before any connectivity check. Offline, an indefinite
     * snackbar is shown whose RETRY calls this method again, so it repeats until a connection is
     * found.
     */
    private void addStudentSibling() {
        if (MyApplication.mSelectedStudent.isEmpty()) {
            Toast.makeText(mActivity, "Please select a sibling", Toast.LENGTH_SHORT).show();
            return;
        }
        if (connectionDetector.isConnectingToInternet()) {
            new AddStudentSiblingClass().execute();
        }else {
            // Dismissing the previous snackbar first keeps repeated retries from stacking several
            // bars.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addStudentSibling();
                }
            });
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
     * Sends the selected students to the server and, on success, reloads this screen so the new
     * sibling links are fetched again.
     */
    private class AddStudentSiblingClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own content visible.
            // setCancelable(false) blocks dismissal until onPostExecute.
            Window window = customProgressLoader.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Builds SIBLINGS in selection order. For example, entries "A1", "B2", "C3" give
            // "A1,B2,C3", and a single entry gives no comma. The emptiness check in
            // addStudentSibling guarantees at least one entry.
            for (int i = 0; i < MyApplication.mSelectedStudent.size(); i++) {
                if (i == 0) {
                    SIBLINGS = MyApplication.mSelectedStudent.get(i).get(ApiGetStudentSibling.KEY_student_enrollment_no);
                } else {
                    SIBLINGS = SIBLINGS + "," + MyApplication.mSelectedStudent.get(i).get(ApiGetStudentSibling.KEY_student_enrollment_no);
                }
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            ApiAddStudentSibling apiAddStudentSibling = new ApiAddStudentSibling(mActivity);
            try {
                // Runs off the main thread; status carries the server's answer to onPostExecute.
                status = apiAddStudentSibling.addStudentSibling(ENROLL, SIBLINGS, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String e) {
            super.onPostExecute(e);
            customProgressLoader.dismiss();
            if(status) {
                Toast.makeText(mActivity, "Success", Toast.LENGTH_SHORT).show();
                // The selection is cleared before the restart so the reloaded screen does not show
                // already-submitted students. The restart intent has no REF_PAGE, so onCreate
                // skips the selected list.
                MyApplication.mSelectedStudent.clear();
                Intent intent = new Intent(AddSiblingActivity.this, AddSiblingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ENROLLMENT_NO", ENROLL);
                startActivity(intent);
            }else {
                Toast.makeText(mActivity, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Binds the shared selection list itself to the adapter in a vertical list. Nested scrolling
     * is off so the list scrolls with its parent layout.
     */
    private void showStudentDetails() {
        rvRecipientAdapter = new RvRecipientAdapter(getApplicationContext(),MyApplication.mSelectedStudent);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv_siblingList.setLayoutManager(layoutManager);
        rv_siblingList.setItemAnimator(new DefaultItemAnimator());
        rv_siblingList.setNestedScrollingEnabled(false);
        rv_siblingList.setAdapter(rvRecipientAdapter);
    }
    /**
     * Same offline handling as addStudentSibling, with RETRY repeating the fetch instead of the
     * submit.
     */
    private void setSiblingDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetterStudentSibling().execute();
        }else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSiblingDetails();
                }
            });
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
     * Fetches the student's record for ENROLL and the school code, then fills the profile card
     * when at least one record comes back.
     */
    private class GetterStudentSibling extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Window window = customProgressLoader.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            ApiGetStudentSibling apiGetStudentSibling = new ApiGetStudentSibling(mActivity);
            // Clearing first means a JSONException leaves the list empty, and onPostExecute then
            // leaves the card unfilled.
            mStudentSibling.clear();
            try {
                mStudentSibling = apiGetStudentSibling.getStudentSibling(ENROLL, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String e) {
            super.onPostExecute(e);
            customProgressLoader.dismiss();
            // Both a null result and an empty list skip setStudentDetails, which reads index 0
            // without its own check.
            if (mStudentSibling != null && !mStudentSibling.isEmpty()) {
                setStudentDetails();
            }
        }
    }
    private void shakeAnimation(View v) {
        // Animates translationX through the listed values, ending at 0, over mDuration, so the bar
        // shakes and settles back in place.
        ObjectAnimator.ofFloat(v, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration).start();
    }
    /**
     * Caches every view this screen touches. onCreate calls it before anything reads these fields.
     */
    private void FindView() {
        rv_addSibling = (RecyclerView) findViewById(R.id.rv_addSibling);
        rv_siblingList = (RecyclerView)findViewById(R.id.rv_sibling_selectedList);
        rlParent = (RelativeLayout)findViewById(R.id.rlParent);
        iv_profile_sibling_addSibling = (ImageView)findViewById(R.id.iv_profile_sibling_addSibling);
        tv_enrollment_no_addSibling = (TextView) findViewById(R.id.tv_enrollment_no_addSibling);
        tv_sibling_name_addSibling = (TextView) findViewById(R.id.tv_sibling_name_addSibling);
        tv_father_name_addSibling = (TextView) findViewById(R.id.tv_father_name_addSibling);
        tv_board_addSibling = (TextView) findViewById(R.id.tv_board_addSibling);
        tv_medium_addSibling = (TextView) findViewById(R.id.tv_medium_addSibling);
        tv_rollno_addSibling = (TextView) findViewById(R.id.tv_rollno_addSibling);
        tv_class_section_addSibling = (TextView) findViewById(R.id.tv_class_section_addSibling);
        btn_sumbit_addSibling = (Button)findViewById(R.id.btn_sumbit_addSibling);
        ll_sibling_not_found = (LinearLayout)findViewById(R.id.ll_sibling_not_found);
        ll_addMoreSibling = (LinearLayout)findViewById(R.id.ll_addMoreSibling);
    }
    /**
     * Fills the card from the first fetched record. The KEY_class value is first shown as plain
     * text. It is then parsed as a JSON array whose first element supplies medium, board, roll
     * number, class and section, overwriting that text.
     */
    private void setStudentDetails() {
        final String logo = mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_student_img_path);
        // Loads the photo scaled to 140 by 140 pixels, with a placeholder shown until it arrives.
        // Both callbacks are empty, so a failed load only leaves the placeholder.
        Picasso.with(getApplicationContext()).load(logo).resize(140, 140).placeholder(R.drawable.icons_students_100_white).into(iv_profile_sibling_addSibling, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        tv_enrollment_no_addSibling.setText(mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_student_enrollment_no));
        tv_sibling_name_addSibling.setText(mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_stu_name));
       // Male gives "S/O: " and female gives "D/O: " before the father's name, both matched
       // ignoring case. Any other gender value shows the bare name.
       if(mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            tv_father_name_addSibling.setText("S/O: " + mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_father_name));
        }else if(mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)){
            tv_father_name_addSibling.setText("D/O: " + mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_father_name));
        }else {
           tv_father_name_addSibling.setText(mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_father_name));
       }
        tv_class_section_addSibling.setText(mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_class));
        String Android_json = mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_class);
        ArrayList<HashMap<String, String>> studentAcademicDta = new ArrayList<>();
        try {
            // On JSONException studentAcademicDta stays the empty list created above.
            studentAcademicDta = functions.getArrayFromString(Android_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_medium_addSibling.setText("Medium :" + studentAcademicDta.get(0).get(ApiGetStudentSibling.KEY_medium_name));
        tv_board_addSibling.setText("Board :" + studentAcademicDta.get(0).get(ApiGetStudentSibling.KEY_board_name));
        tv_rollno_addSibling.setText(studentAcademicDta.get(0).get(ApiGetStudentSibling.KEY_student_roll_no));
        // A section equal to the text "null" shows "Class:" plus the class name. Otherwise the
        // text is class and section joined by a colon, such as "5:B".
        if (!"null".equals(studentAcademicDta.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
            tv_class_section_addSibling.setText(studentAcademicDta.get(0).get(ApiGetCurrentStudent.KEY_class_name) + ":" + studentAcademicDta.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        } else {
            tv_class_section_addSibling.setText("Class:" + studentAcademicDta.get(0).get(ApiGetCurrentStudent.KEY_class_name));
        }
        // The sibling list is built only after the profile fields are set, and only from this same
        // first record.
        getSiblingDetails();
    }
    /**
     * KEY_sibling holds a JSON array of already-linked siblings shown in a horizontal list. The
     * text "null" hides the list and shows the not-found layout instead. If parsing throws, the
     * adapter receives an empty list.
     */
    private void getSiblingDetails() {
        String Sibling_json = mStudentSibling.get(0).get(ApiGetStudentSibling.KEY_sibling);
        if (!"null".equals(Sibling_json)) {
            ll_sibling_not_found.setVisibility(View.GONE);
            rv_addSibling.setVisibility(View.VISIBLE);
            ArrayList<HashMap<String, String>> mSiblings = new ArrayList<>();
            try {
                mSiblings = functions.getArrayFromString(Sibling_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_addSibling.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_addSibling.setNestedScrollingEnabled(false);
            rv_addSibling.setItemAnimator(new DefaultItemAnimator());
            addSiblingAdapter = new AddSiblingAdapter(mActivity, mSiblings);
            rv_addSibling.setAdapter(addSiblingAdapter);
        }else {
            ll_sibling_not_found.setVisibility(View.VISIBLE);
            rv_addSibling.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Clears the shared selection so the next visit starts empty. The item still reaches
            // super afterwards.
            case android.R.id.home:
                MyApplication.mSelectedStudent.clear();
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Clears the shared selection and finishes. Returning true consumes the key, so the
            // default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                MyApplication.mSelectedStudent.clear();
                finish();
                return true;}
        return super.onKeyDown(keyCode, event);
    }
}
