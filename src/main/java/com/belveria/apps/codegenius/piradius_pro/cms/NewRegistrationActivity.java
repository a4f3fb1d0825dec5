package com.belveria.apps.codegenius.piradius_pro.cms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

/**
 * This screen only inflates the registration layout and installs its toolbar as the action bar.
 */
public class NewRegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
    }
}
