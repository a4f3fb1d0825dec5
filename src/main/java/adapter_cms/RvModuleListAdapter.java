/*
 * Binds each map in the list to a tile showing the module name and an icon that Picasso downloads
 * from the map's icon URL. When that download fails, the callback builds a drawable name from the
 * map's module icon field and looks it up among the app's resources. A white multiply colour
 * filter is set on the icon view after the load starts, so it covers the placeholder, the
 * downloaded image and the fallback alike.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetDashBoard;

/**
 * Dashboard module tiles. The icon is loaded from a URL and falls back to a bundled drawable of
 * the same base name.
 */
public class RvModuleListAdapter extends RecyclerView.Adapter<RvModuleListAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so the
     * caller's changes show on the next bind.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Activity mActivity;
    Context mContext;
    Functions functions;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvModuleName;
        public ImageView ivModuleIcon;

        public MyViewHolder(View view) {
            super(view);
            tvModuleName = view.findViewById(R.id.tv_module_name_rvitem_modules);
            ivModuleIcon = view.findViewById(R.id.iv_module_rvitem_modules);
        }
    }


    public RvModuleListAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList) {
        this.mDataList = dataList;
        this.mActivity = activity;
        // Picasso and the resource lookup both use the application context, not the activity.
        this.mContext = mActivity.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_modules, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The map is final because the onError callback reads it later, once the download has
        // failed.
        final HashMap<String, String> hashMap = mDataList.get(position);

        // set data
        holder.tvModuleName.setText(hashMap.get(ApiGetDashBoard.KEY_module_name));

        // load image

        String moduleIconImageURL = hashMap.get(ApiGetDashBoard.KEY_icon_img);

        // The placeholder shows until the download finishes. If the download fails, onError swaps
        // in the bundled icon.
        Picasso.with(mContext).load(moduleIconImageURL)
                .placeholder(R.drawable.icons_pi_white_50)
                .into(holder.ivModuleIcon, new Callback() {
                    // Nothing more is needed on success, since Picasso has already put the image
                    // into the view.
                    @Override
                    public void onSuccess() {

                    }

                    // Keeping the text before the first dot turns "bus.png" into "bus". A missing
                    // module icon value makes the split throw NullPointerException.
                    @Override
                    public void onError() {
                        // fall back to a bundled drawable named after the module icon
                        String requiredModuleIconName = hashMap.get(ApiGetDashBoard.KEY_module_icon).split("\\.")[0];
                        Log.d("icons>>>>>", requiredModuleIconName);
                        // getIdentifier returns 0 when no drawable has that name.
                        int resID = mContext.getResources().getIdentifier(requiredModuleIconName, "drawable", mContext.getPackageName());
                        holder.ivModuleIcon.setImageResource(resID);
                    }
                });

        holder.ivModuleIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the constructor must receive a non-null list.
        return mDataList.size();
    }


}
