/*
 * Lists the routes for the school code stored in SessionManager, and lets the user open one route
 * or add a new one. onCreate sets up the toolbar and status bar colour, binds the views and calls
 * getRouteList. When online, getRouteList runs GetteRouteListClass; when offline, it shows a
 * shaking snackbar with a retry action. The task reads the school code on the UI thread, fetches
 * the list on the worker thread and fills rv_route_list. Tapping a row sends its route id to
 * RouteDetailsActivity. The back key jumps to TransportActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvRouteListAdapter;

import android.animation.ObjectAnimator;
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
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetRouteList;

public class RouteListActivity extends AppCompatActivity {

    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    /**
     * Shake length in milliseconds, copied into mDuration and applied by shakeAnimation.
     */
    private static final int DURATION = 700;

    //define view objects
    RelativeLayout rlParent;
    Button btn_add_new_route;
    RecyclerView rv_route_list;


    RvRouteListAdapter rvRouteListAdapter;

    protected long mDuration=DURATION;
    /**
     * Replaced in doInBackground. Read in onPostExecute, and later by the row tap handler, which
     * indexes into this field at tap time.
     */
    ArrayList<HashMap<String,String>> mRouteList=new ArrayList<>();

    SessionManager sessionManager;

    /**
     * Set in onPreExecute on the UI thread. AsyncTask runs that before doInBackground, which
     * passes the value to the API.
     */
    String SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            notificationbarcolor();



        mActivity=this;
        connectionDetector=new ConnectionDetector(mActivity);
        customProgressLoader=new CustomProgressLoader(mActivity);
        sessionManager=new SessionManager(getApplicationContext());

        // Must run before getRouteList, which uses rlParent, and before the button listener below
        // is attached.
        Findview();
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this,1);


        // Loads as soon as the screen is created. The offline retry action calls the same method
        // again.
        getRouteList();

        btn_add_new_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent AddRouteActivity= new Intent(mActivity,AddRouteActivity.class);
                startActivity(AddRouteActivity);
            }
        });

    }

    /**
     * Same connectivity gate as in the route details screen. Going offline hides rlParent and
     * replaces any current snackbar with one whose RETRY action calls this method again.
     */
    private void getRouteList() {
        if(connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new GetteRouteListClass().execute();
        }else{
            rlParent.setVisibility(View.GONE);
            if(snackbar!=null){
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Spreads the translationX values evenly over 700 ms, swinging between -25 and +25 pixels and
     * ending at 0.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.10f,-25,0.26f, 25,0.42f,-25,0.58f,25,0.74f,-25,0.90f,1,0);
        animator.setDuration(mDuration);
        animator.start();
    }



    /**
     * setStatusBarColor exists only from API 21. The colour also takes effect only when
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so on older devices the status bar keeps its
     * default colour.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    /**
     * doInBackground returns "error" when parsing fails and null on success; onPostExecute treats
     * any non-null result as a failure.
     */
    private class GetteRouteListClass extends AsyncTask<String,String,String>{


        @Override
        protected void onPreExecute() {
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read here rather than in doInBackground, so the session is accessed on the UI thread
            // before the request starts.
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetRouteList apiGetRouteList=new ApiGetRouteList(mActivity);
            // Clearing first matters only when the API call throws: the field then keeps this
            // emptied list, so no stale rows are rendered.
            mRouteList.clear();
            try {
                mRouteList=apiGetRouteList.getRouteList(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            customProgressLoader.dismiss();
            if(s!=null){
                // A short message with no retry action. Code then falls through to the list check
                // below, which skips rendering because the list is empty.
                Snackbar.make(rlParent, "Unable to load routes", Snackbar.LENGTH_LONG).show();
            }
            // If the list is null or empty, the RecyclerView is left without an adapter. A
            // message is shown only when the response could not be parsed.
            if(mRouteList!=null && !mRouteList.isEmpty()){
                rv_route_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_route_list.setNestedScrollingEnabled(false);
                rv_route_list.setItemAnimator(new DefaultItemAnimator());

                rvRouteListAdapter=new RvRouteListAdapter(mActivity,mRouteList);
                rv_route_list.setAdapter(rvRouteListAdapter);

                // The handler indexes mRouteList when a row is tapped, so the position must match
                // the list that was handed to the adapter.
                rv_route_list.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_route_list, new RecycleViewTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // The id is sent under "ROUTE_ID", the same key RouteDetailsActivity reads
                        // in its onCreate.
                        String ROUTE_ID=mRouteList.get(position).get(ApiGetRouteList.KEY_route_id);
                        Intent RouteDetailsActivity=new Intent(mActivity,RouteDetailsActivity.class);
                        RouteDetailsActivity.putExtra("ROUTE_ID",ROUTE_ID);
                        startActivity(RouteDetailsActivity);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
            }
        }
    }

    /**
     * Binds views from activity_route_list; it must run after setContentView.
     */
    private void Findview() {
        rv_route_list=(RecyclerView)findViewById(R.id.rv_route_list);
        rlParent=(RelativeLayout) findViewById(R.id.rlParent);
        btn_add_new_route=(Button)findViewById(R.id.btn_add_new_route);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home arrow only finishes this screen and does not open TransportActivity.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: it opens TransportActivity and finishes this screen instead of
        // returning to the previous one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent LoginNavigationActivity = new Intent(mActivity, TransportActivity.class);
            startActivity(LoginNavigationActivity);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
