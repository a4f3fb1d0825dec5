/*
 * Shows a list that mixes two kinds of row. A null entry in the data list becomes an add-pickups
 * button row. A non-null map becomes a pickup row showing the route name, start pickup time and
 * distance, read with ApiGetRouteList keys. getItemViewType picks the kind from the list entry,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder tells the two
 * apart by holder class. Tapping the button row starts AddVehiclePickupsActivity.
 */
package adapter_cms;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AddVehiclePickupsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetRouteList;

public class RvVehiclePickupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The view type for null list entries, which are drawn as the add-pickups button row.
     */
    public final static int TYPE_1 =0;
    /**
     * The view type for non-null entries, which are drawn as pickup data rows.
     */
    public final static int TYPE2 =1;
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();

    public RvVehiclePickupsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem;
        // getItemViewType returns only TYPE_1 or TYPE2, so one of these two cases is taken for
        // every row it creates.
        switch (viewType) {
            case TYPE2:
                listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehicle_pickups_for_type_2,
                        parent, false);
                return new PickupsViewHolder(listItem);
            case TYPE_1:
                listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vehicle_pickuups_for_type_1,
                        parent, false);
                return new ButtonViewHolder(listItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashMap<String,String> list=new HashMap<>();
        // For a button row this value is null. It is only dereferenced in the pickup branch below.
        list= mDataList.get(position);

        // Branches on the holder's class rather than the view type. A PickupsViewHolder exists
        // only for TYPE2 rows, so any other holder here is the button holder.
        if (holder instanceof PickupsViewHolder){

            PickupsViewHolder mPickUpsViewHolder=(PickupsViewHolder)holder;
            mPickUpsViewHolder.tv_route_name_add_vehi.setText(list.get(ApiGetRouteList.KEY_route_name));
            mPickUpsViewHolder.tv_pickup_time_add_vehi.setText(list.get(ApiGetRouteList.Key_stat_pickup_time));
            mPickUpsViewHolder.tv_pickup_point_distance.setText(list.get(ApiGetRouteList.KEY_route_distance));

        }else{
            ButtonViewHolder mButtonViewHolder=(ButtonViewHolder)holder;
            // The listener is set again on every bind, replacing any listener left from an earlier
            // bind of a recycled holder.
            mButtonViewHolder.ll_add_pickups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(context, AddVehiclePickupsActivity.class);
                    // Sends the fixed extra TAG_REF_PAGE with the value "AddNewVehicles" along
                    // with the intent.
                    intent.putExtra("TAG_REF_PAGE","AddNewVehicles");
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows, so RecyclerView does not ask for any position in that
        // case.
        if (mDataList==null)
        return 0;
        else
          return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A null element marks the button row, not a missing key. For example, the list [null,
        // map] gives a button row first and then one pickup row.
        if (mDataList.get(position)==null){
            return TYPE_1;
        }
        else
        return TYPE2;
    }

    public  static class PickupsViewHolder extends RecyclerView.ViewHolder {

        TextView tv_route_name_add_vehi,  tv_pickup_point_distance, tv_pickup_time_add_vehi;

        public PickupsViewHolder(@NonNull View itemView) {
            super(itemView);

            // The holder caches the three text views of the pickup layout so binds only set text.
            tv_route_name_add_vehi=itemView.findViewById(R.id.tv_route_name_add_vehi);
            tv_pickup_point_distance=itemView.findViewById(R.id.tv_pickup_point_distance);
            tv_pickup_time_add_vehi=itemView.findViewById(R.id.tv_pickup_time_add_vehi);
        }
    }

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_add_pickups;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_add_pickups=itemView.findViewById(R.id.ll_add_pickups);
        }
    }

}
