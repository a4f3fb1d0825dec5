/*
 * Lists the sections of a class as cards showing the section name and student count, and opens
 * SectionShiftActivity for the tapped section. Binding reads each section's string map from the
 * caller's list, which is kept as is, not copied. The click handler sends the tapped section's
 * class and section ids together with the whole section list.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.SectionShiftActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class ClassSectionListAdapterSetting extends RecyclerView.Adapter<ClassSectionListAdapterSetting.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    /**
     * The constructor is package-private, so only classes in adapter_cms can create this
     * adapter.
     */
    ClassSectionListAdapterSetting(Context context, ArrayList<HashMap<String, String>> dataList) {
        mDataList = dataList;
        mContext = context;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vpitem_class_section_cms_setting, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // set the data in items
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        String sectionName = map.get(ApiGetClassAttendenceStatus.KEY_section_name);

        // With no section name the label is not set, so it keeps whatever text the reused holder
        // already had.
        if (sectionName != null) {
            holder.tvSection.setText(sectionName);
        }

        // The count is appended straight after the colon, e.g. "Students:30"; a missing key shows
        // "Students:null".
        holder.tvStudent.setText("Students:" + map.get(ApiGetClass.KEY_student));

        holder.cardSectionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are read at click time from the position captured at bind.
                String classId = mDataList.get(position).get(ApiGetClass.KEY_class_id);
                String sectionId = mDataList.get(position).get(ApiGetClass.KEY_section_id);
                // A missing section id is sent as "No", the same marker ClassSectionListAdapter
                // uses.
                if (sectionId == null)
                    sectionId = "No";

                Log.d("class_id>>>>>>>>>>>>>>", classId);
                Log.d("section id>>>>>>>>>>>>", sectionId);

                Intent intent = new Intent(mContext, SectionShiftActivity.class);
                // NEW_TASK allows starting from a non-Activity Context; CLEAR_TOP closes
                // activities above an existing SectionShiftActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CLASS_ID", classId);
                intent.putExtra("SECTION_ID", sectionId);
                // ArrayList and HashMap are both Serializable, so the whole list travels as one
                // extra and the next screen gets every section of the class, not only the tapped
                // one.
                intent.putExtra("SECTION_LIST", mDataList);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSection, tvStudent;
        public CardView cardSectionParent;

        public MyViewHolder(View v) {
            super(v);
            tvSection = v.findViewById(R.id.tv_section_name_vpitem_class_section_cms_setting);
            tvStudent = v.findViewById(R.id.tv_student_vpitem_class_section_cms_setting);
            cardSectionParent = v.findViewById(R.id.card_section_vpitem_class_section_cms_setting);
        }
    }
}
