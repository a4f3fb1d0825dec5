/*
 * Binds one row per student map to the pickup student row layout. onCreateViewHolder inflates the
 * row, MyVieHolder looks up its three views once, and onBindViewHolder fills them from the map at
 * the given position. The photo loads asynchronously through Picasso while the name and class text
 * are set straight away. The class text comes from a JSON string parsed by the Functions helper
 * built in the constructor. The adapter keeps a reference to the caller's list rather than a copy.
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

import webservice_cms.ApiGetVehicleRouteDetails;

/**
 * Students on a vehicle route, one row per map in the list passed in. Each row shows a photo, the
 * student's name, and class with section.
 */
public class RvStudentListAdapterInner extends RecyclerView.Adapter<RvStudentListAdapterInner.MyVieHolder> {
    /**
     * The empty default is replaced in the constructor, so the adapter reads the caller's list
     * directly.
     */
    ArrayList<HashMap<String, String>> mStudents =new ArrayList<HashMap<String, String>>();
    Context context;
    Functions functions;
    public RvStudentListAdapterInner(Context context, ArrayList<HashMap<String, String>> students) {
        this.context=context;
        this.mStudents=students;
        // One Functions instance is created per adapter and reused for the JSON parsing in every
        // bind.
        this.functions = new Functions(this.context);
    }

    @NonNull
    @Override
    public MyVieHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_pickup_students_list, viewGroup, false);
        MyVieHolder holder = new MyVieHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyVieHolder holder_in, final int position) {
        HashMap<String, String> map_student_list=new HashMap<String, String>();
        // The fresh map made just above is discarded; the row map comes straight from the list, so
        // position must be below its size.
        map_student_list=mStudents.get(position);
        String image_url=map_student_list.get(ApiGetVehicleRouteDetails.KEY_student_img_path);
        // The photo is resized to 140x140, and the student placeholder shows until it loads or if
        // loading fails.
        Picasso.with(context)
                .load(image_url)
                .resize(140,140)
                .placeholder(R.drawable.icons_students_100_white)
                .into(holder_in.iv_student_image_route_details, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                    }
                });
        holder_in.tv_student_name_route_details.setText(map_student_list.get(ApiGetVehicleRouteDetails.KEY_stu_name));
        ArrayList<HashMap<String, String>> listmap_student_class_details =new ArrayList<HashMap<String, String>>();
        // KEY_class holds a JSON array string. Only its first entry is read, and it must exist.
        String json_student_class= map_student_list.get(ApiGetVehicleRouteDetails.KEY_class);
        // On a JSONException the stack trace is printed and the list keeps its empty default, so
        // the first-entry rule above is not met.
        try {
            listmap_student_class_details=functions.getArrayFromString(json_student_class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown as class and section joined by ":", for example "5:B".
        holder_in.tv_student_class_route_details.setText(listmap_student_class_details.get(0).get(ApiGetVehicleRouteDetails.KEY_class_name) +":"+ listmap_student_class_details.get(0).get(ApiGetVehicleRouteDetails.KEY_section_name));


    }

    @Override
    public int getItemCount() {
        // The row count always equals the size of the list passed to the constructor.
        return mStudents.size();
    }

    public class MyVieHolder extends RecyclerView.ViewHolder {
        ImageView iv_student_image_route_details;
        TextView tv_student_name_route_details,tv_student_class_route_details;
        /**
         * The three views are found once per holder, so binds reuse them without calling
         * findViewById again.
         */
        public MyVieHolder(@NonNull View itemView) {
            super(itemView);
            iv_student_image_route_details =itemView.findViewById(R.id.iv_student_image_route_details);
            tv_student_class_route_details =itemView.findViewById(R.id.tv_student_class_route_details);
            tv_student_name_route_details =itemView.findViewById(R.id.tv_student_name_route_details);
        }
    }
}
