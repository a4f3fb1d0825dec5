/*
 * Collects an error title and description and, on click, checks both and the connection. It then
 * copies the trimmed text into fields that AddErrorTask reads in the background. The task sends
 * them with this app's package name through ApiAddError. On success it returns to
 * ErrorListActivity with CLEAR_TOP and finishes; on failure it shows a snackbar and keeps the
 * text.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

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

import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import webservice_cms.ApiAddError;
import network.ConnectionDetector;

/**
 * Reports an error (title and description) for this app's package, then reopens the error list,
 * which fetches it again.
 */
public class ErrorReportActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtErrorTitle;
    EditText edtErrorDescription;
    Button btnSubmit;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    /**
     * Set just before the task starts; doInBackground reads these, not the views.
     */
    String ERROR_TITLE;
    String ERROR_DESCRIPTION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_report);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_error_report);
        edtErrorTitle = (EditText) findViewById(R.id.edt_error_title_error_report);
        edtErrorDescription = (EditText) findViewById(R.id.edt_error_description_error_report);
        btnSubmit = (Button) findViewById(R.id.btn_submit_error_report);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title is checked first, then description, then connection; only the first
                // failing check is reported.
                if (edtErrorTitle.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Error title is required", Snackbar.LENGTH_LONG).show();
                } else if (edtErrorDescription.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Error description is required", Snackbar.LENGTH_LONG).show();
                } else if (!connectionDetector.isConnectingToInternet()) {
                    Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    ERROR_TITLE = edtErrorTitle.getText().toString().trim();
                    ERROR_DESCRIPTION = edtErrorDescription.getText().toString().trim();
                    new AddErrorTask().execute();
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

    private class AddErrorTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // getPackageName tags the report with this app's package; a JSONException is
                // reported as not added.
                return new ApiAddError(ErrorReportActivity.this).addError(getPackageName(), ERROR_TITLE, ERROR_DESCRIPTION);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean added) {
            customProgressLoader.dismiss();
            if (added) {
                Toast.makeText(ErrorReportActivity.this, "Error reported", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ErrorReportActivity.this, ErrorListActivity.class);
                // CLEAR_TOP drops screens above an existing ErrorListActivity, so this report
                // screen does not stay stacked over the list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // The entered text stays in place so the user can submit again.
                Snackbar.make(rlParent, "Error not reported", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
