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
import welranex.ApiGetGuestDashBoard;

/**
 * The school's contacts, from the guest dashboard: its directors with their positions and its
 * faculty with their departments.
 */
public class GuestContactActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    TextView tvDirectors, tvFaculty;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_contact);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_guest_contact);
        tvDirectors = (TextView) findViewById(R.id.tv_directors_guest_contact);
        tvFaculty = (TextView) findViewById(R.id.tv_faculty_guest_contact);

        if (connectionDetector.isConnectingToInternet()) {
            new GuestDashBoardTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    /** One line per row of a dashboard section (a JSON array text, or "null"): the name, then the second key's value. */
    private String lines(HashMap<String, String> dashboard, String section, String nameKey, String roleKey) {
        StringBuilder text = new StringBuilder();
        String json = dashboard.get(section);
        if (json == null || "null".equals(json)) {
            return "-";
        }
        try {
            for (HashMap<String, String> row : functions.getArrayFromString(json)) {
                String role = row.get(roleKey);
                text.append(text.length() == 0 ? "" : "\n").append(row.get(nameKey));
                if (role != null && !role.isEmpty() && !"null".equals(role)) {
                    text.append(" - ").append(role);
                }
            }
        } catch (JSONException e) {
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
                return new ApiGetGuestDashBoard(GuestContactActivity.this).getGuestDashBoard();
            } catch (JSONException e) {
                e.printStackTrace();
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
            HashMap<String, String> school = dashboard.get(0);
            tvDirectors.setText(lines(school, ApiGetGuestDashBoard.KEY_directors, ApiGetGuestDashBoard.KEY_director_name,
                    ApiGetGuestDashBoard.KEY_director_position));
            tvFaculty.setText(lines(school, ApiGetGuestDashBoard.KEY_faculty, ApiGetGuestDashBoard.KEY_staff_name,
                    ApiGetGuestDashBoard.KEY_department_name));
        }
    }
}
