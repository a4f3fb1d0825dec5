/*
 * Loads the guest dashboard and lists its events in a RecyclerView, opening a detail screen when a
 * row is tapped. getDashboardData starts GetterEventsListClass when a connection is reported.
 * Otherwise it shows an indefinite, shaken snackbar whose RETRY calls getDashboardData again. The
 * task fetches the dashboard in the background and takes the events JSON text from the first
 * record. On the UI thread it parses that text into mEvents and builds the adapter, or shows a
 * retry snackbar if fetching threw. The snackbar field holds the current message so a new one can
 * dismiss it.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import adapter_guest.RvAdapterEventsList;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import webservice_guest.ApiGetGuestDashBoard;

public class GuestEventDetialsListActivity extends AppCompatActivity
{
    RecyclerView rv_events_details;
    Snackbar snackbar;
    RelativeLayout rlParent;

    /**
     * mGuestDashboard is replaced by the API result in the background and read in onPostExecute.
     * mEvents is both the adapter's data and the list the click handler indexes, so positions line
     * up.
     */
    ArrayList<HashMap<String, String>> mGuestDashboard = new ArrayList<>();
    ArrayList<HashMap<String, String>> mEvents = new ArrayList<HashMap<String, String>>();

    CustomProgressLoader customProgressLoader;
    /**
     * Length in milliseconds of the snackbar shake animation.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    ConnectionDetector connectionDetector;
    Activity mActivity;
    Functions functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_event_detials_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        notificationbarcolor();
        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        FindView();

        getDashboardData();





    }

    private void getDashboardData()
    {
        if(connectionDetector.isConnectingToInternet())
        {
            new GetterEventsListClass().execute();

        }
        else
        {
            // Dismisses any earlier message so repeated retries do not stack snackbars.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(
                    rlParent,
                    "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE
            );

            // RETRY calls back into this method, which either starts the task or rebuilds this
            // snackbar.
            snackbar.setAction(
                    "RETRY",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData();
                        }
                    }
            );

            // color the snackbar text and background
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);

            // display the snackbar
            snackbar.show();
        }
    }
    private void shakeAnimation(View mSnackbarView) {
        // translationX moves through these 14 values spaced evenly over the duration, giving 13
        // steps of about 54 ms at 700 ms. The ±25 values swing the view left and right, the small
        // values bring it back near rest, and the final 0 leaves it at its rest position.
        ObjectAnimator.ofFloat(mSnackbarView, "translationX", 0.0f, 0.10f, -25.0f, 0.26f, 25.0f, 0.42f, -25.0f, 0.58f, 25.0f, 0.74f, -25.0f, 0.90f, 1.0f, 0.0f).setDuration(mDuration).start();
    }

    /**
     * Used only when fetching the dashboard threw a JSONException. Unlike the offline snackbar it
     * is neither recoloured nor shaken, and RETRY re-runs the whole check.
     */
    private void showLoadError() {
        if (snackbar != null) snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, "Unable to load events", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDashboardData();
            }
        });
        snackbar.show();
    }



    private void notificationbarcolor() {
        // Notification Bar Color Change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    private void FindView()
    {
        rv_events_details = findViewById(R.id.rv_events_details);
        rlParent = findViewById(R.id.rlParent);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent i = new Intent(mActivity, GuestMainActivity.class);
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    private class GetterEventsListClass extends AsyncTask<String, String, String>
    {
        private boolean mLoadFailed;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content visible.
            // Making it non-cancelable keeps the user from dismissing it while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }


        @Override
        protected String doInBackground(String... params)
        {
            ApiGetGuestDashBoard apiGetGuestDashboard = new ApiGetGuestDashBoard(mActivity);
            // Cleared first, so if the call throws, the list is left empty and mLoadFailed is set.
            mGuestDashboard.clear();
            try
            {
                mGuestDashboard = apiGetGuestDashboard.getGuestDashBoard();
            }
            catch (JSONException e)
            {
                // Views cannot be touched from the background thread, so failure is recorded here
                // and acted on in onPostExecute.
                mLoadFailed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            // The loader is dismissed on every outcome before any branch returns.
            customProgressLoader.dismiss();
            super.onPostExecute(s);
            if (mLoadFailed)
            {
                showLoadError();
                return;
            }

            // No dashboard record means there is nothing to show, and no message is displayed.
            if (mGuestDashboard == null || mGuestDashboard.isEmpty())
            {
                return;
            }

            // The events arrive as JSON text inside the first record. The literal string "null"
            // marks that there are no events, and in that case the list is never set up.
            String notice_array = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_events);

            if(!"null".equals(notice_array))
            {

                try
                {
                    // If parsing fails, mEvents keeps its earlier contents, which start out empty,
                    // and the adapter is still attached.
                    mEvents = functions.getArrayFromString(notice_array);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                rv_events_details.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_events_details.setNestedScrollingEnabled(false);
                rv_events_details.setItemAnimator(new DefaultItemAnimator());
                rvEventAdapter = new RvAdapterEventsList(mActivity, mEvents);
                rv_events_details.setAdapter(rvEventAdapter);


                rv_events_details.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_events_details, new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                        // position indexes mEvents, the same list handed to the adapter, so the
                        // tapped row's fields are read.
                        String caption = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_caption);
                        String date_added = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_date_added);
                        String description = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_description);
                        String event_image = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_event_image);


                        // The extra names set here are the keys the single-event screen receives
                        // for this row.
                        Intent intent = new Intent(mActivity, GuestSingleEventDetailsActivity.class);
                        intent.putExtra("caption", caption);
                        intent.putExtra("date_added", date_added);
                        intent.putExtra("description", description);
                        intent.putExtra("event_image", event_image);

                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position)
                    {

                    }
                }));


            }



        }


    }
    /**
     * Set in onPostExecute each time events are shown.
     */
    RvAdapterEventsList rvEventAdapter;
}
