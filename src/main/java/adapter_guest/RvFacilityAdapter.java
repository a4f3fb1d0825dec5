/*
 * Lists facilities as RecyclerView rows, each with an image and a name taken from a string map.
 * The constructor keeps the caller's list. RecyclerView inflates a row in onCreateViewHolder,
 * which caches its two views in MyViewHolder. onBindViewHolder then loads the image with Picasso
 * and sets the name for each position. getItemCount reports the list size.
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

public class RvFacilityAdapter extends RecyclerView.Adapter<RvFacilityAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();
    Context context;

    public RvFacilityAdapter(Context context, ArrayList<HashMap<String,String>>mDataList)
    {
        this.context = context;
        // The list is not copied, so the adapter always shows the caller's current entries once it
        // is notified of changes.
        this.mDataList = mDataList;
    }
     @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_facilities,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        HashMap<String,String> map = new HashMap<>();
        map = mDataList.get(position);

        // load image
        final String imageUrl = map.get(ApiGetGuestDashBoard.KEY_facility_img_dir);
        // Picasso resizes the facility image to 140 by 140 and displays the placeholder drawable
        // until it is ready. Both callbacks are empty, so a failed load has no further effect.
        Picasso.with(context).load(imageUrl).resize(140,140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_facility_imgage, new Callback() {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError() {

            }
        });

        //set data
        holder.tv_facilty_name.setText(map.get(ApiGetGuestDashBoard.KEY_facility_name));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_facility_imgage;
        TextView tv_facilty_name;

        public MyViewHolder(@NonNull View view)
        {
            super(view);

            // Both views are found once per inflated row. Every bind overwrites them, which
            // matters because holders are reused for other positions.
            iv_facility_imgage = view.findViewById(R.id.iv_facility_imgage);
            tv_facilty_name = view.findViewById(R.id.tv_facilty_name);
        }
    }
}
