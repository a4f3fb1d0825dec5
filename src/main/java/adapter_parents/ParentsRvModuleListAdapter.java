/*
 * Builds the parents' dashboard grid. Each row map gives a module name and a remote icon URL, and
 * Picasso loads the icon over a placeholder. If the download fails, the error callback takes the
 * module's icon file name, cuts it at the first dot, and looks up a drawable with that name among
 * the app's own resources. Every icon view gets a white multiply colour filter. The application
 * context taken from the given activity serves both image loading and resource lookups.
 */
package adapter_parents;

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
 * Adapter for parents dashboard
 */
public class ParentsRvModuleListAdapter extends RecyclerView.Adapter<ParentsRvModuleListAdapter.MyViewHolder> {
    Context mContext;
    Activity mActivity;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvModuleName;
        public ImageView ivModuleIcon;

        public MyViewHolder(View view) {

            super(view);
            tvModuleName = (TextView) view.findViewById(R.id.tv_module_name_parents_rvitem_modules);
            ivModuleIcon = (ImageView) view.findViewById(R.id.iv_module_parents_rvitem_modules);
        }
    }


    public ParentsRvModuleListAdapter(Activity activity, ArrayList<HashMap<String,String>> mDataList) {

        this.mDataList = mDataList;
        this.mActivity = activity;
        // Picasso and the resource lookups use the application context derived from the activity.
        mContext = mActivity.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int moduleType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parents_rvitem_modules, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final HashMap<String, String> map = mDataList.get(position);
        /* setting module name */
        holder.tvModuleName.setText(map.get(ApiGetDashBoard.KEY_module_name));



        /* setting icon */
        String iconPath = map.get(ApiGetDashBoard.KEY_icon_img);

        // Picasso cancels any pending request on the same ImageView, so a recycled holder does not
        // receive an earlier row's icon.
        Picasso.with(mContext)
                .load(iconPath)
                .placeholder(R.drawable.icons_pi_white_50)
                .into(holder.ivModuleIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Read from the map captured at bind time. The dot is escaped because
                        // split takes a regular expression, in which a bare dot matches any
                        // character. For example, "attendance.png" yields "attendance".
                        String moduleIcon = map.get(ApiGetDashBoard.KEY_module_icon);
                        String[] arrModuleIcon = moduleIcon.split("\\.");
                        String icons = arrModuleIcon[0];

                        Log.d("icons>>>>>", icons);
                        // getIdentifier returns 0 when the app has no drawable with that name.
                        int resId = mContext.getResources().getIdentifier(icons, "drawable",
                                mContext.getPackageName());
                        holder.ivModuleIcon.setImageResource(resId);
                    }
                });
        // The filter belongs to the ImageView itself, so it applies to the placeholder, the
        // downloaded icon and the fallback drawable alike.
        holder.ivModuleIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.MULTIPLY);
    }


    @Override
    public int getItemCount() {

        return mDataList.size();
    }
}
