/*
 * Lists the vehicles assigned to a route, one row per map in the caller's list. Each row shows the
 * vehicle name with its type and a labelled vehicle number, read with ApiGetRouteDetails keys. The
 * holder caches its two text views when the row layout is inflated, and onBindViewHolder only sets
 * their text for the given position. The list reference is shared with the caller, so getItemCount
 * always reflects its current size.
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

public class RvVehicleListOnRouteAdapter extends RecyclerView.Adapter<RvVehicleListOnRouteAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor replaces this with the caller's list, so the empty initial list is never
     * used for binding.
     */
    ArrayList<HashMap<String, String>> mVehicleListOnRoute = new ArrayList<>();

    public RvVehicleListOnRouteAdapter(Context context, ArrayList<HashMap<String, String>> mVehicleListOnRoute) {
        this.context = context;
        this.mVehicleListOnRoute = mVehicleListOnRoute;
    }

    @NonNull
    @Override
    public RvVehicleListOnRouteAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehicle_list_on_route,
                parent, false);
        RvVehicleListOnRouteAdapter.MyViewHolder myViewHolder = new RvVehicleListOnRouteAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVehicleListOnRouteAdapter.MyViewHolder holder, int position) {
        HashMap<String, String> dataList = new HashMap<>();
        // Each bind takes the map at the adapter position, and the freshly created map above is
        // discarded.
        dataList = mVehicleListOnRoute.get(position);

        // Produces text such as "Bus A(Van)" from name "Bus A" and type "Van". Absent keys appear
        // as "null" because of string concatenation.
        holder.tv_vehi_name_vehi_list_on_route.setText(dataList.get(ApiGetRouteDetails.KEY_vehicle_name)+"("+dataList.get(ApiGetRouteDetails.KEY_vehicle_type)+")");
        // Prefixes the number with the fixed label "Veh.No:", so a number "1234" shows as
        // "Veh.No:1234".
        holder.tv_vehi_number_vehi_list_on_route.setText("Veh.No:"+dataList.get(ApiGetRouteDetails.KEY_vehicle_number));
    }

    @Override
    public int getItemCount() {
        return mVehicleListOnRoute.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_vehi_name_vehi_list_on_route, tv_vehi_number_vehi_list_on_route;

        /**
         * The lookups run once per inflated view, and later binds reuse these references.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_vehi_name_vehi_list_on_route = (TextView) itemView.findViewById(R.id.tv_vehi_name_vehi_list_on_route);
            tv_vehi_number_vehi_list_on_route = (TextView) itemView.findViewById(R.id.tv_vehi_number_vehi_list_on_route);
        }
    }

}
