/*
 * Lists vehicles in a RecyclerView. Each row shows an image loaded with Picasso from a URL in the
 * row's map, plus the vehicle's name, number and type, read with ApiGetAllVehiclesList keys. Rows
 * are inflated from one layout, and the holder caches its four views. Binding then fills them by
 * position from the caller's list of maps, which is kept by reference.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetAllVehiclesList;

public class RvVehiclesListAdapter extends RecyclerView.Adapter<RvVehiclesListAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor always replaces this with the caller's list.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvVehiclesListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RvVehiclesListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehicles_list,
                parent, false);
        RvVehiclesListAdapter.MyViewHolder myViewHolder = new RvVehiclesListAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVehiclesListAdapter.MyViewHolder holder, int position) {
        HashMap<String, String> dataList = new HashMap<>();
        dataList = mDataList.get(position);

        // The image URL comes straight from the row's map. It is passed to Picasso unchanged.
        String vehiImageUrl = dataList.get(ApiGetAllVehiclesList.KEY_vehicle_image_url);
        // Each image is resized to 140 by 140 pixels, and the school-bus drawable is shown while
        // it loads. Loading into the holder's ImageView on every bind lets Picasso replace any
        // request still pending from that view's previous row. Both callbacks are empty, so
        // success and failure add no behaviour here.
        Picasso.with(context).load(vehiImageUrl).resize(140, 140).placeholder(R.drawable.icons_school_bus).into(holder.iv_vehicle_image_url, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }
        });

        // The text fields map one to one onto the map's name, number and type values.
        holder.tv_vehicle_name.setText(dataList.get(ApiGetAllVehiclesList.KEY_vehicle_name));
        holder.tv_vehicle_number.setText(dataList.get(ApiGetAllVehiclesList.KEY_vehicle_number));
        holder.tv_vehicle_type.setText(dataList.get(ApiGetAllVehiclesList.KEY_vehicle_type));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_vehicle_name, tv_vehicle_number, tv_vehicle_type;
        ImageView iv_vehicle_image_url;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The views are looked up once when the row is inflated.
            tv_vehicle_name = itemView.findViewById(R.id.tv_vehicle_name);
            tv_vehicle_number = itemView.findViewById(R.id.tv_vehicle_number);
            tv_vehicle_type = itemView.findViewById(R.id.tv_vehicle_type);
            iv_vehicle_image_url = itemView.findViewById(R.id.iv_vehicle_image_url);
        }
    }

}
