/*
 * Settings screen with a magenta toolbar; tapping the fee-setting text opens FeeStructureActivity,
 * and both back and up close the screen.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.R;

public class CmsSettingActivity extends AppCompatActivity {

    TextView tvGoFeeSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_setting);

        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar colour is set in code from the magenta5 resource.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.magenta5)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvGoFeeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CmsSettingActivity.this, FeeStructureActivity.class);
                // CLEAR_TOP removes any activities above an existing FeeStructureActivity in the
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }

    private void FindView() {
        tvGoFeeSetting = findViewById(R.id.tv_go_fee_setting_cmssetting);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow finishes this screen.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true means the default back handling is not run.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
