/*
 * Lists the pickup points served by one vehicle, one row each, for the vehicle details screen.
 * Each row shows the distance from school, the number of students and the pickup point name, read
 * from a map by the ApiGetVehicleDetails keys. The list passed in is held by reference, so the
 * caller updates it and then notifies the adapter to refresh the rows.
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

import webservice_cms.ApiGetVehicleDetails;

public class RvPickupAdaterVehicleDetails extends RecyclerView.Adapter<RvPickupAdaterVehicleDetails.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public RvPickupAdaterVehicleDetails(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RvPickupAdaterVehicleDetails.MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_pickups_for_vehicle_details, group, false);
        return new RvPickupAdaterVehicleDetails.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvPickupAdaterVehicleDetails.MyViewHolder myViewHolder, int i) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(i);
        // The distance is shown exactly as stored, with no unit appended.
        myViewHolder.tv_distance_details_page.setText(map.get(ApiGetVehicleDetails.KEY_distance_from_school));
        // A value "12" shows as "Student:12"; a missing key shows "Student:null", because string
        // concatenation turns null into that text.
        myViewHolder.tv_number_of_std_details_page.setText("Student:"+map.get(ApiGetVehicleDetails.KEY_students));
        myViewHolder.tv_pickup_point_name_details_page.setText(map.get(ApiGetVehicleDetails.KEY_pickup_pont_name));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_distance_details_page, tv_number_of_std_details_page,tv_pickup_point_name_details_page;
        /**
         * The three text views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);
            tv_distance_details_page = view.findViewById(R.id.tv_distance_details_page);
            tv_number_of_std_details_page = view.findViewById(R.id.tv_number_of_std_details_page);
            tv_pickup_point_name_details_page=view.findViewById(R.id.tv_pickup_point_name_details_page);
        }
    }
}
