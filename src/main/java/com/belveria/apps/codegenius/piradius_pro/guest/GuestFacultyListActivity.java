/*
 * Shows guests a two-column grid of faculty fetched from the guest dashboard service. onCreate
 * sets up the toolbar and status bar, binds the views, then calls getFacultyData. When online,
 * getFacultyData starts a GetterFacultyListClass task; when offline, it shows a shaking snackbar
 * whose RETRY calls getFacultyData again. The task shows a blocking loader and fetches dashboard
 * rows into mFacultyData off the main thread. Back on the main thread, it parses the faculty JSON
 * string from the first row and hands the result to RvFacultyListAdapter. If the fetch throws a
 * JSONException, a separate retry snackbar appears instead.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import adapter_guest.RvFacultyListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_guest.ApiGetGuestDashBoard;

public class GuestFacultyListActivity extends AppCompatActivity {

    RecyclerView rv_faculty_list;
    RvFacultyListAdapter facultyAdapter;
    Activity mActivity;

    CustomProgressLoader customProgressLoader;
    /**
     * Holds the dashboard rows returned by the service. The background task writes it and
     * onPostExecute reads it, and only the first row is used.
     */
    ArrayList<HashMap<String, String>> mFacultyData = new ArrayList<HashMap<String, String>>();
    Functions functions;

    ConnectionDetector connectionDetector; //Intenet connection
    RelativeLayout rlParent;

    /**
     * Only one snackbar is kept here, so each new message can dismiss the previous one before it
     * is shown.
     */
    Snackbar snackbar;

    /**
     * Length of the shake animation in milliseconds, copied into mDuration and read by
     * shakeAnimation.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_faculty_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        notificationbarcolor();

        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        // FindView must run before getFacultyData, because the offline snackbar anchors on
        // rlParent and onPostExecute fills rv_faculty_list.
        FindView();
        getFacultyData();
    }

    /**
     * Each call, including every RETRY, creates a fresh task, because an AsyncTask instance can be
     * executed only once.
     */
    private void getFacultyData() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetterFacultyListClass().execute();
        } else {
            // Dismissing the old snackbar keeps repeated offline retries from stacking messages on
            // screen.
            if (snackbar != null) snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFacultyData();
                }
            });
            View view = snackbar.getView();
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(view);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        // Every number here is a translationX value in pixels, stepped through evenly over
        // mDuration (700 ms). The view swings between -25 and 25 and ends back at 0.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX",
                0,
                0.1f, -25f,
                0.26f, 25f,
                0.42f, -25f,
                0.58f, 25f,
                0.74f, -25f,
                0.9f, 1,
                0);
        animation.setDuration(mDuration).start();
    }

    /**
     * Shown only when the fetch threw a JSONException. Unlike the offline message, it keeps
     * default styling and does not shake, and its RETRY re-checks connectivity through
     * getFacultyData.
     */
    private void showLoadError() {
        if (snackbar != null) snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, "Unable to load faculty", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFacultyData();
            }
        });
        snackbar.show();
    }

    private void FindView() {
        rlParent = findViewById(R.id.rlParent);

        rv_faculty_list = findViewById(R.id.rv_faculty_list);
    }

    private void notificationbarcolor() {
        // setStatusBarColor exists only from API 21, and the window must draw the system bar
        // backgrounds for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow just closes this screen, returning to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen, and returning true marks the key as handled so default
                // processing is skipped.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private class GetterFacultyListClass extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute. Each task instance starts with it
         * false, so a retry starts clean.
         */
        private boolean mLoadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible.
            // setCancelable(false) keeps the user from dismissing it while loading.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetGuestDashBoard apiGetGuestDashBoard = new ApiGetGuestDashBoard(mActivity);
            // The list is cleared first. If the call throws JSONException, it stays empty and
            // onPostExecute offers a retry.
            mFacultyData.clear();
            try {
                mFacultyData = apiGetGuestDashBoard.getGuestDashBoard();
            } catch (JSONException e) {
                mLoadFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is dismissed first, so every outcome below, including the early returns,
            // closes it.
            customProgressLoader.dismiss();
            super.onPostExecute(s);
            if (mLoadFailed) {
                showLoadError();
                return;
            }
            // A null or empty result is not treated as an error: nothing is shown and no retry is
            // offered.
            if (mFacultyData == null || mFacultyData.isEmpty()) {
                return;
            }
            ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
            // The first row carries the faculty list as a JSON string under KEY_faculty. If it is
            // the literal text "null", the grid is left untouched.
            String user_Data = mFacultyData.get(0).get(ApiGetGuestDashBoard.KEY_faculty);
            if (!"null".equals(user_Data)) {
                try {
                    // If parsing fails, mArrayList stays the empty list created above, and the
                    // grid is set up with no items.
                    mArrayList = functions.getArrayFromString(user_Data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Two cells per row of the grid.
                rv_faculty_list.setLayoutManager(new GridLayoutManager(mActivity, 2));
                rv_faculty_list.setNestedScrollingEnabled(false);
                rv_faculty_list.setItemAnimator(new DefaultItemAnimator());
                facultyAdapter = new RvFacultyListAdapter(mActivity, mArrayList);
                rv_faculty_list.setAdapter(facultyAdapter);
            }
        }
    }
}
