/*
 * Shows the login credentials of each student in a chosen class so an admin can pass them on by
 * SMS, with a contact list for calling. A class picked from the horizontal strip sets the class
 * and section IDs, and one background task fetches that class's students. Showing a student then
 * starts a second task that fetches that student's login record. That record fills the user ID,
 * password, email, message preview and contact list. The fetched lists, the current index, the
 * phone number and the message text are activity fields shared by the click handlers and the two
 * tasks.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.RvClassSectionListAsViewPager;

import adapter_cms.RvContactListAdapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiGetStudentAuth;

import webservice_cms.ApiGetAttendanceStudent;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetCurrentStudent;

/**
 * The screen has three stages, each feeding the next: class selection, the student list, then the
 * chosen student's login record.
 */
public class StudentPassActivity extends AppCompatActivity {
    LinearLayout llNextStudent,llPrevStudent;
    TextView tvStudentName,tvFather,tvEmail,tvMobile,tvUserId,tvPassword,tvMessagePreview;
    Button btnSend,btnSendMessage,btnMakeCall;
    ImageView ivStudentPic;
    RecyclerView rvClass,rvContactList;
    LinearLayout llMessage,llContactList;
    /**
     * Duration in milliseconds of the shake played on the offline snackbar; the hex literal equals
     * 700.
     */
    protected long mDuration = 0x000002bc;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    /**
     * Students of the selected class, one map per student keyed by the ApiGetCurrentStudent key
     * constants. The loader task replaces it as a whole.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    /**
     * Static, so every instance of this activity shares one list. StudentAuthGetter clears it and
     * then replaces it with the result for one enrollment number, and setAuthData reads only its
     * first entry.
     */
    public static ArrayList<HashMap<String, String>> mAuthData =new ArrayList<>();
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    Functions functions;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    /**
     * CLASS_ID and SECTION_ID are set by setClassList. SCHOOL_CODE is re-read from the session in
     * each task's onPreExecute before the background call uses it.
     */
    String CLASS_ID,SECTION_ID,SCHOOL_CODE;
    RvClassSectionListAsViewPager rvClassSectionListAsViewPager;
    RelativeLayout rlParent;
    /**
     * Index of the displayed student in mStudentList. It is reset to 0 whenever a class is chosen,
     * and the prev/next handlers keep it within 0..size-1.
     */
    int POSITION=0;
    /**
     * After either button handler runs, at most one of these flags is true, so the message panel
     * and the contact panel are never both shown.
     */
    boolean FLAG_MESSAGE,FLAG_CALl;
    /**
     * PHONE and MESSAGE are what btnSend puts into the SMS intent. Both are set to null whenever
     * no student or no login data is available, which disables sending.
     */
    String ENROLLMENT_NO,PHONE,MESSAGE;
    RvContactListAdapter rvContactListAdapter;
    private static final int DURATION = 700;
    private static final int PERMISSIONS_MULTIPLE_REQUEST_FOR_SMS_SEND = 102;
    private static final int PERMISSION_REQUEST_CODE_FOR_CALL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything here runs in order. The helpers are created before the views are bound, and
        // the views are bound before the intent's class list triggers the first fetch, since that
        // fetch uses the views and helpers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_pass);

        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(this);
        functions=new Functions(getApplicationContext());
        sessionManager=new SessionManager(getApplicationContext());

        Toolbar my_toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(my_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_actionbar_class_name, null);
        getSupportActionBar().setCustomView(v);

        FindView();

        // The class list comes only from the launching intent's "CLASS" extra. Without it nothing
        // is loaded, and the class strip stays empty until a class is present.
        Intent intent=getIntent();
        if(intent.hasExtra("CLASS")){
            mClassList=(ArrayList<HashMap<String, String>>)intent.getSerializableExtra("CLASS");
            setClassList(0);
        }

