/*
 * Loads one pickup round's route from the server and shows it. onCreate reads PICKUP_ROUND_ID from
 * the intent and calls getVehicleRouteDetails, which either starts a
 * GetterVehicleRouteDetailsClass task or, when offline, hides the content and shows a retry
 * snackbar. The task fetches a list of string maps into mDataList in the background. onPostExecute
 * fills the vehicle and route header from the first entry and hands the whole list to the pickups
 * adapter, and tapping a row opens VehiclePickupDetailsActivity with that single entry. mDataList
 * is the state shared by the background call, the header, the adapter and the click handler.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvVehicleRoutePickupsAdapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

import webservice_cms.ApiGetVehicleRouteDetails;

public class VehicleRouteDetailsActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    Functions functions;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    RelativeLayout rlParent;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Built in onPostExecute over mDataList itself, so the rows and the click handler index into
     * the same list.
     */
    RvVehicleRoutePickupsAdapter pickupsAdapter;

    /**
     * Set once from the intent in onCreate and read by each background call, including retries.
     */
    String PICKUP_ROUND_ID;
    RecyclerView rv_route_pickups;

    ImageView iv_vehicle_image_ehi_details;

    TextView tv_vehicle_name_route_details,tv_vehicle_number_route_details,tv_vehicle_type_route_details,tv_route_name_route_details,tv_route_from_route_details,tv_route_to_route_details,tv_route_distance_route_details;
/**
 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute and
 * the click handler. AsyncTask orders that write before onPostExecute runs.
 */
ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_route_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = VehicleRouteDetailsActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        FindView();

        // A missing extra leaves PICKUP_ROUND_ID null, and that null is passed unchanged to the
        // API call.
        PICKUP_ROUND_ID = getIntent().getStringExtra("PICKUP_ROUND_ID");
        getVehicleRouteDetails();
    }

    /**
     * Each call re-checks connectivity, so the RETRY action loops back here until a connection is
     * reported and a task is started.
     */
    private void getVehicleRouteDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetterVehicleRouteDetailsClass().execute();

        } else {
            rlParent.setVisibility(View.GONE);
            // An older snackbar is dismissed first, so only one indefinite bar stays on screen.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the bar up until RETRY is pressed or it is dismissed.
            snackbar = Snackbar
                    .make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getVehicleRouteDetails();
                        }
                    });
            // The snackbar's own text view is looked up by the Material id so its colour can be
            // set to white over the shade background.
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
     * Animates translationX through the listed values in order over mDuration (700 ms). It begins
     * and ends at 0, so the view settles back in place.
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
    private class GetterVehicleRouteDetailsClass extends AsyncTask<String, String, String> {

        /**
         * A fresh task object is created for each attempt, so this flag starts false every time
         * and needs no reset.
         */
        boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetVehicleRouteDetails getVehicleRouteDetails = new ApiGetVehicleRouteDetails(mActivity);

            try {
                // On JSONException this assignment does not happen, so mDataList keeps its earlier
                // contents. The parseFailed check in onPostExecute returns before those contents
                // are used.
                mDataList = getVehicleRouteDetails.getVehicleRouteDetails(PICKUP_ROUND_ID);
            System.out.println("mDataList>>"+mDataList);
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }

            // The return value is unused. Success or failure travels through parseFailed and
            // mDataList instead.
            return null;
        }


        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the branch, so both the failure path and the success path close the
            // loader.
            customProgressLoader.dismiss();
            if (parseFailed) {
                if (snackbar!=null){
                    snackbar.dismiss();
                }
                // Unlike the offline bar, this one keeps the default styling and has no shake.
                // RETRY re-checks connectivity and starts a new task.
                snackbar = Snackbar
                        .make(rlParent,"Could not load route details !!!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getVehicleRouteDetails();
                            }
                        });
                snackbar.show();
                return;
            }
            // A null or empty result from a completed parse leaves the screen blank, with no message.
            if (mDataList != null && !mDataList.isEmpty()){
                // The header reads vehicle and route fields from entry 0 only.
                // VehiclePickupDetailsActivity reads the same vehicle keys from whichever single
                // entry it is given.
                String sepcial_url = mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_vehicle_image_url);
                // The image is resized to 140 by 140 pixels, and the school bus drawable is shown
                // while it loads. Both callbacks do nothing.
                Picasso.with(mActivity)
                        .load(sepcial_url)
                        .resize(140,140)
                        .placeholder(R.drawable.icons_school_bus)
                        .into(iv_vehicle_image_ehi_details, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                tv_vehicle_name_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_vehicle_name));
                tv_vehicle_number_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_vehicle_number));
                tv_vehicle_type_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_vehicle_type));

                tv_route_name_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_route_name));
                tv_route_from_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_start_from));
                tv_route_to_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_end_to));
                tv_route_distance_route_details.setText(mDataList.get(0).get(ApiGetVehicleRouteDetails.KEY_route_distance));

                rv_route_pickups.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_route_pickups.setNestedScrollingEnabled(false);
                rv_route_pickups.setItemAnimator(new DefaultItemAnimator());

                pickupsAdapter = new RvVehicleRoutePickupsAdapter(mActivity,mDataList);
                rv_route_pickups.setAdapter(pickupsAdapter);
                // Only the tapped entry is passed. The next screen reads its first entry.
                rv_route_pickups.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_route_pickups, new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Intent intent = new Intent(mActivity, VehiclePickupDetailsActivity.class);
                        // subList is a view of mDataList, and copying it into a new ArrayList
                        // gives putExtra a Serializable list. Tapping position 2, for example,
                        // sends a one-entry list holding mDataList.get(2).
                        intent.putExtra("mPickupDetailsData", new ArrayList<>(mDataList.subList(position, position + 1)));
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
     * Binds rlParent and the list, image and text views. It runs before any network call, so the
     * offline branch can hide rlParent and anchor its snackbar to it.
     */
    private void FindView() {

        rlParent = findViewById(R.id.rlParent);
        rv_route_pickups = findViewById(R.id.rv_route_pickups);
        iv_vehicle_image_ehi_details = findViewById(R.id.iv_vehicle_image_ehi_details);
        tv_vehicle_name_route_details = findViewById(R.id.tv_vehicle_name_route_details);
        tv_vehicle_number_route_details = findViewById(R.id.tv_vehicle_number_route_details);
        tv_vehicle_type_route_details = findViewById(R.id.tv_vehicle_type_route_details);
        tv_route_name_route_details = findViewById(R.id.tv_route_name_route_details);
        tv_route_from_route_details = findViewById(R.id.tv_route_from_route_details);
        tv_route_to_route_details = findViewById(R.id.tv_route_to_route_details);
        tv_route_distance_route_details = findViewById(R.id.tv_route_distance_route_details);

    }
}
