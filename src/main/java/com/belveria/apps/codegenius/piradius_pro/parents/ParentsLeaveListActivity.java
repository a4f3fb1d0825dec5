/*
 * Shows a parent the current student's leave records and offers a button that opens the leave
 * application screen. onCreate looks up the views and then calls getStudentLeave. With a
 * connection, that starts the studentLeaveGetterTaskLoader task. Without one, it shows a red,
 * indefinite snackbar whose RETRY action calls getStudentLeave again. The task reads the
 * enrollment number and session ID on the main thread, fetches the leave list on a worker thread
 * into mLeaveList, then back on the main thread binds the list to the RecyclerView or shows the
 * empty-state layout.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvLeaveListAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import webservice_parents.ApiGetDashBoardParents;
import webservice_parents.ApiGetStudentLeaveParents;

public class ParentsLeaveListActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    ImageView ivLeaveIcon;
    Button btnApplyLeave;
    RecyclerView rvLeave;
    LinearLayout llNoLeave;


    /**
     * Length of the snackbar shake in milliseconds; shakeAnimation reads it through mDuration.
     */
    private static final int DURATION = 700; //Time that our animation will run.
    protected long mDuration = DURATION;

    ParentsRvLeaveListAdapter parentsRvLeaveListAdapter;

    /**
     * Written by doInBackground and read by onPostExecute. It starts empty, so a fetch that throws
     * before assigning still falls through to the empty-state branch.
     */
    ArrayList<HashMap<String, String>> mLeaveList = new ArrayList<>();

    /**
     * Held as a field so that a snackbar from an earlier failed attempt can be dismissed before a
     * new one is shown.
     */
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Functions functions;
    CustomProgressLoader customProgressLoader;

    /**
     * Both are set in onPreExecute on the main thread before doInBackground uses them as the
     * request parameters.
     */
    String ENROLLMENT_NO, SESSION_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_leave_list);


        customProgressLoader = new CustomProgressLoader(ParentsLeaveListActivity.this);
        //connectionDetector
        connectionDetector = new ConnectionDetector(getApplicationContext());

        //getSessionManagerInstance
        sessionManager = new SessionManager(getApplicationContext());

        //function initialisation
        functions = new Functions(getApplicationContext());

        // Must come before the tint, the click listener and getStudentLeave, because all of them
        // use the views this looks up.
        FindView();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // MULTIPLY tints the icon by multiplying each of its pixels with the grey5 color.
        ivLeaveIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.grey5), PorterDuff.Mode.MULTIPLY);

        btnApplyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentsLeaveListActivity.this, ParentsLeaveActivity.class);
                // CLEAR_TOP removes any activities above an existing ParentsLeaveActivity in the
                // task instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The list is loaded only from here and from the snackbar's RETRY action; nothing reloads
        // it when the user returns from the apply-leave screen.
        getStudentLeave();
    }


    /**
     * call async taskLoader
     */
    private void getStudentLeave(){
        if (connectionDetector.isConnectingToInternet()){

            //AsyncTask
            new studentLeaveGetterTaskLoader().execute();

        } else {
            // Without this, each failed RETRY would leave another indefinite snackbar behind the
            // new one.
            if (snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Re-entering getStudentLeave either starts the loader or, if still
                            // offline, replaces this snackbar with a fresh, shaken one.
                            getStudentLeave();
                        }
                    });
            View sbView = snackbar.getView();
            // snackbar_text is the Material library's ID for the snackbar's message TextView,
            // which is recolored white here.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();
        }
    }



    /**
     * Animation Implementation
     */
    private void shakeAnimation(View sbView) {
        // The keyframes swing the view to -25 and +25 pixels several times, with near-zero values
        // in between, and end at 0 so the snackbar settles in place. The animator spreads the
        // keyframes evenly over the duration.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(sbView, "translationX", 0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1f, 0f);
        translationX.setDuration(mDuration).start();
    }


    private void FindView() {

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_leavelist);
        ivLeaveIcon = (ImageView) findViewById(R.id.iv_leave_icon_leavelist);
        btnApplyLeave = (Button) findViewById(R.id.btn_apply_leave_leavelist);
        rvLeave = (RecyclerView) findViewById(R.id.rv_leave_leavelist);
        llNoLeave = (LinearLayout) findViewById(R.id.ll_no_leave_leavelist);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home ID is the up arrow enabled in onCreate; it closes the screen just as Back does.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and only finishes the activity; other keys go to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * @Route >>> studentLeaveGetterTaskLoader
     */
    private class studentLeaveGetterTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Runs on the main thread before doInBackground. It shows the loader and resolves
         * ENROLLMENT_NO and SESSION_ID from the session and the shared dashboard data.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent window background leaves only the loader's own content drawn over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so Back cannot close the loader; only onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);

            sessionManager.isLoggedIn();
            HashMap<String, String> user = sessionManager.getUserDetails();
            ENROLLMENT_NO = user.get(SessionManager.KEY_student_enrollment_no);

            // A session list cached by the dashboard is used first. Otherwise the session string
            // saved by SessionManager is parsed and stored back into MyApplication, so later
            // screens can reuse it.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                //assigning session ID
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            } else {
                //getting current session
                String currentSession = sessionManager.getCurrentSession();
                //converting StringToArrayList
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    // The parsed list replaces the shared reference rather than filling the
                    // cleared list.
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //assigning session ID
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a worker thread, so the network call in getLeave does not block the UI.
            ApiGetStudentLeaveParents apiGetStudentLeaveParents = new ApiGetStudentLeaveParents(ParentsLeaveListActivity.this);

            try {
                // Replaces mLeaveList wholesale. If a JSONException is thrown, the previous list
                // stays as it was.
                mLeaveList = apiGetStudentLeaveParents.getLeave(ENROLLMENT_NO, SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before branching, so the loader closes whether or not any records came
            // back.
            customProgressLoader.dismiss();
            // A null or empty result hides the RecyclerView and shows llNoLeave in its place.
            if (mLeaveList !=null && !mLeaveList.isEmpty()){
                parentsRvLeaveListAdapter = new ParentsRvLeaveListAdapter(getApplicationContext(), mLeaveList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvLeave.setLayoutManager(layoutManager);
                rvLeave.setItemAnimator(new DefaultItemAnimator());
                rvLeave.setNestedScrollingEnabled(false);
                // A new adapter and layout manager are attached each time the task completes.
                rvLeave.setAdapter(parentsRvLeaveListAdapter);
                rvLeave.setVisibility(View.VISIBLE);
                llNoLeave.setVisibility(View.GONE);
            }else {
                rvLeave.setVisibility(View.GONE);
                llNoLeave.setVisibility(View.VISIBLE);
            }
        }
    }
}
