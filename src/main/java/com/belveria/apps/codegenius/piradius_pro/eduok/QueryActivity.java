/*
 * Shows the current session's queries as a paged list. onCreate calls getQuery, which, when
 * online, runs QueryGetterTaskLoader. That task resolves the session id, sender id and school code
 * on the UI thread, then fetches the first page into mQuery and shows either the list or the empty
 * view. Admin staff get the whole school's queries; other staff and students get only their own.
 * When the adapter fires its load-more callback, a null row is appended, OFFSET is advanced by
 * LIMIT, and loadMoreQueryTaskLoader removes that row and appends the next page. mQuery, OFFSET,
 * SESSION_ID and SENDER_ID are shared by both tasks.
 */
package com.belveria.apps.codegenius.piradius_pro.eduok;

import adapter.RvQueryListAdapter;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Config;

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

import webservice_cms.ApiGetSchoolAllQueryBySender;

import webservice_parents.ApiGetDashBoardParents;

public class QueryActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    RecyclerView rvQueryList;
    RvQueryListAdapter rvQueryListAdapter;
    Button btnAddNewQuery;
    LinearLayout llNoQuery;
    Button btnHome;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;

    /**
     * LIMIT is the page size of 30 and OFFSET the start index, both kept as strings for the API
     * calls; each load-more adds LIMIT to OFFSET, giving 0, 30, 60 and so on.
     */
    String SENDER_ID,SCHOOL_CODE,SESSION_ID,LIMIT="30",OFFSET="0";

    private static final int DURATION = 700;//Animation duration
    protected long mDuration = DURATION;
    /**
     * The first-page task replaces this reference with the fetched list, which is why setQueryList
     * runs only afterwards to hand the new list to a fresh adapter.
     */
    ArrayList<HashMap<String, String>> mQuery = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());
        FindView();
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Get Query*/
        getQuery();

        /*Add New Query*/
        btnAddNewQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QueryActivity.this,AskNewQueryActivity.class);
                // CLEAR_TOP removes any activities above an existing AskNewQueryActivity in the
                // task before it is shown.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private void FindView() {
        btnAddNewQuery = (Button) findViewById(R.id.btn_add_new_query_query);
        rvQueryList = (RecyclerView) findViewById(R.id.rv_query_query);
        llNoQuery = (LinearLayout) findViewById(R.id.ll_no_query_query);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_query);

    }

    /*Get Query*/
    private void getQuery() {
        if (connectionDetector.isConnectingToInternet()){
            new QueryGetterTaskLoader().execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            // The indefinite snackbar's RETRY re-runs the connectivity check and, once online, the
            // first-page task.
            snackbar = Snackbar.make(rlParent,"No Internet Connection",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getQuery();
                }
            });
            View sv = snackbar.getView();
            TextView tv = (TextView)sv.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            sv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sv);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0)
                .setDuration(mDuration).start();
    }

    /*The query list view*/
    private void setQueryList() {
        // Declared final so the load-more listener below can capture it and pass it on to
        // loadMoreData.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvQueryList.setLayoutManager(layoutManager);
        rvQueryList.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is built around the current mQuery each time the first page arrives; the
        // load-more listener is attached to that adapter.
        rvQueryListAdapter = new RvQueryListAdapter(getApplicationContext(),mQuery,rvQueryList);
        rvQueryList.setAdapter(rvQueryListAdapter);
        rvQueryListAdapter.setOnLoadMoreListener(new RvQueryListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is appended and announced at the last index;
                // loadMoreQueryTaskLoader's onPostExecute removes the last element again when the
                // request finishes.
                mQuery.add(null);
                rvQueryListAdapter.notifyItemInserted(mQuery.size()-1);
                // Both fields only ever hold decimal numbers set in this class. For example,
                // OFFSET "30" and LIMIT "30" give offset_int 30 and limit_int 30, and OFFSET
                // becomes "60".
                int offset_int = Integer.valueOf(OFFSET);
                int limit_int = Integer.valueOf(LIMIT);
                OFFSET = String.valueOf(offset_int+limit_int);
                // The request itself reads the activity's LIMIT and OFFSET fields, which already
                // hold these advanced values.
                loadMoreData(LIMIT, OFFSET, layoutManager);
            }
        });
    }

    /**
     * When offline, RETRY calls this again with the same limit and offset without advancing
     * OFFSET, so the pending page is requested once the connection returns.
     */
    private void loadMoreData(String limit,String offset,LinearLayoutManager layoutManager) {
        if (connectionDetector.isConnectingToInternet()){
            new loadMoreQueryTaskLoader(limit,offset,layoutManager).execute();
        }else {
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"No Internet Connection !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreData(limit,offset,layoutManager);
                }
            });
            View sv = snackbar.getView();
            TextView tv = (TextView)sv.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            sv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.magenta4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sv);
            snackbar.show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*Async Task loader for get Query*/
    private class QueryGetterTaskLoader extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The dashboard session cached in MyApplication is used when it is present; otherwise
            // the session string stored in SessionManager is parsed and put back into that cache
            // for later use.
            if (MyApplication.mDashBoardCurrentSession!=null && !MyApplication.mDashBoardCurrentSession.isEmpty()){
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            }else {
                String session = sessionManager.getCurrentSession();
                // The old cache is emptied before being replaced by the parsed list.
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            }
            // Student login is checked before staff login here to choose the sender id.
            if (sessionManager.isLoggedIn()){
                HashMap<String,String> hmUser = sessionManager.getUserDetails();
                SENDER_ID = hmUser.get(SessionManager.KEY_student_enrollment_no);
            }else if (sessionManager.isStaffLoggedIn()){
                HashMap<String,String> hmStaff = sessionManager.getStaffDetails();
                SENDER_ID = hmStaff.get(SessionManager.KEY_staff_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            // Staff whose login type matches Config.LOGIN_TYPE_ADMIN, ignoring case, get the
            // school-wide list for the session with no sender filter. Other staff and students
            // take the by-sender branch with SENDER_ID.
            if (sessionManager.isStaffLoggedIn()){
                HashMap<String,String> hmStaff = sessionManager.getStaffDetails();
                if (hmStaff.get(SessionManager.KEY_login_type).equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)){
                    ApiGetSchoolAllQuery apiGetSchoolAllQuery = new ApiGetSchoolAllQuery(QueryActivity.this);
                    // Clearing first means that if the call throws JSONException, mQuery is left
                    // as an empty list and onPostExecute shows the empty view.
                    mQuery.clear();
                    try {
                        mQuery = apiGetSchoolAllQuery.getQuery(SESSION_ID,LIMIT,OFFSET,SCHOOL_CODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ApiGetSchoolAllQueryBySender apiGetSchoolAllQueryBySender = new ApiGetSchoolAllQueryBySender(QueryActivity.this);
                    mQuery.clear();
                    try {
                        mQuery = apiGetSchoolAllQueryBySender.getQueryBySender(SENDER_ID,SESSION_ID,LIMIT,OFFSET,SCHOOL_CODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if (sessionManager.isLoggedIn()){
                ApiGetSchoolAllQueryBySender apiGetSchoolAllQueryBySender = new ApiGetSchoolAllQueryBySender(QueryActivity.this);
                mQuery.clear();
                try {
                    mQuery = apiGetSchoolAllQueryBySender.getQueryBySender(SENDER_ID,SESSION_ID,LIMIT,OFFSET,SCHOOL_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The return value is unused; results are delivered through mQuery.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result hides the list and shows the no-query layout instead of
            // building an adapter.
            if (mQuery==null || mQuery.isEmpty()){
                rvQueryList.setVisibility(View.GONE);
                llNoQuery.setVisibility(View.VISIBLE);
            }else {
                setQueryList();
                rvQueryList.setVisibility(View.VISIBLE);
                llNoQuery.setVisibility(View.GONE);
            }
        }
    }

    /*Async Task loader for load more Query*/
    private class loadMoreQueryTaskLoader extends AsyncTask<String,String,String>{
        /**
         * Starts empty, so a request that throws leaves nothing to append.
         */
        ArrayList<HashMap<String,String>> moreDataList = new ArrayList<>();
        String limit,offset;
        LinearLayoutManager linearLayoutManager;

        public loadMoreQueryTaskLoader(String limit, String offset, LinearLayoutManager linearLayoutManager) {
            this.limit = limit;
            this.offset = offset;
            this.linearLayoutManager = linearLayoutManager;
            // Refreshes the school code on the UI thread when the task is constructed, before
            // doInBackground uses it.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        /**
         * Uses the same admin, non-admin staff and student branches as the first-page task, with
         * SESSION_ID and SENDER_ID still holding the values that task set.
         */
        @Override
        protected String doInBackground(String... params) {
            if (sessionManager.isStaffLoggedIn()){
                HashMap<String,String> hmStaff = sessionManager.getStaffDetails();
                if (hmStaff.get(SessionManager.KEY_login_type).equalsIgnoreCase(Config.LOGIN_TYPE_ADMIN)){
                    ApiGetSchoolAllQuery apiGetSchoolAllQuery = new ApiGetSchoolAllQuery(QueryActivity.this);
                    try {
                        moreDataList = apiGetSchoolAllQuery.getQuery(SESSION_ID,LIMIT,OFFSET,SCHOOL_CODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ApiGetSchoolAllQueryBySender apiGetSchoolAllQueryBySender = new ApiGetSchoolAllQueryBySender(QueryActivity.this);
                    try {
                        moreDataList = apiGetSchoolAllQueryBySender.getQueryBySender(SENDER_ID,SESSION_ID,LIMIT,OFFSET,SCHOOL_CODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if (sessionManager.isLoggedIn()){
                ApiGetSchoolAllQueryBySender apiGetSchoolAllQueryBySender = new ApiGetSchoolAllQueryBySender(QueryActivity.this);
                try {
                    moreDataList = apiGetSchoolAllQueryBySender.getQueryBySender(SENDER_ID,SESSION_ID,LIMIT,OFFSET,SCHOOL_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Removes the null row added in onLoadMore before any new rows are added. For example,
            // 30 rows plus the null make 31; after removal the size is 30, which is the index the
            // removed row had, so 30 is passed to notifyItemRemoved.
            mQuery.remove(mQuery.size()-1);
            rvQueryListAdapter.notifyItemRemoved(mQuery.size());
            // Rows are appended and setLoaded is called only when the page is non-null and has
            // entries; an empty page leaves mQuery as it was after the null row was removed.
            if (moreDataList!=null && !moreDataList.isEmpty()){
                Log.d("list>>>>",""+moreDataList.size());
                mQuery.addAll(moreDataList);
                // The whole list is refreshed, because a page of any size may have been appended
                // at the end.
                rvQueryListAdapter.notifyDataSetChanged();
                rvQueryListAdapter.setLoaded();
            }
        }
    }
}
