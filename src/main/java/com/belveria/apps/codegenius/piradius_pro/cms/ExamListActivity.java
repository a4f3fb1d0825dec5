/*
 * Lists the exams of the current session and offers a button that opens the exam creation screen.
 * onCreate binds the views and then calls getExamList. When a connection is reported, getExamList
 * starts GetterExamListClass; otherwise it shows an indefinite retry snackbar that calls
 * getExamList again. The task resolves SESSION_ID on the main thread in onPreExecute, from the
 * shared MyApplication.mDashBoardCurrentSession list or, when that is empty, from the session JSON
 * kept by SessionManager. It then fetches rows off the main thread into mDataList and binds them
 * to the RecyclerView in onPostExecute.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvExamListAdapter;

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

import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetExamList;

public class ExamListActivity extends AppCompatActivity {

    Button btn_create_exam;
    RecyclerView rv_exam_list;
    RvExamListAdapter rvExamListAdapter;
    RelativeLayout rlParent;
    Activity mActivity;

    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    Functions functions;
    String SESSION_ID;
    SessionManager sessionManager;
    /**
     * Rows returned by ApiGetExamList. The background task replaces this list wholesale, and the
     * adapter is handed this same list instance.
     */
    ArrayList <HashMap<String,String>> mDataList = new ArrayList<>();
    /**
     * Length of the snackbar shake in milliseconds; mDuration starts from this value.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_list);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mActivity=this;
        connectionDetector=new ConnectionDetector(mActivity);
        customProgressLoader=new CustomProgressLoader(mActivity);
        sessionManager=new SessionManager(getApplicationContext());
        functions=new Functions(getApplicationContext());
        // FindView must run before getExamList, because the offline branch anchors the snackbar on
        // rlParent and onPostExecute fills rv_exam_list.
        FindView();

        getExamList();
        btn_create_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ExamCreationActivity.class);
                // With CLEAR_TOP, an ExamCreationActivity already in the task is brought forward
                // and the activities above it are closed, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void getExamList() {
        if (connectionDetector.isConnectingToInternet()==true){
            GetterExamListClass getterExamListClass=new GetterExamListClass();
            getterExamListClass.execute();

        }
        else {
            // Only one snackbar is held in the field, so the previous one is dismissed before a
            // repeated failure builds a new one.
            if (snackbar != null) {
                snackbar.dismiss();
            }

            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry re-runs the connectivity check: while still offline it builds
                            // a fresh snackbar, and once online it starts the task.
                            getExamList();


                        }
                    });
            // Changing message text color
            View view = snackbar.getView();
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }

    }

    private void shakeAnimation(View view) {
        // Animates translationX through the listed offsets, spread evenly over mDuration (700 ms
        // by default), so the bar jitters up to 25 px left and right before settling at 0.
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, .1f, -25f, .26f, 25f, .42f,
                        -25f, .58f, 25f, .74f, -25f, .90f, 1f, 0)
                        .setDuration(mDuration);
        objectAnimator.start();
    }


    private void FindView() {
        rlParent=(RelativeLayout)findViewById(R.id.rlParent);
        rv_exam_list=(RecyclerView)findViewById(R.id.rv_exam_list);
        btn_create_exam=(Button)findViewById(R.id.btn_create_exam);
    }

    /*Overriding Method*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen, and the event is still passed on to super after
        // finish.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back is consumed here: finish runs, and returning true skips the framework's default
            // back handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class GetterExamListClass extends AsyncTask< String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The cached shared session list is used when it has rows. Otherwise it is rebuilt
            // from the stored JSON.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String strjson_session = sessionManager.getCurrentSession();
                // A parse failure is only logged, yet index 0 is read regardless, so the stored
                // session JSON must yield at least one row.
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(strjson_session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The old rows are cleared first. If the call throws JSONException, the list stays
            // empty and onPostExecute does not rebind.
            mDataList.clear();
            ApiGetExamList apiGetExamList=new ApiGetExamList(mActivity);
            try {
                mDataList=apiGetExamList.getExamList(SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // The layout manager and adapter are set only when rows came back. With no rows, the
            // RecyclerView keeps whatever it showed before.
            if (mDataList != null && !mDataList.isEmpty()){

                rv_exam_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_exam_list.setNestedScrollingEnabled(false);
                rv_exam_list.setItemAnimator(new DefaultItemAnimator());

                rvExamListAdapter = new RvExamListAdapter(mActivity, mDataList);
                rv_exam_list.setAdapter(rvExamListAdapter);

            }


        }
    }

}
