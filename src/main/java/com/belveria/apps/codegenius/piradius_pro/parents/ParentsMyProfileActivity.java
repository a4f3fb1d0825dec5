/*
 * Displays the student's profile: enrollment number, name, parent line, board, medium, roll
 * number, class and section, and photo. The details map comes from the session when logged in, and
 * otherwise from the launching intent's "STUDENT" extra. showStudentDetails reads the top-level
 * fields directly. It parses the class field, which holds a JSON string, into a list whose first
 * entry supplies board, medium, roll number, class and section. Back and the toolbar home button
 * both finish the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_parents.ApiStudentLogin;

public class ParentsMyProfileActivity extends AppCompatActivity {

    TextView tvEnrollmentNo, tvStudentName, tvFatherName, tvBoard, tvMedium, tvRollNo, tvClassName;
    ImageView ivProfile;

    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Functions functions;
    RelativeLayout rlParent;

    private static final int DURATION = 700; //Time that our animation will run.
    protected long mDuration = DURATION;

    // Progress Dialog
    ProgressDialog progressDialog;

    /**
     * Compared case-insensitively with the gender value to choose the S/O or D/O prefix.
     */
    String TAG_MALE = "Male";
    String TAG_FEMALE = "Female";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_my_profile);

        //connectionDetector
        connectionDetector = new ConnectionDetector(getApplicationContext());

        //getSessionManagerInstance
        sessionManager = new SessionManager(getApplicationContext());

        //function initialisation
        functions = new Functions(getApplicationContext());

        // progressBar initialisation
        progressDialog = new ProgressDialog(ParentsMyProfileActivity.this);

        FindView();
        // Raises the enrollment number view 200 pixels on the Z axis so it draws above overlapping
        // views that sit lower.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 200);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HashMap<String, String> student = new HashMap<>();
        // When not logged in, the caller must supply the details map as the serializable "STUDENT"
        // extra.
        if (sessionManager.isLoggedIn()) {
            student = sessionManager.getUserDetails();
        } else {
            student = (HashMap<String, String>) getIntent().getSerializableExtra("STUDENT");
        }
        showStudentDetails(student);
    }

    /**
     * show students details
     * @param hashMap
     */
    private void showStudentDetails(HashMap<String, String> hashMap){
        //enrollment
        tvEnrollmentNo.setText(hashMap.get(ApiStudentLogin.KEY_student_enrollment_no));
        //name
        tvStudentName.setText(hashMap.get(ApiStudentLogin.KEY_stu_name));
        //fatherName
        if (hashMap.get(ApiStudentLogin.KEY_gender).equalsIgnoreCase(TAG_MALE)) {
            // A gender of "male" in any case gives, for example, "S/O: " followed by the father's
            // name. "female" gives "D/O: ", and any other value shows the bare name.
            tvFatherName.setText("S/O: "+hashMap.get(ApiStudentLogin.KEY_father_name));
        } else if (hashMap.get(ApiStudentLogin.KEY_gender).equalsIgnoreCase(TAG_FEMALE)) {
            tvFatherName.setText("D/O: "+hashMap.get(ApiStudentLogin.KEY_father_name));
        } else {
            tvFatherName.setText(hashMap.get(ApiStudentLogin.KEY_father_name));
        }
        //board & medium
        //converting StringToArrayList
        String studentJson = hashMap.get(ApiStudentLogin.KEY_class);
        // Starts empty; if parsing throws, it stays empty.
        ArrayList<HashMap<String, String>> studentList = new ArrayList<>();
        try {
            // KEY_class holds the class details as a JSON string, and only the first element of
            // the parsed list is read below.
            studentList = functions.getArrayFromString(studentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvMedium.setText("Medium :" + studentList.get(0).get(ApiStudentLogin.KEY_medium_name));
        tvBoard.setText("Board :" + studentList.get(0).get(ApiStudentLogin.KEY_board_name));
        //rollNo
        tvRollNo.setText(studentList.get(0).get(ApiStudentLogin.KEY_student_roll_no));
        //className & Section
        if (!"null".equals(studentList.get(0).get(ApiStudentLogin.KEY_section_name))){
            // A section stored as the text "null" counts as no section. For example, class "5"
            // with section "A" shows "5:A", while a missing section shows "Class:5".
            tvClassName.setText(studentList.get(0).get(ApiStudentLogin.KEY_class_name) + ":" + studentList.get(0).get(ApiStudentLogin.KEY_section_name));
        } else {
            tvClassName.setText("Class:" + studentList.get(0).get(ApiStudentLogin.KEY_class_name));
        }
        //image
        String url = hashMap.get(ApiStudentLogin.KEY_student_img_path);
        // Logs the photo URL at debug level.
        Log.d("img url>>>>>>>>>>>>", url);
        // Picasso fetches the photo asynchronously and resizes it to 140×140 before setting it
        // into ivProfile. Both callbacks are empty, so a failed load leaves the view as it was.
        Picasso.with(getApplicationContext())
                .load(url)
                .resize(140, 140)
                .into(ivProfile, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * findViews
     */
    private void FindView() {
        tvEnrollmentNo = (TextView) findViewById(R.id.tv_enrollment_no_myprofile);
        ivProfile = (ImageView) findViewById(R.id.iv_profile_pic_myprofile);
        tvStudentName = (TextView) findViewById(R.id.tv_student_name_myprofile);
        tvFatherName = (TextView) findViewById(R.id.tv_father_name_myprofile);
        tvBoard = (TextView) findViewById(R.id.tv_board_myprofile);
        tvMedium = (TextView) findViewById(R.id.tv_medium_myprofile);
        tvClassName = (TextView) findViewById(R.id.tv_class_section_myprofile);
        tvRollNo = (TextView) findViewById(R.id.tv_rollno_myprofile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home ID is the toolbar up arrow; it closes the screen just as Back does.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and only finishes the activity.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
