/*
 * Fills the detailed events list, one RecyclerView row per event map, with an image, a caption, an
 * added time and a description. The constructor keeps the caller's list. onCreateViewHolder
 * inflates the event-details row layout and caches its four views in MyViewHolder.
 * onBindViewHolder loads the image asynchronously and copies three text values from the map.
 * getItemCount is the list size, so positions run from 0 to size minus 1.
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

public class RvAdapterEventsList extends RecyclerView.Adapter<RvAdapterEventsList.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvAdapterEventsList(Context context , ArrayList<HashMap<String,String>> mDataList)
    {
        this.context = context;
        // The adapter reads the same list object the caller holds, not a copy. Rows reflect its
        // current contents whenever RecyclerView binds them.
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // This adapter inflates guest_rvitem_for_event_details, a different row layout from the
        // one RvEventAdapter uses for the same kind of event map.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_for_event_details,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position)
    {
        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        //image load
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_event_image);
        // The image is resized to 140 by 140 and shows the sport drawable while loading. Neither
        // callback does anything, so a failed load leaves the row without any other change.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.sport).into(holder.iv_event_image_detailsListpage, new Callback() {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError() {

            }
        });

        //data set
        holder.tv_event_caption_detailsListpage.setText(map.get(ApiGetGuestDashBoard.KEY_caption));
        // The date is shown exactly as it appears in the map. No parsing or formatting happens
        // here.
        holder.tv_event_added_time_detailsListpage.setText(map.get(ApiGetGuestDashBoard.KEY_date_added));
        holder.tv_event_desc_detailsListpage.setText(map.get(ApiGetGuestDashBoard.KEY_description));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_event_image_detailsListpage;
        TextView tv_event_caption_detailsListpage;
        TextView tv_event_added_time_detailsListpage;
        TextView tv_event_desc_detailsListpage;


        public MyViewHolder(@NonNull View view)
        {
            super(view);
            // The ids must exist in guest_rvitem_for_event_details. Otherwise findViewById returns
            // null and the first setText in onBindViewHolder fails.
            iv_event_image_detailsListpage = view.findViewById(R.id.iv_event_image_detailsListpage);
            tv_event_caption_detailsListpage = view.findViewById(R.id.tv_event_caption_detailsListpage);
            tv_event_added_time_detailsListpage = view.findViewById(R.id.tv_event_added_time_detailsListpage);
            tv_event_desc_detailsListpage = view.findViewById(R.id.tv_event_desc_detailsListpage);

        }
    }
}
