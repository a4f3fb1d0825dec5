/*
 * Shows a paged list of notifications for the current session and school, fetched in pages of
 * LIMIT entries starting at OFFSET. onCreate wires the views and buttons, then calls
 * getNotification, which either runs NotificationGetterTaskLoader or shows a retry Snackbar when
 * offline. That task resolves SESSION_ID on the UI thread, fetches the first page in the
 * background, and then fills the RecyclerView through setMessageList. When the adapter asks for
 * more rows, onLoadMore advances OFFSET and runs loadMoreMessageTaskLoader, which appends the next
 * page to mNotification; that list is shared by both tasks and the load-more listener.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvMessageListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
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

import utils.AdsUtils;

import webservice_cms.ApiGetAllNotification;
import webservice_cms.ApiGetDashBoard;

public class NotificationActivity extends AppCompatActivity {
    RvMessageListAdapter rvMessageListAdapter;
    Snackbar snackbar;
    RelativeLayout rlParent;
    LinearLayout llNoMessage, llMainView;
    RecyclerView rvMessageList;
    Button btnHome, btnSendMessage;
    /**
     * Length in milliseconds of the Snackbar shake animation started by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    /**
     * Rows shown in the list, one map per notification as returned by ApiGetAllNotification.
     * During a load-more it briefly ends with a null entry that acts as the loading placeholder.
     */
    ArrayList<HashMap<String, String>> mNotification = new ArrayList<>();
    String SCHOOL_CODE, SESSION_ID;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;
    /**
     * Paging parameters are kept as strings because they are passed straight to the API. OFFSET
     * grows by LIMIT on each load-more, so it goes "0", then "30", then "60".
     */
    String LIMIT = "30", OFFSET = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        // Progress dialog shown while the first page loads; onPreExecute makes it non-cancelable.
        customProgressLoader = new CustomProgressLoader(NotificationActivity.this);
        functions = new Functions(getApplicationContext());
        FindView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar Up arrow. Its clicks arrive as android.R.id.home in
        // onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // get Messages
        getNotification();

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(NotificationActivity.this, SendNotificationActivity.class);
                // If a SendNotificationActivity is already running in the task, CLEAR_TOP closes
                // the activities above it instead of stacking a second copy; NEW_TASK is added
                // alongside.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        });

       /* Banner Ad Start */
        AdsUtils mAdsUtil = new AdsUtils();
        mAdsUtil.LoadBannerAds(NotificationActivity.this, 1);
        /* Banner Ad End */
    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_notification);
        llNoMessage = (LinearLayout) findViewById(R.id.ll_no_message_found_notification);
        llMainView = (LinearLayout) findViewById(R.id.ll_main_view_messagelist_notification);
        rvMessageList = (RecyclerView) findViewById(R.id.rv_messagelist_notification);
        btnHome = (Button) findViewById(R.id.btn_home_notification);
        btnSendMessage = (Button) findViewById(R.id.btn_send_message);
    }

    /**
     * Starts the first-page fetch when a connection is reported. Otherwise it shows an indefinite
     * Snackbar whose RETRY action calls this method again, so the user can keep retrying until
     * online.
     */
    private void getNotification() {
        if (connectionDetector.isConnectingToInternet()) {
            NotificationGetterTaskLoader mNotificationTask = new NotificationGetterTaskLoader();
            mNotificationTask.execute();
        } else {
            // Dismisses any Snackbar already showing so that only one offline message is on screen
            // after repeated retries.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getNotification();
                        }
                    });
            // Changing message text color
            View view1 = snackbar.getView();
            // snackbar_text is the Material library id of the Snackbar's message TextView; it is
            // looked up here so the text can be recolored.
            TextView textView = (TextView) view1.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view1.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // executes view shake animation
            shakeAnimation(view1);
            snackbar.show();
        }
    }

    /**
     * Shakes the view horizontally by animating translationX through keyframes spread evenly over
     * mDuration. The values alternate between near-zero offsets and ±25 pixels and end at start,
     * so the view finishes where it began.
     */
    private void shakeAnimation(View object) {
        float start = 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                object,
                "translationX",
                start, start + .10f, start - 25f, start + .26f, start + 25f, start + .42f,
                start - 25f, start + .58f, start + 25f, start + .74f, start - 25f, start + .9f, start + 1f, start);
        animator.setDuration(mDuration).start();
    }

    /**
     * Loads the first page. onPreExecute resolves SESSION_ID and shows the progress dialog,
     * doInBackground replaces mNotification with the API result, and onPostExecute switches
     * between the list and the empty-state layout.
     */
    private class NotificationGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Reuses the cached dashboard session when present; otherwise it rebuilds it from the
            // JSON string stored by SessionManager. In both branches SESSION_ID is the session_id
            // of the first entry, so the list must hold at least one map.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                String currentSession = sessionManager.getCurrentSession();
                if (MyApplication.mDashBoardCurrentSession != null) {
                    MyApplication.mDashBoardCurrentSession.clear();
                }
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            SCHOOL_CODE = sessionManager.getSchoolCode();
            ApiGetAllNotification mApiGetNotificationList = new ApiGetAllNotification(NotificationActivity.this);
            // Because the list is cleared before the call, it stays empty if the API throws, and
            // onPostExecute then shows the no-message view.
            mNotification.clear();
            try {
                mNotification = mApiGetNotificationList.getNotification(SESSION_ID, LIMIT, OFFSET, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null result and an empty result both lead to the empty-state layout.
            if (mNotification != null && !mNotification.isEmpty()) {
                Log.d("notification>>>>>>>>>>>", "" + mNotification);
                setMessageList();
                llMainView.setVisibility(View.VISIBLE);
                llNoMessage.setVisibility(View.GONE);
            } else {
                llMainView.setVisibility(View.GONE);
                llNoMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a fresh adapter over mNotification each time it runs. The load-more listener below
     * captures layoutManager so it can be passed on to the load-more task.
     */
    private void setMessageList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvMessageList.setLayoutManager(layoutManager);
        rvMessageList.setItemAnimator(new DefaultItemAnimator());
        rvMessageListAdapter = new RvMessageListAdapter(getApplicationContext(), mNotification, rvMessageList);
        rvMessageList.setAdapter(rvMessageListAdapter);

        rvMessageListAdapter.setOnLoadMoreListener(new RvMessageListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null row as a loading placeholder and announces it at its index, size
                // minus one; loadMoreMessageTaskLoader removes it when the request finishes.
                mNotification.add(null);
                rvMessageListAdapter.notifyItemInserted(mNotification.size() - 1);
                //BACKLOAD DATA
                int mOffset = Integer.valueOf(OFFSET);
                int mLimit = Integer.valueOf(LIMIT);
                int mTotal = mOffset + mLimit;
                OFFSET = String.valueOf(mTotal);
                loadMoreData(LIMIT, OFFSET, layoutManager);
            }
        });
    }

    /**
     * Runs loadMoreMessageTaskLoader when online. Offline, it shows the same style of retry
     * Snackbar, whose RETRY action calls this method again with the same limit, offset and layout
     * manager.
     */
    private void loadMoreData(String limit, String offset, LinearLayoutManager layoutManager) {
        if (connectionDetector.isConnectingToInternet()) {
            loadMoreMessageTaskLoader mLoadMoreMessageTask = new loadMoreMessageTaskLoader(limit, offset, layoutManager);
            mLoadMoreMessageTask.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMoreData(limit, offset, layoutManager);
                        }
                    });
            // Changing message text color
            View view1 = snackbar.getView();
            TextView textView = (TextView) view1.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view1.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.magenta4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // executes view shake animation
            shakeAnimation(view1);
            snackbar.show();
        }
    }

    /**
     * Fetches one further page into its own moreDataList and then, on the UI thread, merges it
     * into mNotification.
     */
    private class loadMoreMessageTaskLoader extends AsyncTask<String, String, String> {
        String limit, offset;
        ArrayList<HashMap<String, String>> moreDataList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager;

        public loadMoreMessageTaskLoader(String limit, String offset, LinearLayoutManager layoutManager) {
            this.limit = limit;
            this.offset = offset;
            this.linearLayoutManager = layoutManager;
        }

        @Override
        protected String doInBackground(String... strings) {
            SCHOOL_CODE = sessionManager.getSchoolCode();
            ApiGetAllNotification mApiGetNotificationList = new ApiGetAllNotification(NotificationActivity.this);
            try {
                // Uses the activity's SESSION_ID and its current LIMIT and OFFSET fields;
                // onLoadMore has already advanced OFFSET by this point.
                moreDataList = mApiGetNotificationList.getNotification(SESSION_ID, LIMIT, OFFSET, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Removes the last element, the null placeholder added by onLoadMore, and notifies
            // removal at the index it held, which after removal equals the new size. For example,
            // 30 rows plus the placeholder give size 31; removal leaves 30 and notifies position
            // 30.
            mNotification.remove(mNotification.size() - 1);
            rvMessageListAdapter.notifyItemRemoved(mNotification.size());
            // Only a non-empty page is appended, and only then is the adapter told that loading
            // has finished through setLoaded.
            if (moreDataList != null && !moreDataList.isEmpty()) {
                Log.d("list>>>>", "" + moreDataList.size());
                mNotification.addAll(moreDataList);
                rvMessageListAdapter.notifyDataSetChanged();
                rvMessageListAdapter.setLoaded();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // android.R.id.home is the toolbar Up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key finishes the activity and returns true so the default handling does not
        // also run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
