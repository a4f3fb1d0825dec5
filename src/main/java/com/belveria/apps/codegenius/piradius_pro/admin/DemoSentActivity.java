/*
 * Routes every way out of the screen (the button, the Up arrow and the Back key) through
 * goToLogin, so none of them simply returns to the previous screen.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;

/**
 * Confirms that the demo request was sent; the button, Up and Back all return to the login screen.
 */
public class DemoSentActivity extends AppCompatActivity {

    Button btnBackToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_sent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnBackToLogin = (Button) findViewById(R.id.btn_back_to_login_demo_sent);
        btnBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
            }
        });
    }

    private void goToLogin() {
        Intent intent = new Intent(DemoSentActivity.this, LoginActivity.class);
        // CLEAR_TOP removes screens above an existing login screen, and finish closes this one as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goToLogin();
            // Returning true marks Up as handled, so the default Up navigation does not also run.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught on key down and consumed, so the default handling, which would only close
        // this screen, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
