/*
 * Shows a list of comments for the current session and school code, and pages in more as the
 * adapter asks for them. onCreate binds the views and the toolbar, then getComment checks
 * connectivity and either starts CommentGetterTaskLoader or shows a retry snackbar. That task
 * resolves SESSION_ID and SCHOOL_CODE on the UI thread and fetches the first page in the
 * background into mComment. It then shows either the no-comment layout or the list built by
 * setCommentList. The adapter's load-more callback advances OFFSET and runs
 * loadMoreCommentTaskLoader, which appends the next page to the same mComment list the adapter
 * reads.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvCommentListAdapter;

import android.animation.ObjectAnimator;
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

import webservice_cms.ApiGetAllComment;
import webservice_cms.ApiGetDashBoard;

public class CommentActivity extends AppCompatActivity {
    /*-----------UTILS-----------*/
    ConnectionDetector connectionDetector;
    /**
     * Holds the snackbar currently on screen, so getComment and loadMoreData can dismiss it before
     * building a new one and never stack two.
     */
    Snackbar snackbar;
    /**
     * Length in milliseconds of the shake run on each snackbar; shakeAnimation reads this field,
     * not DURATION, although both hold 700.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    SessionManager sessionManager;
    Functions functions;
    CustomProgressLoader customProgressLoader;
    RvCommentListAdapter rvCommentListAdapter;
    /**
     * Rows shared with RvCommentListAdapter. After setCommentList the activity only changes this
     * list in place (add, remove, addAll) and then notifies the adapter, so the adapter and the
     * activity keep seeing the same instance.
     */
    ArrayList<HashMap<String, String>> mComment = new ArrayList<>();
    /*-------RecyclerView, layout
    Manager and its Adapter---------*/
    RecyclerView rvCommentList;
