/*
 * Lets a parent submit a feedback, suggestion or query about the logged-in student. The caller
 * passes a spinner index as the "DEFAULT" extra, and that index preselects the comment type and
 * the two labels that follow it. Tapping submit runs isValidData and then addComment. When
 * offline, addComment shows a retry snackbar; otherwise it starts addCommentTaskLoader, which
 * copies form and session values into the activity's string fields on the UI thread, sends them
 * from the background thread and opens the comments list on success. showAlertMsg and the offline
 * snackbar share one snackbar field and play the same shake.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiAddCommentParents;

public class ParentsAddNewCommentActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtComment, edtCommentFor;
    TextView tvCommentLabel, tvCommentFor;
    Spinner spnCommentType;
    Button btnSubmitComment;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Snackbar snackbar;
    /**
     * Request values, filled in by the task's onPreExecute just before each send.
     * PARENT_COMMENT_ID is only ever assigned here, so every submission sends "0".
     */
    String SCHOOL_CODE,STUDENT_ID,COMMENT,COMMENT_TYPE,PARENT_COMMENT_ID="0",COMMENT_FOR;
    /**
     * Length in milliseconds of the shake played on each snackbar; shakeAnimation reads this
     * field.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_add_new_comment);
        //Initializing view
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must hold a decimal index into the three-item type list (0 Feedback, 1 Suggestion, 2
        // Parents Query). initSpnType passes it through Integer.parseInt, which throws on null or
        // non-numeric text, and setSelection expects a position inside the list.
        String type = getIntent().getStringExtra("DEFAULT");

        //initializing spinner
        initSpnType(type);

        btnSubmitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so an empty form never reaches the connectivity check or
                // the task.
                if (isValidData()){
                    addComment();
                }
            }
        });

        //spinner item selected listener
        spnCommentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps both labels in step with the chosen type; for "Suggestion" the second
                // label reads "Suggestion For : ".
                tvCommentLabel.setText(spnCommentType.getSelectedItem().toString());
                tvCommentFor.setText(spnCommentType.getSelectedItem().toString() + " For : ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void addComment() {
        if (connectionDetector.isConnectingToInternet()) {
            new addCommentTaskLoader().execute();
        } else {
            // Dismissing the previous snackbar keeps only one on screen; showAlertMsg uses the
            // same field.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the message up until it is replaced or its action is used.
            // RETRY calls addComment again, which checks connectivity again and either starts the
            // task or rebuilds this snackbar.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addComment();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Upload in three phases. onPreExecute shows a non-cancelable loader and reads every form and
     * session value on the UI thread. doInBackground only calls the web service with those fields.
     * onPostExecute dismisses the loader and reports the outcome. status is a Boolean object so
     * that it can stay null.
     */
    private class addCommentTaskLoader extends AsyncTask<String,String,String>{

        Boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // When the session is not logged in, STUDENT_ID keeps whatever it held before, which
            // is null on the first submission.
            if (sessionManager.isLoggedIn()){
                HashMap<String,String> data = sessionManager.getUserDetails();
                STUDENT_ID = data.get(SessionManager.KEY_student_enrollment_no);
            }
            COMMENT = edtComment.getText().toString();
            COMMENT_FOR = edtCommentFor.getText().toString();
            COMMENT_TYPE = spnCommentType.getSelectedItem().toString();
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            // A new service object is built for each run with this activity as its context; its
            // boolean result is stored in status for onPostExecute.
            ApiAddCommentParents apiAddCommentParents = new ApiAddCommentParents(ParentsAddNewCommentActivity.this);

            try {
                status = apiAddCommentParents.addComment(STUDENT_ID,COMMENT,COMMENT_FOR,COMMENT_TYPE,PARENT_COMMENT_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The returned string is not used; the outcome reaches onPostExecute through status.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // status stays null when the response could not be parsed
            if (Boolean.TRUE.equals(status)){
                Toast.makeText(ParentsAddNewCommentActivity.this, "added Successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ParentsAddNewCommentActivity.this,ParentsCommentsActivity.class);
                // With CLEAR_TOP, if a ParentsCommentsActivity already sits lower in the task,
                // every activity above it is closed, this screen included, and that instance comes
                // to the front. Otherwise a new instance is pushed on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                // Reached for false as well as for null, so the user sees the same message for a
                // parse failure and for a rejected comment.
                Toast.makeText(ParentsAddNewCommentActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Checks trimmed text, so input made only of spaces counts as empty. The comment field is
     * checked first, so when both fields are empty only its message appears.
     */
    private boolean isValidData(){
        if (edtComment.getText().toString().trim().length() == 0){
            showAlertMsg("This field required !!!");
            return false;
        }
        if (edtCommentFor.getText().toString().trim().length() == 0){
            showAlertMsg("Comment For field required !!!");
            return false;
        }

        return true;
    }

    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // LENGTH_LONG with no action, unlike the offline snackbar, so this message clears on its
        // own.
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    private void shakeAnimation(View transView)
    {
        // Each number is a translationX target in pixels, and ObjectAnimator spaces the targets
        // evenly over mDuration. The 14 values give 13 steps of about 54 ms each at 700 ms, so the
        // view swings between near 0 and ±25 px and ends back at 0.
        ObjectAnimator mAnimation = ObjectAnimator.ofFloat(transView, "translationX", 0, 0.1f, -25, 0.26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1f, 0);
        mAnimation.setDuration(mDuration);
        mAnimation.start();
    }
    /**
     * Must run after setContentView and before initSpnType, which writes to the spinner and to
     * both labels.
     */
    private void FindView(){
        rlParent = findViewById(R.id.rl_parents_add_new_comment);
        edtComment = findViewById(R.id.edt_comment_add_new_comment);
        edtCommentFor = findViewById(R.id.edt_comment_for_add_new_comment);
        tvCommentLabel = findViewById(R.id.tv_comment_label_add_new_comment);
        spnCommentType = findViewById(R.id.spn_comment_type_add_new_comment);
        btnSubmitComment = findViewById(R.id.btn_submit_comment_add_new_comment);
        tvCommentFor = findViewById(R.id.tv_comment_for_add_new_comment);
    }

    private void initSpnType(String type){
        List<String> list = new ArrayList<String>();
        list.add("Feedback");
        list.add("Suggestion");
        list.add("Parents Query");

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,list);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnCommentType.setAdapter(stringArrayAdapter);
        // The selection is set before the first layout, so the spinner opens on the caller's type
        // instead of item 0.
        spnCommentType.setSelection(Integer.parseInt(type));
        tvCommentLabel.setText(spnCommentType.getSelectedItem().toString());

        tvCommentFor.setText(spnCommentType.getSelectedItem().toString() + " For : ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after finish(); every other key keeps the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
