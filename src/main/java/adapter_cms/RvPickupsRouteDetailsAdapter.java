/*
 * Shows each pickup point on a route with its name, distance and student count, plus two nested
 * horizontal lists: the students at that point and the vehicles stopping there. Both nested lists
 * arrive as strings in the row's map, and Functions.getArrayFromString turns them into lists of
 * maps during each bind. Tapping a vehicle in a nested list opens VehicleDetailsActivity with that
 * vehicle's id. The vehicle list and both nested adapters are fields that every bind overwrites,
 * so they describe the row bound most recently, not any particular row.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.VehicleDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetRouteDetails;

public class RvPickupsRouteDetailsAdapter extends  RecyclerView.Adapter<RvPickupsRouteDetailsAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Reassigned on each bind to the parsed vehicle list; if parsing throws, it keeps the list
     * from the previously bound row.
     */
    ArrayList<HashMap<String, String>> mVehicleListOnPickupPoint = new ArrayList<>();
    Context context;
    Functions functions;
    /**
     * Holds the id of the most recently tapped vehicle.
     */
    String VEHICLE_ID;
    /**
     * The most recently created nested adapters; each row's nested RecyclerView keeps its own
     * reference through setAdapter.
     */
    RvStudentListRouteDetailsAdapter studentListRouteDetailsAdapter;
    RvVehicleListOnPickupPoint vehicleListOnPickupPoint;

    public RvPickupsRouteDetailsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        // Built from the same context and used only to parse the nested list strings.
        functions = new Functions(context);
    }

    @NonNull
    @Override
    public RvPickupsRouteDetailsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_pickups_route_details, group, false);
       return new RvPickupsRouteDetailsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvPickupsRouteDetailsAdapter.MyViewHolder myViewHolder, int i) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(i);
        // A pickup named "North Gate" with distance "4" shows as "North Gate(4)".
        myViewHolder.tv_pickup_name_route_details.setText(map.get(ApiGetRouteDetails.KEY_pickup_pont_name)+"("+map.get(ApiGetRouteDetails.KEY_distance_from_school)+")");

        // Starts empty and is local, so a JSONException leaves the student count at 0 rather than
        // reusing another row's data.
        ArrayList<HashMap<String, String>> mStdListOnPickup = new ArrayList<>();
        //Student list on pickups
        String std_list = map.get(ApiGetRouteDetails.KEY_students);
        try {
            mStdListOnPickup = functions.getArrayFromString(std_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The count shown is the size of the parsed list.
        myViewHolder.tv_no_of_std_at_pickup_details.setText(String.valueOf(mStdListOnPickup.size()));

        // The literal string "null" marks a pickup with no students. Otherwise the nested list
        // lays out horizontally, with nested scrolling off so the outer list handles vertical
        // drags.
        if (!"null".equals(std_list)) {
            myViewHolder.rv_std_list_route_details.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            myViewHolder.rv_std_list_route_details.setNestedScrollingEnabled(false);
            myViewHolder.rv_std_list_route_details.setItemAnimator(new DefaultItemAnimator());
            studentListRouteDetailsAdapter = new RvStudentListRouteDetailsAdapter(context, mStdListOnPickup);
            myViewHolder.rv_std_list_route_details.setAdapter(studentListRouteDetailsAdapter);
        } else {
            // Clearing the adapter stops a recycled holder from still showing the students of the
            // row it displayed before.
            myViewHolder.rv_std_list_route_details.setAdapter(null);
        }


        //Vehicle List on Pickup point
        String vehicle_list = map.get(ApiGetRouteDetails.KEY_vehicles_on_pickup);

        // Unlike the student list, this writes to the shared field.
        try {
            mVehicleListOnPickupPoint = functions.getArrayFromString(vehicle_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same "null" string convention as the student list.
        if (!"null".equals(vehicle_list)) {
            myViewHolder.rv_vehicles_on_pickups.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            myViewHolder.rv_vehicles_on_pickups.setNestedScrollingEnabled(false);
            myViewHolder.rv_vehicles_on_pickups.setItemAnimator(new DefaultItemAnimator());
            vehicleListOnPickupPoint = new RvVehicleListOnPickupPoint(context, mVehicleListOnPickupPoint);
            myViewHolder.rv_vehicles_on_pickups.setAdapter(vehicleListOnPickupPoint);


            //OnTap on vehicle Number
            final ArrayList<HashMap<String, String>> vehiclesOnThisPickup = mVehicleListOnPickupPoint;
            // The touch listener turns taps on the nested list into item positions. The final
            // local copy pins the list to this row, because the field changes as later rows bind.
            myViewHolder.rv_vehicles_on_pickups.addOnItemTouchListener(new RecycleViewTouchListener(context, myViewHolder.rv_vehicles_on_pickups, new RecycleViewTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // position indexes this row's vehicles; the tapped vehicle's
                    // KEY_vehicle_id goes to VehicleDetailsActivity as extra "VEHICLE_ID".
                    VEHICLE_ID = vehiclesOnThisPickup.get(position).get(ApiGetRouteDetails.KEY_vehicle_id);
                    Intent intent=new Intent(context, VehicleDetailsActivity.class);
                    intent.putExtra("VEHICLE_ID",VEHICLE_ID);
                    context.startActivity(intent);
                }
                @Override
                public void onLongClick(View view, int position) { }
            }));


        } else {
            // Clears any vehicles left on a recycled holder from its previous row.
            myViewHolder.rv_vehicles_on_pickups.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_pickup_name_route_details,tv_no_of_std_at_pickup_details;
        RecyclerView rv_std_list_route_details,rv_vehicles_on_pickups;

        /**
         * The nested RecyclerViews and text views are looked up once per holder; layout manager
         * and adapter are set per bind.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);

            rv_std_list_route_details = view.findViewById(R.id.rv_std_list_route_details);
            tv_pickup_name_route_details = view.findViewById(R.id.tv_pickup_name_route_details);
            rv_vehicles_on_pickups=view.findViewById(R.id.rv_vehicles_on_pickups);
            tv_no_of_std_at_pickup_details=view.findViewById(R.id.tv_no_of_std_at_pickup_details);
        }
    }
}
