/*
 * Lists awards as RecyclerView rows, each showing an image, the award name, the date and who gave
 * it. All values come from string maps keyed by ApiGetGuestDashBoard constants. RecyclerView
 * creates rows through onCreateViewHolder, which caches four views in MyViewHolder, and fills them
 * through onBindViewHolder for each visible position. getItemCount returns the list size.
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

public class RvAwardAdapter extends RecyclerView.Adapter<RvAwardAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public RvAwardAdapter(Context context, ArrayList<HashMap<String, String>> mDataList)
    {
        this.context = context;
        // The caller's list is used directly, so its size at any moment is what getItemCount
        // reports.
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_awards,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {

        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        // load image
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_award_image_url);
        // Unlike the square 140 by 140 images in the other adapters, award images are resized to
        // 200 wide by 140 high, a 10:7 frame. The placeholder is shown until the load completes.
        Picasso.with(context).load(imageUrl).resize(200,140).placeholder(R.drawable.icons_placeholder).into(holder.iv_award_image, new Callback() {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError() {

            }
        });

        holder.tv_award_name.setText(map.get(ApiGetGuestDashBoard.KEY_award_name));
        holder.tv_awarded_date.setText(map.get(ApiGetGuestDashBoard.KEY_awarded_date));
        // All three text views are set on every bind because a recycled holder still shows the
        // previous award's values.
        holder.tv_awarded_by_name.setText(map.get(ApiGetGuestDashBoard.KEY_awarded_by));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_award_image;
        TextView tv_award_name;
        TextView tv_awarded_date;
        TextView tv_awarded_by_name;

        public MyViewHolder(@NonNull View view) {
            super(view);

            // These views are looked up once when the row is inflated, which keeps
            // onBindViewHolder free of view-tree searches.
            iv_award_image = view.findViewById(R.id.iv_award_image);
            tv_award_name = view.findViewById(R.id.tv_award_name);
            tv_awarded_date = view.findViewById(R.id.tv_awarded_date);
            tv_awarded_by_name = view.findViewById(R.id.tv_awarded_by_name);

        }
    }
}
