/*
 * Shows director records from the guest dashboard data as RecyclerView rows, each row holding a
 * photo, a name and a position. The adapter keeps the caller's list of string maps. RecyclerView
 * calls onCreateViewHolder to inflate a row and cache its views in MyViewHolder, then calls
 * onBindViewHolder to fill those views for one position. getItemCount limits positions to the list
 * size, so an empty list shows no rows.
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

public class RvAdapterDirectors extends RecyclerView.Adapter<RvAdapterDirectors.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvAdapterDirectors(Context context , ArrayList<HashMap<String,String>>mDataList)
    {
        this.context = context;
        // Only the reference is stored, so the empty list the field starts with is dropped. Later
        // changes the caller makes to this list appear once the adapter is notified.
        this.mDataList = mDataList;
    }




    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false lets the row's layout parameters resolve
        // against the RecyclerView, which attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_directors,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        HashMap<String,String>map = new HashMap<>();
        map = mDataList.get(position);

        String imageUrl = map.get(ApiGetGuestDashBoard.KEY_director_image_url);
        // Picasso scales the photo to 140 by 140 pixels and shows the placeholder until the load
        // finishes. Both callbacks are empty, so success or failure changes nothing else in the
        // row.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.icons_placeholder).into(holder.iv_director_image, new Callback() {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError() {

            }
        });

        //set data
        holder.tv_director_name.setText("Dr."+map.get(ApiGetGuestDashBoard.KEY_director_name));
        holder.tv_director_position.setText(map.get(ApiGetGuestDashBoard.KEY_director_position));


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_director_image;
        TextView tv_director_name;
        TextView tv_director_position;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            // These lookups run once for each inflated row. A recycled holder is later rebound to
            // other positions, so each bind has to set all three views again.
            iv_director_image = view.findViewById(R.id.iv_director_image);
            tv_director_name = view.findViewById(R.id.tv_director_name);
            tv_director_position=view.findViewById(R.id.tv_director_position);
        }
    }
}
