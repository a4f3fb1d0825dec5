/*
 * Reads STAFF_ID from the Intent, fetches that staff member's profile in a background task and
 * fills the text views from the first map returned. The same map carries the photo path, loaded
 * with Picasso, and a qualification field holding a JSON array that Functions.getArrayFromString
 * turns into rows for RvStaffQualifi_Adapter. A JSONException in the request becomes an empty
 * list, which shows "Staff details not found"; with no connection a RETRY snackbar is shown
 * instead of starting the request.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStaffQualifi_Adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetStaffProfile;

/**
 * Shows the profile and qualifications of the staff member in STAFF_ID, through getStaffProfile.php.
 */
public class StaffDetailActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    ImageView ivProfilePic;
    TextView tvStaffName, tvStaffId, tvRole, tvDepartment, tvLoginType, tvPhone, tvEmail, tvGender, tvDob,
            tvJoiningDate, tvAddress;
    RecyclerView rvQualification;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    Functions functions;

    String STAFF_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_staff_detail);
        ivProfilePic = (ImageView) findViewById(R.id.iv_profile_pic_staff_detail);
        tvStaffName = (TextView) findViewById(R.id.tv_staff_name_staff_detail);
        tvStaffId = (TextView) findViewById(R.id.tv_staff_id_staff_detail);
        tvRole = (TextView) findViewById(R.id.tv_role_staff_detail);
        tvDepartment = (TextView) findViewById(R.id.tv_department_staff_detail);
        tvLoginType = (TextView) findViewById(R.id.tv_login_type_staff_detail);
        tvPhone = (TextView) findViewById(R.id.tv_phone_staff_detail);
        tvEmail = (TextView) findViewById(R.id.tv_email_staff_detail);
        tvGender = (TextView) findViewById(R.id.tv_gender_staff_detail);
        tvDob = (TextView) findViewById(R.id.tv_dob_staff_detail);
        tvJoiningDate = (TextView) findViewById(R.id.tv_joining_date_staff_detail);
        tvAddress = (TextView) findViewById(R.id.tv_address_staff_detail);
        rvQualification = (RecyclerView) findViewById(R.id.rv_qualification_staff_detail);
        rvQualification.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Nested scrolling is turned off for the qualification list, so it takes no part in nested
        // scrolling with a parent view.
        rvQualification.setNestedScrollingEnabled(false);

        // The id is read once here, and every retry of the request reuses it.
        STAFF_ID = getIntent().getStringExtra("STAFF_ID");
        getStaffProfile();
    }

    /**
     * Starts the task when online; otherwise an indefinite snackbar's RETRY calls this method
     * again, which checks the connection afresh.
     */
    private void getStaffProfile() {
        if (connectionDetector.isConnectingToInternet()) {
            new StaffProfileTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStaffProfile();
                        }
                    }).show();
        }
    }

    /**
     * Each label is put in front of the raw value. If a key is missing, the text shows the word
     * "null" after the label, because string concatenation turns a null reference into that text.
     */
    private void showProfile(HashMap<String, String> staff) {
        tvStaffName.setText(staff.get(ApiGetStaffProfile.KEY_staff_name));
        tvStaffId.setText("Staff Id: " + staff.get(ApiGetStaffProfile.KEY_staff_id));
        tvRole.setText("Role: " + staff.get(ApiGetStaffProfile.KEY_staff_role));
        tvDepartment.setText("Department: " + staff.get(ApiGetStaffProfile.KEY_department_name));
        tvLoginType.setText("Login Type: " + staff.get(ApiGetStaffProfile.KEY_login_type));
        tvPhone.setText("Phone: " + staff.get(ApiGetStaffProfile.KEY_staff_phone));
        tvEmail.setText("Email: " + staff.get(ApiGetStaffProfile.KEY_staff_email));
        tvGender.setText("Gender: " + staff.get(ApiGetStaffProfile.KEY_staff_gender));
        tvDob.setText("Date of Birth: " + staff.get(ApiGetStaffProfile.KEY_staff_dob));
        tvJoiningDate.setText("Joining Date: " + staff.get(ApiGetStaffProfile.KEY_joining_date));
        tvAddress.setText("Address: " + staff.get(ApiGetStaffProfile.KEY_staff_address));

        String imagePath = staff.get(ApiGetStaffProfile.KEY_staff_image_path);
        // The photo is loaded only when the path is non-empty; otherwise the view keeps the image
        // from the layout. The placeholder shows while Picasso fetches the photo.
        if (imagePath != null && !imagePath.isEmpty()) {
            Picasso.with(getApplicationContext()).load(imagePath).placeholder(R.drawable.icons_staff_100_white).into(ivProfilePic);
        }

        // The list starts empty, so a missing or unparsable qualification field still sets an
        // adapter with no rows, and that replaces any list shown before.
        ArrayList<HashMap<String, String>> mQualificationList = new ArrayList<>();
        String qualification = staff.get(ApiGetStaffProfile.KEY_qualification);
        if (qualification != null) {
            try {
                mQualificationList = functions.getArrayFromString(qualification);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        rvQualification.setAdapter(new RvStaffQualifi_Adapter(getApplicationContext(), mQualificationList));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class StaffProfileTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            try {
                // Only the first entry of the returned list is used, in onPostExecute.
                return new ApiGetStaffProfile(StaffDetailActivity.this).getStaffProfile(STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> staffList) {
            customProgressLoader.dismiss();
            // An empty list covers both no profile found for STAFF_ID and the JSONException path.
            if (!staffList.isEmpty()) {
                showProfile(staffList.get(0));
            } else {
                Snackbar.make(rlParent, "Staff details not found", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
