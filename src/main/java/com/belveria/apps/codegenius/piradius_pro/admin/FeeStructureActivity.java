package com.belveria.apps.codegenius.piradius_pro.admin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings screen's "fee setting" link. It opens the fee settings hub and closes itself, so
 * that SpecialCaseStudentActivity, which goes back to FeeSettingActivity with CLEAR_TOP, finds that
 * hub in the task.
 */
public class FeeStructureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(FeeStructureActivity.this, FeeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
