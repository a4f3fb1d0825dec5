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
 * Sets a new password for a staff user id through changeStaffPassword.php, then returns to the login screen.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtUserId;
    EditText edtNewPassword;
    Button btnReset;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    String USER_ID;
    String NEW_PASSWORD;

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
        btnReset = (Button) findViewById(R.id.btn_reset_password);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtUserId.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Userid  is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (edtNewPassword.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Password is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (!connectionDetector.isConnectingToInternet()) {
                    Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    USER_ID = edtUserId.getText().toString().trim();
                    NEW_PASSWORD = edtNewPassword.getText().toString().trim();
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

    private class ChangePasswordTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                return new ApiChangeStaffPassword(ForgotPasswordActivity.this).changePassword(USER_ID, NEW_PASSWORD);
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
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Snackbar.make(rlParent, "Password not changed", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
