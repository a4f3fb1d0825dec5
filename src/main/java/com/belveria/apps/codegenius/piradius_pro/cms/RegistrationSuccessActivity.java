/*
 * Confirms a completed registration by showing the ENROLLMENT_NO extra and offering two ways on.
 * The register-another button, the toolbar up arrow and the back key all start AdmissionActivity
 * with the incoming ADMISSION_TYPE extra passed through. Each then finishes this screen. The print
 * tile opens StudentAcknowledgementActivity with the enrollment number and leaves this screen in
 * place.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

public class RegistrationSuccessActivity extends AppCompatActivity
{
    TextView tvEnrollment_no;
    /**
     * Enrollment number from the launching intent, shown in the label and reused by the print
     * action.
     */
    String ENROLLMENT_NO;
    Button btnRegisterAnother;
    LinearLayout llPrintAdmissionForm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_success);
        // Called after setContentView, because the views only exist once the layout is set.
        FindView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        ENROLLMENT_NO = i.getStringExtra("ENROLLMENT_NO");
        // A missing extra is concatenated as the text "null".
        tvEnrollment_no.setText("Enrollment No :" + ENROLLMENT_NO);

        btnRegisterAnother.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent newAdmission = new Intent(RegistrationSuccessActivity.this, AdmissionActivity.class);
                // CLEAR_TOP with NEW_TASK reuses an existing AdmissionActivity in the task by
                // removing the activities above it.
                newAdmission.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                newAdmission.putExtra("ADMISSION_TYPE", getIntent().getStringExtra("ADMISSION_TYPE"));
                startActivity(newAdmission);
                // Finishing removes this screen from the stack, so back from the admission form
                // does not land here.
                finish();
            }
        });
        llPrintAdmissionForm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent admissionAcknowledgement = new Intent(RegistrationSuccessActivity.this, StudentAcknowledgementActivity.class);
                admissionAcknowledgement.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                admissionAcknowledgement.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                // There is no finish here, so back from the acknowledgement returns to this
                // screen.
                startActivity(admissionAcknowledgement);
            }
        });

    }

    private void FindView()
    {
        tvEnrollment_no = (TextView) findViewById(R.id.tv_entollment_no_registration_success);
        btnRegisterAnother = (Button) findViewById(R.id.btn_register_another_registration_success);
        llPrintAdmissionForm = (LinearLayout) findViewById(R.id.ll_print_admform_registration_success);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is inflated; only the default behaviour runs.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow opens a new admission, the same as the register-another button, rather than
        // plain upward navigation.
        if (id == android.R.id.home)
        {
            Intent newAdmission = new Intent(RegistrationSuccessActivity.this, AdmissionActivity.class);
            newAdmission.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            newAdmission.putExtra("ADMISSION_TYPE", getIntent().getStringExtra("ADMISSION_TYPE"));
            startActivity(newAdmission);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back is consumed and also sends the user to a new admission form; other keys get the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                Intent newAdmission = new Intent(RegistrationSuccessActivity.this, AdmissionActivity.class);
                newAdmission.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                newAdmission.putExtra("ADMISSION_TYPE", getIntent().getStringExtra("ADMISSION_TYPE"));
                startActivity(newAdmission);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
