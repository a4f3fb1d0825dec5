/*
 * Lists class sections together with their homework state. Each row's homework field is a JSON
 * array string whose first entry holds a date and a subjects field, which is itself a JSON array
 * string. The subjects fill a three-column grid through RvGridAdapterSubject. UpdateStatus parses
 * those strings again for a chosen subject index and writes the status text and button label,
 * first for subject 0 at bind and again on every grid tap. The tapped index is stored as the
 * button's tag. The button click opens HomeWorkAssignActivity with the row's class and section ids
 * and names, plus that index as SELECTED_SUB.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.HomeWorkAssignActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetClassAttendenceStatus;
import webservice_cms.ApiGetClassHomeWorkStatus;

public class RvClassSectionHomeWorkAdapter extends RecyclerView.Adapter<RvClassSectionHomeWorkAdapter.MyViewHolder>{
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    String TAG_ASSIGNED="Assigned";
    String TAG_NOT_ASSIGNED="Not Assigned";
    Context mContext;
    Functions functions;
    public static int SELECTED_POSITION ;
    RvGridAdapterSubject rvGridAdapterSubject;


    public RvClassSectionHomeWorkAdapter(Context context, ArrayList<HashMap<String,String>> dataList) {
        mDataList=dataList;
        this.mContext = context;
        functions=new Functions(mContext);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_class_section_homework, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ArrayList<HashMap<String,String>> mDataList1 = new ArrayList<>();
        ArrayList<HashMap<String,String>> mDataList2 = new ArrayList<>();
        HashMap<String,String> data= new HashMap<>();
        data=mDataList.get(position);
        // The tag holds the selected subject index. Resetting it to 0 matches the subject that
        // UpdateStatus shows at bind, and it clears any index left by the row a recycled holder
        // showed before.
        holder.btnAssignHW.setTag(0);
        // A class without subjects gets no status from UpdateStatus, so a reused holder is
        // first reset to the layout's text.
        holder.tvStatus.setText("");
        holder.btnAssignHW.setText("Assign homework");
        String class_name=data.get(ApiGetClassAttendenceStatus.KEY_class_name);
        String section_name=data.get(ApiGetClassAttendenceStatus.KEY_section_name);
        if (section_name!=null){
            holder.tvClass.setText(class_name+" : "+section_name);
        }else {
            holder.tvClass.setText("Class :"+class_name);
        }

        // Shows subject 0 before any tap.
        UpdateStatus(position,0,holder);

        /**---------------------------------- RV HomeWork ----------------------*/
        String homework = mDataList.get(position).get(ApiGetClassHomeWorkStatus.KEY_homework);
        if (homework!=null){
            try {
                mDataList1.clear();
                mDataList1= functions.getArrayFromString(homework);
                // The homework array must have at least one entry, because only entry 0 supplies
                // the date and the subjects.
                holder.tvDate.setText(mDataList1.get(0).get(ApiGetClassHomeWorkStatus.KEY_homework_date));
                String subjects=mDataList1.get(0).get(ApiGetClassHomeWorkStatus.KEY_subjects);

                mDataList2.clear();
                if (subjects!=null){
                    try {
                        // If subjects is absent or cannot be parsed, mDataList2 stays empty and
                        // the grid is still attached with no items.
                        mDataList2= functions.getArrayFromString(subjects);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

              holder.rvSubject.setLayoutManager(new GridLayoutManager(mContext, 3));
              holder.rvSubject.setNestedScrollingEnabled(false);
              holder.rvSubject.setItemAnimator(new DefaultItemAnimator());
              rvGridAdapterSubject=new RvGridAdapterSubject(mContext,mDataList2,0);
              holder.rvSubject.setAdapter(rvGridAdapterSubject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        //rv on click
        if (holder.subjectTouchListener != null) {
            holder.rvSubject.removeOnItemTouchListener(holder.subjectTouchListener);
        }
        holder.subjectTouchListener = new RecycleViewTouchListener(mContext, holder.rvSubject, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position1) {
                // position is the outer row captured at bind time, and position1 is the index of
                // the tapped subject within that row's grid.
                UpdateStatus(position,position1,holder);
                holder.btnAssignHW.setTag(position1);

            }
            @Override
            public void onLongClick(View view, int position1) {
            }
        }) {};
        holder.rvSubject.addOnItemTouchListener(holder.subjectTouchListener);

        //btn click
        holder.btnAssignHW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String,String> data2= new HashMap<>();
                data2=mDataList.get(position);
                String class_name=data2.get(ApiGetClassHomeWorkStatus.KEY_class_name);
                String class_id=data2.get(ApiGetClassHomeWorkStatus.KEY_class_id);
                String section_name=data2.get(ApiGetClassHomeWorkStatus.KEY_section_name);
                String section_id=data2.get(ApiGetClassHomeWorkStatus.KEY_section_id);

                Intent intent=new Intent(mContext, HomeWorkAssignActivity.class);
                intent.putExtra("CLASS_NAME",class_name);
                intent.putExtra("CLASS_ID",class_id);
                intent.putExtra("SECTION_NAME",section_name);
                intent.putExtra("SECTION_ID",section_id);
                // The tag is an Integer, so the extra is its decimal string. For example, it is
                // "2" after tapping the third subject, or "0" if no subject was tapped.
                intent.putExtra("SELECTED_SUB",String.valueOf(holder.btnAssignHW.getTag()));
                // NEW_TASK allows the start from a non-Activity context. CLEAR_TOP removes
                // activities above an existing instance of the target in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            }
        });

    }

    /**
     * Works only from the row data, parsing the homework and subjects strings again on each call,
     * so a tap needs nothing kept from binding. Parse failures are printed and leave the subject
     * list empty.
     */
    private void UpdateStatus(int position, int position1, final MyViewHolder holder) {
        ArrayList<HashMap<String,String>> mDataList2 = new ArrayList<>();
        ArrayList<HashMap<String,String>> mDataList3 = new ArrayList<>();

                /**------------------------------Update status of the selected subject--------------------------------*/

        String homework = mDataList.get(position).get(ApiGetClassHomeWorkStatus.KEY_homework);
        if (homework!=null){
            try {
                mDataList2= functions.getArrayFromString(homework);
                holder.tvDate.setText(mDataList2.get(0).get(ApiGetClassHomeWorkStatus.KEY_homework_date));
                String subjects=mDataList2.get(0).get(ApiGetClassHomeWorkStatus.KEY_subjects);

                if (subjects!=null){
                    try {
                        mDataList3= functions.getArrayFromString(subjects);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no parsed subjects nothing is written, and the text reset at bind stays in place.
        // Otherwise position1 must be a valid index into the subjects.
        if(mDataList3!=null && !mDataList3.isEmpty()){
            HashMap<String,String> data2=new HashMap<>();
            data2=mDataList3.get(position1);
            String status=data2.get(ApiGetClassHomeWorkStatus.KEY_status);
            // Matching ignores case, so "assigned" also counts as Assigned. Each subject must have
            // a status, and any other value is shown after "Status: " with a "View Details" label.
            if (status.equalsIgnoreCase(TAG_ASSIGNED)){
                holder.tvStatus.setText("Status: "+TAG_ASSIGNED);
                holder.btnAssignHW.setText("View HomeWork");
            }else if (status.equalsIgnoreCase(TAG_NOT_ASSIGNED)){
                holder.tvStatus.setText("Status: "+TAG_NOT_ASSIGNED);
                holder.btnAssignHW.setText("Assign HomeWork");
            }else {
                holder.tvStatus.setText("Status: "+status);
                holder.btnAssignHW.setText("View Details");
            }
        }
    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass,tvStatus,tvDate;
        public Button btnAssignHW;
        public RecyclerView rvSubject;
        /**
         * Kept on the holder so the next bind can remove it before adding a new one.
         */
        public RecyclerView.OnItemTouchListener subjectTouchListener;


        public MyViewHolder(View view) {
            super(view);
            tvClass=(TextView)view.findViewById(R.id.tv_class_section_name_rvitem_class_section_homework);
            tvDate = (TextView) view.findViewById(R.id.tv_date_rvitem_class_section_homework);
            tvStatus=(TextView)view.findViewById(R.id.tv_hw_status_rvitem_class_section_homework);
            btnAssignHW=(Button)view.findViewById(R.id.btn_assign_homework_rvitem_class_section_homework);
            rvSubject=(RecyclerView) view.findViewById(R.id.rv_subject_rvitem_class_section_homework);
        }
    }
}
