/*
 * Shows a form for editing one student's personal details, pre-filled from a record passed in the
 * launching intent, and sends the edited values to the server. onCreate binds the widgets and
 * fills the date, religion and state spinners. Only after that does it pre-fill the form through
 * setStudentData, because the pre-fill finds spinner positions through those adapters. The update
 * button runs isValidPersonalData and, when online, an AsyncTask. The task's onPreExecute copies
 * the form into the activity's string fields on the UI thread, doInBackground sends them, and
 * onPostExecute opens StudentDetailsActivity on success or shows an error toast.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;
import utils.ImageUtils;
import utils.MyUtils;

import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiUpdateStudentPersonalDetails;

public class UpdateStudentDetailsActivity extends AppCompatActivity {

    /**
     * Length in milliseconds of the snackbar shake in shakeAnimation.
     */
    private static final int DURATION = 700;
    protected long mDuration = (long) DURATION;
    RelativeLayout rlParent;
    /**
     * Holds the snackbar currently shown so that each new message can dismiss the previous one
     * before showing its own.
     */
    Snackbar snackbar;
    CheckBox chkSameAsCurrent;
    /**
     * Kept as fields because setStudentData looks up saved values through getPosition on these
     * adapters.
     */
    ArrayAdapter<String> yearAdapter, monthAdapter, dayAdapter, relAdapter, perStateAdapter, curStateAdapter;
    Functions functions;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;
    ProgressDialog progressDialog;
    ImageUtils imageUtils;
    EditText edtFname,edtLname,edtAadharNo,edtMotherName,edtMotherOccupation,edtFatherOccupation,edtFatherName,
            edtNationality,edtContactPersonName1,edtContactPersonName2,edtCurContact1,edtCurContact2;
    EditText edtCurVillage,edtCurPost,edtCurDistrict,edtCurPincode;
    EditText edtPerVillage,edtPerPost,edtPerDistrict,edtPerPincode;
    EditText  edtEmail;
    Spinner spnMedium,spnClass,spnSection;
    Spinner spnYYYY,spnMM,spnDD,spnCurState,spnPerState,spnCp1,spnCp2,spnBoard,spnReligion;
    RadioGroup rgGender,rgCommunity;
    Button btnUpdate;
    /**
     * The string fields below are written by the update task's onPreExecute on the UI thread and
     * read in its doInBackground, so they carry the form values across threads for one update.
     */
    String STUDENT_NAME;
    String DOB;
    String GENDER;
    String RELIGION;
    String COMMUNITY;
    String NATIONALITY;
    String CURRENT_ADDRESS;
    String PER_ADDRESS;
    String AADHAR_NO;
    /**
     * Starts as an empty string in onCreate and is replaced by the record's enrollment number in
     * setStudentData. It is sent with the update and passed on to StudentDetailsActivity.
     */
    String ENROLLMENT_NO;
    String STAFF_ID;
    String CLASS_ID;
    String SECTION_ID;
    String MEDIUM_ID,BOARD_ID,SESSION_ID;
    String MOTHER_NAME;
    String M_OCCUPATION;
    String FATHER_NAME;
    String F_OCCUPATION;
    String ADMISSION_DATE;
    String CONTACT_PERSON_NAME1,CONTACT1,CONTACT_PERSON1,
            CONTACT_PERSON_NAME2,CONTACT2,CONTACT_PERSON2,EMAIL;
    /**
     * Only the first map of this list is read, in setStudentData.
     */
    ArrayList<HashMap<String, String>> mStudentDetails=new ArrayList<HashMap<String, String>>();

    /**
     * Compared case-insensitively with the record's gender and community values to decide which
     * radio button to check.
     */
    String TAG_MALE="Male";
    String TAG_FEMALE="Female";;
    String TAG_GENERAL="GENERAL";
    String TAG_OBC="OBC";
    String TAG_SCST="SC/ST";
    String TAG_OTHER="OTHER";

    /**
     * Set to true here and not changed anywhere in this class, so every click of the update button
     * goes on to validation.
     */
    Boolean FLAG_PERSONAL=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student_details);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        functions=new Functions(getApplicationContext());
        customProgressLoader=new CustomProgressLoader(UpdateStudentDetailsActivity.this);
        imageUtils=new ImageUtils(UpdateStudentDetailsActivity.this);
        sessionManager=new SessionManager(getApplicationContext());
        // Must run before the spinner init methods below, since they set adapters on the spinners
        // this call looks up.
        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Default used when no student record arrives, so the update and the follow-up intent
        // still get a non-null value.
        ENROLLMENT_NO="";

    // The adapters have to exist before setStudentData runs, because it turns stored values into
    // spinner positions through them.
    initDobData();
    initSpnReligion();
    initSpnCurState();
    initSpnPerState();
    // The record list is expected under the key "STUDENT_DETAILS" inside the bundle extra named
    // "BUNDLE".
    Bundle mBundle = getIntent().getBundleExtra("BUNDLE");
    mStudentDetails = (ArrayList<HashMap<String, String>>) mBundle.getSerializable("STUDENT_DETAILS");
        // The form is pre-filled only when at least one record arrived; otherwise the fields start
        // empty and ENROLLMENT_NO stays "".
        if (mStudentDetails!=null&&!mStudentDetails.isEmpty()){
            setStudentData();
        }

    // Copies the current address into the permanent fields once, when the box becomes checked.
    // Later edits to the current fields are not mirrored, and unchecking leaves the copied text in
    // place. The state is copied by position, which works because both state spinners are built
    // from the same R.array.state list.
    chkSameAsCurrent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(b){

                edtPerVillage.setText(edtCurVillage.getText());
                edtPerPost.setText(edtCurPost.getText());
                edtPerDistrict.setText(edtCurDistrict.getText());
                edtPerPincode.setText(edtCurPincode.getText());
                spnPerState.setSelection(spnCurState.getSelectedItemPosition());

            }
        }
    });

    btnUpdate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // No request is sent if validation fails; isValidPersonalData has already shown the
            // reason.
            if(FLAG_PERSONAL){
                if(isValidPersonalData()){
                    updateStudentPersonalDetails();
                }
            }

        }
    });

    AdsUtils adsUtils=new AdsUtils();
    adsUtils.LoadBannerAds(UpdateStudentDetailsActivity.this, 1);
    }

    /**
     * Starts the update task when a connection is available. Otherwise it shows an indefinite
     * snackbar whose RETRY action calls this method again, so each retry checks connectivity anew
     * before sending.
     */
    private void updateStudentPersonalDetails() {
        if(connectionDetector.isConnectingToInternet()){
            new studentDetailsUpdateTaskLoader().execute();
        }else{
            // Dismisses any earlier message so only one snackbar is shown at a time.
            if(snackbar!=null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateStudentPersonalDetails();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Looks up the widgets this screen reads and writes. Spinners and edit texts must be bound
     * here before any adapter is set or text is filled.
     */
    private void FindView() {
        //----------------- RelativeLayout -------------//
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent_update_student_details);
        //----------------- Spinner --------------------//
        spnDD=(Spinner)findViewById(R.id.spn_dob_dd_update_student_details);
        spnMM=(Spinner)findViewById(R.id.spn_dob_mm_update_student_details);
        spnYYYY=(Spinner)findViewById(R.id.spn_dob_year_update_student_details);

        //----------------- EditText -------------------//
        edtFname=(EditText)findViewById(R.id.edt_fname_update_student_details);
        edtLname=(EditText)findViewById(R.id.edt_lname_update_student_details);
        edtAadharNo=(EditText)findViewById(R.id.edt_aadhar_no_update_student_details);
        edtCurVillage=(EditText)findViewById(R.id.edt_cur_village_update_student_details);
        edtCurPost=(EditText)findViewById(R.id.edt_cur_post_update_student_details);
        edtCurDistrict=(EditText)findViewById(R.id.edt_cur_distict_update_student_details);
        edtCurPincode=(EditText)findViewById(R.id.edt_cur_pincode_update_student_details);

        edtPerVillage = (EditText) findViewById(R.id.edt_per_village_update_student_details);
        edtPerPost = (EditText) findViewById(R.id.edt_per_post_update_student_details);
        edtPerDistrict = (EditText) findViewById(R.id.edt_per_distict_update_student_details);
        edtPerPincode = (EditText) findViewById(R.id.edt_per_pincode_update_student_details);

        //----------------- Spinner ---------------//
        spnCurState=(Spinner)findViewById(R.id.spn_cur_state_update_student_details);
        spnPerState=(Spinner)findViewById(R.id.spn_per_state_update_student_details);
        edtNationality=(EditText)findViewById(R.id.edt_nationality_update_student_details);

        //------------------ RadioGroup --------------//
        rgGender=(RadioGroup)findViewById(R.id.rg_gender_update_student_details);
        rgCommunity=(RadioGroup)findViewById(R.id.rg_community_update_student_details);


        //------------------- Spinner --------------//
        spnReligion=(Spinner)findViewById(R.id.spn_religion_update_student_details);

        //------------------- CheckBox ------------//
        chkSameAsCurrent=(CheckBox)findViewById(R.id.chk_same_as_current_update_student_details);

        //------------------ Button --------------//
        btnUpdate=(Button)findViewById(R.id.btn_update_update_student_details);


    }




    /**
     * Fills the religion spinner from R.array.Religion. isValidPersonalData treats position 0 as
     * "nothing chosen".
     */
    private void initSpnReligion() {
        List<String> alRel = new ArrayList<>();
        alRel = Arrays.asList(getResources().getStringArray(R.array.Religion));
        relAdapter = new ArrayAdapter<String>(UpdateStudentDetailsActivity.this, R.layout.spinner_dropdown_item, alRel);
        relAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnReligion.setAdapter(relAdapter);
    }

    /**
     * Builds the day, month and year lists, each with a placeholder at index 0 that validation
     * rejects. Days and months are zero-padded to two digits, so 7 becomes "07". This matches the
     * two-digit parts that setStudentData gets by splitting the stored birthday, so getPosition
     * finds them.
     */
    private void initDobData() {
        List<String> day = new ArrayList<String>();
        List<String> month = new ArrayList<String>();
        List<String> year = new ArrayList<String>();
        day.add("dd");
        for (int i = 1; i <= 31; i++) {
            String temp_date = "";
            if (i > 9) {
                temp_date = "" + i;
            } else {
                temp_date = "0" + i;
            }
            day.add(temp_date);
        }

        month.add("mm");
        for (int i = 1; i <= 12; i++) {
            String temp_month = "";
            if (i > 9) {
                temp_month = "" + i;
            } else {
                temp_month = "0" + i;
            }
            month.add(temp_month);
        }

        Date d = new Date( );
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // For current year Y the year list reads "yyyy", Y, Y-1 … Y-24. A stored birth year
        // outside this range is not in the adapter, so getPosition returns -1 for it in
        // setStudentData.
        int st_year = calendar.get(Calendar.YEAR);
        year.add("yyyy");
        // the current year and the 24 years before it
        for (int i = 1; i <= 25; i++) {
            String temp_year = "" + (st_year - (i - 1));
            year.add(temp_year);
        }
        dayAdapter = new ArrayAdapter<String>(UpdateStudentDetailsActivity.this, R.layout.spinner_dropdown_item, day);
        dayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnDD.setAdapter(dayAdapter);

        monthAdapter = new ArrayAdapter<String>(UpdateStudentDetailsActivity.this, R.layout.spinner_dropdown_item, month);
        monthAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMM.setAdapter(monthAdapter);

        yearAdapter = new ArrayAdapter<String>(UpdateStudentDetailsActivity.this, R.layout.spinner_dropdown_item, year);
        yearAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnYYYY.setAdapter(yearAdapter);

    }


    /**
     * Each state spinner gets its own adapter over the same array, so positions line up between
     * the two spinners for the same-as-current copy.
     */
    private void initSpnCurState() {

        List<String> al = new ArrayList<>();
        al = Arrays.asList(getResources().getStringArray(R.array.state));
        curStateAdapter = new ArrayAdapter<String>(UpdateStudentDetailsActivity.this, R.layout.spinner_dropdown_item, al);
        curStateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnCurState.setAdapter(curStateAdapter);
    }

    /**
     * Same list and layout as the current-state spinner, which keeps positions equal for the
     * checkbox copy.
     */
    private void initSpnPerState() {
        List<String> al = new ArrayList<>();
        al = Arrays.asList(getResources().getStringArray(R.array.state));
        perStateAdapter = new ArrayAdapter<String>(UpdateStudentDetailsActivity.this, R.layout.spinner_dropdown_item, al);
        perStateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnPerState.setAdapter(perStateAdapter);

    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing its message in a
     * snackbar. Text is trimmed first, so input made only of spaces counts as empty. Aadhaar
     * number and email are not checked.
     */
    private boolean isValidPersonalData() {

        if (edtFname.getText().toString().trim().length() == 0) {
            showAlertMsg("First Name is required");
            return false;
        }
        if (edtLname.getText().toString().trim().length() == 0) {
            showAlertMsg("Last Name is required");
            return false;
        }


        // Each part of the birth date is checked on its own, and all three failures share one
        // message. Position 0 is the "dd", "mm" or "yyyy" placeholder.
        if (spnDD.getSelectedItemPosition() == 0) {
            showAlertMsg("Select date of birth");
            return false;
        }
        if (spnMM.getSelectedItemPosition() == 0) {
            showAlertMsg("Select date of birth");
            return false;
        }
        if (spnYYYY.getSelectedItemPosition() == 0) {
            showAlertMsg("Select date of birth");
            return false;
        }

        // A value of -1 means no button in the group is checked.
        if (rgGender.getCheckedRadioButtonId() == -1) {
            showAlertMsg("Select Gender ");
            return false;
        }

        if (rgCommunity.getCheckedRadioButtonId() == -1) {
            showAlertMsg("Select Community ");
            return false;
        }
        // Position 0 of the religion list is taken as no choice made.
        if (spnReligion.getSelectedItemPosition() == 0) {
            showAlertMsg("Select Religion");
            return false;
        }
        if (edtNationality.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter your nationality");
            return false;
        }

        if (edtCurVillage.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Village / Town");
            return false;
        }
        if (edtCurPost.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Post");
            return false;
        }

        if (edtCurDistrict.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter District");
            return false;
        }
        // Position 0 of the state list is taken as no choice made, the same as for the permanent
        // state below.
        if (spnCurState.getSelectedItemPosition() == 0) {
            showAlertMsg("Select State");
            return false;
        }
        if (edtCurPincode.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Pincode");
            return false;
        }

        if (edtPerVillage.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Village / Town");
            return false;
        }
        if (edtPerPost.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Post");
            return false;
        }

        if (edtPerDistrict.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter District");
            return false;
        }
        if (spnPerState.getSelectedItemPosition() == 0) {
            showAlertMsg("Select State");
            return false;
        }
        if (edtPerPincode.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Pincode");
            return false;
        }

        return true;

    }

    /**
     * Runs one update. onPreExecute reads the widgets on the UI thread, doInBackground calls the
     * API off that thread, and onPostExecute reacts on the UI thread. status stays null if the
     * call throws, and a null status is reported as a failure.
     */
    private class studentDetailsUpdateTaskLoader extends AsyncTask<String,String,String>{
        Boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives the loader a transparent window background and makes it non-cancelable, so the
            // user cannot dismiss it while the request is running.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Joins the trimmed first and last names with one space; setStudentData later splits
            // the stored name on spaces to separate them again.
            STUDENT_NAME=edtFname.getText().toString().trim()+" "+edtLname.getText().toString().trim();
            // Builds the date as year-month-day joined by "-", using the zero-padded spinner
            // texts. setStudentData splits this format on "-" when reading it back. Validation has
            // already ruled out the placeholders.
            DOB=spnYYYY.getSelectedItem().toString()+"-"+spnMM.getSelectedItem().toString()+"-"+spnDD.getSelectedItem().toString();
            // Any checked button other than male gives "Female". Validation guarantees that some
            // button is checked.
            if (rgGender.getCheckedRadioButtonId() == R.id.rb_male_update_student_details) {
                GENDER = "Male";
            } else {
                GENDER="Female";
            }


            // If the checked id matches none of the four buttons, COMMUNITY keeps whatever value
            // it held before.
            if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_scst_update_student_details) {
                COMMUNITY = "SC/ST";
            } else if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_obc_update_student_details) {
                COMMUNITY = "OBC";
            } else if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_general_update_student_details) {
                COMMUNITY = "GENERAL";
            } else if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_other_update_student_details) {
                COMMUNITY = "OTHER";
            }


            RELIGION=spnReligion.getSelectedItem().toString();
            AADHAR_NO=edtAadharNo.getText().toString();
            NATIONALITY=edtNationality.getText().toString();
            // Packs the address into one labelled string, for example "Village : A Post : B
            // District : C State : D Pincode : 123456". setStudentData parses this exact layout,
            // so changing a label here breaks reading saved addresses back.
            CURRENT_ADDRESS="Village : "+edtCurVillage.getText().toString()+
                    " Post : "+edtCurPost.getText().toString()+
                    " District : "+edtCurDistrict.getText().toString()+
                    " State : "+spnCurState.getSelectedItem().toString()+
                    " Pincode : "+edtCurPincode.getText().toString();

            PER_ADDRESS="Village : "+edtPerVillage.getText().toString()+
                    " Post : "+edtPerPost.getText().toString()+
                    " District : "+edtPerDistrict.getText().toString()+
                    " State : "+spnPerState.getSelectedItem().toString()+
                    " Pincode : "+edtPerPincode.getText().toString();

                    // STAFF_ID is filled only when a staff session exists; otherwise it keeps its
                    // earlier value, which is null on first use.
                    if(sessionManager.isStaffLoggedIn()){
                        HashMap<String,String> hashMap=new HashMap<String, String>();
                        hashMap=sessionManager.getStaffDetails();
                        STAFF_ID=hashMap.get(SessionManager.KEY_staff_id);
                    }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiUpdateStudentPersonalDetails apiUpdateStudentPersonalDetails=new ApiUpdateStudentPersonalDetails(UpdateStudentDetailsActivity.this);
            try {
                // The API returns the outcome as a Boolean. On a JSONException the trace is
                // printed and status is left unset.
                status=apiUpdateStudentPersonalDetails.update(ENROLLMENT_NO,STUDENT_NAME,DOB,GENDER,COMMUNITY,RELIGION,
                        AADHAR_NO,NATIONALITY,CURRENT_ADDRESS,PER_ADDRESS,STAFF_ID);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // The result string is not used; onPostExecute reads the status field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Boolean.TRUE.equals treats both false and null as failure.
            if(Boolean.TRUE.equals(status)){
                    Intent intent=new Intent(UpdateStudentDetailsActivity.this,StudentDetailsActivity.class);
                    // CLEAR_TOP removes activities above an existing StudentDetailsActivity in the
                    // task. The enrollment number is passed so that screen can show the updated
                    // student.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                    startActivity(intent);
            }else{
                Toast.makeText(UpdateStudentDetailsActivity.this,"Error in Updating",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a long-duration message, replacing any snackbar already visible, in the same colours
     * as the connection warning and with the same shake.
     */
    private void showAlertMsg(String alertStr) {
        if(snackbar!=null)
            snackbar.dismiss();
        snackbar = Snackbar.make(rlParent, alertStr, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    private void shakeAnimation(View view) {
        // Animates translationX in pixels through 14 evenly spaced keyframes, swinging between -25
        // and +25 with near-zero values in between and ending at 0. With the 700 ms duration that
        // is 13 steps of about 54 ms each.
        ObjectAnimator.ofFloat(view, "translationX", 0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0f)
                .setDuration(mDuration)
                .start();
    }

    /**
     * Fills the form from the first record. It relies on the adapters being set already, since
     * each spinner selection comes from getPosition on the stored text.
     */
    private void setStudentData() {
        HashMap<String,String> hashMap=new HashMap<String, String>();
        hashMap=mStudentDetails.get(0);
        ENROLLMENT_NO=hashMap.get(ApiSearchStudentDetails.KEY_student_enrollment_no);

        // last word is the last name, everything before it the first name
        String[] name = hashMap.get(ApiSearchStudentDetails.KEY_stu_name).split(" ");
        // Every word before the last is appended with a leading space, so "A B C" gives a first
        // name of " A B" and a last name of "C". A one-word name gives an empty first name. The
        // leading space is removed by trim when the update is built.
        String fname = "";
        for (int i = 0; i < name.length - 1; i++) {
            fname = fname + " " + name[i];
        }
        edtFname.setText(fname);
        edtLname.setText(name[name.length - 1]);

        // Index 0 is the year, 1 the month and 2 the day, matching the DOB layout built in
        // onPreExecute. A part that is not in its adapter gives position -1.
        String[] dd = hashMap.get(ApiSearchStudentDetails.KEY_birthday).split("-");
        spnDD.setSelection(dayAdapter.getPosition(dd[2]));
        spnMM.setSelection(monthAdapter.getPosition(dd[1]));
        spnYYYY.setSelection(yearAdapter.getPosition(dd[0]));

        // The religion is matched by exact text against the R.array.Religion entries.
        spnReligion.setSelection(relAdapter.getPosition(hashMap.get(ApiSearchStudentDetails.KEY_religion)));

        // A gender value matching neither tag leaves the group unchecked, so validation will ask
        // the user to choose one.
        if (hashMap.get(ApiSearchStudentDetails.KEY_gender).equalsIgnoreCase(TAG_MALE)) {
            rgGender.check(R.id.rb_male_update_student_details);
        } else if (hashMap.get(ApiSearchStudentDetails.KEY_gender).equalsIgnoreCase(TAG_FEMALE)) {
            rgGender.check(R.id.rb_female_update_student_details);
        }

        // Same approach for community: an unmatched value leaves no button checked.
        if (hashMap.get(ApiSearchStudentDetails.KEY_community).equalsIgnoreCase(TAG_GENERAL)) {
            rgCommunity.check(R.id.rb_general_update_student_details);
        } else if (hashMap.get(ApiSearchStudentDetails.KEY_community).equalsIgnoreCase(TAG_OBC)) {
            rgCommunity.check(R.id.rb_obc_update_student_details);
        } else if (hashMap.get(ApiSearchStudentDetails.KEY_community).equalsIgnoreCase(TAG_SCST)) {
            rgCommunity.check(R.id.rb_scst_update_student_details);
        } else if (hashMap.get(ApiSearchStudentDetails.KEY_community).equalsIgnoreCase(TAG_OTHER)) {
            rgCommunity.check(R.id.rb_other_update_student_details);
        }

        edtNationality.setText(hashMap.get(ApiSearchStudentDetails.KEY_nationality));
        edtAadharNo.setText(hashMap.get(ApiSearchStudentDetails.KEY_adharcard_no));

        // addresses are stored as "Village : .. Post : .. District : .. State : .. Pincode : .."
        String current_address=hashMap.get(ApiSearchStudentDetails.KEY_current_address);
        MyUtils myUtils=new MyUtils(getApplicationContext());


        // Each field is taken from between its own label and the next label name, following the
        // layout built in onPreExecute. The state text is trimmed because getPosition needs an
        // exact match with a list entry.
        edtCurVillage.setText(myUtils.getBetweenStrings(current_address,"Village :","Post"));
        edtCurPost.setText(myUtils.getBetweenStrings(current_address,"Post :","District"));
        edtCurDistrict.setText(myUtils.getBetweenStrings(current_address,"District :","State"));
        spnCurState.setSelection(curStateAdapter.getPosition(myUtils.getBetweenStrings(current_address,"State :","Pincode").trim()));
        // The pincode is taken as the last space-separated word, so "... Pincode : 123456" yields
        // "123456".
        String[] cur=current_address.split(" ");
        edtCurPincode.setText(cur[cur.length-1]);


        // Parsed the same way as the current address, with the same label layout.
        String permanent_address=hashMap.get(ApiSearchStudentDetails.KEY_permanent_address);
        edtPerVillage.setText(myUtils.getBetweenStrings(permanent_address,"Village :","Post"));
        edtPerPost.setText(myUtils.getBetweenStrings(permanent_address,"Post :","District"));
        edtPerDistrict.setText(myUtils.getBetweenStrings(permanent_address,"District :","State"));
        spnPerState.setSelection(perStateAdapter.getPosition(myUtils.getBetweenStrings(permanent_address,"State :","Pincode").trim()));
        String[] per=permanent_address.split(" ");
        edtPerPincode.setText(per[per.length-1]);
    }


    /**
     * The toolbar's up arrow closes this screen without saving, then the event is passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
