/*
 * Renders special-case student rows. Each row map holds a student-details JSON string and a
 * fee-details JSON string. On bind, the first student element fills the photo, enrollment, name
 * and father line. Its nested class array fills medium, board, roll and class/section. The fee
 * array is handed to a nested vertical FeeNameSpacialStudent_Adapter, or a not-found layout is
 * shown when the array has no entries. Rows whose student details are the literal string "null"
 * skip all of this.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_admin.ApiGetSpacialStudent;

import webservice_cms.ApiGetStudentSibling;

public class SpecialStudentAdapter extends RecyclerView.Adapter<SpecialStudentAdapter.MyViewHolder> {

    /**
     * Held by reference. The constructor replaces this empty list with the caller's list.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    Functions functions;
    /**
     * Replaced on each bind that has fees, so it refers only to the last such row's nested
     * adapter.
     */
    FeeNameSpacialStudent_Adapter feeNameSpacialStudent_adapter;

    public SpecialStudentAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        // Created in the constructor, so it exists before any bind.
        functions=new Functions(context);
    }

    /**
     * Caches every view of the row, including the nested fee list and its not-found placeholder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_enrollment_no_spacialStudent, tv_student_name_spacialStudent, tv_father_name_spacialStudent ,
                tv_board_spacialStudent,tv_medium_spacialStudent, tv_rollno_spacialStudent,tv_class_section_spacialStudent,
                tv_feename_spacial_student,tv_fee_value_spacial_student,tv_spacial_fee_value_spacial_student;
                ImageView iv_std_dp_spacialStudent;
        RecyclerView rv_feename_spacialstd;
        LinearLayout ll_fee_not_found;
        public MyViewHolder(View view) {
            super(view);
            iv_std_dp_spacialStudent=view.findViewById(R.id.iv_std_dp_spacialStudent);
            tv_enrollment_no_spacialStudent=view.findViewById(R.id.tv_enrollment_no_spacialStudent);
            tv_student_name_spacialStudent=view.findViewById(R.id.tv_student_name_spacialStudent);
            tv_father_name_spacialStudent=view.findViewById(R.id.tv_father_name_spacialStudent);
            tv_board_spacialStudent=view.findViewById(R.id.tv_board_spacialStudent);
            tv_medium_spacialStudent=view.findViewById(R.id.tv_medium_spacialStudent);
            tv_rollno_spacialStudent=view.findViewById(R.id.tv_rollno_spacialStudent);
            tv_class_section_spacialStudent=view.findViewById(R.id.tv_class_section_spacialStudent);
            tv_feename_spacial_student=view.findViewById(R.id.tv_feename_spacial_student);
            tv_fee_value_spacial_student=view.findViewById(R.id.tv_fee_value_spacial_student);
            tv_spacial_fee_value_spacial_student=view.findViewById(R.id.tv_spacial_fee_value_spacial_student);
            rv_feename_spacialstd=view.findViewById(R.id.rv_feename_spacialstd);
            ll_fee_not_found=view.findViewById(R.id.ll_fee_not_found);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_spacial_student, parent, false);

        MyViewHolder myViewHolder=new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Lifts the enrollment label 20 units in Z so it draws above sibling views with lower
        // elevation. ViewCompat keeps the call safe on platforms without Z support.
        ViewCompat.setTranslationZ(holder.tv_enrollment_no_spacialStudent, 20f);

        String studentDetails = mDataList.get(position).get(ApiGetSpacialStudent.KEY_student_details);
        ArrayList<HashMap<String, String>> studentlist = new ArrayList<>();
        // When the details are the literal string "null", nothing is written, so a recycled holder
        // keeps whatever it last showed.
        if (!"null".equals(studentDetails)){
            //convert student details
            try {
                // If parsing throws, studentlist stays empty.
                studentlist = functions.getArrayFromString(studentDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Set Image
            String imgUrl=studentlist.get(0).get(ApiGetSpacialStudent.KEY_student_img_path);
            // Loads the photo at 140×140, with the student icon shown while loading. The callbacks
            // are empty.
            Picasso.with(context).load(imgUrl).resize(140, 140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_std_dp_spacialStudent, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                }
            });
            //set enrollments
            holder.tv_enrollment_no_spacialStudent.setText(studentlist.get(0).get(ApiGetSpacialStudent.KEY_student_enrollment_no));

            //set name
            holder.tv_student_name_spacialStudent.setText(studentlist.get(0).get(ApiGetSpacialStudent.KEY_stu_name));
            //set father name
            if(studentlist.get(0).get(ApiGetSpacialStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)){
                // The prefix follows gender: male shows "S/O: " plus the father's name, female
                // shows "D/O: " plus the name, and anything else shows the name alone.
                holder.tv_father_name_spacialStudent.setText("S/O"+":"+" "+studentlist.get(0).get(ApiGetSpacialStudent.KEY_father_name));
            }
            else if(studentlist.get(0).get(ApiGetSpacialStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)){
                holder.tv_father_name_spacialStudent.setText("D/O"+":"+" "+studentlist.get(0).get(ApiGetSpacialStudent.KEY_father_name));
            }
            else {
                holder.tv_father_name_spacialStudent.setText(studentlist.get(0).get(ApiGetSpacialStudent.KEY_father_name));
            }

            //Get Class
            String classDetails = studentlist.get(0).get(ApiGetSpacialStudent.KEY_class);
            // The class entry is a nested JSON array string, and only element 0 is used.
            ArrayList<HashMap<String, String>> classlist = new ArrayList<>();

            try {
                classlist = functions.getArrayFromString(classDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Labels are joined without a space after the colon, so a board value "X" shows "Board
            // :X".
            holder.tv_medium_spacialStudent.setText("Medium :"+classlist.get(0).get(ApiGetSpacialStudent.KEY_medium_name));
            holder.tv_board_spacialStudent.setText("Board :"+ classlist.get(0).get(ApiGetSpacialStudent.KEY_board_name));
            // The roll number is shown with no label.
            holder.tv_rollno_spacialStudent.setText(classlist.get(0).get(ApiGetSpacialStudent.KEY_student_roll_no));
            // Class "7" with section "B" shows "7:B". A section of the string "null" shows
            // "Class:7".
            if (!"null".equals(classlist.get(0).get(ApiGetSpacialStudent.KEY_section_name))) {
                holder.tv_class_section_spacialStudent.setText(classlist.get(0).get(ApiGetStudentSibling.KEY_class_name) + ":" + classlist.get(0).get(ApiGetStudentSibling.KEY_section_name));
            } else {
                holder.tv_class_section_spacialStudent.setText("Class" + ":" + classlist.get(0).get(ApiGetStudentSibling.KEY_class_name));
            }

            // The fees come from the outer row map, not from the student-details array.
            String feeDetails = mDataList.get(position).get(ApiGetSpacialStudent.KEY_fee_details);
            ArrayList<HashMap<String, String>> feeFeeDetails = new ArrayList<>();
            try {
                feeFeeDetails = functions.getArrayFromString(feeDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Fee details of "[]" parse to an empty list and take the else branch. The null check
            // guards against a parse result of null.
            if (feeFeeDetails!=null && !feeFeeDetails.isEmpty()) {
                // Both visibilities are set on every bind, because a recycled holder may come from
                // a row in the other state.
                holder.ll_fee_not_found.setVisibility(View.GONE);
                holder.rv_feename_spacialstd.setVisibility(View.VISIBLE);
                // The default LinearLayoutManager orientation gives a vertical fee list.
                holder.rv_feename_spacialstd.setLayoutManager(new LinearLayoutManager(context));
                holder.rv_feename_spacialstd.setNestedScrollingEnabled(false);
                holder.rv_feename_spacialstd.setItemAnimator(new DefaultItemAnimator());
                feeNameSpacialStudent_adapter = new FeeNameSpacialStudent_Adapter(context, feeFeeDetails);
                holder.rv_feename_spacialstd.setAdapter(feeNameSpacialStudent_adapter);

            }else {
                // Shows the not-found layout and hides the list. The list's old adapter stays
                // attached but is not visible.
                holder.ll_fee_not_found.setVisibility(View.VISIBLE);
                holder.rv_feename_spacialstd.setVisibility(View.GONE);

            }


        }

    }
    @Override
    public int getItemCount() {
        // One item per special-case student row.
        return mDataList.size();
    }
}
