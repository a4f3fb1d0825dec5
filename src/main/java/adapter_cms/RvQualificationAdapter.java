/*
 * Shows a list of education records, one row per map in the list given to the constructor, each
 * row inflated from the qualification item layout. RecyclerView calls onCreateViewHolder to
 * inflate a row and cache its four text views, then onBindViewHolder to copy the row's degree,
 * university, passing year and percentage into them.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

public class RvQualificationAdapter extends RecyclerView.Adapter<RvQualificationAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Activity mActivity;
    Functions functions;

    /**
     * Keeps the caller's list by reference, so later changes to it show once the adapter is
     * notified; the stored context is the application context of the given activity.
     */
    public RvQualificationAdapter(Activity mActivity, ArrayList<HashMap<String, String>> mDataList) {
        this.mDataList = mDataList;
        this.mActivity = mActivity;
        this.mContext = this.mActivity.getApplicationContext();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDegree, tvUniversity, tvPassingYear, tvPercentage;


        public MyViewHolder(View view) {
            super(view);
            tvDegree = (TextView) view.findViewById(R.id.tv_staff_degree_rvitem_qualification);
            tvUniversity = (TextView) view.findViewById(R.id.tv_university_rvitem_qualification);
            tvPassingYear = (TextView) view.findViewById(R.id.tv_passing_year_rvitem_qualification);
            tvPercentage = (TextView) view.findViewById(R.id.tv_percentage_rvitem_qualification);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_qualification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        HashMap<String, String> subjectDetail = new HashMap<>();
        subjectDetail = mDataList.get(position);

        holder.tvDegree.setText(subjectDetail.get("degree"));
        holder.tvUniversity.setText(subjectDetail.get("university"));
        holder.tvPassingYear.setText(subjectDetail.get("passing_year"));
        // The percentage gets a percent sign only when it has none: "85" shows as "85 %", while
        // "85%" is shown as given. The map must hold a percentage value, because contains is
        // called on it.
        if(subjectDetail.get("percentage").contains("%")){
            holder.tvPercentage.setText(subjectDetail.get("percentage"));
        }else{
            holder.tvPercentage.setText(subjectDetail.get("percentage")+" %" );
        }


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
