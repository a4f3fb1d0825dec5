/*
 * Shows students as notice recipients, one row per map, each with roll number, enrollment number,
 * name, parent line, class, board, medium and profile picture. onCreateViewHolder inflates the
 * recipient row and caches its views. onBindViewHolder fills them from the row's map and from the
 * first entry of the JSON class list that map carries, parsed through Functions. Picasso fetches
 * the picture asynchronously into the row's image view.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RvRecipientAdapter extends RecyclerView.Adapter<RvRecipientAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    /**
     * Stores the caller's list by reference and builds the Functions helper that parses each row's
     * class string.
     */
    public RvRecipientAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRollNo, tvEnrollNo, tvStudentName, tvFatherName, tvClass, tvBoard, tvMedium;
        public ImageView ivProfile;

        public MyViewHolder(View view) {
            super(view);
            tvRollNo = (TextView) view.findViewById(R.id.tv_rollno_rvitem_notice_recipent);
            tvEnrollNo = (TextView) view.findViewById(R.id.tv_enrollment_no_rvitem_notice_recipent);
            ivProfile = (ImageView) view.findViewById(R.id.iv_profile_pic_rvitem_notice_recipent);
            tvStudentName = (TextView) view.findViewById(R.id.tv_student_name_rvitem_notice_recipent);
            tvFatherName = (TextView) view.findViewById(R.id.tv_father_name_rvitem_notice_recipent);
            tvClass = (TextView) view.findViewById(R.id.tv_class_section_rvitem_notice_recipent);
            tvBoard = (TextView) view.findViewById(R.id.tv_board_rvitem_notice_recipent);
            tvMedium = (TextView) view.findViewById(R.id.tv_medium_rvitem_notice_recipent);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_notice_recipient, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        HashMap<String, String> attendenceDetail = new HashMap<>();
        attendenceDetail = mDataList.get(position);
        // Lifts the enrollment number 20 pixels on the z axis so it draws above overlapping
        // siblings in the row.
        ViewCompat.setTranslationZ(holder.tvEnrollNo, 20);

        // This roll number is overwritten below by the roll number of the current class entry.
        holder.tvRollNo.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_student_roll_no));
        holder.tvEnrollNo.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        holder.tvStudentName.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_stu_name));
        // The gender, compared without case, picks the parent line: male puts "S/O: " before the
        // father's name, female puts "D/O: ", and any other value shows the name alone. The gender
        // value must be present, because equalsIgnoreCase is called on it.
        if (attendenceDetail.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            holder.tvFatherName.setText("S/O: "+attendenceDetail.get(ApiGetCurrentStudent.KEY_father_name));
        } else if (attendenceDetail.get(ApiFindStudent.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            holder.tvFatherName.setText("D/O: "+attendenceDetail.get(ApiGetCurrentStudent.KEY_father_name));
        } else {
            holder.tvFatherName.setText(attendenceDetail.get(ApiGetCurrentStudent.KEY_father_name));
        }


        String className = attendenceDetail.get(ApiFindStudent.KEY_class);// 0th index only current class
        ArrayList<HashMap<String, String>> currentClass = new ArrayList<>();
        // On JSONException the trace is printed and currentClass stays the empty list; the lookups
        // below read entry 0, so the class string must parse to at least one entry.
        try {
            currentClass = functions.getArrayFromString(className);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tvMedium.setText("Medium :"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_medium_name));
        holder.tvBoard.setText("Board :"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_board_name));
        holder.tvRollNo.setText(currentClass.get(0).get(ApiGetCurrentStudent.KEY_student_roll_no));
        // The text "null" marks a class without a section: the row then shows "Class:" and the
        // class name, otherwise class and section joined by a colon, such as "10:A".
        if(!"null".equals(currentClass.get(0).get(ApiGetCurrentStudent.KEY_section_name))){
            holder.tvClass.setText(currentClass.get(0).get(ApiGetCurrentStudent.KEY_class_name)+":"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_section_name));
        }else{
            holder.tvClass.setText("Class:"+currentClass.get(0).get(ApiGetCurrentStudent.KEY_class_name));
        }


        String imagePath = attendenceDetail.get(ApiGetCurrentStudent.KEY_student_img_path);
        // Loads the picture scaled to 140 by 140 pixels and shows the attendence drawable while it
        // loads; both callbacks are empty, so a finished or failed load triggers no further work.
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

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
