/*
 * Fetches the current session's queries once and shows them in a RecyclerView. onCreate binds the
 * views and calls getQuery, which starts QueryTask when connected or otherwise shows an indefinite
 * snackbar whose RETRY calls getQuery again. The task takes the session id from the shared
 * MyApplication.mDashBoardCurrentSession cache, filling it from SessionManager's stored string if
 * it is empty, and takes the school code from SessionManager. It then calls ApiGetSchoolAllQuery
 * with a fixed page size and offset and hands the result to RvQueryListAdapter.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter.RvQueryListAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetSchoolAllQuery;

/**
 * The queries sent to the school in the current session (the first 30), with their replies.
 */
public class AdmissionQueryActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    RecyclerView rvQuery;
    TextView tvNoQuery;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * LIMIT and OFFSET are sent as strings and never change, so only the first page, with offset 0
     * and up to 30 items, is ever requested.
     */
    String SESSION_ID, SCHOOL_CODE, LIMIT = "30", OFFSET = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_query);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_admission_query);
        rvQuery = (RecyclerView) findViewById(R.id.rv_query_admission_query);
        tvNoQuery = (TextView) findViewById(R.id.tv_no_query_admission_query);
        // The layout manager is set before any adapter, since a RecyclerView lays out no items
        // without one.
        rvQuery.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        getQuery();
    }

    private void getQuery() {
        if (connectionDetector.isConnectingToInternet()) {
            new QueryTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getQuery();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class QueryTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
            // When the shared session cache is empty it is parsed from SessionManager's stored
            // string; a parse error is printed and the cache keeps its old value.
            if (MyApplication.mDashBoardCurrentSession.isEmpty()) {
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessionManager.getCurrentSession());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only the first session entry supplies the id.
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // The arguments go in the order session, limit, offset, school code; a JSON error
                // becomes an empty list, which shows the no-query text.
                return new ApiGetSchoolAllQuery(AdmissionQueryActivity.this).getQuery(SESSION_ID, LIMIT, OFFSET, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> queries) {
            customProgressLoader.dismiss();
            // The adapter receives the list and the RecyclerView itself, and the empty text shows
            // only when the list has no items.
            rvQuery.setAdapter(new RvQueryListAdapter(getApplicationContext(), queries, rvQuery));
            tvNoQuery.setVisibility(queries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
