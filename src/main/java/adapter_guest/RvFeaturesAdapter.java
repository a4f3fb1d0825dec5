/*
 * Lists school feature names on the guest dashboard, one row per map in the list it is given. Each
 * row reads the name from the map under ApiGetGuestDashBoard.KEY_feature_name. The row count
 * follows the list's current size.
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
import java.util.HashMap;

import webservice_guest.ApiGetGuestDashBoard;

public class RvFeaturesAdapter extends RecyclerView.Adapter<RvFeaturesAdapter.MyViewHolder> {
    Context context;

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvFeaturesAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_rvitem_school_features, parent, false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The new map is replaced at once by the list element at this position.
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);





        // Only the text is bound; the image view found in the holder is not set here.
        holder.tv_feature_name.setText(map.get(ApiGetGuestDashBoard.KEY_feature_name));


    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so the count tracks its current size.
        return mDataList.size();
    }


    /**
     * Caches the image and name views found in the inflated row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_feature_image;
        TextView tv_feature_name;


        public MyViewHolder(View itemView) {
            super(itemView);

            iv_feature_image = (ImageView) itemView.findViewById(R.id.iv_feature_image);
            tv_feature_name = (TextView) itemView.findViewById(R.id.tv_feature_name);



        }
    }


}
