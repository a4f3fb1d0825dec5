/*
 * Registers a new staff member: the screen collects personal, address, department and
 * qualification details, checks them on the device, posts them to the server, then optionally
 * uploads a profile photo. onCreate wires the views and starts an async department fetch, which
 * fills the department spinner and its parallel id list. Submitting runs isValidData, then
 * StaffRegistrationTaskLoader, which reads every field on the UI thread and calls the registration
 * API in the background. A non-empty staff id from the server either opens the success screen or,
 * when a photo was chosen, starts UploadFileToServer, which opens that screen once the server
 * answers "OK". FILE_PATH and FLAG_IMAGE_SELECTED, set from the camera or gallery result, are the
 * state shared between photo picking and upload.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvQualificationAdapter;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import network.AndroidMultiPartEntity;
import network.ConnectionDetector;
import network.SessionManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ImageUtils;

import webservice_cms.ApiGetDepartment;
import webservice_cms.ApiStaffRegistration;

public class StaffRegistrationActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    EditText edtStaffName, edtAadharNo, edtNationnality, edtPost, edtDistict, edtPincode, edtPhone, edtEmail , edtVillage;
    TextView tvDateOfJoining;
    Spinner spnReligion, spnDepartment, spnState, spnRole, spnLoginType , spnDD , spnMM , spnYYYY;
    Button btnSubmit, btnAddQualification;
    /**
     * Request values that StaffRegistrationTaskLoader.onPreExecute copies from the views, so the
     * background thread never reads a widget; SCHOOL_CODE is also set by the department fetch from
     * the session.
     */
    String STAFF_NAME, DATE_OF_JOINING, NATIONALITY, ADDRESS, POST, VILLAGE, DISTRICT, PINCODE, STATE, RELIGION , STAFF_DOB;
    String QUALIFICATION, STAFF_PHONE, STAFF_EMAIL, DEPARTMENT_ID, STAFF_ROLE, LOGIN_TYPE, SCHOOL_CODE , AADHAR_NO ;
    RadioGroup rgGender , rgStaffGender;
    /**
     * Public and static, so it belongs to the class rather than one screen instance; nothing in
     * this class clears it, so entries survive across repeated openings of this screen in the same
     * process. It is serialised to JSON as the qualification payload on submit.
     */
    public static ArrayList<HashMap<String, String>> mQualificationList = new ArrayList<>();
    /**
     * Static adapter over mQualificationList, reachable from other classes so they can refresh the
     * list shown here.
     */
    public static RvQualificationAdapter rvQualificationAdapter;
    RecyclerView rvQualification;
    String GENDER ;
    ImageUtils imageUtils;
    CustomProgressDialog customProgressDialog;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Snackbar snackbar;
    ImageView ivGalleryBottomSheet, ivCameraBottomSheet, ivProfilePic;
    /**
     * Holds the most recent media bottom sheet so onActivityResult can dismiss it once the camera
     * or gallery returns.
     */
    BottomSheetDialog dialog;
    // camera related variables
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String IMAGE_DIRECTORY_NAME = "IES";
    /**
     * Target URI given to the camera app; it must survive recreation of this activity while the
     * camera is in front, hence it is saved and restored through the instance state bundle.
     */
    private Uri fileUri;

    // gallary related constants
    private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 101;
    /**
     * Only checked in onRequestPermissionsResult, where a denial shows a storage warning.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    ImageView ivCamera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_registration);
        // Restores the camera output URI saved in onSaveInstanceState; without it a recreated
        // activity would have a null fileUri when the capture result arrives.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        customProgressDialog = new CustomProgressDialog(this);
        imageUtils = new ImageUtils(StaffRegistrationActivity.this);
        sessionManager = new SessionManager(getApplicationContext());

        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs asynchronously; the department spinner stays empty until DepartmentGetterTaskLoader
        // finishes and calls initSpnDepartment.
        getDepartment();

        initDobData();
        initSpnReligion();
        initSpnState();
        initSpnLoginType();
        initSpnRole();

        tvDateOfJoining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date held in myCalendar, which is today at first and
                // afterwards the last date chosen, because staff_doj writes each choice back into
                // it.
                new DatePickerDialog(StaffRegistrationActivity.this,
                        staff_doj,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is only attempted once every client-side check passes; isValidData
                // shows the first failing message itself.
                if (isValidData()) {
                    registerStaff();
                }
            }
        });

        btnAddQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaffRegistrationActivity.this, AddQualificationActivity.class);
                // CLEAR_TOP brings an existing instance of the qualification screen forward
                // instead of stacking another; the REF_PAGE extra tells it which screen opened it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REF_PAGE" , "STAFF");
                startActivity(intent);
            }
        });

        // Binds the RecyclerView to the shared static qualification list.
        setQualificationList();

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });

    }

    /**
     * Builds a fresh bottom sheet on each tap and keeps it in dialog; tapping gallery or camera
     * leaves the sheet open, and it is closed in onActivityResult.
     */
    private void BottomSheetDialogAlert() {
        dialog = new BottomSheetDialog(StaffRegistrationActivity.this);
        View sheetView = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_media, null);
        ivGalleryBottomSheet = (ImageView) sheetView.findViewById(R.id.iv_gallery_bottomsheet);
        ivCameraBottomSheet = (ImageView) sheetView.findViewById(R.id.iv_camera_bottomsheet);

        dialog.setContentView(sheetView);
        dialog.show();

        ivGalleryBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromGallery();
            }
        });
        ivCameraBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImageFromCamera();
            }
        });

    }

    private void getImageFromGallery() {
        // When read permission is missing, the gallery request code doubles as the permission
        // request code, so onRequestPermissionsResult can launch the picker as soon as access is
        // granted.
        if (ActivityCompat.checkSelfPermission(StaffRegistrationActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(StaffRegistrationActivity.this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_PICK_IMAGE_FROM_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_GALLERY);
        }
    }

    /**
     * Asks the camera app to write the full photo to fileUri via EXTRA_OUTPUT, so on success the
     * result intent's data is not used and onActivityResult reads the path from fileUri instead.
     */
    private void captureImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = imageUtils.getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Grants the camera app read access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera URI across configuration changes or process death while the
        // camera app is in the foreground.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant for the gallery request opens the image picker directly, so the user does
            // not have to tap again; a denial does nothing.
            case REQUEST_PICK_IMAGE_FROM_GALLERY:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Yes, permission granted
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE_FROM_GALLERY);
                break;
            // A denial of write access only produces a long toast; nothing else reacts to this
            // code.
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Yes, permission granted.
                } else {
                    // No, permission wasn't granted
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any media result closes the bottom sheet first, whether the pick succeeded, failed or
        // was cancelled.
        if (dialog != null)
            dialog.dismiss();

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The photo now lives at the path of the URI that was passed to the camera;
                // recording it and setting the flag makes StaffRegistrationTaskLoader chain the
                // upload after a successful registration.
                FILE_PATH = fileUri.getPath();
                FLAG_IMAGE_SELECTED = true;
                imageUtils.setImage(ivProfilePic, FILE_PATH);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }

        // Gallery results need both RESULT_OK and a non-null intent, since the picked image's URI
        // comes from data.getData().
        if (requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {

            // ImageUtils turns the content URI into a file path; null means no usable path, in
            // which case the previous selection, if any, is kept.
            String picturePath = imageUtils.getPickedImagePath(data.getData());

            if (picturePath != null) {
                FILE_PATH = picturePath;
                FLAG_IMAGE_SELECTED = true;
                imageUtils.setImage(ivProfilePic, FILE_PATH);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to load image", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    private void registerStaff() {
        // Registration only starts when ConnectionDetector reports a connection; otherwise an
        // indefinite snackbar offers a retry.
        if (connectionDetector.isConnectingToInternet()) {
            new StaffRegistrationTaskLoader().execute();
        } else {
            // Dismissing the previous snackbar keeps only one message visible at a time.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry calls registerStaff again, so the connection is checked afresh; the
                    // form is not re-validated, but it has not changed since the last check
                    // passed.
                    registerStaff();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    private void setQualificationList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvQualification.setLayoutManager(layoutManager);
        rvQualification.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list moves with its surrounding layout instead of
        // scrolling on its own.
        rvQualification.setNestedScrollingEnabled(false);
        rvQualificationAdapter = new RvQualificationAdapter(StaffRegistrationActivity.this, mQualificationList);
        rvQualification.setAdapter(rvQualificationAdapter);
    }

    /**
     * Same offline pattern as registerStaff, but the retry repeats the department fetch.
     */
    private void getDepartment() {
        if (connectionDetector.isConnectingToInternet()) {
            new DepartmentGetterTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDepartment();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade4));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, so the user sees one message at a
     * time in this fixed order; the Aadhaar field and gender are never checked.
     */
    private boolean isValidData() {
        if (edtStaffName.getText().toString().trim().length() == 0) {
            showAlertMsg("Staff Name is required");
            return false;
        }
        if (edtPhone.getText().toString().trim().length() == 0) {
            showAlertMsg("Phone Number is required");
            return false;
        }
        // The phone number must be exactly ten characters after trimming: nine or eleven digits
        // are rejected, and so are ten non-digit characters, since only the length is tested.
        if (edtPhone.getText().toString().trim().length() != 10) {
            showAlertMsg("Phone Number is invalid");
            return false;
        }
        if (edtEmail.getText().toString().trim().length() == 0) {
            showAlertMsg("Email is required");
            return false;
        }
        // Position 0 of each birth-date spinner is the placeholder ("dd", "mm", "yyyy") added in
        // initDobData, so position 0 means nothing was chosen; the day and month are not checked
        // against each other, so a day of 31 with any month passes.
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
        // Position 0 is the "Select Department" placeholder, which also guarantees the position
        // minus one lookup in StaffRegistrationTaskLoader gets a valid index when departments are
        // loaded.
        if (spnDepartment.getSelectedItemPosition() == 0) {
            showAlertMsg("Select Department ");
            return false;
        }
        // The joining date text is empty until the first date is chosen in the picker.
        if (tvDateOfJoining.getText().toString().trim().length() == 0) {
            showAlertMsg("Date Of Joining is required");
            return false;
        }
        if (spnRole.getSelectedItemPosition() == 0) {
            showAlertMsg("Select Role ");
            return false;
        }
        if (spnLoginType.getSelectedItemPosition() == 0) {
            showAlertMsg("Select Login Type ");
            return false;
        }
        // Religion, role, login type and state spinners all start with a placeholder at position
        // 0, so the same position check applies.
        if (spnReligion.getSelectedItemPosition() == 0) {
            showAlertMsg("Select Religion ");
            return false;
        }









        if(edtNationnality.getText().toString().trim().length() == 0){
            showAlertMsg("Nationality is required");
            return false;
        }


        if(edtVillage.getText().toString().trim().length() == 0){
            showAlertMsg("Village/Town is required");
            return false;
        }
        if(edtPost.getText().toString().trim().length() == 0){
            showAlertMsg("Post is required");
            return false;
        }
        if(edtDistict.getText().toString().trim().length() == 0){
            showAlertMsg("District is required");
            return false;
        }
        if(edtPincode.getText().toString().trim().length() == 0){
            showAlertMsg("Pincode is required");
            return false;
        }
        // The pincode must have at least six characters, so five fails; only the lower bound is
        // checked here, so longer input passes.
        if(edtPincode.getText().toString().trim().length() < 6){
            showAlertMsg("Invalid Pincode");
            return false;
        }
        if (spnState.getSelectedItemPosition() == 0) {
            showAlertMsg("Select State ");
            return false;
        }





        return true;
    }

    /**
     * Shows a LENGTH_LONG snackbar in the validation colour shade3, unlike the shade4 used for
     * offline errors, and shakes it; any earlier snackbar is dismissed first.
     */
    private void showAlertMsg(String alertMsg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent, alertMsg, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    /**
     * Length of the shake animation in milliseconds.
     */
    protected long mDuration = 700L;

    private void shakeAnimation(View view) {
        // Animates translationX through the listed values in order, spread evenly over mDuration;
        // the ±25 pixel swings make the shake, and the final 0 returns the view to where it
        // started.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0.10f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1f, 0f);
        objectAnimator.setDuration(mDuration).start();
    }

    /**
     * Must run before any listener or spinner setup, because every other method uses these fields.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parents_staff_registration);
        edtStaffName = (EditText) findViewById(R.id.edt_staff_name_staff_registration);
        edtAadharNo = (EditText) findViewById(R.id.edt_aadhar_no_staff_registration);
        edtNationnality = (EditText) findViewById(R.id.edt_nationality_staff_registration);
        edtPost = (EditText) findViewById(R.id.edt_post_staff_registration);
         edtDistict = (EditText) findViewById(R.id.edt_distict_staff_registration);
         edtPincode = (EditText) findViewById(R.id.edt_pincode_staff_registration);
        spnState = (Spinner) findViewById(R.id.spn_state_staff_registration);
        spnReligion = (Spinner) findViewById(R.id.spn_religion_staff_registration);
        spnDepartment = (Spinner) findViewById(R.id.spn_department_staff_registration);
        btnSubmit = (Button) findViewById(R.id.btn_submit_staff_registration);
        btnAddQualification = (Button) findViewById(R.id.btn_add_qualification_staff_registration);
        rvQualification = (RecyclerView) findViewById(R.id.rv_qualification_staff_registration);
        spnRole = (Spinner) findViewById(R.id.spn_staff_role_staff_registration);
        spnLoginType = (Spinner)findViewById(R.id.spn_login_type_staff_registration);
        tvDateOfJoining = (TextView)findViewById(R.id.tv_staff_date_of_joining_staff_registration);
        edtVillage = (EditText)findViewById(R.id.edt_village_staff_registration);


        rgGender = (RadioGroup)findViewById(R.id.rg_gender_staff_registration);
        spnDD = (Spinner)findViewById(R.id.spn_dob_dd_staff_registration);
        spnMM = (Spinner)findViewById(R.id.spn_dob_mm_staff_registration);
        spnYYYY = (Spinner)findViewById(R.id.spn_dob_year_staff_registration);

        edtPhone = (EditText)findViewById(R.id.edt_staff_phone_staff_registration);
        edtEmail = (EditText)findViewById(R.id.edt_staff_email_staff_registration);
        ivCamera = (ImageView)findViewById(R.id.iv_camera_staff_regitration);
        ivProfilePic = (ImageView) findViewById(R.id.iv_profile_pic_staff_registration);
    }

    /**
     * The state list comes from a string-array resource, and isValidData treats its first entry as
     * the placeholder.
     */
    private void initSpnState() {
        List mState = new ArrayList();
        mState = Arrays.asList(getResources().getStringArray(R.array.state));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(StaffRegistrationActivity.this, R.layout.spinner_dropdown_item, mState);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnState.setAdapter(adapter);
    }

    private void initSpnRole() {
        List mState = new ArrayList();
        mState = Arrays.asList(getResources().getStringArray(R.array.role));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(StaffRegistrationActivity.this, R.layout.spinner_dropdown_item, mState);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnRole.setAdapter(adapter);
    }

    private void initSpnLoginType() {
        List mState = new ArrayList();
        mState = Arrays.asList(getResources().getStringArray(R.array.login_type));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(StaffRegistrationActivity.this, R.layout.spinner_dropdown_item, mState);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnLoginType.setAdapter(adapter);
    }

    /**
     * Religion choices are built in code; index 0 is the prompt that isValidData rejects.
     */
    private void initSpnReligion() {
        List mReligion = new ArrayList();
        mReligion.add("Select Religion");
        mReligion.add("Hindu");
        mReligion.add("Muslim");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(StaffRegistrationActivity.this, R.layout.spinner_dropdown_item, mReligion);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnReligion.setAdapter(adapter);
    }

    /**
     * Fills the three birth-date spinners; each list starts with a placeholder so that position 0
     * means not chosen.
     */
    private void initDobData() {
        List DD = new ArrayList();
        List MM = new ArrayList();
        List YYYY = new ArrayList();

        DD.add("dd");
        // Values below 10 get a leading zero, so 7 becomes "07", keeping the date parts two
        // characters wide when they are joined into STAFF_DOB.
        for(int i = 1 ; i<=31 ; i++){
            if(i>9)
                DD.add(String.valueOf(i));
            else
                DD.add(0+""+i);
        }

        MM.add("mm");
        for(int i = 1 ; i<=12 ; i++){
            if(i>9)
                MM.add(String.valueOf(i));
            else
                MM.add(0+""+i);
        }

        // The year list is anchored to the device's current year, so it moves forward each
        // calendar year.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);

        // the current year followed by the 59 years before it
        YYYY.add("yyyy");
        for (int i = 1 ; i<=60 ; i++){
            YYYY.add(String.valueOf(year));
            year--;
        }

        // Unlike the other spinners, these use the platform's simple spinner layouts.
        ArrayAdapter<String> adapterDD = new ArrayAdapter<String>(StaffRegistrationActivity.this,android.R.layout.simple_spinner_item, DD);
        adapterDD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDD.setAdapter(adapterDD);

        ArrayAdapter<String> adapterMM = new ArrayAdapter<String>(StaffRegistrationActivity.this,android.R.layout.simple_spinner_item, MM);
        adapterMM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMM.setAdapter(adapterMM);

        ArrayAdapter<String> adapterYYYY = new ArrayAdapter<String>(StaffRegistrationActivity.this,android.R.layout.simple_spinner_item, YYYY);
        adapterYYYY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYYYY.setAdapter(adapterYYYY);

    }

    /**
     * Holds the last picked joining date; staff_doj updates it and the picker opens from it.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Copies the picked year, month and day into myCalendar and shows it formatted in
     * tvDateOfJoining.
     */
    DatePickerDialog.OnDateSetListener staff_doj = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = myCalendar.getTime();
            setDate(date, tvDateOfJoining);
        }
    };

    /**
     * Formats the date as year-month-day with two-digit month and day; the day comes from a "dd"
     * SimpleDateFormat and the year from a Calendar, so both follow the default time zone.
     */
    private void setDate(Date date, TextView tvDate) {
        String Date = "";
        String Month = "";
        String Year = "";
        // Parsing the formatted day back to an int drops its zero, which the branch below adds
        // again, so day 5 ends as "05".
        int date_ = Integer.valueOf(new SimpleDateFormat("dd").format(date));
        Date = String.valueOf(date_);
        if (date_ > 9)
            Date = String.valueOf(date_);
        else
            Date = 0 + "" + date_;


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Date.getMonth is zero-based, so a picked March arrives as 2 and becomes "03" after the
        // increment and padding below.
        int month = date.getMonth();
        int year = calendar.get(Calendar.YEAR);
        month = month + 1;
        Year = String.valueOf(year);
        if (month > 9)
            Month = String.valueOf(month);
        else
            Month = 0 + "" + month;


        // This text is sent unchanged as DATE_OF_JOINING, so the server receives it in this
        // format.
        tvDate.setText(Year + "-" + Month + "-" + Date);


    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the screen and consumes the event, so the super handler never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raw department rows from ApiGetDepartment; replaced by each fetch.
     */
    ArrayList<HashMap<String, String>> mDepartment = new ArrayList<>();
    List<String> mDepartmentName = new ArrayList<>();
    List<String> mDepartmentId = new ArrayList<>();

    /**
     * Rebuilds the parallel name and id lists: names get a leading placeholder, ids do not, so the
     * name at spinner position p belongs to the id at index p minus one.
     */
    private void initSpnDepartment() {
        mDepartmentName.clear();
        mDepartmentId.clear();

        // With two departments returned, names holds three entries and ids two; choosing position
        // 2 sends the id at index 1.
        mDepartmentName.add("Select Department");
        for (int i = 0; i < mDepartment.size(); i++) {
            mDepartmentName.add(mDepartment.get(i).get(ApiGetDepartment.KEY_department_name));
            mDepartmentId.add(mDepartment.get(i).get(ApiGetDepartment.KEY_department_id));
        }

        ArrayAdapter<String> dataAdapterCourse = new ArrayAdapter<String>(StaffRegistrationActivity.this,
                android.R.layout.simple_spinner_item, mDepartmentName);
        dataAdapterCourse.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDepartment.setAdapter(dataAdapterCourse);

    }

    /**
     * Fetches the school's departments off the UI thread behind a non-cancellable loader, then
     * refreshes the spinner.
     */
    private class DepartmentGetterTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The school code is read from the session on the UI thread before the request, and
            // doInBackground uses this value.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetDepartment apiGetDepartment = new ApiGetDepartment(StaffRegistrationActivity.this);
            // The list is cleared first, so if the API throws a JSONException it stays empty and
            // onPostExecute offers a retry.
            mDepartment.clear();
            try {
                mDepartment = apiGetDepartment.getDepartment(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // An empty result shows an indefinite snackbar whose retry calls getDepartment, which
            // repeats the connectivity check.
            if (mDepartment != null) {
                if (mDepartment.isEmpty()) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(rlParent, "Departments could not be loaded", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDepartment();
                        }
                    });
                    snackbar.show();
                }
            }
            // The spinner is rebuilt even when the list is empty, leaving only the placeholder, so
            // the department check in isValidData keeps blocking submission.
            initSpnDepartment();
        }
    }

    /**
     * Local path of the chosen photo, from the camera output URI or from the gallery lookup.
     */
    private String FILE_PATH = null;
    /**
     * Byte length of the multipart body, set just before sending and used as the denominator for
     * upload progress.
     */
    long totalSize = 0;
    /**
     * True once a photo has been picked or captured; it decides whether registration is followed
     * by an upload.
     */
    Boolean FLAG_IMAGE_SELECTED = false;

    /**
     * Posts the photo, the new staff id and the school code as one multipart request, showing
     * percentage progress, then opens the success screen only if the server answers with
     * api_status "OK".
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        String FUNCTION_NAME = "uploadStaffProfilePic.php?";
        String URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + FUNCTION_NAME;
        String STAFF_ID;
        String SCHOOL_CODE;

        /**
         * The constructor parameter shadows the outer SCHOOL_CODE field; the value passed in is
         * what the request sends.
         */
        public UploadFileToServer(String staff_id , String SCHOOL_CODE) {
            this.STAFF_ID = staff_id;
            this.SCHOOL_CODE = SCHOOL_CODE;
        }

        @Override
        protected void onPreExecute() {
            // setting progress bar to zero

            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressDialog.show();
            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setTitle("Uploading Image......");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            customProgressDialog.setProgress(progress[0]);

            // updating percentage value
            customProgressDialog.setPercentage(String.valueOf(progress[0]));
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            // Opens a new client for each upload; it is shut down in the finally block whatever
            // the outcome.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Converts bytes written so far into a whole percentage of
                                // totalSize; for example 51200 of 204800 bytes gives 0.25 × 100 =
                                // 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(FILE_PATH);

                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));

                // Extra parameters passed to the server
                entity.addPart("staff_id", new StringBody(STAFF_ID));
                entity.addPart("school_code", new StringBody(SCHOOL_CODE));

                // The length must be known before the request runs, since the progress callback
                // divides by it while the body is streamed.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply has its body read; any other status becomes an error string,
                // which is not JSON, so onPostExecute falls through to showing that string in a
                // toast.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Releases the client's connections after success and after both caught failures.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            customProgressDialog.dismiss();
            if (result != null) {
                // The reply is parsed in steps: a parse failure leaves jsonObject null, and a
                // missing key leaves the status null, and either case leads to the failure toast.
                String responce_status = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    try {
                        responce_status = jsonObject.getString("api_status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The comparison ignores case, so "ok" also counts as success; only then does the
                // screen move on to the success page with the new staff id.
                if (responce_status != null && responce_status.equalsIgnoreCase("OK")) {
                    Intent intent = new Intent(StaffRegistrationActivity.this, StaffRegistrationSuccessActivity.class);
                    intent.putExtra("STAFF_ID" , STAFF_ID);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    String responce_remark = null;
                    if (jsonObject != null) {
                        try {
                            responce_remark = jsonObject.getString("api_remark");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the server's "api_remark" is shown, or the raw reply when the
                    // reply could not be parsed.
                    Toast.makeText(StaffRegistrationActivity.this, responce_remark != null ? responce_remark : result, Toast.LENGTH_SHORT).show();
                }

            } else {
                // A null result would mean no response string was produced at all.
                Toast.makeText(StaffRegistrationActivity.this, "something is wrong !!!", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

    }


    /**
     * Sends the registration and, on a non-empty staff id, either uploads the photo or opens the
     * success screen.
     */
    private class StaffRegistrationTaskLoader extends AsyncTask<String, String, String> {
        String responce_staff_id;

        @Override
        protected void onPreExecute() {
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressDialog.show();
            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setTitle("Registering Staff......");
            // All fields are read here on the UI thread, before doInBackground, which only uses
            // the copied strings.
            STAFF_NAME = edtStaffName.getText().toString();
            STAFF_PHONE = edtPhone.getText().toString();
            STAFF_EMAIL = edtEmail.getText().toString();
            // The placeholder at position 0 has no id, hence the offset by one; isValidData has
            // already rejected position 0.
            DEPARTMENT_ID = mDepartmentId.get(spnDepartment.getSelectedItemPosition() - 1);
            // Joins the three spinner values as year-month-day with dashes, matching the joining
            // date format; the zero padding added in initDobData keeps each part two digits.
            STAFF_DOB = spnYYYY.getSelectedItem().toString()+"-"+spnMM.getSelectedItem().toString()+"-"+spnDD.getSelectedItem().toString();
            DATE_OF_JOINING = tvDateOfJoining.getText().toString();
            STAFF_ROLE  = spnRole.getSelectedItem().toString();
            LOGIN_TYPE = spnLoginType.getSelectedItem().toString();
            // Any state other than the male button being checked, including no selection, is sent
            // as "Female"; rgStaffGender is never used.
            if(rgGender.getCheckedRadioButtonId() == R.id.rb_male){
                GENDER = "Male";
            }else {
                GENDER = "Female";
            }
            RELIGION = spnReligion.getSelectedItem().toString();
            AADHAR_NO = edtAadharNo.getText().toString();
            NATIONALITY =edtNationnality.getText().toString();
            VILLAGE  = edtVillage.getText().toString();
            POST = edtPost.getText().toString();
            DISTRICT =edtDistict.getText().toString();
            PINCODE =edtPincode.getText().toString();
            STATE  = spnState.getSelectedItem().toString();
            // Combines the address fields into one labelled string, which is what the API
            // receives; the separate VILLAGE, POST, DISTRICT, PINCODE and STATE values are set
            // here but not passed to registerStaff.
            ADDRESS = "Village : "+edtVillage.getText().toString()+" Post : "+edtPost.getText().toString()+
                    " District : "+edtDistict.getText().toString()+" State : "+spnState.getSelectedItem().toString()+" Pincode : "+edtPincode.getText().toString();
            Gson gson = new Gson();
            // Serialises the shared qualification list of key-value maps to a JSON array string;
            // an empty list becomes "[]".
            QUALIFICATION = gson.toJson(mQualificationList);
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiStaffRegistration apiStaffRegistration = new ApiStaffRegistration(StaffRegistrationActivity.this);
            try {
                // The returned staff id is the only success signal; if a JSONException is thrown
                // it stays null and onPostExecute reports failure.
                responce_staff_id = apiStaffRegistration.registerStaff(SCHOOL_CODE,STAFF_NAME,  STAFF_PHONE, STAFF_EMAIL, DEPARTMENT_ID,
                        STAFF_DOB, DATE_OF_JOINING, GENDER, RELIGION, AADHAR_NO, NATIONALITY, STAFF_ROLE, LOGIN_TYPE, ADDRESS,QUALIFICATION );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressDialog.dismiss();
            // A null or empty id counts as a failed registration, and the form is left as entered
            // so the user can submit again.
            if(responce_staff_id != null && !responce_staff_id.isEmpty()){
                // With a photo chosen, the success screen is opened by the upload task only after
                // the server confirms the image, so a failed upload leaves the user here even
                // though the staff record already exists.
                if(FLAG_IMAGE_SELECTED){
                    new UploadFileToServer(responce_staff_id, SCHOOL_CODE).execute();
                }else {
                    Toast.makeText(StaffRegistrationActivity.this, "Registration Success", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(StaffRegistrationActivity.this , StaffRegistrationSuccessActivity.class);
                    intent.putExtra("STAFF_ID" , responce_staff_id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }else{
                Toast.makeText(StaffRegistrationActivity.this, "Registration failed", Toast.LENGTH_LONG).show();
            }

        }
    }

}
