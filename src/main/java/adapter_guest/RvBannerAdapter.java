/*
 * Shows dashboard banners as image-only RecyclerView rows. The constructor keeps the caller's list
 * of maps. onCreateViewHolder inflates the banner layout and caches its one ImageView.
 * onBindViewHolder takes the map at the position and has Picasso load the banner image into that
 * view. getItemCount is the list size.
 */
package adapter_guest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

public class RvBannerAdapter extends RecyclerView.Adapter<RvBannerAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvBannerAdapter(Context context,ArrayList<HashMap<String,String>> mDataList)
    {
        this.context = context;
        // The adapter keeps the caller's list reference, so adding or removing banners in that
        // list affects this adapter as well.
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_banners,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        // load image
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_banner_img_dir);
        // The banner is scaled to 140 by 140 pixels, with a placeholder shown while it loads. The
        // empty callback means a failed load triggers nothing further. No text is bound, so the
        // image is the whole row.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_banner_guest_main_activity, new Callback() {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_banner_guest_main_activity;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            // This is the only view each banner row needs, found once per inflated row.
            iv_banner_guest_main_activity = view.findViewById(R.id.iv_banner_guest_main_activity);
        }
    }
}
