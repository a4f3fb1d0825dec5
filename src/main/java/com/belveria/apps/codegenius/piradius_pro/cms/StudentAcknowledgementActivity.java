/*
 * Loads a printable server page for one student into a WebView and lets the user print it.
 * onCreate builds the page address from pageApi, the ENROLLMENT_NO extra and the school code kept
 * by SessionManager. It then configures the WebView and calls loadPage. A WebViewClient ties the
 * progress loader to page loading, and the print button hands the WebView's current content to the
 * system print service. Subclasses change only pageApi to show a different page with the same
 * parameters.
 */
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
 * Shows the admission acknowledgement page of the student in ENROLLMENT_NO and prints it; StudentGardianCardActivity
 * shows the guardian card the same way.
 */
public class StudentAcknowledgementActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    WebView wvAcknowledgement;
    FloatingActionButton fabPrint;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    String URL;

    /** The printable page this screen shows. */
    protected String pageApi() {
        // This is called once from onCreate while URL is built, so an override takes effect before
        // the page loads; StudentGardianCardActivity returns its own address here.
        return Config.ACKNOWLEDGEMENT_API;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_acknowledgement);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_student_acknowledgement);
        wvAcknowledgement = (WebView) findViewById(R.id.wv_student_acknowledgement);
        fabPrint = (FloatingActionButton) findViewById(R.id.fab_print_student_acknowledgement);

        // Both values go through Uri.encode, so characters such as spaces or & in them cannot
        // break the query. The parameters are joined with '&', which assumes the string from
        // pageApi already carries a query part.
        URL = pageApi()
                + "&enrollment_no=" + Uri.encode(getIntent().getStringExtra("ENROLLMENT_NO"))
                + "&school_code=" + Uri.encode(sessionManager.getSchoolCode());

        // A wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit it on the screen.
        wvAcknowledgement.getSettings().setUseWideViewPort(true);
        wvAcknowledgement.getSettings().setLoadWithOverviewMode(true);
        wvAcknowledgement.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the loader and each page finish dismisses it, so the
                // loader stays up only while a page is loading.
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
                // The adapter prints whatever the WebView currently holds; the job name is the app
                // name followed by " Document".
                printManager.print(jobName, wvAcknowledgement.createPrintDocumentAdapter(jobName),
                        new PrintAttributes.Builder().build());
            }
        });

        loadPage();
    }

    private void loadPage() {
        // When offline, RETRY calls loadPage again, which repeats the check before loading the
        // same URL.
        if (connectionDetector.isConnectingToInternet()) {
            wvAcknowledgement.loadUrl(URL);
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
