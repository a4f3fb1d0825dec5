/*
 * Shows a grid of subjects for homework, colouring each by its homework status and highlighting at
 * most one selected subject. Selection lives in a "selected" entry written into every row map.
 * initView sets it to "true" for SELECTED_POSITION and to "false" for the rest. A tap moves
 * SELECTED_POSITION, reruns initView and rebinds all rows.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClassHomeWorkStatus;
import webservice_cms.ApiGetParticularClassHomeWork;

public class RvGridAdapterSubject extends RecyclerView.Adapter<RvGridAdapterSubject.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;
    /**
     * Status values matched ignoring case in onBindViewHolder; Sunday and Holiday get the same
     * look as Not Assigned.
     */
    String TAG_ASSIGNED = "Assigned";
    String TAG_NOT_ASSIGNED = "Not Assigned";
    String TAG_SUNDAY="Sunday";
    String TAG_HOLIDAY="Holiday";
    /**
     * Index of the highlighted row; a value outside 0..size-1, e.g. -1, leaves every row
     * unselected.
     */
    int SELECTED_POSITION;


    public  class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tvSuject;
        public LinearLayout llSubject;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSuject = (TextView) itemView.findViewById(R.id.tv_subject_rvitem_subject_for_homewprk);
            llSubject = (LinearLayout)itemView.findViewById(R.id.ll_subject_rvitem_subject_for_homewprk);
        }
    }

    /**
     * SELECTED_POSITION picks the row highlighted at start; initView runs here so the flags exist
     * before the first bind.
     */
    public RvGridAdapterSubject(Context mContext, ArrayList<HashMap<String, String>> mDataList, int SELECTED_POSITION) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        this.SELECTED_POSITION = SELECTED_POSITION;
        functions = new Functions(mContext);
        initView(this.SELECTED_POSITION);
    }

    /**
     * Overwrites the flag in the caller's maps for every row, so after each call at most one row
     * is marked true.
     */
    private void initView(int selected_position) {
        for (int i = 0; i <mDataList.size() ; i++) {
            if (i==selected_position) {
                mDataList.get(i).put("selected",String.valueOf(true));
            } else {
                mDataList.get(i).put("selected",String.valueOf(false));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_subject_for_homework, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        ArrayList<HashMap<String,String>> mStatusInfo = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        holder.tvSuject.setText(map.get(ApiGetClassHomeWorkStatus.KEY_subject_name));

        // The selected style is checked first and overrides the status colouring. For unselected
        // rows the status, read under the ApiGetParticularClassHomeWork key, must be present
        // because equalsIgnoreCase is called on it.
        if(Boolean.valueOf(map.get("selected"))){
            holder.llSubject.setBackgroundResource(R.drawable.bg_select_class);

            holder.tvSuject.setTextColor(mContext.getResources()
                    .getColor(R.color.highlight_color1));
        } else if (mDataList.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_ASSIGNED)) {
            holder.llSubject.setBackgroundResource(R.drawable.bg_hw_assigned);
            holder.tvSuject.setTextColor(mContext.getResources().getColor(R.color.black7));
        } else if (mDataList.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_NOT_ASSIGNED)) {
            holder.llSubject.setBackgroundResource(R.drawable.bg_hw_not_assigned);
            holder.tvSuject.setTextColor(mContext.getResources().getColor(R.color.black7));
        }
        else if (mDataList.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_SUNDAY)) {
            holder.llSubject.setBackgroundResource(R.drawable.bg_hw_not_assigned);
            holder.tvSuject.setTextColor(mContext.getResources().getColor(R.color.black7));
        }
        else if (mDataList.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_HOLIDAY)) {
            holder.llSubject.setBackgroundResource(R.drawable.bg_hw_not_assigned);
            holder.tvSuject.setTextColor(mContext.getResources().getColor(R.color.black7));
        }


        holder.llSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at this bind; because notifyDataSetChanged rebinds
                // every row, each listener is refreshed before it can fire with an old index.
                SELECTED_POSITION = position;
                initView(SELECTED_POSITION);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }




}
