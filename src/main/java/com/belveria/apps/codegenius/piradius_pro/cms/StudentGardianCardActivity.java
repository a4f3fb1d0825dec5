package com.belveria.apps.codegenius.piradius_pro.cms;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.Config;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import network.ConnectionDetector;
import network.SessionManager;

/**
 * Shows the guardian card of the student in ENROLLMENT_NO and prints it.
 */
public class StudentGardianCardActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    WebView wvGardianCard;
    FloatingActionButton fabPrint;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_gardian_card);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_student_gardian_card);
        wvGardianCard = (WebView) findViewById(R.id.wv_student_gardian_card);
        fabPrint = (FloatingActionButton) findViewById(R.id.fab_print_student_gardian_card);

        URL = Config.GARDIAN_CARD_API
                + "&enrollment_no=" + Uri.encode(getIntent().getStringExtra("ENROLLMENT_NO"))
                + "&school_code=" + Uri.encode(sessionManager.getSchoolCode());

        wvGardianCard.getSettings().setUseWideViewPort(true);
        wvGardianCard.getSettings().setLoadWithOverviewMode(true);
        wvGardianCard.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                customProgressLoader.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                customProgressLoader.dismiss();
            }
        });

        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                printManager.print(jobName, wvGardianCard.createPrintDocumentAdapter(jobName),
                        new PrintAttributes.Builder().build());
            }
        });

        loadPage();
    }

    private void loadPage() {
        if (connectionDetector.isConnectingToInternet()) {
            wvGardianCard.loadUrl(URL);
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadPage();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
