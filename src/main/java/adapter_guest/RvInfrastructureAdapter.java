/*
 * Shows the school's buildings on the guest dashboard as one thumbnail and one name per row. The
 * images field of each map is a JSON string that Functions.getArrayFromString turns into a list of
 * maps. The first entry's KEY_image_url is loaded with Picasso, and the building name comes from
 * KEY_building_name. A parse failure or an empty image list leaves the placeholder drawable
 * showing.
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

import network.Functions;

import org.json.JSONException;

import webservice_guest.ApiGetGuestDashBoard;

public class RvInfrastructureAdapter extends RecyclerView.Adapter<RvInfrastructureAdapter.MyViewHolder> {
    Context context;
    /**
     * Used only to parse each row's images JSON string into a list of maps.
     */
    Functions functions;

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvInfrastructureAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        functions = new Functions(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_infrastructure, parent, false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The new map is replaced at once by the list element at this position.
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);


        // Starts empty, so a JSONException thrown by the parse below still leaves a list that can
        // be checked.
        ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

        String images = map.get(ApiGetGuestDashBoard.KEY_images);
        try {
            dataList = functions.getArrayFromString(images);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first image is used; an empty list leaves the placeholder icon in place.
        String building_pic_url =  dataList.isEmpty() ? null : dataList.get(0).get(ApiGetGuestDashBoard.KEY_image_url);

        // The image is resized to 140 by 140 before display; both callbacks are empty, so a load
        // failure has no effect beyond the image view.
        Picasso.with(context).load(building_pic_url).resize(140, 140).placeholder(R.drawable.icons_students_100_white).into(holder.iv_infras_image, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        // The name is set whether or not an image was found.
        holder.tv_infras_name.setText(map.get(ApiGetGuestDashBoard.KEY_building_name));
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so the count tracks its current size.
        return mDataList.size();
    }

    /**
     * Caches the thumbnail and name views found in the inflated row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_infras_image;
        TextView tv_infras_name;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_infras_image = (ImageView) itemView.findViewById(R.id.iv_infras_image);
            tv_infras_name = (TextView) itemView.findViewById(R.id.tv_infras_name);


        }
    }

}
