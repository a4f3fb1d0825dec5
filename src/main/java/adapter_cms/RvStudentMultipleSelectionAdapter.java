/*
 * Shows students with a checkbox each and keeps the chosen students in the app-wide list
 * MyApplication.mSelectedStudent, matching students by enrollment number ignoring case. Binding
 * sets each checkbox from that list; ticking a box adds the row's map and clearing it removes the
 * matching entry. After each change countStudent writes the count into a TextView of the host
 * Activity. Because selections live in a static list, they survive rebinding, scrolling and new
 * adapter instances.
 */
package adapter_cms;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetCurrentStudent;

public class RvStudentMultipleSelectionAdapter extends RecyclerView.Adapter<RvStudentMultipleSelectionAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;
    Context mContext;
    Activity mActivity;
    TextView tvSelectedStudent;

    /**
     * The application context serves Picasso and Functions, while the Activity is kept so
     * countStudent can find the count view on screen.
     */
    public RvStudentMultipleSelectionAdapter(Activity mActivity, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mActivity = mActivity;
        this.mContext = mActivity.getApplicationContext();
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_student_multiple_selection, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        // Raises the enrollment number view on the Z axis by 20 pixels so it draws above
        // overlapping views in the row.
        ViewCompat.setTranslationZ(holder.tvEnrollNo,20);
        // The roll number from the row map is replaced below by the one from the first class
        // entry.
        holder.tvRollNo.setText(map.get(ApiGetCurrentStudent.KEY_student_roll_no));
        holder.tvEnrollNo.setText(map.get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        holder.tvStudentName.setText(map.get(ApiGetCurrentStudent.KEY_stu_name));

        // Male gets the prefix "S/O: ", female "D/O: ", and any other value shows the father's
        // name alone.
        if (map.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            holder.tvFatherName.setText("S/O: " + map.get(ApiGetCurrentStudent.KEY_father_name));
        } else if (map.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            holder.tvFatherName.setText("D/O: " + map.get(ApiGetCurrentStudent.KEY_father_name));
        } else {
            holder.tvFatherName.setText(map.get(ApiGetCurrentStudent.KEY_father_name));
        }

        // The class field is a JSON array; only its first entry is used for medium, board, roll
        // number, class and section.
        String classarray = map.get(ApiFindStudent.KEY_class);
        ArrayList<HashMap<String, String>> classArray = new ArrayList<>();
        try {
            classArray = functions.getArrayFromString(classarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tvMedium.setText("Medium :" + classArray.get(0).get(ApiGetCurrentStudent.KEY_medium_name));
        holder.tvBoard.setText("Board :" + classArray.get(0).get(ApiGetCurrentStudent.KEY_board_name));
        holder.tvRollNo.setText("Roll No:" + classArray.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no));
        // A section of literal "null" shows "Class:5"; otherwise class and section are joined, as
        // in "5:A".
        if (!"null".equals(classArray.get(0).get(ApiGetCurrentStudent.KEY_section_name))) {
            holder.tvClass.setText(classArray.get(0).get(ApiGetCurrentStudent.KEY_class_name) + ":" + classArray.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        } else {
            holder.tvClass.setText("Class:" + classArray.get(0).get(ApiGetCurrentStudent.KEY_class_name));
        }

        String STUDENT_IMG_URL = map.get(ApiGetCurrentStudent.KEY_student_img_path);
        // To resize image
        Picasso.with(mContext).load(STUDENT_IMG_URL).resize(140, 140).placeholder(R.drawable.attendence).into(holder.ivProfile, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        // The old listener is removed first so restoring the checked state on a recycled holder
        // does not add or remove a student.
        holder.chkChecked.setOnCheckedChangeListener(null);
        if (isSelected(map.get(ApiGetCurrentStudent.KEY_student_enrollment_no))) {
            holder.chkChecked.setChecked(true);
        } else {
            holder.chkChecked.setChecked(false);
        }

        // Uses the position captured at bind time to pick the row's map.
        holder.chkChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.mSelectedStudent.add(mDataList.get(position));
                    countStudent();
                } else {
                    // Removal goes by index of the first entry with the same enrollment number,
                    // since the stored map may be a different object from the row's.
                    int index = getItemPosition(mDataList.get(position).get(ApiGetCurrentStudent.KEY_student_enrollment_no));
                    MyApplication.mSelectedStudent.remove(index);
                    countStudent();
                }
            }
        });

    }

    /**
     * Returns the index of the first selected entry whose enrollment number matches ignoring case,
     * or -1 when none does.
     */
    private int getItemPosition(String KEY_student_enrollment_no) {

        for (int i = 0; i < MyApplication.mSelectedStudent.size(); i++) {

            if (MyApplication.mSelectedStudent.get(i).get(ApiGetCurrentStudent.KEY_student_enrollment_no).equalsIgnoreCase(KEY_student_enrollment_no)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A linear scan of the selection list; true when any entry has this enrollment number ignoring
     * case.
     */
    private boolean isSelected(String enrollmentNo) {

        for (int i = 0; i < MyApplication.mSelectedStudent.size(); i++) {

            if (MyApplication.mSelectedStudent.get(i).get(ApiGetCurrentStudent.KEY_student_enrollment_no).equalsIgnoreCase(enrollmentNo)) {
                return true;
            }
        }
        return false;

    }

    /**
     * The count view is looked up on the Activity at each call; with 3 selected it shows "Selected
     * Student: 3", and with none it is hidden.
     */
    private void countStudent() {
        tvSelectedStudent = (TextView) mActivity.findViewById(R.id.tv_selected_student);
        tvSelectedStudent.setText("Selected Student: " + MyApplication.mSelectedStudent.size());
        if (MyApplication.mSelectedStudent.size() > 0) {
            tvSelectedStudent.setVisibility(View.VISIBLE);
        } else {
            tvSelectedStudent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvRollNo, tvEnrollNo, tvStudentName, tvFatherName, tvClass, tvMedium, tvBoard;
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
}
