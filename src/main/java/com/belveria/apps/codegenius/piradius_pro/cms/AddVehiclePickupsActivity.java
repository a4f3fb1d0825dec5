/*
 * Lets the user pick one route from a server-fetched list, set a start time, and attach that route
 * to a vehicle. On creation, getRouteList checks connectivity and runs GetteRoutesClass, which
 * loads routes for the session's school code and builds the list adapter through setSelection(0).
 * When the add button is pressed, the selected route is read from RvSelectRoutesAdapter's static
 * mDataList and stamped with the chosen time. What happens next depends on the TAG_REF_PAGE extra.
 * From the add-vehicle screen, the route is spliced into the shared MyApplication.mRoutePickups
 * list and AddVehiclesActivity's static adapter is refreshed. From the vehicle-details screen, the
 * whole list is serialized and posted with VEHICLE_ID by SetterVehiclePickupRouteAndRound.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvSelectPickupPointAdapter;
import adapter_cms.RvSelectRoutesAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddVehiclePickupRouteAndRound;
import webservice_cms.ApiGetRouteList;

public class AddVehiclePickupsActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    RecyclerView rv_routes, rv_pickups;
    RvSelectPickupPointAdapter pickupsAdapter;
    Button btn_add_vehicle_pickups;
    SessionManager sessionManager;
    String SCHOOL_CODE;
    /**
     * Replaced each time setSelection builds a new adapter; being static, it outlives this
     * activity instance.
     */
    public static RvSelectRoutesAdapter selectRoutesAdapter;
    Snackbar snackbar;
    TextView tv_start_time;

    int SELECTED_ROUTE_POSITION;

    /**
     * Cleared and then reassigned to whatever the route API returns, so it can end up null, which
     * onPostExecute checks for.
     */
    ArrayList<HashMap<String, String>> mRouteList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mPickups = new ArrayList<>();

    /**
     * These two tags are compared case-insensitively with the TAG_REF_PAGE extra. Any other value
     * makes the add button do nothing.
     */
    String PAGE_SCHOOL_ADD_VEHICLE = "AddNewVehicles";
    String PAGE_VEHICLE_DETAILS = "VehiclesDetails";
    String REF_PAGE, VEHICLE_ROUTES, VEHICLE_ID;

    /**
     * Length of the snackbar shake animation in milliseconds.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle_pickups);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        notificationbarcolor();

        mActivity = AddVehiclePickupsActivity.this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        // Must run before getRouteList, which uses rlParent for both visibility and the snackbar
        // anchor.
        Findview();

        Intent in = getIntent();
        REF_PAGE = in.getStringExtra("TAG_REF_PAGE");

        // Loading starts at once; the click handlers below are attached whether or not it
        // succeeds.
        getRouteList();


        btn_add_vehicle_pickups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Add-vehicle flow: nothing is sent to the server here; the route only goes into
                // the shared in-memory list.
                if (REF_PAGE.equalsIgnoreCase(PAGE_SCHOOL_ADD_VEHICLE)) {

                    HashMap<String, String> selectedRouteDetails = new HashMap<>();
                    selectedRouteDetails = getSelectedRoute();
                    if (selectedRouteDetails == null) {
                        Toast.makeText(mActivity, "Please select a route", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getSelectedRoute returns the adapter's own map object, so this time is also
                    // written into that row of RvSelectRoutesAdapter.mDataList.
                    selectedRouteDetails.put(ApiGetRouteList.Key_stat_pickup_time, tv_start_time.getText().toString());

                    // replace the trailing null placeholder, then append it again after the new route
                    MyApplication.mRoutePickups.remove(MyApplication.mRoutePickups.size() - 1);
                    // Example: [A, null] becomes [A], then [A, B], then [A, B, null], so the
                    // placeholder stays last.
                    MyApplication.mRoutePickups.add(selectedRouteDetails);
                    MyApplication.mRoutePickups.add(null);
                    // The add-vehicle screen's static adapter is redrawn over the changed shared
                    // list before this screen closes.
                    AddVehiclesActivity.vehiclePickupAdapter.notifyDataSetChanged();

                    finish();
                } else if (REF_PAGE.equalsIgnoreCase(PAGE_VEHICLE_DETAILS)) {

                    HashMap<String, String> selectedRouteDetails = new HashMap<>();
                    selectedRouteDetails = getSelectedRoute();
                    selectedRouteDetails.put(ApiGetRouteList.Key_stat_pickup_time, tv_start_time.getText().toString());
                    // Appended without a null placeholder, and the whole list is serialized below,
                    // so the server receives every pickup in it, not just the new one.
                    MyApplication.mRoutePickups.add(selectedRouteDetails);

                    Gson gson = new Gson();
                    // Gson writes the list of maps as a JSON array of objects, one per route, with
                    // each map's keys as fields.
                    VEHICLE_ROUTES = gson.toJson(MyApplication.mRoutePickups);
                    // The vehicle id comes from the launching intent and is read at click time.
                    VEHICLE_ID = in.getStringExtra("VEHICLE_ID");

                    addVehiclePickupRouteAndRound();
                }


            }
        });


        //set time picker dialog for pick start time
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current hour and minute.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                TimePickerDialog dialog = new TimePickerDialog(
                        mActivity,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                                // Values are not zero-padded: 17 and 30 give "17:30", while 9 and
                                // 5 give "9:5".
                                String selected_time = hourOfDay + ":" + min;
                                tv_start_time.setText(selected_time);
                            }
                        },
                        hour, min, true);

                dialog.setTitle("Set Time");
                dialog.show();

            }
        });
    }

    /**
     * Shows a non-cancelable loader, fetches routes on a background thread, then builds the list
     * or shows a toast on the UI thread.
     */
    private class GetteRoutesClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Read on the UI thread so that doInBackground already has the code when it runs.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {

            ApiGetRouteList apiGetRouteList = new ApiGetRouteList(mActivity);

            // Clearing first means that if getRouteList throws JSONException, the list is empty
            // and the "No routes found" toast appears.
            mRouteList.clear();

            try {
                mRouteList = apiGetRouteList.getRouteList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mRouteList != null && !mRouteList.isEmpty()) {
                // Builds the adapter with position 0, which is also the scroll target.
                setSelection(0);
            } else {
                Toast.makeText(mActivity, "No routes found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same pattern as getRouteList: post when online, otherwise show an indefinite snackbar whose
     * RETRY calls this method again.
     */
    private void addVehiclePickupRouteAndRound() {

        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new SetterVehiclePickupRouteAndRound().execute();

        } else {

            rlParent.setVisibility(View.GONE);
            // The previous snackbar is dismissed so that repeated retries do not stack several on
            // screen.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addVehiclePickupRouteAndRound();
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

    /**
     * Scans the adapter's static list and returns the first map whose "selected" value is "true"
     * (any case). Null or any other text counts as false. Returns null if no row is selected.
     */
    private HashMap<String, String> getSelectedRoute() {

        for (int i = 0; i < RvSelectRoutesAdapter.mDataList.size(); i++) {
            if (Boolean.valueOf(RvSelectRoutesAdapter.mDataList.get(i).get("selected"))) {
                return RvSelectRoutesAdapter.mDataList.get(i);
            }
        }
        return null;
    }

    private void notificationbarcolor() {
        // Window.setStatusBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));

        }
    }

    private void getRouteList() {

        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetteRoutesClass().execute();

        } else {

            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getRouteList();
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

    /**
     * Every number after "translationX" is a pixel value. The animator spaces all 14 values evenly
     * over mDuration, so the view jumps between near 0 and ±25 pixels and ends at 0.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(sbView,
                "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0);
        translation.setDuration(mDuration).start();
    }


    private void Findview() {
        rv_routes = (RecyclerView) findViewById(R.id.rv_routes);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        btn_add_vehicle_pickups = (Button) findViewById(R.id.btn_add_vehicle_pickups);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
    }

    /*
    * method to setadapter in route list*/
    private void setSelection(int position) {
        // The layout manager and adapter are rebuilt on every call. Nested scrolling is turned off
        // so the list does not take part in a parent's nested scroll.
        rv_routes.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_routes.setNestedScrollingEnabled(false);
        rv_routes.setItemAnimator(new DefaultItemAnimator());
        selectRoutesAdapter = new RvSelectRoutesAdapter(mActivity, mRouteList, position);
        rv_routes.setAdapter(selectRoutesAdapter);

        rv_routes.getLayoutManager().scrollToPosition(position);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen without saving anything.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes the activity directly and consumes the event.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class SetterVehiclePickupRouteAndRound extends AsyncTask<String, String, String> {
        /**
         * Boxed so that null (call threw) and false (server refused) both fall through the check
         * in onPostExecute.
         */
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {

            ApiAddVehiclePickupRouteAndRound apiAddVehiclePickupRouteAndRound = new ApiAddVehiclePickupRouteAndRound(AddVehiclePickupsActivity.this);

            try {
                status = apiAddVehiclePickupRouteAndRound.addVehiclePickupRouteAndRound(VEHICLE_ID, VEHICLE_ROUTES);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The loader is dismissed either way; only a true result shows the toast and opens the
            // details screen for the same vehicle id.
            if (status != null && status) {

                Toast.makeText(AddVehiclePickupsActivity.this, "Added Successfully", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(mActivity, VehicleDetailsActivity.class);
                intent.putExtra("VEHICLE_ID", VEHICLE_ID);
                startActivity(intent);

            }

        }
    }
}
