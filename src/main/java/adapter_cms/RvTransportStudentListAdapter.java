/*
 * Lists students who use school transport, each row with a photo, name, class and section, plus
 * vehicle, pickup point and route details. The class and transport details arrive as JSON strings
 * inside the row's map. onBindViewHolder parses each with Functions.getArrayFromString and reads
 * only the first element. The parsed transport list is held in the mTransportInfo field, which
 * every bind overwrites.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetTransportStudents;

public class RvTransportStudentListAdapter extends RecyclerView.Adapter<RvTransportStudentListAdapter.MyViewHolder> {


    Context context;
    ArrayList<HashMap<String,String>> mDataList =new ArrayList<>();
    ArrayList<HashMap<String,String>> mStudentInfo =new ArrayList<>();
    /**
     * This list is shared by all rows and replaced on each bind. It is read right after parsing,
     * so when the parse succeeds only the current row's data is used.
     */
    ArrayList<HashMap<String,String>> mTransportInfo =new ArrayList<>();
    Functions functions;

    public class MyViewHolder extends RecyclerView.ViewHolder {

      ImageView iv_transport_std_image;
      TextView tv_transport_std_name,tv_transport_class_section_name,tv_transport_vehicle_info,tv_transport_pickup_point_name,tv_transport_pickup_route_name;


        public MyViewHolder(View itemView) {
            super(itemView);

            iv_transport_std_image =  itemView.findViewById(R.id.iv_transport_std_image);
            tv_transport_std_name =  itemView.findViewById(R.id.tv_transport_std_name);
            tv_transport_class_section_name =  itemView.findViewById(R.id.tv_transport_class_section_name);
            tv_transport_vehicle_info =  itemView.findViewById(R.id.tv_transport_vehicle_info);
            tv_transport_pickup_point_name =  itemView.findViewById(R.id.tv_transport_pickup_point_name);
            tv_transport_pickup_route_name =  itemView.findViewById(R.id.tv_transport_pickup_route_name);

        }
    }

    public RvTransportStudentListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {

        this.context = context;
        this.mDataList = mDataList;
        functions = new Functions(context);

    }

    @Override
    public RvTransportStudentListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_transport_student_list, parent, false);
        return new RvTransportStudentListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RvTransportStudentListAdapter.MyViewHolder holder, final int position) {
        HashMap<String,String> map = new HashMap<>();

        map = mDataList.get(position);

        String imgPath = map.get(ApiGetTransportStudents.KEY_student_img_path);

        // Picasso loads the photo from imgPath, scales it to 140 by 140 pixels and shows
        // icons_placeholder meanwhile. Both callbacks are empty, so a load result triggers nothing
        // further.
        Picasso.with(context)
                .load(imgPath)
                .resize(140, 140)
                .placeholder(R.drawable.icons_placeholder)
                .into(holder.iv_transport_std_image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {


                    }
                });

        holder.tv_transport_std_name.setText(map.get(ApiGetTransportStudents.KEY_stu_name));

        ArrayList<HashMap<String,String>> mClass = new ArrayList<>();
        String strClass = map.get(ApiGetTransportStudents.KEY_class);

        // Logs the raw class string, or "null" when the key is absent, because string
        // concatenation turns null into "null".
        Log.d("strClass>>>", ""+strClass);

        // The class line is set only when the key is present and parses; otherwise this bind
        // leaves that text view untouched.
        if (strClass!=null){
            try {
                mClass = functions.getArrayFromString(strClass);

                // Only the first class entry is used, formatted as "name : section", e.g. "Class 5
                // : A". The parsed array must hold at least one element or get(0) throws.
                holder.tv_transport_class_section_name.setText(mClass.get(0).get(ApiGetTransportStudents.KEY_class_name)+" : "+mClass.get(0).get(ApiGetTransportStudents.KEY_section_name));
            } catch(JSONException e){
                e.printStackTrace();
            }
        }

        String strTransportInfo = map.get(ApiGetTransportStudents.KEY_transport_info);

        // A JSONException here is only printed, and the code below still reads mTransportInfo.
        try {
            mTransportInfo = functions.getArrayFromString(strTransportInfo);
        } catch(JSONException e){
            e.printStackTrace();
        }

        HashMap<String,String> map1 = new HashMap<>();

        // Only the first transport entry is shown, and get(0) requires the list to be non-empty.
        map1 = mTransportInfo.get(0);

        // The vehicle line joins name, number and type with ":", e.g. "Bus:12:AC". The next two
        // lines append pickup time and distance in parentheses after the point and route names.
        // Missing keys appear as "null" in the text because of string concatenation.
        holder.tv_transport_vehicle_info.setText(map1.get(ApiGetTransportStudents.KEY_vehicle_name) +":"+ map1.get(ApiGetTransportStudents.KEY_vehicle_number)+":"+map1.get(ApiGetTransportStudents.KEY_vehicle_type));
        holder.tv_transport_pickup_point_name.setText(map1.get(ApiGetTransportStudents.KEY_pickup_pont_name)+"("+ map1.get(ApiGetTransportStudents.KEY_pickup_time)+")");
        holder.tv_transport_pickup_route_name.setText(map1.get(ApiGetTransportStudents.KEY_route_name)+"("+ map1.get(ApiGetTransportStudents.KEY_distance_from_school)+")");


    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }
}
