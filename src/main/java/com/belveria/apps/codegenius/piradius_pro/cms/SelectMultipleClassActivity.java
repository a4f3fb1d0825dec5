/*
 * Lets the user pick several classes, filtered by board and medium, before going back to the
 * notice or notification screen that opened it. onCreate reads the intent extras and starts the
 * load; classTaskLoader fetches the class list in the background and then fills both spinners from
 * MyApplication.mBoard and MyApplication.mMedium. Changing either spinner runs initSpnClass, which
 * keeps only the classes that match both selected ids and shows them through a new multi-selection
 * adapter. The selected count is read from MyApplication.mSelectedClass, and the Done button
 * reopens the calling screen with the extras it passed in.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvClassListMultiSelectionAdapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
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

public class SelectMultipleClassActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of the snackbar shake animation, copied into mDuration.
     */
    private static final int DURATION = 700;

    RelativeLayout rlParent;
    Spinner spnBoard, spnMedium;
    RecyclerView rvClass;
    /**
     * Static, so it can be reached without an instance of this activity; FindView points it at the
     * current activity's view on each onCreate.
     */
    static public TextView tvSelectedClass;
    Button btnDone;

    /**
     * Full class list from the server; each row carries a board id and a medium id that
     * initSpnClass filters on.
     */
    ArrayList<HashMap<String,String>> mClassList = new ArrayList<HashMap<String,String>>();
    /**
     * Board and medium names and ids are kept as parallel lists, so index i of a name list, its id
     * list and the spinner position all refer to the same entry.
     */
    List<String> mBoardName = new ArrayList<>();
    List<String> mBoardId = new ArrayList<>();
    List<String> mMediumName = new ArrayList<>();
    List<String> mMediumId = new ArrayList<>();

    RvClassListMultiSelectionAdapter rvClassListMultiSelectionAdapter;

    SessionManager sessionManager;
    Functions functions;
    String SCHOOL_CODE;
    ProgressDialog progressDialog;
    protected long mDuration = DURATION;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    /**
     * Values received from the calling screen and sent back unchanged when Done is pressed.
     */
    String REF_PAGE,NOTICE,ORDERED_BY,MESSAGE,MESSAGE_TITLE,DEPARTMENT;
    /**
     * REF_PAGE is compared with these, ignoring case, to choose which screen Done opens.
     */
    String REF_ADD_NOTICE="ADD_NOTICE",REF_NOTIFICATION="NOTIFICATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multiple_class);
        progressDialog = new ProgressDialog(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        FindView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        REF_PAGE = intent.getStringExtra("REF_PAGE");

        // If the intent has both keys, only the notice extras are read.
        if (intent.hasExtra("NOTICE")){
            NOTICE = intent.getStringExtra("NOTICE");
            ORDERED_BY = intent.getStringExtra("ORDERED_BY");
        }
        else if (intent.hasExtra("MESSAGE")){
            MESSAGE = intent.getStringExtra("MESSAGE");
            MESSAGE_TITLE = intent.getStringExtra("MESSAGE_TITLE");
            DEPARTMENT = intent.getStringExtra("DEPARTMENT");
        }

        new AdsUtils().LoadBannerAds(SelectMultipleClassActivity.this,1);

        // The load runs asynchronously, so the spinners stay empty until
        // classTaskLoader.onPostExecute fills them.
        getClassAndBoard();

        // The count is read once here from the shared selection list.
        tvSelectedClass.setText("Selected Class: "+ MyApplication.mSelectedClass.size());

        // Both spinners run the same filter, so changing either board or medium rebuilds the class
        // list from the current pair of selections.
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initSpnClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two known REF_PAGE values lead anywhere; any other value makes Done do
                // nothing.
                if (REF_PAGE.equalsIgnoreCase(REF_ADD_NOTICE)){
                    Intent intent = new Intent(SelectMultipleClassActivity.this,AddNoticeActivity.class);
                    // CLEAR_TOP returns to an existing instance of the target screen if one is in
                    // the task, finishing the screens above it. The chosen classes are not put in
                    // this intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("NOTICE",NOTICE);
                    intent.putExtra("ORDERED_BY",ORDERED_BY);
                    startActivity(intent);
                }
                else if (REF_PAGE.equalsIgnoreCase(REF_NOTIFICATION)){
                    Intent intent = new Intent(SelectMultipleClassActivity.this,SendNotificationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MESSAGE",MESSAGE);
                    intent.putExtra("MESSAGE_TITLE",MESSAGE_TITLE);
                    intent.putExtra("DEPARTMENT",DEPARTMENT);
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * Builds the visible list from mClassList, keeping rows whose board id and medium id both
     * equal the selected ids, ignoring case. With board id "2" and medium id "1" chosen, a row
     * with board 2 and medium 1 is kept and a row with board 2 and medium 3 is dropped.
     */
    private void initSpnClass() {

        // Spinner positions index the parallel id lists filled by initSpnBoard and initSpnMedium.
        String mBoardId_ = mBoardId.get(spnBoard.getSelectedItemPosition());
        String mMediumId_ = mMediumId.get(spnMedium.getSelectedItemPosition());

        ArrayList<HashMap<String,String>> m = new ArrayList<HashMap<String,String>>();

        for (int i=0;i<mClassList.size();i++){
            HashMap<String,String> m_ = mClassList.get(i);
            if (m_.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(mBoardId_)){
                if (m_.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(mMediumId_)){
                    m.add(m_);
                }
            }
        }

        // A fresh adapter is made over the filtered sublist on every call, so the list is rebuilt
        // from the top each time.
        rvClassListMultiSelectionAdapter = new RvClassListMultiSelectionAdapter(getApplicationContext(),m);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvClass.setLayoutManager(linearLayoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(rvClassListMultiSelectionAdapter);
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_select_multiple_class);
        spnBoard = (Spinner) findViewById(R.id.spn_board_select_multiple_class);
        spnMedium = (Spinner) findViewById(R.id.spn_medium_select_multiple_class);
        rvClass = (RecyclerView) findViewById(R.id.rv_class_select_multiple_class);
        tvSelectedClass = (TextView) findViewById(R.id.tv_class_selected_select_multiple_class);
        btnDone = (Button) findViewById(R.id.btn_done_select_multiple_class);
    }


    /**
     * Starts the background load when a connection is found. Otherwise it shows a snackbar that
     * stays until dismissed, with a RETRY action that calls this method again.
     */
    private void getClassAndBoard() {
        if (connectionDetector.isConnectingToInternet()){
            new classTaskLoader().execute();
        }
        else {
            // Dismisses any earlier snackbar so repeated retries do not stack them.
            if (snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getClassAndBoard();
                }
            });

            View subView = snackbar.getView();
            TextView textView = (TextView) subView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            subView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(subView);
            snackbar.show();
        }
    }
    private void shakeAnimation(View view) {
        // Each value is a translationX offset the view passes through at evenly spaced points over
        // mDuration, so it swings left and right by up to 25 pixels and ends at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        objectAnimator.setDuration(mDuration);
        objectAnimator.start();
    }
    /**
     * Clears the lists first so a reload does not append duplicates, then copies names and ids
     * from the shared board list in the same order.
     */
    private void initSpnBoard() {
        mBoardName.clear();
        mBoardId.clear();
        for (int i = 0; i < MyApplication.mBoard.size(); i++){
            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
        }
        // The adapter is backed by mBoardName, so its positions line up with mBoardId.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SelectMultipleClassActivity.this, android.R.layout.simple_spinner_item, mBoardName);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(arrayAdapter);
    }
    /**
     * Same as initSpnBoard, using the shared medium list and the medium keys.
     */
    private void initSpnMedium() {
        mMediumName.clear();
        mMediumId.clear();
        for (int i = 0; i < MyApplication.mMedium.size(); i++){
            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SelectMultipleClassActivity.this, android.R.layout.simple_spinner_item, mMediumName);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(arrayAdapter);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the progress dialog cannot be cancelled and stays up until the work finishes.
     */
    private class classTaskLoader extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The school code is read on the UI thread before the background step, which then uses
            // it for the request.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetClass api = new ApiGetClass(SelectMultipleClassActivity.this);
            // The local and shared lists are cleared before the request. If getClassWithBorad
            // throws, mClassList stays empty and onPostExecute leaves the spinners unchanged.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                mClassList = api.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The spinners are filled only when rows came back; on a null or empty result the
            // dialog just closes.
            if (mClassList != null && !mClassList.isEmpty()){
                Log.d(".............>>>>>>",""+mClassList);
                // init spinner board
                initSpnBoard();
                //init spinner medium
                initSpnMedium();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity, and returning true marks the key as handled.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
