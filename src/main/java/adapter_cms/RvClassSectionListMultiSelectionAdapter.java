/*
 * Binds class/section row maps to checkbox cards and keeps the ticked rows in
 * MyApplication.mSelectedClass. Each bind does three things in order: it fills the text views,
 * wires a card tap that opens StudentListActivity for that row, and sets the checkbox from the
 * shared list before attaching a new change listener. Ticks and unticks edit the shared list and
 * then push its size to the label on SelectMultipleClassActivity. isSelected and getItemPosition
 * both match entries by class ID, ignoring case, plus exact section ID.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.SelectMultipleClassActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.StudentListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;

/**
 * Shows class/section rows, each with a checkbox. The selection lives in the app-wide
 * MyApplication.mSelectedClass rather than in this adapter, so ticks survive rebinding and other
 * screens can read them. Rows are matched to it by class and section ID, not by position.
 */
public class RvClassSectionListMultiSelectionAdapter extends RecyclerView.Adapter<RvClassSectionListMultiSelectionAdapter.MyViewHolder> {
    Context mContext;
    Functions functions;
    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads the caller's list directly rather than a copy.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();

    /**
     * Caches the views of one rvitem_class_section_multi_selection row so that binding skips
     * repeated findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass, tvStudent, tvBoard, tvMedium;
        CardView cardParent;
        CheckBox chkCheckedClass;

        public MyViewHolder(View view) {
            super(view);
            tvClass = (TextView) view.findViewById(R.id.tv_class_section_name_rvitem_class_section_multi_selection);
            tvStudent = (TextView) view.findViewById(R.id.tv_student_rvitem_class_section_multi_selection);
            tvBoard = (TextView) view.findViewById(R.id.tv_board_rvitem_class_section_multi_selection);
            tvMedium = (TextView) view.findViewById(R.id.tv_medium_rvitem_class_section_multi_selection);
            cardParent = (CardView) view.findViewById(R.id.card_rvitem_class_section_multi_selection);
            chkCheckedClass = (CheckBox) view.findViewById(R.id.chk_checked_rvitem_class_section_multi_selection);
        }
    }

    public RvClassSectionListMultiSelectionAdapter(Context context, ArrayList<HashMap<String, String>>dataList) {
        this.mDataList = dataList;
        this.mContext=context;
        functions=new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section_multi_selection, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<String, String>();
        map = mDataList.get(position);

        // Names are read with ApiGetClassAttendenceStatus keys, while IDs, board and medium use
        // ApiGetClass keys. For example, class "7" with section "B" shows "7 : B", and class "7"
        // with no section shows "Class :7".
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

                // The IDs are read again from mDataList at the bound position. A missing section
                // ID is sent as the literal "No", so StudentListActivity always receives a
                // SECTION_ID extra.
                String class_id = mDataList.get(position).get(ApiGetClass.KEY_class_id);
                String section_id = mDataList.get(position).get(ApiGetClass.KEY_section_id);
                if (section_id==null){
                    section_id="No";
                }
                Log.d("class_id>>>>>>>>>>>>>>",class_id);
                Log.d("section id>>>>>>>>>>>>",section_id);
                Intent intent=new Intent(mContext, StudentListActivity.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                // CLEAR_TOP reuses an existing StudentListActivity in the task and finishes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CLASS_ID",class_id);
                intent.putExtra("SECTION_ID",section_id);
                mContext.startActivity(intent);
            }
        });

        // Detach the recycled holder's listener so restoring the checked state does not alter the selection
        holder.chkCheckedClass.setOnCheckedChangeListener(null);
        // The raw section ID is passed here, possibly null, so a class without sections matches
        // selected entries whose section ID is also null.
        if (isSelected(map.get(ApiGetClass.KEY_class_id), map.get(ApiGetClass.KEY_section_id))){
            holder.chkCheckedClass.setChecked(true);
        }else {
            holder.chkCheckedClass.setChecked(false);
        }

        holder.chkCheckedClass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking appends the whole row map. Unticking finds the entry by class and section
                // ID and removes it. The counter label is refreshed after either change.
                if (isChecked){
                    // The row's own map object is stored, not a copy, so the shared list and
                    // mDataList refer to the same map.
                    MyApplication.mSelectedClass.add(mDataList.get(position));
                    countClass();

                }else {
                    // The index is looked up in the shared list rather than taken from the adapter
                    // position, because the selection list follows tick order, not row order.
                    int selected_pos=getItemPosition(mDataList.get(position).get(ApiGetClass.KEY_class_id), mDataList.get(position).get(ApiGetClass.KEY_section_id));
                    MyApplication.mSelectedClass.remove(selected_pos);
                    countClass();
                }
            }
        });




    }

    /**
     * Returns the index of the first selected entry whose class ID matches the argument, ignoring
     * case, and whose section ID is the same (both null for a class without sections), or -1 if
     * none matches.
     */
    private int getItemPosition(String class_id, String section_id){
        for (int i=0 ; i<MyApplication.mSelectedClass.size() ; i++){
            if (MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_class_id).equalsIgnoreCase(class_id)
                    && TextUtils.equals(MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_section_id), section_id)){
                return i;
            }
        }
        return -1;

    }
    /**
     * Uses the same match rule as getItemPosition but answers only whether a match exists. The
     * bind step uses it to restore the checkbox state.
     */
    private boolean isSelected(String class_id, String section_id) {
        for (int i=0 ; i<MyApplication.mSelectedClass.size() ; i++){
            if (MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_class_id).equalsIgnoreCase(class_id)
                    && TextUtils.equals(MyApplication.mSelectedClass.get(i).get(ApiGetClass.KEY_section_id), section_id)){
                return true;
            }
        }
        return false;

    }
    /**
     * Writes into a static TextView of SelectMultipleClassActivity, so that view must be set
     * before any checkbox changes. For example, three ticked rows show "Selected Class: 3".
     */
    private void countClass(){
        SelectMultipleClassActivity.tvSelectedClass.setText("Selected Class: "+MyApplication.mSelectedClass.size());
    }
    @Override
    public int getItemCount() {
        return mDataList.size();
    }


}
