/*
 * Shows a school's classes, filtered by the board and the medium picked in two spinners. On
 * creation it checks connectivity and either starts the background loader or shows a retry bar
 * that shakes into view. The loader clears the class list and the shared MyApplication board and
 * medium lists, then fetches classes for the session's school code. Back on the UI thread it fills
 * both spinners from the shared lists and renders the filtered list. Changing either spinner
 * reruns the filter, which turns each spinner position into an id through the parallel id lists.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.ClassListAdapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetClass;

public class ClassSelectionActivity extends AppCompatActivity{

    RelativeLayout rlParent;
    Snackbar snackbar;
    Spinner spnBoard,spnMedium;
    RecyclerView rvClass;

    private static final int DURATION = 700;

    /**
     * Length of the snackbar shake in milliseconds, starting at DURATION (700 ms).
     */
    protected long mDuration = DURATION;

    SessionManager sessionManager;
    /**
     * Copied from the session in onPreExecute, on the UI thread, before doInBackground reads it.
     */
    String SCHOOL_CODE;
    ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;

    ClassListAdapter classListAdapter;

    /**
     * Unfiltered class list, replaced wholesale by the loader's result. displayClass reads the
     * board id and medium id keys of each entry.
     */
    ArrayList<HashMap<String,String>> mClassList = new ArrayList<>();
    /**
     * mBoardName and mBoardId are parallel: index i of both comes from the same board entry, so a
     * spinner position can index the id list directly.
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();
    /**
     * Parallel pair for mediums, kept in step the same way as the board lists.
     */
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_selection);

        connectionDetector = new ConnectionDetector(getApplicationContext());

        progressDialog = new ProgressDialog(ClassSelectionActivity.this);

        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getClassAndBoard();

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(ClassSelectionActivity.this, 1);

        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A board change refilters with whatever medium is currently selected, and the
                // other way round in the medium listener.
                displayClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                displayClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    private void FindView(){

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_class_selection);
        spnBoard = (Spinner) findViewById(R.id.spn_board_class_selection);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_class_selection);
        rvClass = (RecyclerView) findViewById(R.id.rv_class_list_class_selection);
    }

    private void getClassAndBoard(){

        // When offline, no request is made. The user gets an indefinite bar instead of an empty
        // loading dialog.
        if (connectionDetector.isConnectingToInternet()){

            new classTaskLoader().execute();

        } else {

            // Dismissing the previous bar first keeps a single bar on screen after repeated
            // retries.
            if (snackbar!= null) {

                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Retry reruns the connectivity check, so a still-offline device just gets a
                    // fresh bar that shakes again.
                    getClassAndBoard();
                }
            });

            View sbView = snackbar.getView();
            // The text view is looked up by the Material library's snackbar_text id so its colour
            // can be set to white.
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View v){

        float start = 0.0f;

        // Fourteen keyframes give thirteen segments over the 700 ms run. translationX swings
        // between -25 and +25 with near-zero values in between, and the last value, 0, returns the
        // bar to its resting place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", start, start + 0.1f, start - 25.0f, start + 0.26f, start + 25.0f, start + 0.42f, start - 25.0f, start + 0.58f, start + 25.0f, start + 0.74f, start - 25.0f, start + 0.9f, start + 1.0f, start + 0.0f);

        anim.setDuration(mDuration);
        anim.start();
    }

    private class classTaskLoader extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setMessage("loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetClass apiGetClass = new ApiGetClass(ClassSelectionActivity.this);

            // Clearing all three lists before the fetch keeps entries from an earlier load from
            // mixing into this one. The spinner setup later reads the shared MyApplication lists.
            mClassList.clear();

            MyApplication.mBoard.clear();

            MyApplication.mMedium.clear();

            try {
                // On JSONException mClassList stays the empty list cleared above, so onPostExecute
                // skips setting up the spinners and offers a retry.
                mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // The return value acts as a flag: "error" means parsing failed, while null means
                // the request completed.
                return "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();

            // Spinners and the class list are built only when at least one class came back;
            // otherwise the screen keeps its previous state, with a retry bar if parsing failed.
            if (mClassList != null && !mClassList.isEmpty()){

                initSpnBoard();

                initSpnMedium();

                displayClass();

            } else if (s != null) {

                if (snackbar != null) {

                    snackbar.dismiss();
                }

                snackbar = Snackbar.make(rlParent, "Unable to load classes !!!", Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getClassAndBoard();
                    }
                });

                snackbar.show();
            }
        }
    }

    private void initSpnBoard(){

        mBoardName.clear();

        mBoardId.clear();

        // Names and ids are appended in the same loop pass, which keeps the two lists
        // index-aligned for displayClass.
        for (int i = 0; i < MyApplication.mBoard.size(); i++){

            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));

            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }

        // The same layout is used for both the closed spinner and its dropdown rows.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(ClassSelectionActivity.this, R.layout.spinner_dropdown_item, mBoardName);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnBoard.setAdapter(stringArrayAdapter);
    }

    private void initSpnMedium(){

        mMediumName.clear();

        mMediumId.clear();

        for (int i = 0; i < MyApplication.mMedium.size(); i++){

            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));

            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(ClassSelectionActivity.this, R.layout.spinner_dropdown_item, mMediumName);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMedium.setAdapter(stringArrayAdapter);
    }

    /**
     * Rebuilds the visible list from scratch for the current board and medium. It runs after
     * loading and on every spinner selection.
     */
    private void displayClass(){

        // Spinner positions map to ids through the parallel lists. For example, board position 2
        // selects mBoardId.get(2).
        String boardCode = mBoardId.get(spnBoard.getSelectedItemPosition());

        String mediumCode = mMediumId.get(spnMedium.getSelectedItemPosition());

        ArrayList<HashMap<String,String>> mFilterClass = new ArrayList<>();

       for (int i = 0; i < mClassList.size(); i++){

           // A class is kept only when both its board id and medium id equal the selected codes,
           // ignoring case.
           if (mClassList.get(i).get(ApiGetClass.KEY_board_id).equalsIgnoreCase(boardCode)){

               if (mClassList.get(i).get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(mediumCode)){

                   mFilterClass.add(mClassList.get(i));
               }
           }
       }

       // A new adapter is created on every call rather than updating the old one, so each
       // selection replaces the list contents.
       classListAdapter = new ClassListAdapter(getApplicationContext(), mFilterClass);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvClass.setLayoutManager(mLayoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the RecyclerView does not take part in a parent's coordinated
        // scrolling.
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(classListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen. The call still falls through to super, which
        // also receives the item.
        if(id == android.R.id.home){
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Returning true consumes the back key after finishing, so the default key handling
            // does not run.
            case KeyEvent.KEYCODE_BACK:

                finish();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
