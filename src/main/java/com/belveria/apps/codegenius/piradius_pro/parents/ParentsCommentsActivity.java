/*
 * Shows a parent's comments for the current academic session in a paged RecyclerView. On create,
 * getComment checks connectivity and either starts CommentGetterTaskLoader or shows a retry
 * snackbar. That task reads the session id, enrollment number and school code in onPreExecute,
 * fetches the first page off the UI thread, then either builds the list through setCommentList or
 * shows the empty-state layout. Later pages come from the adapter's load-more callback, which
 * advances OFFSET by LIMIT and runs loadMoreCommentTaskLoader through loadMoreData. Both tasks
 * write into the shared mComment list that the adapter displays.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvCommentListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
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

import webservice_parents.ApiGetAllCommentParents;
import webservice_parents.ApiGetDashBoardParents;

public class ParentsCommentsActivity extends AppCompatActivity {
    Button btnAddNewComment;
    RecyclerView rvCommentList;
    /**
     * Length in milliseconds of the snackbar shake started by shakeAnimation.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    ParentsRvCommentListAdapter parentsRvCommentListAdapter;

    RelativeLayout rlParent;
    LinearLayout llNoComment;

    /**
     * The list handed to the adapter in setCommentList, so later additions and removals here are
     * what the RecyclerView shows once the adapter is notified.
     */
    ArrayList<HashMap<String, String>> mComment = new ArrayList<>();

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Snackbar snackbar;
    Functions functions;
    // Session Manager Class
    SessionManager sessionManager;

    /**
     * Paging values kept as strings for the API call and parsed to int only in onLoadMore. Pages
     * start at offset 0 with 30 rows each.
     */
    String LIMIT = "30";
    String OFFSET = "0";

    String SESSION_ID; // Id of the current academic session
    String ENROLLMENT_NO;
    String SCHOOL_CODE;

    Button btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_comments);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(ParentsCommentsActivity.this);
        functions = new Functions(getApplicationContext());

        FindView(); //Calling findViews method
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after FindView, because both the no-connection path and the task's result handling
        // use the views found there.
        getComment();

        btnAddNewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentsCommentsActivity.this,ParentsSelectCommentTypeActivity.class);
                // CLEAR_TOP with NEW_TASK lets an existing instance of the chooser in the task be
                // reused, with activities above it removed, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    //Section - Find resource from xml
    private void FindView() {
        btnAddNewComment = (Button) findViewById(R.id.btn_add_new_comment_comments);

        rvCommentList = (RecyclerView) findViewById(R.id.rv_comments_comments);

        llNoComment = (LinearLayout) findViewById(R.id.ll_no_comments_comments);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_parents_comments);
    }

    private void getComment()
    {
        if (connectionDetector.isConnectingToInternet())
        {
            CommentGetterTaskLoader commentGetterTaskLoader = new CommentGetterTaskLoader();
            commentGetterTaskLoader.execute();
        }
        else
        {
            // Dismisses any earlier snackbar so that only one indefinite snackbar is on screen at
            // a time.
            if (snackbar != null)
            {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {getComment();}
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView
                    .findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            snackbarView
                    .setBackgroundColor(ContextCompat
                            .getColor(getApplicationContext(), R.color.red4));

            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View paramView) {
        // Animates translationX through keyframes that swing between -25 and 25 pixels and end at
        // 0, so the view shakes and comes to rest in its original place.
        ObjectAnimator.ofFloat(paramView, "translationX", new float[]{0.0F, 0.1F, -25.0F, 0.26F, 25.0F, 0.42F, -25.0F, 0.58F, 25.0F, 0.74F, -25.0F, 0.9F, 1.0F, 0.0F}).setDuration(this.mDuration).start();
    }

    //Section to show the fetched comments in the RecyclerView
    private void setCommentList()
    {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvCommentList.setLayoutManager(linearLayoutManager);
        rvCommentList.setItemAnimator(new DefaultItemAnimator());

        //Set data and list adapter
        parentsRvCommentListAdapter = new ParentsRvCommentListAdapter(getApplicationContext(),mComment,rvCommentList);
        rvCommentList.setAdapter(parentsRvCommentListAdapter);

        //Load more listener of the adapter
        parentsRvCommentListAdapter.setOnLoadMoreListener(new ParentsRvCommentListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null row as a pending-load marker and reports it as inserted. The
                // load-more task's onPostExecute removes this last entry again.
                mComment.add(null);
                parentsRvCommentListAdapter.notifyItemInserted(mComment.size() - 1);
                int mOfsset = Integer.valueOf(OFFSET);
                int mLimit = Integer.valueOf(LIMIT);
                // Moves the window forward by one page. With OFFSET "0" and LIMIT "30", the first
                // call requests offset 30 and the next requests 60.
                int mResutl = mOfsset + mLimit;
                OFFSET = String.valueOf(mResutl);
                loadMoreData(LIMIT,OFFSET,linearLayoutManager);
            }
        });


    }

    //On Load More Task Loader
    private class loadMoreCommentTaskLoader extends AsyncTask<String, String, String>
    {
        String limit;
        String offset;
        LinearLayoutManager linearLayoutManager;
        ArrayList<HashMap<String, String>> moreDataList = new ArrayList<>();

        public loadMoreCommentTaskLoader (String limit,String offset,LinearLayoutManager linearLayoutManager)
        {
            this.limit = limit ;
            this.offset = offset;
            this.linearLayoutManager = linearLayoutManager;
            // Reads the school code again from the session manager before the background request
            // runs.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            //API call to get more data as per limit and offset
            ApiGetAllCommentParents apiGetAllCommentParents = new ApiGetAllCommentParents(ParentsCommentsActivity.this);
            try {
                // The activity's LIMIT and OFFSET fields are used here; onLoadMore has already
                // advanced OFFSET before this task was created. If a JSONException occurs,
                // moreDataList keeps its empty initial list.
                moreDataList = apiGetAllCommentParents.getComment(ENROLLMENT_NO, SESSION_ID, LIMIT, OFFSET,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data)
        {
            super.onPostExecute(data);
            //Remove loading item
            mComment.remove(mComment.size() - 1);
            parentsRvCommentListAdapter.notifyItemRemoved(mComment.size());

            // setLoaded is called only when new rows arrived. An empty or null page adds nothing
            // to the list.
            if (moreDataList != null && !moreDataList.isEmpty()) {
                Log.d("list>>>>", moreDataList.size() + "");
                mComment.addAll(moreDataList);
                parentsRvCommentListAdapter.notifyDataSetChanged();
                parentsRvCommentListAdapter.setLoaded();
            }

        }

    }

    //On Load More Method
    private void loadMoreData(String limit,String offset,LinearLayoutManager linearLayoutManager)
    {
        // Without a connection, no task runs and the RETRY action repeats this call with the same
        // limit, offset and layout manager.
        if (connectionDetector.isConnectingToInternet())
        {
            loadMoreCommentTaskLoader taskLoader = new loadMoreCommentTaskLoader(limit,offset,linearLayoutManager);
            taskLoader.execute();

        }
        else
        {
            if (snackbar != null)
            {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"No Internet Connection !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    loadMoreData(limit,offset,linearLayoutManager);
                }
            });

            //Section to show snack bar
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.magenta4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }

    }


    //Section to allow back on toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Finishes the activity on the toolbar up arrow, then still passes the item to the
            // superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //Section to allow back on phone
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Returning true marks the back key as handled, so the superclass does not act on it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private class CommentGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            // The loader cannot be cancelled by the user. It stays visible until onPostExecute
            // dismisses it.
            customProgressLoader.setCancelable(false);

            // The session list cached in MyApplication is used when it has entries. Otherwise it
            // is rebuilt by parsing the session string stored in the session manager.
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {

                // get current session from the stored session data
                String CURRENT_SESSION_DATA = sessionManager.getCurrentSession();

                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(CURRENT_SESSION_DATA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The session id is taken from the first map in the session list.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);

            } else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            }

            sessionManager.isLoggedIn();
            // get user data from session
            HashMap<String, String> user = sessionManager.getUserDetails();
            // The enrollment number comes from the stored user details map.
            ENROLLMENT_NO = user.get(SessionManager.KEY_student_enrollment_no);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            //Api call to fetch the comments
            ApiGetAllCommentParents apiGetAllCommentParents = new ApiGetAllCommentParents(ParentsCommentsActivity.this);

            // mComment is then replaced by the list returned from the API. If a JSONException is
            // thrown, it stays cleared, so onPostExecute shows the empty-state layout.
            mComment.clear();
            try {
                // The first page uses the initial OFFSET of "0" and LIMIT of "30".
                mComment = apiGetAllCommentParents.getComment(ENROLLMENT_NO, SESSION_ID, LIMIT, OFFSET,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result hides the RecyclerView and shows llNoComment. Only a
            // non-empty result builds the adapter and wires load-more.
            if (mComment != null && !mComment.isEmpty()) {
                setCommentList();
                rvCommentList.setVisibility(View.VISIBLE);
                llNoComment.setVisibility(View.GONE);
            } else {
                rvCommentList.setVisibility(View.GONE);
                llNoComment.setVisibility(View.VISIBLE);
            }
        }
    }
}
