/*
 * Lists the time slots in a RecyclerView and opens CreateTimeSlotActivity from its button.
 * onCreate binds the views, starts getTimeSlotList and then sets the button listener.
 * getTimeSlotList checks connectivity and either starts the background fetch or shows a styled,
 * shaking retry snackbar. The fetch shows a loader and requests the slots with no parameter. Its
 * result string reports the outcome: "error" makes onPostExecute show a plain retry snackbar,
 * while null lets it fill the list when rows came back.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvTimeSlotListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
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

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiGetTimeSlot;

public class TimeSlotListActivity extends AppCompatActivity {

    RecyclerView rl_time_slot_list;
    Activity mActivity;
    /**
     * Shared by the fetch steps: cleared and replaced in doInBackground, then read in
     * onPostExecute.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    RvTimeSlotListAdapter rvTimeSlotListAdapter;
    RelativeLayout rlParent;
    Button btn_create_time_slot;

    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mActivity=this;

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);


        // Binding must come before getTimeSlotList, whose snackbar anchors to rlParent and whose
        // result fills rl_time_slot_list.
        FindView();

        // The fetch finishes asynchronously, so its result is delivered only after onCreate
        // returns, by which time the listener below is already set.
        getTimeSlotList();

      btn_create_time_slot.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent(mActivity, CreateTimeSlotActivity.class);
              // CLEAR_TOP closes any activities above an existing CreateTimeSlotActivity in the
              // task rather than stacking another copy on top.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
          }
      });
    }

    private void getTimeSlotList() {
        if (connectionDetector.isConnectingToInternet()){
            new GetTimeSlotListClass().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            // Offline case: an indefinite snackbar replaces any earlier one, and its RETRY repeats
            // the whole connectivity check.
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTimeSlotList();
                }
            });
            View snackbarLayout = snackbar.getView();
            TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            snackbarLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(snackbarLayout);
            snackbar.show();
        }

    }

    /**
     * Shake length in milliseconds, read by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    private void shakeAnimation(View view) {
        // Moves the view horizontally through the listed translationX values and ends at 0, so the
        // snackbar settles back where it started.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    private void FindView() {
        rl_time_slot_list= findViewById(R.id.rl_time_slot_list);
        rlParent = findViewById(R.id.rlParent);
        btn_create_time_slot = findViewById(R.id.btn_create_time_slot);
    }


    private class GetTimeSlotListClass extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            // Set non-cancelable so the loader stays up until onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Clearing first means a failed parse leaves mDataList empty, though the "error"
            // return keeps onPostExecute from using it anyway.
            mDataList.clear();
            ApiGetTimeSlot apiGetTimeSlot = new ApiGetTimeSlot(mActivity);
            try {
                mDataList=  apiGetTimeSlot.getTimeSlot();
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-null result is the only failure signal onPostExecute reads; null means the
                // parse succeeded.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // This failure snackbar has default styling and no shake, unlike the offline one, and
            // the early return leaves the list untouched.
            if (s != null) {
                if (snackbar!=null){
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rlParent,"Unable to load time slots !!!",Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTimeSlotList();
                    }
                });
                snackbar.show();
                return;
            }
            // A null or empty list after a successful parse is silently left unshown; otherwise a
            // fresh layout manager and adapter are attached on each load.
            if (mDataList!=null && !mDataList.isEmpty()){
                rl_time_slot_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rl_time_slot_list.setNestedScrollingEnabled(false);
                rl_time_slot_list.setItemAnimator(new DefaultItemAnimator());
                rvTimeSlotListAdapter = new RvTimeSlotListAdapter(mActivity,mDataList);
                rl_time_slot_list.setAdapter(rvTimeSlotListAdapter);
            }

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow finishes the screen, and the item is still handed to the superclass.
            finish();
        }


        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: finish() plus returning true stops the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
