/*
 * Lists student leave applications in a RecyclerView and lets staff approve or reject those that
 * haven't started yet. Binding reads each row map through ApiGetStudentLeave keys and parses the
 * start date, and from the status and that date picks which status icon and which action buttons
 * show. The applicant and class fields are JSON strings, which Functions.getArrayFromString turns
 * into lists of maps. A button click stores the application id and the target status in shared
 * fields and, when a connection is present, runs LeaveUpdateTaskLoader. That task shows a blocking
 * progress dialog, reads the staff id from the session and calls ApiUpdateLeave off the main
 * thread. On success it toasts and reopens LeaveManagementActivity.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.LeaveManagementActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetCurrentStudent;
import webservice_cms.ApiGetStudentLeave;
import webservice_cms.ApiUpdateLeave;

public class RvLeaveListAdapter extends RecyclerView.Adapter<RvLeaveListAdapter.MyViewHolder> {

    /**
     * The Activity itself is kept because the progress dialog is built on it, and runOnUiThread
     * and startActivity are called on it. The other helpers get the application context.
     */
    Activity mActivity;
    Functions functions;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Approved and Not Approved are both compared against row statuses and sent to the server as
     * the new status by the two buttons. Waiting is only compared.
     */
    String TAG_APPROVED = "Approved";
    String TAG_WAITING = "Waiting";
    String TAG_NOT_APPROVED ="Not Approved";
    /**
     * APPLICATION_ID and STATUS are written by the click listeners and then copied into each task.
     * STAFF_ID is written in onPreExecute and read in doInBackground, so it is set only once a
     * task's pre-execute step has run.
     */
    String APPLICATION_ID, STATUS, STAFF_ID;
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;

    public RvLeaveListAdapter(Activity mAcivityContext, ArrayList<HashMap<String, String>> mDataList){
        this.mDataList = mDataList;
        mActivity = mAcivityContext;
        functions = new Functions(mActivity.getApplicationContext());
        Log.d("datalist>>>>>>",""+mDataList);
        customProgressLoader = new CustomProgressLoader( mActivity);
        connectionDetector = new ConnectionDetector(mActivity.getApplicationContext());
        sessionManager = new SessionManager(mActivity.getApplicationContext());
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_leave, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Placeholders that the parsed applicant and class lists replace; if parsing throws, they
        // stay empty.
        ArrayList<HashMap<String,String>> applicant_arraylist = new ArrayList<>();
        ArrayList<HashMap<String,String>> class_arraylist = new ArrayList<>();
        HashMap<String, String> data = new HashMap<>();
        data = mDataList.get(position);
        holder.tvAuthority.setText("To :"+data.get(ApiGetStudentLeave.KEY_authority));
        holder.tvSubject.setText("Subject :"+data.get(ApiGetStudentLeave.KEY_subject));
        holder.tvStartDate.setText("From :"+data.get(ApiGetStudentLeave.KEY_leave_start_date));
        holder.tvEndDate.setText("To :"+data.get(ApiGetStudentLeave.KEY_leave_end_date));
        holder.tvContent.setText(data.get(ApiGetStudentLeave.KEY_application_content));

        String startdate_str = data.get(ApiGetStudentLeave.KEY_leave_start_date);
        // The pattern yyyy-MM-dd yields midnight of that day in the device's default time zone. A
        // leave starting today is therefore already before new Date() and gets no action row.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            dt = sdf.parse(startdate_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String status = data.get(ApiGetStudentLeave.KEY_status);
        // Three cases: Approved, Waiting, and every other status, which is shown as not approved.
        if(status.equalsIgnoreCase(TAG_APPROVED)){
            holder.ivApproved.setVisibility(View.VISIBLE);
            holder.ivNotApproved.setVisibility(View.GONE);
            holder.ivWainting.setVisibility(View.GONE);
            // Once the start date has passed, no action is offered, whatever the status.
            if (dt.before(new Date())){
                holder.ll_Leave_Action.setVisibility(View.GONE);
            }
            else {
                holder.ll_Leave_Action.setVisibility(View.VISIBLE);
                // An upcoming approved leave can only be rejected.
                holder.btnAccept.setVisibility(View.GONE);
                holder.btnReject.setVisibility(View.VISIBLE);
            }

        }
        else if(status.equalsIgnoreCase(TAG_WAITING)){
            // A waiting leave that has not started gets the action row with both buttons.
            holder.ivApproved.setVisibility(View.GONE);
            holder.ivWainting.setVisibility(View.VISIBLE);
            holder.ivNotApproved.setVisibility(View.GONE);
            // Same start-date cut-off as the approved case.
            if (dt.before(new Date())){
                holder.ll_Leave_Action.setVisibility(View.GONE);
            }
            else {
                holder.ll_Leave_Action.setVisibility(View.VISIBLE);
                holder.btnAccept.setVisibility(View.VISIBLE);
                holder.btnReject.setVisibility(View.VISIBLE);
            }
        }
        else {
            // An upcoming leave in this state can only be accepted.
            holder.ivApproved.setVisibility(View.GONE);
            holder.ivWainting.setVisibility(View.GONE);
            holder.ivNotApproved.setVisibility(View.VISIBLE);
            if (dt.before(new Date())){
                holder.ll_Leave_Action.setVisibility(View.GONE);
            }
            else {
                holder.ll_Leave_Action.setVisibility(View.VISIBLE);
                holder.btnAccept.setVisibility(View.VISIBLE);
                holder.btnReject.setVisibility(View.GONE);
            }
        }
        // Shows the server's status text as it came, not one of the tag constants.
        holder.tvStatus.setText(data.get(ApiGetStudentLeave.KEY_status));
        String applicant_str = data.get(ApiGetStudentLeave.KEY_applicant);
        try {
            // The applicant value is a JSON string. Only the first element of the resulting list
            // is used, for the name, the nested class data and the picture.
            applicant_arraylist = functions.getArrayFromString(applicant_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tvApplicantName.setText(applicant_arraylist.get(0).get(ApiGetStudentLeave.KEY_stu_name));

        String class_str = applicant_arraylist.get(0).get(ApiGetStudentLeave.KEY_class);
        try {
            // The class data is itself a JSON string nested inside the first applicant entry.
            class_arraylist = functions.getArrayFromString(class_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String checkNull =  class_arraylist.get(0).get(ApiGetCurrentStudent.KEY_section_name);


        // The literal text "null" picks the class-only label. For example, class 5 with no section
        // gives "Class:5", while class 5 with section A gives "5:A".
        if(!"null".equals(checkNull)){
            String classAndSectionName = class_arraylist.get(0).get(ApiGetStudentLeave.KEY_class_name)+":"+class_arraylist.get(0).get(ApiGetStudentLeave.KEY_section_name);
            holder.tvApplicantClass.setText(classAndSectionName);
        }else {
            String className = "Class:"+class_arraylist.get(0).get(ApiGetStudentLeave.KEY_class_name);
            holder.tvApplicantClass.setText(className);
        }



        holder.tvApplicationDate.setText(data.get(ApiGetStudentLeave.KEY_date_added));

        String profileImg = applicant_arraylist.get(0).get(ApiGetStudentLeave.KEY_student_img_path);
        // Loads the picture resized to 140 by 140 pixels, showing the attendance drawable until it
        // arrives; both callbacks do nothing.
        Picasso.with(mActivity.getApplicationContext()).load(profileImg).resize(140, 140).placeholder(R.drawable.attendence).into(holder.ivApplicantPic, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the row at the position captured when this holder was bound, then fills
                // the shared fields before starting the update. This listener posts the call
                // through runOnUiThread, while the reject listener below calls it directly.
                APPLICATION_ID = mDataList.get(position).get(ApiGetStudentLeave.KEY_application_id);
                STATUS = TAG_APPROVED;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLeaveStatus(APPLICATION_ID, STATUS);
                    }
                });

            }
        });

        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPLICATION_ID = mDataList.get(position).get(ApiGetStudentLeave.KEY_application_id);
                STATUS = TAG_NOT_APPROVED;
                updateLeaveStatus(APPLICATION_ID, STATUS);
            }
        });
    }

    /**
     * With no connection, only a toast is shown and no task starts; nothing retries later.
     */
    private void updateLeaveStatus(String APPLICATION_ID, String STATUS) {
        if (connectionDetector.isConnectingToInternet()){
            new LeaveUpdateTaskLoader(APPLICATION_ID, STATUS).execute();
        }else {
            Toast.makeText(mActivity, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        // Follows the size of the caller's list, which the constructor keeps by reference.
        return mDataList.size();
    }


    /**
     * Looks up every row view once per inflated row, so binding only sets text, visibility and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAuthority, tvSubject, tvStartDate, tvEndDate, tvContent, tvStatus,
                tvApplicantName, tvApplicantClass, tvApplicationDate;
        public ImageView ivApproved, ivNotApproved, ivWainting,ivApplicantPic;
        public LinearLayout ll_Leave_Action;
        public Button btnAccept, btnReject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAuthority = itemView.findViewById(R.id.tv_tv_authority_rvitem_leave);
            tvSubject = itemView.findViewById(R.id.tv_tv_subject_rvitem_leave);
            tvStartDate = itemView.findViewById(R.id.tv_start_date_rvitem_leavelist);
            tvEndDate = itemView.findViewById(R.id.tv_end_date_rvitem_leavelist);
            tvContent = itemView.findViewById(R.id.tv_application_content_rvitem_leavelist);
            tvStatus = itemView.findViewById(R.id.tv_status_rvitem_leavelist);
            ivApproved = itemView.findViewById(R.id.iv_approved_rvitem_leavelist);
            ivNotApproved = itemView.findViewById(R.id.iv_not_approved_rvitem_leavelist);
            ivWainting = itemView.findViewById(R.id.iv_waiting_rvitem_leavelist);
            tvApplicantName = itemView.findViewById(R.id.tv_applicant_name_rvitem_leavelist);
            tvApplicantClass = itemView.findViewById(R.id.tv_applicant_class_rvitem_leavelist);
            tvApplicationDate = itemView.findViewById(R.id.tv_application_date_rvitem_leavelist);
            ivApplicantPic = itemView.findViewById(R.id.iv_applicant_pic_rvitem_leave);
            ll_Leave_Action = itemView.findViewById(R.id.ll_leave_action_rvitem_leave);
            btnAccept = itemView.findViewById(R.id.btn_accept_leave_rvitem_leave);
            btnReject = itemView.findViewById(R.id.btn_reject_leave_rvitem_leave);
        }
    }

    /**
     * Receives the application id and the status through its constructor, so the execute
     * parameters are unused. It hands the server result to onPostExecute through update_status.
     */
    private class LeaveUpdateTaskLoader extends AsyncTask<String, String, String> {
        String APPLICATION_ID, STATUS;
        /**
         * A Boolean object rather than a primitive: it stays null if the call throws. The
         * Boolean.TRUE check then treats null the same as false.
         */
        Boolean update_status;

        public LeaveUpdateTaskLoader(String applicationId, String status) {
            APPLICATION_ID = applicationId;
            STATUS = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The transparent window background leaves only the loader's own content visible.
            // Turning off cancelling keeps back presses from dismissing the dialog while the
            // request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // get Staff id from session Manager
            if (sessionManager.isStaffLoggedIn()) {
                HashMap<String, String> user = sessionManager.getStaffDetails();

                // Stored in the adapter field so that doInBackground, which runs later on another
                // thread, can send it.
                STAFF_ID = user.get(SessionManager.KEY_staff_id);
            } else{
                Intent intent = new Intent(mActivity,LoginActivity.class);
                // CLEAR_TOP with NEW_TASK brings the login activity forward and removes any
                // activities above it in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread. A JSONException is only printed, which leaves
            // update_status null and leads to the failure toast.
            ApiUpdateLeave apiUpdateLeave = new ApiUpdateLeave(mActivity);
            try {
                this.update_status = apiUpdateLeave.updateLeave(APPLICATION_ID, STATUS, STAFF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is dismissed before either outcome, so it never stays up after the
            // request ends.
            customProgressLoader.dismiss();

            if (Boolean.TRUE.equals(this.update_status)){
                Toast.makeText(mActivity, "updated Successfully", Toast.LENGTH_LONG).show();
                // On success, the same flags return to LeaveManagementActivity, clearing the
                // activities above an existing instance.
                Intent intent = new Intent(mActivity, LeaveManagementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
            else{
                Toast.makeText(mActivity, "failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
