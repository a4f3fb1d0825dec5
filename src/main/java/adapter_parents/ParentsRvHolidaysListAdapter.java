/*
 * Binds each holiday record to a row showing the announced date, occasion, remark, and start and
 * end dates, with text labels before the date fields. The row's status value picks one of two
 * colour schemes. A status equal to "Active", in any letter case, gets highlighted date bars with
 * white text. Every other status gets a grey announced-date bar and white date fields with dark
 * text. Rows are read by position from the list the caller passes in, which is kept by reference.
 */
package adapter_parents;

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

import webservice_parents.ApiGetHolidaysParents;

/**
 * Adapter for the parents' holiday list
 */
public class ParentsRvHolidaysListAdapter extends RecyclerView.Adapter<ParentsRvHolidaysListAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;

    /**
     * Matched without regard to case against each row's status, so "ACTIVE" and "active" both
     * select the highlighted scheme.
     */
    String TAG_ACTIVE = "Active";
    String TAG_OVER = "Over";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAnnouncedDate, tvOccasion, tvRemark, tvStartDate, tvEndDate;


        public MyViewHolder(View view) {

            super(view);
            tvAnnouncedDate = (TextView) view.findViewById(R.id.tv_tv_tv_announced_date_rvitem_holidays);
            tvOccasion = (TextView) view.findViewById(R.id.tv_occasion_rvitem_holidays);
            tvRemark = (TextView) view.findViewById(R.id.tv_remark_rvitem_holidays);
            tvStartDate = (TextView) view.findViewById(R.id.tv_start_date_rvitem_holidays);
            tvEndDate = (TextView) view.findViewById(R.id.tv_end_date_rvitem_holidays);

        }
    }

    /**
     * The list is kept by reference, not copied, so the caller must notify the adapter after
     * changing it.
     */
    public ParentsRvHolidaysListAdapter(Context mContext, ArrayList<HashMap<String,String>> mDataList) {

        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parents_rvitem_holidays, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        /* Set holiday details*/
        holder.tvAnnouncedDate.setText("Announced Date :" + map.get(ApiGetHolidaysParents.KEY_date_added));
        holder.tvOccasion.setText(map.get(ApiGetHolidaysParents.KEY_holiday_Occasion));
        holder.tvRemark.setText(map.get(ApiGetHolidaysParents.KEY_holiday_remark));
        // Labels are joined to the raw values by string concatenation, so a missing key shows as
        // the text null after the label, for example "From :null".
        holder.tvStartDate.setText("From :" + map.get(ApiGetHolidaysParents.KEY_start_holiday_date));
        holder.tvEndDate.setText("To :" + map.get(ApiGetHolidaysParents.KEY_end_holiday_date));

        // The map must hold a status value, because equalsIgnoreCase is called on it directly.
        String status = map.get(ApiGetHolidaysParents.KEY_status);

        // Both branches set the background and text colour of the same three views. Holders are
        // recycled, so a view that once showed an active holiday would otherwise keep its
        // highlight when rebound to another holiday.
        if (status.equalsIgnoreCase(TAG_ACTIVE)){
            holder.tvAnnouncedDate.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_color3) );
            holder.tvStartDate.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_color1) );
            holder.tvEndDate.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_color1) );

            holder.tvAnnouncedDate.setTextColor( mContext.getResources().getColor(R.color.white));
            holder.tvStartDate.setTextColor( mContext.getResources().getColor(R.color.white));
            holder.tvEndDate.setTextColor( mContext.getResources().getColor(R.color.white));
        }
        else {
            // Any status other than Active lands here, including "Over", an empty string or an
            // unknown value.
            holder.tvAnnouncedDate.setBackgroundColor( mContext.getResources().getColor(R.color.grey5) );
            holder.tvStartDate.setBackgroundColor( mContext.getResources().getColor(R.color.white) );
            holder.tvEndDate.setBackgroundColor( mContext.getResources().getColor(R.color.white) );

            holder.tvAnnouncedDate.setTextColor( mContext.getResources().getColor(R.color.white));
            holder.tvStartDate.setTextColor( mContext.getResources().getColor(R.color.black7));
            holder.tvEndDate.setTextColor( mContext.getResources().getColor(R.color.black7));
        }


    }


    @Override
    public int getItemCount() {

        return mDataList.size();
    }


}
