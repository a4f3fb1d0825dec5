/*
 * Collects eight text fields that describe a time slot, checks that none is blank, and sends their
 * trimmed values to ApiCreateTimeSlot in a background task. Values are passed by position, so the
 * order of the fields array, of the execute arguments and of s[0] to s[7] must match the parameter
 * order of createTimeSlot. On success it shows a toast, brings up TimeSlotListActivity with
 * CLEAR_TOP and finishes itself; on failure the form stays filled for another try.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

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
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiCreateTimeSlot;

/**
 * Creates a time slot through createTimeSlot.php, then returns to a fresh TimeSlotListActivity.
 */
public class CreateTimeSlotActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtTimeSlotName, edtSchoolStartTime, edtPrayerTime, edtPeriodStart, edtPeriodDuration,
            edtNumberOfPeriod, edtPeriodBeforeLunch, edtPeriodAfterLunch;
    Button btnSubmit;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_time_slot);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_create_time_slot);
        edtTimeSlotName = (EditText) findViewById(R.id.edt_time_slot_name_create_time_slot);
        edtSchoolStartTime = (EditText) findViewById(R.id.edt_school_start_time_create_time_slot);
        edtPrayerTime = (EditText) findViewById(R.id.edt_prayer_time_create_time_slot);
        edtPeriodStart = (EditText) findViewById(R.id.edt_period_start_create_time_slot);
        edtPeriodDuration = (EditText) findViewById(R.id.edt_period_duration_create_time_slot);
        edtNumberOfPeriod = (EditText) findViewById(R.id.edt_number_of_period_create_time_slot);
        edtPeriodBeforeLunch = (EditText) findViewById(R.id.edt_period_before_lunch_create_time_slot);
        edtPeriodAfterLunch = (EditText) findViewById(R.id.edt_period_after_lunch_create_time_slot);
        btnSubmit = (Button) findViewById(R.id.btn_submit_create_time_slot);

        // Fields are validated in this array's order, so the first empty one here is the one
        // reported. Example: with both the name and the prayer time blank, only the name field's
        // hint appears in the message.
        final EditText[] fields = {edtTimeSlotName, edtSchoolStartTime, edtPrayerTime, edtPeriodStart,
                edtPeriodDuration, edtNumberOfPeriod, edtPeriodBeforeLunch, edtPeriodAfterLunch};

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first empty field is named by its hint.
                for (EditText field : fields) {
                    // The text is trimmed before the check, so a field holding only spaces counts
                    // as empty.
                    if (field.getText().toString().trim().length() == 0) {
                        Snackbar.make(rlParent, field.getHint() + " is required !!!", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }
                // Offline, the user is told once and must tap Submit again; no request is kept for
                // later.
                if (!connectionDetector.isConnectingToInternet()) {
                    Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    new CreateTimeSlotTask().execute(text(edtTimeSlotName), text(edtSchoolStartTime), text(edtPrayerTime),
                            text(edtPeriodStart), text(edtPeriodDuration), text(edtNumberOfPeriod),
                            text(edtPeriodBeforeLunch), text(edtPeriodAfterLunch));
                }
            }
        });
    }

    /**
     * Uses the same trimming as the validation, so exactly the checked text is what gets sent.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class CreateTimeSlotTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        /**
         * A JSONException is turned into false, so the user sees the same message as for a false
         * result from createTimeSlot.
         */
        @Override
        protected Boolean doInBackground(String... s) {
            try {
                return new ApiCreateTimeSlot(CreateTimeSlotActivity.this).createTimeSlot(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean created) {
            customProgressLoader.dismiss();
            if (created) {
                Toast.makeText(CreateTimeSlotActivity.this, "Time slot created", Toast.LENGTH_SHORT).show();
                // CLEAR_TOP re-creates the list screen below, which loads its slots only in onCreate.
                Intent intent = new Intent(CreateTimeSlotActivity.this, TimeSlotListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish also covers the case where no list screen is in the task and CLEAR_TOP
                // has nothing above it to clear.
                finish();
            } else {
                // The fields keep their text, so the user can correct them and submit again.
                Snackbar.make(rlParent, "Time slot not created", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
