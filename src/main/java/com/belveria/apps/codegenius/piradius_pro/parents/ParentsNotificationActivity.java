/*
 * Shows the signed-in parent's notifications in a paged list, with a retry prompt when the device
 * is offline. onCreate wires the views and toolbar, then getNotification starts
 * NotificationGetterTaskLoader, which reads enrollment, class, section and school code from the
 * session and fetches the first page. If that page has rows, setMessageList builds the adapter and
 * registers a load-more callback that advances OFFSET by LIMIT and runs loadMoreMessageTaskLoader.
 * Both tasks share mNotification as the adapter's backing list and the id fields filled in by the
 * first task.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvMessageListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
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
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiGetNotificationParents;

public class ParentsNotificationActivity extends AppCompatActivity{

    /**
     * Length in milliseconds of the snackbar shake; copied into mDuration, which shakeAnimation
     * reads.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    ConnectionDetector connectionDetector;
    LinearLayout llNoMessage, llMainView;
    RecyclerView rvMessageList;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    SessionManager sessionManager;
    RelativeLayout rlParent;
    /**
     * Backing list for the adapter; the first task replaces it and load-more appends to it.
     */
    ArrayList<HashMap<String,String>> mNotification = new ArrayList<>();
    ParentsRvMessageListAdapter parentsRvMessageListAdapter;
    /**
     * Page size and start index, kept as strings because they go straight to the API call; OFFSET
     * only grows, by LIMIT on each load-more.
     */
    String LIMIT="30",OFFSET="0";
    /**
     * Filled in by NotificationGetterTaskLoader.onPreExecute and reused by every later page
     * request.
     */
    String ENROLLMENT_NO,CLASS_ID,SECTION_ID,SCHOOL_CODE;
    Snackbar snackbar;
    Button btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_notification);

        connectionDetector=new ConnectionDetector(getApplicationContext());
        sessionManager=new SessionManager(getApplicationContext());
        customProgressLoader=new CustomProgressLoader(ParentsNotificationActivity.this);
        functions=new Functions(getApplicationContext());

        // Must run before getNotification, whose offline branch anchors the snackbar on rlParent.
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getNotification();

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever started it.
                finish();
            }
        });

    }

    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_notification);
        llNoMessage = (LinearLayout) findViewById(R.id.ll_no_message_found_notification);
        llMainView = (LinearLayout) findViewById(R.id.ll_main_view_messagelist_notification);
        rvMessageList = (RecyclerView) findViewById(R.id.rv_messagelist_notification);
        btnHome = (Button) findViewById(R.id.btn_home_notification);
    }

    /**
     * Fetches the first page when online; otherwise shows an indefinite red snackbar whose RETRY
     * action calls this method again.
     */
    private void getNotification() {
        if (connectionDetector.isConnectingToInternet()) {
            new NotificationGetterTaskLoader().execute();
        } else {
            // Only one snackbar is kept in the field, so an earlier one is dismissed before a new
            // one replaces it.
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar
                    .make(rlParent , "No Internet Connection"
                    , Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getNotification();
                }
            });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // Shakes the snackbar sideways so a repeated offline message stands out.
            shakeAnimation(sbView);

            snackbar.show();
        }
    }

    /**
     * translationX steps through the listed values, evenly spaced over mDuration (700 ms),
     * swinging between about -25 and 25 pixels and ending at 0 so the view settles where it began.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0,
                .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f,
                -25, .9f, 1, 0f);
        animator.setDuration(mDuration);
        animator.start();
    }

    /**
     * Called only after the first page has rows, so the adapter is built once over the filled
     * mNotification.
     */
    private void setMessageList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvMessageList.setLayoutManager(layoutManager);
        rvMessageList.setItemAnimator(new DefaultItemAnimator());
        parentsRvMessageListAdapter=new ParentsRvMessageListAdapter(getApplicationContext(),mNotification,rvMessageList);
        rvMessageList.setAdapter(parentsRvMessageListAdapter);
        parentsRvMessageListAdapter.setOnLoadMoreListener(new ParentsRvMessageListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null entry at the end as a placeholder row;
                // loadMoreMessageTaskLoader.onPostExecute removes that last entry when the request
                // finishes.
                mNotification.add(null);
                parentsRvMessageListAdapter.notifyItemInserted(mNotification.size() - 1);
                int offset = Integer.valueOf(OFFSET);
                int limit = Integer.valueOf(LIMIT);
                // With LIMIT 30 and OFFSET 0, the first load-more asks for offset 30, the next for
                // 60, and so on.
                offset = offset + limit;
                OFFSET = String.valueOf(offset);
                loadMoreData(LIMIT,OFFSET,layoutManager);
            }
        });
    }

    /**
     * The RETRY action re-sends the same captured limit and offset, so OFFSET is not advanced a
     * second time when the user retries offline.
     */
    private void loadMoreData(final String limit, final String offset, final LinearLayoutManager linearLayoutManager) {
        if (connectionDetector.isConnectingToInternet()) {
            new loadMoreMessageTaskLoader(limit,offset,linearLayoutManager).execute();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection !!!"
                            , Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMoreData(limit,offset,linearLayoutManager);
                }
            });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);

            snackbar.show();
        }
    }

    /**
     * Fetches one further page and appends it to mNotification after the null placeholder is taken
     * off.
     */
    private class loadMoreMessageTaskLoader extends AsyncTask<String,String,String> {

        /**
         * Starts as an empty list, so if the call throws JSONException before assigning,
         * onPostExecute sees an empty list and adds nothing.
         */
        ArrayList<HashMap<String,String>> moreDataList = new ArrayList<>();
        String limit,offset;
        LinearLayoutManager linearLayoutManager;

        public loadMoreMessageTaskLoader(String limit, String offset, LinearLayoutManager linearLayoutManager) {
            this.limit=limit;
            this.offset=offset;
            this.linearLayoutManager=linearLayoutManager;
        }

        @Override
        protected String doInBackground(String... strings) {
            SCHOOL_CODE=sessionManager.getSchoolCode();
            ApiGetNotificationParents apiGetNotificationParents=new ApiGetNotificationParents(ParentsNotificationActivity.this);
            try {
                // The request reads the activity's LIMIT and OFFSET fields, which onLoadMore has
                // already advanced.
                moreDataList=apiGetNotificationParents.getNotification(ENROLLMENT_NO,CLASS_ID,SECTION_ID,LIMIT,OFFSET,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Drops the null placeholder that onLoadMore appended; after removal the list size
            // equals its old index, which is why notifyItemRemoved gets size().
            mNotification.remove(mNotification.size()-1);
            parentsRvMessageListAdapter.notifyItemRemoved(mNotification.size());

            if (moreDataList != null && !moreDataList.isEmpty()) {
                Log.d("list>>>>",""+moreDataList.size());
                mNotification.addAll(moreDataList);
                parentsRvMessageListAdapter.notifyDataSetChanged();
                // setLoaded is only called when new rows arrived; an empty or failed page leaves
                // the adapter's loading state as it was.
                parentsRvMessageListAdapter.setLoaded();
            }
        }
    }

    /**
     * Loads the first page behind a progress dialog and picks between the list view and the "no
     * message" view.
     */
    private class NotificationGetterTaskLoader extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A ColorDrawable of 0 is fully transparent, so only the loader's own content is
            // drawn.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            // The user cannot cancel the loader with back; onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);
            if (sessionManager.isLoggedIn()){
                HashMap<String,String> userdetails=sessionManager.getUserDetails();
                ENROLLMENT_NO=userdetails.get(sessionManager.KEY_student_enrollment_no);
                String str_classdetails=userdetails.get(sessionManager.KEY_class);
                Log.d("str class>>>>>",""+str_classdetails);
                ArrayList<HashMap<String,String>> classdetails=new ArrayList<>();
                try {
                    // The stored class details are a string that parses to a list of maps; on
                    // JSONException the list stays empty.
                    classdetails=functions.getArrayFromString(str_classdetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Uses the first class entry's ids for CLASS_ID and SECTION_ID.
                CLASS_ID=classdetails.get(0).get(sessionManager.KEY_class_id);
                SECTION_ID=classdetails.get(0).get(sessionManager.KEY_section_id);
            }else {
                // When no session exists the login screen is opened, but the task goes on to the
                // network request.
                Intent i = new Intent(ParentsNotificationActivity.this, LoginActivity.class);
                startActivity(i);
            }
            SCHOOL_CODE=sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetNotificationParents apiGetNotificationParents=new ApiGetNotificationParents(ParentsNotificationActivity.this);
            // Cleared first so a failed call leaves the list empty, which onPostExecute shows as
            // "no message".
            mNotification.clear();
            try {
                mNotification=apiGetNotificationParents.getNotification(ENROLLMENT_NO,CLASS_ID,SECTION_ID,LIMIT,OFFSET,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            customProgressLoader.dismiss();

            // A null or empty result both lead to the "no message" view; otherwise the adapter is
            // created over the new list.
            if (mNotification != null && !mNotification.isEmpty()){
                Log.d("notification>>>>>>>>>>>",""+mNotification);
                setMessageList();
                llMainView.setVisibility(View.VISIBLE);
                llNoMessage.setVisibility(View.GONE);
            }else {
                llMainView.setVisibility(View.GONE);
                llNoMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen, like the home button.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity and returns true, so the default back handling does
                // not run as well.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
