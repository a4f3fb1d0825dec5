/*
 * Fills a RecyclerView with one row per pickup point on a vehicle's route. Each row shows the
 * point's name, pickup time and distance, plus a nested horizontal list of students. The students
 * arrive as a JSON string inside each row's map. That string is parsed on every bind with
 * Functions.getArrayFromString and handed to a new RvStudentListAdapterInner. The row count is the
 * size of the list passed to the constructor, which the adapter holds by reference.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvStudentListAdapterInner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetVehicleRouteDetails;

public class RvVehicleRoutePickupsAdapter extends RecyclerView.Adapter<RvVehicleRoutePickupsAdapter.MyViewHolder> {

    /**
     * The initializer is overwritten by the constructor, so this field ends up holding the
     * caller's list. Changes the caller makes to that list show up here.
     */
    ArrayList<HashMap<String, String>> mDataList=new ArrayList<>();
    Context context;
    /**
     * Reassigned on every bind, so it refers only to the student adapter of the most recently
     * bound row.
     */
    RvStudentListAdapterInner studentListAdapterInner;
    Functions functions;
    public RvVehicleRoutePickupsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        // Functions is created once per adapter and reused for parsing the student string on every
        // bind.
        functions = new Functions(context);
    }


    @NonNull
    @Override
    public RvVehicleRoutePickupsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehi_route_pickups, parent, false);
        RvVehicleRoutePickupsAdapter.MyViewHolder rowView=new RvVehicleRoutePickupsAdapter.MyViewHolder(view);
        return rowView;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVehicleRoutePickupsAdapter.MyViewHolder holder, final int position) {
        HashMap<String,String> hash=new HashMap<>();

        hash=mDataList.get(position);


        holder.tv_pickup_name_veh_route_details.setText(hash.get(ApiGetVehicleRouteDetails.KEY_pickup_pont_name));
        holder.tv_pickup_time_veh_route_details.setText(hash.get(ApiGetVehicleRouteDetails.KEY_pickup_time));
        holder.tv_distance_veh_route_details.setText(hash.get(ApiGetVehicleRouteDetails.KEY_distance_from_school));


        ArrayList<HashMap<String,String>>mStudentList=new ArrayList<>();
        // The student list is stored as a string value in the row's map and has to be parsed each
        // time the row is bound. If parsing throws, mStudentList stays empty and an empty nested
        // list is shown.
        String ApiReturnedStudentListString=hash.get(ApiGetVehicleRouteDetails.KEY_students);
        try {
            mStudentList=functions.getArrayFromString(ApiReturnedStudentListString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the exact text "null" skips setting up the nested list. A missing key (Java null)
        // does not throw at this comparison.
        if(!"null".equals(ApiReturnedStudentListString)){
            // A new layout manager and adapter are created on each bind, so a recycled holder gets
            // the nested list of its new position.
            holder.rv_pickup_students.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.rv_pickup_students.setNestedScrollingEnabled(false);
            holder.rv_pickup_students.setItemAnimator(new DefaultItemAnimator());

            studentListAdapterInner =new RvStudentListAdapterInner(context,mStudentList);
            holder.rv_pickup_students.setAdapter(studentListAdapterInner);
        }



    }

    @Override
    public int getItemCount() {
        // One row per map in the list held by the adapter.
        return mDataList.size();
    }


    /**
     * Holds the three text views and the nested student list of one rvitem_vehi_route_pickups row,
     * looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pickup_name_veh_route_details,tv_pickup_time_veh_route_details,tv_distance_veh_route_details;
        RecyclerView rv_pickup_students;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_pickup_name_veh_route_details=(TextView)itemView.findViewById(R.id.tv_pickup_name_veh_route_details);
            tv_pickup_time_veh_route_details=(TextView)itemView.findViewById(R.id.tv_pickup_time_veh_route_details);
            tv_distance_veh_route_details=(TextView)itemView.findViewById(R.id.tv_distance_veh_route_details);
            rv_pickup_students=(RecyclerView)itemView.findViewById(R.id.rv_pickup_students);

        }
    }
}
