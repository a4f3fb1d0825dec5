/*
 * Shows a school's staff members one at a time to an admin and lets the admin call them or text
 * them their login details. onCreate binds views and starts getStaffList, whose background task
 * fetches the list for the session's school code and then shows the entry at POSITION through
 * setStaffProfile. setStaffProfile fills the name, role and photo and starts a second background
 * task for that staff member's login record, and setAuthData then fills the detail fields and sets
 * PHONE and MESSAGE. The send and call buttons read PHONE and MESSAGE, and the previous/next
 * arrows move POSITION and repeat the profile and login steps. When offline, each load shows a
 * snackbar whose RETRY action reruns that same load.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetStaffAuth;

import webservice_cms.ApiGetStaff;

public class StaffPassActivity extends AppCompatActivity {

    // RelativeLayout variable
    RelativeLayout rlParent;

    //Linear Layout variables
    LinearLayout llPrevStaff, llNextStaff, llMessage;

    //ImageView variables
    ImageView ivStaffPic;

    //Textview variables
    TextView tvStaffName, tvStaffRole, tvEmail, tvMobile, tvUserId, tvPassword, tvMessagePreview;

    //Button variables
    Button btnSend, btnSendMessage, btnMakeCall;

    //ArrayList -Getter and setter variable
    ArrayList<HashMap<String, String>> mStaffList = new ArrayList<>();

    //Common variables
    ConnectionDetector connectionDetector;
    /**
     * Only one snackbar is kept: every place that builds a new one first dismisses the one stored
     * here, so the offline, permission and retry messages replace each other rather than stack.
     */
    Snackbar snackbar;
    SessionManager sessionManager;
    /**
     * Read from the session on the UI thread in onPreExecute, before doInBackground passes it to
     * the staff request.
     */
    String SCHOOL_CODE;
    /**
     * Index into mStaffList of the staff member on screen; it starts at 0 so the first load shows
     * the first entry, and the arrow handlers keep it within 0..size-1.
     */
    int POSITION = 0;
    private static final int DURATION = 700;
    /**
     * Length of the snackbar shake animation in milliseconds, 700 unless changed.
     */
    protected long mDuration = DURATION;
    CustomProgressLoader customProgressLoader;

    /**
     * Filled by StaffAuthGetter with the login rows for the shown staff member; setAuthData reads
     * only element 0.
     */
    public static ArrayList<HashMap<String, String>> mAuthData = new ArrayList<>();
    /**
     * Both stay null until a login record loads and are set back to null when a load returns
     * nothing; btnSend acts only when both are non-empty.
     */
    String PHONE, MESSAGE;
    String STAFF_ID;
    /**
     * Tracks whether the message panel is open; flipped on each tap of btnSendMessage.
     */
    boolean FLAG_MESSAGE = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before FindView, since findViewById searches this content view.
        setContentView(R.layout.activity_staff_pass);

        /*******************************/

        //Initilise Objects/ideas
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(this);
        sessionManager = new SessionManager(getApplicationContext());

        //Used to load XML id's
        FindView();

         /* set supportActionbar in the XML file*/
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Registering the toolbar here is what lets getSupportActionBar return it on the next
        // step, so the home arrow can be enabled.
        setSupportActionBar(mToolbar);

         /* enable Home item */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Check connection then load staffData
        getStaffList();

        // Moves back only while POSITION > 0, so taps on the first entry do nothing; each move
        // reloads the profile and starts a new login fetch.
        llPrevStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Previous data
                if(POSITION > 0){
                    POSITION--;
                    setStaffProfile(POSITION);
                }
            }
        });

        // Moves forward only while POSITION < size-1; with 3 staff, POSITION stops at 2, and with
        // an empty list the bound is -1 so it never moves.
        llNextStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get next data
                if(POSITION < mStaffList.size()-1){
                    POSITION++;
                    setStaffProfile(POSITION);
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // send messagae using SMS intent
                if(PHONE != null && MESSAGE != null && PHONE.length() > 0 && MESSAGE.length() > 0){
                    // An ACTION_SENDTO intent with a smsto: URI opens the messaging app with the
                    // number and the sms_body text filled in; the admin still has to send it
                    // there.
                    Uri uri= Uri.parse("smsto:"+ PHONE);
                    Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                    intent.putExtra("sms_body", MESSAGE);
                    startActivity(intent);
                }
            }
        });
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, then shows or hides llMessage and swaps the button
                // background and text colour to match the on or off state.
                FLAG_MESSAGE = !FLAG_MESSAGE;
                if (FLAG_MESSAGE) {
                    llMessage.setVisibility(View.VISIBLE);
                    btnSendMessage.setBackgroundResource(R.drawable.toggle_on_btn_grey_to_purple);
                    btnSendMessage.setTextColor((getApplicationContext().getResources().getColor(R.color.white)));
                } else {
                    llMessage.setVisibility(View.GONE);
                    btnSendMessage.setBackgroundResource(R.drawable.toggle_off_btn_grey_to_purple);
                    btnSendMessage.setTextColor((getApplicationContext().getResources().getColor(R.color.primary_color_shade8)));
                }
            }
        });

        btnMakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // to make call to staff

                makeCall(PHONE);
            }
        });
    }

    //Do call while using direct call phone intent
    public void makeCall(String phoneNumber) {

        // get Intent and set phone Number as a data
        Intent in = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call straight away instead of opening the dialer, which is why
        // the CALL_PHONE permission is checked first.
        in.setData(Uri.parse("tel:" + phoneNumber));

        // Ask runtime phone permission if it is not granted yet
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // No call is placed on this tap; if the user grants the permission,
            // onRequestPermissionsResult calls makeCall again with the current PHONE.
            requestForCallPermission();
        } else {
            startActivity(in);
        }
    }

    /**
     * Asks for CALL_PHONE directly when Android reports that no rationale is needed; otherwise it
     * shows a snackbar explaining the need, whose ALLOW action makes the same request.
     */
    public void requestForCallPermission() {

        //check condition we should ask runtime permission
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
            //ask permission for call phone
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_FOR_CALL);

        } else {
            //explain why the permission is needed, then ask again
            if (snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Call permission is needed to call staff", Snackbar.LENGTH_LONG);
            snackbar.setAction("ALLOW", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same request code as the direct request, so the result is handled
                    // by the same branch of onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(StaffPassActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_FOR_CALL);
                }
            });
            snackbar.show();
        }
    }

    /**
     * Request codes tie a permission result back to its request; 101 is the value matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE_FOR_CALL = 101;
    private static final int PERMISSIONS_MULTIPLE_REQUEST_FOR_SMS_SEND = 102;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //granded permission for called
        if (requestCode == PERMISSION_REQUEST_CODE_FOR_CALL) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before index 0; on a grant the call is retried, and this time the permission check
            // passes.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                makeCall(PHONE);
            }
        }
    }

    /**
     * Binds every widget field; it must run after setContentView and before any listener or
     * setStaffProfile touches those fields.
     */
    private void FindView() {
        /*
         * Find XML Variables
         */
        //RelativeLayout
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_staff_pass);

        //Linelayout
        llNextStaff = (LinearLayout) findViewById(R.id.ll_next_staff_staff_pass);
        llPrevStaff = (LinearLayout) findViewById(R.id.ll_prev_staff_staff_pass);

        //ImageView
        ivStaffPic = (ImageView) findViewById(R.id.iv_staff_img_staff_pass);

        //TextView
        tvStaffName = (TextView) findViewById(R.id.tv_stff_name_staff_pass);
        tvStaffRole = (TextView) findViewById(R.id.tv_staff_role_staff_pass);
        tvEmail = (TextView) findViewById(R.id.tv_email_staff_pass);
        tvMobile = (TextView) findViewById(R.id.tv_mobile_no_staff_pass);
        tvUserId = (TextView) findViewById(R.id.tv_user_id_staff_pass);
        tvPassword = (TextView) findViewById(R.id.tv_staff_password_staff_pass);
        tvMessagePreview = (TextView) findViewById(R.id.tv_message_preview_staff_pass);

        //Button
        btnSend = (Button) findViewById(R.id.btn_send_staff_pass);
        btnSendMessage = (Button) findViewById(R.id.btn_message_staff_pass);
        llMessage = (LinearLayout) findViewById(R.id.ll_message_staff_pass);
        btnMakeCall = (Button) findViewById(R.id.btn_makecall_staff_pass);
    }

    private void getStaffList() {
        // Checks connectivity before starting the task; offline, the RETRY action calls this
        // method again, so taps keep retrying until a connection is found.
        if (connectionDetector.isConnectingToInternet()) {
            StaffGetterTaskLoader staffGetterTaskLoader = new StaffGetterTaskLoader();
            staffGetterTaskLoader.execute();
        } else {
            if (snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            // Retry loading the staff list
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStaffList();
                }
            });

            View sbView = snackbar.getView();
            // snackbar_text is the Material id of the message TextView inside the snackbar view,
            // reached here so its colour can be set.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            // The shake starts on the snackbar's view just before it is shown.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View sbView) {

        // Animates translationX through the 14 listed values, spaced evenly over mDuration, so
        // each of the 13 steps takes about 700/13 ≈ 54 ms; the last value is 0, so the view ends
        // where it started.
        ObjectAnimator oa = ObjectAnimator.ofFloat(sbView, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0 ).setDuration(mDuration);

        oa.start();
    }

    /**
     * Loads the staff list off the UI thread; onPreExecute and onPostExecute run on the UI thread
     * around doInBackground, and the loader is non-cancelable in between.
     */
    private class StaffGetterTaskLoader extends AsyncTask <String, String , String> {

        @Override
        protected void onPreExecute() {

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            super.onPreExecute();
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            //clear staff list
            mStaffList.clear();

            //Object created for ApiGetStaff
            ApiGetStaff myAdminGetStaff = new ApiGetStaff(StaffPassActivity.this);
            // A JSONException makes the task return "error", while success returns null;
            // onPostExecute uses a non-null result to tell a failed parse from an empty list.
            try {
                //get staff list using getStaff method
                mStaffList = myAdminGetStaff.getStaff(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
                return "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The loader is dismissed before any branch, so it closes on success, failure and an
            // empty list alike.
            customProgressLoader.dismiss();

            //Set staff detail
            if(mStaffList != null && ! mStaffList.isEmpty()){
                // Shows the entry at the current POSITION, which is 0 on the first load.
                setStaffProfile(POSITION);
            } else if (s != null) {
                if (snackbar != null){
                    snackbar.dismiss();
                }
                // Reached only when the list is empty and the parse failed; an empty list with no
                // error shows nothing.
                snackbar = Snackbar.make(rlParent, "Unable to load staff list", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getStaffList();
                    }
                });
                snackbar.show();
            }

        }
    }

    /**
     * Callers pass an index already checked against mStaffList's bounds; the method fills name,
     * role and photo from that row, stores its staff id, and then starts the login fetch for that
     * id.
     */
    private void setStaffProfile(int pos) {
        //fetch data from staff data
        STAFF_ID = mStaffList.get(pos).get(ApiGetStaff.KEY_staff_id);
        tvStaffName.setText(mStaffList.get(pos).get(ApiGetStaff.KEY_staff_name));
        tvStaffRole.setText(mStaffList.get(pos).get(ApiGetStaff.KEY_staff_role));
        // Picasso loads this path into the photo view, resized to 140 by 140 and showing the staff
        // placeholder icon until it arrives.
        String STAFF_IMG_PATH = mStaffList.get(pos).get(ApiGetStaff.KEY_staff_image_path);

        // set image using picasso
        Picasso.with(getApplicationContext()).load(STAFF_IMG_PATH).resize(140, 140).placeholder(R.drawable.icons_staff_100_white)
                .into(ivStaffPic, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

        //set staff auth details
        getStaffAuth(STAFF_ID);

    }

    private void getStaffAuth(String staffID) {
        // get staff authentication
        if (connectionDetector.isConnectingToInternet()) {
            StaffAuthGetter staffAuthGetter = new StaffAuthGetter(staffID);
            staffAuthGetter.execute();
        } else {
            if (snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Retry loading the staff auth details
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getStaffAuth(staffID);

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

    /**
     * Fetches one staff member's login record; the id comes through the constructor and is kept in
     * its own STAFF_ID field, separate from the activity's field of the same name.
     */
    class StaffAuthGetter extends AsyncTask<String, String, String> {

        String STAFF_ID;
        public StaffAuthGetter(String staff_id) {
            STAFF_ID = staff_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... strings) {
            //clear mAuthData arraylist
            mAuthData.clear();

            //Object created for ApiGetStaffAuth
            ApiGetStaffAuth apiGetStaffAuth = new ApiGetStaffAuth(StaffPassActivity.this);

            // A JSONException is only logged; mAuthData is then still the list cleared above, so
            // onPostExecute takes the empty branch.
            try {
                //get staff auth using getStaffAuth method
                mAuthData = apiGetStaffAuth.getStaffAuth(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result is always null; onPostExecute decides what to do from the contents of
            // mAuthData.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // With no record, every detail field is blanked and PHONE and MESSAGE are nulled, so
            // the send guard blocks an SMS built from the previously shown staff member's details.
            if (mAuthData != null && !mAuthData.isEmpty()) {
                Log.d("mAuthdata>>>>>>>>>", "" + mAuthData.size());
                setAuthData();
            } else {
                PHONE = null;
                MESSAGE = null;
                tvUserId.setText("");
                tvPassword.setText("");
                tvEmail.setText("");
                tvMobile.setText("");
                tvMessagePreview.setText("");
            }

        }
    }

    /**
     * Uses only the first login row, shows its user id, password, email and phone, and stores the
     * phone in PHONE for the call and SMS buttons.
     */
    private void setAuthData() {
        //get data of staff auth
        HashMap<String , String> data= mAuthData.get(0);
        String userID = data.get(ApiGetStaffAuth.KEY_staff_id);
        String password = data.get(ApiGetStaffAuth.KEY_password);
        String email = data.get(ApiGetStaffAuth.KEY_staff_email);
        PHONE = data.get(ApiGetStaffAuth.KEY_staff_phone);

        //Show texts
        tvUserId.setText(userID);
        tvPassword.setText(password);
        tvEmail.setText(email);
        tvMobile.setText(PHONE);

        //set message
        String school_name = getResources().getString(R.string.school_sort_name);
        // The preview shows exactly the text btnSend puts in the SMS; for user id T01 and password
        // abc it begins "user_id:T01 & password:abc", followed by a note and the app link string
        // resource.
        MESSAGE = "user_id:"+userID+" & password:"+password+" \nPhone No & email can be also used as user id\nApp Link:\n"+getResources().getString(R.string.app_sort_link);
        tvMessagePreview.setText(MESSAGE);

    }

    /*****************
     * Toolbar Events
     *****************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow closes the activity; the event still goes on to the superclass
        // afterwards.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /*************************************
     *  M E T H O D : onKeyDown
     * This method controls back navigation
     *************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and returns true so the event is consumed; every other key
        // gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
