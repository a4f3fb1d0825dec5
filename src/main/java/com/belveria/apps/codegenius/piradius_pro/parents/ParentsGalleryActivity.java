/*
 * Lists event gallery images in a two-column grid and opens a slideshow dialog at the tapped
 * image. onCreate starts the load through getEventsGallery, which runs GalleryGetterTaskLoader
 * when online or shows a retry snackbar when not. The task fills mGallery in the background, and
 * onPostExecute either binds it to the grid or shows the empty-gallery layout. The touch listener
 * later passes the same mGallery list to the slideshow, so taps index into whatever the last load
 * stored.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvGalleryAdapter;

import android.animation.ObjectAnimator;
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
import androidx.fragment.app.FragmentTransaction;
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

import webservice_parents.ApiGetEventsGalleryParents;

public class ParentsGalleryActivity extends AppCompatActivity {

    RecyclerView rvEventImage;
    Functions functions;
    SessionManager sessionManager;
    /**
     * Milliseconds of the shake played on the offline snackbar.
     */
    protected long mDuration = 700;
    /**
     * Image entries from the last load; the background task replaces it, and both the grid adapter
     * and the slideshow read it.
     */
    ArrayList<HashMap<String,String>> mGallery=new ArrayList<>();
    ParentsRvGalleryAdapter parentsRvGalleryAdapter;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    RelativeLayout rlParent;
    Button btnAddGallery;
    LinearLayout llNoGallery;
    private static final int DURATION = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_gallery);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The request starts before the touch listener is attached; the grid has no items to tap
        // until onPostExecute sets its adapter.
        getEventsGallery();

        rvEventImage.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(),
                rvEventImage, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The slideshow gets the whole list under "images" and the tapped index under
                // "position", so it can open on the chosen image and page through the rest.
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", mGallery);
                bundle.putInt("position", position);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                ParentsSlideshowDialogFragment newFragment = ParentsSlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                // Shown as a dialog fragment tagged "image_slide" through a new transaction on the
                // support fragment manager.
                newFragment.show(transaction, "image_slide");

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {

        });

    }

    private void getEventsGallery() {
        // When offline, a single indefinite snackbar is shown, with any earlier one dismissed
        // first, and RETRY calls this method again until a connection is found.
        if (connectionDetector.isConnectingToInternet()) {
            new GalleryGetterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEventsGallery();
                }
            });
            View snackBarView = snackbar.getView();
            // Uses the Material library's snackbar_text id to recolour the message white on the
            // tinted background.
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    private class GalleryGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            // The loader cannot be cancelled by the user. It closes in onPostExecute or when the screen is destroyed.
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // The old list is cleared first, so if the request throws a JSONException, mGallery
            // stays empty and onPostExecute shows the no-gallery layout.
            mGallery.clear();
            ApiGetEventsGalleryParents apiGetEventsGalleryParents = new ApiGetEventsGalleryParents(ParentsGalleryActivity.this);
            try {
                mGallery = apiGetEventsGalleryParents.getGallery();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result string is unused; onPostExecute decides what to show from mGallery alone.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A non-empty list gets a two-column grid and hides the empty notice; an empty or null
            // list hides the grid and shows llNoGallery instead.
            if (mGallery != null && !mGallery.isEmpty()) {
                Log.d("Gallery>>>>>>>>>>", ""+mGallery);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                rvEventImage.setLayoutManager(gridLayoutManager);
                rvEventImage.setItemAnimator(new DefaultItemAnimator());
                parentsRvGalleryAdapter = new ParentsRvGalleryAdapter(getApplicationContext(), mGallery);
                rvEventImage.setAdapter(parentsRvGalleryAdapter);
                llNoGallery.setVisibility(View.GONE);
                rvEventImage.setVisibility(View.VISIBLE);
            } else {
                llNoGallery.setVisibility(View.VISIBLE);
                rvEventImage.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Shakes the view sideways: translationX steps through the fourteen listed values in order
     * over mDuration (700 ms) and ends at 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1F, -25, 0.26F, 25, 0.42F,
                -25, 0.58F, 25, 0.74F, -25, 0.9F, 1.0F, 0)
                .setDuration(mDuration).start();
    }

    private void FindView() {
        rvEventImage = (RecyclerView) findViewById(R.id.rv_event_image_gallery);
        llNoGallery = (LinearLayout) findViewById(R.id.ll_no_gallery__gallery_);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_parents_gallery);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loader that is still showing when the activity is destroyed, so its dialog
        // window is not left attached to a finished activity.
        if (customProgressLoader != null && customProgressLoader.isShowing()) {
            customProgressLoader.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up arrow finishes the screen; the call then still falls through to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and finishes the activity directly, returning true so no further
            // handling runs.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
