/*
 * Shows a guest dashboard with a navigation drawer. On creation it checks connectivity, fetches
 * the dashboard rows on a background AsyncTask, then fills a set of RecyclerViews on the UI thread
 * from the first row. Each section reads one JSON-array string from that row, turns it into a list
 * of string maps with Functions.getArrayFromString, and binds it to its adapter. News, events,
 * directors and awards also open a details screen, passing the tapped row's fields as extras.
 * FindView must run before any fetch or section builder, since they all use the bound view fields.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import adapter_guest.RvAdapterDirectors;
import adapter_guest.RvAwardAdapter;
import adapter_guest.RvBannerAdapter;
import adapter_guest.RvClassesAdapter;
import adapter_guest.RvEventAdapter;
import adapter_guest.RvFacilityAdapter;
import adapter_guest.RvFacultyAdapter;
import adapter_guest.RvFeaturesAdapter;
import adapter_guest.RvInfrastructureAdapter;
import adapter_guest.RvNewsUpdatesAdapter;
import adapter_guest.RvToppersAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import models.TopperModel;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_guest.ApiGetGuestDashBoard;

/**
 * Drives the whole dashboard: a fetch fills mGuestDashboard, and onPostExecute hands row 0 to the
 * per-section builders below. It also handles drawer navigation and back presses, closing the
 * drawer before leaving the screen.
 */
