/*
 * Shows the activity_ptm_call layout under a toolbar that is set as the action bar with the up
 * arrow enabled, and does nothing else.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

public class PtmCallActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptm_call);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
