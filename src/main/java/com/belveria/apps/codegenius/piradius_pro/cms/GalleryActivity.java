/*
 * Fetches the event gallery images and shows them in a two-column grid, with a tap opening a
 * full-screen viewer. onCreate looks up the views and wires the add button. It then calls
 * getEventsGallery, which checks connectivity and either starts GalleryGetterTaskLoader or shows a
 * retry snackbar. The task shows a blocking loader, replaces mGallery with the list from
 * ApiGetEventsGallery, and then shows an error snackbar, the grid or an empty placeholder. The tap
 * handler reads the same mGallery the adapter was built from, so a tapped position indexes the
 * list the viewer receives.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvGalleryAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetEventsGallery;

public class GalleryActivity extends AppCompatActivity {


    Button btnAddGallery;
    RecyclerView rvEventImage;

    RvGalleryAdapter rvGalleryAdapter;

    /**
     * Placeholder shown instead of the grid when the fetch returns no images; on a fetch error
     * both are hidden and only the snackbar remains.
     */
    LinearLayout llNoGallery;

    //List
    ArrayList<HashMap<String, String>> mGallery = new ArrayList<>();


    /**
     * Length of the snackbar shake in milliseconds; shakeAnimation reads mDuration, so changing
     * that field changes the shake without touching the constant.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * The one snackbar currently on screen; each new one dismisses this first, so repeated retries
     * never stack snackbars.
     */
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    RelativeLayout rlParent;
    Functions functions;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        // Must run before the listeners and getEventsGallery below, since they all use the fields
        // it assigns.
        FindView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // CLEAR_TOP with SINGLE_TOP reuses an AddGalleryActivity already in the back stack instead
        // of stacking a second copy.
        btnAddGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GalleryActivity.this, AddGalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // Starts the first load; its result lands in mGallery, which the tap handler below reads.
        getEventsGallery();

        // recycle item click listener for gallery images
        rvEventImage.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvEventImage, new RecycleViewTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {


                // Sends the whole list plus the tapped index, and the index goes as a String, e.g.
                // tapping the third image sends "2", so the viewer must parse it.
                Intent intent = new Intent(GalleryActivity.this, FullscreenImageActivity.class);
                intent.putExtra("images", mGallery);
                intent.putExtra("position", String.valueOf(position));
                startActivity(intent);


            }

            // Long press has no action.
            @Override
            public void onLongClick(View view, int position) {


            }

        }) {});




    }

    //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^Function to get all Events Gallery^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
    private void getEventsGallery() {

        //check for active internet connection
        if (connectionDetector.isConnectingToInternet()) {
            // calling background Async task to load gallery images
            new GalleryActivity.GalleryGetterTaskLoader().execute();
        } else {
            // Clears any earlier snackbar so only one is ever shown.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // Indefinite, so it stays until RETRY is pressed; RETRY calls getEventsGallery again
            // and repeats the connectivity check.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getEventsGallery();
                }
            });

            View snackbar_view = snackbar.getView();
            // snackbar_text is the id of the Material Snackbar's message TextView, used here to
            // recolour the message.
            TextView tv = (TextView) snackbar_view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbar_view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbar_view);
            snackbar.show();
        }
    }
    //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^shake animation^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
    private void shakeAnimation(View snackbar_view) {
        // ofFloat treats every number as a translationX value in pixels, spaced evenly along the
        // animation, so the view jumps between about -25 and 25 pixels with near-zero steps
        // between and ends at 0 after mDuration.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbar_view, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0).setDuration(mDuration);
        objectAnimator.start();
    }

    // ..... Find view by ID ..... //
    private void FindView() {
        btnAddGallery = (Button) findViewById(R.id.btn_add_gallery_gallery);
        rvEventImage = (RecyclerView) findViewById(R.id.rv_event_image_gallery);
        llNoGallery = (LinearLayout) findViewById(R.id.ll_no_gallery__gallery_);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_gallery);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up arrow closes the screen, but super is still called and its result returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by finishing and returning true, so the default handling never
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^Async Task to load the gallery images^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
    private class GalleryGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own content visible. Not
            // cancelable, so back or an outside touch cannot close it before onPostExecute
            // dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            /// Clear all array from previous value
            mGallery.clear();

            // Built with this activity, so the API class can use it as its context.
            ApiGetEventsGallery api_get_events_gallery = new ApiGetEventsGallery(GalleryActivity.this);

            try {
                // The field is replaced with the returned list rather than filled, so the adapter
                // made in onPostExecute gets the new object.
                mGallery = api_get_events_gallery.getGallery();
            } catch (JSONException e) {
                e.printStackTrace();
                // "error" is the only failure signal checked in onPostExecute.
                return "error";
            }


            // null means success, even when the list is empty.
            return null ;

        }

        protected void onPostExecute(String args) {
            super.onPostExecute(args);

            customProgressLoader.dismiss();

            // "error".equals also handles a null result, which goes on to the list checks below.
            if ("error".equals(args)) {
                llNoGallery.setVisibility(View.GONE);
                rvEventImage.setVisibility(View.GONE);
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rlParent, "Unable to load gallery", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getEventsGallery();
                    }
                });
                snackbar.show();
                return;
            }

            // A null or empty list falls to the placeholder branch.
            if (mGallery != null && !mGallery.isEmpty()) {

                Log.d("Gallery>>>>>>>>>>",""+mGallery);


                // A new layout manager and adapter are made on each load; with 2 columns, 5 images
                // fill three rows and the last row holds one.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                rvEventImage.setLayoutManager(gridLayoutManager);
                rvEventImage.setItemAnimator(new DefaultItemAnimator());
                rvGalleryAdapter = new RvGalleryAdapter(getApplicationContext(), mGallery);
                rvEventImage.setAdapter(rvGalleryAdapter);


                llNoGallery.setVisibility(View.GONE);
                rvEventImage.setVisibility(View.VISIBLE);


            }
            else {

                llNoGallery.setVisibility(View.VISIBLE);
                rvEventImage.setVisibility(View.GONE);


            }
        }

    }


}
