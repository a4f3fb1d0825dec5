/*
 * Shows events on the guest main screen as RecyclerView rows with an image, a caption, an added
 * time and a description. The adapter keeps the caller's list of event maps. onCreateViewHolder
 * inflates guest_rvitem_events and caches four views in MyViewHolder. onBindViewHolder fills those
 * views from the map at the position. It reads the same map keys as RvAdapterEventsList but binds
 * them into a different row layout.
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

public class RvEventAdapter extends RecyclerView.Adapter<RvEventAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvEventAdapter(Context context,ArrayList<HashMap<String,String>> mDataList )
    {
        this.context = context;
        // Stores the caller's list itself, so both sides see the same entries.
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_events,parent,false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position)
    {
        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        //image load
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_event_image);
        // The image is scaled to 140 by 140, and the sport drawable fills the view until loading
        // ends. The callbacks are empty, so nothing else reacts to the outcome.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.sport).into(holder.iv_event_image_guest_main, new Callback() {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError() {

            }
        });

        //data set
        holder.tv_event_caption.setText(map.get(ApiGetGuestDashBoard.KEY_caption));
        holder.tv_event_added_time.setText(map.get(ApiGetGuestDashBoard.KEY_date_added));
        // Caption, time and description are set on every bind so that a recycled row shows no
        // leftover text from an earlier event.
        holder.tv_event_desc.setText(map.get(ApiGetGuestDashBoard.KEY_description));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_event_image_guest_main;
        TextView tv_event_caption;
        TextView tv_event_added_time;
        TextView tv_event_desc;


        public MyViewHolder(@NonNull View view)
        {
            super(view);
            // These ids belong to guest_rvitem_events. Each is looked up once per inflated row
            // rather than on every bind.
            iv_event_image_guest_main = view.findViewById(R.id.iv_event_image_guest_main);
            tv_event_caption = view.findViewById(R.id.tv_event_caption);
            tv_event_added_time = view.findViewById(R.id.tv_event_added_time);
            tv_event_desc = view.findViewById(R.id.tv_event_desc);
        }
    }
}
