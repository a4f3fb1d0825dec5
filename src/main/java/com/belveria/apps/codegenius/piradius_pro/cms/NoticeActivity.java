/*
 * Shows two notice boards, one for students and one for staff, each filled by its own background
 * task that calls the web API and fills its own RecyclerView, or shows an empty message when
 * nothing comes back. Before each load the connection is checked; when offline, an indefinite
 * snackbar with a RETRY action is shown and shaken. Both tasks take the session id and school code
 * from the app-wide session cache and SessionManager just before their requests, and share one
 * progress loader and one snackbar field. Buttons open the manage screen for either board or the
 * add-notice screen, and Back or Up finishes the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvNoticeBoardAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import webservice_cms.ApiGetStaffNoticeBoard;
import webservice_cms.ApiGetStudentNoticeBoard;

public class NoticeActivity extends AppCompatActivity {
    // Tag Declaration
    Functions functions;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Snackbar snackbar;
    /**
     * Set by each task's onPreExecute on the UI thread and read by its doInBackground, so they
     * hold the values of the most recent task started.
     */
    String SESSION_ID, SCHOOL_CODE;
    /**
     * One map of string fields per notice; doInBackground replaces the whole list with the API
     * result, and onPostExecute checks it for both null and empty.
     */
    ArrayList<HashMap<String, String>> mNoticeListStudent = new ArrayList<>() ;
    ArrayList<HashMap<String, String>> mNoticeListStaff = new ArrayList<>() ;

    // Xml View Component
    Button btnAddNotice, btnManageNotice, btnManageNoticeStaff;
    /**
     * One adapter field serves both boards; after both loads it points at whichever adapter was
     * built last, while each RecyclerView keeps its own.
     */
    RvNoticeBoardAdapter rvNoticeBoardAdapter;
    RecyclerView rvNoticeBoard, rvNoticeBoardStaff;
    RelativeLayout rlParent;
    TextView tvEmptyNotice, tvEmptyNoticeStaff;
    /* Animation*/
    private static final int DURATION = 700;
    /**
     * Length in milliseconds of the snackbar shake, 700 unless a subclass changes it.
     */
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());

        // Must run before the loads and listeners below, since they use the layout, RecyclerViews
        // and buttons it assigns.
        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // show the Up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load Notice
        getStudentNotice();
        // Both loads start together; each shows the shared loader, and when offline each may show
        // the snackbar.
        getStaffNotice();

        btnManageNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeActivity.this, ManageNoticeActivity.class);
                // With CLEAR_TOP, if ManageNoticeActivity is already in the task, the activities
                // above it are finished and it is brought forward instead of being stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "TAG" extra tells ManageNoticeActivity which board to manage; the staff
                // button below sends "STAFF".
                intent.putExtra("TAG", "STUDENT");
                startActivity(intent);
            }
        });
        btnManageNoticeStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeActivity.this, ManageNoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TAG", "STAFF");
                startActivity(intent);
            }
        });
        btnAddNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeActivity.this, AddNoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    // ====================================  GET NOTICE =================================== //
    private void getStudentNotice() {
        // The student task starts only when a connection is reported; otherwise the snackbar stays
        // up until it is dismissed or retried.
        if (connectionDetector.isConnectingToInternet()) {
            new StudentNoticeGetterTaskLoader().execute();
        } else {
            // There is only one snackbar field, so any earlier snackbar is dismissed before it is
            // replaced; when both loads run offline, the staff one replaces this one.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry calls this method again, so the connection is checked again and either
                    // the task starts or a fresh snackbar appears.
                    getStudentNotice();
                }
            });
            View sbView = snackbar.getView();
            // snackbar_text is the material library's id for the message view, recoloured so it
            // reads on the custom background.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }
    private void getStaffNotice() {
        // Same flow as getStudentNotice, but for the staff board.
        if (connectionDetector.isConnectingToInternet()) {
            new StaffNoticeGetterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This retry reloads both boards; when both loads fail offline at creation,
                    // this snackbar is the one left on screen, so tapping it also restores the
                    // student board.
                    getStudentNotice();
                    getStaffNotice();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }
    private void shakeAnimation(View sbView) {
        // ObjectAnimator treats each number as a translationX value in pixels and steps through
        // them at evenly spaced moments across mDuration, moving the view left and right and
        // ending at 0 so it comes to rest in place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0);
        objectAnimator.setDuration(mDuration);
        objectAnimator.start();
    }

    // ====================================  GET NOTICE =================================== //
    private class StudentNoticeGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background means only the loader's own content is drawn over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so Back cannot close the loader; it closes only through dismiss() in
            // onPostExecute.
            customProgressLoader.setCancelable(false);
            // The session id is read from the first entry of the session list cached in
            // MyApplication; when that cache is null or empty, it is rebuilt by parsing the
            // session string stored in SessionManager, and the result is stored back into
            // MyApplication.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            } else {
                String strCurrentSession = sessionManager.getCurrentSession();
                if (MyApplication.mDashBoardCurrentSession != null) {
                    MyApplication.mDashBoardCurrentSession.clear();
                }
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(strCurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reads index 0, so the rebuilt list must hold at least one entry here.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the list is cleared and then replaced by the list the API
            // returns, so each load hands the adapter a new list.
            mNoticeListStudent.clear();
            ApiGetStudentNoticeBoard apiGetStudentNoticeBoard = new ApiGetStudentNoticeBoard(NoticeActivity.this);
            try {
                // On a JSONException the assignment never happens, so the list stays empty after
                // the clear, and the empty message is shown.
                mNoticeListStudent = apiGetStudentNoticeBoard.getStudentNoticeBorad(SCHOOL_CODE, SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so views are changed only here. Both tasks
            // share this loader, so it is dismissed when either task finishes.
            customProgressLoader.dismiss();
            // Null and empty are treated the same; for example, zero notices hides rvNoticeBoard
            // and shows tvEmptyNotice.
            if (mNoticeListStudent != null && !mNoticeListStudent.isEmpty()) {
                rvNoticeBoardAdapter = new RvNoticeBoardAdapter(getApplicationContext(), mNoticeListStudent);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvNoticeBoard.setLayoutManager(layoutManager);
                rvNoticeBoard.setItemAnimator(new DefaultItemAnimator());
                // Nested scrolling is turned off so this list does not take part in nested
                // scrolling with a scrolling parent.
                rvNoticeBoard.setNestedScrollingEnabled(false);
                rvNoticeBoard.setAdapter(rvNoticeBoardAdapter);
                rvNoticeBoard.setVisibility(View.VISIBLE);
                tvEmptyNotice.setVisibility(View.GONE);
            } else {
                rvNoticeBoard.setVisibility(View.GONE);
                tvEmptyNotice.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Mirrors the student task, using the staff API, list, RecyclerView and empty message.
     */
    private class StaffNoticeGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // execute() runs onPreExecute at once on the UI thread and the student task is started
            // first, so its lookup has usually filled the cache by the time this one runs.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            } else {
                String strCurrentSession = sessionManager.getCurrentSession();
                if (MyApplication.mDashBoardCurrentSession != null) {
                    MyApplication.mDashBoardCurrentSession.clear();
                }
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(strCurrentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            mNoticeListStaff.clear();
            ApiGetStaffNoticeBoard apiGetStaffNoticeBoard = new ApiGetStaffNoticeBoard(NoticeActivity.this);
            try {
                // As with the student list, a JSONException leaves the list empty after the clear.
                mNoticeListStaff = apiGetStaffNoticeBoard.getStaffNoticeBorad(SCHOOL_CODE, SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            if (mNoticeListStaff != null && !mNoticeListStaff.isEmpty()) {
                rvNoticeBoardAdapter = new RvNoticeBoardAdapter(getApplicationContext(), mNoticeListStaff);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                rvNoticeBoardStaff.setLayoutManager(layoutManager);
                rvNoticeBoardStaff.setItemAnimator(new DefaultItemAnimator());
                rvNoticeBoardStaff.setNestedScrollingEnabled(false);
                rvNoticeBoardStaff.setAdapter(rvNoticeBoardAdapter);
                rvNoticeBoardStaff.setVisibility(View.VISIBLE);
                tvEmptyNoticeStaff.setVisibility(View.GONE);
            } else {
                rvNoticeBoardStaff.setVisibility(View.GONE);
                tvEmptyNoticeStaff.setVisibility(View.VISIBLE);
            }
        }
    }

    //===========================   Find XML View Components ================================ //
    private void FindView() {
        // Each cast must match the view type in activity_notice, or a ClassCastException is thrown
        // during onCreate.
        rlParent = (RelativeLayout)findViewById(R.id.rl_parent_notice);
        btnAddNotice = (Button)findViewById(R.id.btn_add_notice_notice);
        btnManageNotice = (Button)findViewById(R.id.btn_manage_student_notice_notice);
        rvNoticeBoard = (RecyclerView) findViewById(R.id.rv_student_notice_board_notice);
        tvEmptyNotice = (TextView)findViewById(R.id.tv_student_empty_notice_notice);
        btnManageNoticeStaff = (Button)findViewById(R.id.btn_manage_staff_notice_notice);
        rvNoticeBoardStaff = (RecyclerView) findViewById(R.id.rv_staff_notice_board_notice);
        tvEmptyNoticeStaff = (TextView)findViewById(R.id.tv_staff_empty_notice_notice);
    }

    //===================================  MENU  ======================================== //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the call only defers to the base class.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //===========================   Backpressed ================================== //
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity and returns true, so the key event is consumed and not
            // passed to the base class.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
