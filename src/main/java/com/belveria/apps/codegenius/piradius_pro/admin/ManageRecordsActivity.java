/*
 * Admin screen whose one action is a card that opens DeleteStudentActivity. Both the toolbar up
 * button and the back key close the screen.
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

public class ManageRecordsActivity extends AppCompatActivity {
    CardView cardDelStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_records);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binds cardDelStudent, which must happen before the click listener below is set.
        FindView();

        cardDelStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageRecordsActivity.this, DeleteStudentActivity.class);
                // Reuses an existing DeleteStudentActivity in the back stack, clearing the screens
                // above it rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    private void FindView() {
        cardDelStudent = findViewById(R.id.card_delete_student_manage_school);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key after finishing, so the default handling is skipped.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
