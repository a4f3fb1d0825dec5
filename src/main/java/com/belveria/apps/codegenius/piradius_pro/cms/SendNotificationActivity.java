/*
 * Lets a logged-in staff member write a notification (title, message, department) and choose its
 * recipients, then posts it to the server. Four checkboxes pick the recipient groups: global,
 * students, classes and staff. Boolean flags choose between "all" and "select" for each group, and
 * toggleSelection repaints the boxes from those flags. Picked students and classes live in the
 * shared MyApplication.mSelectedStudent and mSelectedClass lists, which are filled by the
 * selection screens or by the student search here. Sending and searching each run in an AsyncTask:
 * onPreExecute copies view text into fields on the UI thread, doInBackground calls the API with
 * those copies, and onPostExecute updates the screen.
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

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiSendNotificationToStudents;

public class SendNotificationActivity extends AppCompatActivity {
    RelativeLayout rlParent;
    LinearLayout llAllStudents, llSelectStudent, llContentAllStudents, llContentSelectStudent, llAllClass, llSelectClass, llContentAllClass,
            llContentSelectClass, llAllStaff, llSelectStaff, llContentAllStaff, llContentSelectStaff, llContentSearchByEnroll;
    TextView tvAllStudents, tvSearchByEnroll, tvSelectStudent, tvAllClass, tvSelectClass, tvAllStaff, tvSelectStaff, tvSelectManually,
            tvTotalStudent;
    /**
     * rvRecipient lists the picked students and rvClassRecipient lists the picked classes; both
     * get their adapters only when showStudentDetails or showClassRecipient runs.
     */
    RecyclerView rvRecipient, rvClassRecipient;
    RvRecipientAdapter rvRecipientAdapter;
    RvClassSectionRecipientAdapter rvClassSectionRecipientAdapter;
    EditText edtStudentAadhar, edtStudentEnrollment, edtMessage, edtMessageTitle, edtRegardDepartment;
    Button btnSearchStudentByEnrollment, btnSearchStudentByAadhar, btnSendMessage;
    CheckBox chkClass, chkStaff, chkStudent, chkGlobal;
    CardView cardClass, cardStaff, cardStudent, cardGlobal;
    /**
     * Length in milliseconds of the shake played on every snackbar; shakeAnimation reads it
     * through mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    /**
     * Starts in "all students" and "all staff" mode. The click listeners keep student and class
     * modes linked: choosing either "all" option clears both modes of the other group. Staff flags
     * change only through the two staff boxes.
     */
    boolean FLAG_ALL_STUDENT = true, FLAG_SELECT_STUDENT = false, FLAG_ALL_CLASS = false, FLAG_SELECT_CLASS = false,
            FLAG_ALL_STAFF = true, FLAG_SELECT_STAFF = false;
    /**
     * True while the enrollment/Aadhar search panel is open. tvSearchByEnroll flips it,
     * showStudentDetails sets it false, and an empty search result sets it true.
     */
    Boolean FLAG_SEARCH_BY_ENROLL = false;
    SessionManager sessionManager;
    Functions functions;
    /**
     * Holds copies of view text and session values, taken in the tasks' onPreExecute so
     * doInBackground never reads views. Only STAFF_ID starts as an empty string; it is overwritten
     * only when a staff session exists.
     */
    String ENROLLMENT_NO, AADHAR_NO, SESSION_ID, MESSAGE, MESSAGE_TITLE, DEPARTMENT, SCHOOL_CODE, STAFF_ID = "";
    /**
     * Rebuilt on every send and turned by Gson into a JSON array of recipient tokens, for example
     * ["ALL_STUDENT","5#2"].
     */
    List<String> RecipientList = new ArrayList<>();
    /**
     * Replaced by the search API result in the background and read in onPostExecute; the first
     * entry becomes the selected student.
     */
    ArrayList<HashMap<String, String>> mStudentList = new ArrayList<>();
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    /**
     * One dialog is shared by both tasks, so each task sets its own message before showing it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(SendNotificationActivity.this);
        functions = new Functions(getApplicationContext());
        // Must run before anything below, because every listener, toggleSelection and the text
        // restore use the view fields it assigns.
        FindView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //load banner ads
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(SendNotificationActivity.this, 1);
        //show total student
        tvTotalStudent.setText("Total Student :" + MyApplication.mTotalStudent);

        //get data from previous Activity
        Intent intent = getIntent();
        // A MESSAGE extra marks a reopen with form text. The title and department are restored,
        // and any selections already held in the shared MyApplication lists are shown again. The
        // selections come from those lists, not from the Intent.
        if (intent.hasExtra("MESSAGE")) {
            edtMessage.setText(intent.getStringExtra("MESSAGE"));
            edtMessageTitle.setText(intent.getStringExtra("MESSAGE_TITLE"));
            edtRegardDepartment.setText(intent.getStringExtra("DEPARTMENT"));
            //show selected recipient
            if (MyApplication.mSelectedStudent.size() > 0) {
                // Binds the saved students to rvRecipient and closes the search panel. It then
                // switches to select-student mode. Checking chkStudent fires its listener, which
                // unchecks chkGlobal.
                showStudentDetails();
                FLAG_ALL_STUDENT = false;
                FLAG_SELECT_STUDENT = true;
                FLAG_ALL_CLASS = false;
                toggleSelection();
                chkStudent.setChecked(true);
                cardStudent.setVisibility(View.VISIBLE);
            }
            // When both lists are non-empty, this block runs after the student block and keeps
            // FLAG_SELECT_STUDENT true. Both "select" panels end up visible, and both checkboxes
            // are checked.
            if (MyApplication.mSelectedClass.size() > 0) {
                FLAG_ALL_CLASS = false;
                FLAG_SELECT_CLASS = true;
                FLAG_ALL_STUDENT = false;
                toggleSelection();
                chkClass.setChecked(true);
                cardClass.setVisibility(View.VISIBLE);
                showClassRecipient();
            }
        }

        // Choosing all students clears both class modes and unchecks chkClass. chkClass's listener
        // then hides cardClass, so "all students" cannot be combined with class recipients.
        llAllStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_STUDENT = true;
                FLAG_SELECT_STUDENT = false;
                FLAG_ALL_CLASS = false;
                FLAG_SELECT_CLASS = false;
                chkClass.setChecked(false);
                toggleSelection();
            }
        });
        // Only switches the mode and leaves FLAG_SELECT_CLASS as it was, so picked students can be
        // sent alongside picked classes. The students themselves come from tvSelectManually or the
        // search.
        llSelectStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_STUDENT = false;
                FLAG_SELECT_STUDENT = true;
                FLAG_ALL_CLASS = false;
                toggleSelection();
            }
        });
        // Mirror of the all-students box: it clears both student modes and unchecks chkStudent,
        // which hides cardStudent.
        llAllClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_CLASS = true;
                FLAG_SELECT_CLASS = false;
                FLAG_ALL_STUDENT = false;
                FLAG_SELECT_STUDENT = false;
                chkStudent.setChecked(false);
                toggleSelection();

            }
        });
        // Switches to select-class mode and opens the class picker. The current title, message and
        // department go along as extras, with REF_PAGE set to NOTIFICATION. CLEAR_TOP removes
        // activities above an existing picker in the task.
        llSelectClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_CLASS = false;
                FLAG_SELECT_CLASS = true;
                FLAG_ALL_STUDENT = false;
                toggleSelection();
                Intent intent = new Intent(getApplicationContext(), SelectMultipleClassActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MESSAGE", edtMessage.getText().toString());
                intent.putExtra("MESSAGE_TITLE", edtMessageTitle.getText().toString());
                intent.putExtra("DEPARTMENT", edtRegardDepartment.getText().toString());
                intent.putExtra("REF_PAGE", "NOTIFICATION");
                startActivity(intent);
            }
        });
        // Staff mode is independent of the student and class flags, so this box changes only the
        // two staff boxes.
        llAllStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_STAFF = true;
                FLAG_SELECT_STAFF = false;
                toggleSelection();
            }
        });
        llSelectStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_ALL_STAFF = false;
                FLAG_SELECT_STAFF = true;
                toggleSelection();
            }
        });
        // Each tap opens or closes the search panel. The label background shows the state:
        // primary_color_shade1 when open, grey3 when closed.
        tvSearchByEnroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_SEARCH_BY_ENROLL = !FLAG_SEARCH_BY_ENROLL;
                if (FLAG_SEARCH_BY_ENROLL) {
                    llContentSearchByEnroll.setVisibility(View.VISIBLE);
                    tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.primary_color_shade1));
                } else {
                    llContentSearchByEnroll.setVisibility(View.GONE);
                    tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.grey3));
                }
            }
        });
        // Opens the multi-student picker with the same extras the class picker gets, so the typed
        // text travels with the user.
        tvSelectManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start activity
                Intent intent = new Intent(getApplicationContext(), SelectMultipleStudentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MESSAGE", edtMessage.getText().toString());
                intent.putExtra("MESSAGE_TITLE", edtMessageTitle.getText().toString());
                intent.putExtra("DEPARTMENT", edtRegardDepartment.getText().toString());
                intent.putExtra("REF_PAGE", "NOTIFICATION");
                startActivity(intent);
            }
        });
        // Both search buttons run the same check and the same search. The search sends both
        // fields, so the button pressed does not decide which number is used.
        btnSearchStudentByEnrollment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    //search student
                    searchStudent();
                }
            }
        });
        btnSearchStudentByAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    //search student
                    searchStudent();
                }
            }
        });
        // The message must be non-blank after trimming, and at least one recipient checkbox must
        // be checked. Title and department may be empty. The message is checked first, so a blank
        // message with no recipients shows only "Please Enter Message".
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtMessage.getText().toString().trim().length() == 0) {
                    showAlertMsg("Please Enter Message");
                } else if (!chkClass.isChecked() && !chkGlobal.isChecked() && !chkStudent.isChecked() && !chkStaff.isChecked()) {
                    //select recipient
                    showAlertMsg("Please Select Recipient");
                } else {
                    //send notification
                    SendNotification();
                }

            }
        });
        // Checking any of the student, staff or class boxes unchecks chkGlobal, and checking
        // chkGlobal unchecks all three. Global and the group targets therefore exclude each other.
        // Each unchecked box's own listener hides its card.
        chkStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //show selection
                    cardStudent.setVisibility(View.VISIBLE);
                    chkGlobal.setChecked(false);
                } else {
                    cardStudent.setVisibility(View.GONE);
                }
            }
        });
        chkStaff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //show selection
                    cardStaff.setVisibility(View.VISIBLE);
                    chkGlobal.setChecked(false);
                } else {
                    cardStaff.setVisibility(View.GONE);
                }
            }
        });
        chkClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //show selection
                    cardClass.setVisibility(View.VISIBLE);
                    chkGlobal.setChecked(false);
                } else {
                    cardClass.setVisibility(View.GONE);
                }
            }
        });
        // When unchecked by one of the three group boxes, this branch hides cardGlobal through the
        // same listener.
        chkGlobal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //show selection
                    cardGlobal.setVisibility(View.VISIBLE);
                    chkClass.setChecked(false);
                    chkStaff.setChecked(false);
                    chkStudent.setChecked(false);
                } else {
                    cardGlobal.setVisibility(View.GONE);
                }
            }
        });
    }

    //show class recipients
    private void showClassRecipient() {
        // The adapter is built over the shared MyApplication.mSelectedClass list itself. The list
        // is rebuilt only when this method runs.
        rvClassSectionRecipientAdapter = new RvClassSectionRecipientAdapter(getApplicationContext(), MyApplication.mSelectedClass);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvClassRecipient.setLayoutManager(mLayoutManager);
        rvClassRecipient.setItemAnimator(new DefaultItemAnimator());
        rvClassRecipient.setNestedScrollingEnabled(false);
        rvClassRecipient.setAdapter(rvClassSectionRecipientAdapter);
    }

    //send notification
    private void SendNotification() {
        //-- Check internet Connection.
        if (connectionDetector.isConnectingToInternet()) {
            //-- Call Async Task
            new sendNotificationTaskLoader().execute();
        } else {
            // Any visible snackbar is dismissed first so only one shows at a time.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the bar up until RETRY is tapped or another snackbar
            // replaces it. RETRY re-enters SendNotification, which checks connectivity again.
            // Tapping it while still offline just swaps in a new bar.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //retry sending
                    SendNotification();
                }
            });
            // Changing message text color
            View sbView = snackbar.getView();
            // snackbar_text is the Material library's id for the bar's message TextView; this
            // lookup lets its colour be changed.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // Starts the shake before show(), using the same animator as every other alert in this
            // screen.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    //student search
    private void searchStudent() {
        //-- Check internet Connection.
        if (connectionDetector.isConnectingToInternet()) {
            //-- Call Async Task
            new studentSearchTaskLoader().execute();
        } else {
            // Same offline bar as the send path. RETRY calls searchStudent directly, without going
            // through isValidData, so the fields are not checked again on retry.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //retry search
                    searchStudent();
                }
            });
            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            // Changing action button text color
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    //region ========= select multiple recipient =========

    private void toggleSelection() {
        // Each of the six flags drives one box. True gives bg_selected_box, white text and a
        // visible content panel; false gives bg_deselected_box, black7 text and a gone panel. The
        // method only reads flags, so callers set them first. Two false flags in one group leave
        // both boxes deselected.
        if (FLAG_ALL_STUDENT) {
            llAllStudents.setBackgroundResource(R.drawable.bg_selected_box);
            tvAllStudents.setTextColor(getResources().getColor(R.color.white));
            llContentAllStudents.setVisibility(View.VISIBLE);
        } else {
            llAllStudents.setBackgroundResource(R.drawable.bg_deselected_box);
            tvAllStudents.setTextColor(getResources().getColor(R.color.black7));
            llContentAllStudents.setVisibility(View.GONE);
        }
        if (FLAG_SELECT_STUDENT) {
            llSelectStudent.setBackgroundResource(R.drawable.bg_selected_box);
            tvSelectStudent.setTextColor(getResources().getColor(R.color.white));
            llContentSelectStudent.setVisibility(View.VISIBLE);
        } else {
            llSelectStudent.setBackgroundResource(R.drawable.bg_deselected_box);
            tvSelectStudent.setTextColor(getResources().getColor(R.color.black7));
            llContentSelectStudent.setVisibility(View.GONE);
        }
        if (FLAG_ALL_CLASS) {
            llAllClass.setBackgroundResource(R.drawable.bg_selected_box);
            tvAllClass.setTextColor(getResources().getColor(R.color.white));
            llContentAllClass.setVisibility(View.VISIBLE);
        } else {
            llAllClass.setBackgroundResource(R.drawable.bg_deselected_box);
            tvAllClass.setTextColor(getResources().getColor(R.color.black7));
            llContentAllClass.setVisibility(View.GONE);
        }
        if (FLAG_SELECT_CLASS) {
            llSelectClass.setBackgroundResource(R.drawable.bg_selected_box);
            tvSelectClass.setTextColor(getResources().getColor(R.color.white));
            llContentSelectClass.setVisibility(View.VISIBLE);
        } else {
            llSelectClass.setBackgroundResource(R.drawable.bg_deselected_box);
            tvSelectClass.setTextColor(getResources().getColor(R.color.black7));
            llContentSelectClass.setVisibility(View.GONE);
        }
        // The staff pair is painted from its own flags; student and class clicks never change
        // them.
        if (FLAG_ALL_STAFF) {
            llAllStaff.setBackgroundResource(R.drawable.bg_selected_box);
            tvAllStaff.setTextColor(getResources().getColor(R.color.white));
            llContentAllStaff.setVisibility(View.VISIBLE);
        } else {
            llAllStaff.setBackgroundResource(R.drawable.bg_deselected_box);
            tvAllStaff.setTextColor(getResources().getColor(R.color.black7));
            llContentAllStaff.setVisibility(View.GONE);
        }
        if (FLAG_SELECT_STAFF) {
            llSelectStaff.setBackgroundResource(R.drawable.bg_selected_box);
            tvSelectStaff.setTextColor(getResources().getColor(R.color.white));
            llContentSelectStaff.setVisibility(View.VISIBLE);
        } else {
            llSelectStaff.setBackgroundResource(R.drawable.bg_deselected_box);
            tvSelectStaff.setTextColor(getResources().getColor(R.color.black7));
            llContentSelectStaff.setVisibility(View.GONE);
        }
    }

    //endregion ============================
    private void FindView() {
        // Each lookup is cast to the field's type. An id missing from activity_send_notification
        // leaves the field null, and the first use of that field then throws.
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_send_notification);

        llAllStudents = (LinearLayout) findViewById(R.id.ll_all_students_send_notification);
        llSelectStudent = (LinearLayout) findViewById(R.id.ll_select_student_send_notification);
        llContentAllStudents = (LinearLayout) findViewById(R.id.ll_content_all_students_send_notification);
        llContentSelectStudent = (LinearLayout) findViewById(R.id.ll_content_select_student_send_notification);

        llAllClass = (LinearLayout) findViewById(R.id.ll_all_class_send_notification);
        llSelectClass = (LinearLayout) findViewById(R.id.ll_select_class_send_notification);
        llContentAllClass = (LinearLayout) findViewById(R.id.ll_content_all_class_send_notification);
        llContentSelectClass = (LinearLayout) findViewById(R.id.ll_content_select_class_send_notification);

        llAllStaff = (LinearLayout) findViewById(R.id.ll_all_staff_send_notification);
        llSelectStaff = (LinearLayout) findViewById(R.id.ll_select_staff_send_notification);
        llContentAllStaff = (LinearLayout) findViewById(R.id.ll_content_all_staff_send_notification);
        llContentSelectStaff = (LinearLayout) findViewById(R.id.ll_content_select_staff_send_notification);


        tvAllStudents = (TextView) findViewById(R.id.tv_all_students_send_notification);
        tvSelectStudent = (TextView) findViewById(R.id.tv_select_student_send_notification);
        tvAllClass = (TextView) findViewById(R.id.tv_all_class_send_notification);
        tvSelectClass = (TextView) findViewById(R.id.tv_select_class_send_notification);
        tvAllStaff = (TextView) findViewById(R.id.tv_all_staff_send_notification);
        tvSelectStaff = (TextView) findViewById(R.id.tv_select_staff_send_notification);
        tvSearchByEnroll = (TextView) findViewById(R.id.tv_search_by_enroll_aadhar_send_notification);
        tvSelectManually = (TextView) findViewById(R.id.tv_select_student_manually_send_notification);
        tvTotalStudent = (TextView) findViewById(R.id.tv_total_students_send_notification);

        llContentSearchByEnroll = (LinearLayout) findViewById(R.id.ll_content_search_by_enroll_aadhar_send_notification);

        rvRecipient = (RecyclerView) findViewById(R.id.rv_recipient_send_notification);
        rvClassRecipient = (RecyclerView) findViewById(R.id.rv_recipient_class_send_notification);

        edtStudentAadhar = (EditText) findViewById(R.id.edt_student_adhar_no_send_notification);
        edtStudentEnrollment = (EditText) findViewById(R.id.edt_student_enroll_no_send_notification);
        edtMessage = (EditText) findViewById(R.id.edt_message_send_notification);
        edtMessageTitle = (EditText) findViewById(R.id.edt_message_title_send_notification);
        edtRegardDepartment = (EditText) findViewById(R.id.edt_regard_department_send_notification);

        btnSearchStudentByAadhar = (Button) findViewById(R.id.btn_search_aadhar_send_notification);
        btnSearchStudentByEnrollment = (Button) findViewById(R.id.btn_search_enroll_send_notification);
        btnSendMessage = (Button) findViewById(R.id.btn_send_message_send_notification);

        chkClass = (CheckBox) findViewById(R.id.chk_class_send_notification);
        chkStaff = (CheckBox) findViewById(R.id.chk_staff_send_notification);
        chkStudent = (CheckBox) findViewById(R.id.chk_student_send_notification);
        chkGlobal = (CheckBox) findViewById(R.id.chk_global_send_notification);

        cardClass = (CardView) findViewById(R.id.card_class_send_notification);
        cardStaff = (CardView) findViewById(R.id.card_staff_send_notification);
        cardStudent = (CardView) findViewById(R.id.card_student_send_notification);
        cardGlobal = (CardView) findViewById(R.id.card_global_send_notification);
    }

    //-- Function for data validation
    private boolean isValidData() {
        // Passes when either field has non-blank text after trimming. For example, enrollment "  "
        // with Aadhar "123" is valid. The search task still reads the untrimmed text.
        if (edtStudentEnrollment.getText().toString().trim().length() == 0 && edtStudentAadhar.getText().toString().trim().length() == 0) {
            showAlertMsg("Enter Enrollment No OR Aadhar No");
            return false;
        }
        return true;
    }

    private void showAlertMsg(String alert) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // LENGTH_LONG bar with no action, dismissing any earlier bar first. It is styled and
        // shaken like the offline bar.
        snackbar = Snackbar.make(rlParent, alert, Snackbar.LENGTH_LONG);

        // Changing message text color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

        // Changing action button text color
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    private void showStudentDetails() {
        // The adapter is built over the shared MyApplication.mSelectedStudent list, so the rows
        // show whatever that list holds at this moment.
        rvRecipientAdapter = new RvRecipientAdapter(getApplicationContext(), MyApplication.mSelectedStudent);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRecipient.setLayoutManager(mLayoutManager);
        rvRecipient.setItemAnimator(new DefaultItemAnimator());
        rvRecipient.setNestedScrollingEnabled(false);
        rvRecipient.setAdapter(rvRecipientAdapter);
        //now hide search by enrollment
        llContentSearchByEnroll.setVisibility(View.GONE);
        FLAG_SEARCH_BY_ENROLL = false;
        tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.grey3));

    }

    //region ========= tool bar =========

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows only the up arrow enabled in onCreate.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate finishes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes the screen and returns true to consume the event. Every other
            // key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion ======================

    //region ========= send notification Task loader ==========
    private class sendNotificationTaskLoader extends AsyncTask<String, String, String> {
        /**
         * strRecipient is built on the UI thread before doInBackground. status stays null if the
         * API call throws JSONException, and onPostExecute treats null the same as false.
         */
        String strRecipient;
        Boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog.setMessage("sending...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The text is copied untrimmed on the UI thread; doInBackground uses only these
            // copies.
            MESSAGE = edtMessage.getText().toString();
            MESSAGE_TITLE = edtMessageTitle.getText().toString();
            DEPARTMENT = edtRegardDepartment.getText().toString();
            //first clear
            RecipientList.clear();

            //region ========= add recipients into list =========
            if (chkGlobal.isChecked()) {
                //add global keyword
                RecipientList.add("GLOBAL");
            } else {
                //check students
                if (chkStudent.isChecked()) {
                    //add either all students or select students
                    if (FLAG_ALL_STUDENT) {
                        // Tokens are added in a fixed order: students, then classes, then staff.
                        // GLOBAL replaces all of them. For example, checked students in all mode
                        // plus checked staff in all mode gives ["ALL_STUDENT","ALL_STAFF"].
                        RecipientList.add("ALL_STUDENT");
                    } else if (FLAG_SELECT_STUDENT) {
                        for (int i = 0; i < MyApplication.mSelectedStudent.size(); i++) {
                            // Reuses the ENROLLMENT_NO field, so after the loop it holds the last
                            // selected student's number.
                            ENROLLMENT_NO = MyApplication.mSelectedStudent.get(i).get(ApiFindStudent.KEY_student_enrollment_no);
                            //add enrollment to list
                            RecipientList.add(ENROLLMENT_NO);
                        }
                    }

                }
                if (chkClass.isChecked()) {
                    //add either all class or select class
                    if (FLAG_ALL_CLASS) {
                        RecipientList.add("ALL_CLASS");
                    } else if (FLAG_SELECT_CLASS) {
                        //add selected class section ids
                        for (int i = 0; i < MyApplication.mSelectedClass.size(); i++) {
                            // Each class becomes "classId#sectionId". For example, class 5 section
                            // 2 gives "5#2", and class 5 with no section key gives "5#No".
                            String CLASS_ID = MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_class_id);
                            String SECTION_ID = MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_section_id);
                            if (SECTION_ID != null) {
                                RecipientList.add(CLASS_ID + "#" + SECTION_ID);
                            } else {
                                //no section id, add No as section
                                RecipientList.add(CLASS_ID + "#No");
                            }
                        }
                    }
                }
                // FLAG_ALL_STAFF starts true, so checking staff sends ALL_STAFF until the Select
                // Staff box is pressed.
                if (chkStaff.isChecked()) {
                    //add all staff; selected staff is not sent
                    if (FLAG_ALL_STAFF) {
                        RecipientList.add("ALL_STAFF");
                    } else if (FLAG_SELECT_STAFF) {
                    }
                }
            }
            //endregion =================================

            //now convert data to json
            Gson gson = new Gson();
            // Serializes the token list as a JSON array string, for example ["GLOBAL"], which is
            // passed to the API as one argument.
            strRecipient = gson.toJson(RecipientList);

            //get staff id
            if (sessionManager.isStaffLoggedIn()) {
                // The staff id comes from the stored session details. Without a staff login,
                // LoginActivity is started and STAFF_ID keeps its current value.
                HashMap<String, String> user = sessionManager.getStaffDetails();
                STAFF_ID = user.get(SessionManager.KEY_staff_id);
            } else {
                Intent i = new Intent(SendNotificationActivity.this, LoginActivity.class);
                startActivity(i);
            }
            //school code
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. The arguments go in this order: title, message, recipient
            // JSON, staff id, department, school code. The result lives in status, and the
            // returned string is always null.
            ApiSendNotificationToStudents apiSendNotificationToStudents = new ApiSendNotificationToStudents(SendNotificationActivity.this);
            try {
                status = apiSendNotificationToStudents.sendNotification(MESSAGE_TITLE, MESSAGE, strRecipient, STAFF_ID,
                        DEPARTMENT, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is dismissed before either outcome is reported.
            progressDialog.dismiss();

            // Both null (API threw) and false show the same "error" toast, and the form and
            // selections are kept for another try.
            if (status != null && status) {
                //show toast
                Toast.makeText(SendNotificationActivity.this, "Successfully Sent", Toast.LENGTH_LONG).show();

                //clear all arraylist
                MyApplication.mSelectedClass.clear();
                // Success empties the shared selections and the token list so the next form starts
                // clean. It then opens NotificationActivity with CLEAR_TOP; this activity is not
                // finished here.
                MyApplication.mSelectedStudent.clear();
                RecipientList.clear();

                //go to notification activity
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                //show toast
                Toast.makeText(SendNotificationActivity.this, "error", Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion ====================================================

    //region ========= animation method ==========
    private void shakeAnimation(View view) {
        // Animates the view's translationX through the listed values, spread evenly over
        // mDuration. A new animator is made on each call, so repeated alerts each play a full
        // shake.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 0.10f, -25, 0.26f, +25, 0.42f, -25, 0.58f,
                +25, 0.74f, -25, 0.90f, 1, 0);

        objectAnimator.setDuration(mDuration);
        objectAnimator.start();
    }
    //endregion ================================

    //region ========= student search Task loader ==========
    private class studentSearchTaskLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the shared dialog with a search message; it is not cancelable until
            // onPostExecute.
            progressDialog.setMessage("Searching for student...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Both numbers are read as typed, untrimmed, and either may be empty. The API receives
            // both.
            ENROLLMENT_NO = edtStudentEnrollment.getText().toString();
            AADHAR_NO = edtStudentAadhar.getText().toString();

            // The session id comes from the first cached dashboard session. If that cache is null
            // or empty, it is rebuilt from the session string stored in SessionManager by parsing
            // it with functions.getArrayFromString.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            } else {
                String session = sessionManager.getCurrentSession();
                //first remove all session records from list before setting new ones
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After the parse, the first entry's KEY_session_id is used, the same as in the
                // cached branch.
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiFindStudent apiFindStudent = new ApiFindStudent(SendNotificationActivity.this);
            // The list is cleared before the call. If the API throws JSONException, the assignment
            // never happens and onPostExecute sees an empty list.
            mStudentList.clear();
            try {
                mStudentList = apiFindStudent.findStudent(ENROLLMENT_NO, AADHAR_NO, SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // Only the first match is used, and it replaces everything in mSelectedStudent,
            // including students picked by hand earlier. showStudentDetails then shows it and
            // closes the panel.
            if (mStudentList != null && !mStudentList.isEmpty()) {
                //show recipient details
                MyApplication.mSelectedStudent.clear();
                MyApplication.mSelectedStudent.add(mStudentList.get(0));
                showStudentDetails();
            } else {
                //show edt box for enrollment no.
                llContentSearchByEnroll.setVisibility(View.VISIBLE);
                // No match or an error reopens the search panel with its flag and colour set to
                // open, so the user can edit the numbers.
                FLAG_SEARCH_BY_ENROLL = true;
                tvSearchByEnroll.setBackgroundColor(getResources().getColor(R.color.primary_color_shade1));
            }
        }
    }
    //endregion ============================
}
