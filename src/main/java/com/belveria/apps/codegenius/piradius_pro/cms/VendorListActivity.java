/*
 * Shows the vendor list, loaded in the background through ApiGetVendorList, and offers a button
 * that opens the vendor registration screen. onCreate binds the views and then calls
 * getVendorList, which checks connectivity first. When online, it starts GetterVendorListClass: a
 * loader is shown while the list is fetched, and afterwards the RecyclerView is given an adapter
 * over mDataList. When offline, it hides the content and shows a shaking snackbar whose RETRY
 * action runs the same check again. Back and the toolbar's up arrow both finish the screen.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvVendorListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiGetVendorList;

public class VendorListActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate and used as the Context for the helpers, the adapter and
     * the Intent.
     */
    Activity mActivity;

    /**
     * Replaced by the result of the background fetch and read in onPostExecute to build the
     * adapter, so it is shared between the worker thread and the UI thread.
     */
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();

    RecyclerView rv_vendor_list;
    RvVendorListAdapter rvVendorListAdapter;

    Button btn_vendor_regis_vendor_list;

    ConnectionDetector connectionDetector;

    CustomProgressLoader customProgressLoader;

    RelativeLayout rlParent;

    Snackbar snackbar;

    private static final int DURATION = 700;
    /**
     * Used as the shake animation's length; it holds the default of 700.
     */
    protected long mDuration = DURATION; // unit is milisecond

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity=VendorListActivity.this;

        connectionDetector=new ConnectionDetector(mActivity);

        customProgressLoader=new CustomProgressLoader(mActivity);

        // Must run before getVendorList, because that method uses rlParent.
        FindView();

        getVendorList();

        btn_vendor_regis_vendor_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(mActivity,VendorRegistrationActivity.class);
                // With CLEAR_TOP, if the registration screen is already in the back stack, the
                // activities above it are cleared rather than a second copy being opened.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }
    private  void getVendorList(){

        // When online, the content is shown and one fetch task starts. When offline, the content
        // is hidden and a snackbar takes its place.
        if (connectionDetector.isConnectingToInternet())
        {
            rlParent.setVisibility(View.VISIBLE);
            new GetterVendorListClass().execute();
        }
        else
        {
            rlParent.setVisibility(View.GONE);

            // Dismissing the old snackbar keeps repeated retries from stacking several of them.
            if (snackbar!=null)
            {
                snackbar.dismiss();
            }

            snackbar=Snackbar.make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // RETRY reruns the whole check, so each tap either starts the fetch or shows a
                    // fresh snackbar.
                    getVendorList();
                }
            });

            View sbView = snackbar.getView();
            // The snackbar's own text view is found by its Material id so its colour can be
            // changed.
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();
        }

    }

    private void shakeAnimation(View view) {
        // The 14 values are spread evenly over the duration: 13 steps over 700 ms is about 54 ms
        // each. The view swings to -25 and +25 along x with near-zero values between, and it ends
        // back at 0.
        ObjectAnimator translation= ObjectAnimator.ofFloat(view,
                "translationX",  0, 0.10f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f,25f,0.74f,-25f,0.90f,1.0f,0);

        translation.setDuration(mDuration).start();
    }


    private  void FindView(){

        rlParent=(RelativeLayout)findViewById(R.id.rlParent);
        rv_vendor_list=(RecyclerView)findViewById(R.id.rv_vendor_list);
        btn_vendor_regis_vendor_list=(Button) findViewById(R.id.btn_vendor_regis_vendor_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back finishes the screen and returns true, so the default back handling does not run
            // as well.
            case KeyEvent.KEYCODE_BACK:

                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

        /**
         * Fetches the list off the UI thread. The String parameters and result are unused:
         * doInBackground returns null and onPostExecute reads mDataList instead.
         */
        private class GetterVendorListClass extends AsyncTask<String,String,String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customProgressLoader.show();
                // Not cancelable, so the loader stays until onPostExecute dismisses it.
                customProgressLoader.setCancelable(false);

            }

            @Override
            protected String doInBackground(String... params) {

                mDataList.clear();

                ApiGetVendorList apiGetVendorList = new ApiGetVendorList(mActivity);
                try {
                    // If a JSONException is thrown, mDataList stays as the list just cleared, so
                    // nothing is shown.
                    mDataList=apiGetVendorList.getVendorList();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                customProgressLoader.dismiss();

                // When the list is null or empty, the loader is closed but no adapter is set and
                // no message appears.
                if (mDataList!=null && !mDataList.isEmpty())
                {
                    // A new layout manager, animator and adapter are set up each time results
                    // arrive.
                    rv_vendor_list.setLayoutManager(new LinearLayoutManager(mActivity));
                    rv_vendor_list.setNestedScrollingEnabled(false);
                    rv_vendor_list.setItemAnimator(new DefaultItemAnimator());
                    rvVendorListAdapter=new RvVendorListAdapter(mActivity,mDataList);
                    rv_vendor_list.setAdapter(rvVendorListAdapter);

                }
            }
        }
}
