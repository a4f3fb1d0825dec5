/*
 * Shows one card per class or section, with its student field, board id and medium id. Tapping a
 * card reads the class and section ids from the list at the bound position. It then opens
 * StudentPassActivity with those ids and the whole list as extras. A missing section id is sent as
 * "No", the same marker RvClassListMultiSelectionAdapter treats as a class without sections.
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
import com.belveria.apps.codegenius.piradius_pro.admin.StudentPassActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class RvClassSectionListAdapter extends RecyclerView.Adapter<RvClassSectionListAdapter.MyViewHolder>{
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Context mContext;
    Functions functions;



    public RvClassSectionListAdapter(Context context, ArrayList<HashMap<String,String>> dataList) {
        mDataList=dataList;
        this.mContext = context;
        functions=new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String,String> data= new HashMap<>();
        data=mDataList.get(position);
        String class_name=data.get(ApiGetClassAttendenceStatus.KEY_class_name);
        String section_name=data.get(ApiGetClassAttendenceStatus.KEY_section_name);
        // A section row reads, for example, "10 : A". A row without a section name reads "Class
        // :10".
        if (section_name!=null){
            holder.tvClass.setText(class_name+" : "+section_name);
        }else {
            holder.tvClass.setText("Class :"+class_name);
        }

        holder.tvStudent.setText(data.get(ApiGetClass.KEY_student));
        // The raw ids follow the labels. A missing value prints as "null" through string
        // concatenation.
        holder.tvBoard.setText("Board : "+data.get(ApiGetClass.KEY_board_id));
        holder.tvMedium.setText("Medium : "+data.get(ApiGetClass.KEY_medium_id));


        holder.cardParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind but reads the current list. If rows change
                // without a rebind, the click takes whatever row now sits at that index.
                String class_id=mDataList.get(position).get(ApiGetClass.KEY_class_id);
                String section_id=mDataList.get(position).get(ApiGetClass.KEY_section_id);
                // "No" stands for a class without a section, so the receiver always gets a
                // non-null SECTION_ID.
                section_id=section_id==null?"No":section_id;
                Log.d("class_id>>>>>>>>>>>>>>",class_id);
                Log.d("section id>>>>>>>>>>>>",section_id);
                Intent intent=new Intent(mContext, StudentPassActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CLASS_ID",class_id);
                intent.putExtra("SECTION_ID",section_id);
                // Passed as a Serializable extra, since ArrayList and HashMap both implement
                // Serializable. The receiver gets every row, not just the tapped one.
                intent.putExtra("CLASS",mDataList);
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass;
        public TextView tvStudent,tvBoard,tvMedium;
        CardView cardParent;
        public MyViewHolder(View view) {
            super(view);
            tvClass=(TextView)view.findViewById(R.id.tv_class_section_name_rvitem_class_section_list);
            tvStudent=(TextView)view.findViewById(R.id.tv_student_rvitem_class_section_list);
            tvBoard=(TextView)view.findViewById(R.id.tv_board_rvitem_class_section_list);
            tvMedium=(TextView)view.findViewById(R.id.tv_medium_rvitem_class_section_list);
            cardParent=(CardView)view.findViewById(R.id.card_rvitem_class_section_list);
        }
    }
}
