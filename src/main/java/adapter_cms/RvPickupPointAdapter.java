/*
 * Shows pickup points in a RecyclerView with two kinds of row: a null entry in the list becomes an
 * "add pickup point" row, and any other entry becomes a pickup point row showing a name and
 * distance. getItemViewType picks the kind by checking whether the entry is null.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills or wires the row by
 * checking the holder's class. Tapping the add row starts AddPickupPointsActivity through the
 * adapter's context.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AddPickupPointsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RvPickupPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the two values
     * only need to differ.
     */
    public  static final int BUTTON_SHOW = 0;
    public  static final int PICKUP_POINT = 1;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public RvPickupPointAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // getItemViewType returns only these two values, so one of the cases always returns a
        // holder.
        switch (viewType) {
            case BUTTON_SHOW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_add_pickup_text, parent, false);
                return new ButtonViewHolder(view);
            case PICKUP_POINT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_pickup_points, parent, false);
                return new PickupPointsViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        HashMap<String, String> map = new HashMap<>();
        // For an add row the map is null, but it is only read in the pickup point branch.
        map = mDataList.get(i);
        if (holder instanceof PickupPointsViewHolder) {
            PickupPointsViewHolder pickupHolder = (PickupPointsViewHolder) holder;
            pickupHolder.tv_pickup_point_name.setText(map.get("pickup_pont_name"));
            // A distance of "3.5" shows as "3.5 km".
            pickupHolder.tv_pickup_point_distance.setText(map.get("distance_from_school")+" km");
        } else {
            ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;
            // The listener is set again on each bind; setOnClickListener replaces any listener
            // left on the recycled view.
            buttonHolder.ll_add_new_pickup_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, AddPickupPointsActivity.class));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never asks for a view type or a bind
        // against it.
        if (mDataList ==null) {
            return 0;
        }
        return mDataList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry is what marks the add row; for example, the list [null, mapA] shows the add
        // row first and then mapA's pickup point.
        return (mDataList.get(position)==null ? BUTTON_SHOW : PICKUP_POINT);
    }

    public static class PickupPointsViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pickup_point_name, tv_pickup_point_distance;

        public PickupPointsViewHolder(View itemView) {
            super(itemView);
            tv_pickup_point_name = itemView.findViewById(R.id.tv_pickup_point_name);
            tv_pickup_point_distance = itemView.findViewById(R.id.tv_pickup_point_distance);
        }
    }

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_add_new_pickup_point;
        public ButtonViewHolder(View itemView) {
            super(itemView);
            ll_add_new_pickup_point = itemView.findViewById(R.id.ll_add_new_pickup_point);
        }
    }
}
