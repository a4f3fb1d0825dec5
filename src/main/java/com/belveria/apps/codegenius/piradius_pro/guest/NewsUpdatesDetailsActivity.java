/*
 * Lists guest news and updates in a vertical list, read from the same guest dashboard service the
 * faculty screen uses. onCreate sets up the toolbar and status bar colour, binds the views and
 * calls getDashboardData. That method starts a GetterNewsUpdatesClass task when online, or shows a
 * shaking snackbar whose RETRY calls it again. The task stores the dashboard rows in
 * mGuestDashboard. On success, onPostExecute hands off to getNewsUpdates, which parses the news
 * JSON from the first row and installs RvNewsUpdatesAdapter. A JSONException from the fetch shows
 * a plain retry snackbar instead.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import adapter_guest.RvNewsUpdatesAdapter;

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

import webservice_guest.ApiGetGuestDashBoard;

public class NewsUpdatesDetailsActivity extends AppCompatActivity {

    RecyclerView rv_news_updates_details;
    RvNewsUpdatesAdapter rvNewsUpdatesAdapter;
    /**
     * Dashboard rows from the last fetch. The background task replaces the list, and
     * getNewsUpdates reads only row 0.
     */
    ArrayList<HashMap<String, String>> mGuestDashboard = new ArrayList<HashMap<String, String>>();
    Activity mActivity;
    Functions functions;

    RelativeLayout rlParent;
    /**
     * Kept so that every new message dismisses the previous one first.
     */
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader; // loader
    ConnectionDetector connectionDetector; //Intenet connection
    /**
     * Shake length in milliseconds for the offline snackbar, copied into mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_updates_details);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationbarcolor();


        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        // FindView must come before getDashboardData, since the offline snackbar is anchored on
        // rlParent.
        FindView();
        getDashboardData();

    }

    private void notificationbarcolor() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }


    /**
     * A new task is created on each call, including RETRY, because an AsyncTask instance runs only
     * once.
     */
    private void getDashboardData() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetterNewsUpdatesClass().execute();
        } else {
            if (snackbar != null) snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDashboardData();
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
        // All numbers are translationX values in pixels, stepped through evenly over 700 ms, so
        // the view swings out to -25 and 25 and settles at 0.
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
     * Reached only after a JSONException. Its RETRY goes back through getDashboardData, so
     * connectivity is checked again.
     */
    private void showLoadError() {
        if (snackbar != null) snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, "Unable to load news and updates", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDashboardData();
            }
        });
        snackbar.show();
    }

    private void FindView() {
        rv_news_updates_details = findViewById(R.id.rv_news_updates_details);
        rlParent = findViewById(R.id.rlParent);
    }

    private class GetterNewsUpdatesClass extends AsyncTask<String, String, String> {
        /**
         * Per-task flag, false at the start. doInBackground sets it on a JSONException, and
         * onPostExecute reads it on the main thread.
         */
        private boolean mLoadFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader has a transparent window and cannot be cancelled, so it stays up until
            // onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetGuestDashBoard apiGetGuestDashBoard = new ApiGetGuestDashBoard(mActivity);
            // Unlike the faculty screen, the old rows are not cleared first. If the call throws,
            // mGuestDashboard keeps its previous contents, but mLoadFailed still routes to the
            // error snackbar.
            try {
                mGuestDashboard = apiGetGuestDashBoard.getGuestDashBoard();
            } catch (JSONException e) {
                mLoadFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            customProgressLoader.dismiss();
            if (mLoadFailed) {
                showLoadError();
                return;
            }
            // A null or empty result shows nothing and offers no retry.
            if(mGuestDashboard != null && !mGuestDashboard.isEmpty()) {
                getNewsUpdates();
            }
        }
    }

    /**
     * Requires a non-empty mGuestDashboard, which onPostExecute checks before calling. Row 0
     * carries the news list as a JSON string.
     */
    private void getNewsUpdates() {
        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
        String user_Data = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_news_and_updates);
        // The literal text "null" means there are no news items, and the list view is then left
        // untouched.
        if(!"null".equals(user_Data)) {
            try {
                // On a parse failure, mArrayList stays empty and the adapter is installed with no
                // items.
                mArrayList = functions.getArrayFromString(user_Data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One item per row, laid out vertically.
            rv_news_updates_details.setLayoutManager(new LinearLayoutManager(mActivity));
            rv_news_updates_details.setNestedScrollingEnabled(false);
            rv_news_updates_details.setItemAnimator(new DefaultItemAnimator());
            rvNewsUpdatesAdapter = new RvNewsUpdatesAdapter(mActivity, mArrayList);
            rv_news_updates_details.setAdapter(rvNewsUpdatesAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up finishes this screen instead of navigating to a declared parent.
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes directly, and returning true marks the key as handled.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
