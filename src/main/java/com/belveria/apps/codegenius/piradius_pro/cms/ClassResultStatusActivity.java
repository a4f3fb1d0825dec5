/*
 * Lists the classes taking part in one exam. onCreate reads the exam extras into static fields,
 * shows the exam name, date and participating-class text in the header, and then loads the
 * classes. When online, an AsyncTask fetches them by session and exam id behind a non-cancelable
 * progress dialog and hands a non-empty result to RvClassSelectionForResultAdapter in a vertical
 * list. When offline, or when the response fails to parse, an indefinite snackbar offers a RETRY
 * that reruns the same load. Home and back both finish the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvClassSelectionForResultAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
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
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetExamParticipatingClass;

public class ClassResultStatusActivity extends AppCompatActivity {
    /**
     * Static, so these are shared by every instance and replaced on each onCreate; they are
     * separate from the same-named fields in ClassResultActivity.
     */
    public static String EXAM_ID;
    public static String SESSION_ID;
    public static String EXAM_NAME;
    public static String EXAM_START_DATE;
    public static String PARTICIPATE_CLASS;
    RecyclerView rv_class_selection_for_result;
    TextView tv_exam_name_cls_result_status, tv_exam_date_cls_result_status, tv_participate_class_cls_result_status;
    /**
     * Length of the offline snackbar shake in milliseconds, applied through mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Activity mActivity;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;
    RelativeLayout rlParent;
    /**
     * Filled by GetterTaskLoaderClass and passed to the list adapter.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    RvClassSelectionForResultAdapter rvClassSelectionForResultAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_result_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);

        // Views are looked up before the extras are written into them.
        FindView();
        Intent i = getIntent();
        EXAM_ID = i.getStringExtra("examid");
        SESSION_ID = i.getStringExtra("sessionid");
        EXAM_NAME = i.getStringExtra("examname");
        EXAM_START_DATE = i.getStringExtra("examdate");
        PARTICIPATE_CLASS = i.getStringExtra("partici_class");


        tv_exam_name_cls_result_status.setText(EXAM_NAME);
        tv_exam_date_cls_result_status.setText(EXAM_START_DATE);
        tv_participate_class_cls_result_status.setText(PARTICIPATE_CLASS + " Class");


        getClassAndBoardWithSubject();
    }

    /**
     * Connectivity is checked on every call, and RETRY calls this method again, so a task starts
     * only once a connection is reported.
     */
    private void getClassAndBoardWithSubject() {
        if (connectionDetector.isConnectingToInternet()) {
            new GetterTaskLoaderClass().execute();
        } else {
            // Dismissing the old snackbar keeps repeated offline retries from stacking several
            // indefinite snackbars.
            if ((snackbar != null))
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAndBoardWithSubject();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {
        float translationX = 25f;
        // Each number is a translationX keyframe in pixels, spaced evenly over mDuration, so the
        // view jumps between -25 and 25 and settles back at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f,
                -translationX, 0.26f,
                translationX, 0.42f,
                -translationX, 0.58f,
                translationX, 0.74f,
                -translationX, 0.90f, 1, 0);
        objectAnimator.setDuration(mDuration).start();
    }

    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        rv_class_selection_for_result = findViewById(R.id.rv_class_selection_for_result);
        tv_exam_name_cls_result_status = findViewById(R.id.tv_exam_name_cls_result_status);
        tv_exam_date_cls_result_status = findViewById(R.id.tv_exam_date_cls_result_status);
        tv_participate_class_cls_result_status = findViewById(R.id.tv_participate_class_cls_result_status);
    }

    private class GetterTaskLoaderClass extends AsyncTask<String, String, String> {
        /**
         * Each retry builds a new task, so this flag starts false on every attempt.
         */
        private boolean loadFailed;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The transparent background shows only the loader's content, and setCancelable(false)
            // keeps back presses from closing it during the request.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... args) {
            ApiGetExamParticipatingClass agec = new ApiGetExamParticipatingClass(mActivity);

            // Cleared first, so a JSONException leaves an empty list and a retry snackbar is shown.
            mClassList.clear();
            try {
                // Runs off the UI thread and replaces the mClassList reference with the returned
                // list.
                mClassList = agec.getExamParticipatingClass(SESSION_ID, EXAM_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                loadFailed = true;
            }

            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Set only by a JSONException, when the list is still the cleared one, so the block
            // below is skipped and the retry snackbar and the class list never appear together.
            if (loadFailed) {
                if ((snackbar != null))
                    snackbar.dismiss();
                snackbar = Snackbar.make(rlParent, "Unable to load classes !!!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getClassAndBoardWithSubject();
                    }
                });
                snackbar.show();
            }
            // A null or empty result leaves the RecyclerView without an adapter, and no message is
            // shown unless parsing failed.
            if (mClassList != null && !mClassList.isEmpty()) {
                // A fresh adapter and vertical layout manager are built on each successful load,
                // replacing any earlier list.
                rvClassSelectionForResultAdapter = new RvClassSelectionForResultAdapter(getApplicationContext(), mClassList);
                LinearLayoutManager llm = new LinearLayoutManager(mActivity);
                rv_class_selection_for_result.setLayoutManager(llm);
                rv_class_selection_for_result.setItemAnimator(new DefaultItemAnimator());
                rv_class_selection_for_result.setNestedScrollingEnabled(false);
                rv_class_selection_for_result.setAdapter(rvClassSelectionForResultAdapter);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and finishes the activity, matching the up arrow.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }
}
