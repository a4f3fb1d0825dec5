/*
 * Shows section cards for a class shift, each with its section name and student count. One row,
 * chosen by the position given to the constructor, gets the bg_select_class background. This
 * adapter never changes that position and sets no click listeners.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

public class RvClassSectionShiftAdapter extends RecyclerView.Adapter<RvClassSectionShiftAdapter.MyViewHolder> {
    Context mContext;
    Functions functions;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    /**
     * The row index to highlight, compared against the bind position. A value outside 0..size-1
     * highlights no row.
     */
    int mSelectedPosition;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSection, tvStudent;
        public CardView cardSectionParent;
        public LinearLayout llSectionParent;

        public MyViewHolder(View view) {
            super(view);
            tvSection = (TextView) view.findViewById(R.id.tv_section_name_rvitem_class_section_shift);
            tvStudent = (TextView) view.findViewById(R.id.tv_student_rvitem_class_section_shift);
            cardSectionParent = (CardView) view.findViewById(R.id.card_section_rvitem_class_section_shift);
            llSectionParent = (LinearLayout) view.findViewById(R.id.ll_section_rvitem_class_section_shift);
        }
    }

    public RvClassSectionShiftAdapter(Context context, ArrayList<HashMap<String, String>> dataList, int selectedPos) {
        this.mDataList = dataList;
        this.mContext = context;
        this.mSelectedPosition=selectedPos;
        functions = new Functions(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section_shift, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<String, String>();
        map = mDataList.get(position);

        // When the map has no section name, this bind does not set the section text.
        String section_name=map.get(ApiGetClassAttendenceStatus.KEY_section_name);
        if (section_name!=null){
            holder.tvSection.setText(section_name);
        }
        // The count follows the label with no space, for example "Students:32". String
        // concatenation turns a missing value into "Students:null".
        holder.tvStudent.setText("Students:"+map.get(ApiGetClass.KEY_student));

        // Only the matching row gets the highlight drawable. Other rows keep whatever background
        // their view already has.
        if (position==mSelectedPosition){
            holder.llSectionParent.setBackgroundResource(R.drawable.bg_select_class);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
