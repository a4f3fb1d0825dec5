/*
 * Collects one academic qualification (degree, university, passing year, percentage) from a form
 * and checks it. It then adds it as a string map to the static list held by
 * StaffRegistrationActivity, refreshes that screen's adapter and closes. onCreate binds the views
 * before it fills the year spinner and wires the button, because both use those fields. Check
 * failures show one snackbar at a time with a shake animation. The back key and the toolbar up
 * button close the screen without adding anything.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;

public class AddQualificationActivity extends AppCompatActivity {
    private static final int DURATION = 700;
    EditText edtDegree, edtUniversity, edtPercentage;
    Spinner spnPassingYear;
    Button btnAddQualification;

    RelativeLayout rlParent;
    Snackbar snackbar;

    ConnectionDetector connectionDetector;
    ProgressDialog progressDialog;
    String REF_PAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qualification);
        // Must run before initSpnPassingYear and the listener setup, because both use the view
        // fields, which are null until bound.
        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        REF_PAGE = getIntent().getStringExtra("REF_PAGE");
        initSpnPassingYear();

        btnAddQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidData()) {
                    // Each tap that passes validation builds a new map, so entries already in the
                    // shared list are never changed afterwards.
                    HashMap<String, String> mQualification = new HashMap<>();
                    mQualification.put("degree", edtDegree.getText().toString());
                    mQualification.put("university", edtUniversity.getText().toString());
                    // Validation has already rejected position 0, so the placeholder text is never
                    // stored as a year.
                    mQualification.put("passing_year", spnPassingYear.getSelectedItem().toString());
                    // Text that already contains "%" is kept as typed, so "80%" stays "80%", while
                    // "80" becomes "80 %".
                    if (edtPercentage.getText().toString().contains("%")) {
                        mQualification.put("percentage", edtPercentage.getText().toString());
                    } else {
                        mQualification.put("percentage", edtPercentage.getText().toString() + " %");
                    }

                    // Needs StaffRegistrationActivity's static list and adapter to be set up
                    // already. The adapter is notified after the add so that screen redraws with
                    // the new entry before this one finishes.
                    StaffRegistrationActivity.mQualificationList.add(mQualification);
                    StaffRegistrationActivity.rvQualificationAdapter.notifyDataSetChanged();
                    finish();
                }
            }
        });


    }


    /**
     * Index 0 holds a placeholder, followed by 39 years counting down from the current one: in
     * year Y the list reads Y, Y-1 … Y-38, since the loop runs for i = 1 to 39.
     */
    private void initSpnPassingYear() {


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        List<String> passingYearList = new ArrayList<>();
        passingYearList.add("Select Passing Year");
        for (int i = 1; i < 40; i++) {
            passingYearList.add(String.valueOf(year));
            year--;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, passingYearList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPassingYear.setAdapter(dataAdapter);
    }


    /**
     * Checks run in order and stop at the first failure, so only one message shows at a time. perc
     * has every "%" removed so "80%" and "80" compare the same. It is parsed only after the empty
     * check passes, and text that does not parse as a number or values above 100 are rejected.
     */
    private boolean isValidData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String perc = edtPercentage.getText().toString().replace("%", "");
        if (edtDegree.getText().toString().trim().length() == 0) {
            showAlertMsg("Degree is required");
            return false;
        }

        if (edtUniversity.getText().toString().trim().length() == 0) {
            showAlertMsg("University is required");
            return false;
        }

        if (spnPassingYear.getSelectedItemPosition() == 0) {
            showAlertMsg("Select Passing year");
            return false;
        }

        // This check uses the raw text, so an entry of just "%" passes here. perc is then "", and
        // parseDouble throws, which leads to "Invalid percentage".
        if (edtPercentage.getText().toString().trim().length() == 0) {
            showAlertMsg("percentage is required");
            return false;
        }


        double percValue;
        try {
            percValue = Double.parseDouble(perc.trim());
        } catch (NumberFormatException e) {
            showAlertMsg("Invalid percentage");
            return false;
        }
        // The upper bound is inclusive: "100" and "100%" pass, while "100.5" is rejected.
        if (percValue > 100) {
            showAlertMsg("Invalid percentage");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes without saving. super still supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();


        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press after finishing, so the default back handling
        // does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismissing the previous snackbar first means repeated failed checks replace the message
     * rather than stacking it.
     */
    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    /**
     * Length in milliseconds of the shake animation used by shakeAnimation.
     */
    protected long mDuration = 700;

    private void shakeAnimation(final View sbView) {
        // ofFloat treats every number as a translationX value spaced evenly over mDuration. The
        // fractions such as 0.10f are therefore near-zero offsets between the ±25 px swings,
        // giving 13 steps of about 54 ms each over 700 ms.
        ObjectAnimator.ofFloat(sbView, "translationX", new float[]{0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1.00f, 0}).setDuration(mDuration).start();
    }

    private void FindView() {


        // The ids come from activity_add_qualification. Any that are missing leave the field null,
        // and onCreate then fails.
        rlParent = findViewById(R.id.rl_parents_add_qualification);
        edtDegree = findViewById(R.id.edt_staff_degree_add_qualification);
        edtUniversity = findViewById(R.id.edt_university_add_qualification);
        edtPercentage = findViewById(R.id.edt_staff_percentage_add_qualification);
        btnAddQualification = findViewById(R.id.btn_add_qualification_add_qualification);
        spnPassingYear = findViewById(R.id.spn_passing_year_add_qualification);
    }
}
