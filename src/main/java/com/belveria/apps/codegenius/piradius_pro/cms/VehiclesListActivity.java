/*
 * Lists the school's vehicles. onCreate binds views, loads a banner ad and calls getAllVehicles,
 * which starts a GetVehiclesListClass task when online or shows a retry snackbar when not. The
 * task reads the school code from the session on the UI thread and fetches the vehicle list into
 * mAllVehicles in the background. On success it attaches an adapter whose rows open
 * VehicleDetailsActivity with the tapped vehicle's id. A button opens AddVehiclesActivity, the
 * toolbar up button finishes the screen, and the back key goes to TransportActivity instead.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvVehiclesListAdapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetAllVehiclesList;

public class VehiclesListActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    Functions functions;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    RelativeLayout rlParent;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    SessionManager sessionManager;
    RvVehiclesListAdapter vehiclesListAdapter;

    Button btn_add_new_vehicle;

    RecyclerView rv_vehicles_list;

    String SCHOOL_CODE;

    /**
     * Shared between the worker thread, which replaces it, and the UI thread, which hands it to
     * the adapter and indexes it in the click handler.
     */
    ArrayList<HashMap<String, String>> mAllVehicles = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActivity = VehiclesListActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager  = new SessionManager(getApplicationContext());
        notificationbarcolor();
        functions = new Functions(mActivity);

        FindView();
        new AdsUtils().LoadBannerAds(VehiclesListActivity.this,1);
        getAllVehicles();


        btn_add_new_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,AddVehiclesActivity.class);
                // CLEAR_TOP means that if AddVehiclesActivity is already in the task, the
                // activities above it are closed rather than another instance being stacked on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });



    }

    /**
     * Each call re-checks connectivity, and the RETRY action calls back here, so a new task starts
     * only once a connection is reported.
     */
    private void getAllVehicles() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetVehiclesListClass().execute();

        } else {
            rlParent.setVisibility(View.GONE);
            // An earlier bar is dismissed first, so repeated retries leave just one bar on screen.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAllVehicles();
                        }
                    });
            View sbView = snackbar.getView();
            TextView snackbar_text = sbView.findViewById(R.id.snackbar_text);
            snackbar_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Moves the view along translationX through the listed values in order over 700 ms, starting
     * and ending at 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(
                view, "translationX",
                0f, .1f, -25f, .26f, 25f, .42f,
                -25f, .58f, 25f, .74f, -25f, .9f,
                1f, 0f);
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    @SuppressLint("StaticFieldLeak")
    private class GetVehiclesListClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The school code is read here on the UI thread, before doInBackground uses it, and
            // each attempt re-reads the session.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetAllVehiclesList getAllVehiclesList = new ApiGetAllVehiclesList(mActivity);

            // The list is emptied before the call. If a JSONException is thrown, the assignment is
            // skipped and the list stays empty, so only a message is shown.
            mAllVehicles.clear();
            try {
                mAllVehicles = getAllVehiclesList.getAllVehicles(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-null result tells onPostExecute that parsing failed, and success returns
                // null.
                return "error";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            customProgressLoader.dismiss();
            // The failure bar is short-lived and has no retry action, unlike the offline bar.
            if (aVoid != null) {
                Snackbar.make(rlParent, "Unable to load vehicles", Snackbar.LENGTH_LONG).show();
            }
            // A null or empty result attaches no adapter and shows no message unless parsing failed.
            if (mAllVehicles != null && !mAllVehicles.isEmpty()) {

                rv_vehicles_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_vehicles_list.setNestedScrollingEnabled(false);
                rv_vehicles_list.setItemAnimator(new DefaultItemAnimator());
                // The adapter gets the mAllVehicles object as it is at this point. The click
                // handler reads the same field by position, so a tapped row maps to the vehicle at
                // that index.
                vehiclesListAdapter = new RvVehiclesListAdapter(mActivity,mAllVehicles);
                rv_vehicles_list.setAdapter(vehiclesListAdapter);
                rv_vehicles_list.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_vehicles_list, new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // For example, tapping the third row reads mAllVehicles.get(2) and sends
                        // its vehicle id under the key VEHICLE_ID. A map without that key sends
                        // null.
                        String vehicle_id = mAllVehicles.get(position).get(ApiGetAllVehiclesList.KEY_vehicle_id);
                        Intent intent = new Intent(mActivity,VehicleDetailsActivity.class);
                        intent.putExtra("VEHICLE_ID",vehicle_id);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

            }
        }
    }

    /**
     * Must run before getAllVehicles and the button listener, both of which use the views bound
     * here.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        rv_vehicles_list = findViewById(R.id.rv_vehicles_list);
        btn_add_new_vehicle = findViewById(R.id.btn_add_new_vehicle);

    }

    /**
     * setStatusBarColor exists only from API 21, hence the version check.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar colour.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and simply finishes, returning to
        // whatever screen is below, unlike the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                // The back key does not pop the stack. It opens TransportActivity, finishes this
                // screen and returns true so the default back handling does not also run.
                startActivity(new Intent(mActivity,TransportActivity.class));
                finish();

                return true;

        }

        return super.onKeyDown(keyCode, event);
    }

}
