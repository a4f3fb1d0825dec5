/*
 * Shows one class's students as an attendance register and keeps a parallel list of per-student
 * marks in the static mAttendence. The constructor fills that list through initAttendence, marking
 * students present unless they are on leave. Each bind then reads the mark at the same position,
 * draws P, A or L, and wires three views to toggle it. Toggling flips between A and P, adjusts the
 * present and absent tallies shown in AttendanceActivity's static counters, and rebinds every row.
 * setViewVisibility then collapses rows whose mark does not match the filter flag
 * AttendanceActivity has set.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AttendanceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetParticularClassAttendence;

public class RvStudentAdapter extends RecyclerView.Adapter<RvStudentAdapter.MyViewHolder> {
    /**
     * Parallel to mDataList by index: entry i holds student i's enrollment number, mark (P, A or
     * L) and a "clickable" string of "true" or "false". Because it is static, every instance
     * shares it. Each constructor and each initAttendence call clears it, so only the most
     * recently built marks survive.
     */
    public static ArrayList<HashMap<String, String>> mAttendence = new ArrayList<HashMap<String,String>>();
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;
    AttendanceActivity attendanceActivity;
    ClassSectionAtdStatusAdapter classSectionAtdStatusAdapter;
    String TAG_SECTION = "No";


    /**
     * The list is kept by reference, not copied. initAttendence must run here so that mAttendence
     * has one entry per row before the first bind reads it by position.
     */
    public RvStudentAdapter(Context context, ArrayList<HashMap<String, String>> data_list){
        mDataList=data_list;
        mContext=context;
        functions=new Functions(mContext);
        mAttendence.clear();
        initAttendence(true);//setting all students to present

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_class_student, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        MyViewHolder myViewHolder = holder;
        HashMap<String, String> map = new HashMap<String, String>();
        map = mDataList.get(position);

        myViewHolder.tvRollNo.setText(map.get(ApiGetParticularClassAttendence.KEY_student_roll_no));
        myViewHolder.tvStudentName.setText(map.get(ApiGetParticularClassAttendence.KEY_stu_name));
        myViewHolder.tvFatherName.setText("S/O : "+map.get(ApiGetParticularClassAttendence.KEY_father_name));

        String url = map.get(ApiGetParticularClassAttendence.KEY_student_img_path);

        Picasso.with(mContext)
                .load(url)
                .resize(140,140)
                .placeholder(R.drawable.attendence)
                .into(myViewHolder.ivProfile, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                    }
                });

        // The mark comes from mAttendence rather than from the row data, so a toggled mark
        // survives rebinding. A mark other than P, A or L leaves the text and background as the
        // recycled view last had them.
        String attden=mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence);
        if(attden.equalsIgnoreCase("P")){
            myViewHolder.tvAttendence.setText("P");
            myViewHolder.tvAttendence.setBackgroundResource(R.drawable.selector_present);
        }
        else if (attden.equalsIgnoreCase("A")){
            myViewHolder.tvAttendence.setText("A");
            myViewHolder.tvAttendence.setBackgroundResource(R.drawable.selector_absent);
        }
        else if(attden.equalsIgnoreCase("L")){
                myViewHolder.tvAttendence.setText("L");
                myViewHolder.tvAttendence.setBackgroundResource(R.drawable.selector_leave);
                myViewHolder.tvAttendence.setClickable(false);
        }

        // Each of the three listeners checks the row's "clickable" entry first. Boolean.valueOf
        // returns false for "false", and initAttendence sets that value on leave rows, so a tap on
        // a leave row never toggles it.
        myViewHolder.tvAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Boolean.valueOf(mAttendence.get(position).get("clickable"))){
                    return;
                }
                else {
                    toggleAttendenceSymbol(holder, position);
                }

            }
        });

        myViewHolder.tvRollNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Boolean.valueOf(mAttendence.get(position).get("clickable"))){
                    return;
                }
                else {
                    toggleAttendenceSymbol(holder, position);
                }

            }
        });

        myViewHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Boolean.valueOf(mAttendence.get(position).get("clickable"))){
                    return;
                }
                else {
                    toggleAttendenceSymbol(holder, position);
                }

            }
        });



        setViewVisibility(holder,position);

    }

    /**
     * Applies the filter chosen in AttendanceActivity. FLAG_PRESENT shows only P rows, FLAG_ABSENT
     * only A rows, and FLAG_LEAVE only L rows. The flags are checked in that order, so the first
     * one set wins, and with none set every row shows. For example, with FLAG_ABSENT set, a row
     * marked P is collapsed and a row marked A is shown.
     */
    private void setViewVisibility(MyViewHolder holder, int position) {

        if(AttendanceActivity.FLAG_PRESENT){
            if(mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence).equalsIgnoreCase("A") ||
                    mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence).equalsIgnoreCase("L")){
                holder.setVisibility(false);

            }
            else {
                holder.setVisibility(true);
            }


        }
        else if(AttendanceActivity.FLAG_ABSENT){
            if(mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence).equalsIgnoreCase("P") ||
                    mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence).equalsIgnoreCase("L")){
                holder.setVisibility(false);
            }
            else {
                holder.setVisibility(true);
            }
        }
        else if(AttendanceActivity.FLAG_LEAVE){
            if(mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence).equalsIgnoreCase("P") ||
                    mAttendence.get(position).get(ApiGetParticularClassAttendence.KEY_attendence).equalsIgnoreCase("A")){
                holder.setVisibility(false);
            }
            else {
                holder.setVisibility(true);
            }
        }
        else {
            holder.setVisibility(true);
        }
    }


    /**
     * Running tallies for the summary counters. initAttendence sets them from scratch, and
     * toggleAttendenceSymbol moves one between present and absent per tap.
     */
    int intStudent=0,
        intLeave=0,
        intPresent=0,
        intAbsent=0;

    public boolean isClickable=true;
    String TAG_LEAVE_YES="Yes";
    String TAG_LEAVE_NO="No";



    /**
     * Rebuilds mAttendence from mDataList, marking every student P when if_present is true or A
     * when it is false. Rows whose KEY_OnLeave value equals "Yes", ignoring case, become L and
     * unclickable instead. With 30 students and 2 on leave, passing true gives present 28 and
     * absent 0, while passing false gives present 0 and absent 28. Every row needs a non-null
     * KEY_OnLeave value, and AttendanceActivity's static counter views must already exist, or this
     * throws.
     */
    public void initAttendence(Boolean if_present) {
        mAttendence.clear();
        intLeave=0;

        if (if_present) {
            intStudent=mDataList.size();

            intAbsent=0;

            for (int i = 0; i < mDataList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();

                HashMap<String, String> map1 = mDataList.get(i);

                String enroll_no = map1.get(ApiGetParticularClassAttendence.KEY_student_enrollment_no);
                String att = "P";
                String isClickable="true";

                if (map1.get(ApiGetParticularClassAttendence.KEY_OnLeave).equalsIgnoreCase(TAG_LEAVE_YES)) {
                    att = "L";
                    isClickable="false";
                    intLeave++;

                }
                else {
                    att = "P";
                }

                map.put(ApiGetParticularClassAttendence.KEY_student_enrollment_no, enroll_no);
                map.put(ApiGetParticularClassAttendence.KEY_attendence, att);
                map.put("clickable", isClickable);
                mAttendence.add(map);
            }
            intPresent=intStudent-intLeave;

        }
        else {
            intStudent=mDataList.size();
            intPresent=0;

            for (int i = 0; i < mDataList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();

                HashMap<String, String> map1 = mDataList.get(i);

                String enroll_no = map1.get(ApiGetParticularClassAttendence.KEY_student_enrollment_no);
                String att = "A";
                String isClickable="true";

                if (map1.get(ApiGetParticularClassAttendence.KEY_OnLeave).equalsIgnoreCase(TAG_LEAVE_YES)) {
                    att = "L";
                    isClickable="false";
                    intLeave++;
                }
                else {
                    att = "A";
                }

                map.put(ApiGetParticularClassAttendence.KEY_student_enrollment_no, enroll_no);
                map.put(ApiGetParticularClassAttendence.KEY_attendence, att);
                map.put("clickable", isClickable);
                mAttendence.add(map);
            }
            intAbsent=intStudent-intLeave;
        }
        AttendanceActivity.tvStudent.setText("Student : "+String.valueOf(intStudent));
        AttendanceActivity.tvLeave.setText("Leave : "+String.valueOf(intLeave));
        AttendanceActivity.tvPresent.setText("Present : "+String.valueOf(intPresent));
        AttendanceActivity.tvAbsent.setText("Absent : "+String.valueOf(intAbsent));

    }




    /**
     * Flips the row in both the view and mAttendence: A becomes P, and anything else becomes A,
     * which in practice is only P because leave rows never reach here. From present 28 and absent
     * 0, marking one student absent gives present 27 and absent 1. notifyDataSetChanged then
     * rebinds all rows, so the active filter hides a row whose new mark no longer matches.
     */
    private void toggleAttendenceSymbol(MyViewHolder holder, int pos) {

        String attden=mAttendence.get(pos).get(ApiGetParticularClassAttendence.KEY_attendence);

        if(attden.equalsIgnoreCase("A")) {
            holder.tvAttendence.setText("P");
            holder.tvAttendence.setBackgroundResource(R.drawable.selector_present);

            mAttendence.get(pos).put(ApiGetParticularClassAttendence.KEY_attendence, "P");

            intPresent++;
            intAbsent--;
        }
        else {
            holder.tvAttendence.setText("A");
            holder.tvAttendence.setBackgroundResource(R.drawable.selector_absent);

            mAttendence.get(pos).put(ApiGetParticularClassAttendence.KEY_attendence, "A");

            intPresent--;
            intAbsent++;
        }

        AttendanceActivity.tvPresent.setText("Present : "+String.valueOf(intPresent));
        AttendanceActivity.tvAbsent.setText("Absent : "+String.valueOf(intAbsent));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds one row's views. setVisibility changes both the visibility and the layout params, so a
     * collapsed row is GONE at 0 by 0, and a shown row is restored to WRAP_CONTENT height and
     * MATCH_PARENT width.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRollNo,tvStudentName,tvFatherName,tvAttendence;
        public ImageView ivProfile;

        public void setVisibility(boolean open){
            // The cast holds because onCreateViewHolder inflates the item with the RecyclerView as
            // its parent, which gives the item RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            if(open) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            }
            else{
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }

        public MyViewHolder(View itemView) {
            super(itemView);

            tvAttendence=itemView.findViewById(R.id.tv_attendence_rvitem_class_student);

            tvRollNo=itemView.findViewById(R.id.tv_roll_no_rvitem_class_student);

            ivProfile=itemView.findViewById(R.id.iv_profile_pic_rvitem_class_student);
            tvStudentName=itemView.findViewById(R.id.tv_student_name_rvitem_class_student);
            tvFatherName=itemView.findViewById(R.id.tv_father_name_rvitem_class_student);

        }
    }
}
