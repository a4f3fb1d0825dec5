/*
 * Shows one comment passed in through the launching Intent and posts the user's typed reply to it.
 * The submit button runs isValidData first; addComment then checks connectivity and either starts
 * addCommentTaskLoader or shows a RETRY snackbar. The task reads the staff id and school code from
 * SessionManager on the UI thread and sends the reply through ApiAddCommentParents in the
 * background. On success it opens CommentActivity; otherwise it shows a failure toast.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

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
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiAddCommentParents;

public class CommentReplyActivity extends AppCompatActivity {
    /*--------Utils----------*/
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    /*-------Layout-------*/
    RelativeLayout rlParent;
    /*------Variables-----*/
    String COMMENT_ID, COMMENT, STAFF_ID, COMMENT_FOR,
            COMMENT_TYPE, SCHOOL_CODE;
    /**
     * Length in milliseconds of the shake that shakeAnimation runs on each snackbar.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    /*-------Button
    Text view
    Edit text--------*/
    Button btnSubmit;
    TextView tvComment;
    EditText edtReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        //-----Utils-----
        customProgressLoader = new CustomProgressLoader(CommentReplyActivity.this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FindView();
        Intent intent = getIntent();
        // COMMENT_ID is passed unchanged to addComment. COMMENT is first shown in tvComment, and
        // onPreExecute later overwrites it with the reply text.
        COMMENT_ID = intent.getStringExtra("COMMENT_ID");
        COMMENT = intent.getStringExtra("COMMENT");
        tvComment.setText(COMMENT);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    addComment();
                }
            }
        });
    }


    private boolean isValidData() {
        String message;
        // The text is trimmed, so a reply made only of spaces counts as empty and brings up a red
        // alert instead of a request.
        if (edtReply.getText().toString().trim().length() == 0) {
            message = "This field required !!!";
            showAlertMsg(message);
            return false;
        }
        return true;
    }

    /**
     * Replaces any snackbar on screen with a long red one carrying the message, and shakes it.
     */
    private void showAlertMsg(String message) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackBarView);
        snackbar.show();
    }

    /**
     * ObjectAnimator.ofFloat spreads these translationX values evenly over mDuration, moving the
     * view from side to side until it ends at 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        translation.setDuration(mDuration).start();
    }


    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_comment_reply);
        tvComment = findViewById(R.id.tv_comment_comment_reply);
        edtReply = findViewById(R.id.edt_reply_comment_reply);
        btnSubmit = findViewById(R.id.btn_submit_comment_reply);
    }

    /**
     * Sends only when a connection is available. Offline, the indefinite snackbar's RETRY calls
     * this method again, and the reply is read from edtReply only when the task finally runs, so
     * edits made in between are sent.
     */
    private void addComment() {
        if (connectionDetector.isConnectingToInternet()) {
            new CommentReplyActivity.addCommentTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addComment();
                }
            });
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    private class addCommentTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Boxed so it stays null when the web call throws; onPostExecute treats null the same as
         * false.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            sessionManager.isStaffLoggedIn();
            HashMap<String, String> staffDetails = sessionManager.getStaffDetails();
            STAFF_ID = staffDetails.get(SessionManager.KEY_staff_id);
            // The untrimmed text is sent, not the trimmed value that isValidData checked.
            COMMENT = edtReply.getText().toString();
            // Both fields are set to "Reply" for every request made from this screen.
            COMMENT_FOR = "Reply";
            COMMENT_TYPE = "Reply";
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiAddCommentParents apiAddCommentParents = new ApiAddCommentParents(CommentReplyActivity.this);
            try {
                status = apiAddCommentParents.addComment(STAFF_ID, COMMENT, COMMENT_FOR, COMMENT_TYPE, COMMENT_ID, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Only a true status counts as success. FLAG_ACTIVITY_CLEAR_TOP brings up
            // CommentActivity and closes any activities above it if it is already in the task.
            if (status != null && status) {
                Toast.makeText(CommentReplyActivity.this, "added Successfully", Toast.LENGTH_LONG).show();
                Intent i = new Intent(CommentReplyActivity.this, CommentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                // Shown both for a false result and for a null status left by a JSONException.
                Toast.makeText(CommentReplyActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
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
        // Back always finishes this screen and consumes the key; other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
