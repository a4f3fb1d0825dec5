/*
 * Shows a list of holidays in a RecyclerView, one row per map in the list handed to the
 * constructor. Each row map is read through the key constants of ApiGetHolidays, plus the status
 * key of ApiGetHolidaysParents, and that status sets the row's colours. A status equal to
 * "Active", ignoring case, highlights the three date fields with white text. Any other value gives
 * a grey announced date and white date fields with dark text.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetHolidays;

import webservice_parents.ApiGetHolidaysParents;

public class RvHolidaysListAdapter extends RecyclerView.Adapter<RvHolidaysListAdapter.MyViewHolder> {
    Context mContext;
    Functions functions;
    /**
     * The constructor replaces this empty list with the caller's list and keeps that same
     * reference. Changes the caller makes to it therefore show once the RecyclerView rebinds.
     */
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    /**
     * Compared without regard to case against each row's status; only this value selects the
     * highlighted colours.
     */
    String TAG_ACTIVE = "Active";
    String TAG_OVER = "Over";

    public RvHolidaysListAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList){
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_holidays,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * Both branches set the background and the text colour of all three date fields. Recycled row
     * views keep the colours the previous row left on them, so a branch that set fewer fields
     * would show stale colours.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HashMap<String, String> data = new HashMap<>();
        data = mDataList.get(position);
        holder.tvAnnouncedDate.setText("Announced Date :"+data.get(ApiGetHolidays.KEY_date_added));
        holder.tvOccasion.setText(data.get(ApiGetHolidays.KEY_holiday_Occasion));
        holder.tvRemark.setText(data.get(ApiGetHolidays.KEY_holiday_remark));
        holder.tvStartDate.setText("From :"+data.get(ApiGetHolidays.KEY_start_holiday_date));
        holder.tvEndDate.setText("To :"+data.get(ApiGetHolidays.KEY_end_holiday_date));
        // Each row must carry a status entry, because equalsIgnoreCase is called on the value get
        // returns.
        if (data.get(ApiGetHolidaysParents.KEY_status).equalsIgnoreCase(TAG_ACTIVE)) {
            holder.tvAnnouncedDate.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_color3));
            holder.tvStartDate.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_color1));
            holder.tvEndDate.setBackgroundColor(mContext.getResources().getColor(R.color.highlight_color1));
            holder.tvAnnouncedDate.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvStartDate.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvEndDate.setTextColor(mContext.getResources().getColor(R.color.white));

        }
        else {
            // Any status other than "Active" lands here, for example "Over" or an empty string.
            holder.tvAnnouncedDate.setBackgroundColor(mContext.getResources().getColor(R.color.grey5));
            holder.tvStartDate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvEndDate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvAnnouncedDate.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvStartDate.setTextColor(mContext.getResources().getColor(R.color.black7));
            holder.tvEndDate.setTextColor(mContext.getResources().getColor(R.color.black7));

        }
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list size at each call, since the list is shared rather than
        // copied.
        return mDataList.size();
    }

    /**
     * Looks up the five text views once per inflated row, so binding a recycled row doesn't search
     * its view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAnnouncedDate,tvOccasion, tvRemark, tvStartDate, tvEndDate;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAnnouncedDate = itemView.findViewById(R.id.tv_tv_tv_announced_date_rvitem_holidays);
            tvOccasion = itemView.findViewById(R.id.tv_occasion_rvitem_holidays);
            tvRemark = itemView.findViewById(R.id.tv_remark_rvitem_holidays);
            tvStartDate = itemView.findViewById(R.id.tv_start_date_rvitem_holidays);
            tvEndDate = itemView.findViewById(R.id.tv_end_date_rvitem_holidays);
        }
    }
}
