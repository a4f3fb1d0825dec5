/*
 * Lists pickup points by name and distance and lets the user tick any number of them on and off.
 * Each row's map carries a "selected" entry holding "true" or "false". The constructor resets it
 * to "false" for all rows, a tap flips it for the tapped row, and a full rebind redraws the check
 * icons from those entries.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetRouteList;

public class RvExistingPickupPointAdapter extends RecyclerView.Adapter<RvExistingPickupPointAdapter.MyViewHolder> {

    /**
     * Static, so one list is shared by all instances and reachable through the class name; each
     * new adapter replaces it and marks every row unselected, and this list is where the selection
     * state is kept.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();


    Context context;

    public RvExistingPickupPointAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {

        this.context = context;
        RvExistingPickupPointAdapter.mDataList = mDataList;
        initView();

    }

    private void initView() {

        for (int i = 0; i < mDataList.size(); i++) {
            // Writes into the caller's own maps, so the reset is visible to anything else that
            // holds them.
            mDataList.get(i).put("selected", "false");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_select_pickup_points, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> mapDistance = new HashMap<>();
        mapDistance = mDataList.get(position);

        holder.tv_pickup_point_name_add_vehicle.setText(mapDistance.get(ApiGetRouteList.KEY_pickup_point_name));
        holder.tv_distance_add_vehicle.setText(mapDistance.get(ApiGetRouteList.KEY_distance_from_school));

        // Boolean.valueOf gives true only for "true" in any case, so a missing entry counts as
        // unselected.
        if (Boolean.valueOf(mapDistance.get("selected")) == true) {
            holder.iv_checked_pickups.setImageResource(R.drawable.icons_green_check_96);
        } else
            holder.iv_checked_pickups.setImageDrawable(null);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the position captured at bind time; notifyDataSetChanged rebinds every row,
                // so each listener gets a current position before the next tap.
                if (Boolean.valueOf(mDataList.get(position).get("selected")) == true) {
                    deselectPickupPoint(position);
                } else {
                    selectPickupPoint(position);
                }
                notifyDataSetChanged();

            }
        });
    }

    private void deselectPickupPoint(int pos) {

        mDataList.get(pos).put("selected", String.valueOf(false));

    }

    private void selectPickupPoint(int pos) {
        mDataList.get(pos).put("selected", String.valueOf(true));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_distance_add_vehicle, tv_pickup_point_name_add_vehicle;
        ImageView iv_checked_pickups;
        LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_distance_add_vehicle = (TextView) itemView.findViewById(R.id.tv_pickup_time);
            tv_pickup_point_name_add_vehicle = (TextView) itemView.findViewById(R.id.tv_pickup_point_name_add_vehicle);
            iv_checked_pickups = (ImageView) itemView.findViewById(R.id.iv_checked_pickups);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }
}
