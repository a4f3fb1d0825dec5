/*
 * Shows one pickup point of a vehicle route. It takes a list of string maps from the launching
 * intent under "mPickupDetailsData" and fills the vehicle and pickup-point text views from its
 * first entry. It then parses that entry's students string into a list, which drives both the
 * student count and the RecyclerView. All work happens in onCreate, and FindView must run before
 * the extra is read because the views it binds are written straight away. Nothing is fetched from
 * the network here.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvTransportStudentListAdapter;

import android.app.Activity;
import android.os.Bundle;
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

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetVehicleRouteDetails;

public class VehiclePickupDetailsActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    Functions functions;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    RelativeLayout rlParent;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    TextView tv_vehi_name_vehi_pickup_details,tv_vehi_number_vehi_pickup_details,tv_vehi_type_vehi_pickup_details;
    TextView tv_pickup_point_name_vehi_pickup_details,tv_distance_from_school_vehi_pickup_details,tv_no_of_std_vehi_pickup_details;

    RecyclerView rv_students_vehi_pickup_details;

    RvTransportStudentListAdapter studentsListAdapter;

    /**
     * Replaced in onCreate by the intent extra. The unchecked cast assumes the sender put an
     * ArrayList of HashMap<String, String>, as VehicleRouteDetailsActivity does.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_pickup_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = VehiclePickupDetailsActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        FindView();
        mDataList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("mPickupDetailsData");
        // A missing extra or an empty list skips all binding, so the screen keeps whatever text
        // the layout defines.
        if(mDataList != null && !mDataList.isEmpty()){
            HashMap<String, String> pickupHashMap = new HashMap<>();
            // Only entry 0 is used, and any further entries in the extra are ignored.
            pickupHashMap = mDataList.get(0);

            tv_vehi_name_vehi_pickup_details.setText(pickupHashMap.get(ApiGetVehicleRouteDetails.KEY_vehicle_name));
            tv_vehi_number_vehi_pickup_details.setText(pickupHashMap.get(ApiGetVehicleRouteDetails.KEY_vehicle_number));
            tv_vehi_type_vehi_pickup_details.setText(pickupHashMap.get(ApiGetVehicleRouteDetails.KEY_vehicle_type));

            tv_pickup_point_name_vehi_pickup_details.setText(pickupHashMap.get(ApiGetVehicleRouteDetails.KEY_pickup_pont_name));
            tv_distance_from_school_vehi_pickup_details.setText(pickupHashMap.get(ApiGetVehicleRouteDetails.KEY_distance_from_school));

            // Starts as an empty list, so if parsing throws, the adapter below still receives a
            // non-null list with no rows.
            ArrayList<HashMap<String, String>> studentsPickList = new ArrayList<>();
            String studentString = pickupHashMap.get(ApiGetVehicleRouteDetails.KEY_students);
            System.out.println("students>>"+studentString);
            try {
                studentsPickList = functions.getArrayFromString(studentString);
                // The count is set only after a successful parse. On JSONException the count view
                // is left untouched.
                tv_no_of_std_vehi_pickup_details.setText(String.valueOf(studentsPickList.size()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The guard compares against the literal text "null". A Java null value, or a string
            // that failed to parse, still gets an adapter, built over the list as it stands after
            // the try block (empty if the parse threw).
            if(!"null".equals(studentString)){
                rv_students_vehi_pickup_details.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_students_vehi_pickup_details.setNestedScrollingEnabled(false);
                rv_students_vehi_pickup_details.setItemAnimator(new DefaultItemAnimator());
                studentsListAdapter = new RvTransportStudentListAdapter(mActivity,studentsPickList);
                rv_students_vehi_pickup_details.setAdapter(studentsListAdapter);
            }


        }

    }

    /**
     * Binds the six text views and the student list. It must run before onCreate writes to any of
     * them.
     */
    private void FindView() {

        tv_vehi_name_vehi_pickup_details = findViewById(R.id.tv_vehi_name_vehi_pickup_details);
        tv_vehi_number_vehi_pickup_details = findViewById(R.id.tv_vehi_number_vehi_pickup_details);
        tv_vehi_type_vehi_pickup_details = findViewById(R.id.tv_vehi_type_vehi_pickup_details);

        tv_pickup_point_name_vehi_pickup_details = findViewById(R.id.tv_pickup_point_name_vehi_pickup_details);
        tv_distance_from_school_vehi_pickup_details = findViewById(R.id.tv_distance_from_school_vehi_pickup_details);
        tv_no_of_std_vehi_pickup_details = findViewById(R.id.tv_no_of_std_vehi_pickup_details);

        rv_students_vehi_pickup_details = findViewById(R.id.rv_students_vehi_pickup_details);

    }
}
