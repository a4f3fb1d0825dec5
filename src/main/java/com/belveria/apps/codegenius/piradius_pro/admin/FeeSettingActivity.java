/*
 * Binds five cards, each to a CardClick that holds its target activity, so every card opens its
 * fee screen in the same way. Up and the Back key both just finish this hub.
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

/**
 * Fee settings hub: one card for each fee screen (class fees, other fees, fine structure, special
 * cases, siblings).
 */
public class FeeSettingActivity extends AppCompatActivity {

    CardView cardClassFee, cardOtherFee, cardFineStructure, cardSpecialCase, cardSiblings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the listeners below are set, since it assigns the card fields they use.
        FindView();

        cardClassFee.setOnClickListener(new CardClick(ClassFeeSettingActivity.class));
        cardOtherFee.setOnClickListener(new CardClick(OtherFeeSettingsActivity.class));
        cardFineStructure.setOnClickListener(new CardClick(FineStructureActivity.class));
        cardSpecialCase.setOnClickListener(new CardClick(SpecialCaseStudentActivity.class));
        cardSiblings.setOnClickListener(new CardClick(AllSiblingsActivity.class));
    }

    private void FindView() {
        cardClassFee = findViewById(R.id.card_class_fee_fee_setting);
        cardOtherFee = findViewById(R.id.card_other_fee_fee_setting);
        cardFineStructure = findViewById(R.id.card_fine_structure_fee_setting);
        cardSpecialCase = findViewById(R.id.card_special_case_fee_setting);
        cardSiblings = findViewById(R.id.card_siblings_fee_setting);
    }

    /** Opens one fee screen; an instance already in the task is brought back instead of stacking another. */
    private class CardClick implements View.OnClickListener {
        /**
         * The activity class this card opens.
         */
        private final Class<?> target;

        CardClick(Class<?> target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FeeSettingActivity.this, target);
            // With CLEAR_TOP, a target already running in the task has the screens above it
            // cleared rather than a second copy pushed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and returns true, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
