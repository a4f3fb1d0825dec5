/*
 * Shows a student's leave applications to parents. Each row lists the addressee, subject, date
 * range, application text and status, and makes exactly one of three status icons visible. The
 * status string chooses the icon by case-insensitive match: "Approved" shows the approved icon,
 * "Waiting" shows the waiting icon, and any other value shows the not-approved icon. The
 * constructor logs the whole list once at debug level. Rows are read by position from the caller's
 * list.
 */
package adapter_parents;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_parents.ApiGetStudentLeaveParents;

/**
 * Adapter for the student's leave applications
 */
public class ParentsRvLeaveListAdapter extends RecyclerView.Adapter<ParentsRvLeaveListAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;

    /**
     * Only the approved and waiting tags are compared. "Not Approved" reaches the final else
     * branch along with any status that matches neither.
     */
    String TAG_APPROVED = "Approved";
    String TAG_NOT_APPROVED = "Not Approved";
    String TAG_WAITING = "Waiting";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAuthority, tvSubject, tvStartDate, tvEndDate, tvContent, tvStatus;
        public ImageView ivApproved, ivNotApproved, ivWainting;

        public MyViewHolder(View view) {

            super(view);
            tvAuthority = (TextView) view.findViewById(R.id.tv_tv_authority_rvitem_leave);
            tvSubject = (TextView) view.findViewById(R.id.tv_tv_subject_rvitem_leave);
            tvStartDate = (TextView) view.findViewById(R.id.tv_start_date_rvitem_leavelist);
            tvEndDate = (TextView) view.findViewById(R.id.tv_end_date_rvitem_leavelist);
            tvContent = (TextView) view.findViewById(R.id.tv_application_content_rvitem_leavelist);
            tvStatus = (TextView) view.findViewById(R.id.tv_status_rvitem_leavelist);
            ivApproved = (ImageView) view.findViewById(R.id.iv_approved_rvitem_leavelist);
            ivNotApproved = (ImageView) view.findViewById(R.id.iv_not_approved_rvitem_leavelist);
            ivWainting = (ImageView) view.findViewById(R.id.iv_waiting_rvitem_leavelist);

        }
    }


    public ParentsRvLeaveListAdapter(Context mContext, ArrayList<HashMap<String,String>> mDataList) {

        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);

        // Concatenating with an empty string logs the list's toString text, which includes every
        // map; a null list logs the word null.
        Log.d("datalist>>>>>>",""+mDataList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parents_rvitem_leave, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);
        // A missing key shows as null after its label, because concatenation turns a null value
        // into that text.
        holder.tvAuthority.setText("To :" + map.get(ApiGetStudentLeaveParents.KEY_authority));
        holder.tvSubject.setText("Subject :" + map.get(ApiGetStudentLeaveParents.KEY_subject));
        holder.tvStartDate.setText("From :" + map.get(ApiGetStudentLeaveParents.KEY_leave_start_date));
        holder.tvEndDate.setText("To :" + map.get(ApiGetStudentLeaveParents.KEY_leave_end_date));
        holder.tvContent.setText(map.get(ApiGetStudentLeaveParents.KEY_application_content));

        // The status must be present, since equalsIgnoreCase is called on it. For example,
        // "waiting" fails the first test and matches the second.
        String status =  map.get(ApiGetStudentLeaveParents.KEY_status);

        // Every branch sets all three icons. A recycled holder therefore never keeps a visible
        // icon from the row it showed before.
        if (status.equalsIgnoreCase(TAG_APPROVED)){
            holder.ivApproved.setVisibility(View.VISIBLE);
            holder.ivNotApproved.setVisibility(View.GONE);
            holder.ivWainting.setVisibility(View.GONE);
        }
        else if(status.equalsIgnoreCase(TAG_WAITING)){
            holder.ivApproved.setVisibility(View.GONE);
            holder.ivWainting.setVisibility(View.VISIBLE);
            holder.ivNotApproved.setVisibility(View.GONE);
        }
        else {
            holder.ivApproved.setVisibility(View.GONE);
            holder.ivWainting.setVisibility(View.GONE);
            holder.ivNotApproved.setVisibility(View.VISIBLE);
        }

        // The status text is shown exactly as received, while the matching above ignores case. For
        // example, "APPROVED" shows the approved icon and the text APPROVED.
        holder.tvStatus.setText(map.get(ApiGetStudentLeaveParents.KEY_status));
    }


    @Override
    public int getItemCount() {

        return mDataList.size();
    }


}
