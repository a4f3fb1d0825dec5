/*
 * Runs a two-step password reset for a staff user id. The send-code button checks the user id and
 * the connection, then SendCodeTask asks the server to send a reset code. The reset button checks
 * user id, code and new password, then ChangePasswordTask submits all three. Input is copied into
 * fields on the main thread before each task starts, because doInBackground reads those fields and
 * not the views. On success the login screen is brought forward and this one closes; any failure,
 * a JSON error included, shows a snackbar and keeps the entries.
 */
package com.belveria.apps.codegenius.piradius_pro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import webservice_cms.ApiChangeStaffPassword;
import network.ConnectionDetector;

/**
 * Sends a one-time reset code to a staff user id's registered email, then sets a new password for that user id
 * through changeStaffPassword.php with the code, and returns to the login screen.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtUserId;
    EditText edtNewPassword;
    EditText edtResetCode;
    Button btnSendCode;
    Button btnReset;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    /**
     * Trimmed copies of the inputs taken at click time; the background tasks read these instead of
     * the EditTexts.
     */
    String USER_ID;
    String NEW_PASSWORD;
    String RESET_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_forgot_password);
        edtUserId = (EditText) findViewById(R.id.edt_user_id_forgot_password);
        edtNewPassword = (EditText) findViewById(R.id.edt_new_password_forgot_password);
        edtResetCode = (EditText) findViewById(R.id.edt_reset_code_forgot_password);
        btnSendCode = (Button) findViewById(R.id.btn_send_code_forgot_password);
        btnReset = (Button) findViewById(R.id.btn_reset_password);

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requesting a code needs only the user id; the code and password fields may still
                // be empty.
                if (edtUserId.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Userid  is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (!connectionDetector.isConnectingToInternet()) {
                    Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    USER_ID = edtUserId.getText().toString().trim();
                    new SendCodeTask().execute();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order user id, code, password, connection, and only the first
                // failing one is reported.
                if (edtUserId.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Userid  is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (edtResetCode.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Reset code is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (edtNewPassword.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Password is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (!connectionDetector.isConnectingToInternet()) {
                    Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    USER_ID = edtUserId.getText().toString().trim();
                    // The password is trimmed, so leading or trailing spaces typed by the user are
                    // not sent.
                    NEW_PASSWORD = edtNewPassword.getText().toString().trim();
                    RESET_CODE = edtResetCode.getText().toString().trim();
                    new ChangePasswordTask().execute();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class SendCodeTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // A JSONException counts as not sent, so the user sees the failure message.
                return new ApiChangeStaffPassword(ForgotPasswordActivity.this).sendResetCode(USER_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            customProgressLoader.dismiss();
            // The screen stays open either way, so the user can enter the code next or try again.
            Snackbar.make(rlParent, sent ? "Reset code sent to your registered email" : "Reset code not sent",
                    Snackbar.LENGTH_LONG).show();
        }
    }

    private class ChangePasswordTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                return new ApiChangeStaffPassword(ForgotPasswordActivity.this).changePassword(USER_ID, NEW_PASSWORD, RESET_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            customProgressLoader.dismiss();
            if (changed) {
                Toast.makeText(ForgotPasswordActivity.this, "Password changed", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                // CLEAR_TOP finishes any screens above an existing login screen in the task
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // The inputs are kept so the user can correct the code or password and retry.
                Snackbar.make(rlParent, "Password not changed", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
