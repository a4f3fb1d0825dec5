/*
 * Lists the school's time slots, one row per map in the given list. Each bind copies eight values
 * straight from the row's map into text views with no parsing or formatting. The values are slot
 * name, school start, prayer time, period start, period duration, number of periods, and periods
 * before and after lunch.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetTimeSlot;

public class RvTimeSlotListAdapter extends RecyclerView.Adapter<RvTimeSlotListAdapter.MyViewHolder> {


    Context mContext;
    /**
     * This is the caller's list, kept by reference, so changes to it show after the caller
     * notifies the adapter.
     */
    ArrayList<HashMap<String,String>> mDataList =new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * There is one text view per displayed field. Each id must exist in rvitem_time_slot_list,
         * or the matching field stays null and setText on it throws.
         */
        TextView tv_time_slot_name,tv_sch_start_time,tv_prayer_time,tv_period_start_time,tv_period_duration,tv_no_of_period,tv_before_lunch
        ,tv_after_lunch;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_time_slot_name =  itemView.findViewById(R.id.tv_time_slot_name);
            tv_sch_start_time =  itemView.findViewById(R.id.tv_sch_start_time);
            tv_prayer_time =  itemView.findViewById(R.id.tv_prayer_time);
            tv_period_start_time =  itemView.findViewById(R.id.tv_period_start_time);
            tv_period_duration =  itemView.findViewById(R.id.tv_period_duration);
            tv_no_of_period =  itemView.findViewById(R.id.tv_no_of_period);
            tv_before_lunch =  itemView.findViewById(R.id.tv_before_lunch);
            tv_after_lunch =  itemView.findViewById(R.id.tv_after_lunch);

        }
    }

    public RvTimeSlotListAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_time_slot_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String,String> map = new HashMap<>();

        map = mDataList.get(position);

        // Values are shown as stored, so units and time formats are whatever the map holds, and a
        // missing key shows as empty text.
        holder.tv_time_slot_name.setText(map.get(ApiGetTimeSlot.KEY_time_slot_name));
        holder.tv_sch_start_time.setText(map.get(ApiGetTimeSlot.KEY_school_start_time));
        holder.tv_prayer_time.setText(map.get(ApiGetTimeSlot.KEY_prayer_time));
        holder.tv_period_start_time.setText(map.get(ApiGetTimeSlot.KEY_period_start));
        holder.tv_period_duration.setText(map.get(ApiGetTimeSlot.KEY_period_duration));
        holder.tv_no_of_period.setText(map.get(ApiGetTimeSlot.KEY_number_of_period));
        holder.tv_before_lunch.setText(map.get(ApiGetTimeSlot.KEY_period_before_lunch));
        holder.tv_after_lunch.setText(map.get(ApiGetTimeSlot.KEY_period_after_lunch));


    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }
}
