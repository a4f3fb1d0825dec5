/*
 * Shows admin dashboard modules as a name and an icon. The icon is loaded from the row's icon_img
 * URL with Picasso, with a placeholder shown while it loads. If the load fails, a bundled drawable
 * named after the module icon file is used instead, and a white MULTIPLY colour filter is set on
 * the icon on every bind.
 */
package adapter_admin;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetDashBoard;

public class RvModuleAdminAdapter extends RecyclerView.Adapter<RvModuleAdminAdapter.MyViewHolder> {

    ArrayList<HashMap<String,String >> mDataList = new ArrayList<HashMap<String, String>>();
    Context mContext;
   Activity mActivity;
   Functions functions;
    /**
     * The list reference is kept as given. The application context is used for Picasso, resource
     * lookup and colours.
     */
    public RvModuleAdminAdapter(Activity activity,ArrayList<HashMap<String,String>> dataList) {

        mDataList = dataList;
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rvitem_modules_admin, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
        final HashMap<String, String> map = mDataList.get(i);

        myViewHolder.tvModuleName.setText(map.get(ApiGetDashBoard.KEY_module_name));

        String icon_img = map.get(ApiGetDashBoard.KEY_icon_img);

        // Picasso runs the callback after the image view has been bound, so onError may fire once
        // the filter below is already set.
        Picasso.with(mContext)
                .load(icon_img)
                .placeholder(R.drawable.eduok_white_100)
                .into(myViewHolder.ivModuleIcon,
                        new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // fall back to the bundled drawable named after the module icon
                                String locIcon= map.get(ApiGetDashBoard.KEY_module_icon).split("\\.")[0];
                                Log.d("icons>>>>>", locIcon);
                                int resID = mContext.getResources().getIdentifier(locIcon , "drawable", mContext.getPackageName());
                                myViewHolder.ivModuleIcon.setImageResource(resID);

                            }
                        });

        // The filter is set on every bind because recycled views would otherwise keep whatever
        // filter they had before.
        myViewHolder.ivModuleIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.MULTIPLY);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvModuleName;
        public ImageView ivModuleIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvModuleName = itemView.findViewById(R.id.tv_module_name_rvitem_modules_admin);
            ivModuleIcon = itemView.findViewById(R.id.iv_module_rvitem_modules_admin);

        }
    }

}
