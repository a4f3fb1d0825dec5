/*
 * Shows a fee receipt page for one transaction and lets the user print it. onCreate builds a
 * receipt URL from the enrollment, session and transaction ids passed in the intent plus the
 * stored school code, then calls LoadWebPage. When connected, load configures the WebView and
 * opens the URL. Otherwise a snackbar offers RETRY, which repeats the check. A nested
 * WebViewClient shows a non-cancelable progress loader while each page loads, and the print button
 * turns the WebView's current content into a system print job.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.Config;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import network.ConnectionDetector;
import network.SessionManager;

public class FeeReceiptActivity extends AppCompatActivity {
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    RelativeLayout rlParent;
    WebView wvFeeReceipt;

    SessionManager sessionManager;
    /**
     * URL is built once in onCreate and read by load on every successful attempt, including
     * retries.
     */
    String URL, ENROLLMENT_NO,SESSION_ID,TRANSACTION_ID,SCHOOL_CODE;
    /**
     * Shown on each page start and dismissed on each page finish by the nested client.
     */
    CustomProgressLoader customProgressLoader;

    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);

        customProgressLoader=new CustomProgressLoader(this);
        connectionDetector=new ConnectionDetector(FeeReceiptActivity.this);
        sessionManager = new SessionManager(getApplicationContext());
        /****************Set Tool bar**********************/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**********findViewById****************/
        FindView();

        Intent intent=getIntent();
        ENROLLMENT_NO =intent.getStringExtra("ENROLLMENT_NO");
        TRANSACTION_ID =intent.getStringExtra("TRANSACTION_ID");
        SESSION_ID=intent.getStringExtra("SESSION_ID");

        SCHOOL_CODE =sessionManager.getSchoolCode();

        // Each value is percent-encoded with Uri.encode before it is joined with "&". Ids
        // containing spaces or "&" therefore cannot break the query.
        URL = Config.H_FEE_RECEIPT_API
                + "&enrollment_no=" + Uri.encode(ENROLLMENT_NO)
                + "&session_id=" + Uri.encode(SESSION_ID)
                + "&transaction_id=" + Uri.encode(TRANSACTION_ID)
                + "&school_code=" + Uri.encode(SCHOOL_CODE);

        Log.d("URL>>>>>>>>>>>", "" + URL);

        // The page loads immediately if connected. When offline, the RETRY snackbar stays up until
        // a retry succeeds.
        LoadWebPage();


        FloatingActionButton fab_print = (FloatingActionButton) findViewById(R.id.fab_print_fee_receipt);
        fab_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createWebPrintJob(wvFeeReceipt);
            }
        });


    }
    /**
     * The print job uses whatever the WebView shows at the time of the tap, under default print
     * attributes. On versions below KitKat the button does nothing.
     */
    private void createWebPrintJob(WebView wvFeeReceipt) {
        // Get a print manager instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            String jobName = getString(R.string.app_name) + " Document";
            // The WebView renders its own content into pages, so the printout matches the loaded
            // receipt.
            PrintDocumentAdapter printAdapter = wvFeeReceipt.createPrintDocumentAdapter(jobName);
            // Create a print job with name and adapter instance
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
        }

    }

    //find View
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_fee_receipt);
        wvFeeReceipt = (WebView) findViewById(R.id.webView_fee_receipt);
    }

    //load Web Page if internet connection is available or not
    private void LoadWebPage() {
        // The connection is checked on each call, including each RETRY, before anything is loaded.
        if (connectionDetector.isConnectingToInternet()){
            load();
        }
        else{
            //no Internet
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection",
                            Snackbar.LENGTH_INDEFINITE).setAction("RETRY",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoadWebPage();
                                }
                            });

            // Changing message text color
            View view = snackbar.getView();
            TextView snackbar_text = (TextView) view.findViewById(R.id.snackbar_text);
            snackbar_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }

    }

    private void loadInChrome() {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setPackage("com.android.chrome");
        try {
            startActivity(launchIntent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            launchIntent.setPackage(null);
            startActivity(launchIntent);
        }
    }

    //shake animation
    private void shakeAnimation(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        objectAnimator.setDuration(mDuration).start();

    }

    // load web page
    private void load() {
        wvFeeReceipt.getSettings().setLoadsImagesAutomatically(true);
        wvFeeReceipt.getSettings().setJavaScriptEnabled(true);
        wvFeeReceipt.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvFeeReceipt.getSettings().setUseWideViewPort(true);
        wvFeeReceipt.getSettings().setLoadWithOverviewMode(true);
        // Attaching a client keeps link navigation inside this WebView, and its callbacks drive
        // the progress loader.
        wvFeeReceipt.setWebViewClient(new myWebChromClient());
        wvFeeReceipt.loadUrl(URL);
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class myWebChromClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            customProgressLoader.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The transparent background leaves only the loader's own drawing visible. It is made
            // non-cancelable so back does not hide it mid-load; onPageFinished dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            super.onPageStarted(view, url, favicon);
        }
    }
}
