/*
 * Shows the pickup points of a vehicle route. Each row has the point name, the pickup time and the
 * distance from school, read with ApiGetVehicleRouteDetails keys, plus a horizontal nested
 * RecyclerView of the students at that point. The students arrive as a string inside each row's
 * map. onBindViewHolder turns that string into a list of maps through Functions.getArrayFromString
 * and hands it to a new RvStudentListAdapterInner. The Functions helper is created once in the
 * constructor and reused on every bind.
 */
package adapter_cms;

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

    Context context;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;
    /**
     * Holds the inner adapter from the most recent bind. Each bind replaces it, so it only ever
     * refers to one row's students.
     */
    RvStudentListAdapterInner studentListAdapterInner;

    public RvVehicleRoutePickupsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        functions = new Functions(context);
    }

    @NonNull
    @Override
    public RvVehicleRoutePickupsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehi_route_pickups, parent, false);
        RvVehicleRoutePickupsAdapter.MyViewHolder myViewHolder = new RvVehicleRoutePickupsAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVehicleRoutePickupsAdapter.MyViewHolder holder, int position) {

        HashMap<String, String> list = new HashMap<>();
        list = mDataList.get(position);

        holder.tv_pickup_name_veh_route_details.setText(list.get(ApiGetVehicleRouteDetails.KEY_pickup_pont_name));
        holder.tv_pickup_time_veh_route_details.setText(list.get(ApiGetVehicleRouteDetails.KEY_pickup_time));
        holder.tv_distance_veh_route_details.setText(list.get(ApiGetVehicleRouteDetails.KEY_distance_from_school));

        String studentsListString;
        // If parsing throws, this list stays empty, so a bad string gives an inner list with no
        // students instead of stopping the bind.
        ArrayList<HashMap<String, String>> mStudentsList = new ArrayList<>();
        // The raw student data for this pickup point is a string that is parsed below.
        studentsListString = list.get(ApiGetVehicleRouteDetails.KEY_students);

        try {
            mStudentsList = functions.getArrayFromString(studentsListString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The literal text "null" means the pickup point has no students, and the nested list's
        // adapter is cleared. Clearing matters because the holder may be recycled from a row that
        // did have students.
        if (!"null".equals(studentsListString)) {

            // The nested list is set to scroll sideways, and nested scrolling is turned off so it
            // does not take part in its parent's scrolling. These settings are applied again on
            // each bind.
            holder.rv_pickup_students.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            holder.rv_pickup_students.setNestedScrollingEnabled(false);
            holder.rv_pickup_students.setItemAnimator(new DefaultItemAnimator());

            // A new inner adapter on every bind keeps one row's students from appearing in another
            // row that reuses this holder.
            studentListAdapterInner = new RvStudentListAdapterInner(context, mStudentsList);
            holder.rv_pickup_students.setAdapter(studentListAdapterInner);
        } else {
            holder.rv_pickup_students.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pickup_name_veh_route_details, tv_pickup_time_veh_route_details, tv_distance_veh_route_details;
        RecyclerView rv_pickup_students;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_pickup_name_veh_route_details = (TextView) itemView.findViewById(R.id.tv_pickup_name_veh_route_details);
            tv_pickup_time_veh_route_details = (TextView) itemView.findViewById(R.id.tv_pickup_time_veh_route_details);
            tv_distance_veh_route_details = (TextView) itemView.findViewById(R.id.tv_distance_veh_route_details);
            // The nested student list lives inside each pickup row's layout and is cached here
            // with the text views.
            rv_pickup_students = (RecyclerView) itemView.findViewById(R.id.rv_pickup_students);

        }
    }

}
