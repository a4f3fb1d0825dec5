/*
 * Help desk menu screen that links to the error list and query screens and lets the user phone or
 * WhatsApp the contact number shown on screen. Both contact actions read the number from a
 * TextView into the shared PHONE field. Calls go through makeCall, which needs CALL_PHONE. Without
 * it, requestForCallPermission asks, and onRequestPermissionsResult retries makeCall with the
 * saved PHONE once it is granted. The WhatsApp action first checks that the app is installed, then
 * opens the api.whatsapp.com URL. Banner ads load at the end of onCreate.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.ErrorListActivity;
import com.belveria.apps.codegenius.piradius_pro.eduok.QueryActivity;

import utils.AdsUtils;

public class HelpDeskActivity extends AppCompatActivity {

    /**
     * Only cardError and cardQuery get click handlers here.
     */
    CardView cardChat, cardError, cardFeedback, cardIdea, cardQuery, cardVoiceCall;
    TextView tvContactPr, tvContactPrWhatApp, tvCallPrWhatsApp;
    ImageView ivCallPr;

    /**
     * Matched in onRequestPermissionsResult to spot the answer to the call request.
     */
    private static final int PERMISSION_REQUEST_CODE_FOR_CALL = 101;
    private static final int PERMISSIONS_MULTIPLE_REQUEST_FOR_SMS_SEND = 102;

    /**
     * Last number picked; it must stay in a field because the permission dialog ends makeCall, and
     * the number has to survive until the grant callback retries.
     */
    String PHONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);

        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // CLEAR_TOP with SINGLE_TOP reuses an ErrorListActivity already in the back stack instead
        // of adding a second one.
        cardError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HelpDeskActivity.this, ErrorListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

        cardQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HelpDeskActivity.this, QueryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });




        // send Call to pr `s mobile number
        ivCallPr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The number is the on-screen text as shown, with no cleanup, and goes straight
                // into the tel: URI.
                PHONE = tvContactPr.getText().toString();

                // send Call to pr `s mobile number
                makeCall(PHONE);


            }
        });




        tvCallPrWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                PHONE = tvContactPrWhatApp.getText().toString();


                String url = "https://api.whatsapp.com/send?phone=" + PHONE;
                try {
                    PackageManager pm = getApplicationContext().getPackageManager();
                    // Used only as an existence check: getPackageInfo throws NameNotFoundException
                    // when the package is absent, which skips the intent and shows the toast.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
        });




        // //>>>>>>>>>>>>>>>>>>>SHOW BANNER ADS<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        AdsUtils ads = new AdsUtils();
        ads.LoadBannerAds(HelpDeskActivity.this, 1);



    }

    private void FindView() {
        cardError = (CardView) findViewById(R.id.card_error_report_helpdesk);
        cardFeedback = (CardView) findViewById(R.id.card_feedback_helpdesk);
        cardIdea = (CardView) findViewById(R.id.card_ideas_helpdesk);
        cardQuery = (CardView) findViewById(R.id.card_query_helpdesk);

        // cardFeedback and cardIdea are looked up but get no click handlers.
        tvContactPr = (TextView) findViewById(R.id.tv_contact_pr_help);
        ivCallPr = (ImageView) findViewById(R.id.iv_call_pr_help);
        tvContactPrWhatApp = (TextView) findViewById(R.id.tv_contact_pr_whatsapp_help);
        tvCallPrWhatsApp = (TextView) findViewById(R.id.tv_call_pr_whatsapp_help);
    }

    //------ function to send call using intent -------//
    public void makeCall(String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // For example, "12345" becomes the URI tel:12345.
        callIntent.setData(Uri.parse("tel:" + number));

        // ACTION_CALL needs CALL_PHONE at runtime; starting it without the grant throws
        // SecurityException, so the intent is only started once the check passes.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //if permission not granted
            requestForCallPermission();
        } else {
            startActivity(callIntent);
        }
    }

    //------ Function to ask & check Permission ------//
    public void requestForCallPermission() {
        // When shouldShowRequestPermissionRationale returns true, a short explanation is shown
        // before the request goes out again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(HelpDeskActivity.this, Manifest.permission.CALL_PHONE)) {
            // Shown only when the system reports an earlier denial; the request below is sent
            // either way.
            Toast.makeText(getApplicationContext(), "Call permission is needed to place this call", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(HelpDeskActivity.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_FOR_CALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request Code :)
        if (requestCode == PERMISSION_REQUEST_CODE_FOR_CALL && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries with the number saved in PHONE when the click came in.
                makeCall(PHONE);
            }
        }
    }

    // ++++++++++++++++++++ Tool bar +++++++++++++++++++++ //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        int id = item.getItemId();

        // Up arrow closes the screen, and super still runs.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // +==+==+==+==+==+==+==+==+==+==+==+==+==+Mobile Back Button Clicking Event +==+==+==+==+==+==+==+==+==+==+==+==+==
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by finishing and returning true.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