public class GuestMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /*Declaration*/
    Activity mActivity;
    /**
     * Content container: shown while an online fetch runs, hidden when offline. It is also the
     * anchor view for the offline snackbar.
     */
    RelativeLayout rlParent;
    /**
     * Replaced wholesale by each fetch; the section builders read only index 0, so the response is
     * expected to carry every section string in its first row.
     */
    ArrayList<HashMap<String, String>> mGuestDashboard = new ArrayList<>();
    Functions functions;
    /**
     * Progress dialog shown in onPreExecute and dismissed in onPostExecute, so it covers the whole
     * fetch.
     */
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    /**
     * Kept between calls so a previous offline snackbar can be dismissed before a new one is
     * built, which keeps repeated retries from stacking bars.
     */
    Snackbar snackbar;
    //animation
    private static final int DURATION = 700;
    /**
     * Shake length in milliseconds, 700 by default from DURATION, read by shakeAnimation.
     */
    protected long mDuration = DURATION;
    //banners
    RecyclerView rv_banners;
    /**
     * Rebuilt on every getBanners call that finds banner data.
     */
    RvBannerAdapter rvBannerAdapter;
    /**
     * Empty-state view; getBanners makes it visible only when the banner string is the literal
     * text "null", and hides it otherwise.
     */
    LinearLayout ll_contant_not_found;

    //adm rq
    RelativeLayout _rl_adm_req;

    //news and updates
    RecyclerView rv_news_updates;
    /**
     * Held as a field, not a local, because the news click listener looks up the tapped row in
     * this same list by adapter position.
     */
    ArrayList<HashMap<String, String>> mNewsUpdates = new ArrayList<>();
    RvNewsUpdatesAdapter rvNewsUpdatesAdapter;
    TextView tv_see_all_news;

    //facilities
    RecyclerView rv_facilities;
    /**
     * Built in getFacilities from a local list, since facility rows have no click handling.
     */
    RvFacilityAdapter ourFacilityAdapter;
    RvFeaturesAdapter rvFeaturesAdapter;

    //events
    TextView tv_see_all_events;
    RecyclerView rv_events;
    /**
     * Field so the events click listener can index the same list the adapter shows.
     */
    ArrayList<HashMap<String, String>> mEvents = new ArrayList<>();
    RvEventAdapter rvEventAdapter;

    //toppers
    RecyclerView rv_topper_list;
    /**
     * Filled only by getToppers, never from the network response.
     */
    ArrayList<TopperModel> topperModels;
    RvToppersAdapter rvToppersAdapter;

    //faculties
    TextView tv_see_all_faculty;
    RecyclerView rv_faculties;
    RvFacultyAdapter facultyAdapter;

    //infrastruct
    RecyclerView rv_infrastructure;
    RvInfrastructureAdapter infrastructureAdapter;

    //class
    ArrayList<HashMap<String, String>> mClasses = new ArrayList<>();
    /**
     * Shows classes in a horizontal row; the list is kept in mClasses.
     */
    RecyclerView rv_classes;
    RvClassesAdapter rvClassesAdapter;

    //directors
    ArrayList<HashMap<String, String>> mDirectors = new ArrayList<>();
    /**
     * Directors are shown horizontally; taps open the director details screen with the row held in
     * mDirectors.
     */
    RecyclerView rv_directors;
    RvAdapterDirectors directorsAdapter;

    //Awards
    ArrayList<HashMap<String, String>> mAwards = new ArrayList<>();
    /**
     * Award taps read mAwards by position, so this list and the adapter's data must stay the same
     * list.
     */
    RecyclerView rv_awards;
    RvAwardAdapter rvAwardAdapter;


    //features
    RecyclerView rv_features;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the toolbar lookup and FindView, or every
        // findViewById below returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set before the helpers below, because each of them is constructed with this activity.
        mActivity = this;

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        // Runs before getGuestDashBoardData, which immediately touches rlParent and may later run
        // the section builders that use the other view fields.
        FindView();
        getGuestDashBoardData();

        //Admission request button click
        _rl_adm_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the admission request screen with no extras.
                startActivity(new Intent(mActivity, GuestAdmissionRequestActivity.class));
            }
        });
        //News & Updates See All
        tv_see_all_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the drawer's news item.
                startActivity(new Intent(mActivity, NewsUpdatesDetailsActivity.class));
            }
        });

        //Events see all
        tv_see_all_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination as the drawer's events item.
                startActivity(new Intent(mActivity, GuestEventDetialsListActivity.class));
            }
        });

        //faculties see all
        tv_see_all_faculty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full faculty list; the dashboard row only shows a horizontal preview.
                startActivity(new Intent(mActivity, GuestFacultyListActivity.class));
            }
        });


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's home button, using the two strings as accessibility
        // descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar icon with the drawer's current open or closed state; without it the
        // icon can show the wrong state after creation.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Routes drawer item taps to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

    }


    //get guest dashboard data, or offer a retry when offline
    private void getGuestDashBoardData() {
        // Connectivity is checked on every call, including each retry from the snackbar action.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            // A new task object is made on each call because an AsyncTask instance can only be
            // executed once.
            new GetterGuestDashBoard().execute();
        } else {
            // Hides the content so only the snackbar message shows while offline.
            rlParent.setVisibility(View.GONE);
            // Removes any earlier offline snackbar before a new one is made.
            if (null != snackbar) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the bar on screen until its action is tapped or it is
            // dismissed.
            snackbar =
                    Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(
                    "RETRY",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry re-enters the same method: if still offline, a fresh snackbar
                            // replaces this one; if online, the fetch starts.
                            getGuestDashBoardData();
                        }
                    });
            // Changing message text color
            View snack_bar_view = snackbar.getView();
            // snackbar_text is the message TextView inside the Material Snackbar layout, looked up
            // here so its colour can be changed.
            TextView textView = snack_bar_view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snack_bar_view.setBackgroundColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            // Changing action button text color
            snackbar.setActionTextColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake is started on the snackbar view before it is shown, so it draws attention
            // as the bar appears.
            shakeAnimation(snack_bar_view);
            snackbar.show();
        }
    }

    // Shakes the view horizontally
    private void shakeAnimation(View view) {
        // Animates translationX through the listed values, which ObjectAnimator spaces evenly in
        // time across mDuration. The last value is 0, so the view ends at its resting position.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0f)
                .setDuration(mDuration);

        translationAnimator.start();
    }

    /**
     * The generic types carry nothing: doInBackground always returns null. The data travels
     * through the mGuestDashboard field, written on the worker thread and read in onPostExecute on
     * the UI thread.
     */
    private class GetterGuestDashBoard extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background means only the loader's own content is drawn over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so back presses cannot dismiss the loader while the fetch is still
            // running.
            customProgressLoader.setCancelable(false);

        }


        @Override
        protected String doInBackground(String... params) {
            ApiGetGuestDashBoard apiGetGuestDashBoard = new ApiGetGuestDashBoard(mActivity);
            // Clearing first means that if parsing throws, the field is left as an empty list, and
            // onPostExecute then skips every section.
            mGuestDashboard.clear();
            try {
                // Replaces the field with the API's list rather than filling the cleared one.
                mGuestDashboard = apiGetGuestDashBoard.getGuestDashBoard();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is unused; see the field above.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the checks, so the loader closes even when no section is built.
            customProgressLoader.dismiss();
            // A null result or an empty list leaves every section untouched. Only when at least
            // one row exists are the builders run, and all of them read row 0.
            if (null != mGuestDashboard) {
                if (!mGuestDashboard.isEmpty()) {
                    // Banners go first because they also toggle the empty-state view. The order of
                    // the other builders does not matter, since each sets up its own RecyclerView.
                    getBanners();
                    getNewsUpdates();
                    getFacilities();
                    getEvents();
                    getFaculties();
                    getToppers();
                    getInfrastructure();
                    getClasses();
                    getDirectors();
                    getAwards();
                    getFeatures();
                }
            }
        }

        /**
         * Unlike the other sections, this uses the default vertical LinearLayoutManager. The list
         * is local because features have no click handling.
         */
        private void getFeatures() {
            ArrayList<HashMap<String, String>> mFeatures = new ArrayList<>();
            String sFeatures = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_features);
            // Compares against the literal text "null" that the response carries for an empty
            // section. A missing key gives Java null, which is not equal to "null" and so passes
            // this check.
            if (!"null".equals(sFeatures)) {
                try {
                    // If parsing throws, mFeatures stays the empty list created above, and the
                    // adapter is still attached with no rows.
                    mFeatures = functions.getArrayFromString(sFeatures);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                rv_features.setLayoutManager(new LinearLayoutManager(mActivity));
                // Nested scrolling is off so the list moves with the surrounding scrolling layout
                // instead of taking scroll gestures for itself.
                rv_features.setNestedScrollingEnabled(false);
                rv_features.setItemAnimator(new DefaultItemAnimator());
                rvFeaturesAdapter = new RvFeaturesAdapter(mActivity, mFeatures);
                rv_features.setAdapter(rvFeaturesAdapter);

            }
        }
    }

    /**
     * Binds every view field the builders use. It must run after setContentView and before
     * getGuestDashBoardData.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        rv_banners = findViewById(R.id.rv_banners);
        _rl_adm_req = findViewById(R.id._rl_adm_req);
        rv_news_updates = findViewById(R.id.rv_news_updates);
        rv_facilities = findViewById(R.id.rv_facilities);
        rv_events = findViewById(R.id.rv_events);
        rv_faculties = findViewById(R.id.rv_faculties);
        rv_topper_list = findViewById(R.id.rv_topper_list);
        rv_infrastructure = findViewById(R.id.rv_infrastructure);
        rv_classes = findViewById(R.id.rv_classes);
        ll_contant_not_found = findViewById(R.id.ll_contant_not_found);
        tv_see_all_news = findViewById(R.id.tv_see_all_news);
        tv_see_all_events = findViewById(R.id.tv_see_all_events);
        tv_see_all_faculty = findViewById(R.id.tv_see_all_faculty);
        rv_directors = findViewById(R.id.rv_directors);
        rv_awards = findViewById(R.id.rv_awards);
        rv_features = findViewById(R.id.rv_features);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.guest_main, menu);
        // Returning true makes the inflated menu show in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks action_settings as handled here; every other item goes to the
            // superclass, which also covers Home/Up.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_news_updates) {
            startActivity(new Intent(mActivity, NewsUpdatesDetailsActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(mActivity, GuestAboutActivity.class));

        } else if (id == R.id.nav_contacts) {
            startActivity(new Intent(mActivity, GuestContactActivity.class));

        } else if (id == R.id.nav_events) {
            startActivity(new Intent(mActivity, GuestEventDetialsListActivity.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    //get classes details
    private void getClasses() {
        // Same "null" text check as the other sections; a "null" value leaves rv_classes with no
        // adapter.
        String sClasses = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_class);
        if (!"null".equals(sClasses)) {
            try {
                mClasses = functions.getArrayFromString(sClasses);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_classes.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_classes.setNestedScrollingEnabled(false);
            rv_classes.setItemAnimator(new DefaultItemAnimator());
            rvClassesAdapter = new RvClassesAdapter(mActivity, mClasses);
            rv_classes.setAdapter(rvClassesAdapter);
        }
    }

    //get awards
    private void getAwards() {
        String sAwards = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_awards);
        if (!"null".equals(sAwards)) {
            try {
                mAwards = functions.getArrayFromString(sAwards);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_awards.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_awards.setNestedScrollingEnabled(false);
            rv_awards.setItemAnimator(new DefaultItemAnimator());
            rvAwardAdapter = new RvAwardAdapter(mActivity, mAwards);
            rv_awards.setAdapter(rvAwardAdapter);
            // RecycleViewTouchListener reports the tapped adapter position. This works only
            // because the adapter was given this same mAwards list.
            rv_awards.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_awards, new RecycleViewTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Each value is read from the tapped row by the API's key constant and passed
                    // on under a plain extra name.
                    String awardId = mAwards.get(position).get(ApiGetGuestDashBoard.KEY_award_id);
                    String awardName = mAwards.get(position).get(ApiGetGuestDashBoard.KEY_award_name);
                    String awardedBy = mAwards.get(position).get(ApiGetGuestDashBoard.KEY_awarded_by);
                    String awardDate = mAwards.get(position).get(ApiGetGuestDashBoard.KEY_awarded_date);
                    String awardImageUrl = mAwards.get(position).get(ApiGetGuestDashBoard.KEY_award_image_url);
                    Intent go2Details = new Intent(mActivity, GuestAwardDetailsActivity.class);
                    go2Details.putExtra("award_id", awardId);
                    go2Details.putExtra("award_name", awardName);
                    go2Details.putExtra("awarded_by", awardedBy);
                    // The award date goes out under the extra name "date", not under the API key's
                    // name.
                    go2Details.putExtra("date", awardDate);
                    go2Details.putExtra("image_url", awardImageUrl);
                    startActivity(go2Details);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

        }
    }

    //get directors info
    private void getDirectors() {
        String sDirectors = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_directors);
        if (!"null".equals(sDirectors)) {
            try {
                mDirectors = functions.getArrayFromString(sDirectors);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_directors.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_directors.setNestedScrollingEnabled(false);
            rv_directors.setItemAnimator(new DefaultItemAnimator());
            directorsAdapter = new RvAdapterDirectors(mActivity, mDirectors);
            rv_directors.setAdapter(directorsAdapter);
            // Positions index mDirectors, the same list the adapter shows, so a tap on item 2
            // reads mDirectors.get(2).
            rv_directors.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_directors, new RecycleViewTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    String directorId = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_director_id);
                    String directorName = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_director_name);
                    String directorPosition = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_director_position);
                    String directorQualification = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_dir_qualification);
                    String directorExperience = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_dir_experience);
                    String directorAbout = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_about_director);
                    String directorMessage = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_director_message);
                    String directorImageUrl = mDirectors.get(position).get(ApiGetGuestDashBoard.KEY_director_image_url);
                    Intent go2Details = new Intent(mActivity, GuestDirectorDetailsActivity.class);
                    go2Details.putExtra("director_id", directorId);
                    go2Details.putExtra("director_name", directorName);
                    // Extra names differ from the API key names here ("position", "qualification",
                    // "experience", "dir_image_url"), so the details screen must read these exact
                    // names.
                    go2Details.putExtra("position", directorPosition);
                    go2Details.putExtra("qualification", directorQualification);
                    go2Details.putExtra("experience", directorExperience);
                    go2Details.putExtra("about_director", directorAbout);
                    go2Details.putExtra("director_message", directorMessage);
                    go2Details.putExtra("dir_image_url", directorImageUrl);
                    startActivity(go2Details);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    //infrastructure banner info
    private void getInfrastructure() {

        ArrayList<HashMap<String, String>> mInfraStructures = new ArrayList<>();
        String sInfrastructure = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_infrastructure);
        if (!"null".equals(sInfrastructure)) {
            try {
                // On a parse error the local list stays empty, and an adapter with no rows is
                // still attached.
                mInfraStructures = functions.getArrayFromString(sInfrastructure);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rv_infrastructure.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_infrastructure.setNestedScrollingEnabled(false);
            rv_infrastructure.setItemAnimator(new DefaultItemAnimator());
            infrastructureAdapter = new RvInfrastructureAdapter(mActivity, mInfraStructures);
            rv_infrastructure.setAdapter(infrastructureAdapter);

        }
    }

    //get news updates
    private void getNewsUpdates() {
        String sNewsUpdates = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_news_and_updates);
        if (!"null".equals(sNewsUpdates)) {
            try {
                mNewsUpdates = functions.getArrayFromString(sNewsUpdates);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_news_updates.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_news_updates.setNestedScrollingEnabled(false);
            rv_news_updates.setItemAnimator(new DefaultItemAnimator());
            rvNewsUpdatesAdapter = new RvNewsUpdatesAdapter(mActivity, mNewsUpdates);
            rv_news_updates.setAdapter(rvNewsUpdatesAdapter);
            // Reads mNewsUpdates at tap time, so the row shown and the row sent match only while
            // this field holds the list given to the adapter.
            rv_news_updates.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_news_updates, new RecycleViewTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    String newsId = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_news_id);
                    String newsUpdatesTitle = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_news_updates_title);
                    String newsUpdates = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_news_updates);
                    String authority = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_authority);
                    String authorityName = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_authority_name);
                    String imageUrl = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_image_url);
                    // Uses KEY_date_added_news, a different key from the KEY_date_added that
                    // events use.
                    String dateAdded = mNewsUpdates.get(position).get(ApiGetGuestDashBoard.KEY_date_added_news);

                    Intent go2Details = new Intent(mActivity, GuestSingleNewsUpdatesDetailsActivity.class);
                    go2Details.putExtra("news_id", newsId);
                    go2Details.putExtra("news_updates_title", newsUpdatesTitle);
                    go2Details.putExtra("news_updates", newsUpdates);
                    go2Details.putExtra("authority", authority);
                    go2Details.putExtra("authority_name", authorityName);
                    go2Details.putExtra("image_url", imageUrl);
                    go2Details.putExtra("date_added", dateAdded);
                    startActivity(go2Details);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    //Toppers
    private void getToppers() {
        // Builds three fixed TopperModel entries in code, all using the same drawable. It never
        // reads mGuestDashboard, so this row is the same after every fetch.
        topperModels = new ArrayList<>();
        // Horizontal like the other rows, but nested scrolling and the item animator are left at
        // their defaults.
        rv_topper_list.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        topperModels.add(new TopperModel(R.drawable.cute_baby, "10th", "B1", "Asha Verma"));
        topperModels.add(new TopperModel(R.drawable.cute_baby, "11th", "B2", "Mira"));
        topperModels.add(new TopperModel(R.drawable.cute_baby, "12th", "A1", "Ravi Kumar"));
        rvToppersAdapter = new RvToppersAdapter(mActivity, topperModels);
        rv_topper_list.setAdapter(rvToppersAdapter);
    }

    //Event Details
    private void getEvents() {
        String sEvents = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_events);
        if (!"null".equals(sEvents)) {
            try {
                mEvents = functions.getArrayFromString(sEvents);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_events.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_events.setNestedScrollingEnabled(false);
            rv_events.setItemAnimator(new DefaultItemAnimator());
            rvEventAdapter = new RvEventAdapter(mActivity, mEvents);
            rv_events.setAdapter(rvEventAdapter);
            rv_events.addOnItemTouchListener(new RecycleViewTouchListener(mActivity, rv_events, new RecycleViewTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Unlike news and awards, no id is passed for an event, only its four display
                    // fields.
                    String caption = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_caption);
                    String dateAdded = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_date_added);
                    String description = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_description);
                    String imageUrl = mEvents.get(position).get(ApiGetGuestDashBoard.KEY_event_image);

                    Intent go2Details = new Intent(mActivity, GuestSingleEventDetailsActivity.class);
                    go2Details.putExtra("caption", caption);
                    go2Details.putExtra("date_added", dateAdded);
                    go2Details.putExtra("description", description);
                    go2Details.putExtra("event_image", imageUrl);
                    startActivity(go2Details);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    //Faculty Details
    private void getFaculties() {

        ArrayList<HashMap<String, String>> mFaculties = new ArrayList<>();
        String sFaculties = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_faculty);
        if (!"null".equals(sFaculties)) {
            try {
                mFaculties = functions.getArrayFromString(sFaculties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_faculties.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_faculties.setNestedScrollingEnabled(false);
            rv_faculties.setItemAnimator(new DefaultItemAnimator());
            facultyAdapter = new RvFacultyAdapter(mActivity, mFaculties);
            rv_faculties.setAdapter(facultyAdapter);
        }
    }

    //Facilities Details
    private void getFacilities() {

        ArrayList<HashMap<String, String>> mFacilities = new ArrayList<>();
        String sFacilities = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_facility);
        if (!"null".equals(sFacilities)) {
            try {
                mFacilities = functions.getArrayFromString(sFacilities);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_facilities.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_facilities.setNestedScrollingEnabled(false);
            rv_facilities.setItemAnimator(new DefaultItemAnimator());
            ourFacilityAdapter = new RvFacilityAdapter(mActivity, mFacilities);
            rv_facilities.setAdapter(ourFacilityAdapter);
        }
    }

    //Banners Details
    private void getBanners() {

        ArrayList<HashMap<String, String>> mBanners = new ArrayList<>();
        String sBanners = mGuestDashboard.get(0).get(ApiGetGuestDashBoard.KEY_banners);
        if (!"null".equals(sBanners)) {
            // Visibility is set before parsing, so a parse failure still shows rv_banners, now
            // with an empty adapter.
            ll_contant_not_found.setVisibility(View.GONE);
            rv_banners.setVisibility(View.VISIBLE);
            try {
                mBanners = functions.getArrayFromString(sBanners);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_banners.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv_banners.setNestedScrollingEnabled(false);
            rv_banners.setItemAnimator(new DefaultItemAnimator());
            rvBannerAdapter = new RvBannerAdapter(mActivity, mBanners);
            rv_banners.setAdapter(rvBannerAdapter);
        } else {
            ll_contant_not_found.setVisibility(View.VISIBLE);
            rv_banners.setVisibility(View.GONE);
        }
    }

}
