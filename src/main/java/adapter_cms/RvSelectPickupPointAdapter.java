/*
 * Shows the pickup points of one route with name, distance, pickup time and a checkmark, and
 * writes every change into the route rows in RvSelectRoutesAdapter.mDataList. Each route keeps its
 * points there as a JSON array string under KEY_pickup_points. A tap reparses that JSON, toggles
 * the point, keeps the route flags in step and stores the list back, then tells the routes adapter
 * held by AddVehiclePickupsActivity to rebind. Selecting a point also clears every other route and
 * all of its points, so after a selection only that route carries selected points. Setting a time
 * from the dialog goes through the same parse, change and store steps.
 */
package adapter_cms;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AddVehiclePickupsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetRouteList;

public class RvSelectPickupPointAdapter extends RecyclerView.Adapter<RvSelectPickupPointAdapter.MyViewHolder> {
    Context context;
    /**
     * Replaced by the freshly parsed list on each tap, so isAnySubjectSelected scans the same list
     * that is then stored back.
     */
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Functions functions;
    int parent_position;


    public RvSelectPickupPointAdapter(Context ctx, ArrayList<HashMap<String,String>> dataList, int parentPos) {
        context=ctx;
        mDataList = dataList;
        parent_position = parentPos;
        functions = new Functions(ctx);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_select_pickup_points,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {
        HashMap<String,String> map = new HashMap<>();
        map = mDataList.get(position);

        /** Setting Pickup Point Names **/
        holder.tv_pickup_point_name_add_vehicle.setText(map.get(ApiGetRouteList.KEY_pickup_point_name)+"("+ map.get(ApiGetRouteList.KEY_distance_from_school)+")");

        /** Setting Pickup Time **/
        String cardPickupTime = map.get(ApiGetRouteList.KEY_pickup_time);
        // A point with no pickup time shows the prompt "Set Time" instead.
        if(cardPickupTime!=null) {
            holder.tv_pickup_time.setText(cardPickupTime);
        }else{
            holder.tv_pickup_time.setText("Set Time");
        }

        if (Boolean.valueOf(map.get("selected"))) {
            holder.iv_checked_pickups.setImageResource(R.drawable.icons_checkmark_100);
        }else{
            holder.iv_checked_pickups.setImageDrawable(null);
        }


        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<HashMap<String,String>> PickupPointsList = new ArrayList<>();

                try {
                    // The list is reread from the route row rather than taken from the bound list,
                    // so the change starts from the latest stored JSON, including any time set
                    // since the last bind.
                    PickupPointsList = functions.getArrayFromString(RvSelectRoutesAdapter.mDataList.get(parent_position).get(ApiGetRouteList.KEY_pickup_points));
                    mDataList = PickupPointsList;

                }catch (JSONException e){ e.printStackTrace(); }

                // Clearing a point clears the route only when no other point in the list is still
                // selected.
                if (Boolean.valueOf(PickupPointsList.get(position).get("selected"))){
                    PickupPointsList.get(position).put("selected","false");

                    if (isAnySubjectSelected(position)==false){
                        RvSelectRoutesAdapter.mDataList.get(parent_position).put("selected","false");
                    }
                }
                else{
                    PickupPointsList.get(position).put("selected","true");

                    // Selecting a point makes its route the only selected one: every other route
                    // is set to "false", and all of its points are cleared and written back as
                    // JSON.
                    for (int i=0; i<RvSelectRoutesAdapter.mDataList.size(); i++){

                        if(parent_position==i){
                            RvSelectRoutesAdapter.mDataList.get(i).put("selected",String.valueOf(true));
                        }
                        else{
                            RvSelectRoutesAdapter.mDataList.get(i).put("selected",String.valueOf(false));

                            /** de select all the pickup points of the other routes **/

                            ArrayList<HashMap<String,String>> pickList = new ArrayList<>();
                            try {pickList = functions.getArrayFromString(RvSelectRoutesAdapter.mDataList.get(i).get(ApiGetRouteList.KEY_pickup_points));
                            }catch (JSONException e){ e.printStackTrace(); }

                            for (int j=0; j<pickList.size(); j++){

                                pickList.get(j).put("selected","false");

                            }

                            Gson gson9 = new Gson();
                            String str_pickup_points = gson9.toJson(pickList);
                            RvSelectRoutesAdapter.mDataList.get(i).put(ApiGetRouteList.KEY_pickup_points,str_pickup_points);
                        }
                    }
                }

                Gson gson = new Gson();
                String strSubjects = gson.toJson(PickupPointsList);

                RvSelectRoutesAdapter.mDataList.get(parent_position).put(ApiGetRouteList.KEY_pickup_points, strSubjects);
                // Only the routes adapter is notified here; this adapter does not call
                // notifyDataSetChanged itself.
                AddVehiclePickupsActivity.selectRoutesAdapter.notifyDataSetChanged();
            }
        });



        holder.rl_set_pickup_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens at the current hour and minute in 24-hour mode, set by the
                // final true argument.
                final Calendar c6 = Calendar.getInstance();
                int hour6 = c6.get(Calendar.HOUR_OF_DAY);
                int minute6 = c6.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        // Display Selected time in textbox
                        String selectedTime = hourOfDay + ":"
                                + minute;

                        ArrayList<HashMap<String,String>> PickupPointsList = new ArrayList<>();

                        try {
                            PickupPointsList = functions.getArrayFromString(RvSelectRoutesAdapter.mDataList.get(parent_position).get(ApiGetRouteList.KEY_pickup_points));

                        }catch (JSONException e){ e.printStackTrace(); }

                        // The time is stored as plain hour:minute with no padding, e.g. 9 and 5
                        // give "9:5" and 14 and 30 give "14:30". It goes into the reparsed list
                        // and the label directly, with no adapter notification.
                        PickupPointsList.get(position).put(ApiGetRouteList.KEY_pickup_time,selectedTime);
                        holder.tv_pickup_time.setText(selectedTime);

                        Gson gson = new Gson();
                        String strSubjects = gson.toJson(PickupPointsList);
                        // Writing the whole list back keeps the other points' flags and times as
                        // they were in the stored JSON.
                        RvSelectRoutesAdapter.mDataList.get(parent_position).put(ApiGetRouteList.KEY_pickup_points, strSubjects);
                    }
                }, hour6, minute6, true);
                timePickerDialog.setTitle("Set Time");
                timePickerDialog.show();


            }
        });


    }

    /**
     * First sets entry clsPos to "false", which on the tap path is already false, then reports
     * whether any point in the list is still "true"; e.g. flags [false, true] give true and
     * [false, false] give false.
     */
    private Boolean isAnySubjectSelected(int clsPos) {

        Boolean isSelect = false;
        mDataList.get(clsPos).put("selected", "false");
        for (int i=0; i<mDataList.size(); i++){
            if (Boolean.valueOf(mDataList.get(i).get("selected"))==true){
                isSelect = true;
                break;
            }
        }   return  isSelect;
    }



    @Override
    public int getItemCount() {
        return mDataList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_pickup_point_name_add_vehicle,tv_pickup_time;
        LinearLayout ll_parent;
        ImageView iv_checked_pickups;
        RelativeLayout rl_set_pickup_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_pickup_time = (TextView) itemView.findViewById(R.id.tv_pickup_time);
            tv_pickup_point_name_add_vehicle = (TextView) itemView.findViewById(R.id.tv_pickup_point_name_add_vehicle);
            iv_checked_pickups = (ImageView) itemView.findViewById(R.id.iv_checked_pickups);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            rl_set_pickup_time = (RelativeLayout) itemView.findViewById(R.id.rl_set_pickup_time);
        }
    }
}
