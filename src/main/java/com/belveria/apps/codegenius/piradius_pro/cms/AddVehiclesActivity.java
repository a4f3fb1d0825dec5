/*
 * Collects a vehicle's name, number and AC or non-AC type from a form, validates them, and sends
 * them to the server with the session's school code. The button runs isValidData, and then
 * addNewVehicle checks connectivity and starts AddNewVehicleClass. That task calls the API on a
 * background thread and reports the result on the UI thread. VEHICLE_TYPE is set only by the
 * radio-group listener, from the checked button's label. On success the form is reset, the shared
 * MyApplication.mRoutePickups list is cleared, and the vehicle list screen opens.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvVehiclePickupsAdapter;

import android.animation.ObjectAnimator;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddNewVehicle;

public class AddVehiclesActivity extends AppCompatActivity {

    Activity mActivity;
    Button btn_add_Vehicle;
    EditText
            et_vehicle_name_addNewVehicle,
            et_vehicle_number_addNewVehicle;
    RadioGroup rg_vehicle_type_addNewVehicle;
    RadioButton
            rb_vehicle_type_ac_addNewVehicle,
            rb_vehicle_type_non_ac_addNewVehicle;
    RelativeLayout rlParent;
    /**
     * Static so that AddVehiclePickupsActivity can refresh it after changing
     * MyApplication.mRoutePickups.
     */
    public static RvVehiclePickupsAdapter vehiclePickupAdapter;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;
    /**
     * The name and number are filled by isValidData, the type by the radio listener, and the
     * school code in onPreExecute, all before the background call.
     */
    String VEHICLE_NAME, VEHICLE_TYPE, VEHICLE_NUMBER, VEHICLE_ROUTES,SCHOOL_CODE;
    /**
     * Written on the background thread in doInBackground and read back on the UI thread in
     * onPostExecute.
     */
    boolean status;
    Snackbar snackbar;

    public static String TAG_REF_PAGE = "RegisterMySchool";

    private static final int DURATION = 700;
    protected long mDuration = DURATION;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicles);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mActivity = AddVehiclesActivity.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        notificationbarcolor();

        functions = new Functions(AddVehiclesActivity.this);
        FindView();

        btn_add_Vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation also stores the trimmed name and number in fields, so it must run
                // before addNewVehicle.
                if (isValidData()) {
                    addNewVehicle();
                } else {
                    // Shown in addition to any field error or type toast that isValidData already
                    // raised.
                    Toast.makeText(mActivity, "Please fill up the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rg_vehicle_type_addNewVehicle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The value sent to the server is the button's visible label, so changing that
                // text changes what is stored.
                int selectedID = group.getCheckedRadioButtonId();

                if (selectedID == R.id.rb_vehicle_type_ac_addNewVehicle) {
                    VEHICLE_TYPE = rb_vehicle_type_ac_addNewVehicle.getText().toString();
                } else if (selectedID == R.id.rb_vehicle_type_non_ac_addNewVehicle) {
                    VEHICLE_TYPE = rb_vehicle_type_non_ac_addNewVehicle.getText().toString();
                }
            }
        });
    }

    private void addNewVehicle() {

        // When offline, the form container is hidden and an indefinite snackbar's RETRY repeats
        // this whole check.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new AddNewVehicleClass().execute();

        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNewVehicle();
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
     * Shows a non-cancelable loader, posts the vehicle on a background thread, then resets the
     * form or reports failure.
     */
    private class AddNewVehicleClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the UI thread before doInBackground uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... params) {

            ApiAddNewVehicle apiAddNewVehicle = new ApiAddNewVehicle(mActivity);

            status = false;
            try {
                // status is a field. It is reset before each call, so if the call throws it
                // stays false.
                status = apiAddNewVehicle.addNewVehicle(VEHICLE_NAME,VEHICLE_NUMBER,VEHICLE_TYPE,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // A false status covers both a refusal from the server and a JSONException during the
            // call.
            if (status){
                Toast.makeText(mActivity, "Vehicle Added Successfull!", Toast.LENGTH_SHORT).show();
                et_vehicle_name_addNewVehicle.setText("");
                et_vehicle_number_addNewVehicle.setText("");
                // Unchecking the buttons does not reset VEHICLE_TYPE (see the listener above), so it is cleared here.
                rb_vehicle_type_ac_addNewVehicle.setChecked(false);
                rb_vehicle_type_non_ac_addNewVehicle.setChecked(false);
                VEHICLE_TYPE = null;

                // Empties the shared pickup list that AddVehiclePickupsActivity appends to, so the
                // next vehicle starts with no routes.
                MyApplication.mRoutePickups.clear();
                startActivity(new Intent(mActivity, VehiclesListActivity.class));


            }else {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Checks the name, then the type, then the number, and stops at the first failure. For
     * example, an empty name with no type selected shows only the name error.
     */
    private boolean isValidData() {
        VEHICLE_NAME = et_vehicle_name_addNewVehicle.getText().toString().trim();
        // Trimming first means a name made only of spaces counts as empty.
        if (VEHICLE_NAME.isEmpty()) {
            et_vehicle_name_addNewVehicle.setError("Required");
            return false;
        }

        if (VEHICLE_TYPE == null){
            Toast.makeText(this, "Select Vehicle Type", Toast.LENGTH_SHORT).show();
            return false;
        }

        VEHICLE_NUMBER = et_vehicle_number_addNewVehicle.getText().toString().trim();
        if (VEHICLE_NUMBER.isEmpty()) {
            et_vehicle_number_addNewVehicle.setError("Required");
            return false;
        }

        return true;
    }

    /**
     * All 14 numbers are translationX keyframes in pixels, spaced evenly over mDuration, ending at
     * 0.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(sbView,
                "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0);
        translation.setDuration(mDuration).start();
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        btn_add_Vehicle = (Button) findViewById(R.id.btn_add_Vehicle);
        et_vehicle_name_addNewVehicle = (EditText) findViewById(R.id.et_vehicle_name_addNewVehicle);
        et_vehicle_number_addNewVehicle = (EditText) findViewById(R.id.et_vehicle_number_addNewVehicle);
        rg_vehicle_type_addNewVehicle = (RadioGroup) findViewById(R.id.rg_vehicle_type_addNewVehicle);
        rb_vehicle_type_ac_addNewVehicle = (RadioButton) findViewById(R.id.rb_vehicle_type_ac_addNewVehicle);
        rb_vehicle_type_non_ac_addNewVehicle = (RadioButton) findViewById(R.id.rb_vehicle_type_non_ac_addNewVehicle);

    }

    private void notificationbarcolor() {
        // Window.setStatusBarColor is available only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));

        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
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
        // The back key finishes the screen and consumes the event; the form is not submitted.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
