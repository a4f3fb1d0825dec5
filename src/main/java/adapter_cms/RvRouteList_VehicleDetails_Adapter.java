/*
 * Shows the routes assigned to a vehicle, one row per map, each with route name, start, end, total
 * distance and a horizontal nested list of active pickup points. onBindViewHolder fills the text
 * views from the row's map and parses the active-pickups JSON string through Functions. Unless
 * that string is the text "null", it then attaches a new RvPickupAdaterVehicleDetails over the
 * parsed list. The nested list is set up again on every bind, because row views are recycled.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetVehicleDetails;

public class RvRouteList_VehicleDetails_Adapter extends RecyclerView.Adapter<RvRouteList_VehicleDetails_Adapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Refers only to the pickup adapter made for the row bound last; each nested list holds its
     * own.
     */
    RvPickupAdaterVehicleDetails rvPickupAdaterVehicleDetails;
    Functions functions;
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_route_name_vehi_details,
                tv_route_from_vehi_details,
                tv_route_to_vehi_details,
                tv_total_route_distance_vehi_details;
        RecyclerView rv_pickup_point_vehicle_details;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_route_name_vehi_details = (TextView) itemView.findViewById(R.id.tv_route_name_vehi_details);
            tv_route_from_vehi_details = (TextView) itemView.findViewById(R.id.tv_route_from_vehi_details);
            tv_route_to_vehi_details = (TextView) itemView.findViewById(R.id.tv_route_to_vehi_details);
            tv_total_route_distance_vehi_details = (TextView) itemView.findViewById(R.id.tv_total_route_distance_vehi_details);
            rv_pickup_point_vehicle_details = (RecyclerView) itemView.findViewById(R.id.rv_pickup_point_vehicle_details);

        }
    }

    /**
     * Keeps the caller's list by reference and builds the Functions helper that parses each row's
     * pickup string.
     */
    public RvRouteList_VehicleDetails_Adapter(Context context,ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        functions = new Functions(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_vehicle_list_for_vehicle_details_page, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        HashMap<String, String> routeDetail = new HashMap<>();
        routeDetail = mDataList.get(position);

        holder.tv_route_name_vehi_details.setText(routeDetail.get(ApiGetVehicleDetails.KEY_route_name));
        holder.tv_route_from_vehi_details.setText(routeDetail.get(ApiGetVehicleDetails.KEY_start_from));
        holder.tv_route_to_vehi_details.setText(routeDetail.get(ApiGetVehicleDetails.KEY_end_to));
        // Unlike the route list, the distance is shown exactly as received, with no unit added.
        holder.tv_total_route_distance_vehi_details.setText(routeDetail.get(ApiGetVehicleDetails.KEY_route_distance));

        ArrayList<HashMap<String, String>> pickupList = new ArrayList<>();
        String pickupPoint = routeDetail.get(ApiGetVehicleDetails.KEY_active_pickups);
        // Parsing runs before the check below. On JSONException the trace is printed and
        // pickupList stays empty, so the nested list shows no pickups.
        try {
            pickupList= functions.getArrayFromString(pickupPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a value other than the text "null" sets up the nested list. Otherwise it is
        // cleared.
        if(!"null".equals(pickupPoint)){
            // A horizontal layout puts the pickup points side by side; nested scrolling is off for
            // the inner list, and a default animator handles item changes.
            holder.rv_pickup_point_vehicle_details.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.rv_pickup_point_vehicle_details.setNestedScrollingEnabled(false);
            holder.rv_pickup_point_vehicle_details.setItemAnimator(new DefaultItemAnimator());

            rvPickupAdaterVehicleDetails = new RvPickupAdaterVehicleDetails(context,pickupList);
            holder.rv_pickup_point_vehicle_details.setAdapter(rvPickupAdaterVehicleDetails);

        } else {
            // Removing the adapter clears any pickups a recycled row still shows from an earlier
            // route.
            holder.rv_pickup_point_vehicle_details.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
