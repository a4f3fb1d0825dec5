/*
 * Shows the outcome of a fee payment and offers the next steps: collect another fee, open the
 * payment history, open the fee card, or go home. onCreate reads the outcome flag, student id and
 * selected-student map from the intent, starts the check or cross animation, and shows the
 * matching panel. The home button chooses a main screen from the login type stored by
 * SessionManager. The toolbar up arrow and the back key both go to the fee screen instead of the
 * previous one.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.Config;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.AdminMainActivity;
import com.belveria.apps.codegenius.piradius_pro.teacher.TeacherMainActivity;

import java.util.HashMap;

import network.SessionManager;

public class PaymentStatusActivity extends AppCompatActivity {

    Button btnFeeCard, btnBackHome, btnCollectAnother, btnPaymentHistory;
    LinearLayout llSuccess, llFailed, llFeeCard;
    ImageView ivCheck, ivCross;
    /**
     * True shows the success panel with the animated check; false shows the failure panel with the
     * cross.
     */
    Boolean PAYMENT_STATUS;

    // student id get for payment history
    String STUDENT_ID;
    /**
     * Selected-student map, passed on as it is to the fee card screen.
     */
    HashMap<String, String> SelectedStudent;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The extra key must match, letter for letter, the key the launching screen used.
        PAYMENT_STATUS = intent.getExtras().getBoolean("PAYMEMT_STATUS");
        STUDENT_ID = intent.getStringExtra("STUDENT_ID");
        SelectedStudent = (HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_STUDENT");

        if (PAYMENT_STATUS) {
            ((Animatable) ivCheck.getDrawable()).start();
            llSuccess.setVisibility(View.VISIBLE);
            llFailed.setVisibility(View.GONE);
        } else {
            ((Animatable) ivCross.getDrawable()).start();
            llSuccess.setVisibility(View.GONE);
            llFailed.setVisibility(View.VISIBLE);
        }

        // The fee card section is shown after both success and failure.
        llFeeCard.setVisibility(View.VISIBLE);

        btnCollectAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentStatusActivity.this, FeeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        //goto payment history
        btnPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the student id under "STUDENT_ID", the key PaymentHistoryActivity reads.
                Intent intent = new Intent(PaymentStatusActivity.this, PaymentHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("STUDENT_ID", STUDENT_ID);

                startActivity(intent);
            }
        });

        btnFeeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentStatusActivity.this, FeeCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Hands the selected-student map to the fee card screen under "SELECTED_STUDENT".
                intent.putExtra("SELECTED_STUDENT", SelectedStudent);
                startActivity(intent);
            }
        });

        btnBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The login type is compared without regard to case. If it matches none of admin,
                // clerk or teacher, the tap does nothing.
                HashMap<String, String> Pref_Staff = sessionManager.getStaffDetails();

                //logged in as admin
                if (Pref_Staff.get(SessionManager.KEY_login_type).equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)) {
                    Intent intent = new Intent(PaymentStatusActivity.this, AdminMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                    //logged in as clerk
                } else if (Pref_Staff.get(SessionManager.KEY_login_type).equalsIgnoreCase(Config.LOGIN_TYPE_CLERK)) {
                    Intent intent = new Intent(PaymentStatusActivity.this, CmsMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                    //logged in as teacher
                } else if (Pref_Staff.get(SessionManager.KEY_login_type).equalsIgnoreCase(Config.LOGIN_TYPE_TEACHER)) {
                    Intent intent = new Intent(PaymentStatusActivity.this, TeacherMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void FindView() {
        ivCheck = (ImageView) findViewById(R.id.iv_check_payment_status);
        ivCross = (ImageView) findViewById(R.id.iv_cross_payment_status);

        llFailed = (LinearLayout) findViewById(R.id.ll_fail_payment_status);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success_payment_status);
        llFeeCard = (LinearLayout) findViewById(R.id.ll_feecard_payment_status);

        btnBackHome = (Button) findViewById(R.id.btn_back_home_payment_status);
        btnCollectAnother = (Button) findViewById(R.id.btn_collect_another_payment_status);
        btnFeeCard = (Button) findViewById(R.id.btn_feecard_payment_status);
        btnPaymentHistory = (Button) findViewById(R.id.btn_payment_history_payment_status);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // The up arrow returns to the fee screen and closes this one, rather than going
                // back to the payment screen.
                Intent intent = new Intent(PaymentStatusActivity.this, FeeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // The back key does the same as the up arrow and returns true so the default back
                // action is skipped.
                Intent intent = new Intent(PaymentStatusActivity.this, FeeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
