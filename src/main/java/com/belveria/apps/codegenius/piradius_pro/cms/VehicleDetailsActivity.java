/*
 * Shows one vehicle's name, number, type, image and routes, fetched by the VEHICLE_ID passed in
 * the launching Intent. onCreate builds the helpers and binds views before calling
 * getVehicleDetails, which uses rlParent. That method either starts GetterVehicleDetailsClass or
 * hides the content and shows an indefinite RETRY snackbar. The task fetches a list of detail maps
 * on a worker thread. onPostExecute fills the views from the first map, loads the image with
 * Picasso, and turns the route_list string into rows for a RecyclerView. Tapping a route opens
 * VehicleRouteDetailsActivity with that route's pickup round id. The hardware back key goes to
 * TransportActivity instead of simply closing.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvRouteList_VehicleDetails_Adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetAllVehiclesList;
import webservice_cms.ApiGetVehicleDetails;

public class VehicleDetailsActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    /**
     * PICKUP_ROUND_ID is overwritten on each route tap, just before it is put into the Intent.
     */
    String VEHICLE_ID,PICKUP_ROUND_ID;
    ImageView iv_vehicle_image_vehi_details;
    RecyclerView rv_route_list_vehicle_details;
    TextView tv_vehicle_name_details_page,tv_vehicle_type_details_page,tv_vehicle_number_details_page;
    RvRouteList_VehicleDetails_Adapter mRouteListAdapter;
    Activity mActivity;

    /**
     * doInBackground replaces this list wholesale, and only its first map is read.
     */
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    /**
     * The click listener indexes this list by adapter position, so it must be the same list that
     * was handed to the adapter.
     */
    ArrayList<HashMap<String,String>> mRouteList = new ArrayList<>();

    /* Initialize Shake Parameters*/
    protected long mDuration = 700;
    private final static int DURATION = 700;
    Functions functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);

        /*Set the Toolbar | Actionbar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // mActivity is set here, before the ConnectionDetector, loader and Functions below are
        // built with it as their context.
        mActivity = VehicleDetailsActivity.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /*Initialize activity requirements*/
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        notificationbarcolor();
        functions = new Functions(mActivity);

        /*Get data from intent*/
        Intent intent = getIntent();
         // If the extra is absent, VEHICLE_ID is null and is passed to the API as is.
         VEHICLE_ID = intent.getStringExtra("VEHICLE_ID");

        /*Initialize Views*/
        FindView();

        /*Call Getter Methods*/
        getVehicleDetails();
    }

    /*
     * Get Vehicle Details
     */
    private void getVehicleDetails() {
        if (connectionDetector.isConnectingToInternet()){
            // Resetting rlParent to VISIBLE here brings the content back after an earlier offline
            // attempt hid it.
            rlParent.setVisibility(View.VISIBLE);
            new GetterVehicleDetailsClass().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getVehicleDetails();
                        }
                    });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /*
     * Create Shake Animation
     */
    private void shakeAnimation(View view) {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view,"translationX",
                0,0.1f,-25,0.26f,25,0.42f,-25,0.58f,25,0.74f,-25,0.9f,1,0).setDuration(mDuration);
        rotationAnim.start();
    }

    /*
     * Found View IDs
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        tv_vehicle_name_details_page = (TextView) findViewById(R.id.tv_vehicle_name_details_page);
        tv_vehicle_number_details_page = (TextView) findViewById(R.id.tv_vehicle_number_details_page);
        tv_vehicle_type_details_page = (TextView) findViewById(R.id.tv_vehicle_type_details_page);
        rv_route_list_vehicle_details = (RecyclerView) findViewById(R.id.rv_route_list_vehicle_details);
        iv_vehicle_image_vehi_details = (ImageView) findViewById(R.id.iv_vehicle_image_vehi_details);
    }


        /**
         * Notification bar color will be change
         * */
        private void notificationbarcolor() {
            // setStatusBarColor exists only from API 21, and it takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                // let the window draw the status bar background
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
            }
        }

    /*
     * Task Loader Vehicle Details
     */
    private class GetterVehicleDetailsClass extends AsyncTask<String,String,String>{

        /**
         * This is set only when parsing throws. For an empty or null result it stays false, and
         * onPostExecute then shows nothing at all.
         */
        private boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetVehicleDetails apiGetVehicleDetails = new ApiGetVehicleDetails(mActivity);
            try {
                // If this throws, mDataList keeps whatever it held before. The parseFailed branch
                // runs only if that is still null or empty.
                mDataList = apiGetVehicleDetails.getVehicleDetails(VEHICLE_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Data present takes priority over parseFailed, so a non-empty list is shown even
            // after a parse error.
            if (mDataList!=null && !mDataList.isEmpty()){
                HashMap<String,String> map = new HashMap<>();
                map = mDataList.get(0);
                /*Set vehicle details in views*/
                tv_vehicle_name_details_page.setText(map.get(ApiGetVehicleDetails.KEY_vehicle_name));
                tv_vehicle_number_details_page.setText(map.get(ApiGetVehicleDetails.KEY_vehicle_number));
                tv_vehicle_type_details_page.setText(map.get(ApiGetVehicleDetails.KEY_vehicle_type));
                String vehicle_image_url = map.get(ApiGetAllVehiclesList.KEY_vehicle_image_url);
                // The image is scaled to 200x150 pixels, and the school bus drawable stays in
                // place while loading or if loading fails. Both callbacks are empty.
                Picasso.with(mActivity)
                        .load(vehicle_image_url)
                        .resize(200, 150)
                        .placeholder(R.drawable.icons_school_bus)
                        .into(iv_vehicle_image_vehi_details, new Callback() {
                            @Override
                            public void onSuccess() {}

                            @Override
                            public void onError() {}
                        });
                String route_list = map.get(ApiGetVehicleDetails.KEY_route_list);
                try {
                    // If route_list fails to parse, mRouteList keeps its previous contents
                    // (initially empty), and the adapter below is still built from it.
                    mRouteList = functions.getArrayFromString(route_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the literal text "null" skips the list setup. A Java null route_list passes
                // this check.
                if (!"null".equals(route_list)){
                    rv_route_list_vehicle_details.setLayoutManager(new LinearLayoutManager(mActivity));
                    rv_route_list_vehicle_details.setNestedScrollingEnabled(false);
                    rv_route_list_vehicle_details.setItemAnimator(new DefaultItemAnimator());
                    mRouteListAdapter = new RvRouteList_VehicleDetails_Adapter(mActivity,mRouteList);
                    rv_route_list_vehicle_details.setAdapter(mRouteListAdapter);
                    rv_route_list_vehicle_details.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_route_list_vehicle_details, new RecycleViewTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The position indexes mRouteList, the same list the adapter displays,
                            // to pick that row's pickup round id.
                            PICKUP_ROUND_ID =  mRouteList.get(position).get(ApiGetVehicleDetails.KEY_pickup_round_id);
                            Intent intent =new Intent(mActivity,VehicleRouteDetailsActivity.class);
                            intent.putExtra("PICKUP_ROUND_ID",PICKUP_ROUND_ID);
                            startActivity(intent);
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                }


            } else if (parseFailed) {
                // The RETRY action reruns the connectivity check and the fetch through
                // getVehicleDetails.
                if (snackbar != null){
                    snackbar.dismiss();
                }
                snackbar = Snackbar
                        .make(rlParent, "Unable to load vehicle details", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getVehicleDetails();
                            }
                        });
                snackbar.show();
            }
        }
    }


    /*
     * To Handle Menu Click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up button only finishes this screen, whereas the hardware back key
                // opens TransportActivity first.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Override Hardware Key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A new TransportActivity is started before this screen finishes. Returning true
                // consumes the key, so the default back handling does not run.
                Intent TransportActivity = new Intent(mActivity,TransportActivity.class);
                startActivity(TransportActivity);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
