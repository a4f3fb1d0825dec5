/*
 * Builds and sends a notice from a form where the user types the notice text and an ordered-by
 * name, then picks recipients through four checkboxes: global, students, classes and staff. Six
 * boolean flags record whether each group targets all members or a chosen subset, and
 * toggleSelection repaints the option boxes from them. Chosen students and classes live in the
 * shared MyApplication lists, which are filled by the picker activities or by the
 * enrollment/Aadhaar search task. When a picker restarts this screen with NOTICE and ORDERED_BY
 * extras, onCreate restores the draft and shows those lists. On send, addNoticeTaskLoader turns
 * the checkbox and flag state into a JSON array of recipient tokens and posts it through
 * ApiAddNotice.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvClassSectionRecipientAdapter;
import adapter_cms.RvRecipientAdapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiAddNotice;
import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetDashBoard;

/**
 * Keeps all form state in fields shared between the click handlers and the two AsyncTask inner
 * classes, whose onPreExecute and onPostExecute run on the UI thread and read or write those same
 * fields.
 */
public class AddNoticeActivity extends AppCompatActivity {
    /**
     * One dialog is reused by both tasks: each task shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    /**
     * Holds the message bar currently shown, so each new message can dismiss the previous one
     * first.
     */
    Snackbar snackbar;
    RelativeLayout rlParent;
    Functions functions;
    LinearLayout llAllStudents,llSelectStudent,llContentAllStudents,llContentSelectStudent,llAllClass,llSelectClass,llContentAllClass,llContentSelectClass,llAllStaff,llSelectStaff,llContentAllStaff,llContentSelectStaff,llContentSearchByEnroll;
    TextView tvAllStudents,tvSelectStudent,tvAllClass,tvSelectClass,tvAllStaff,tvSelectStaff,tvSearchByEnroll,tvSelectManually,tvTotalStudent;
    RecyclerView rvRecipient, rvClassRecipient;
    EditText edtStudentAadhar, edtStudentEnrollment,edtNotice,edtOrderedBy;
    Button btnSearchStudentByEnrollment,btnSearchStudentByAadhar,btnAddNotice;
    /**
     * Length in milliseconds of the shake animation applied to every message bar.
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;
    CheckBox chkClass, chkStaff, chkStudent, chkGlobal;
    CardView cardClass, cardStaff, cardStudent, cardGlobal;
    /**
     * Paired all/select flags for students, classes and staff. The click handlers and the restore
     * block in onCreate set at most one flag of each pair, and a pair with both flags false
     * highlights neither box. Students and staff start on their all option; classes start on
     * neither.
     */
    boolean FLAG_ALL_STUDENT = true,FLAG_SELECT_STUDENT = false,FLAG_ALL_CLASS = false,FLAG_SELECT_CLASS = false,FLAG_ALL_STAFF = true,FLAG_SELECT_STAFF = false;
    /**
     * Whether the enrollment/Aadhaar search panel is open. The search label toggles it,
     * showStudentDetails resets it to false and a search with no match sets it to true.
     */
    Boolean FLAG_SEARCH_BY_ENROLL = false;
    /**
     * Filled from the staff session just before sending.
     */
    String STAFF_ID = "" ;
    /**
     * Recipient tokens, rebuilt on each send and serialised to JSON. The list is cleared before it
     * is built and again after a successful send.
     */
    List<String> RecipientList = new ArrayList<>();
    RvRecipientAdapter rvRecipientAdapter;
    RvClassSectionRecipientAdapter rvClassSectionRecipientAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notice);

        //instance of ConnectionDetector
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        functions = new Functions(getApplicationContext());

        //view findViewById
        FindView();

        //action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //load banner add
        new AdsUtils().LoadBannerAds(this, 1);

        //show total students
        tvTotalStudent.setText("Total Student :"+MyApplication.mTotalStudent);

        // Restoring the draft runs before any listener below is attached, so setChecked here fires
        // no handler. That is why each block makes its matching card visible by hand.
        Intent intent = getIntent();
        if(intent.hasExtra("NOTICE")){
            edtNotice.setText(intent.getStringExtra("NOTICE"));
            edtOrderedBy.setText(intent.getStringExtra("ORDERED_BY"));
            // Students chosen in the student picker or by search switch the screen to the
            // select-student option. If classes were also chosen, the next block keeps
            // FLAG_SELECT_STUDENT and adds FLAG_SELECT_CLASS, so both lists show.
            if (MyApplication.mSelectedStudent.size()>0){
                //show selected recipient
                showStudentDetails();
                FLAG_ALL_STUDENT = false;FLAG_SELECT_STUDENT = true;FLAG_ALL_CLASS = false;
                toggleSelection();
                chkStudent.setChecked(true);
                cardStudent.setVisibility(View.VISIBLE);
            }
            // Chosen classes switch the screen to the select-class option and bind
            // MyApplication.mSelectedClass to the class list.
            if (MyApplication.mSelectedClass.size()>0){
                //show selected class recipient
                FLAG_ALL_CLASS = false;FLAG_SELECT_CLASS = true;FLAG_ALL_STUDENT = false;
                toggleSelection();
                chkClass.setChecked(true);
                cardClass.setVisibility(View.VISIBLE);
                showClassRecipient();
            }
        }


        /*click events*/

        llAllStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing all students also clears both class options and unchecks the class box,
                // so class recipients are dropped. Unchecking the box fires its listener, which
                // hides the class card.
                FLAG_ALL_STUDENT = true;FLAG_SELECT_STUDENT = false;FLAG_ALL_CLASS = false;FLAG_SELECT_CLASS = false;
                chkClass.setChecked(false);
                toggleSelection();
            }
        });
        llSelectStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting specific students clears only the all-class option, so a select-class
                // choice can stay active alongside it.
                FLAG_ALL_STUDENT = false;FLAG_SELECT_STUDENT = true;FLAG_ALL_CLASS = false;
                toggleSelection();
            }
        });
        llAllClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing all classes likewise clears both student options and unchecks the
                // student box.
                FLAG_ALL_CLASS = true;FLAG_SELECT_CLASS = false;FLAG_ALL_STUDENT = false;FLAG_SELECT_STUDENT = false;
                chkStudent.setChecked(false);
                toggleSelection();
            }
        });
        llSelectClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the select-class option, then opens the class picker. The typed
                // notice and ordered-by text travel under the same extra names that onCreate reads
                // back.
                FLAG_ALL_CLASS = false;FLAG_SELECT_CLASS = true;FLAG_ALL_STUDENT = false;
                toggleSelection();
                Intent intent = new Intent(getApplicationContext(), SelectMultipleClassActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NOTICE",edtNotice.getText().toString());
                intent.putExtra("ORDERED_BY",edtOrderedBy.getText().toString());
                intent.putExtra("REF_PAGE","ADD_NOTICE");
                startActivity(intent);
            }
        });
        llAllStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The staff options change only the staff pair and are independent of the student
                // and class choices.
                FLAG_ALL_STAFF = true;FLAG_SELECT_STAFF = false;
                toggleSelection();
            }
        });
        llSelectStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_STAFF = false;FLAG_SELECT_STAFF = true;
                toggleSelection();
            }
        });



        tvSearchByEnroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the search panel open or closed and colours the label to match its state.
                FLAG_SEARCH_BY_ENROLL = !FLAG_SEARCH_BY_ENROLL;
                if (FLAG_SEARCH_BY_ENROLL){
                    llContentSearchByEnroll.setVisibility(View.VISIBLE);
                    tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.primary_color_shade1));
                }
                else{
                    llContentSearchByEnroll.setVisibility(View.GONE);
                    tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.grey3));

                }
            }
        });
        tvSelectManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the student picker with the draft text under the extras that onCreate
                // restores. Unlike the select-class option, this leaves the flags unchanged.
                Intent intent = new Intent(getApplicationContext(), SelectMultipleStudentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NOTICE",edtNotice.getText().toString());
                intent.putExtra("ORDERED_BY",edtOrderedBy.getText().toString());
                intent.putExtra("REF_PAGE","ADD_NOTICE");
                startActivity(intent);
            }
        });
        btnSearchStudentByEnrollment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both search buttons run the same search, which sends both typed numbers.
                // isValidData only requires one of them to be non-blank.
                if (isValidData()) {
                    searchStudent();
                }
            }
        });
        btnSearchStudentByAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    searchStudent();
                }
            }
        });
        btnAddNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs non-blank notice text and at least one recipient box checked.
                // Which all/select option applies inside each box is resolved when the request is
                // built.
                if (edtNotice.getText().toString().trim().length() == 0) {
                    showAlertMsg("Please Enter Notice");
                }
                else if (!(chkClass.isChecked() || chkGlobal.isChecked() || chkStudent.isChecked() || chkStaff.isChecked())) {
                    showAlertMsg("Please Select Recipient");
                } else {
                    AddNoticeToNoticeBoard();
                }
            }
        });





        /*on checkbox change*/
        chkStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking any specific group unchecks Global, and the Global listener in turn
                // unchecks every specific group. This keeps Global and the other boxes mutually
                // exclusive.
                if(isChecked) {
                    cardStudent.setVisibility(View.VISIBLE);
                    chkGlobal.setChecked(false);
                }
                else
                    cardStudent.setVisibility(View.GONE);
            }
        });
        chkStaff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    cardStaff.setVisibility(View.VISIBLE);
                    chkGlobal.setChecked(false);
                }
                else
                    cardStaff.setVisibility(View.GONE);
            }
        });
        chkClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    cardClass.setVisibility(View.VISIBLE);
                    chkGlobal.setChecked(false);
                }
                else
                    cardClass.setVisibility(View.GONE);
            }
        });
        chkGlobal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    cardGlobal.setVisibility(View.VISIBLE);
                    // Unchecking the three boxes fires their listeners, which hide the class,
                    // staff and student cards.
                    chkClass.setChecked(false);chkStaff.setChecked(false);chkStudent.setChecked(false);
                }
                else
                    cardGlobal.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Binds the shared MyApplication.mSelectedClass list to the class recipient list. Nested
     * scrolling is turned off so the list does not scroll on its own inside the page.
     */
    private void showClassRecipient() {
        rvClassSectionRecipientAdapter = new RvClassSectionRecipientAdapter(getApplicationContext(),MyApplication.mSelectedClass);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvClassRecipient.setLayoutManager(mLayoutManager);
        rvClassRecipient.setItemAnimator(new DefaultItemAnimator());
        rvClassRecipient.setNestedScrollingEnabled(false);
        rvClassRecipient.setAdapter(rvClassSectionRecipientAdapter);

    }

    /**
     * Starts the send task only when ConnectionDetector reports a connection. Otherwise it shows
     * an indefinite bar whose RETRY action calls this method again, which repeats the check.
     */
    private void AddNoticeToNoticeBoard() {
        if (connectionDetector.isConnectingToInternet()){
            new addNoticeTaskLoader().execute();
        }
        else {
            // Dismisses any bar already shown so only one message is on screen at a time.
            if (snackbar != null) {
                snackbar.dismiss();
                snackbar = null;
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddNoticeToNoticeBoard();
                }
            });
            View snackbarView = snackbar.getView();
            TextView TVmessage = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            TVmessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Uses the same connection check and retry bar as sending, but launches the student search
     * task instead.
     */
    private void searchStudent() {
        if (connectionDetector.isConnectingToInternet()){
            new studentSearchTaskLoader().execute();
        }
        else {
            if (snackbar != null) {
                snackbar.dismiss();
                snackbar = null;
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchStudent();
                }
            });
            View snackbarView = snackbar.getView();
            TextView TVmessage = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            TVmessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }

    /**
     * Repaints each of the six option boxes from its flag. A set flag gets the selected
     * background, a white label and a visible content panel; a cleared flag gets the deselected
     * background, a dark label and a hidden panel. The method only reads flags, so callers must
     * set them before calling it.
     */
    private void toggleSelection() {
        //for all students
        if (FLAG_ALL_STUDENT){
            llAllStudents.setBackgroundResource(R.drawable.bg_selected_box);
            tvAllStudents.setTextColor(getResources().getColor(R.color.white));
            llContentAllStudents.setVisibility(View.VISIBLE);
        }
        else {
            llAllStudents.setBackgroundResource(R.drawable.bg_deselected_box);
            tvAllStudents.setTextColor(getResources().getColor(R.color.black7));
            llContentAllStudents.setVisibility(View.GONE);
        }
        if (FLAG_SELECT_STUDENT){
            llSelectStudent.setBackgroundResource(R.drawable.bg_selected_box);
            tvSelectStudent.setTextColor(getResources().getColor(R.color.white));
            llContentSelectStudent.setVisibility(View.VISIBLE);
        }
        else {
            llSelectStudent.setBackgroundResource(R.drawable.bg_deselected_box);
            tvSelectStudent.setTextColor(getResources().getColor(R.color.black7));
            llContentSelectStudent.setVisibility(View.GONE);
        }

        //for all class
        if(FLAG_ALL_CLASS){
            llAllClass.setBackgroundResource(R.drawable.bg_selected_box);
            tvAllClass.setTextColor(getResources().getColor(R.color.white));
            llContentAllClass.setVisibility(View.VISIBLE);
        }
        else {
            llAllClass.setBackgroundResource(R.drawable.bg_deselected_box);
            tvAllClass.setTextColor(getResources().getColor(R.color.black7));
            llContentAllClass.setVisibility(View.GONE);
        }
        if (FLAG_SELECT_CLASS){
            llSelectClass.setBackgroundResource(R.drawable.bg_selected_box);
            tvSelectClass.setTextColor(getResources().getColor(R.color.white));
            llContentSelectClass.setVisibility(View.VISIBLE);
        }
        else {
            llSelectClass.setBackgroundResource(R.drawable.bg_deselected_box);
            tvSelectClass.setTextColor(getResources().getColor(R.color.black7));
            llContentSelectClass.setVisibility(View.GONE);
        }


        //for all staff
        if (FLAG_ALL_STAFF){
            llAllStaff.setBackgroundResource(R.drawable.bg_selected_box);
            tvAllStaff.setTextColor(getResources().getColor(R.color.white));
            llContentAllStaff.setVisibility(View.VISIBLE);
        }
        else {
            llAllStaff.setBackgroundResource(R.drawable.bg_deselected_box);
            tvAllStaff.setTextColor(getResources().getColor(R.color.black7));
            llContentAllStaff.setVisibility(View.GONE);
        }
        if (FLAG_SELECT_STAFF){
            llSelectStaff.setBackgroundResource(R.drawable.bg_selected_box);
            tvSelectStaff.setTextColor(getResources().getColor(R.color.white));
            llContentSelectStaff.setVisibility(View.VISIBLE);
        }
        else {
            llSelectStaff.setBackgroundResource(R.drawable.bg_deselected_box);
            tvSelectStaff.setTextColor(getResources().getColor(R.color.black7));
            llContentSelectStaff.setVisibility(View.GONE);
        }
    }
    /**
     * Binds every view field to the layout. It must run after setContentView and before any field
     * is used, because the restore block and listeners in onCreate depend on these fields.
     */
    private void FindView() {
        rlParent = (RelativeLayout)findViewById(R.id.rl_parent_add_notice);
        llAllStudents = (LinearLayout)findViewById(R.id.ll_all_students_add_notice);
        llSelectStudent = (LinearLayout)findViewById(R.id.ll_select_student_add_notice);
        llContentAllStudents = (LinearLayout)findViewById(R.id.ll_content_all_students_add_notice);
        llContentSelectStudent = (LinearLayout)findViewById(R.id.ll_content_select_student_add_notice);
        llAllClass = (LinearLayout)findViewById(R.id.ll_all_class_add_notice);
        llSelectClass = (LinearLayout)findViewById(R.id.ll_select_class_add_notice);
        llContentAllClass = (LinearLayout)findViewById(R.id.ll_content_all_class_add_notice);
        llContentSelectClass = (LinearLayout)findViewById(R.id.ll_content_select_class_add_notice);
        llAllStaff = (LinearLayout)findViewById(R.id.ll_all_staff_add_notice);
        llSelectStaff = (LinearLayout)findViewById(R.id.ll_select_staff_add_notice);
        llContentAllStaff = (LinearLayout)findViewById(R.id.ll_content_all_staff_add_notice);
        llContentSelectStaff = (LinearLayout)findViewById(R.id.ll_content_select_staff_add_notice);
        tvAllStudents = (TextView)findViewById(R.id.tv_all_students_add_notice);
        tvSelectStudent = (TextView)findViewById(R.id.tv_select_student_add_notice);
        tvAllClass = (TextView)findViewById(R.id.tv_all_class_add_notice);
        tvSelectClass = (TextView)findViewById(R.id.tv_select_class_add_notice);
        tvAllStaff = (TextView)findViewById(R.id.tv_all_staff_add_notice);
        tvSelectStaff = (TextView)findViewById(R.id.tv_select_staff_add_notice);
        tvSearchByEnroll = (TextView)findViewById(R.id.tv_search_by_enroll_aadhar_add_notice);
        tvSelectManually = (TextView)findViewById(R.id.tv_select_student_manually_add_notice);
        tvTotalStudent = (TextView)findViewById(R.id.tv_total_students_add_notice);
        llContentSearchByEnroll = (LinearLayout)findViewById(R.id.ll_content_search_by_enroll_aadhar_add_notice);
        rvRecipient = (RecyclerView) findViewById(R.id.rv_recipient_add_notice);
        rvClassRecipient = (RecyclerView) findViewById(R.id.rv_recipient_class_add_notice);
        edtStudentAadhar = (EditText)findViewById(R.id.edt_student_adhar_no_add_notice);
        edtStudentEnrollment = (EditText)findViewById(R.id.edt_student_enroll_no_add_notice);
        edtNotice = (EditText)findViewById(R.id.edt_notice_add_notice);
        edtOrderedBy = (EditText)findViewById(R.id.edt_ordered_by_add_notice);
        btnSearchStudentByAadhar = (Button)findViewById(R.id.btn_search_aadhar_add_notice);
        btnSearchStudentByEnrollment = (Button)findViewById(R.id.btn_search_enroll_add_notice);
        btnAddNotice = (Button)findViewById(R.id.btn_add_notice_add_notice);
        chkClass = (CheckBox)findViewById(R.id.chk_class_add_notice);
        chkStaff = (CheckBox)findViewById(R.id.chk_staff_add_notice);
        chkStudent = (CheckBox)findViewById(R.id.chk_student_add_notice);
        chkGlobal = (CheckBox)findViewById(R.id.chk_global_add_notice);
        cardClass = (CardView)findViewById(R.id.card_class_add_notice);
        cardStaff = (CardView)findViewById(R.id.card_staff_add_notice);
        cardStudent = (CardView)findViewById(R.id.card_student_add_notice);
        cardGlobal = (CardView)findViewById(R.id.card_global_add_notice);
    }

    /**
     * Passes when at least one of the enrollment or Aadhaar fields is non-blank after trimming.
     * For example, a blank enrollment with " 123 " as Aadhaar passes, while both blank shows an
     * alert and returns false.
     */
    private boolean isValidData() {
        if (edtStudentEnrollment.getText().toString().trim().length() == 0
                && edtStudentAadhar.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Enrollment No OR Aadhar No");
            return false;
        }
        return true;
    }

    /**
     * Shows a long-duration message styled like the connection bars, replacing any bar already
     * visible.
     */
    private void showAlertMsg(String strMessage) {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        snackbar = Snackbar.make(rlParent, strMessage, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView TVmessage = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        TVmessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(snackbarView);
        snackbar.show();
    }

    /**
     * Animates translationX through the listed keyframes over mDuration (700 ms). The values swing
     * between -25 and 25 pixels, and the sequence starts and ends at 0, so the bar settles back in
     * place.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1f, 0f);
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    /**
     * Binds MyApplication.mSelectedStudent to the recipient list and closes the search panel. It
     * also resets the panel flag and label colour, so the next tap on the label opens the panel
     * again.
     */
    private void showStudentDetails() {
        rvRecipientAdapter = new RvRecipientAdapter(getApplicationContext(),MyApplication.mSelectedStudent);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRecipient.setLayoutManager(mLayoutManager);
        rvRecipient.setItemAnimator(new DefaultItemAnimator());
        rvRecipient.setNestedScrollingEnabled(false);
        rvRecipient.setAdapter(rvRecipientAdapter);
        llContentSearchByEnroll.setVisibility(View.GONE);
        FLAG_SEARCH_BY_ENROLL = false;
        tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.grey3));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes this screen, as does the back key below. Neither path clears
        // the shared student and class selections in MyApplication.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes the activity; other keys get the default handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                finish();

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends the notice. onPreExecute captures the form values and builds the recipient JSON on the
     * UI thread, doInBackground performs the API call, and onPostExecute reports the result.
     */
    private class addNoticeTaskLoader extends AsyncTask<String, String, String> {
        String strRecipient;
        /**
         * Left null when the API call throws a JSONException, which onPostExecute treats as a
         * failure.
         */
        Boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("sending...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            NOTICE = edtNotice.getText().toString();
            ORDERED_BY = edtOrderedBy.getText().toString();

            // If Global is checked, the list is just ["GLOBAL"]. Otherwise each checked box adds
            // its all-token, or one entry per chosen member.
            RecipientList.clear();
            if (chkGlobal.isChecked()){
                RecipientList.add("GLOBAL");
            }
            else {
                //student
                if(chkStudent.isChecked()){
                    if (FLAG_ALL_STUDENT)
                        RecipientList.add("ALL_STUDENT");
                    else if (FLAG_SELECT_STUDENT){
                        // Adds one enrollment number per selected student, read from the map key
                        // defined by ApiFindStudent. ENROLLMENT_NO is reused here as a scratch
                        // field.
                        for (int i = 0; i<MyApplication.mSelectedStudent.size();i++){
                            ENROLLMENT_NO = MyApplication.mSelectedStudent.get(i).get(ApiFindStudent.KEY_student_enrollment_no);
                            RecipientList.add(ENROLLMENT_NO);
                        }
                    }
                }
                //class
                if(chkClass.isChecked()){
                    if (FLAG_ALL_CLASS)
                        RecipientList.add("ALL_CLASS");
                    else if (FLAG_SELECT_CLASS){
                        // Each selected class becomes "classId#sectionId", or "classId#No" when
                        // the map has no section. For example, students E1 and E2 plus class 5
                        // section A and class 6 with no section give ["E1","E2","5#A","6#No"]
                        // after Gson.
                        for (int i = 0;i<MyApplication.mSelectedClass.size();i++){
                            //class
                            String CLASS_ID = MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_class_id);
                            //section
                            String SECTION_ID = MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_section_id);
                            if (SECTION_ID !=null)
                                RecipientList.add(CLASS_ID+"#"+SECTION_ID);
                            else
                                RecipientList.add(CLASS_ID+"#"+"No");
                        }

                    }
                }
                // Staff adds ALL_STAFF when the all-staff option is set.
                if(chkStaff.isChecked()){
                    if (FLAG_ALL_STAFF)
                        RecipientList.add("ALL_STAFF");
                    else if (FLAG_SELECT_STAFF){


                    }
                }
            }
            // Gson serialises the string list as a JSON array, which is then sent as a single
            // string parameter.
            Gson gsonCartList = new Gson();
            strRecipient = gsonCartList.toJson(RecipientList);

            // The staff id comes from the stored staff session; without a staff login, the login
            // screen is started.
            if (sessionManager.isStaffLoggedIn()){
                HashMap<String, String> details = sessionManager.getStaffDetails();
                STAFF_ID = details.get(SessionManager.KEY_staff_id);
            }
            else{
                Intent intent = new Intent(AddNoticeActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and stores only the API result, in status, for onPostExecute.
            ApiAddNotice apiAddNotice = new ApiAddNotice(AddNoticeActivity.this);
            try {
                status = apiAddNotice.addNotice(NOTICE,strRecipient,STAFF_ID,ORDERED_BY,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // On success, clears the shared student and class selections so the next notice starts
            // empty, then returns to the notice list with CLEAR_TOP. On failure or an exception,
            // only an error toast appears and the form is kept.
            if (status != null && status){
                Toast.makeText(AddNoticeActivity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                MyApplication.mSelectedClass.clear();
                MyApplication.mSelectedStudent.clear();
                RecipientList.clear();
                Intent intent = new Intent(getApplicationContext(), NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else {
                Toast.makeText(AddNoticeActivity.this, "error", Toast.LENGTH_LONG).show();
            }
        }
    }


    /*fetch students details*/
    String ENROLLMENT_NO,AADHAR_NO,SESSION_ID,NOTICE,ORDERED_BY,SCHOOL_CODE;
    /**
     * Results of the last student search, replaced by the API return value in doInBackground.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    /**
     * Looks up a student by enrollment and/or Aadhaar number in the current session and makes the
     * first match the only selected student.
     */
    private class studentSearchTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Searching for student...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            ENROLLMENT_NO = edtStudentEnrollment.getText().toString();
            AADHAR_NO = edtStudentAadhar.getText().toString();
            /*check current session data is there on not*/
            if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
                String CURRENT_SESSION = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(CURRENT_SESSION);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            ApiFindStudent apiFindStudent = new ApiFindStudent(AddNoticeActivity.this);
            // Cleared first, so a thrown JSONException leaves an empty list, which onPostExecute
            // treats as no match.
            mStudentList.clear();
            try {
                mStudentList = apiFindStudent.findStudent(ENROLLMENT_NO,AADHAR_NO,SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // No match, whether null or empty, keeps the search panel open with its label
            // highlighted so the user can try other numbers.
            if (mStudentList==null || mStudentList.isEmpty()){
                llContentSearchByEnroll.setVisibility(View.VISIBLE);
                FLAG_SEARCH_BY_ENROLL = true;
                tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.primary_color_shade1));
            }
            else {
                // A match replaces any previously chosen students with only the first result.
                // showStudentDetails then shows it and closes the search panel.
                MyApplication.mSelectedStudent.clear();
                MyApplication.mSelectedStudent.add(mStudentList.get(0));
                showStudentDetails();
            }

        }
    }

}