/*----------layouts---------*/
    RelativeLayout rlParent;
    LinearLayout llNoComment;
    /*----------- Buttons ----------*/
    Button btnHome;
    /*----------- Variables ----------*/
    String SESSION_ID, SCHOOL_CODE;
    /**
     * Page size and start index are kept as strings because ApiGetAllComment.getComment takes them
     * that way; onLoadMore moves OFFSET forward by LIMIT, e.g. "0" to "30" to "60".
     */
    String LIMIT = "30";
    String OFFSET = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        //------UTILS---------
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(CommentActivity.this);
        functions = new Functions(getApplicationContext());
        FindView();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // FindView must already have run, because the offline path of getComment anchors its
        // snackbar on rlParent.
        getComment();
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(CommentActivity.this, 1);
    }

    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_comment);
        rvCommentList = findViewById(R.id.rv_commentlist_comment);
        llNoComment = findViewById(R.id.ll_no_comment_found_comment);
        btnHome = findViewById(R.id.btn_home_comment);
    }

    /**
     * Starts the first-page fetch when a connection is available; otherwise shows an indefinite
     * snackbar whose RETRY action calls this method again, so the user can keep retrying until a
     * connection returns.
     */
    private void getComment() {
        if (connectionDetector.isConnectingToInternet()) {
            new CommentActivity.CommentGetterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComment();
                }
            });
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    /**
     * ObjectAnimator.ofFloat spreads the listed translationX values evenly across mDuration, so
     * the view jerks from side to side through each value in turn and ends at 0.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX",
                0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0);
        translation.setDuration(mDuration).start();
    }


    /**
     * Loads the first page: onPreExecute resolves the request parameters and shows a
     * non-cancelable loader, doInBackground calls the web service, and onPostExecute chooses
     * between the empty view and the list.
     */
    private class CommentGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Uses the cached dashboard session when it has entries; otherwise it rebuilds that
            // cache from the session string stored in SessionManager. In both cases the session id
            // comes from the first entry.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String str_current_session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(str_current_session);
                } catch (JSONException e) {
                    // A JSONException is only logged here, and the cache keeps whatever it held
                    // after clear().
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetAllComment getAllComment = new ApiGetAllComment(CommentActivity.this);
            // The list is cleared and then replaced by the service result. If getComment throws a
            // JSONException, the cleared list stays, and onPostExecute shows it as "no comments".
            mComment.clear();
            try {
                mComment = getAllComment.getComment(SESSION_ID, LIMIT, OFFSET, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result shows llNoComment and hides the list, so setCommentList runs
            // only when there is at least one comment.
            if (mComment == null || mComment.isEmpty()) {
                rvCommentList.setVisibility(View.GONE);
                llNoComment.setVisibility(View.VISIBLE);
            } else {
                setCommentList();
                rvCommentList.setVisibility(View.VISIBLE);
                llNoComment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh layout manager and adapter over mComment, replacing any earlier adapter; the
     * layout manager is handed on to loadMoreData.
     */
    private void setCommentList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvCommentList.setLayoutManager(layoutManager);
        rvCommentList.setItemAnimator(new DefaultItemAnimator());
        rvCommentListAdapter = new RvCommentListAdapter(getApplicationContext(), mComment, rvCommentList);
        rvCommentList.setAdapter(rvCommentListAdapter);
        rvCommentListAdapter.setOnLoadMoreListener(new RvCommentListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null row as the loading placeholder.
                // loadMoreCommentTaskLoader.onPostExecute removes the last row, so the placeholder
                // must still be the final item when the page arrives.
                mComment.add(null);
                rvCommentListAdapter.notifyItemInserted(mComment.size() - 1);
                int offset = Integer.valueOf(OFFSET);
                int limit = Integer.valueOf(LIMIT);
                // OFFSET moves forward before the request: with LIMIT "30", the first load-more
                // asks for offset 30 and the second for 60.
                OFFSET = String.valueOf(offset + limit);
                loadMoreData(LIMIT, OFFSET, layoutManager);
            }
        });
    }

    /**
     * These parameters shadow the LIMIT and OFFSET fields. The RETRY action re-runs this method
     * with the same values, so a retry asks again for the same page without moving OFFSET forward
     * a second time.
     */
    private void loadMoreData(final String LIMIT, final String OFFSET, LinearLayoutManager linearLayoutManager) {
        if (connectionDetector.isConnectingToInternet()) {
            new CommentActivity.loadMoreCommentTaskLoader(LIMIT, OFFSET, linearLayoutManager).execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreData(LIMIT, OFFSET, linearLayoutManager);
                }
            });
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.magenta4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackBarView);
            snackbar.show();
        }
    }

    //---------Asynctask to reloader more data on scroll---------
    private class loadMoreCommentTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Copies of the page parameters; doInBackground reads the outer LIMIT and OFFSET, which
         * onLoadMore has already set to these same values.
         */
        String LIMIT, OFFSET;
        LinearLayoutManager linearLayoutManager;
        /**
         * Starts empty, so a JSONException in doInBackground leaves nothing to append.
         */
        ArrayList<HashMap<String, String>> moreDataList = new ArrayList<>();

        public loadMoreCommentTaskLoader(String limit, String offset, LinearLayoutManager linearLayoutManager1) {
            LIMIT = limit;
            OFFSET = offset;
            linearLayoutManager = linearLayoutManager1;

            // Refreshes the outer SCHOOL_CODE on the UI thread when the task is built; SESSION_ID
            // is reused as the first-page task set it.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetAllComment apiGetAllComment = new ApiGetAllComment(CommentActivity.this);
            try {
                moreDataList = apiGetAllComment.getComment(SESSION_ID, CommentActivity.this.LIMIT,
                        CommentActivity.this.OFFSET, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Removes the null placeholder added in onLoadMore. After the removal,
            // notifyItemRemoved gets the new size, which equals the placeholder's old index: 31
            // rows become 30, and index 30 is reported.
            mComment.remove(mComment.size() - 1);
            rvCommentListAdapter.notifyItemRemoved(mComment.size());
            // Rows are appended, and setLoaded is called, only when the page has data; an empty
            // page just drops the placeholder.
            if (moreDataList != null && !moreDataList.isEmpty()) {
                Log.d("list>>>>", "" + moreDataList.size());
                mComment.addAll(moreDataList);
                rvCommentListAdapter.notifyDataSetChanged();
                rvCommentListAdapter.setLoaded();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the activity, just as btnHome and the back key do.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this activity and reports the key as handled; every other key goes
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
