/*
 * Builds route detail rows from student maps. onBindViewHolder takes the map at a position and
 * starts a Picasso photo load. It then parses two JSON array strings, class details and transport
 * info, with the Functions helper, and fills the name, vehicle and pickup lines from the first
 * entry of each. Each JSON field is skipped when its value is the text "null", and the text views
 * that depend on it are then left unchanged by that bind. The row count follows the caller's list,
 * which is held by reference.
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

import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetRouteDetails;

/**
 * Route detail list. Per student it shows a photo, the name with class and section, vehicle
 * details and pickup time, each taken from JSON strings in the row map.
 */
public class RvStudentListRouteDetailsAdapter extends RecyclerView.Adapter<RvStudentListRouteDetailsAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mStudentlist = new ArrayList<HashMap<String, String>>();
    Context context;
    Functions functions;
    /**
     * Keeps the caller's list reference and builds one Functions helper reused for every bind.
     */
    public RvStudentListRouteDetailsAdapter(Context context, ArrayList<HashMap<String, String>> studentlist) {
      this.context=context;
      this.mStudentlist=studentlist;
      this.functions=new Functions(context);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_student_list_route_details, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int pos) {
        HashMap<String, String> map_student_list=new HashMap<String, String>();
        // The fresh map created above is discarded; the row map comes from the list at pos.
        map_student_list=mStudentlist.get(pos);

        String image_url=map_student_list.get(ApiGetRouteDetails.KEY_student_img_path);
        // Unlike the other lists, this resize is 140 wide by 150 high.
        Picasso.with(context)
                .load(image_url)
                .resize(140,150)
                .placeholder(R.drawable.icons_placeholder)
                .into(holder.tv_std_image_route_details, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                    }
                });

        // Starting with an empty list means a "null" class value skips parsing without leaving
        // this variable null.
        ArrayList<HashMap<String, String>> listmap_student_class_details =new ArrayList<HashMap<String, String>>();
        // A class value stored as the text "null" is meant to skip both parsing and the name line.
        String json_student_class= map_student_list.get(ApiGetRouteDetails.KEY_class);
            // This compares against the four-letter text "null", not a null reference. A missing
            // key yields a null reference, which is not equal to "null", so it still goes on to
            // parsing.
            if(!"null".equals(json_student_class)) {
                try {
                    listmap_student_class_details = functions.getArrayFromString(json_student_class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        // The same test as above is repeated, so the name line is written only when parsing was
        // attempted.
        if(!"null".equals(json_student_class)){
        // Formatted as name(class:section), taken from the first class entry, for example
        // "Ravi(5:B)".
        holder.tv_std_name_route_details.setText(map_student_list.get(ApiGetRouteDetails.KEY_stu_name)+"("+
                listmap_student_class_details.get(0).get(ApiGetRouteDetails.KEY_class_name) +
                ":"+
                listmap_student_class_details.get(0).get(ApiGetRouteDetails.KEY_section_name)+")");}
        // Starts empty for the same reason as the class list, so a "null" transport value never
        // leaves it unset.
        ArrayList<HashMap<String, String>> transport_info =new ArrayList<HashMap<String, String>>();
        // Transport details arrive as a JSON array string. Only the first entry feeds both the
        // vehicle line and the pickup line.
        String json_transport_info= map_student_list.get(ApiGetRouteDetails.KEY_transport_info);
        if(!"null".equals(json_transport_info)) {
            try {
                transport_info = functions.getArrayFromString(json_transport_info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The vehicle line and the pickup line are written together, and only when the transport
        // value is not the text "null".
        if(!"null".equals(json_transport_info)) {
            // Formatted as vehicle name(number:type), for example "Bus 3(AB12:Van)".
            holder.tv_std_vehicle_info_route_details.setText(transport_info.get(0).get(ApiGetRouteDetails.KEY_vehicle_name) +
                    "(" +
                    transport_info.get(0).get(ApiGetRouteDetails.KEY_vehicle_number) +
                    ":" +
                    transport_info.get(0).get(ApiGetRouteDetails.KEY_vehicle_type) +
                    ")");

            // The prefix has no trailing space, so a pickup value of 7:30 shows as "Pickup
            // Time:7:30".
            holder.tv_std_vehicle_pickup_info_route_details.setText("Pickup Time:"+transport_info.get(0).get(ApiGetRouteDetails.KEY_pickup_time));
        }
    }

    @Override
    public int getItemCount() {
        // The row count always equals the size of the list given to the constructor.
        return mStudentlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Receives the photo from the Picasso load in onBindViewHolder.
         */
        ImageView tv_std_image_route_details;
        TextView tv_std_name_route_details,tv_std_vehicle_info_route_details,tv_std_vehicle_pickup_info_route_details;
        /**
         * All four views are found once per holder and reused on every bind of that holder.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
           tv_std_image_route_details=itemView.findViewById(R.id.tv_std_image_route_details);
           tv_std_name_route_details=itemView.findViewById(R.id.tv_std_name_route_details);
           tv_std_vehicle_info_route_details=itemView.findViewById(R.id.tv_std_vehicle_info_route_details);
           tv_std_vehicle_pickup_info_route_details=itemView.findViewById(R.id.tv_std_vehicle_pickup_info_route_details);
        }
    }
}
