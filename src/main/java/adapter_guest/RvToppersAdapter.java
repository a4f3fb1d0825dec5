/*
 * Shows a list of topper entries in a RecyclerView. onCreateViewHolder inflates one row layout and
 * caches its image and two text views in MyViewHolder. onBindViewHolder fills those views from the
 * TopperModel at the same index. The list passed to the constructor is kept by reference, so the
 * row count is whatever the caller leaves in it.
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;

import models.TopperModel;

public class RvToppersAdapter extends RecyclerView.Adapter<RvToppersAdapter.MyViewHolder> {
    Context context;
    ArrayList<TopperModel> arrayList;
public RvToppersAdapter(Context context, ArrayList<TopperModel> arrayList){
    this.context=context;
    this.arrayList=arrayList;
}
    @Override
    public RvToppersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_toppers, parent, false);
        return new RvToppersAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RvToppersAdapter.MyViewHolder holder, int position) {
        TopperModel topperModel=arrayList.get(position);
        // getImage must return a drawable resource id, because the value goes straight to
        // setImageResource.
        holder.iv_topper_image.setImageResource(topperModel.getImage());
        // Class and section are joined with a colon, so class "10" and section "B" show as "10:B".
        holder.tv_std_class_section_topperlist.setText(topperModel.getClasss()+":"+topperModel.getSection());
        holder.tv_std_name_topperlist.setText(topperModel.getName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_topper_image;
        TextView tv_std_name_topperlist,tv_std_class_section_topperlist;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_topper_image=(ImageView)itemView.findViewById(R.id.iv_topper_image);
            tv_std_class_section_topperlist=(TextView)itemView.findViewById(R.id.tv_std_class_section_topperlist);
            tv_std_name_topperlist=(TextView)itemView.findViewById(R.id.tv_std_name_topperlist);
        }
    }
}
