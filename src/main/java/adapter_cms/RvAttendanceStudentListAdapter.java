/*
 * Shows a list of student attendance records, one row per entry in the supplied list of string
 * maps, for a staff user to act on. Binding a row parses three nested JSON strings (student
 * profile, class, contacts) with Functions.getArrayFromString, then fills in the roll number,
 * name, parentage line, class label and a colour-coded attendance status. Each row has three
 * toggle buttons that open a notice form, a message form or a contact list; adapter-wide flags
 * together with per-button tags decide what showSelectedView draws. The two send buttons validate
 * their form and check connectivity, then start an AsyncTask. That task reads the form and the
 * session's staff ID and school code on the UI thread, calls the web API in the background, and on
 * success clears the shared selection lists and closes the panel.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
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

import webservice_cms.ApiAddNotice;
import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetAttendanceStudent;
import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiSendNotificationToStudents;

/**
 * Row views are recycled, so every view touched in onBindViewHolder is rewritten on each bind or
 * it keeps an earlier row's value.
 */
public class RvAttendanceStudentListAdapter extends RecyclerView.Adapter<RvAttendanceStudentListAdapter.MyViewHolder> {

    Context mContext;
    Activity mActivity;
    /**
     * The list passed to the constructor is stored as is, so its size is the item count and its
     * order is the row order. Each map is expected to hold the student details, attendance,
     * contact details and enrollment number under the ApiGetAttendanceStudent keys.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;
    /**
     * Replaced on every bind that has contacts, so after a scroll it refers only to the last row
     * bound.
     */
    RvContactListAdapter rvContactListAdapter;


    /**
     * These flags belong to the adapter, not to a row: one set of flags drives showSelectedView
     * for whichever holder it is given. Each click handler sets its own flag and clears the other
     * two, so at most one panel is requested at a time.
     */
    boolean FLAG_NOTICE = false, FLAG_MESSAGE = false, FLAG_CALl = false;
    CustomProgressLoader customProgressLoader;

    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    /**
     * Filled from the session inside each task's onPreExecute and then read by doInBackground. If
     * no staff member is logged in, it keeps its last value.
     */
    String STAFF_ID = "";

    /**
     * Form text and the school code are copied into these fields on the UI thread before the
     * background work starts, because doInBackground must not read the EditTexts.
     */
    String NOTICE, ORDERED_BY, MESSAGE_TITLE, MESSAGE, DEPARTMENT ,SCHOOL_CODE;

