/*
 * Takes a route name, start point, end point and distance, and checks that none is blank. When a
 * connection is available, it sends them with the session's school code through ApiAddNewRoute on
 * an AsyncTask. The values pass through instance fields: isValidData fills the route fields,
 * onPreExecute sets SCHOOL_CODE, doInBackground reads them and writes status, and onPostExecute
 * acts on status. On success the form and MyApplication.mExistingPickups are cleared,
 * RouteListActivity opens and this screen finishes. Without a connection, a lasting snackbar
 * offers a RETRY.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.ApiAddNewRoute;
import adapter_cms.RvPickupPointAdapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import network.SessionManager;

import org.json.JSONException;

public class AddRouteActivity extends AppCompatActivity {

    Activity mActivity;
    private static final int DURATION = 700;
    EditText et_route_name_add_route, et_from_add_route, et_to_add_route, et_distance_add_route, et_add_pickup_poiint_name, et_add_pickup_poiint_distance;
    Button btn_add_route;
    String ROUTE_NAME, START_FROM, END_TO, ROUTE_DISTANCE,SCHOOL_CODE;
    RelativeLayout rlParent;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    /**
     * Written on the background thread and read in onPostExecute. It stays false when the API call
     * throws, which leads to the failure toast.
     */
    boolean status;
    public static   RvPickupPointAdapter rvPickupPointAdapter;
    public static   LinearLayout ll_add_pickup_points;

    LinearLayout ll_map_icon_add_route;

    protected long mDuration = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_route);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        notificationbarcolor();


        // Must be set before the ConnectionDetector, the loader and the AsyncTask are created,
        // since they all take mActivity.
        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        FindView();


        btn_add_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides returning a result, isValidData stores the trimmed field values that the
                // background task sends, so it must run before addNewRoute. On failure, both the
                // field error and a toast appear.
                if (isValidData()) {
                    addNewRoute();
                } else {
                    Toast.makeText(mActivity, "Please fill up the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void addNewRoute() {
        // The connection is checked again on every call, including each RETRY tap, because the
        // snackbar action calls this method.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new addNewRouteClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the message shown until it is dismissed, replaced by the
            // next call or its RETRY action is tapped.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNewRoute();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * This inner class keeps a reference to the activity. The annotation only silences the lint
     * warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private class addNewRouteClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background means only the loader's own content is drawn.
            // Because it cannot be cancelled, the user cannot dismiss it while the request is
            // running.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read on the UI thread before the background call, so doInBackground only reads
            // fields that are already set.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddNewRoute apiAddNewRoute = new ApiAddNewRoute(mActivity);
            try {
                // A JSONException is logged and not rethrown. The result reaches onPostExecute
                // through status rather than through the return value, which is always null.
                status = apiAddNewRoute.addNewRoute(ROUTE_NAME, START_FROM, END_TO, ROUTE_DISTANCE,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On success the shared pickup list is cleared so the next route starts empty. The
            // route list then opens and this activity finishes, so back does not return to the
            // filled-in form.
            if (status) {
                Toast.makeText(mActivity, "Route Added Successfull!", Toast.LENGTH_SHORT).show();
                et_route_name_add_route.setText("");
                et_from_add_route.setText("");
                et_to_add_route.setText("");
                et_distance_add_route.setText("");
                MyApplication.mExistingPickups.clear();
                startActivity(new Intent(mActivity,RouteListActivity.class));
                mActivity.finish();
            }else  {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void shakeAnimation(final View sbView) {
        ObjectAnimator.ofFloat(sbView, "translationX", new float[]{0, 0.10f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1.00f, 0}).setDuration(mDuration).start();
    }

    /**
     * Values are trimmed before being stored, so "  " counts as empty. Checks stop at the first
     * blank field, so only that field gets an error: a blank name with a blank distance marks just
     * the name. Distance is checked only for being non-blank, not for being a number.
     */
    private boolean isValidData() {

        ROUTE_NAME = et_route_name_add_route.getText().toString().trim();
        START_FROM = et_from_add_route.getText().toString().trim();
        END_TO = et_to_add_route.getText().toString().trim();
        ROUTE_DISTANCE = et_distance_add_route.getText().toString().trim();

        if (ROUTE_NAME.isEmpty()) {
            et_route_name_add_route.setError("Required");
            return false;
        } else if (START_FROM.isEmpty()) {
            et_from_add_route.setError("Required");
            return false;
        } else if (END_TO.isEmpty()) {
            et_to_add_route.setError("Required");
            return false;
        } else if (ROUTE_DISTANCE.isEmpty()) {
            et_distance_add_route.setError("Required");
            return false;
        }

        return true;
    }

    private void FindView() {

        et_route_name_add_route = findViewById(R.id.et_route_name_add_route);
        et_from_add_route = findViewById(R.id.et_from_add_route);
        et_to_add_route = findViewById(R.id.et_to_add_route);
        et_distance_add_route = findViewById(R.id.et_distance_add_route);
        rlParent = findViewById(R.id.rlParent);
        btn_add_route = findViewById(R.id.btn_add_route);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void notificationbarcolor() {

        // setStatusBarColor exists from API 21, so this runtime check keeps older devices from
        // calling it. The flag is needed for the colour to take effect.
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes without submitting. super still supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press after finishing, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
