/*
 * Lets a logged-in staff member or student type a query and send it to the server. The submit
 * button first rejects blank text, then checks connectivity: offline it shows a red indefinite
 * snackbar whose RETRY repeats the check, and online it runs addQueryTaskLoader. That task reads
 * the sender id, text, recipient label and school code into the activity's string fields on the UI
 * thread in onPreExecute. It then sends them through ApiAddNewQuery off the UI thread, and on
 * success opens QueryActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.eduok;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice.ApiAddNewQuery;

public class AskNewQueryActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtQuery;
    Button btnSubmitNewQuery;
    TextView tvQueryTo;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;

    private static final int DURATION = 700;//Animation duration
    /**
     * QUERY_TYPE and PARENT_QUERY_ID are never reassigned in this class, so every submission sends
     * "Query" and "0"; the other fields are filled in onPreExecute just before each request.
     */
    String SENDER_ID,QUERY,QUERY_TO,QUERY_TYPE="Query",SCHOOL_CODE,PARENT_QUERY_ID ="0";
    protected long mDuration = DURATION;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_new_query);

        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // Must run before the listener below is attached, since btnSubmitNewQuery is still null
        // until FindView assigns it.
        FindView();
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Add New Query*/
        btnSubmitNewQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()){
                    addQuery();
                }
            }
        });
    }

    /*Add Query*/
    private void addQuery() {
        if (connectionDetector.isConnectingToInternet()){
            new addQueryTaskLoader().execute();
        }else {
            // The previous snackbar is dismissed first so only one is on screen and the field
            // always holds the visible one.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the message up until RETRY is tapped; RETRY calls addQuery
            // again, so if still offline it replaces this snackbar with a fresh one.
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addQuery();
                }
            });
            View sv = snackbar.getView();
            TextView tv = (TextView)sv.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            sv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sv);
            snackbar.show();
        }
    }

    //Validation
    private boolean isValidData() {
        // Trimming makes whitespace-only input such as "   " count as empty; the text actually
        // sent in onPreExecute is read untrimmed.
        if (edtQuery.getText().toString().trim().length() == 0){
            showAlertMsg("This field required !!!");
            return false;
        }
        return true;
    }

    private void showAlertMsg(String message) {
        if (snackbar!=null){
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent,message,Snackbar.LENGTH_LONG);
        View sv = snackbar.getView();
        TextView tv = (TextView)sv.findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        sv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.red4));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        shakeAnimation(sv);
        snackbar.show();
    }

    //Shake Animation for view
    private void shakeAnimation(View view) {
        // The 14 translationX values are spread evenly over mDuration (700 ms), so the view jumps
        // between about -25 and +25 pixels and finishes at 0, back in its original position.
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0)
                .setDuration(mDuration).start();
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_ask_new_query);
        edtQuery = (EditText) findViewById(R.id.edt_query_ask_new_query);
        btnSubmitNewQuery = (Button) findViewById(R.id.btn_submit_new_query_ask_new_query);
        tvQueryTo = (TextView) findViewById(R.id.tv_query_for_ask_new_query);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Finishes on the toolbar up arrow, then still returns the superclass result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back simply finishes this screen and returns true so the default back handling does
            // not also run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*Async Task loader for submit new Query*/
    private class addQueryTaskLoader extends AsyncTask<String,String,String>{
        /**
         * Stays null if addQuery throws JSONException, which onPostExecute reports as a failure.
         */
        Boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Staff login is checked before student login; if neither is set, SENDER_ID keeps
            // whatever value it had before.
            if (sessionManager.isStaffLoggedIn()){
                HashMap<String,String> hmStaff = sessionManager.getStaffDetails();
                SENDER_ID = hmStaff.get(SessionManager.KEY_staff_id);
            }else if (sessionManager.isLoggedIn()){
                HashMap<String,String> hmAdmin = sessionManager.getUserDetails();
                SENDER_ID = hmAdmin.get(SessionManager.KEY_student_enrollment_no);
            }
            QUERY = edtQuery.getText().toString();
            // The recipient is whatever text the layout shows in tvQueryTo; nothing in this class
            // sets it.
            QUERY_TO = tvQueryTo.getText().toString();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiAddNewQuery apiAddNewQuery = new ApiAddNewQuery(AskNewQueryActivity.this);
            try {
                // Runs on the worker thread using only the fields captured in onPreExecute.
                status = apiAddNewQuery.addQuery(SENDER_ID,QUERY,QUERY_TO,QUERY_TYPE, PARENT_QUERY_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The null check must come first, because unboxing a null Boolean would throw
            // NullPointerException.
            if (status != null && status){
                Toast.makeText(AskNewQueryActivity.this, "added Successfully", Toast.LENGTH_LONG).show();

               /* Redirect to QueryActivity*/
                Intent i = new Intent(AskNewQueryActivity.this,QueryActivity.class);
                // With CLEAR_TOP, if a QueryActivity is already in the task, the activities above
                // it, including this one, are removed. That instance is then recreated, so its
                // onCreate fetches the list again with the new query.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }else {
                Toast.makeText(AskNewQueryActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