    /**
     * Looks up every row view once per inflated layout, so binding only sets values and never
     * searches the view tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRollNo, tvEnrollNo, tvStudentName, tvFatherName, tvClass, tvAttendance, tvAttendanceCode;
        public ImageView ivProfile;
        public Button btnIssueNotice, btnSendNotice, btnMessage, btnSendMessage,btnMakeCall;
        public LinearLayout llContactList, llNotice, llMessage;
        public EditText edtNotice, edtOrderBy, edtMessageTitle, edtMessage, edtDepartment;
        public RecyclerView rvContactList;

        public MyViewHolder(View view) {
            super(view);

            tvRollNo = (TextView) view.findViewById(R.id.tv_rollno_rvitem_attendance_student);
            tvEnrollNo = (TextView) view.findViewById(R.id.tv_enrollment_no_rvitem_attendance_student);
            ivProfile = (ImageView) view.findViewById(R.id.iv_profile_pic_rvitem_attendance_student);
            tvStudentName = (TextView) view.findViewById(R.id.tv_student_name_rvitem_attendance_student);
            tvFatherName = (TextView) view.findViewById(R.id.tv_father_name_rvitem_attendance_student);
            tvClass = (TextView) view.findViewById(R.id.tv_class_section_rvitem_attendance_student);
            btnIssueNotice = (Button) view.findViewById(R.id.btn_issue_notice_rvitem_attendance_student);
            btnSendNotice = (Button) view.findViewById(R.id.btn_send_notice_rvitem_attendance_student);
            btnMessage = (Button) view.findViewById(R.id.btn_message_rvitem_attendance_student);
            btnSendMessage = (Button) view.findViewById(R.id.btn_send_msg_rvitem_attendance_student);
            btnMakeCall = (Button) view.findViewById(R.id.btn_makecall_rvitem_attendance_student);
            tvAttendance = (TextView) view.findViewById(R.id.tv_attendance_rvitem_attendance_student);
            tvAttendanceCode = (TextView) view.findViewById(R.id.tv_attendance_code_rvitem_attendance_student);
            llContactList = (LinearLayout) view.findViewById(R.id.ll_contact_list_rvitem_attendance_student);
            llNotice = (LinearLayout) view.findViewById(R.id.ll_notice_rvitem_attendance_student);
            llMessage = (LinearLayout) view.findViewById(R.id.ll_message_rvitem_attendance_student);
            edtNotice = (EditText) view.findViewById(R.id.edt_notice_rvitem_attendance_student);
            edtOrderBy = (EditText) view.findViewById(R.id.edt_ordered_by_rvitem_attendance_student);
            edtMessageTitle = (EditText) view.findViewById(R.id.edt_message_title_rvitem_attendance_student);
            edtMessage = (EditText) view.findViewById(R.id.edt_message_rvitem_attendance_student);
            edtDepartment = (EditText) view.findViewById(R.id.edt_regard_department_rvitem_attendance_student);

            rvContactList = (RecyclerView) view.findViewById(R.id.rv_contactlist_rvitem_attendance_student);
        }
    }

    /**
     * Stores the list reference and the activity. Helpers that only need resources or system
     * services get the application context, while the progress dialog, toasts and LoginActivity
     * intents use the activity.
     */
    public RvAttendanceStudentListAdapter(Activity activity, ArrayList<HashMap<String, String>> datalist) {
        this.mDataList = datalist;
        this.mActivity = activity;
        mContext = mActivity.getApplicationContext();
        functions = new Functions(mContext);
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity.getApplicationContext());
        sessionManager = new SessionManager(mActivity.getApplicationContext());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; attaching
        // here as well would add the view twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_attendance_student, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Tag 0 = panel closed, 1 = panel open
        holder.btnMakeCall.setTag(0);
        holder.btnMessage.setTag(0);
        holder.btnIssueNotice.setTag(0);
        // A bound row starts with its panels closed, as its tags say, whatever a recycled holder
        // showed before.
        FLAG_NOTICE = FLAG_MESSAGE = FLAG_CALl = false;
        // Applies the cleared flags right away, so the notice, message and contact panels are
        // hidden and the buttons use their off style before any data is shown.
        showSelectedView(holder);
        HashMap<String, String> singleClass = new HashMap<>();
        ArrayList<HashMap<String, String>> mArrayProfile = new ArrayList<>();
        // The student details arrive as a JSON array string inside the row map. If parsing fails,
        // the stack trace is printed and the empty list is kept.
        String StudentDetails = mDataList.get(position).get(ApiGetAttendanceStudent.KEY_student_details);

