/*
 * Shows classes, with their sections, as selectable tiles. Each row map carries a "selected" entry
 * stored as the text "true" or "false", and a tap flips it. All rows are then redrawn, so each
 * tile's background and text colour match its flag. The list is held in a static field, so every
 * instance shares it and the newest constructor call replaces it.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClassAttendenceStatus;

public class RvSelectClass_ForSessionDataAdapter extends RecyclerView.Adapter<RvSelectClass_ForSessionDataAdapter.MyViewHolder> {

    /**
     * Static, so the selection flags live in the class rather than in one adapter, and each new
     * adapter swaps in its own list.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    int parent_position;
    Functions functions;

    public RvSelectClass_ForSessionDataAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        mDataList = data;
        this.parent_position = parent_position;
        functions = new Functions(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_select_class_for_session_data_setting, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        final String className = map.get(ApiGetClassAttendenceStatus.KEY_class_name);
        final String classId = map.get(ApiGetClassAttendenceStatus.KEY_class_id);
        final String sectionName = map.get(ApiGetClassAttendenceStatus.KEY_section_name);
        final String sectionId = map.get(ApiGetClassAttendenceStatus.KEY_section_id);

        // A missing section_name key gives null, and the tile shows only the class name. Otherwise
        // it shows, for example, "VI" and "A" on two lines.
        if (sectionName != null){
            myViewHolder.tvClassName.setText(className+"\n"+sectionName);
        }else {
            myViewHolder.tvClassName.setText(className);
        }

        // Boolean.valueOf is true only for the text "true" in any case, so a missing or other
        // "selected" value draws the tile as unselected.
        if (Boolean.valueOf(map.get("selected"))) {
            myViewHolder.ll_parent.setBackgroundResource(R.drawable.bg_select_class);
            myViewHolder.tvClassName.setTextColor(context.getResources().getColor(R.color.highlight_color1));
        } else {
            myViewHolder.ll_parent.setBackgroundResource(R.drawable.bg_grey2_corner_round);
            myViewHolder.tvClassName.setTextColor(context.getResources().getColor(R.color.grey4));
        }


        // The flag is flipped in the shared list, read at click time for the bound position.
        // notifyDataSetChanged rebinds every row so the tile's colours follow the new value.
        myViewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Boolean.valueOf(mDataList.get(position).get("selected"))) {
                    mDataList.get(position).put("selected", "false");
                } else {
                    mDataList.get(position).put("selected", "true");
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the tile's text view and the clickable parent layout that carries the background.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassName;
        LinearLayout ll_parent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvClassName = itemView.findViewById(R.id.tv_classname_rvitem_select_class_for_session_data_setting);
            ll_parent = itemView.findViewById(R.id.ll_parent_rvitem_select_class_for_session_data_setting);
        }

    }
}
