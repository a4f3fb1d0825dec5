/*
 * Shows the vehicles at one pickup point in a RecyclerView, with one row per map in the list
 * passed to the constructor. onCreateViewHolder inflates the row layout, and the holder looks up
 * its two text views once. onBindViewHolder then fills those views from the map at the row's
 * position, using keys defined on ApiGetRouteDetails. The adapter keeps the caller's list
 * reference rather than a copy, so the caller must notify the adapter after changing that list.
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

import webservice_cms.ApiGetRouteDetails;

public class RvVehicleListOnPickupPoint extends RecyclerView.Adapter<RvVehicleListOnPickupPoint.MyViewHolder> {

    Context context;
    /**
     * The constructor always overwrites this value, so the row count follows the list the caller
     * passed in.
     */
    ArrayList<HashMap<String, String>> mVehicleList = new ArrayList<>();

    public RvVehicleListOnPickupPoint(Context context, ArrayList<HashMap<String, String>> mVehicleList) {
        this.context = context;
        this.mVehicleList = mVehicleList;
    }

    @NonNull
    @Override
    public RvVehicleListOnPickupPoint.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehicle_list_on_pickups,
                parent, false);
        RvVehicleListOnPickupPoint.MyViewHolder myViewHolder = new RvVehicleListOnPickupPoint.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVehicleListOnPickupPoint.MyViewHolder holder, int position) {
        HashMap<String, String> dataList = new HashMap<>();
        // The row's map is read by adapter position, and the empty map created just above is
        // thrown away.
        dataList = mVehicleList.get(position);

        // Shows the name with the type in parentheses. For example, name "Bus A" and type "Van"
        // give "Bus A(Van)". A missing key is concatenated as the text "null".
        holder.tv_vehi_name_on_pickup.setText(dataList.get(ApiGetRouteDetails.KEY_vehicle_name)+"("+dataList.get(ApiGetRouteDetails.KEY_vehicle_type)+")");
        holder.tv_vehi_number_on_pickup.setText("Veh.No:"+dataList.get(ApiGetRouteDetails.KEY_vehicle_number));
    }

    @Override
    public int getItemCount() {
        return mVehicleList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_vehi_name_on_pickup, tv_vehi_number_on_pickup;

        /**
         * The views are found once per inflated row, so binding a recycled holder does not search
         * the view hierarchy again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_vehi_name_on_pickup = (TextView) itemView.findViewById(R.id.tv_vehi_name_on_pickup);
            tv_vehi_number_on_pickup = (TextView) itemView.findViewById(R.id.tv_vehi_number_on_pickup);
        }
    }

}