        // Tapping a class highlights the tapped item and then rebuilds the strip through
        // setClassList, which also starts loading that class's students.
        rvClass.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvClass, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                view.setBackgroundResource(R.drawable.bg_select_class);
                setClassList(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });

        llPrevStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first student: pressing prev at index 0 does nothing.
                if (POSITION>0){
                    POSITION--;
                    setStudentProfile(POSITION);
                }
            }
        });

        llNextStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 students, next moves POSITION up to 4 at most. With an empty list,
                // size()-1 is -1, so the button does nothing.
                if (POSITION<mStudentList.size()-1){
                    POSITION++;
                    setStudentProfile(POSITION);
                }
            }
        });

        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping message toggles its panel and always closes the call panel. Tapping it
                // twice returns both to hidden.
                FLAG_MESSAGE = !FLAG_MESSAGE;
                FLAG_CALl=false;
                showSelectedView();
            }
        });
        btnMakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_CALl = !FLAG_CALl;
                FLAG_MESSAGE=false;
                showSelectedView();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when both a phone number and a message exist. The smsto: URI opens
                // the device's messaging app with the body prefilled; the user still sends it
                // there.
                if(PHONE!=null && PHONE.length()>0 && MESSAGE!=null && MESSAGE.length()>0){
                    Uri uri = Uri.parse("smsto:"+PHONE);
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    smsIntent.putExtra("sms_body", MESSAGE);
                    startActivity(smsIntent);
                }

            }
        });


    }

    /**
     * Applies the two flags to the panels and buttons. A visible panel gets the "on" background
     * with white text, and a hidden one gets the "off" background with the shade8 text color.
     */
    private void showSelectedView(){
        if(FLAG_MESSAGE){
            llMessage.setVisibility(View.VISIBLE);
            btnSendMessage.setBackgroundResource(R.drawable.toggle_on_btn_grey_to_purple);
            btnSendMessage.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        }else{
            llMessage.setVisibility(View.GONE);
            btnSendMessage.setBackgroundResource(R.drawable.toggle_off_btn_grey_to_purple);
            btnSendMessage.setTextColor(getApplicationContext().getResources().getColor(R.color.primary_color_shade8));
        }
        if(FLAG_CALl){
            llContactList.setVisibility(View.VISIBLE);
            btnMakeCall.setBackgroundResource(R.drawable.toggle_on_btn_grey_to_purple);
            btnMakeCall.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        }else{
            llContactList.setVisibility(View.GONE);
            btnMakeCall.setBackgroundResource(R.drawable.toggle_off_btn_grey_to_purple);
            btnMakeCall.setTextColor(getApplicationContext().getResources().getColor(R.color.primary_color_shade8));
        }
    }

    /**
     * Expects position to be a valid index into mClassList. An empty list makes the get calls
     * throw. A new adapter is built each time so the selected position is passed to it.
     */
    private void setClassList(int position) {
        rvClassSectionListAsViewPager =new RvClassSectionListAsViewPager(getApplicationContext(), mClassList, position);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        rvClass.setLayoutManager(mLayoutManager);
        rvClass.setItemAnimator(new DefaultItemAnimator());
        rvClass.setNestedScrollingEnabled(false);
        rvClass.setAdapter(rvClassSectionListAsViewPager);
        CLASS_ID=mClassList.get(position).get(ApiGetClass.KEY_class_id);
        SECTION_ID=mClassList.get(position).get(ApiGetClass.KEY_section_id);
        // A class with no section is sent to the student API with the literal "No" instead of
        // null.
        if (SECTION_ID==null){
            SECTION_ID="No";
        }
        // A new class always starts from its first student, and a fresh fetch replaces the
        // previous class's list.
        POSITION=0;
        getStudent();
    }

    /**
     * Runs the student loader when a connection is reported. Otherwise it shows an indefinite
     * snackbar whose RETRY action calls this method again, so retries repeat until a connection
     * exists.
     */
    private void getStudent() {
        if(connectionDetector.isConnectingToInternet()){
            new studentGetterTaskLoader().execute();
        }else {
            if (snackbar != null) {
                // Dismisses an earlier snackbar first so repeated failures do not stack several
                // banners.
                snackbar.dismiss();
            }
            snackbar= Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStudent();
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
     * Animates translationX through the listed keyframe values over mDuration. The view swings
     * between -25 and 25 pixels and ends back at 0.
     */
    private void shakeAnimation(View view){
        ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, 0.1F, -25.0F, 0.26F, 25.0F, 0.42F, -25.0F, 0.58F, 25.0F, 0.74F, -25.0F, 0.9F, 1.0F, 0.0F}).setDuration(this.mDuration).start();
    }

    /**
     * Binds every view field. It must run before any handler, setClassList or task touches these
     * views.
     */
    private void FindView() {
        rlParent=findViewById(R.id.rl_parent_student_pass);
        rvClass=findViewById(R.id.rv_class_student_pass);
        llNextStudent = findViewById(R.id.ll_next_student_student_pass);
        llPrevStudent = findViewById(R.id.ll_prev_student_student_pass);
        ivStudentPic = findViewById(R.id.iv_student_img_student_pass);
        tvStudentName = findViewById(R.id.tv_student_name_student_pass);
        tvFather = findViewById(R.id.tv_father_student_pass);
        tvEmail = findViewById(R.id.tv_email_student_pass);
        tvMobile = findViewById(R.id.tv_mobile_no_student_pass);
        tvUserId = findViewById(R.id.tv_user_id_student_pass);
        tvPassword = findViewById(R.id.tv_student_password_student_pass);
        tvMessagePreview = findViewById(R.id.tv_message_preview_student_pass);
        btnSend = findViewById(R.id.btn_send_student_pass);
        btnSendMessage = findViewById(R.id.btn_message_student_pass);
        llMessage = findViewById(R.id.ll_message_student_pass);
        llContactList = findViewById(R.id.ll_contact_list_student_pass);
        btnMakeCall = findViewById(R.id.btn_makecall_student_pass);
        rvContactList=findViewById(R.id.rv_contactlist_student_pass);
    }

    /**
     * Loads the selected class's students off the main thread. The progress loader is shown and
     * made non-cancelable before the fetch and dismissed afterwards.
     */
    private class studentGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // Read here on the main thread so doInBackground works with a school code fixed before
            // the request starts.
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... args) {
            // Cleared first, so a JSONException leaves an empty list. onPostExecute then shows the
            // blank placeholder profile.
            mStudentList.clear();
            ApiGetCurrentStudent api = new ApiGetCurrentStudent(StudentPassActivity.this);
            try {
                // Blocking network call. CLASS_ID and SECTION_ID must already be set by
                // setClassList.
                mStudentList = api.getStudent(CLASS_ID, SECTION_ID,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            super.onPostExecute(file_url);
            customProgressLoader.dismiss();
            // A null or empty result clears every profile and credential field and nulls PHONE and
            // MESSAGE, so stale data from the previous class cannot be sent.
            if (mStudentList!=null && !mStudentList.isEmpty()){
                setStudentProfile(POSITION);
            }else {
                ivStudentPic.setImageResource(R.drawable.icons_students_100_white);
                tvStudentName.setText("");
                tvFather.setText("");
                tvUserId.setText("");
                tvPassword.setText("");
                tvEmail.setText("");
                tvMessagePreview.setText("");
                tvMobile.setText("");
                PHONE=null;
                MESSAGE=null;
            }
        }

    }

    /**
     * Shows the name, father's name and photo of the student at position, then fetches that
     * student's login details by enrollment number. The caller must keep position within
     * mStudentList.
     */
    private void setStudentProfile(int position) {

        ENROLLMENT_NO=mStudentList.get(position).get(ApiGetCurrentStudent.KEY_student_enrollment_no);

        tvStudentName.setText(mStudentList.get(position).get(ApiGetCurrentStudent.KEY_stu_name));
        tvFather.setText(mStudentList.get(position).get(ApiGetCurrentStudent.KEY_father_name));
        String imgPath = mStudentList.get(position).get(ApiGetCurrentStudent.KEY_student_img_path);
        // Picasso loads the photo asynchronously, scaled to 140 by 140 pixels, and shows the
        // placeholder drawable until it arrives. Both callbacks do nothing.
        Picasso.with(getApplicationContext())
                .load(imgPath)
                .resize(140, 140)
                .placeholder(R.drawable.icons_staff_100_white)
                .into(ivStudentPic, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });

        // Each student shown causes one auth request, so paging with prev/next issues a request
        // per step.
        getStudentAuth(ENROLLMENT_NO);

    }

    /**
     * Same connection check and retry snackbar as getStudent. RETRY reuses the same enrollment
     * number captured by the listener.
     */
    private void getStudentAuth(String enrollment_no) {
        if(connectionDetector.isConnectingToInternet()){
            new StudentAuthGetter(enrollment_no).execute();
        }else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar= Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStudentAuth(enrollment_no);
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
     * Fetches the login record for one enrollment number, passed in through the constructor
     * because doInBackground ignores its arguments.
     */
    class StudentAuthGetter extends AsyncTask<String, String, String> {
        String enrollment_no;

        public StudentAuthGetter(String enrollment_no) {

            this.enrollment_no = enrollment_no;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... args) {
            // Cleared before the call, so a JSONException leaves the shared list empty and the
            // credential fields are blanked.
            mAuthData.clear();
            ApiGetStudentAuth api = new ApiGetStudentAuth(StudentPassActivity.this);
            try {
                mAuthData = api.getStudentAuth(enrollment_no,SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            super.onPostExecute(file_url);
            customProgressLoader.dismiss();
            // Only the credential and contact fields are cleared on failure. The name and photo
            // set by setStudentProfile stay visible.
            if (mAuthData != null && !mAuthData.isEmpty()) {
                Log.d("mAuthdata>>>>>>>>>",""+mAuthData.size());
                setAuthData();
            }else {
                tvUserId.setText("");
                tvPassword.setText("");
                tvEmail.setText("");
                tvMessagePreview.setText("");
                tvMobile.setText("");
                PHONE=null;
                MESSAGE=null;

            }


        }

    }

    /**
     * Uses only the first record of mAuthData and fills the user ID, password and email from it,
     * then builds the SMS text and the contact list.
     */
    private void setAuthData() {
        HashMap<String,String> hashMap=mAuthData.get(0);
        String user_id=hashMap.get(ApiGetCurrentStudent.KEY_student_enrollment_no);
        String password=hashMap.get(ApiGetCurrentStudent.KEY_password);
        String email=hashMap.get(ApiGetCurrentStudent.KEY_email_id);
        tvUserId.setText(user_id);
        tvPassword.setText(password);
        tvEmail.setText(email);
        // Cleared before the contacts are read, so PHONE holds a number only if this student's
        // contact details yield at least one entry.
        PHONE=null;
        tvMobile.setText(PHONE);
        String school_sort_name = getResources().getString(R.string.school_sort_name);
        // Example: user ID E12 and password abc give "user_id:E12 & password:abc", followed by the
        // fixed note and the app link string from resources.
        MESSAGE="user_id:" + user_id+" & password:"+password+"\n"+"Phone No & email can be also used as user id\nApp Link:\n"+getResources().getString(R.string.app_sort_link);
        tvMessagePreview.setText(MESSAGE);
        String contact_details=hashMap.get(ApiGetAttendanceStudent.KEY_contact_details);
        ArrayList<HashMap<String,String >> mContactList=new ArrayList<>();
        // Contact details arrive as a string that functions.getArrayFromString turns into a list.
        // A JSONException there is logged and skips the adapter and phone update.
        if (contact_details!=null){
            try {
                ArrayList<HashMap<String, String>> mContactList1=functions.getArrayFromString(contact_details);
                rvContactListAdapter=new RvContactListAdapter(StudentPassActivity.this,mContactList1);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvContactList.setLayoutManager(mLayoutManager);
                rvContactList.setItemAnimator(new DefaultItemAnimator());
                rvContactList.setNestedScrollingEnabled(false);
                rvContactList.setAdapter(rvContactListAdapter);
                if (!mContactList1.isEmpty()) {
                    // The first contact's number becomes the SMS target and is shown as the mobile
                    // number.
                    PHONE=mContactList1.get(0).get(ApiGetAttendanceStudent.KEY_contact_number);
                    tvMobile.setText(PHONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the activity and returns true, so the event is consumed. Other
        // keys fall through to the default handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
