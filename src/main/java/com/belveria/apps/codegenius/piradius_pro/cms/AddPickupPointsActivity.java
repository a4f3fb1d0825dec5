/*
 * Lets the user add pickup points to the route being built in AddRouteActivity. On start it loads
 * the school's existing pickup points into a horizontal list, where entries can be marked as
 * selected. Saving adds the selected entries, a newly typed name and distance, or both, to the
 * shared MyApplication.mExistingPickups list. It then refreshes AddRouteActivity's adapter and
 * closes. The shared list is kept with a null as its last element, so each insertion removes that
 * null, appends the point, then appends null again.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvExistingPickupPointAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import webservice_cms.ApiGetAllPickupPoint;

public class AddPickupPointsActivity extends AppCompatActivity {

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Snackbar snackbar;
    Activity mActivity;
    Functions functions;

    RecyclerView rv_existing_pickup_point;
    RelativeLayout rlParent;
    EditText et_add_pickup_point_name, et_add_pickup_point_distance;
    Button btn_save_pickup_point;
    /**
     * Replaced entirely by the API result in the background task; it may be null afterwards, which
     * onPostExecute checks.
     */
    ArrayList<HashMap<String, String>> mAllPickupPoint = new ArrayList<>();
    RvExistingPickupPointAdapter existingPickupPointAdapter;
    /**
     * SCHOOL_CODE is read from the session before each load; PICKUP_NAME and DISTANCE are filled
     * only by isValidPickupData.
     */
    String SCHOOL_CODE, PICKUP_NAME, DISTANCE;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pickup_points);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(mActivity);

        FindView();
        // The load starts right away, so the existing points appear without any user action, or
        // the retry snackbar does when offline.
        getAllPickupPoint();

        btn_save_pickup_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking any pickup points are selected
                if (isAnyPickupSelected()) {
                    // checking new pickup added or not
                    if (et_add_pickup_point_name.getText().toString().trim().length() != 0 && et_add_pickup_point_distance.getText().toString().trim().length() != 0) {
                        // Stores the raw field text rather than trimmed text, with a student count
                        // of "0"; the trimmed length check above only decides that both fields are
                        // non-blank.
                        HashMap<String, String> pickupData = new HashMap<>();
                        pickupData.put("pickup_pont_name", et_add_pickup_point_name.getText().toString());
                        pickupData.put("distance_from_school", et_add_pickup_point_distance.getText().toString());
                        pickupData.put("student", String.valueOf(0));
                        // Removing the last index assumes the shared list is non-empty; on an
                        // empty list size() - 1 is -1 and remove throws.
                        MyApplication.mExistingPickups.remove(MyApplication.mExistingPickups.size() - 1);
                        MyApplication.mExistingPickups.add(pickupData);
                        MyApplication.mExistingPickups.add(null);
                        addExistingPickup();

                    } else if (et_add_pickup_point_name.getText().toString().trim().length() != 0 && et_add_pickup_point_distance.getText().toString().trim().length() == 0) {
                        et_add_pickup_point_distance.setError("Required");
                    } else if (et_add_pickup_point_name.getText().toString().trim().length() == 0 && et_add_pickup_point_distance.getText().toString().trim().length() != 0) {
                        et_add_pickup_point_name.setError("Required");
                    } else {
                        // Neither field typed: only the selected existing points are added.
                        addExistingPickup();
                    }
                } else if (isValidPickupData()) {
                    HashMap<String, String> pickupData = new HashMap<>();
                    pickupData.put("pickup_pont_name", PICKUP_NAME);
                    pickupData.put("distance_from_school", DISTANCE);
                    pickupData.put("student", String.valueOf(0));
                    MyApplication.mExistingPickups.remove(MyApplication.mExistingPickups.size() - 1);
                    MyApplication.mExistingPickups.add(pickupData);
                    MyApplication.mExistingPickups.add(null);
                    // AddRouteActivity's static adapter must already exist, so this screen relies
                    // on being opened from that activity.
                    AddRouteActivity.rvPickupPointAdapter.notifyDataSetChanged();
                    finish();
                } else {
                    Toast.makeText(mActivity, "Please fill up the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
}

    /**
     * Copies every entry flagged "selected" into the shared list, each one placed ahead of the
     * trailing null. The refresh and finish calls run on every loop pass. Finish only asks Android
     * to close the activity, so the loop still visits all entries; for example, with entries 1 and
     * 3 of three selected, both are added.
     */
    private void addExistingPickup() {
        for (int i = 0; i < RvExistingPickupPointAdapter.mDataList.size(); i++) {
            HashMap<String, String> pickupData = new HashMap<>();
            // The new HashMap is replaced at once, so the map added to the shared list is the
            // adapter's own entry object.
            pickupData = RvExistingPickupPointAdapter.mDataList.get(i);
            if (pickupData.get("selected").equalsIgnoreCase("true")) {

                MyApplication.mExistingPickups.remove(MyApplication.mExistingPickups.size() - 1);
                MyApplication.mExistingPickups.add(pickupData);
                MyApplication.mExistingPickups.add(null);
            }
            AddRouteActivity.rvPickupPointAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * Returns at the first entry whose "selected" value equals "true" ignoring case. Every entry
     * must carry that key, or get returns null and equalsIgnoreCase throws.
     */
    private boolean isAnyPickupSelected() {
        for (int i = 0; i < RvExistingPickupPointAdapter.mDataList.size(); i++) {
            HashMap<String, String> pickupData = new HashMap<>();
            pickupData = RvExistingPickupPointAdapter.mDataList.get(i);
            if (pickupData.get("selected").equalsIgnoreCase("true")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the name before the distance and stops at the first blank one, so only one field
     * error is set per call.
     */
    private boolean isValidPickupData() {
        PICKUP_NAME = et_add_pickup_point_name.getText().toString().trim();
        if (PICKUP_NAME.isEmpty()) {
            et_add_pickup_point_name.setError("Required");
            return false;
        }

        DISTANCE = et_add_pickup_point_distance.getText().toString().trim();
        if (DISTANCE.isEmpty()) {
            et_add_pickup_point_distance.setError("Required");
            return false;
        }

        return true;
    }

    private class GettAllPickupPoint extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetAllPickupPoint getAllPickupPoint = new ApiGetAllPickupPoint(mActivity);
            // Clears the current list before fetching; the call then replaces the reference with
            // whatever list the API returns.
            mAllPickupPoint.clear();
            try {
                mAllPickupPoint = getAllPickupPoint.getAllPickupPoint(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-null result is the failure signal that onPostExecute turns into a toast.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A toast is shown on failure, but the list is still bound below when it holds data.
            if (s != null) {
                Toast.makeText(mActivity, "Could not load pickup points, please try again", Toast.LENGTH_SHORT).show();
            }
            if (mAllPickupPoint != null && !mAllPickupPoint.isEmpty()) {
                setSelection();
            }
        }
    }

    /**
     * Online, the layout is shown and the load starts; offline, the layout is hidden and an
     * indefinite snackbar offers RETRY, which re-checks connectivity by calling this method again.
     */
    private void getAllPickupPoint() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GettAllPickupPoint().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            // Dismisses a previous snackbar first, so repeated retries while offline leave only
            // one on screen.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(
                    "RETRY",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAllPickupPoint();
                        }
                    });
            View view = snackbar.getView();
            TextView txtv = view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    /**
     * Same horizontal animation as the subject screen: translationX through the listed values over
     * mDuration milliseconds, ending at 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration).start();
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        rv_existing_pickup_point = (RecyclerView) findViewById(R.id.rv_existing_pickup_point);
        et_add_pickup_point_name = (EditText) findViewById(R.id.et_add_pickup_point_name);
        et_add_pickup_point_distance = (EditText) findViewById(R.id.et_add_pickup_point_distance);
        btn_save_pickup_point = (Button) findViewById(R.id.btn_save_pickup_point);
    }

    /**
     * Builds a horizontal, non-nested-scrolling list over the loaded points; the adapter is
     * created anew on each successful load.
     */
    private void setSelection() {
        rv_existing_pickup_point.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rv_existing_pickup_point.setNestedScrollingEnabled(false);
        rv_existing_pickup_point.setItemAnimator(new DefaultItemAnimator());
        existingPickupPointAdapter = new RvExistingPickupPointAdapter(mActivity, mAllPickupPoint);
        rv_existing_pickup_point.setAdapter(existingPickupPointAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen without adding anything to the shared list.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back closes the screen and consumes the key, so unsaved selections and typed values
            // are dropped.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
