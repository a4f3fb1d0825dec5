/*
 * Lets an admin attach one more section to a class. It fetches the master list of sections, drops
 * those the class already has (passed in by the caller under "SECTION"), and fills a spinner with
 * the rest. The button then posts the chosen one with ApiAddClassSection. Both network calls run
 * as AsyncTasks behind a non-cancelable loader; with no connection, each shows an indefinite,
 * shaking snackbar whose RETRY calls the same method again. The section list must be loaded and
 * filtered before adding, because the add task reads the id and name at the spinner's position
 * from the parallel lists that setSpnSection builds.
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

import webservice_cms.ApiAddClassSection;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetSectionMaster;

public class AddSectionActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of the snackbar shake; mDuration carries it into the animator.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    Snackbar snackbar;
    Button btnAdd;
    Spinner spnSection;
    String CLASS_ID, SECTION_ID, SECTION_NAME, SCHOOL_CODE;
    /**
     * Section master rows from the server; GetSectionTaskLoader replaces this list and
     * setSpnSection trims it in place.
     */
    ArrayList<HashMap<String, String>> mSectionList = new ArrayList<>();
    /**
     * Sections the class already has, matched against the master list by
     * ApiGetClass.KEY_section_id.
     */
    ArrayList<HashMap<String, String>> mSectionAdded = new ArrayList<>();
    /**
     * Parallel lists filled by setSpnSection: index i of each belongs to spinner position i, so
     * both must keep the same length and order.
     */
    List<String> mSectionName = new ArrayList<>();
    List<String> mSectionId = new ArrayList<>();

    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_section);
        customProgressLoader = new CustomProgressLoader(AddSectionActivity.this);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findView();
        Intent intent = getIntent();
        // The extra's list replaces the empty one created at field setup.
        mSectionAdded = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("SECTION");
        CLASS_ID = intent.getStringExtra("CLASS_ID");
        // Starts the load as soon as the views are bound; until the spinner is filled, a click on
        // the button finds no selection and gets the toast.
        getSectionList();
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addClassSection();
            }
        });

    }

    private void addClassSection(){
        // A spinner with no items reports -1 (AdapterView.INVALID_POSITION), for example when
        // every master section is already on the class.
        if (spnSection.getSelectedItemPosition() < 0){
            Toast.makeText(AddSectionActivity.this, "No section selected", Toast.LENGTH_LONG).show();
            return;
        }
        if (connectionDetector.isConnectingToInternet()){
            // Only connectivity is checked here; the selected section is read later, in the task's
            // onPreExecute.
            new AddClAssSectionTaskLoader().execute();
        }else {
            if (snackbar != null)
                snackbar.dismiss();
            // LENGTH_INDEFINITE keeps the message up until it is dismissed; RETRY re-enters this
            // method, so the prompt repeats until a connection is detected.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClassSection();
                }
            });
            View view = snackbar.getView();
            // Reaches the Material snackbar's own text view by its library id so it can be
            // recolored.
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();

        }
    }

    private void getSectionList(){
        if (connectionDetector.isConnectingToInternet()){
            new GetSectionTaskLoader().execute();
        }else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSectionList();
                }
            });
            View view = snackbar.getView();
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    private void shakeAnimation(View viewToShake) {
        // ObjectAnimator treats every argument as a translationX value in pixels, spaced evenly
        // over the duration, so the view jumps between about +25 and -25 with near-zero values in
        // between and ends at 0.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(viewToShake, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        shakeAnimator.setDuration(mDuration);
        shakeAnimator.start();
    }

    private void findView(){
        btnAdd = findViewById(R.id.btn_add_section_add_section);
        rlParent = findViewById(R.id.rl_parent_add_section);
        spnSection = findViewById(R.id.spn_section_add_section);

    }
    private void setSpnSection(){
        mSectionId.clear();
        mSectionName.clear();
        // tmpNotInList is the same list object as mSectionList, not a copy, so removing from
        // mSectionList shrinks the list this loop walks.
        ArrayList<HashMap<String, String>> tmpNotInList = mSectionList;

        // drop sections the class already has
        if (!mSectionAdded.isEmpty()){
            for (int i = 0; i<tmpNotInList.size(); i++){

                for (int j = 0; j<mSectionAdded.size(); j++){
                    if (tmpNotInList.get(i).get(ApiGetClass.KEY_section_id).equalsIgnoreCase(mSectionAdded.get(j).get(ApiGetClass.KEY_section_id))){
                        // After a removal the next row shifts into index i, and the i-- makes the
                        // loop's i++ revisit it. Example: with [A, B, C] and B already added, at
                        // i=1 B is removed, the list becomes [A, C], i goes to 0 then 1, and C is
                        // checked.
                        mSectionList.remove(i);
                        i--;
                        // One match is enough to drop a row, so the remaining added entries are
                        // not compared.
                        break;
                    }
                }
            }
        }


        // Builds the spinner data from the rows that survived the filter, keeping names and ids at
        // matching indexes.
        for (int j=0; j<mSectionList.size(); j++){
            mSectionName.add(mSectionList.get(j).get(ApiGetSectionMaster.KEY_section_name));
            mSectionId.add(mSectionList.get(j).get(ApiGetSectionMaster.KEY_section_id));
        }

        // ArrayAdapter works on mSectionName itself, so later changes to that list must be
        // followed by a notify on the adapter.
        ArrayAdapter adapter = new ArrayAdapter(AddSectionActivity.this, R.layout.spinner_dropdown_item, mSectionName);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnSection.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if(id==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity directly and returns true to mark the key as handled.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AddClAssSectionTaskLoader extends AsyncTask<String, String, String> {
        /**
         * Stays false unless the API call returns true; a JSONException leaves it false, which
         * leads to the failure toast.
         */
        boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the UI thread before the background work starts; the position indexes the
            // parallel lists built in setSpnSection.
            SECTION_ID = mSectionId.get(spnSection.getSelectedItemPosition());
            SECTION_NAME = mSectionName.get(spnSection.getSelectedItemPosition());
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddClassSection addClassSection = new ApiAddClassSection(AddSectionActivity.this);
            try {
                // Runs on the worker thread, using the four values captured in onPreExecute.
                status = addClassSection.addClassSection(CLASS_ID, SECTION_ID, SECTION_NAME, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (status){
                Toast.makeText(AddSectionActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(AddSectionActivity.this, ClassSettingActivity.class);
                // With CLEAR_TOP, if a ClassSettingActivity is already in the task, the activities
                // above it, this one included, are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                Toast.makeText(AddSectionActivity.this, "Something wrong !!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class GetSectionTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Clears the old rows before the fetch; if the call throws, the list stays empty and
            // no spinner is built.
            mSectionList.clear();
            ApiGetSectionMaster getSectionMaster = new ApiGetSectionMaster(AddSectionActivity.this);
            try {
                // Replaces the field with the list the API returns; the null test in onPostExecute
                // covers a null result.
                mSectionList = getSectionMaster.getSectionMaster();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Only a non-empty list reaches setSpnSection; otherwise the spinner keeps whatever
            // adapter it had, or none.
            if (mSectionList != null && !mSectionList.isEmpty()){
                setSpnSection();
            }
        }
    }
}
