/*
 * Shows transport routes, one row per map, each with name, start, end, distance and a horizontal
 * nested list of pickup points. onBindViewHolder fills the text views from the row's map. It then
 * parses the pickup-point JSON string with Functions and gives the nested RecyclerView a new
 * RvViewPickupPointAdapter over the parsed list. The nested list is set up again on every bind,
 * because a recycled row may last have shown a different route.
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

import webservice_cms.ApiGetRouteList;

public class RvRouteListAdapter extends RecyclerView.Adapter<RvRouteListAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Holds only the pickup-point adapter built for the most recently bound row; each row's nested
     * list keeps its own adapter.
     */
    RvViewPickupPointAdapter viewPickupPointAdapter;
    Context context;
    Functions functions;

    /**
     * Stores the caller's list by reference and builds the Functions helper that parses pickup
     * points.
     */
    public RvRouteListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        this.functions = new Functions(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_route_name_routelist,
                tv_start_from_routelist,
                tv_end_to_routelist,
                tv_distance_routelist;
        RecyclerView rv_pickup_point_routelist;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_route_name_routelist = (TextView) itemView.findViewById(R.id.tv_route_name_routelist);
            tv_start_from_routelist = (TextView) itemView.findViewById(R.id.tv_start_from_routelist);
            tv_end_to_routelist = (TextView) itemView.findViewById(R.id.tv_end_to_routelist);
            tv_distance_routelist = (TextView) itemView.findViewById(R.id.tv_distance_routelist);
            rv_pickup_point_routelist = (RecyclerView) itemView.findViewById(R.id.rv_pickup_point_routelist);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_route_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String, String> routeDetail = new HashMap<>();
        routeDetail = mDataList.get(position);

        holder.tv_route_name_routelist.setText(routeDetail.get(ApiGetRouteList.KEY_route_name));
        holder.tv_start_from_routelist.setText(routeDetail.get(ApiGetRouteList.KEY_start_from));
        holder.tv_end_to_routelist.setText(routeDetail.get(ApiGetRouteList.KEY_end_to));
        // The distance is shown as received with " km" appended, so "12.5" becomes "12.5 km".
        holder.tv_distance_routelist.setText(routeDetail.get(ApiGetRouteList.KEY_route_distance)+" km");

        ArrayList<HashMap<String, String>> pickupPointList = new ArrayList<>();
        String pickupPoint = routeDetail.get(ApiGetRouteList.KEY_pickup_points);
        // The text "null" means the route has no pickup points. The nested list is then cleared.
        if(!"null".equals(pickupPoint)){
            try {
                // On JSONException the trace is printed and the nested list gets an adapter over
                // the empty list, so it shows no pickup points.
                pickupPointList =functions.getArrayFromString(pickupPoint);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A horizontal layout manager lays the pickup points side by side. Turning off nested
            // scrolling keeps the inner list out of the parent's nested scrolling, and a default
            // animator handles item changes.
            holder.rv_pickup_point_routelist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.rv_pickup_point_routelist.setNestedScrollingEnabled(false);
            holder.rv_pickup_point_routelist.setItemAnimator(new DefaultItemAnimator());
            viewPickupPointAdapter = new RvViewPickupPointAdapter(context, pickupPointList);
            holder.rv_pickup_point_routelist.setAdapter(viewPickupPointAdapter);
        } else {
            holder.rv_pickup_point_routelist.setAdapter(null);
        }





    }



    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
