/*
 * Shows one card per class or class-section record and opens StudentListActivity for the tapped
 * card. Each record is a string map taken from the caller's list. onCreateViewHolder inflates the
 * card and MyViewHolder finds its views once. onBindViewHolder fills the labels from the map at
 * that position and attaches a click listener. The adapter keeps the caller's list itself, not a
 * copy, so counts, labels and clicks all follow that list.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.StudentListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class ClassSectionListAdapter extends RecyclerView.Adapter<ClassSectionListAdapter.MyViewHolder> {
    /**
     * Replaced by the constructor with the caller's list; getItemCount calls size on it, so that
     * list must not be null.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    public ClassSectionListAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        mDataList = dataList;
        mContext = context;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // set the data in items
        HashMap<String, String> map = new HashMap<>();
        // The map is taken from the shared list, so the empty map built just above is discarded.
        map = mDataList.get(position);

        String className = map.get(ApiGetClassAttendenceStatus.KEY_class_name);
        String sectionName = map.get(ApiGetClassAttendenceStatus.KEY_section_name);

        // The section decides the format: class "5" with section "A" gives "5 : A", while a record
        // with no section key gives "Class :5".
        if (sectionName != null) {
            holder.tvClass.setText(className + " : " + sectionName);
        } else
            holder.tvClass.setText("Class :" + className);

        holder.tvStudent.setText(map.get(ApiGetClass.KEY_student));

        // String concatenation turns a missing key into the text "null", e.g. "Board : null".
        holder.tvBoard.setText("Board : " + map.get(ApiGetClass.KEY_board_name));
        holder.tvMedium.setText("Medium : " + map.get(ApiGetClass.KEY_medium_name));
        holder.tvClassTeacher.setText("Class Teacher : " + map.get(ApiGetClass.KEY_class_teacher_name));

        holder.cardParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time with the position captured at bind, so the ids
                // come from whatever record sits at that index when tapped.
                String classId = mDataList.get(position).get(ApiGetClass.KEY_class_id);
                String sectionId = mDataList.get(position).get(ApiGetClass.KEY_section_id);
                // Records without a section still send a SECTION_ID extra, with "No" marking a
                // whole class.
                if (sectionId == null)
                    sectionId = "No";

                Intent intent = new Intent(mContext, StudentListActivity.class);
                // NEW_TASK lets startActivity run from a Context that is not an Activity;
                // CLEAR_TOP closes any activities above an existing StudentListActivity in the
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CLASS_ID", classId);
                intent.putExtra("SECTION_ID", sectionId);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass, tvStudent;
        public TextView tvBoard, tvMedium, tvClassTeacher;
        CardView cardParent;

        public MyViewHolder(View v) {
            super(v);
            tvClass = v.findViewById(R.id.tv_class_section_name_rvitem_class_section);
            tvStudent = v.findViewById(R.id.tv_student_rvitem_class_section);
            tvBoard = v.findViewById(R.id.tv_board_rvitem_class_section);
            tvMedium = v.findViewById(R.id.tv_medium_rvitem_class_section);
            cardParent = v.findViewById(R.id.card_rvitem_class_section);
            tvClassTeacher = v.findViewById(R.id.tv_class_teacher_rvitem_class_section);
        }
    }
}
