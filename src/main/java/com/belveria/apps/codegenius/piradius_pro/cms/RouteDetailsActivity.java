/*
 * Shows the details of one route, looked up by the id passed in the "ROUTE_ID" intent extra.
 * onCreate binds the views and reads that id, then calls getRouteDetails. When online,
 * getRouteDetails runs GetRouteDetailsClass; when offline, it hides the content and shows a
 * shaking snackbar with a retry action. The background task fills mDataList from
 * ApiGetRouteDetails. onPostExecute uses only the first map: it fills the header text views and
 * parses two embedded JSON strings into a vertical pickup list and a horizontal vehicle list, and
 * tapping a row in either list opens a detail screen. The back key always leads to
 * TransportActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvPickupsRouteDetailsAdapter;
import adapter_cms.RvVehicleListOnRouteAdapter;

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

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetRouteDetails;

public class RouteDetailsActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    /**
     * Length of the snackbar shake in milliseconds, copied into mDuration, which is what
     * shakeAnimation actually passes to the animator.
     */
    private static final int DURATION = 700;

    //define view objects
    RelativeLayout rlParent;
    Button btn_add_more_route_from_route_details;
    /**
     * Header views, filled only from the first map of mDataList after a successful, non-empty
     * load.
     */
    TextView tv_route_name_route_details , tv_route_from_route_details ,  tv_route_to_route_details , tv_total_route_distance_rute_details;
    RecyclerView rv_pickup_list_route_details , rv_vehicle_list_on_rote;

    Functions functions;

    RvVehicleListOnRouteAdapter vehicleListOnRouteAdapter;
    RvPickupsRouteDetailsAdapter pickupsRouteDetailsAdapter;
    /**
     * VEHICLE_ID is rewritten on every vehicle tap. ROUTE_ID is null if the launching intent had
     * no "ROUTE_ID" extra, because getStringExtra returns null for a missing key.
     */
    String VEHICLE_ID , ROUTE_ID;

    protected long mDuration=DURATION;
    /**
     * mDataList is written in doInBackground on the worker thread and read in onPostExecute on the
     * UI thread; AsyncTask runs these two in that order. mVehicleListOnRoute is replaced by the
     * parsed vehicle array and read again at tap time by the vehicle click handler.
     */
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    ArrayList<HashMap<String,String>> mVehicleListOnRoute=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_details);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With home-as-up enabled, the toolbar arrow is delivered to onOptionsItemSelected as
        // android.R.id.home, which just finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mActivity=this;
        connectionDetector=new ConnectionDetector(mActivity);
        customProgressLoader=new CustomProgressLoader(mActivity);
        functions=new Functions(mActivity);
        // Must run after setContentView and before getRouteDetails, because that method uses
        // rlParent and onPostExecute writes into the bound text views and lists.
        Findview();

        // Read before getRouteDetails, because doInBackground passes this field straight to the
        // API call.
        ROUTE_ID=getIntent().getStringExtra("ROUTE_ID");

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);


        getRouteDetails();
        // Opens AddRouteActivity with no extras. This screen is not finished, so it stays on the
        // back stack underneath.
        btn_add_more_route_from_route_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent AddRouteActivity= new Intent(mActivity,AddRouteActivity.class);
                startActivity(AddRouteActivity);
            }
        });
    }

    /**
     * Each online call starts a fresh task. An offline call hides rlParent and replaces any
     * current snackbar with one whose RETRY action calls this method again, so the user can keep
     * retrying until a connection is found.
     */
    private void getRouteDetails() {
        if(connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new GetRouteDetailsClass().execute();
        }else{
            rlParent.setVisibility(View.GONE);
            // Dismissing the earlier snackbar first keeps repeated offline retries from stacking
            // indefinite snackbars on top of each other.
            if(snackbar!=null){
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRouteDetails();
                }
            });
            View sbView = snackbar.getView();
            // R.id.snackbar_text is the message view inside the Material Snackbar layout; it is
            // recolored together with the background and the action text.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }


    /**
     * ObjectAnimator spreads the listed translationX values evenly over mDuration (700 ms), so the
     * view swings between -25 and +25 pixels and ends at 0, back in its normal place.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.10f,-25,0.26f, 25,0.42f,-25,0.58f,25,0.74f,-25,0.90f,1,0);
        animator.setDuration(mDuration);
        animator.start();
    }

    /**
     * Non-static inner task, so it reads and writes the activity's fields directly. loadFailed is
     * set on the worker thread and read only in onPostExecute.
     */
    private class GetRouteDetailsClass extends AsyncTask<String,String,String>{
        boolean loadFailed;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible.
            // Setting it non-cancelable stops the user from dismissing it while the request runs;
            // it is dismissed in onPostExecute whatever the outcome.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetRouteDetails apiGetRouteDetails=new ApiGetRouteDetails(mActivity);
            mDataList.clear();

            try {
                // The field is replaced by the API result. On JSONException it stays as the
                // cleared, empty list, so nothing is rendered and a retry message is shown.
                mDataList=apiGetRouteDetails.getRouteDetails(ROUTE_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                // Only a JSONException marks the load as failed; in that case onPostExecute shows
                // a retry message instead of rendering.
                loadFailed=true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The loader is dismissed before either branch runs, so the failure path and the
            // empty-result path both leave the screen interactive.
            customProgressLoader.dismiss();

            // The failure branch returns before touching any views. Its RETRY action goes back
            // through getRouteDetails, so connectivity is checked again before the next request.
            if(loadFailed){
                snackbar = Snackbar.make(rlParent, "Could not load route details", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getRouteDetails();
                    }
                });
                snackbar.show();
                return;
            }

            // A null or empty result falls through with no message and leaves every view as it
            // was. Only index 0 is read; any further maps in the list are ignored.
            if(mDataList!=null && !mDataList.isEmpty()){
                tv_route_name_route_details.setText(mDataList.get(0).get(ApiGetRouteDetails.KEY_route_name));
                tv_route_from_route_details.setText(mDataList.get(0).get(ApiGetRouteDetails.KEY_start_from));
                tv_route_to_route_details.setText(mDataList.get(0).get(ApiGetRouteDetails.KEY_end_to));
                tv_total_route_distance_rute_details.setText(mDataList.get(0).get(ApiGetRouteDetails.KEY_route_distance));

                //Render List of Pickups
                ArrayList<HashMap<String,String>>mPickupList=new ArrayList<>();
                // Pickup points arrive as a JSON string stored inside the first map, and
                // functions.getArrayFromString turns that string into a list of maps. If parsing
                // throws, mPickupList stays the empty list created just above.
                String ApiReturnedPickupString=mDataList.get(0).get(ApiGetRouteDetails.KEY_pickup_points);
                try {
                    mPickupList=functions.getArrayFromString(ApiReturnedPickupString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Putting the literal first means a missing key (Java null) does not throw at this
                // check. Only the exact text "null" skips building the pickup list.
                if(!"null".equals(ApiReturnedPickupString)){
                    rv_pickup_list_route_details.setLayoutManager(new LinearLayoutManager(mActivity));
                    rv_pickup_list_route_details.setNestedScrollingEnabled(false);
                    rv_pickup_list_route_details.setItemAnimator(new DefaultItemAnimator());
                    pickupsRouteDetailsAdapter =new RvPickupsRouteDetailsAdapter(mActivity,mPickupList);
                    rv_pickup_list_route_details.setAdapter(pickupsRouteDetailsAdapter);

                    // A final copy is needed because mPickupList is reassigned above, and an
                    // anonymous class may only capture final or effectively final locals.
                    final ArrayList<HashMap<String, String>> finalMPickupList = mPickupList;
                    rv_pickup_list_route_details.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_pickup_list_route_details, new RecycleViewTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {
                            // The extra is named "mPickupList". For example, tapping the third row
                            // (position 2) sends a one-element list holding
                            // finalMPickupList.get(2).
                            Intent PickupDetailsActivity=new Intent(mActivity, com.belveria.apps.codegenius.piradius_pro.cms.PickupDetailsActivity.class);
                            // Only the tapped pickup is passed. It goes through the Serializable
                            // overload, since both ArrayList and HashMap are Serializable.
                            PickupDetailsActivity.putExtra("mPickupList", new ArrayList<>(finalMPickupList.subList(position, position + 1)));
                            startActivity(PickupDetailsActivity);


                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                }



                //Render List of Vehicles Assigned to Route
                String ApiReturnedVehicleListString=mDataList.get(0).get(ApiGetRouteDetails.KEY_vehicles_on_route);
                try {
                    // If parsing throws, the field keeps whatever list it held before; on a first
                    // load, that is its initial empty list.
                    mVehicleListOnRoute=functions.getArrayFromString(ApiReturnedVehicleListString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!"null".equals(ApiReturnedVehicleListString)){
                    // The vehicles scroll horizontally, unlike the vertical pickup list.
                    rv_vehicle_list_on_rote.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                    rv_vehicle_list_on_rote.setNestedScrollingEnabled(false);
                    rv_vehicle_list_on_rote.setItemAnimator(new DefaultItemAnimator());

                    vehicleListOnRouteAdapter =new RvVehicleListOnRouteAdapter(mActivity,mVehicleListOnRoute);
                    rv_vehicle_list_on_rote.setAdapter(vehicleListOnRouteAdapter);
                    rv_vehicle_list_on_rote.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_vehicle_list_on_rote, new RecycleViewTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {
                            // The id is read from the field at tap time, so it comes from
                            // whichever vehicle list the field holds when the row is tapped. It is
                            // sent as the "VEHICLE_ID" extra.
                            VEHICLE_ID=mVehicleListOnRoute.get(position).get(ApiGetRouteDetails.KEY_vehicle_id);
                            Intent VehicleDetailsActivity=new Intent(mActivity,com.belveria.apps.codegenius.piradius_pro.cms.VehicleDetailsActivity.class);
                            VehicleDetailsActivity.putExtra("VEHICLE_ID",VEHICLE_ID);
                            startActivity(VehicleDetailsActivity);
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));
                }


            }
        }
    }

    /**
     * Looks views up in activity_route_details. Calling it before setContentView would leave every
     * field null.
     */
    private void Findview() {
        rlParent=(RelativeLayout)findViewById(R.id.rlParent);
        rv_pickup_list_route_details=(RecyclerView)findViewById(R.id.rv_pickup_list_route_details);
        tv_route_name_route_details=(TextView)findViewById(R.id.tv_route_name_route_details);
        tv_route_from_route_details=(TextView)findViewById(R.id.tv_route_from_route_details);
        tv_route_to_route_details=(TextView)findViewById(R.id.tv_route_to_route_details);
        tv_total_route_distance_rute_details=(TextView)findViewById(R.id.tv_total_route_distance_rute_details);
        rv_vehicle_list_on_rote=(RecyclerView)findViewById(R.id.rv_vehicle_list_on_rote);

        btn_add_more_route_from_route_details =(Button)findViewById(R.id.btn_add_more_route_from_route_details);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow finishes this activity and still returns the superclass result. It never
        // goes to TransportActivity the way the back key does.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true: the code starts TransportActivity and
        // finishes this screen, so back never reveals whatever activity launched this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent LoginNavigationActivity = new Intent(mActivity, TransportActivity.class);
            startActivity(LoginNavigationActivity);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
