/*
 * Shows event gallery images to parents. Each row map supplies an image URL under the gallery
 * API's image key, and Glide loads it into the row's thumbnail, showing a placeholder while it
 * downloads. The constructor keeps a reference to the caller's list rather than a copy, so later
 * changes appear once the adapter is notified.
 */
package adapter_parents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_parents.ApiGetEventsGalleryParents;

/**
 * Adapter for the parents' event gallery
 */
public class ParentsRvGalleryAdapter extends RecyclerView.Adapter<ParentsRvGalleryAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;

        public MyViewHolder(View view) {

            super(view);

            ivImage = (ImageView) view.findViewById(R.id.iv_thumbnail_rvitem_gallery);
        }
    }

    public ParentsRvGalleryAdapter(Context mContext, ArrayList<HashMap<String,String>> mDataList) {

        // The caller's list is stored by reference, so the row count and contents follow that list
        // as it changes.
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parents_rvitem_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final HashMap<String, String> map = new HashMap<>();
        // Only the image path is read from the row map, and it goes straight to Glide.
        final String imagePath = mDataList.get(position).get(ApiGetEventsGalleryParents.KEY_event_image);

        // Glide's into() replaces any earlier request on the same ImageView, so a recycled holder
        // does not show another row's image after a fast scroll.
        Glide.with(mContext).load(imagePath)
                .placeholder(R.drawable.placeholder)
                .into(holder.ivImage);
    }


    @Override
    public int getItemCount() {

        return mDataList.size();
    }


}
