/*
 * Shows students for a section shift with a checkbox on each row, and keeps the picked students in
 * the shared list MyApplication.mSelectedStudent. onBindViewHolder fills each row from its map and
 * from the first entry of its class list, then sets the checkbox from the shared list by
 * enrollment number. It also attaches a listener that adds or removes the row's map and refreshes
 * the count. countStudent writes that count into the static text view
 * SectionShiftActivity.tvSelectedStudent, so the activity must have set that view before any
 * checkbox changes. Because the selection lives outside the adapter, it survives row recycling and
 * rebinding.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.SectionShiftActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetCurrentStudent;

public class RvSectionShiftAdapter extends RecyclerView.Adapter<RvSectionShiftAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    /**
     * Stores the caller's list by reference and builds the Functions helper that parses each
     * student's class string.
     */
    public RvSectionShiftAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRollNo, tvEnrollNo, tvStudentName, tvFatherName, tvClass, tvBoard, tvMedium;
        public ImageView ivProfile;
        public CheckBox chkChecked;

        public MyViewHolder(View view) {
            super(view);
            tvRollNo = (TextView) view.findViewById(R.id.tv_rollno_rvitem_student_multiple_selection);
            tvEnrollNo = (TextView) view.findViewById(R.id.tv_enrollment_no_rvitem_student_multiple_selection);
            ivProfile = (ImageView) view.findViewById(R.id.iv_profile_pic_rvitem_student_multiple_selection);
            tvStudentName = (TextView) view.findViewById(R.id.tv_student_name_rvitem_student_multiple_selection);
            tvFatherName = (TextView) view.findViewById(R.id.tv_father_name_rvitem_student_multiple_selection);
            tvClass = (TextView) view.findViewById(R.id.tv_class_section_rvitem_student_multiple_selection);
            tvBoard = (TextView) view.findViewById(R.id.tv_board_rvitem_student_multiple_selection);
            tvMedium = (TextView) view.findViewById(R.id.tv_medium_rvitem_student_multiple_selection);
            chkChecked = (CheckBox) view.findViewById(R.id.chk_checked_rvitem_student_multiple_selection);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_section_shift, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        HashMap<String, String> attendenceDetail = new HashMap<>();
        attendenceDetail = mDataList.get(position);
        ViewCompat.setTranslationZ(holder.tvEnrollNo, 20);

        holder.tvRollNo.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_student_roll_no));
        holder.tvEnrollNo.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        holder.tvStudentName.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_stu_name));
        // The gender, compared without case, picks the prefix: male gives "S/O: ", female "D/O: ",
        // and any other value shows the father's name alone. The gender value must be present.
        if (attendenceDetail.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            holder.tvFatherName.setText("S/O: "+attendenceDetail.get(ApiGetCurrentStudent.KEY_father_name));
        } else if (attendenceDetail.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            holder.tvFatherName.setText("D/O: "+attendenceDetail.get(ApiGetCurrentStudent.KEY_father_name));
        } else {
            holder.tvFatherName.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_father_name));
        }

        String className = attendenceDetail.get(ApiFindStudent.KEY_class);// 0th index only current class
        ArrayList<HashMap<String, String>> currentClass = new ArrayList<>();
        try {
            // A JSONException prints its trace and leaves currentClass empty; the lines below read
            // entry 0, so the class string must parse to at least one entry.
            currentClass = functions.getArrayFromString(className);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tvMedium.setText("Medium :"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_medium_name));
        holder.tvBoard.setText("Board :"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_board_name));
        // This roll number comes from the current class entry, carries a "Roll No:" prefix and
        // replaces the text set from the top-level map above.
        holder.tvRollNo.setText("Roll No:"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no));
        // The text "null" means there is no section: the row then shows "Class:" and the class
        // name, otherwise class and section joined by a colon, such as "10:A".
        if(!"null".equals(currentClass.get(0).get(ApiGetCurrentStudent.KEY_section_name))){
            holder.tvClass.setText(currentClass.get(0).get(ApiGetCurrentStudent.KEY_class_name)+":"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        }else{
            holder.tvClass.setText("Class:"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_class_name));
        }


        final String imagePath = attendenceDetail.get(ApiGetCurrentStudent.KEY_student_img_path);
        // The photo is scaled to 140 by 140 pixels, with the attendence drawable shown while it
        // loads; both callbacks are empty.
        Picasso.with(mContext).load(imagePath)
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


        // Detach the recycled view's previous listener so setChecked does not fire it
        holder.chkChecked.setOnCheckedChangeListener(null);
        // The checkbox state comes from the shared selection, not from the view, so a recycled row
        // shows the state of the student now bound to it.
        if (isSelected(attendenceDetail.get(ApiGetCurrentStudent.KEY_student_enrollment_no))){
            holder.chkChecked.setChecked(true);
        }else {
            holder.chkChecked.setChecked(false);
        }
        holder.chkChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking appends this row's whole map to the shared selection. Unticking finds
                // that student's index in the selection by enrollment number and removes the entry
                // at that index. In both cases the displayed count is refreshed.
                if(isChecked){

                    MyApplication.mSelectedStudent.add(mDataList.get(position));
                    countStudent();
                }else{
                    int index = getItemPosition(mDataList.get(position).get(ApiGetCurrentStudent.KEY_student_enrollment_no));
                    MyApplication.mSelectedStudent.remove(index);
                    countStudent();
                }
            }
        });



    }

    /**
     * Returns the index of the first entry in the shared selection whose enrollment number equals
     * the given one, ignoring case, or -1 when none does. Every selected entry must carry an
     * enrollment number.
     */
    private int getItemPosition(String mEmpId) {
        for (int i = 0; i < MyApplication.mSelectedStudent.size(); i++) {
            String mId = MyApplication.mSelectedStudent.get(i).get(ApiGetCurrentStudent.KEY_student_enrollment_no);
            if (mId.equalsIgnoreCase(mEmpId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the same case-insensitive scan as getItemPosition but only answers whether the
     * enrollment number is in the shared selection; an empty selection gives false.
     */
    private boolean isSelected(String mEmpId) {
        for (int i = 0; i < MyApplication.mSelectedStudent.size(); i++) {
            String mId = MyApplication.mSelectedStudent.get(i).get(ApiGetCurrentStudent.KEY_student_enrollment_no);
            if (mId.equalsIgnoreCase(mEmpId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Count the selected student
     */
    private void countStudent() {
        // Shows the size of the shared selection, so three picks give "Selected Student: 3", and
        // hides the label completely when the selection is empty.
        SectionShiftActivity.tvSelectedStudent.setText("Selected Student: "+ MyApplication.mSelectedStudent.size());
        if(MyApplication.mSelectedStudent.size()>0){
            SectionShiftActivity.tvSelectedStudent.setVisibility(View.VISIBLE);
        }else{
            SectionShiftActivity.tvSelectedStudent.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
