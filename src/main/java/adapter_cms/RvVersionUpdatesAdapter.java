/*
 * Binds a caller-supplied list of string maps to a RecyclerView. Each holder inflates one row
 * layout and looks up its two text views once, and each bind fills them from the map at that
 * position. The row count is the list's size.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetCurrentAppVersion;

/**
 * Shows one row per version entry, with its title and description.
 */
public class RvVersionUpdatesAdapter extends RecyclerView.Adapter<RvVersionUpdatesAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();

    public RvVersionUpdatesAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        // The list is held by reference, so the caller must notify this adapter after changing it.
        this.mDataList = dataList;
    }

    @NonNull
    @Override
    public RvVersionUpdatesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params, while
        // RecyclerView attaches the row itself.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_version_updates
                , parent, false);
        RvVersionUpdatesAdapter.MyViewHolder myViewHolder=new RvVersionUpdatesAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVersionUpdatesAdapter.MyViewHolder holder, int position) {
        HashMap<String,String> dataList=new HashMap<>();
        dataList=mDataList.get(position);

        // Example: title "Bug fixes" shows as "Bug fixes:". A missing title shows "null:".
        holder.tv_version_update_title.setText(dataList.get(ApiGetCurrentAppVersion.KEY_version_title)+":");
        // The description is set as stored, and a missing key leaves the view with no text.
        holder.tv_version_update_description.setText(dataList.get(ApiGetCurrentAppVersion.KEY_version_description));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_version_update_title,tv_version_update_description ;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // These lookups run once per holder, so rebinding a recycled row does no view
            // searches.
            tv_version_update_title=itemView.findViewById(R.id.tv_version_update_title);
            tv_version_update_description=itemView.findViewById(R.id.tv_version_update_description);

        }
    }

}
