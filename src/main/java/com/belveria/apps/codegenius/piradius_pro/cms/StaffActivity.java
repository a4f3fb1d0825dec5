/*
 * Lists a school's staff and opens either a staff member's details or the registration screen.
 * onCreate binds the views and calls getStaffList, which starts a background task when a
 * connection is detected or shows a retry snackbar when not. The task fetches staff for the
 * session's school code into mStaffList. On the main thread it then either attaches
 * RvStaffListAdapter to that same list or shows the empty layout. A tapped row is looked up in
 * mStaffList by position to get the STAFF_ID for StaffDetailActivity, so the adapter and
 * mStaffList must stay the same list in the same order.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStaffListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetStaff;

public class StaffActivity extends AppCompatActivity {

    ConnectionDetector mDetector;
    Snackbar mSnackbar;
    //    Result Of String Response
    ArrayList<HashMap<String, String>> mStaffList = new ArrayList<>();
    //Progress loader
    CustomProgressLoader loader;
    //Get Data From Share Prference
    SessionManager sessionManager;
    String SCHOOL_CODE;
    Button btnAddNewStaff;
    RelativeLayout rlParent;
    RecyclerView rvStaffList;
    LinearLayout llNoStaff;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    RvStaffListAdapter rvStaffListAdapter;
    Functions functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        mDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        loader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());
        // Must run before getStaffList and the touch listener below, since both use rlParent and
        // rvStaffList.
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnAddNewStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration with no extras. CLEAR_TOP and SINGLE_TOP reuse an instance
                // already on the back stack instead of creating another.
                Intent mIntent = new Intent(StaffActivity.this, StaffRegistrationActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
        });
//        Staff List
        getStaffList();

        // position is used as an index into mStaffList, the list handed to the adapter in
        // onPostExecute. Long clicks do nothing.
        rvStaffList.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvStaffList, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String SID = mStaffList.get(position).get(ApiGetStaff.KEY_staff_id);
                Intent mIntent = new Intent(StaffActivity.this, StaffDetailActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("STAFF_ID", SID);
                startActivity(mIntent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Get Staff List
     */

    private void getStaffList() {
        // When offline, any earlier snackbar is dismissed so retries do not stack. The new one
        // stays until acted on, and RETRY calls this method again.
        if (mDetector.isConnectingToInternet()) {
            new StaffGetterTaskLoader().execute();
        } else {
            if (mSnackbar != null) {
                mSnackbar.dismiss();
            }
            mSnackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            mSnackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStaffList();
                }
            });

            // Changing action button text color
            View sbView = mSnackbar.getView();
            TextView mytextView = (TextView) sbView.findViewById(R.id.snackbar_text);
            mytextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            mSnackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            mSnackbar.show();
        }

    }

    private void shakeAnimation(View view) {
        // Same shake as elsewhere: 15 translationX values in pixels over 700 ms, so 14 steps of 50
        // ms, ending at 0.
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0)
                .setDuration(mDuration)
                .start();

    }


    /**
     * Find View By Id
     */
    private void FindView() {
        btnAddNewStaff = (Button) findViewById(R.id.btn_add_staff_staff);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_staff);
        rvStaffList = (RecyclerView) findViewById(R.id.rv_staff_staff);
        llNoStaff = (LinearLayout) findViewById(R.id.ll_no_staff_staff);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * onPreExecute shows a non-cancelable loader and reads SCHOOL_CODE on the main thread before
     * doInBackground needs it. onPostExecute always dismisses the loader before choosing between
     * the list and the empty layout.
     */
    private class StaffGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loader.show();
            loader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The list is emptied before the request. If getStaff throws, mStaffList stays empty
            // and the empty layout is shown; if it returns null, the null check below catches
            // that.
            mStaffList.clear();
            ApiGetStaff apiGetStaff = new ApiGetStaff(StaffActivity.this);
            try {
                mStaffList = apiGetStaff.getStaff(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loader.dismiss();
            // Both a null and an empty result show llNoStaff instead of the list.
            if (mStaffList != null && !mStaffList.isEmpty()) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvStaffList.setLayoutManager(layoutManager);
                rvStaffList.setItemAnimator(new DefaultItemAnimator());
                rvStaffList.setNestedScrollingEnabled(false);
                // The adapter gets the very list object that the click handler indexes, so row
                // positions match mStaffList entries.
                rvStaffListAdapter = new RvStaffListAdapter(getApplicationContext(), mStaffList);
                rvStaffList.setAdapter(rvStaffListAdapter);
                rvStaffList.setVisibility(View.VISIBLE);
                llNoStaff.setVisibility(View.GONE);
            } else {
                rvStaffList.setVisibility(View.GONE);
                llNoStaff.setVisibility(View.VISIBLE);
            }


        }
    }
}
