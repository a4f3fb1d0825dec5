/*
 * Shows a dashboard with two cards: one opens the subject master list, and the other opens
 * SubjectSettingActivity to manage subjects per class. Each card click starts its screen with
 * NEW_TASK and CLEAR_TOP. Back from the toolbar or the back key simply finishes this screen.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.SubjectMasterListActivity;

import utils.AdsUtils;

public class SubjectSettingDashActivity extends AppCompatActivity {
    // declare view
    CardView cardClassSubject, cardSubjectMasterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_setting_dash);

        // finding cardVeiw
        FindView();

        //tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //card click listeners
        cardSubjectMasterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smActivity = new Intent(SubjectSettingDashActivity.this, SubjectMasterListActivity.class);
                // With CLEAR_TOP, any activities above an existing instance of the target in the
                // task are closed instead of another copy being stacked. The other card uses the
                // same flags.
                smActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(smActivity);

            }
        });
        cardClassSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cssActivity = new Intent(SubjectSettingDashActivity.this, SubjectSettingActivity.class);
                cssActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cssActivity);
            }
        });

        //checking for banner ads
        AdsUtils adsUtils = new AdsUtils();
        // The banner request is made after both listeners are set, so the cards respond even
        // before an ad loads.
        adsUtils.LoadBannerAds(SubjectSettingDashActivity.this, 1);

    }

    /**
     * Must follow setContentView in onCreate, because both cards are looked up in the inflated
     * layout and the listeners set afterwards need them non-null.
     */
    private void FindView() {
        cardClassSubject = findViewById(R.id.card_class_subject_subjectsettingdash);
        cardSubjectMasterList = findViewById(R.id.card_subjectmasterlist_subjectsettingdash);
    }

    // performing back action on tool bar click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // performing back action on back pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
