/*
 * Fetches the guest dashboard and renders several of its sections as text. The layout, the view
 * lookup and the rendering are separate overridable methods, which onCreate calls in order before
 * it starts GuestDashBoardTask when online. The task loads the dashboard in the background, and
 * onPostExecute passes the first row to show, which turns each section into text through lines.
 * Each section's value is itself a JSON array in text form, which lines parses into rows and joins
 * into one line per row.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import webservice_guest.ApiGetGuestDashBoard;

/**
 * About the school, from the guest dashboard: its directors, facilities, buildings and features.
 * GuestContactActivity shows other sections of the same dashboard through it.
 */
public class GuestAboutActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    TextView tvDirectors, tvFacilities, tvInfrastructure, tvFeatures;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, because findViews looks up views inside
        // it; an override of layoutId needs a matching findViews.
        setContentView(layoutId());

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();

        // rlParent comes from findViews, so it has to be set before this Snackbar can use it.
        // Offline, only a timed message is shown with no retry, and the text views keep their
        // layout defaults.
        if (connectionDetector.isConnectingToInternet()) {
            new GuestDashBoardTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    protected int layoutId() {
        return R.layout.activity_guest_about;
    }

    protected void findViews() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_guest_about);
        tvDirectors = (TextView) findViewById(R.id.tv_directors_guest_about);
        tvFacilities = (TextView) findViewById(R.id.tv_facilities_guest_about);
        tvInfrastructure = (TextView) findViewById(R.id.tv_infrastructure_guest_about);
        tvFeatures = (TextView) findViewById(R.id.tv_features_guest_about);
    }

    /** Shows the sections of the school's dashboard row. */
    protected void show(HashMap<String, String> school) {
        // Each section picks its own keys. For directors, the name, the position and the about
        // text are joined on one line per director.
        tvDirectors.setText(lines(school, ApiGetGuestDashBoard.KEY_directors, ApiGetGuestDashBoard.KEY_director_name,
                ApiGetGuestDashBoard.KEY_director_position, ApiGetGuestDashBoard.KEY_about_director));
        tvFacilities.setText(lines(school, ApiGetGuestDashBoard.KEY_facility, ApiGetGuestDashBoard.KEY_facility_name,
                ApiGetGuestDashBoard.KEY_facility_description));
        tvInfrastructure.setText(lines(school, ApiGetGuestDashBoard.KEY_infrastructure, ApiGetGuestDashBoard.KEY_building_name));
        tvFeatures.setText(lines(school, ApiGetGuestDashBoard.KEY_features, ApiGetGuestDashBoard.KEY_feature_name));
    }

    /** One line per row of a dashboard section (a JSON array text, or "null"): the non-empty values of the keys, joined. */
    protected String lines(HashMap<String, String> dashboard, String section, String... keys) {
        StringBuilder text = new StringBuilder();
        String json = dashboard.get(section);
        // A missing section and the literal text "null" both show "-".
        if (json == null || "null".equals(json)) {
            return "-";
        }
        try {
            // For example, the rows [{name: "A", position: "Head"}, {name: "B", position: "null"}]
            // with the keys name and position give "A - Head" and "B", joined as "A - Head\nB".
            for (HashMap<String, String> row : functions.getArrayFromString(json)) {
                StringBuilder line = new StringBuilder();
                for (String key : keys) {
                    String value = row.get(key);
                    // Empty, missing and "null" values are all skipped, so no stray " - "
                    // separator appears.
                    if (value != null && !value.isEmpty() && !"null".equals(value)) {
                        line.append(line.length() == 0 ? "" : " - ").append(value);
                    }
                }
                // A row with no usable value adds nothing while text is still empty, but once text
                // has content such a row adds a blank line. For example, "A", then an empty row,
                // then "B" give "A\n\nB".
                text.append(text.length() == 0 ? "" : "\n").append(line);
            }
        } catch (JSONException e) {
            // On a parse error, the lines built before it are kept, and if none were built, "-" is
            // returned.
            e.printStackTrace();
        }
        return text.length() == 0 ? "-" : text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GuestDashBoardTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                return new ApiGetGuestDashBoard(GuestAboutActivity.this).getGuestDashBoard();
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty list, not null, is returned on a parse failure, so onPostExecute can
                // use one isEmpty check both for failure and for no data.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> dashboard) {
            customProgressLoader.dismiss();
            if (dashboard.isEmpty()) {
                Snackbar.make(rlParent, "School details not found", Snackbar.LENGTH_LONG).show();
                return;
            }
            // Only the first row is rendered. Because show is overridable, a subclass decides
            // which sections that row fills.
            show(dashboard.get(0));
        }
    }
}
