/*
 * Lists the notices of a school for one academic session, chosen from a spinner. On start it
 * fetches every session for the school code from SessionManager and fills the spinner from two
 * parallel lists of names and ids. It then loads notices for the first session. GetterNoticesClass
 * always takes the session id from the spinner's current position and compares it with SESSION_ID,
 * so reselecting the session already shown fetches nothing. When offline, each loader shows a
 * shaking Snackbar whose RETRY repeats that same step. Back and Up both return to NoticeActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvManageNoticeAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.List;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetAllNotices;
import webservice_cms.ApiGetSchoolAllSession;

public class ManageNoticeActivity extends AppCompatActivity {

    private static final int DURATION = 700;
    /**
     * Set to the current instance in onCreate and cleared when that instance is destroyed.
     */
    public static Activity mActivity;
    /**
     * Static like mActivity, and cleared together with it in onDestroy. It is the view the
     * connection Snackbar is attached to.
     */
    public static RelativeLayout rlParent;

    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;

    RvManageNoticeAdapter rvManageNoticeAdapter;

    protected long mDuration = DURATION;

    // String
    String SCHOOL_CODE, SESSION_ID;
    ArrayList<HashMap<String, String>> mNoticeList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mSessionList = new ArrayList<>();
    /**
     * Parallel to mSessionIds: the name at each spinner position has its id at the same index.
     */
    List<String> mSessionName = new ArrayList<>();
    List<String> mSessionIds = new ArrayList<>();

    // Widget
    RecyclerView rv_manage_notices;
    Spinner spin_session_manage_notice;
    LinearLayout ll_notice_not_found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_notice);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notificationbarcolor();

        mActivity = ManageNoticeActivity.this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());

        FindView();

        // Sessions must load first, because the notice fetch reads its session id from the spinner
        // that this step fills.
        getSchoolAllSession();

        AdsUtils adsUtils = new AdsUtils();
        // Loads banner ads for this activity through AdsUtils.
        adsUtils.LoadBannerAds(this, 1);

    }

    private class GetterAllSessionClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The school code is re-read from SessionManager on each run, on the UI thread before
            // the background call.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetSchoolAllSession getSchoolAllSession = new ApiGetSchoolAllSession(ManageNoticeActivity.this);
            // Clearing and then replacing means a JSONException leaves an empty list, which gives
            // an empty spinner and no notice fetch.
            mSessionList.clear();
            try {
                mSessionList = getSchoolAllSession.getSchoolAllSession(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // Both lists are rebuilt from scratch, so their indexes stay aligned with the spinner
            // adapter built just below.
            mSessionIds.clear();
            mSessionName.clear();
            if (mSessionList != null && !mSessionList.isEmpty()) {
                for (int i = 0; i < mSessionList.size(); i++) {
                    mSessionName.add(mSessionList.get(i).get(ApiGetSchoolAllSession.KEY_session_name));
                    mSessionIds.add(mSessionList.get(i).get(ApiGetSchoolAllSession.KEY_session_id));
                }
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(),
                    R.layout.spinner_dropdown_item, mSessionName);
            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spin_session_manage_notice.setAdapter(arrayAdapter);
            spin_session_manage_notice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner also reports the first selection on its own. Because the direct
                    // getNotices call below sets SESSION_ID synchronously in onPreExecute, that
                    // callback finds the same id and does not fetch again.
                    if (!TextUtils.equals(mSessionIds.get(position), SESSION_ID)) {
                        getNotices();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spin_session_manage_notice.setSelection(0);
            // Skipped when there are no sessions, because the notice task indexes mSessionIds by
            // the selected position.
            if (!mSessionIds.isEmpty()) {
                getNotices();
            }
        }
    }

    private class GetterNoticesClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            SCHOOL_CODE = sessionManager.getSchoolCode();
            // The id comes from the spinner position at the moment the task starts, not from any
            // argument.
            SESSION_ID = mSessionIds.get(spin_session_manage_notice.getSelectedItemPosition());
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAllNotices getAllNotices = new ApiGetAllNotices(ManageNoticeActivity.this);
            mNoticeList = new ArrayList<>();
            try {
                // On a JSONException mNoticeList stays empty and onPostExecute clears the list.
                mNoticeList = getAllNotices.getStudentAllNotice(SCHOOL_CODE, SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            customProgressLoader.dismiss();

            // With no notices for the session, the notices of the one shown before are cleared.
            if (mNoticeList != null && !mNoticeList.isEmpty()) {
                rv_manage_notices.setLayoutManager(new LinearLayoutManager(ManageNoticeActivity.this));
                rv_manage_notices.setNestedScrollingEnabled(false);
                rv_manage_notices.setItemAnimator(new DefaultItemAnimator());

                rvManageNoticeAdapter = new RvManageNoticeAdapter(ManageNoticeActivity.this, mNoticeList);
                rv_manage_notices.setAdapter(rvManageNoticeAdapter);
            } else {
                // Removing the adapter empties the list on screen.
                rv_manage_notices.setAdapter(null);
            }
        }
    }

    private void getSchoolAllSession() {
        if (connectionDetector.isConnectingToInternet()) {
            GetterAllSessionClass getterAllSessionClass = new GetterAllSessionClass();
            // Each call starts a new task. The connection check happens only here, not inside the
            // task.
            getterAllSessionClass.execute();
        } else {
            // Any earlier Snackbar is dismissed, so repeated retries while offline never stack
            // messages.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSchoolAllSession();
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

    private void getNotices() {
        if (connectionDetector.isConnectingToInternet()) {
            GetterNoticesClass getterNoticesClass = new GetterNoticesClass();
            // Like getSchoolAllSession, but RETRY repeats only the notice fetch for the spinner's
            // current session.
            getterNoticesClass.execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNotices();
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
        // Same keyframes as in the leave screen: translationX goes through these values over
        // mDuration and ends at 0.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX",
                0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1f, 0f
        );
        translationX.setDuration(mDuration);
        translationX.start();
    }

    private void notificationbarcolor() {
        // setStatusBarColor exists from Lollipop on, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. Older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        rv_manage_notices = findViewById(R.id.rv_manage_notices);
        spin_session_manage_notice = findViewById(R.id.spin_session_manage_notice);
        ll_notice_not_found = findViewById(R.id.ll_notice_not_found);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still belong to this instance, so destroying an older
        // instance does not wipe references a newer one has set.
        if (mActivity == this) {
            mActivity = null;
            rlParent = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to NoticeActivity. CLEAR_TOP drops activities above an existing
            // NoticeActivity in the task before this screen finishes.
            Intent intent = new Intent(ManageNoticeActivity.this, NoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back uses the same navigation as Up instead of the default pop, and returns true
                // to consume the key.
                Intent intent = new Intent(ManageNoticeActivity.this, NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
