/*
 * Lists vendors in a RecyclerView. Each row shows a vendor image loaded with Picasso, along with
 * the vendor's name, address, phone, email and description, read with ApiGetVendorList keys.
 * onCreateViewHolder inflates one row layout, and MyViewHolder caches its six views.
 * onBindViewHolder then fills them from the map at the bound position. The caller's list is kept
 * by reference, so the row count follows its size.
 */
package adapter_cms;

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

import webservice_cms.ApiGetVendorList;

public class RvVendorListAdapter extends RecyclerView.Adapter<RvVendorListAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor overwrites this default with the list supplied by the caller.
     */
    ArrayList<HashMap<String, String>> mVendorList = new ArrayList<>();

    public RvVendorListAdapter(Context context, ArrayList<HashMap<String, String>> mVendorList) {
        this.context = context;
        this.mVendorList = mVendorList;
    }

    @NonNull
    @Override
    public RvVendorListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_vendor_list,
                parent, false);
        RvVendorListAdapter.MyViewHolder myViewHolder = new RvVendorListAdapter.MyViewHolder(listItem);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RvVendorListAdapter.MyViewHolder holder, int position) {

        HashMap<String, String> dataList = new HashMap<>();
        // The row's data is the map at this adapter position, and the empty map created above is
        // unused.
        dataList = mVendorList.get(position);

        // The value under the image-directory key is passed to Picasso as the image location.
        String vendorImageUrl=dataList.get(ApiGetVendorList.KEY_vendor_img_dir);
        // Each image is resized to 140 by 140 pixels, with the generic user drawable shown while
        // it loads. Reusing the holder's ImageView lets Picasso replace a pending load from the
        // previous row. The empty callbacks add nothing on success or failure.
        Picasso.with(context).load(vendorImageUrl).resize(140, 140).placeholder(R.drawable.user).into(holder.iv_vendor_image_vendor_list, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        holder.tv_vendor_name_vendor_list.setText(dataList.get(ApiGetVendorList.KEY_vendor_name));
        holder.tv_vendor_address_vendor_list.setText(dataList.get(ApiGetVendorList.KEY_address));
        // Puts the fixed "+91-" text in front of the stored phone value, so "9876543210" shows as
        // "+91-9876543210". A missing phone shows as "+91-null".
        holder.tv_vendor_phone_vendor_list.setText("+91-"+dataList.get(ApiGetVendorList.KEY_phone));
        // Email and description are shown as stored, with no formatting.
        holder.tv_vendor_email_vendor_list.setText(dataList.get(ApiGetVendorList.KEY_email));
        holder.tv_vendor_desc_vendor_list.setText(dataList.get(ApiGetVendorList.KEY_description));

    }

    @Override
    public int getItemCount() {
        return mVendorList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_vendor_name_vendor_list, tv_vendor_address_vendor_list, tv_vendor_phone_vendor_list,
        tv_vendor_email_vendor_list, tv_vendor_desc_vendor_list;
        ImageView iv_vendor_image_vendor_list;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // All six views are found once per inflated row and reused on each bind.
            iv_vendor_image_vendor_list = (ImageView) itemView.findViewById(R.id.iv_vendor_image_vendor_list);
            tv_vendor_name_vendor_list = (TextView) itemView.findViewById(R.id.tv_vendor_name_vendor_list);
            tv_vendor_address_vendor_list = (TextView) itemView.findViewById(R.id.tv_vendor_address_vendor_list);
            tv_vendor_phone_vendor_list = (TextView) itemView.findViewById(R.id.tv_vendor_phone_vendor_list);
            tv_vendor_email_vendor_list = (TextView) itemView.findViewById(R.id.tv_vendor_email_vendor_list);
            tv_vendor_desc_vendor_list = (TextView) itemView.findViewById(R.id.tv_vendor_desc_vendor_list);
        }
    }

}
