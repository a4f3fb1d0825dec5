/*
 * Lists a school's departments and lets an admin add one, picking a head from the staff list. On
 * creation it fetches the departments for the session's school code in a background task and fills
 * the RecyclerView when any rows come back. The collapsible add panel loads the staff list into
 * the spinner when it is opened while that list is empty. Submitting checks the name and the
 * spinner position, then sends the name with the staff id at the same spinner index, and on
 * success relaunches this activity. Each network call first checks connectivity; if there is none,
 * it shows an indefinite snackbar whose RETRY repeats the same call.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_cms.RvDepartmentListAdapter;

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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiAddDepartment;
import webservice_cms.ApiGetDepartment;
import webservice_cms.ApiGetStaff;

public class DepartmentSettingActivity extends AppCompatActivity {
    /**
     * Only one snackbar is held at a time; each new message dismisses the previous one before
     * replacing this reference.
     */
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    RelativeLayout rlParent;
    RecyclerView rvDepartment;
    LinearLayout llAddMore;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Button btnAddMoreDepartment,btnSubmitDepartment;

    /**
     * Rows from the department API, replaced by each fetch and passed to the adapter once rows
     * arrive.
     */
    ArrayList<HashMap<String, String>> mDepartment = new ArrayList<>();
    RvDepartmentListAdapter rvDepartmentListAdapter;

    /**
     * Open state of the add panel, flipped on every click of the add-more button.
     */
    Boolean FLAG_EXPANDED=false;
    EditText edtDepartmentName;
    Spinner spnStaffList;

    /**
     * Raw staff rows; the two lists below are rebuilt from it and kept parallel, so a spinner
     * position picks both a name and an id.
     */
    ArrayList<HashMap<String, String>> mStaffList = new ArrayList<>();
    List<String> mStaffName = new ArrayList<>();
    List<String> mStaffId = new ArrayList<>();

    /**
     * Inputs are read into these fields on the UI thread in onPreExecute, so doInBackground works
     * only from these strings.
     */
    String SCHOOL_CODE,DEPARTMENT_NAME,DEPARTMENT_HEAD;
    /**
     * Length of the snackbar shake animation in milliseconds.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_setting);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);

        getDepartment();

        // The add-more button starts enabled, so the panel can be opened and the staff list
        // loaded.
        btnAddMoreDepartment.setClickable(true);
        btnAddMoreDepartment.setEnabled(true);

        btnAddMoreDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles the panel: the first opens it, the second closes it, the
                // third opens it again.
                FLAG_EXPANDED = !FLAG_EXPANDED;
                if(FLAG_EXPANDED){
                    llAddMore.setVisibility(View.VISIBLE);
                    btnAddMoreDepartment.setBackgroundColor(getResources().getColor(R.color.primary_color_shade3));
                    btnAddMoreDepartment.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_less_white_24dp,0);
                    // The staff list is fetched only while mStaffList is empty, so a fetch that
                    // returns no rows is repeated the next time the panel opens.
                    if(mStaffList.isEmpty()){
                        getStaffList();
                    }
                }
                else{
                    llAddMore.setVisibility(View.GONE);
                    btnAddMoreDepartment.setBackgroundColor(getResources().getColor(R.color.grey5));
                    btnAddMoreDepartment.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_more_white_24dp,0);
                }
            }
        });
        btnSubmitDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; isValidData shows its own message on
                // failure.
                if(isValidData()){
                    registerDepartment();
                }
            }
        });
    }

    private void registerDepartment(){
        // With no connection, nothing is queued; the RETRY action calls this method again and
        // checks connectivity afresh.
        if(connectionDetector.isConnectingToInternet()) {
            new RegisterDepartmentTaskLoader().execute();
        }
        else{
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerDepartment();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private boolean isValidData() {
        // Trimming rejects a name made only of spaces, though the untrimmed text is what gets
        // sent.
        if(edtDepartmentName.getText().toString().trim().length() == 0){
            showAlertMsg("Department Name is required");
            return false;
        }
        // Before the staff list loads, mStaffId is empty and any position fails this range check;
        // the spinner reports -1 when it has no selection. Once loaded, position 0 ("None") is in
        // range and passes.
        if(spnStaffList.getSelectedItemPosition() < 0 || spnStaffList.getSelectedItemPosition() >= mStaffId.size()){
            showAlertMsg("Staff list is not loaded");
            return false;
        }
        return true;
    }
    /**
     * Short error message with no action; it replaces any snackbar already showing, including a
     * retry prompt.
     */
    private void showAlertMsg(String message) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar
                .make(rlParent, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    /**
     * Must run before the listeners are set and before any fetch, because the click handlers and
     * snackbars use these fields.
     */
    private void FindView() {
        rlParent = (RelativeLayout)findViewById(R.id.rl_parents_department_setting);
        rvDepartment = (RecyclerView)findViewById(R.id.rv_department_department_setting);
        llAddMore = (LinearLayout)findViewById(R.id.ll_add_more_department);
        btnAddMoreDepartment = (Button)findViewById(R.id.btn_add_more_department_setting);
        edtDepartmentName = (EditText) findViewById(R.id.edt_department_name_department_setting);
        spnStaffList = (Spinner)findViewById(R.id.spn_stafflist_department_setting);
        btnSubmitDepartment = (Button)findViewById(R.id.btn_submit_department_setting);
    }

    /**
     * Loads the department list behind a non-cancelable progress dialog; the school code is read
     * from the session before the background work starts.
     */
    private class DepartmentGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetDepartment apiGetDepartment = new ApiGetDepartment(DepartmentSettingActivity.this);
            // If parsing throws, mDepartment stays as this cleared list, so onPostExecute attaches
            // nothing.
            mDepartment.clear();
            try {
                mDepartment = apiGetDepartment.getDepartment(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // A new adapter is built only when rows exist; an empty or failed fetch leaves the
            // RecyclerView as it was.
            if (mDepartment != null && !mDepartment.isEmpty()) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvDepartment.setLayoutManager(layoutManager);
                rvDepartment.setItemAnimator(new DefaultItemAnimator());
                rvDepartment.setNestedScrollingEnabled(false);
                rvDepartmentListAdapter = new RvDepartmentListAdapter(DepartmentSettingActivity.this, mDepartment);
                rvDepartment.setAdapter(rvDepartmentListAdapter);
            }
        }
    }

    /**
     * Loads the staff list behind the same blocking progress dialog; the school code is read from
     * the session first.
     */
    private class StaffGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            mStaffList.clear();
            ApiGetStaff apiGetStaff = new ApiGetStaff(DepartmentSettingActivity.this);
            try {
                mStaffList = apiGetStaff.getStaff(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();

            // Example: two staff rows, A with id 7 and B with id 9, give names [None, A, B] and
            // ids [None, 7, 9]; choosing B at position 2 sends "9".
            if (mStaffList != null && !mStaffList.isEmpty()) {
                mStaffId.clear();mStaffName.clear();
                mStaffId.add("None");
                mStaffName.add("None");
                for (int i = 0; i < mStaffList.size(); i++) {
                    mStaffName.add(mStaffList.get(i).get(ApiGetStaff.KEY_staff_name));
                    mStaffId.add(mStaffList.get(i).get(ApiGetStaff.KEY_staff_id));
                }
            }
            else{
                mStaffId.clear();mStaffName.clear();
                mStaffId.add("None");
                mStaffName.add("None");
            }
                // The adapter is rebuilt on every load, which resets the spinner to its first
                // item, "None".
                ArrayAdapter<String> staffadapter = new ArrayAdapter<String>(
                        DepartmentSettingActivity.this, android.R.layout.simple_spinner_item, mStaffName);
                staffadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnStaffList.setAdapter(staffadapter);
        }
    }

    /**
     * RETRY calls this method again, so each retry checks connectivity anew and may replace the
     * snackbar.
     */
    private void getDepartment(){
        if(connectionDetector.isConnectingToInternet()) {
            new DepartmentGetterTaskLoader().execute();
        }
        else{
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDepartment();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Called only from the panel toggle; on RETRY it fetches staff without reopening the panel.
     */
    private void getStaffList(){
        if(connectionDetector.isConnectingToInternet()) {
            new StaffGetterTaskLoader().execute();
        }
        else{
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStaffList();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Sends the new department; status stays null unless the API call returns.
     */
    private class RegisterDepartmentTaskLoader extends AsyncTask<String, String, String> {
        Boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            DEPARTMENT_NAME = edtDepartmentName.getText().toString();
            // The index is safe only because isValidData has already checked it against mStaffId's
            // size.
            DEPARTMENT_HEAD = mStaffId.get(spnStaffList.getSelectedItemPosition());
        }
        @Override
        protected String doInBackground(String... params) {
                ApiAddDepartment apiAddDepartment = new ApiAddDepartment(DepartmentSettingActivity.this);
                try {
                    status  = apiAddDepartment.registerDepartment(DEPARTMENT_NAME,DEPARTMENT_HEAD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // status stays null when the response could not be parsed
            if(status != null && status){
                Toast.makeText(DepartmentSettingActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                // With the default launch mode, CLEAR_TOP on this same class finishes the current
                // instance and creates a fresh one, so onCreate runs and the list is fetched again
                // with the new department.
                Intent intent = new Intent(DepartmentSettingActivity.this, DepartmentSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                Toast.makeText(DepartmentSettingActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The values are spread evenly as translationX keyframes over 700 ms, so the view swings
     * between -25 and 25 pixels, passing near 0 between swings, and ends at 0.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0)
                .setDuration(mDuration)
                .start();
    }
    /**
     * The toolbar's up arrow closes this screen instead of navigating to a parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Back finishes the activity and consumes the event; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
