/*
 * Collects a guest admission request from a form and submits it on a background thread. onCreate
 * binds the views and wires two radio-group listeners that copy the checked button's label into
 * GENDER and COMMUNITTY. It also wires the submit button, which runs isValidData and, on success,
 * starts AdmissionRequestClass. isValidData copies the trimmed text fields into the remaining
 * String fields. Those six shared fields are written on the UI thread and then read by
 * doInBackground, so validation must finish before the task is started.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

import org.json.JSONException;

import webservice_guest.ApiAddGuestAdmissionRequest;

/**
 * Guest admission form. Submitting validates the fields, sends them to the portal and shows a
 * toast with the result.
 */
public class GuestAdmissionRequestActivity extends AppCompatActivity
{

    Button btn_bottom_submit_adm_req;

    EditText et_std_name_adm_req;

    EditText et_class_info_adm_req;
    EditText et_father_name_adm_req;

    EditText et_contact_adm_req;

    RadioGroup rg_gender_adm_req;
    RadioGroup rg_community_adm_req;

    RadioButton rb_male_adm_req;
    RadioButton rb_female_adm_req;
    RadioButton rb_scst_adm_req;
    RadioButton rb_obc_adm_req;
    RadioButton rb_general_adm_req;
    RadioButton rb_others_adm_req;

    /**
     * Values sent to the API. GENDER and COMMUNITTY are set only by the radio listeners and stay
     * null until the user picks a button. The other four are set by isValidData.
     */
    String STD_NAME;
    String GENDER;
    String COMMUNITTY;
    String CLASS_INFO;
    String FATHER_NAME;
    String CONTACT;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_admission_request);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationbarcolor();
        // Must run before the listeners below, since they are attached to the views it looks up.
        FindView();
        btn_bottom_submit_adm_req.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isValidData also fills the request fields, so calling it here is what makes them
                // current before the task reads them.
                if (isValidData())
                {
                    new AdmissionRequestClass().execute();
                }
                else
                {
                    // Shown in addition to the specific field error or toast that isValidData
                    // already raised.
                    Toast.makeText(GuestAdmissionRequestActivity.this, "Not ", Toast.LENGTH_SHORT).show();
                }

            }
        });


        rg_gender_adm_req.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The group's checked id is compared with the two known buttons. Any other id,
                // such as the one reported when the group is cleared, leaves GENDER at its
                // previous value.
                int selectedId = group.getCheckedRadioButtonId();

                if(selectedId == R.id.rb_male_adm_req)
                {
                    // The button's displayed label is stored, so the text sent to the API is
                    // whatever the layout shows.
                    GENDER = rb_male_adm_req.getText().toString();

                }
                else if(selectedId == R.id.rb_female_adm_req)
                {


                    GENDER = rb_female_adm_req.getText().toString();
                }

            }
        });
        rg_community_adm_req.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Same pattern as gender: one of four labels is stored, and an unmatched id leaves
                // COMMUNITTY unchanged.
                int selectedId = group.getCheckedRadioButtonId();

                if(selectedId == R.id.rb_scst_adm_req)
                {
                    COMMUNITTY = rb_scst_adm_req.getText().toString();

                }
                else if(selectedId == R.id.rb_obc_adm_req)
                {
                    COMMUNITTY = rb_obc_adm_req.getText().toString();
                }
                else if(selectedId == R.id.rb_general_adm_req)
                {


                    COMMUNITTY = rb_general_adm_req.getText().toString();
                }
                else if(selectedId == R.id.rb_others_adm_req)
                {


                    COMMUNITTY = rb_others_adm_req.getText().toString();
                }
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one problem is reported
     * per tap. Text is trimmed before the empty test, so "  abc " is stored as "abc" and an
     * all-space entry counts as missing.
     */
    private boolean isValidData()
    {


        STD_NAME = et_std_name_adm_req.getText().toString().trim();
        if(STD_NAME.isEmpty())
        {
            et_std_name_adm_req.setError("Required");
            return false;
        }

        // A null value means no gender button has been checked since the activity was created.
        if(GENDER == null)
        {
            Toast.makeText(this, "Select Gender", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(COMMUNITTY == null)
        {
            Toast.makeText(this, "Select Community", Toast.LENGTH_SHORT).show();
            return false;
        }

        CLASS_INFO = et_class_info_adm_req.getText().toString().trim();
        if(CLASS_INFO.isEmpty())
        {
            et_class_info_adm_req.setError("Required");
            return false;
        }

        FATHER_NAME = et_father_name_adm_req.getText().toString().trim();
        if(FATHER_NAME.isEmpty())
        {
            et_father_name_adm_req.setError("Required");
            return false;
        }

        CONTACT = et_contact_adm_req.getText().toString().trim();
        if(CONTACT.isEmpty())
        {
            et_contact_adm_req.setError("Required");
            return false;
        }

return true;

    }

    /**
     * Runs the request off the UI thread using the field values captured at validation. A
     * JSONException is printed and turned into false, so it ends in the same failure toast as a
     * rejected request.
     */
    private class AdmissionRequestClass extends AsyncTask<String, String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... strings)
        {
            try
            {
                return new ApiAddGuestAdmissionRequest(GuestAdmissionRequestActivity.this)
                        .addGuestAdmissionRequest(STD_NAME, GENDER, COMMUNITTY, CLASS_INFO, FATHER_NAME, CONTACT);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean accepted)
        {
            // Runs on the UI thread with the Boolean returned by doInBackground.
            Toast.makeText(GuestAdmissionRequestActivity.this, accepted ? "Success" : "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view used by this activity. It depends on setContentView having run first.
     */
    private void FindView()
    {
        btn_bottom_submit_adm_req = findViewById(R.id.btn_bottom_submit_adm_req);
        et_std_name_adm_req = findViewById(R.id.et_std_name_adm_req);
        et_class_info_adm_req = findViewById(R.id.et_class_info_adm_req);
        et_father_name_adm_req = findViewById(R.id.et_father_name_adm_req);
        et_contact_adm_req = findViewById(R.id.et_contact_adm_req);
        rg_gender_adm_req = findViewById(R.id.rg_gender_adm_req);
        rg_community_adm_req = findViewById(R.id.rg_community_adm_req);
        rb_male_adm_req = findViewById(R.id.rb_male_adm_req);
        rb_female_adm_req = findViewById(R.id.rb_female_adm_req);
        rb_scst_adm_req = findViewById(R.id.rb_scst_adm_req);
        rb_obc_adm_req = findViewById(R.id.rb_obc_adm_req);
        rb_general_adm_req = findViewById(R.id.rb_general_adm_req);
        rb_others_adm_req = findViewById(R.id.rb_others_adm_req);



    }


    /**
     * Tints the status bar only on API 21 and above. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what
     * lets the window paint the bar with the chosen colour.
     */
    private void notificationbarcolor() {
        // Notification Bar Color Change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            // The back key closes the activity, and returning true consumes the event. Any other
            // key falls through to the default handling.
            case KeyEvent.KEYCODE_BACK:

                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
