/*
 * Shows one pickup point of a transport route, taken from the first entry of the serialized
 * "mPickupList" extra. That entry gives the point's name and distance, plus two embedded strings
 * (vehicles and students) that Functions.getArrayFromString turns into lists of maps. The vehicles
 * fill a horizontal RecyclerView where a tap opens VehicleDetailsActivity with that vehicle's id.
 * The students fill a vertical list, and the size of that list is shown as the student count. All
 * setup happens once in onCreate; the up arrow and the back key both just finish the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvTransportStudentListAdapter;
import adapter_cms.RvVehicleListOnPickupPoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import webservice_cms.ApiGetRouteDetails;

public class PickupDetailsActivity extends AppCompatActivity
{
    /**
     * Held so the inner click listener and the helper objects can use this activity as their
     * Context.
     */
    Activity mActivity;

    /**
     * Pickup entries from the launching intent; only index 0 is read, with keys taken from the
     * ApiGetRouteDetails constants.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;
    // Design Instances
    TextView tv_pickup_name_pickup_details, tv_distance_from_school_pickup_details,tv_no_of_std_pickup_details;
    RecyclerView rv_vehicle_list_on_pickup_pickup_details,rv_std_list_on_pickup_details;
    RvTransportStudentListAdapter studentsListAdapter;

    // Snackbar Instances
    Snackbar snackbar;
    RelativeLayout rlParent;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Parsed vehicles at this pickup point; the click listener indexes this list by the tapped
     * adapter position, so its order must match what the adapter shows.
     */
    ArrayList<HashMap<String, String>> mVehicleListOnPickupPoint = new ArrayList<>();
    RvVehicleListOnPickupPoint vehicleListOnPickupPoint;

    /**
     * Id of the most recently tapped vehicle, passed on as the VEHICLE_ID extra.
     */
    String VEHICLE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        // Views must be bound before the data below is written into them.
        Findview();

        Intent i = getIntent();
        mDataList = (ArrayList<HashMap<String, String>>) i.getSerializableExtra("mPickupList");
        // Name and distance are only filled when the extra holds at least one entry; otherwise the
        // labels keep their layout text.
        if (mDataList != null && !mDataList.isEmpty())
        {
            HashMap<String, String> map = new HashMap<>();
            map = mDataList.get(0);
            tv_pickup_name_pickup_details.setText(map.get(ApiGetRouteDetails.KEY_pickup_pont_name));
            tv_distance_from_school_pickup_details.setText(map.get(ApiGetRouteDetails.KEY_distance_from_school));

        }
        // Getting the Vehicle Details on Pickup List.
        String vehicleOnpickupList = mDataList.get(0).get(ApiGetRouteDetails.KEY_vehicles_on_pickup);
        try
        {
            // On a JSONException the field keeps the empty list created at its declaration, and
            // the trace is only printed.
            mVehicleListOnPickupPoint = functions.getArrayFromString(vehicleOnpickupList);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The vehicle list is only wired up when the stored value is not the literal text "null".
        if (!"null".equals(vehicleOnpickupList))
        {
            // Horizontal, non-reversed layout so the vehicles line up side by side.
            rv_vehicle_list_on_pickup_pickup_details.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_vehicle_list_on_pickup_pickup_details.setNestedScrollingEnabled(false);
            rv_vehicle_list_on_pickup_pickup_details.setItemAnimator(new DefaultItemAnimator());
            vehicleListOnPickupPoint = new RvVehicleListOnPickupPoint(mActivity, mVehicleListOnPickupPoint);
            rv_vehicle_list_on_pickup_pickup_details.setAdapter(vehicleListOnPickupPoint);
            // RecycleViewTouchListener reports each tap with its adapter position, which selects
            // the matching map in mVehicleListOnPickupPoint.
            rv_vehicle_list_on_pickup_pickup_details.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_vehicle_list_on_pickup_pickup_details, new RecycleViewTouchListener.ClickListener()
            {
                @Override
                public void onClick(View view, int position)
                {
                    VEHICLE_ID = mVehicleListOnPickupPoint.get(position).get(ApiGetRouteDetails.KEY_vehicle_id);
                    Intent vehicleDetails = new Intent(mActivity, VehicleDetailsActivity.class);
                    vehicleDetails.putExtra("VEHICLE_ID", VEHICLE_ID);
                    startActivity(vehicleDetails);

                }

                // Long presses are ignored.
                @Override
                public void onLongClick(View view, int position)
                {

                }
            }));
        }

        // Starts empty, so the adapter receives an empty list if parsing fails.
        ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();

        String mStudentListStudentOnPickuppoint = mDataList.get(0).get(ApiGetRouteDetails.KEY_students);
        try
        {
            mStudentList = functions.getArrayFromString(mStudentListStudentOnPickuppoint);
            // The count is set inside the try, so a parse failure leaves the count label
            // unchanged; a parsed list of three maps shows "3".
            tv_no_of_std_pickup_details.setText(String.valueOf(mStudentList.size()));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        // Same literal "null" check as for vehicles; the student list gets a vertical layout.
        if (!"null".equals(mStudentListStudentOnPickuppoint))
        {
            rv_std_list_on_pickup_details.setLayoutManager(new LinearLayoutManager(mActivity));
            rv_std_list_on_pickup_details.setNestedScrollingEnabled(false);
            rv_std_list_on_pickup_details.setItemAnimator(new DefaultItemAnimator());
            studentsListAdapter = new RvTransportStudentListAdapter(mActivity, mStudentList);
            rv_std_list_on_pickup_details.setAdapter(studentsListAdapter);
        }
    }

    private void Findview()
    {
        tv_pickup_name_pickup_details = (TextView) findViewById(R.id.tv_pickup_name_pickup_details);
        tv_distance_from_school_pickup_details = (TextView) findViewById(R.id.tv_distance_from_school_pickup_details);
        rv_vehicle_list_on_pickup_pickup_details = (RecyclerView) findViewById(R.id.rv_vehicle_list_on_pickup_pickup_details);
        rv_std_list_on_pickup_details = (RecyclerView) findViewById(R.id.rv_std_list_on_pickup_details);
        tv_no_of_std_pickup_details = (TextView) findViewById(R.id.tv_no_of_std_pickup_details);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen; super still runs and its result is returned.
        if (id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and consumes the event; every other key goes to the default
        // handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
