/*
 * Shows one student's record, looked up by the enrollment number passed in the launching intent,
 * and lets the user replace the profile photo. onCreate binds the views and wires every button,
 * then getStudentDetails runs StudentDetailsGetterTaskLoader when a connection exists. That task
 * finds the session id and school code, fetches the record in the background, and hands the first
 * entry to showStudentDetails. For a new photo, the camera icon opens a bottom sheet that starts
 * the gallery or the camera. onActivityResult then crops the picture to a square and hands it to
 * UploadFileToServer, which starts this screen again when the upload succeeds. fileUri and
 * CROPPED_OUTPUT_URI carry state across these calls and are kept through activity recreation.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvContactListAdapter;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Config;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sa90.materialarcmenu.ArcMenu;
import com.sa90.materialarcmenu.StateChangeListener;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import network.AndroidMultiPartEntity;
import network.ConnectionDetector;
import network.Functions;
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

import utils.AdsUtils;
import utils.ImageUtils;

import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiGetLogin;
import webservice_cms.ApiSearchStudentDetails;

public class StudentDetailsActivity extends AppCompatActivity {

    /**
     * Arc menu that holds the floating action buttons below; it is looked up in onCreate, not in
     * initialise.
     */
    ArcMenu arcMenu;
    FloatingActionButton fabSibling, fabEdit,fabGardian, fabReportCard, fabAcknowledgement;
    /**
     * Holds the connection-error snackbar currently shown, so a retry can dismiss it before making
     * a new one and only one stays on screen.
     */
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers are created before initialise and getStudentDetails because the loader
        // task's onPreExecute uses customProgressLoader, sessionManager and functions, and would
        // fail on null fields otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());
        imageUtils = new ImageUtils(this);
        customProgressDialog = new CustomProgressDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before any listener is attached below, since every view field is null until
        // initialise fills it.
        initialise();
        // Lifts the enrollment number and the camera icon above the rest of the layout; the camera
        // gets 201 against 200, so it draws over the text where they overlap.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 200);
        ViewCompat.setTranslationZ(ivCamera, 201);

        // Read before getStudentDetails because the fetch sends this value; getStringExtra gives
        // null when the extra is missing. Every child screen opened below also receives this same
        // value.
        ENROLLMENT_NO = getIntent().getStringExtra("ENROLLMENT_NO");
        getStudentDetails();

        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);

        arcMenu = (ArcMenu) findViewById(R.id.arcmenu_student_details);
        // Both callbacks are empty, so opening or closing the arc menu triggers nothing beyond the
        // menu's own animation.
        arcMenu.setStateChangeListener(new StateChangeListener() {
            @Override
            public void onMenuOpened() {

            }

            @Override
            public void onMenuClosed() {

            }
        });

        // The acknowledgement, guardian and sibling buttons pass only ENROLLMENT_NO; each child
        // screen is left to load its own data from it.
        fabAcknowledgement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudentDetailsActivity.this,StudentAcknowledgementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        fabGardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudentDetailsActivity.this,StudentGardianCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        fabSibling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudentDetailsActivity.this,SiblingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        // Only shows a toast; no screen is opened for the report card.
        fabReportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StudentDetailsActivity.this, "Report Card", Toast.LENGTH_LONG).show();
            }
        });

        // Only shows a toast; unlike the edit icons on the cards, this button opens no edit
        // screen.
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StudentDetailsActivity.this, "Edit", Toast.LENGTH_LONG).show();
            }
        });


        // Edit Button on each card view
        ivEditPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener reads mStudentDetails when it is clicked, not when it is set up. It
                // therefore passes the list the fetch has stored by then, or an empty list if the
                // fetch has not finished.
                Intent intent=new Intent(StudentDetailsActivity.this,UpdateStudentDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle= new Bundle();
                // The whole list of records goes as one Serializable extra inside a nested bundle.
                // ArrayList and HashMap are both serializable, so this works without a custom
                // Parcelable.
                bundle.putSerializable("STUDENT_DETAILS",mStudentDetails);
                intent.putExtra("BUNDLE",bundle);
                startActivity(intent);
            }
        });

        ivEditFamilyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(StudentDetailsActivity.this,UpdateFamilyDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle= new Bundle();
                // mFamily is replaced by the parsed family array in showStudentDetails, so before
                // the details load this sends an empty list.
                bundle.putSerializable("FAMILY_DETAIL",mFamily);
                intent.putExtra("BUNDLE",bundle);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        ivEditConatactDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(StudentDetailsActivity.this,UpdateStudentContactActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle= new Bundle();
                // mContactList is likewise replaced when the contact array is parsed. Until then
                // the update screen receives an empty list.
                bundle.putSerializable("STUDENT_CONTACT",mContactList);
                intent.putExtra("BUNDLE",bundle);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                // This reads entry 0 of the loaded details, so the click does nothing until the
                // student details fetch has finished.
                if (mStudentDetails == null || mStudentDetails.isEmpty()) {
                    return;
                }
                intent.putExtra("EMAIL",mStudentDetails.get(0).get(ApiSearchStudentDetails.KEY_email_id));
                startActivity(intent);
            }
        });

        // Opens the same sibling screen, with the same flags and extra, as fabSibling above.
        btnSibling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudentDetailsActivity.this,SiblingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        btnAcknowledgement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudentDetailsActivity.this,StudentAcknowledgementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                startActivity(intent);
            }
        });

        // The camera overlay on the profile picture is the only entry point to the
        // photo-replacement flow.
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });
    }

    /**
     * When online, starts the fetch task. When offline, shows an indefinite snackbar whose RETRY
     * action calls this method again. The loop therefore repeats until a connection is found or
     * the user leaves the screen.
     */
    private void getStudentDetails(){

        if (connectionDetector.isConnectingToInternet()) {
            new StudentDetailsGetterTaskLoader().execute();
        }
        else
        {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(findViewById(android.R.id.content), "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getStudentDetails();
                }
            });

            View snackView = snackbar.getView();
            TextView textView = snackView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake starts before show() is called, so the snackbar view begins its
            // translation animation as it appears.
            shakeAnimation(snackView);
            snackbar.show();
        }
    }

        /**
         * ObjectAnimator spaces the 16 values evenly as keyframes over mDuration, giving 15 steps
         * of about 47 ms each at 700 ms. The fractional values act as positions near zero, so the
         * view swings between about 0 and plus or minus 25 pixels before settling at 0.
         */
        private void shakeAnimation(View view) {
            // Start the animation
            ObjectAnimator
                    .ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0)
                    .setDuration(mDuration)
                    .start();
     }

    /**
     * Duration of shakeAnimation in milliseconds.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    private static final String IMAGE_DIRECTORY_NAME = "EduOK";


    CustomProgressLoader customProgressLoader;
    CustomProgressDialog customProgressDialog;

    Functions functions;
    SessionManager sessionManager;
    ImageUtils imageUtils;
    ConnectionDetector connectionDetector;
    TextView tvEnrollmentNo,tvStudentName,tvStudentName2,tvFatherName,tvMedium,tvBoard,tvRollNo,tvClassSection,tvAadhar,tvGender,tvDob,tvReligion,tvNationality,tvCommunity;
    TextView tv_current_address,tv_permanent_address,tvFatherNameFamily,tvFatherOccpation,tvMotherNameFamily,tvMotherOccupation,tvEmail;
    LinearLayout llContactDetails;
    RecyclerView.LayoutManager layoutManager;
    RelativeLayout rlParent;
    Button btnAcknowledgement,btnSibling;
    ImageView ivCamera,ivCameraBottomSheet,ivGalleryBottomSheet,ivEditPersonal,ivEditFamilyDetails,ivProfile,iv_father_image,iv_mother_image,ivEditConatactDetails;

    /**
     * Only AADHAR gets an initial value (""); the other four start null. SESSION_ID and
     * SCHOOL_CODE are filled in the fetch task's onPreExecute, and AADHAR is passed to the search
     * unchanged.
     */
    String SESSION_ID,SCHOOL_CODE,ENROLLMENT_NO,IMAGE_URL,AADHAR="";

    RecyclerView rvContactList;
    RvContactListAdapter rvContactListAdapter;

    /**
     * These three lists are reassigned to fresh parse results, not filled in place. Code that must
     * see current data, like the edit listeners, reads the field again each time.
     */
    ArrayList<HashMap<String,String>> mStudentDetails = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String,String>> mFamily = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String,String>> mContactList = new ArrayList<HashMap<String, String>>();

    RecyclerView rv_gardian_list, rv_siblings;


    /**
     * Binds the layout's views to the fields. fabEdit through ivCamera and the edit icons must be
     * found here, or the setOnClickListener calls in onCreate throw.
     */
    private void initialise(){
        tvEnrollmentNo=(TextView)findViewById(R.id.tv_enrollment_no_std_details);
        rv_gardian_list= (RecyclerView)findViewById(R.id.rv_gardian_list);
        rv_siblings=(RecyclerView)findViewById(R.id.rv_siblings);
        ivProfile=(ImageView)findViewById(R.id.iv_profile_std);
        tvStudentName=(TextView)findViewById(R.id.tv_student_name_student_details);
        tvStudentName2=(TextView)findViewById(R.id.tv_student_name2_student_details);
        tvFatherName=(TextView)findViewById(R.id.tv_father_name_student_details);
        tvBoard=(TextView)findViewById(R.id.tv_board_student_details);
        tvMedium=(TextView)findViewById(R.id.tv_medium_student_details);
        tvRollNo=(TextView)findViewById(R.id.tv_rollno_student_details);
        tvClassSection=(TextView)findViewById(R.id.tv_class_section_student_details);
        tvAadhar=(TextView)findViewById(R.id.tv_adhar_student_details);
        tvGender=(TextView)findViewById(R.id.tv_gender_student_details);
        tvDob=(TextView)findViewById(R.id.tv_dob_student_details);
        tvReligion=(TextView)findViewById(R.id.tv_religian_student_details);
        tvNationality=(TextView)findViewById(R.id.tv_nationality_student_details);
        tvCommunity=(TextView)findViewById(R.id.tv_community_student_details);

        tv_current_address=(TextView)findViewById(R.id.tv_current_address_student_details);
        tv_permanent_address=(TextView)findViewById(R.id.tv_permanent_address_student_details);

        rvContactList=(RecyclerView)findViewById(R.id.rv_contactlist_rvitem_student_details);
        llContactDetails=findViewById(R.id.ll_contact_details_student_details);

        fabEdit = findViewById(R.id.fab_edit_student_details);

        fabAcknowledgement = findViewById(R.id.fab_acknowledgement_student_details);
        fabGardian = findViewById(R.id.fab_gardian_student_details);
        fabReportCard = findViewById(R.id.fab_reportcard_student_details);
        fabSibling = findViewById(R.id.fab_sibling_student_details);
        ivCamera=findViewById(R.id.iv_camera_student_details);

        ivEditPersonal=findViewById(R.id.iv_edit_student_personal_details_student_details);
        btnAcknowledgement=findViewById(R.id.btn_acknowledgement_student_details);
        btnSibling=(Button)findViewById(R.id.btn_sibling_student_details);
        ivEditFamilyDetails=(ImageView)findViewById(R.id.iv_edit_student_family_details_student_details);
        ivEditConatactDetails=(ImageView)findViewById(R.id.iv_edit_student_contact_details_student_details);
        tvFatherNameFamily=(TextView)findViewById(R.id.tv_father_name_family_student_details);
        tvMotherNameFamily=(TextView)findViewById(R.id.tv_mother_name_family_student_details);
        tvFatherOccpation=(TextView)findViewById(R.id.tv_father_occupation_family_student_details);
        tvMotherOccupation=(TextView)findViewById(R.id.tv_mother_occupation_family_student_details);
        iv_father_image=(ImageView)findViewById(R.id.iv_father_pic_student_details);
        iv_mother_image=(ImageView)findViewById(R.id.iv_mother_pic_student_details);
        tvEmail=(TextView)findViewById(R.id.tv_email_id_student_details);
    }

    /**
     * Fills the screen from one record. The class, contact and family values are JSON array
     * strings that functions.getArrayFromString turns into lists of maps, and only the first entry
     * of the class and family arrays is shown.
     */
    private void showStudentDetails(HashMap<String, String> data){

        tvEnrollmentNo.setText(data.get(ApiSearchStudentDetails.KEY_student_enrollment_no));
        tvStudentName.setText(data.get(ApiSearchStudentDetails.KEY_stu_name));


        // The gender is read with ApiGetLogin's key, while the label further down uses
        // ApiSearchStudentDetails' key. The record must hold a gender value here, since
        // equalsIgnoreCase on null throws. A value matching TAG_MALE gives "S/O: " plus the
        // father's name, TAG_FEMALE gives "D/O: ", and anything else gives the bare name.
        if (data.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)){
            tvFatherName.setText("S/O: "+data.get(ApiSearchStudentDetails.KEY_father_name));
        }else if(data.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE))
            tvFatherName.setText("D/O: "+data.get(ApiSearchStudentDetails.KEY_father_name));
        else {
            tvFatherName.setText(data.get(ApiSearchStudentDetails.KEY_father_name));
        }

        String JSON_ARRAY_OF_CLASS = data.get(ApiSearchStudentDetails.KEY_class);
        ArrayList<HashMap<String,String>> classDataArray = new ArrayList<HashMap<String, String>>();

        // If parsing fails, classDataArray stays the empty list made above, and get(0) on the next
        // lines throws. The class JSON must therefore parse to at least one entry.
        try {
            classDataArray = functions.getArrayFromString(JSON_ARRAY_OF_CLASS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvMedium.setText("Medium :"+classDataArray.get(0).get(ApiSearchStudentDetails.KEY_medium_name));
        tvBoard.setText("Board :"+classDataArray.get(0).get(ApiSearchStudentDetails.KEY_board_name));
        tvRollNo.setText(classDataArray.get(0).get(ApiSearchStudentDetails.KEY_student_roll_no));

        // The section is compared with the text "null", which is what a JSON null becomes as a
        // string. With a section the label is class and section joined by a colon, for example
        // "5:A"; without one it is "Class:5".
        if (!"null".equals(classDataArray.get(0).get(ApiSearchStudentDetails.KEY_section_name))){
            tvClassSection.setText(classDataArray.get(0).get(ApiSearchStudentDetails.KEY_class_name)+":"+ classDataArray.get(0).get(ApiSearchStudentDetails.KEY_section_name));
        }else {
            tvClassSection.setText("Class:"+classDataArray.get(0).get(ApiSearchStudentDetails.KEY_class_name));
        }

        String profileImageUrl = data.get(ApiSearchStudentDetails.KEY_student_img_path);

        Log.d("img url>>>>>>>>>>>>",profileImageUrl);

        // Picasso neither reads nor writes its memory cache for this view, so each time the screen
        // loads it fetches the picture again. That matters after an upload starts the screen
        // again. The parents' pictures below use the default caching.
        Picasso.with(getApplicationContext())
        .load(profileImageUrl)
        .resize(140, 140)
        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .into(ivProfile, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                    }
                });

        tvStudentName2.setText(data.get(ApiSearchStudentDetails.KEY_stu_name));
        tvAadhar.setText(data.get(ApiSearchStudentDetails.KEY_adharcard_no));
        tvGender.setText(data.get(ApiSearchStudentDetails.KEY_gender));
        tvDob.setText(data.get(ApiSearchStudentDetails.KEY_birthday));
        tvReligion.setText(data.get(ApiSearchStudentDetails.KEY_religion));
        tvNationality.setText(data.get(ApiSearchStudentDetails.KEY_nationality));
        tvCommunity.setText(data.get(ApiSearchStudentDetails.KEY_community));

        tv_current_address.setText(data.get(ApiSearchStudentDetails.KEY_current_address));
        tv_permanent_address.setText(data.get(ApiSearchStudentDetails.KEY_permanent_address));

        // The contact section is made visible only when the key is present. When it is absent,
        // llContactDetails keeps whatever visibility the layout gives it.
        String JSON_ARRAYOF_CONTACT = data.get(ApiSearchStudentDetails.KEY_contact_details);
        if (JSON_ARRAYOF_CONTACT != null){
            llContactDetails.setVisibility(View.VISIBLE);
            try {
                // Empties the old list before the field points to the new one; a new adapter is
                // then built around the new list on every call.
                mContactList.clear();
                mContactList = functions.getArrayFromString(JSON_ARRAYOF_CONTACT);

                rvContactListAdapter = new RvContactListAdapter(this,mContactList);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                rvContactList.setLayoutManager(linearLayoutManager);
                rvContactList.setItemAnimator(new DefaultItemAnimator());
                rvContactList.setNestedScrollingEnabled(false);
                rvContactList.setAdapter(rvContactListAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // When the family key is absent, mFamily stays as it was and the family views keep their
        // layout text.
        String JSON_ARRAY_FAMILY_DETAILS=data.get(ApiSearchStudentDetails.KEY_family_details);
        if (JSON_ARRAY_FAMILY_DETAILS != null){
            try {
                mFamily.clear();
                // If this throws, mFamily still refers to the list cleared just above. That list
                // is empty, so the get(0) calls below fail; the family JSON must hold at least one
                // entry.
                mFamily = functions.getArrayFromString(JSON_ARRAY_FAMILY_DETAILS);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tvFatherNameFamily.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_father_name));
            tvFatherOccpation.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_father_occupation));
            tvMotherNameFamily.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_mother_name));
            tvMotherOccupation.setText(mFamily.get(0).get(ApiSearchStudentDetails.KEY_mother_occupation));
            String URL_FATHER_IMAGE = mFamily.get(0).get(ApiSearchStudentDetails.KEY_father_img_path);
            String URL_MOTHER_IMAGE = mFamily.get(0).get(ApiSearchStudentDetails.KEY_mother_img_path);

            // The mother's picture is requested before the father's. Each runs independently into
            // its own view at 140 by 140 pixels.
            Picasso.with(getApplicationContext())
                    .load(URL_MOTHER_IMAGE)
                    .resize(140,140)
                    .into(iv_mother_image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });

            Picasso.with(getApplicationContext())
                    .load(URL_FATHER_IMAGE)
                    .resize(140,140)
                    .into(iv_father_image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });

        }
        tvEmail.setText(data.get(ApiSearchStudentDetails.KEY_email_id));
    }

    /**
     * Kept as a field so onActivityResult can dismiss the bottom sheet once the gallery, camera or
     * crop screen returns.
     */
    BottomSheetDialog dialog;

    /**
     * Builds a new bottom sheet on every tap, inflated with the application context. Its two icons
     * lead to getImageFromGallery and captureImageFromCamera, and both paths end in
     * onActivityResult.
     */
    private void BottomSheetDialogAlert() {
        dialog = new BottomSheetDialog(StudentDetailsActivity.this);
        View view = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_media, null);
        ivGalleryBottomSheet = (ImageView) view.findViewById(R.id.iv_gallery_bottomsheet);
        ivCameraBottomSheet = (ImageView) view.findViewById(R.id.iv_camera_bottomsheet);
        dialog.setContentView(view);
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

    /**
     * 101 serves both as the permission request code and as the activity request code for the
     * gallery. Both onRequestPermissionsResult and onActivityResult match on it.
     */
    private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 101;
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_CROP_IMAGE = 105;

    /**
     * Only read permission is checked, but read and write are requested together. Once granted,
     * onRequestPermissionsResult opens the picker itself, so the user does not tap the gallery
     * icon again.
     */
    private void getImageFromGallery(){

        if (ActivityCompat.checkSelfPermission(StudentDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(StudentDetailsActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PICK_IMAGE_FROM_GALLERY);
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, REQUEST_PICK_IMAGE_FROM_GALLERY);
        }
    }

    /**
     * Target file of the crop screen. It is set in PerformCrop and read when the crop result
     * arrives, possibly after the activity has been recreated, which is why it is saved in the
     * instance state.
     */
    Uri CROPPED_OUTPUT_URI;

    /**
     * The camera app writes the full-size photo to fileUri rather than returning it in the result
     * intent. On success, onActivityResult crops from that same URI.
     */
    private void captureImageFromCamera(){

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri =  imageUtils.getOutputMediaFileUri();
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(i, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE_FROM_GALLERY:
                // Only grantResults[0] is tested, which is the read permission because it comes
                // first in the request array. A cancelled request gives an empty array and the
                // picker does not open.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE_FROM_GALLERY);
                }
                break;

            case REQUEST_WRITE_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // permission denied
                    Toast.makeText(StudentDetailsActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any returning result, whether gallery, camera or crop, closes the bottom sheet first.
        if (dialog != null){

            dialog.dismiss();
        }

        // if the result is capturing Image from camera
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // On success the data intent is not used; the photo is already at fileUri, which is
            // handed to the crop screen.
            if (resultCode == RESULT_OK) {
                PerformCrop(fileUri);

            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        else if ((requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK) && data != null){
            // The gallery returns the chosen image's content URI in the intent, and that URI is
            // cropped directly.
            PerformCrop(data.getData());
        }
        else if(requestCode == Crop.REQUEST_CROP  && resultCode == RESULT_OK ){

            Log.d("output file path >>>>>", CROPPED_OUTPUT_URI+"");

            // FILE_PATH is the URI's path component, and UploadFileToServer opens it directly as a
            // File.
            FILE_PATH = CROPPED_OUTPUT_URI.getPath();
            FLAG_IMAGE_SELECTED = true;
            imageUtils.setImage(ivProfile, FILE_PATH);

        }if (FLAG_IMAGE_SELECTED){
            FLAG_IMAGE_SELECTED = false;
            new UploadFileToServer().execute();
        }

    }

    /**
     * Each crop gets a new output file from imageUtils. asSquare locks the crop frame to a 1:1
     * ratio, matching the square 140 by 140 profile view.
     */
    private void PerformCrop(Uri pickedurl){

        CROPPED_OUTPUT_URI =  imageUtils.getOutputMediaFileUri();
        Crop.of(pickedurl, CROPPED_OUTPUT_URI).asSquare().start(this);

    }

    // Saves fileUri and the crop output URI so they survive screen orientation changes
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
	    outState.putParcelable("file_uri", fileUri);
	    outState.putParcelable("cropped_output_uri", CROPPED_OUTPUT_URI);
    }

    // Restores fileUri and the crop output URI after screen orientation changes
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
	    fileUri = savedInstanceState.getParcelable("file_uri");
	    CROPPED_OUTPUT_URI = savedInstanceState.getParcelable("cropped_output_uri");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // Finishes the screen, then still passes the item to the superclass and returns
                // its result.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode){

            // Back is consumed here by finishing the screen and returning true. Every other key
            // goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
            {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set in uploadFile from the complete multipart body before the request runs, and read by the
     * progress listener to turn bytes sent into a percentage.
     */
    long totalSize = 0;
    private Uri fileUri; // file url to store image
    private String FILE_PATH = null;
    Boolean FLAG_IMAGE_SELECTED = false;

    /**
     * Shows a progress dialog and posts the cropped image together with ENROLLMENT_NO as multipart
     * form data in the background. onPostExecute reads "api_status" from the JSON reply, and "OK"
     * starts this screen again with the same enrollment number so the new photo is loaded.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {

            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressDialog.show();

            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setTitle("Uploading Image......");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread for every publishProgress call made while the body is being
            // written.
            customProgressDialog.setProgress(progress[0]);
            customProgressDialog.setPercentage(String.valueOf(progress[0]));
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.FILE_UPLOAD_URL);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Converts bytes written to a whole percent. For example, 150,000
                                // of 600,000 bytes gives 0.25 times 100, which is 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(FILE_PATH);

                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));

                entity.addPart("enrollment_no", new StringBody(ENROLLMENT_NO));

                // Measured only after both parts are added, so the total covers the whole body
                // that the progress listener counts against.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply returns the body. Any other status returns a plain message,
                // which fails JSON parsing in onPostExecute and ends in the "Image not uploaded"
                // toast.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Protocol and I/O failures return the exception text, which likewise fails JSON
                // parsing and ends in the same toast.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // The connection manager is shut down on every path, whether the call succeeded or
                // failed.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            customProgressDialog.dismiss();
            Log.e("Admission", "Response from server: " + result);

            // A null result gets a generic error toast. Any other string is parsed as JSON, and a
            // parse failure leaves jsonObject null.
            if (result != null){

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String API_STATUS= null;

                if (jsonObject != null) {
                    try {
                        API_STATUS = jsonObject.getString("api_status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Compared ignoring case, and the comparison is written on the literal so a
                // missing status (null) simply falls to the failure branch.
                if ("OK".equalsIgnoreCase(API_STATUS)){

                    Toast.makeText(StudentDetailsActivity.this,"uploaded",Toast.LENGTH_SHORT).show();
                    Intent refresh = new Intent(StudentDetailsActivity.this, StudentDetailsActivity.class); //Refreshing the page
                    refresh.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                    // CLEAR_TOP with NEW_TASK targets this same activity class, so the screen is
                    // opened again and fetches the record anew, including the uploaded picture.
                    refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(refresh);

                }else {

                    String API_REMARK = null;

                    if (jsonObject != null) {
                        try {
                            API_REMARK = jsonObject.getString("api_remark");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Toast.makeText(StudentDetailsActivity.this,"Image not uploaded",Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(StudentDetailsActivity.this,"something is wrong !!!",Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Loads the student record. onPreExecute runs on the UI thread and finds the session id and
     * school code, doInBackground calls searchStudent, and onPostExecute hides the loader and
     * shows the first record.
     */
    private class StudentDetailsGetterTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // The session id comes from the dashboard session list kept in MyApplication when it
            // has entries. Otherwise the JSON string stored by sessionManager is parsed and cached
            // back into MyApplication for later screens.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()){
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }else {
                String oCurrentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    // If this parse fails, the cleared list stays empty and get(0) on the next
                    // line throws. The stored session must therefore parse to at least one entry.
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(oCurrentSession);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();

        }


        @Override
        protected String doInBackground(String... params) {

                // mStudentDetails is replaced here, off the UI thread, and read later in
                // onPostExecute and by the edit-icon listeners. If searchStudent throws a
                // JSONException, the cleared list remains and nothing is displayed.
                mStudentDetails.clear();
                ApiSearchStudentDetails apiSearchStudentDetails= new ApiSearchStudentDetails(StudentDetailsActivity.this);
                try {
                    mStudentDetails= apiSearchStudentDetails.searchStudent(ENROLLMENT_NO,AADHAR,SESSION_ID,SCHOOL_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // The return value carries nothing; onPostExecute reads the result from
            // mStudentDetails instead.
            return null;

        }

        @Override
        protected void onPostExecute(String data) {

            super.onPostExecute(data);
            customProgressLoader.dismiss();

            // Only the first record is displayed. A null or empty result leaves the views
            // unchanged, and the only visible effect is the loader closing.
            if (mStudentDetails != null && !mStudentDetails.isEmpty()){
                showStudentDetails(mStudentDetails.get(0));
            }

        }
    }

}
