/*
 * The adapter stores the caller's list of maps and draws one row per map. onCreateViewHolder
 * inflates the gallery item layout and caches its ImageView. onBindViewHolder reads the event
 * image path from the map at that position and hands it to Picasso for that view.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetEventsGallery;

/**
 * Shows one thumbnail per event image URL in the gallery grid.
 */
public class RvGalleryAdapter  extends RecyclerView.Adapter<RvGalleryAdapter.MyViewHolder>{
    ArrayList<HashMap<String,String>>  mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    public RvGalleryAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        // The caller's list is kept by reference, so rows added to it later appear once the
        // adapter is notified.
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_thumbnail_rvitem_gallery);
        }
    }
    @Override
    public RvGalleryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_gallery, parent, false);

        return new RvGalleryAdapter.MyViewHolder(itemView);
    }

    /**
     * Picasso cancels any earlier request targeting the same ImageView, so a recycled holder does
     * not receive a stale image. The placeholder shows while loading, and the image is not
     * resized.
     */
    @Override
    public void onBindViewHolder(RvGalleryAdapter.MyViewHolder holder, int position) {
        HashMap<String,String> map = new HashMap<>();
        map = mDataList.get(position);
        // A row without this key gives a null path; Picasso then starts no request and shows only
        // the placeholder.
        String imagePath = map.get(ApiGetEventsGallery.KEY_event_image);

        Picasso.with(mContext).
                load(imagePath).
                placeholder(R.drawable.placeholder).
                into(holder.ivImage, new Callback() {
                    // Both callbacks are empty, so success or failure changes nothing beyond what
                    // Picasso draws itself.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list passed to the constructor must not be null.
        return mDataList.size();
    }
}
