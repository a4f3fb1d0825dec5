/*
 * Shows a list of guardians, each row an image and a name taken from a GardianModel in the
 * caller's list. Rows are inflated once and then rebound with new data as they scroll.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;

import models.GardianModel;

public  class GardianAdapter extends RecyclerView.Adapter<GardianAdapter.MyViewHolder> {
    Context context;
    /**
     * The caller's list is kept, not copied; getItemCount reads its size on each call.
     */
    ArrayList<GardianModel> arrayList;

    public GardianAdapter(Context context, ArrayList<GardianModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_for_gardian_list, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final GardianModel gardianModel=arrayList.get(position);
        // getImage must return a drawable resource id, because setImageResource loads the image by
        // id.
        holder.iv_gardian.setImageResource(gardianModel.getImage());
        holder.tv_gardian.setText(gardianModel.getName());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_gardian;
        TextView tv_gardian;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_gardian=(ImageView)itemView.findViewById(R.id.iv_gardian);
            tv_gardian=(TextView)itemView.findViewById(R.id.tv_gardian);


        }
    }
}
