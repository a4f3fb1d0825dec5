/*
 * Shows a list of routes where one route at a time can be chosen, and each row also shows that
 * route's pickup points in a nested horizontal list. The choice is kept as a "selected" string
 * inside each route map. Each route's pickup points are stored as a JSON string in the same map,
 * so every change parses that string, sets the pickups' own "selected" flags and writes it back
 * with Gson. The constructor marks the starting route, each tap selects or clears a route, and
 * notifyDataSetChanged then rebinds every row from the updated maps.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetRouteList;

public class RvSelectRoutesAdapter extends RecyclerView.Adapter<RvSelectRoutesAdapter.MyViewHolder> {

    /**
     * Static, so all instances share one route list; each constructor replaces it with the
     * caller's list, and flag changes are written into the caller's own maps.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mPickups = new ArrayList<>();
    Context context;
    int selected_position;
    RvSelectPickupPointAdapter pickupsAdapter;
    Functions functions;

    /**
     * selectedPosition must be a valid index into mListdata, since initView reads that route
     * directly; an empty list or an out-of-range index throws.
     */
    public RvSelectRoutesAdapter(Context context, ArrayList<HashMap<String, String>> mListdata, int selectedPosition) {
        this.context = context;
        mDataList = mListdata;
        this.selected_position = selectedPosition;
        functions = new Functions(context);
        initView(selectedPosition);

    }

    /**
     * Sets "true" on the route at selectedPosition and "false" on all others, then marks every
     * pickup point of that route as selected. If the pickup JSON fails to parse, the empty list is
     * kept and "[]" is written back in place of the stored string.
     */
    private void initView(int selectedPosition) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == selectedPosition) {
                mDataList.get(i).put("selected", String.valueOf(true));
            } else {
                mDataList.get(i).put("selected", String.valueOf(false));
            }

        }
        //Select all pickuppoints
        ArrayList<HashMap<String, String>> pickupslist = new ArrayList<>();
        String pickupsJsonString = mDataList.get(selectedPosition).get(ApiGetRouteList.KEY_pickup_points);

        try {
            pickupslist = functions.getArrayFromString(pickupsJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int p = 0; p < pickupslist.size(); p++) {
            pickupslist.get(p).put("selected", "true");
        }
        String updatedPickups = new Gson().toJson(pickupslist);
        mDataList.get(selectedPosition).put(ApiGetRouteList.KEY_pickup_points, updatedPickups);


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_route_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = mDataList.get(position);

        holder.tv_route_name_add_vehicle.setText(dataMap.get(ApiGetRouteList.KEY_route_name));
        holder.tv_route_from_add_vehicle.setText(dataMap.get(ApiGetRouteList.KEY_start_from));
        holder.tv_route_to_add_vehicle.setText(dataMap.get(ApiGetRouteList.KEY_end_to));
        holder.tv_total_route_distance.setText(dataMap.get(ApiGetRouteList.KEY_route_distance));

        // Boolean.valueOf treats a missing flag as false, so a route without the key shows no
        // checkmark.
        Boolean isSelected = Boolean.valueOf(dataMap.get("selected"));
        if (isSelected) {
            holder.iv_checked.setImageResource(R.drawable.icons_checkmark_100);
        } else {
            holder.iv_checked.setImageDrawable(null);
        }

        //RV PICKUPS
        String pickupsJsonString = dataMap.get(ApiGetRouteList.KEY_pickup_points);
        try {
            // mPickups is replaced on each bind, and the nested adapter gets the list parsed from
            // this route's JSON together with the route position.
            mPickups = functions.getArrayFromString(pickupsJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The nested list is set up again on every bind, so a recycled row gets a new layout
        // manager and adapter for the route it now shows.
        holder.rv_pickups.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rv_pickups.setNestedScrollingEnabled(false);
        holder.rv_pickups.setItemAnimator(new DefaultItemAnimator());
        pickupsAdapter = new RvSelectPickupPointAdapter(context, mPickups, position);
        holder.rv_pickups.setAdapter(pickupsAdapter);

        // position is captured at bind time; the notifyDataSetChanged below rebinds every row, so
        // each listener is refreshed with its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = Boolean.valueOf(mDataList.get(position).get("selected"));
                if (isSelected) {
                    deselectPickupPoint(position);

                } else {
                    selectPickupPoint(position);

                }
                RvSelectRoutesAdapter.this.notifyDataSetChanged();
            }


        });

    }

    /**
     * Clears the flag on every route, so after a tap on the chosen route no route is selected;
     * only the tapped route's pickup JSON is rewritten, with all its pickups set to "false".
     */
    private void deselectPickupPoint(int position) {

        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).put("selected", String.valueOf(false));


        }
        //deselect all pickuppoints
        ArrayList<HashMap<String, String>> pickupslist = new ArrayList<>();
        String pickupsJsonString = mDataList.get(position).get(ApiGetRouteList.KEY_pickup_points);

        try {
            pickupslist = functions.getArrayFromString(pickupsJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int p = 0; p < pickupslist.size(); p++) {
            pickupslist.get(p).put("selected", "false");
        }
        String updatedPickups = new Gson().toJson(pickupslist);
        mDataList.get(position).put(ApiGetRouteList.KEY_pickup_points, updatedPickups);
    }

    /**
     * Rewrites every route: the tapped one and its pickups become "true", and every other route
     * and its pickups become "false". For example, with three routes and a tap on index 1, routes
     * 0 and 2 end up unselected with all their pickups cleared, and route 1 has all its pickups
     * selected.
     */
    private void selectPickupPoint(int position) {

        for (int i = 0; i < mDataList.size(); i++) {

            //select the pickuppoints of the chosen route, deselect all others
            ArrayList<HashMap<String, String>> pickupslist = new ArrayList<>();
            String pickupsJsonString = mDataList.get(i).get(ApiGetRouteList.KEY_pickup_points);

            try {
                pickupslist = functions.getArrayFromString(pickupsJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (position == i) {
                mDataList.get(i).put("selected", String.valueOf(true));
                for (int p = 0; p < pickupslist.size(); p++) {
                    pickupslist.get(p).put("selected", "true");
                }
            } else {
                mDataList.get(i).put("selected", String.valueOf(false));
                for (int p = 0; p < pickupslist.size(); p++) {
                    pickupslist.get(p).put("selected", "false");
                }

            }

            String updatedPickups = new Gson().toJson(pickupslist);
            mDataList.get(i).put(ApiGetRouteList.KEY_pickup_points, updatedPickups);


        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds the row's views, found once when the row is created, so binding only sets text, the
     * icon and the nested adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_route_name_add_vehicle, tv_route_from_add_vehicle, tv_route_to_add_vehicle, tv_total_route_distance;
        RecyclerView rv_pickups;
        LinearLayout ll_route_select;
        public ImageView iv_checked;

        public MyViewHolder(View view) {
            super(view);

            tv_route_name_add_vehicle = (TextView) view.findViewById(R.id.tv_route_name_add_vehicle);
            iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
            rv_pickups = (RecyclerView) view.findViewById(R.id.rv_pickups);
            tv_route_from_add_vehicle = (TextView) view.findViewById(R.id.tv_route_from_add_vehicle);
            tv_route_to_add_vehicle = (TextView) view.findViewById(R.id.tv_route_to_add_vehicle);
            tv_total_route_distance = (TextView) view.findViewById(R.id.tv_total_route_distance);
            ll_route_select = (LinearLayout) view.findViewById(R.id.ll_route_select);


        }
    }


}
