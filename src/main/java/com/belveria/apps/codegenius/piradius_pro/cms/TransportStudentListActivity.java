/*
 * Lists the transport students for the current session and school, and lets the user open one
 * student's details or start adding a new one. onCreate binds the views, then getTransportStudent
 * checks the connection and either runs GetterTransportStudentClass or shows a retry snackbar that
 * calls it again. The task reads SESSION_ID and SCHOOL_CODE on the UI thread in onPreExecute,
 * fetches into mStudentList in doInBackground, and onPostExecute binds a new adapter only when the
 * list has rows. Row taps index mStudentList by position, so that field and the adapter's data
 * must stay in step.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvTransportStudentListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetTransportStudents;

public class TransportStudentListActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    /**
     * Length in milliseconds of the shake that shakeAnimation plays on snackbars (700).
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    /**
     * SESSION_ID and SCHOOL_CODE are set in onPreExecute, before doInBackground sends them to the
     * API.
     */
    String SESSION_ID;
    String SCHOOL_CODE;
    RelativeLayout rlParent;
    RecyclerView rv_transport_std_list;
    Button btnAddNewTransportStudent;
    RvTransportStudentListAdapter mStudentListAdapter;
    /**
     * Rows behind the list; doInBackground replaces it with the API result, and the row-tap
     * handler reads the entry at the tapped position from it.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    SessionManager sessionManager;
    Functions functions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_student_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is only non-null here because setSupportActionBar has just installed
        // the toolbar; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        notificationbarcolor();

        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        /// Find View
        Findview();

        // The list loads once, when the screen is created; the shown code does not reload it on
        // return from other screens.
        getTransportStudent();

        btnAddNewTransportStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransportStudentListActivity.this, SelectSingleRecipientActivity.class);
                // With CLEAR_TOP, an existing SelectSingleRecipientActivity in the task is brought
                // forward and the activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells the recipient picker which flow opened it.
                intent.putExtra("REF_PAGE","ADD_TRANSPORT_STUDENT");
                startActivity(intent);
            }
        });
        rv_transport_std_list.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_transport_std_list, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(TransportStudentListActivity.this, TransportStudentDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The row's HashMap is Serializable, so it travels whole as the "SELECTED_STUDENT"
                // extra.
                intent.putExtra("SELECTED_STUDENT", mStudentList.get(position));
                startActivity(intent);
            }

            // Long presses are ignored.
            @Override
            public void onLongClick(View view, int position) {

            }

        }));

    }


    /**
     * Each call creates a new task, because an AsyncTask instance can execute only once; the
     * offline branch loops back here through RETRY.
     */
    private void getTransportStudent() {
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            GetterTransportStudentClass loadstudent = new GetterTransportStudentClass();
            loadstudent.execute();
        }else{
            // Hides the content while offline so only the snackbar is visible.
            rlParent.setVisibility(View.GONE);
            // Dismisses any earlier snackbar so repeated retries show one message, not a stack.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the message up until RETRY is pressed or it is replaced.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTransportStudent();
                }
            });
            // Styles the snackbar as white text on primary_color_shade3, then shakes it.
            View view = snackbar.getView();
            TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();

        }
    }

    /**
     * Animates translationX through the listed keyframes over mDuration; the last value is 0, so
     * the view ends where it started.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator.ofFloat(v, "translationX",
                new float[]{0f, 0.1f, -25f, 0.26f, 25f,
                        0.42f, -25f, 0.58f, 25f,
                        0.74f, -25f, 0.90f, 1f, 0.0f}).setDuration(mDuration).start();
    }


    private void Findview() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        rv_transport_std_list = (RecyclerView) findViewById(R.id.rv_transport_std_list);
        btnAddNewTransportStudent =(Button) findViewById(R.id.btn_add_new_transport_student);
    }



    /**
     * setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
     * for the colour to be drawn.
     */
    private void notificationbarcolor() {   ///colour the status bar
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        // The home id is the toolbar's up arrow; the screen finishes, and super still gets the
        // event.
        if (itemid == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  ///close this screen when the back key is pressed
        // Back finishes this screen and returns true so the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }







    /**
     * Result contract: null means success, "error" means the API threw a JSONException.
     */
    private class GetterTransportStudentClass extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent window background shows only the loader's content; non-cancellable keeps
            // it up until onPostExecute.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The current session is cached in MyApplication; when the cache is empty it is
            // rebuilt from the JSON string SessionManager stores, parsed by
            // Functions.getArrayFromString.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()){
                String sessiondata = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessiondata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // get(0) requires the session list to have at least one entry.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);

            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetTransportStudents apiGetTransportStudents = new ApiGetTransportStudents(mActivity);
            mStudentList.clear();
            try {
                // Runs off the UI thread and swaps in the API's list.
                mStudentList = apiGetTransportStudents.getTransportStudent(SESSION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // Only a JSONException becomes a failure result.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A non-null result shows an error snackbar whose RETRY starts a fresh load.
            if (s != null) {
                if (snackbar!=null){
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rlParent,"Unable to load transport students !!!",Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTransportStudent();
                    }
                });
                snackbar.show();
                // Returning here skips the binding below.
                return;
            }
            // A null or empty result binds nothing and shows no message.
            if (mStudentList != null && !mStudentList.isEmpty()){
                // Layout manager, animator and adapter are all set anew on each successful load.
                rv_transport_std_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_transport_std_list.setNestedScrollingEnabled(false);
                rv_transport_std_list.setItemAnimator(new DefaultItemAnimator());
                mStudentListAdapter = new RvTransportStudentListAdapter(mActivity, mStudentList);
                rv_transport_std_list.setAdapter(mStudentListAdapter);
            }

        }
    }

}
