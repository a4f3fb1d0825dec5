/*
 * Shows class/section cards with student count, board and medium from a list of maps, and opens
 * StudentListActivity for the tapped row. The adapter holds no selection state. Each bind fills
 * the text views and attaches a click listener, which reads the class and section IDs from the
 * data list at the bound position and sends them as intent extras.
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
import com.belveria.apps.codegenius.piradius_pro.cms.StudentListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class RvClassSectionRecipientAdapter extends RecyclerView.Adapter<RvClassSectionRecipientAdapter.MyViewHolder> {
    Context mContext;
    Functions functions;
    /**
     * Replaced in the constructor by the caller's list reference, so the adapter shows that list
     * as it stands.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass, tvStudent, tvBoard, tvMedium;
        CardView cardParent;

        public MyViewHolder(View view) {
            super(view);
            tvClass = (TextView) view.findViewById(R.id.tv_class_section_name_rvitem_class_section_recipient);
            tvStudent = (TextView) view.findViewById(R.id.tv_student_rvitem_class_section_recipient);
            tvBoard = (TextView) view.findViewById(R.id.tv_board_rvitem_class_section_recipient);
            tvMedium = (TextView) view.findViewById(R.id.tv_medium_rvitem_class_section_recipient);
            cardParent = (CardView) view.findViewById(R.id.card_rvitem_class_section_recipient);

        }
    }

    public RvClassSectionRecipientAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.mDataList = dataList;
        this.mContext=context;
        functions=new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section_recipient, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<String, String>();
        map = mDataList.get(position);

        // Without a section name, the title is "Class :<name>" instead of "<class> : <section>".
        // For example, class "9" with section "A" shows "9 : A".
        String class_name = map.get(ApiGetClassAttendenceStatus.KEY_class_name);
        String section_name = map.get(ApiGetClassAttendenceStatus.KEY_section_name);
        if (section_name != null) {
            holder.tvClass.setText(class_name + " : " + section_name);
        } else {
            holder.tvClass.setText("Class :" + class_name);
        }
        holder.tvStudent.setText(map.get(ApiGetClass.KEY_student));
        holder.tvBoard.setText("Board : " + map.get(ApiGetClass.KEY_board_name));
        holder.tvMedium.setText("Medium : " + map.get(ApiGetClass.KEY_medium_name));
        holder.cardParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String class_id = mDataList.get(position).get(ApiGetClass.KEY_class_id);
                // A class without sections sends SECTION_ID as the literal "No" instead of leaving
                // the extra out.
                String section_id = mDataList.get(position).get(ApiGetClass.KEY_section_id);
                if (section_id==null){
                    section_id="No";
                }
                Log.d("class_id>>>>>>>>>>>>>>",class_id);
                Log.d("section id>>>>>>>>>>>>",section_id);
                Intent intent=new Intent(mContext, StudentListActivity.class);
                // NEW_TASK is needed to start an activity from a non-Activity context. CLEAR_TOP
                // brings back an existing StudentListActivity and drops the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CLASS_ID",class_id);
                intent.putExtra("SECTION_ID",section_id);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


}
