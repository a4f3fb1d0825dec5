/*
 * Lists a route's pickup points in a RecyclerView, one row per map from the route API, showing the
 * point's name, its distance from school and a student count. The list passed to the constructor
 * is used as given, so its size is the row count. Changes to that list appear once the adapter is
 * notified of them.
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

import webservice_cms.ApiGetRouteList;

public class RvViewPickupPointAdapter extends RecyclerView.Adapter<RvViewPickupPointAdapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();

    public RvViewPickupPointAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_pickup_points, parent, false);
        return new MyViewHolder(viewItem);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pickup_point_name, tv_pickup_point_distance, tv_no_of_student_route_list;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_pickup_point_name=itemView.findViewById(R.id.tv_pickup_point_name);
            tv_pickup_point_distance=itemView.findViewById(R.id.tv_pickup_point_distance);
            tv_no_of_student_route_list=itemView.findViewById(R.id.tv_no_of_student_route_list);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        HashMap<String,String> datalist = new HashMap<>();
        datalist = mDataList.get(position);

        // Values are shown exactly as the API map holds them, with no formatting or unit added.
        holder.tv_pickup_point_name.setText(datalist.get(ApiGetRouteList.KEY_pickup_point_name));
        holder.tv_pickup_point_distance.setText(datalist.get(ApiGetRouteList.KEY_distance_from_school));
        // The count gets a label prefix; a missing value shows as "Student:null" because string
        // concatenation turns null into that text.
        holder.tv_no_of_student_route_list.setText("Student:"+datalist.get(ApiGetRouteList.KEY_students));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

}