        try {
            mArrayProfile = functions.getArrayFromString(StudentDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first parsed entry is used as the profile, and no size check is made, so the
        // array must hold at least one entry.
        HashMap<String, String> Studentprofile = mArrayProfile.get(0);
        ViewCompat.setTranslationZ(holder.tvEnrollNo, 20);
        holder.tvRollNo.setText(Studentprofile.get(ApiGetCurrentStudent.KEY_student_roll_no));
        holder.tvEnrollNo.setText(Studentprofile.get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        holder.tvStudentName.setText(Studentprofile.get(ApiGetCurrentStudent.KEY_stu_name));
        // The gender value must be present. It is compared without regard to case against the
        // application's male and female tags: male gives "S/O: " plus the father's name, female
        // gives "D/O: ", and any other value shows the bare name.
        if (Studentprofile.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            holder.tvFatherName.setText("S/O: "+ Studentprofile.get(ApiGetCurrentStudent.KEY_father_name));
        } else if (Studentprofile.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            holder.tvFatherName.setText("D/O: "+ Studentprofile.get(ApiGetCurrentStudent.KEY_father_name));
        }else {
            holder.tvFatherName.setText(Studentprofile.get(ApiGetCurrentStudent.KEY_father_name));
        }



        // The class field of the profile is itself a nested JSON array string, so it is parsed a
        // second time in the same way as the profile.
        String myClassDetails = Studentprofile.get(ApiFindStudent.KEY_class);
        ArrayList<HashMap<String, String>> Rv_mArrayClasses = new ArrayList<>();

        try {
            Rv_mArrayClasses = functions.getArrayFromString(myClassDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The roll number from the first class entry replaces the one set from the profile above,
        // so the class data decides what is shown.
        holder.tvRollNo.setText((Rv_mArrayClasses.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no)));
        // The server sends a missing section as the literal text "null". For example, class "5"
        // with section "B" shows "5:B", while class "5" with section "null" shows "Class:5".
        if (!"null".equals(Rv_mArrayClasses.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
            holder.tvClass.setText((Rv_mArrayClasses.get(0).get(ApiGetCurrentStudent.KEY_class_name)) + ":" + (Rv_mArrayClasses.get(0).get(ApiGetCurrentStudent.KEY_section_name)));
        } else {
            holder.tvClass.setText("Class:" + (Rv_mArrayClasses.get(0).get(ApiGetCurrentStudent.KEY_class_name)));
        }

        // Codes are compared without regard to case. P, A and L each set a label, a colour and a
        // badge drawable, and the raw code is copied into the badge as written. The value must not
        // be null, and any other code leaves both views unchanged.
        String attendance = mDataList.get(position).get(ApiGetAttendanceStudent.KEY_attendence);
        if (attendance.equalsIgnoreCase("P")) {
            holder.tvAttendance.setText("Present");
            holder.tvAttendance.setBackgroundResource(R.color.green1);
            holder.tvAttendanceCode.setText(attendance);
            holder.tvAttendanceCode.setBackgroundResource(R.drawable.bg_event_present);
        } else if (attendance.equalsIgnoreCase("A")) {
            holder.tvAttendance.setText("Absent");
            holder.tvAttendance.setBackgroundResource(R.color.magenta1);
            holder.tvAttendanceCode.setText(attendance);
            holder.tvAttendanceCode.setBackgroundResource(R.drawable.bg_event_absent);
        } else if (attendance.equalsIgnoreCase("L")) {
            holder.tvAttendance.setText("Leave");
            holder.tvAttendance.setBackgroundResource(R.color.amber1);
            holder.tvAttendanceCode.setText(attendance);
            holder.tvAttendanceCode.setBackgroundResource(R.drawable.bg_event_leave);
        }

        String imagePath = Studentprofile.get(ApiGetCurrentStudent.KEY_student_img_path);
        // Picasso scales the photo to 140 by 140 pixels and shows the attendance drawable while
        // loading. The success and error callbacks are empty, so a failed load simply leaves the
        // placeholder in place.
        Picasso.with(mContext)
                .load(imagePath)
                .resize(140, 140)
                .placeholder(R.drawable.attendence)
                .into(holder.ivProfile, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });


        String ContactList = mDataList.get(position).get(ApiGetAttendanceStudent.KEY_contact_details);
        ArrayList<HashMap<String, String>> mArrayStaff = new ArrayList<>();

        // Contacts are parsed only when the key is present. Each bind builds a fresh adapter for
        // this row, and the field keeps only the most recently bound one; a row without contacts
        // shows none, not a recycled row's.
        holder.rvContactList.setAdapter(null);
        if (ContactList != null) {
            try {
                mArrayStaff = functions.getArrayFromString(ContactList);
                rvContactListAdapter = new RvContactListAdapter(mActivity, mArrayStaff);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                holder.rvContactList.setLayoutManager(mLayoutManager);
                holder.rvContactList.setItemAnimator(new DefaultItemAnimator());
                // Nested scrolling is turned off so the inner contact list does not take scroll
                // gestures from the outer attendance list.
                holder.rvContactList.setNestedScrollingEnabled(false);
                holder.rvContactList.setAdapter(rvContactListAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.btnIssueNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag records whether this row's notice panel is open, so one click opens it
                // and the next closes it. For example, tag 0 becomes tag 1 with the panel shown,
                // and then back to tag 0 with it hidden.
                int setIssueNoticeView = (int) holder.btnIssueNotice.getTag();
                if (setIssueNoticeView == 0) {
                    FLAG_NOTICE = true;
                    holder.btnIssueNotice.setTag(1);
                } else {
                    FLAG_NOTICE = false;
                    holder.btnIssueNotice.setTag(0);
                }
                // Clearing the other two flags makes the panels exclusive, but the tags on the
                // other two buttons are left as they are.
                FLAG_MESSAGE = false;
                FLAG_CALl = false;

                showSelectedView(holder);
            }
        });


        holder.btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same open and close toggle as the notice button, applied to the message
                // panel.
                int setMessageView = (int) holder.btnMessage.getTag();
                if (setMessageView == 0) {
                    FLAG_MESSAGE = true;
                    holder.btnMessage.setTag(1);
                } else {
                    FLAG_MESSAGE = false;
                    holder.btnMessage.setTag(0);
                }

                FLAG_NOTICE = false;
                FLAG_CALl = false;
                showSelectedView(holder);
            }
        });


        holder.btnMakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same toggle applied to the contact list panel, which the call button
                // reveals.
                int setMakeCallView = (int) holder.btnMakeCall.getTag();
                if (setMakeCallView == 0) {
                    FLAG_CALl = true;
                    holder.btnMakeCall.setTag(1);
                } else {
                    FLAG_CALl = false;
                    holder.btnMakeCall.setTag(0);
                }

                FLAG_NOTICE = false;
                FLAG_MESSAGE = false;

                showSelectedView(holder);
            }
        });


        holder.btnSendNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound. The enrollment number
                // is read from the top-level row map, not from the parsed profile.
                boolean flag = isValidData(holder);
                if (flag) {
                    String enrollmentNo = mDataList.get(position).get(ApiGetAttendanceStudent.KEY_student_enrollment_no);
                    Log.d("en>>>>>>", "" + enrollmentNo);
                    AddNoticeToNoticeBoard(holder, enrollmentNo);
                }

            }
        });


        holder.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the message validation, then sends to the single student of this row,
                // looked up by the enrollment number from the row map.
                boolean flag = isValidData2(holder);
                if (flag) {
                    String enrollmentNo = mDataList.get(position).get(ApiGetAttendanceStudent.KEY_student_enrollment_no);
                    Log.d("en>>>>>>", "" + enrollmentNo);
                    SendNotification(holder, enrollmentNo);
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first empty field, showing one toast for it. Text is
     * trimmed first, so input of only spaces, such as "   ", counts as empty.
     */
    private boolean isValidData(MyViewHolder holder) {

        if (holder.edtNotice.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Add Notice please", Toast.LENGTH_LONG).show();
            return false;
        }

        if (holder.edtOrderBy.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "OrderBy Field required", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Title, message and department are checked in that order, and only the first missing one is
     * reported. Trimming means whitespace alone fails the check.
     */
    private boolean isValidData2(MyViewHolder holder) {

        if (holder.edtMessageTitle.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Enter Message Title Please", Toast.LENGTH_LONG).show();
            return false;
        }

        if (holder.edtMessage.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Enter Message Please", Toast.LENGTH_LONG).show();
            return false;
        }

        if (holder.edtDepartment.getText().toString().trim().length() == 0) {
            Toast.makeText(mContext, "Department is required", Toast.LENGTH_LONG).show();
            return false;
        }


        return true;
    }

    /**
     * Checks connectivity on the UI thread before creating the task, so offline clicks only show a
     * toast and nothing is sent.
     */
    private void AddNoticeToNoticeBoard(MyViewHolder holder, String enrollmentNo) {
        if (connectionDetector.isConnectingToInternet()) {
            new addNoticeTaskLoader(holder, enrollmentNo).execute();
        } else {
            Toast.makeText(mActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Same guard as for notices: a task is created only when a connection is reported.
     */
    private void SendNotification(MyViewHolder holder, String enrollmentNo) {
        if (connectionDetector.isConnectingToInternet()) {
            new sendNotificationTaskLoader(holder, enrollmentNo).execute();
        } else {
            Toast.makeText(mActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Each flag is mapped on its own to its panel's visibility and its button's on or off drawable
     * and text colour. This method does not make the panels exclusive; the click handlers do that
     * by clearing the other flags before calling it.
     */
    public void showSelectedView(MyViewHolder holder) {

        if (FLAG_NOTICE) {
            holder.llNotice.setVisibility(View.VISIBLE);
            holder.btnIssueNotice.setBackgroundResource(R.drawable.toggle_on_btn_grey_to_purple);
            holder.btnIssueNotice.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.llNotice.setVisibility(View.GONE);
            holder.btnIssueNotice.setBackgroundResource(R.drawable.toggle_off_btn_grey_to_purple);
            holder.btnIssueNotice.setTextColor(mContext.getResources().getColor(R.color.primary_color_shade8));
        }

        if (FLAG_MESSAGE) {
            holder.llMessage.setVisibility(View.VISIBLE);
            holder.btnMessage.setBackgroundResource(R.drawable.toggle_on_btn_grey_to_purple);
            holder.btnMessage.setTextColor(mContext.getResources().getColor(R.color.white));

        } else {
            holder.llMessage.setVisibility(View.GONE);
            holder.btnMessage.setBackgroundResource(R.drawable.toggle_off_btn_grey_to_purple);
            holder.btnMessage.setTextColor(mContext.getResources().getColor(R.color.primary_color_shade8));
        }

        if (FLAG_CALl) {
            holder.llContactList.setVisibility(View.VISIBLE);
            holder.btnMakeCall.setBackgroundResource(R.drawable.toggle_on_btn_grey_to_purple);
            holder.btnMakeCall.setTextColor(mContext.getResources().getColor(R.color.white));

        } else {
            holder.llContactList.setVisibility(View.GONE);
            holder.btnMakeCall.setBackgroundResource(R.drawable.toggle_off_btn_grey_to_purple);
            holder.btnMakeCall.setTextColor(mContext.getResources().getColor(R.color.primary_color_shade8));
        }
    }

    @Override
    public int getItemCount() {

        return mDataList.size();

    }


    /**
     * Sends one push message to the row's student. Its instance fields carry the recipient list
     * and the result from the background thread to onPostExecute.
     */
    private class sendNotificationTaskLoader extends AsyncTask<String, String, String> {
        List<String> RecipientList = new ArrayList<>();
        Boolean status;
        String strRecipient;
        MyViewHolder mHolder;

        /**
         * The recipient list always holds just this row's enrollment number, so the API receives a
         * one-element list.
         */
        public sendNotificationTaskLoader(MyViewHolder holder, String enrollmentNo) {
            this.mHolder = holder;
            RecipientList.clear();
            RecipientList.add(enrollmentNo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            MESSAGE = mHolder.edtMessage.getText().toString();
            MESSAGE_TITLE = mHolder.edtMessageTitle.getText().toString();
            DEPARTMENT = mHolder.edtDepartment.getText().toString();

            Gson gson = new Gson();
            // Gson turns the list into a JSON array string. For example, enrollment number 1024
            // becomes ["1024"], which is the recipients argument to the API.
            strRecipient =gson.toJson(RecipientList);

            // When no staff member is logged in, LoginActivity is started with clear-top and
            // new-task flags, but execution still goes on to doInBackground.
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> staffDetails = sessionManager.getStaffDetails();
                 STAFF_ID = staffDetails.get(SessionManager.KEY_staff_id);

            } else {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }

            SCHOOL_CODE=sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... Strings) {
            ApiSendNotificationToStudents sendNotificationToStudents = new ApiSendNotificationToStudents(mActivity);
            try {
                // If a JSONException is thrown, status stays null, which onPostExecute treats the
                // same as false.
                status = sendNotificationToStudents.sendNotification(MESSAGE_TITLE, MESSAGE, strRecipient, STAFF_ID, DEPARTMENT,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Boolean.TRUE.equals is true only for a non-null true, so a null status from a failed
            // call shows the error toast instead of throwing.
            if (Boolean.TRUE.equals(status)) {
                Toast.makeText(mActivity, "Successfully Sent", Toast.LENGTH_LONG).show();
                // After a success the application-wide class and student selection lists are
                // emptied as well as this task's own list, and only the message panel is closed.
                MyApplication.mSelectedClass.clear();
                MyApplication.mSelectedStudent.clear();
                RecipientList.clear();
                FLAG_MESSAGE = false;
                showSelectedView(mHolder);
            } else {
                Toast.makeText(mActivity, "error", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Posts a notice for one student. It has the same shape as the message task, but it shows a
     * progress dialog and sends the notice text and ordered-by name.
     */
    private class addNoticeTaskLoader extends AsyncTask<String, String, String> {
        Boolean status;
        List<String> RecipientList = new ArrayList<>();
        String strRecipient;
        MyViewHolder mHolder;

        public addNoticeTaskLoader(MyViewHolder holder, String enrollmentNo) {
            this.mHolder = holder;
            RecipientList.clear();
            RecipientList.add(enrollmentNo);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog window is made transparent so only the loader's own content shows. Making
            // it not cancelable keeps it up until onPostExecute dismisses it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> staffDetails = sessionManager.getStaffDetails();
                STAFF_ID = staffDetails.get(SessionManager.KEY_staff_id);
            } else {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }

            // The form text is read here on the UI thread, after the login check, and handed to
            // doInBackground through the adapter fields.
            NOTICE = mHolder.edtNotice.getText().toString();
            ORDERED_BY = mHolder.edtOrderBy.getText().toString();


            Gson gson = new Gson();
            strRecipient =gson.toJson(RecipientList);
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... Strings) {
            ApiAddNotice addNotices = new ApiAddNotice(mActivity);
            try {
                // The recipients are sent as a JSON array string of one enrollment number,
                // together with the staff ID and school code taken in onPreExecute.
                status = addNotices.addNotice(NOTICE,strRecipient, STAFF_ID, ORDERED_BY,SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null status, which happens when a JSONException is thrown, counts as failure. On
            // success the global selections are cleared and only the notice panel is closed for
            // this holder.
            if (Boolean.TRUE.equals(status)) {
                Toast.makeText(mActivity, "Successfully Added", Toast.LENGTH_LONG).show();
                MyApplication.mSelectedClass.clear();
                MyApplication.mSelectedStudent.clear();
                RecipientList.clear();
                FLAG_NOTICE = false;
                showSelectedView(mHolder);

            } else {
                Toast.makeText(mActivity, "error", Toast.LENGTH_LONG).show();
            }
        }
    }

}
