/*
 * Shows one student's profile and that student's siblings for the enrollment number passed in the
 * launching intent. onCreate binds the views, reads ENROLLMENT_NO and calls getStudentDetails.
 * When a connection is detected, that method starts a background task; otherwise it shows a retry
 * snackbar. The task fetches records for that enrollment number and the session's school code. On
 * the main thread, a non-empty result goes to setStudentDetails, which fills the header from the
 * first record. It then calls getSiblingList, which fills the list from that record's sibling
 * field or shows the not-found layout. The add button opens AddSiblingActivity with the same
 * enrollment number.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.SiblingListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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

import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetStudentSibling;

public class SiblingListActivity extends AppCompatActivity {
    //Result Of String Response
    ArrayList<HashMap<String, String>> mStudentData = new ArrayList<>();
    //Activity
    Activity mActivity;
    //Get Data From Share Prference
    SessionManager sessionManager;
    //Connection Detector Class
    ConnectionDetector connectionDetector;
    //Snackbar
    Snackbar snackbar;
    //Progress loader
    CustomProgressLoader customProgressLoader;
    //Enrollment
    String ENROLL, SCHOOL_CODE;
    //RecyclerView
    RecyclerView rv_siblingList;
    //Parent layout
    RelativeLayout rlParent;

    ImageView iv_profile_sibling_siblist;
    TextView
            tv_enrollment_no_siblist,
            tv_sibling_name_siblist,
            tv_father_name_siblist,
            tv_board_siblist, tv_medium_siblist,
            tv_rollno_siblist, tv_class_section_siblist;


    LinearLayout ll_siblist_not_found;
    /**
     * The shake animation's length in milliseconds, copied into mDuration, which is what
     * shakeAnimation actually reads.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    Button btn_submit_siblist;
    SiblingListAdapter siblingListAdapter;
    Functions functions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sibling_list);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        // The action bar exists here because the toolbar was set just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);
        functions = new Functions(mActivity);
        // These helpers must exist before getStudentDetails runs below. It checks
        // connectionDetector at once, and its task uses customProgressLoader, sessionManager and
        // functions.
        sessionManager = new SessionManager(getApplicationContext());

        //Set Status Bar Color
        notificationbarcolor();

        //Find View
        FindView();

        //setTranslation Z
        ViewCompat.setTranslationZ(tv_enrollment_no_siblist, 20);
        //Get Intent
        ENROLL = getIntent().getStringExtra("ENROLLMENT_NO");


        // Get Student Details
        getStudentDetails();

        // Passes the same ENROLL on to AddSiblingActivity. With CLEAR_TOP and SINGLE_TOP, an
        // instance already on the back stack is brought forward with everything above it cleared,
        // and it receives the intent instead of being recreated.
        btn_submit_siblist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SiblingListActivity.this, AddSiblingActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("ENROLLMENT_NO", ENROLL);
                startActivity(mIntent);
            }
        });

        //Banner Ads
        AdsUtils ads = new AdsUtils();
        ads.LoadBannerAds(this, 1);
    }


    private void notificationbarcolor() {
        // setStatusBarColor only exists from API 21. The window also needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before it paints the status bar colour itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color_shade6));
        }
    }

    /**
     * Get Student Details
     */
    private void getStudentDetails() {
        // When offline, any earlier snackbar is dismissed first so retries do not stack. The new
        // one stays until acted on, and RETRY re-enters this method, so the connection check
        // repeats on each press.
        if (connectionDetector.isConnectingToInternet()) {
            new GetterStuddentDetails().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStudentDetails();
                }
            });

            // Changing action button text color
            View sbView = snackbar.getView();
            // snackbar_text is the Material library's id for the snackbar message view, which is
            // recoloured here.
            TextView mytextView = (TextView) sbView.findViewById(R.id.snackbar_text);
            mytextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }

    }


    /**
     * Shake Animation
     *
     * @param view view to shake
     */
    private void shakeAnimation(View view) {
        // Each number is a translationX value in pixels, spread evenly over mDuration. The 15
        // values give 14 steps of 700 / 14 = 50 ms each, so the view swings roughly ±25 px around
        // zero and ends at 0.
        ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0)
                .setDuration(mDuration)
                .start();


    }

    /**
     * Must run after setContentView, because findViewById only finds views once the layout is
     * inflated.
     */
    private void FindView(){
        rv_siblingList = (RecyclerView) findViewById(R.id.rv_siblingList);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);
        iv_profile_sibling_siblist = (ImageView) findViewById(R.id.iv_profile_sibling_siblist);

        tv_enrollment_no_siblist = (TextView) findViewById(R.id.tv_enrollment_no_siblist);
        tv_sibling_name_siblist = (TextView) findViewById(R.id.tv_sibling_name_siblist);
        tv_father_name_siblist = (TextView) findViewById(R.id.tv_father_name_siblist);
        tv_board_siblist = (TextView) findViewById(R.id.tv_board_siblist);
        tv_medium_siblist = (TextView) findViewById(R.id.tv_medium_siblist);
        tv_rollno_siblist = (TextView) findViewById(R.id.tv_rollno_siblist);
        tv_class_section_siblist = (TextView) findViewById(R.id.tv_class_section_siblist);
        btn_submit_siblist = (Button) findViewById(R.id.btn_submit_siblist);

        ll_siblist_not_found = (LinearLayout) findViewById(R.id.ll_siblist_not_found);
    }

    /**
     * Set Student Details
     */
    private void setStudentDetails() {
        // Reads only index 0, which the task's non-empty check guarantees exists. Picasso resizes
        // the image to 140×140 px and shows the placeholder until it loads. Both callback methods
        // are empty, so the load result is not acted on.
        String imgUrl = mStudentData.get(0).get(ApiGetStudentSibling.KEY_student_img_path);

        Picasso.with(getApplicationContext()).load(imgUrl)
                .resize(140, 140)
                .placeholder(R.drawable.icons_students_100_white)
                .into(iv_profile_sibling_siblist, new Callback() {
                    @Override
                    public void onSuccess() {


                    }

                    @Override
                    public void onError() {

                    }
                });
        tv_enrollment_no_siblist.setText(mStudentData.get(0).get(ApiGetStudentSibling.KEY_student_enrollment_no));
        tv_sibling_name_siblist.setText(mStudentData.get(0).get(ApiGetStudentSibling.KEY_stu_name));

        // The relation prefix follows the gender field, compared without case. A value matching
        // TAG_MALE gives "S/O: " plus the father's name, TAG_FEMALE gives "D/O: ", and any other
        // value shows the name alone.
        if (mStudentData.get(0).get(ApiGetStudentSibling.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            tv_father_name_siblist.setText("S/O: "+mStudentData.get(0).get(ApiGetStudentSibling.KEY_father_name));
        } else if (mStudentData.get(0).get(ApiGetStudentSibling.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            tv_father_name_siblist.setText("D/O: "+mStudentData.get(0).get(ApiGetStudentSibling.KEY_father_name));
        } else {
            tv_father_name_siblist.setText(mStudentData.get(0).get(ApiGetStudentSibling.KEY_father_name));
        }

        // The raw class string shown here is always replaced by the formatted text set at the end
        // of this block.
        tv_class_section_siblist.setText(mStudentData.get(0).get(ApiGetStudentSibling.KEY_class));
       String resultOfClass = mStudentData.get(0).get(ApiGetStudentSibling.KEY_class);
        ArrayList<HashMap<String, String>> mClassData = new ArrayList<>();
        try {
            // The class field is a string that functions.getArrayFromString turns into a list of
            // maps. Medium, board, roll number, class and section are all read from its first
            // entry. On a JSONException the list stays the empty one created above.
            mClassData = functions.getArrayFromString(resultOfClass);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_medium_siblist.setText("Medium :"+mClassData.get(0).get(ApiGetStudentSibling.KEY_medium_name));
        tv_board_siblist.setText("Board :"+mClassData.get(0).get(ApiGetStudentSibling.KEY_board_name));
        tv_rollno_siblist.setText( mClassData.get(0).get(ApiGetStudentSibling.KEY_student_roll_no) );

        // An absent section arrives as the text "null", so it is compared as a string. For
        // example, class 5 with section A shows "5:A", while a "null" section shows "Class:5".
        if (!"null".equals(mClassData.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
            tv_class_section_siblist.setText(mClassData.get(0).get(ApiGetCurrentStudent.KEY_class_name) + ":" + mClassData.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        } else {
            tv_class_section_siblist.setText("Class:" + mClassData.get(0).get(ApiGetCurrentStudent.KEY_class_name));
        }


        // Called only from here, so the sibling list is built after the header is filled.
        getSiblingList();
    }


    /**
     * Get Sibling List
     */
    private void getSiblingList() {
       // A sibling field holding the text "null" shows the not-found layout instead of the list.
       // Otherwise the string is parsed into rows, and a new adapter is attached on every call.
       String siblingList = mStudentData.get(0).get(ApiGetStudentSibling.KEY_sibling);
        if (!"null".equals(siblingList)) {

            ll_siblist_not_found.setVisibility(View.GONE);
            rv_siblingList.setVisibility(View.VISIBLE);

            ArrayList<HashMap<String, String>> mSiblingData = new ArrayList<>();
            try {
                mSiblingData.clear();
                // If parsing throws, the assignment never happens, so the adapter receives an
                // empty list and the list view stays visible but shows no rows.
                mSiblingData = functions.getArrayFromString(siblingList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            rv_siblingList.setLayoutManager(new LinearLayoutManager(mActivity));
            rv_siblingList.setNestedScrollingEnabled(false);
            rv_siblingList.setItemAnimator(new DefaultItemAnimator());
            siblingListAdapter = new SiblingListAdapter(mActivity, mSiblingData);
            rv_siblingList.setAdapter(siblingListAdapter);
        } else {
            ll_siblist_not_found.setVisibility(View.VISIBLE);
            rv_siblingList.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen. The call still falls through to the superclass
            // result below.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button
        switch (keyCode) {
            // Back closes this screen and consumes the key. All other keys get the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onPreExecute runs on the main thread: it shows a non-cancelable loader with a transparent
     * window background and reads the school code. doInBackground then replaces mStudentData, and
     * a JSONException only prints and leaves the earlier value. onPostExecute dismisses the loader
     * and fills the screen only for a non-null, non-empty result; otherwise the views stay blank.
     */
    private class GetterStuddentDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read here, before the background step starts, so doInBackground finds SCHOOL_CODE
            // already set.
            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... strings) {

            ApiGetStudentSibling apiGetStudentSibling = new ApiGetStudentSibling(mActivity);
            try {
                mStudentData = apiGetStudentSibling.getStudentSibling(ENROLL, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mStudentData != null) {
                if (!mStudentData.isEmpty()) {
                    setStudentDetails();
                }
            }
        }
    }
}
