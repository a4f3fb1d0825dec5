/*
 * Shows the classes a product is meant for as small chips, each chip a string map holding a class,
 * an optional section and a "selected" flag. RvAccessoriesProductAdapter builds one of these per
 * product row and passes in the product's position. Binding only sets the label and picks
 * highlighted or grey styling from the flag.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClassAttendenceStatus;

public class RvAccessoriesClassForAdapter extends RecyclerView.Adapter<RvAccessoriesClassForAdapter.MyViewHolder> {
    /**
     * Replaced by the caller's list in the constructor; getItemCount reads its size.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;
    Functions functions;
    int parent_position;

    public RvAccessoriesClassForAdapter(Context context,ArrayList<HashMap<String, String>> dataList, int parent_position){
        this.context = context;
        mDataList = dataList;
        this.parent_position = parent_position;
        functions=new Functions(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_select_class_for_product, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        String className = map.get(ApiGetClassAttendenceStatus.KEY_class_name);
        String classId = map.get(ApiGetClassAttendenceStatus.KEY_class_id);
        String sectionName = map.get(ApiGetClassAttendenceStatus.KEY_section_name);
        String sectionId = map.get(ApiGetClassAttendenceStatus.KEY_section_id);

        // With a section the chip shows two lines, e.g. "5\nA"; without one it shows only the
        // class name.
        if (sectionName!=null){
            holder.tvClassName.setText(className + "\n" + sectionName);
        }else
            holder.tvClassName.setText(className);

        // Boolean.valueOf is true only for the text "true" in any letter case; a missing key
        // (null) or any other value counts as not selected.
        if (Boolean.valueOf(map.get("selected"))) {
             // Background and text color are set in both branches, so a reused chip never keeps
             // the other state's look.
             holder.ll_parent.setBackgroundResource(R.drawable.bg_select_class);
             holder.tvClassName.setTextColor(context.getResources().getColor(R.color.highlight_color1));
        }else {
            holder.ll_parent.setBackgroundResource(R.drawable.bg_grey2_corner_round);
            holder.tvClassName.setTextColor(context.getResources().getColor(R.color.grey4));
        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassName;
        LinearLayout ll_parent;
        public MyViewHolder(View v) {
            super(v);
            tvClassName = (TextView) v.findViewById(R.id.tv_classname_rvitem_select_class_product);
            ll_parent=(LinearLayout)v.findViewById(R.id.ll_parent_rvitem_select_class_product);
        }
    }
}
