/*
 * Shows a dashboard of accessory counts (products, categories, publications, vendors, total stock,
 * out of stock) and opens a related screen for each card or button tapped. onCreate binds the
 * views, then getAccessoriesDashboard checks connectivity: when online, AccessoriesDashboardGetter
 * shows a blocking loader, resolves SESSION_ID on the UI thread, calls ApiGetAccessoriesDashboard
 * on a background thread and finally writes the public static count fields into the text views.
 * When offline, the content is hidden and an indefinite snackbar offers RETRY, which repeats the
 * same check.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetAccessoriesDashboard;

public class AccessoriesActivity extends AppCompatActivity {
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;
    String SESSION_ID;
    /**
     * Read only in onPostExecute; nothing in this class assigns them, so the labels show whatever
     * other code stored here, or 0 if nothing did.
     */
    public static int TOTAL_PUBLICATION,TOTAL_STOCK,OUT_OF_STOCK,TOTAL_VENDOR,TOTAL_CATEGORY,TOTAl_PRODUCT;
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();

    RelativeLayout rlParent;
    CardView cardAccessoriesCategory,cardPublications,cardVendor,cardDueAmount;
    Button btnAddProduct,btnIssueAccessories;
    CardView cardProduct;
    TextView tvTotalProduct,tvPublications,tvCategory,tvVendors,tvTotalStock,tvOutOfStock;

    /**
     * Length in milliseconds of the snackbar shake played by shakeAnimation.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before getAccessoriesDashboard, which uses rlParent both to toggle visibility
        // and as the snackbar anchor.
        FindView();
        getAccessoriesDashboard();

        // Every launch below adds CLEAR_TOP, so if the target activity already sits in the task,
        // the activities above it are closed rather than stacking another copy; NEW_TASK is added
        // as well.
        cardAccessoriesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,AccessoriesCategoryActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }
        });

        cardPublications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,PublicationListActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }
        });

        cardVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,VendorListActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }
        });

        cardDueAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,AccessoriesDueActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }
        });

        btnIssueAccessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,SelectSingleRecipientActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This is the only launch from this screen that carries an extra: REF_PAGE set to
                // "ACCESSORIES".
                ii.putExtra("REF_PAGE","ACCESSORIES");
                startActivity(ii);
            }
        });

        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,AddProductActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }
        });
        cardProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(AccessoriesActivity.this,AccessoriesProductListActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }
        });
    }


    /**
     * Hides the content while offline and shows it again before starting a fresh load task, so
     * each successful retry triggers a new request.
     */
    private void getAccessoriesDashboard() {
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new AccessoriesDashboardGetter().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            // Dismissing the earlier snackbar keeps repeated failed retries from stacking several
            // bars on screen.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-enters this method, so each tap re-checks connectivity and either starts
                    // the load or builds a new snackbar.
                    getAccessoriesDashboard();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            // Shakes the bar just before it is shown so the repeated error draws attention.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }
    private void shakeAnimation(View sbView) {
        // ofFloat spaces these 14 translationX values evenly over mDuration, so with 700 ms each
        // step takes about 54 ms, and the view swings between near 0 and ±25 px before ending at
        // 0.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25,
                0.58f, 25, 0.74f, -25, 0.90f, 1, 0).setDuration(mDuration);
        mAnimator.start();
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_accessories);
        cardAccessoriesCategory = findViewById(R.id.card_accessories_category);
        cardPublications = findViewById(R.id.card_publication_accessories);
        cardVendor = findViewById(R.id.card_vendor_accessories);
        cardDueAmount = findViewById(R.id.card_due_amount_accessories);
        btnAddProduct = findViewById(R.id.btn_add_product_accessories);
        btnIssueAccessories = findViewById(R.id.btn_issue_accessories);
        cardProduct = findViewById(R.id.card_product_accessories);

        tvTotalProduct = findViewById(R.id.tv_total_product_accessories);
        tvPublications = findViewById(R.id.tv_total_publication_accessories);
        tvCategory = findViewById(R.id.tv_total_category_accessories);
        tvVendors = findViewById(R.id.tv_total_vendor_accessories);
        tvTotalStock = findViewById(R.id.tv_total_stock_accessories);
        tvOutOfStock = findViewById(R.id.tv_out_of_stock_accessories);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and simply finishes; other keys fall through to the default
        // handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AccessoriesDashboardGetter extends AsyncTask<String,String,String>{
        /**
         * Written on the background thread in doInBackground and read on the UI thread in
         * onPostExecute, which AsyncTask runs afterwards.
         */
        private boolean loadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent window background and non-cancelable, so the user cannot dismiss the
            // loader while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The first entry of the cached session list supplies the id; when that cache is null
            // or empty, the else branch rebuilds it from the string held by SessionManager.
            if (MyApplication.mDashBoardCurrentSession!=null && !MyApplication.mDashBoardCurrentSession.isEmpty()){
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }else {
                String exist_session=sessionManager.getCurrentSession();
                // The shared list is emptied before being replaced with the parsed result; if
                // parsing throws, the field keeps this emptied list.
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession=functions.getArrayFromString(exist_session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAccessoriesDashboard apiGetAccessoriesDashboard=new ApiGetAccessoriesDashboard(AccessoriesActivity.this);
            try {
                // A JSONException is logged and reported to the user in onPostExecute.
                apiGetAccessoriesDashboard.getAccessoriesDashboard(SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                loadFailed = true;
            }
            // The return value is unused; success or failure is passed to onPostExecute only
            // through loadFailed.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is dismissed first so that it closes on both the failure and the success
            // path.
            customProgressLoader.dismiss();
            if (loadFailed){
                Snackbar.make(rlParent,"Unable to load dashboard data",Snackbar.LENGTH_LONG).show();
                // Returning early leaves the labels with their earlier text instead of overwriting
                // them.
                return;
            }
            // Each label gets the decimal form of its static counter, e.g. 12 becomes "12".
            tvTotalProduct.setText(String.valueOf(TOTAl_PRODUCT));
            tvCategory.setText(String.valueOf(TOTAL_CATEGORY));
            tvPublications.setText(String.valueOf(TOTAL_PUBLICATION));
            tvVendors.setText(String.valueOf(TOTAL_VENDOR));
            tvTotalStock.setText(String.valueOf(TOTAL_STOCK));
            tvOutOfStock.setText(String.valueOf(OUT_OF_STOCK));


        }
    }

}
