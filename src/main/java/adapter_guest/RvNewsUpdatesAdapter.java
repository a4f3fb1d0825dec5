/*
 * Shows the guest dashboard's news items, one row per map in the list it is given. Each row loads
 * an image URL with Picasso, resized to 140 by 140 with a placeholder. It also fills five text
 * fields: title, date, description, authority name and authority. All values are read from the map
 * using ApiGetGuestDashBoard keys.
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

public class RvNewsUpdatesAdapter extends RecyclerView.Adapter<RvNewsUpdatesAdapter.MyViewHolder> {

    Context context;

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvNewsUpdatesAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_new_updates, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The new map is replaced at once by the list element at this position.
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        // Read directly from the map; unlike the infrastructure rows, this value is not parsed as
        // JSON.
        String image_url = map.get(ApiGetGuestDashBoard.KEY_image_url);

        // The placeholder stays while loading; both callbacks are empty, so a failed load changes
        // nothing else.
        Picasso.with(context).load(image_url).resize(140, 140).placeholder(R.drawable.icons_placeholder).into(holder.iv_iews_image_on_dashboard, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        holder.tv_news_title.setText(map.get(ApiGetGuestDashBoard.KEY_news_updates_title));
        // The date shown comes from KEY_date_added_news and is placed in the view whose id is
        // tv_date_notice.
        holder.tv_date_notice.setText(map.get(ApiGetGuestDashBoard.KEY_date_added_news));
        holder.tv_news_desc.setText(map.get(ApiGetGuestDashBoard.KEY_news_updates));
        // The authority name and the authority go into two separate views, from two separate keys.
        holder.tv_authority_name.setText(map.get(ApiGetGuestDashBoard.KEY_authority_name));
        holder.tv_authority_of_notice.setText(map.get(ApiGetGuestDashBoard.KEY_authority));


    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so the count tracks its current size.
        return mDataList.size();
    }


    /**
     * Caches the image view and the five text views found in the inflated row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_iews_image_on_dashboard;
        TextView tv_news_title, tv_date_notice, tv_authority_name,
                tv_authority_of_notice, tv_news_desc;


        public MyViewHolder(View itemView) {
            super(itemView);

            iv_iews_image_on_dashboard = (ImageView) itemView.findViewById(R.id.iv_iews_image_on_dashboard);
            tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            tv_date_notice = (TextView) itemView.findViewById(R.id.tv_date_notice);
            tv_news_desc = (TextView) itemView.findViewById(R.id.tv_news_desc);
            tv_authority_name = (TextView) itemView.findViewById(R.id.tv_authority_name);
            tv_authority_of_notice = (TextView) itemView.findViewById(R.id.tv_authority_of_notice);




        }
    }


}
