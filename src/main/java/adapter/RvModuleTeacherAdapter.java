/*
 * Binds a list of string maps, one per module, into recycler rows that each show a module name and
 * an icon. The icon is loaded from the map's image path with Picasso, with a bundled placeholder
 * shown meanwhile. If that load fails, a drawable is looked up by the module icon file name
 * without its extension. A white multiply tint is set on every icon. The list is kept by
 * reference, so a caller that changes it must notify the adapter.
 */
package adapter;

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

public class RvModuleTeacherAdapter extends RecyclerView.Adapter<RvModuleTeacherAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Activity mActivity;
    Context mContext;
    Functions functions;

    public RvModuleTeacherAdapter(Activity activity, ArrayList<HashMap<String, String>> modulesList) {
        mDataList = modulesList;
        mActivity = activity;
        // Picasso loads and resource lookups use the application context rather than the activity
        // itself.
        mContext = mActivity.getApplicationContext();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_modules_teacher, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HashMap<String, String> stringHashMap_temp = mDataList.get(position);
        holder.tvModuleName.setText(stringHashMap_temp.get(ApiGetDashBoard.KEY_module_name));

        String iconPath = stringHashMap_temp.get(ApiGetDashBoard.KEY_icon_img);
        // The callback captures the holder and the row's map, so a failed load can still reach
        // both after onBindViewHolder returns.
        Picasso.with(mContext).load(iconPath).placeholder(R.drawable.icons_pi_white_50).into(holder.ivModuleIcon, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // fall back to a bundled drawable named after the module icon file
                String mImage_name = stringHashMap_temp.get(ApiGetDashBoard.KEY_module_icon);
                // The split is on a literal dot (escaped for the regex), and the part before the
                // first dot is kept, so "math.png" becomes "math"; a name with no dot is used
                // whole.
                String[] mFileName = mImage_name.split("\\.");
                String icon_name = mFileName[0];
                Log.d("icons>>>>>", icon_name);
                // getIdentifier returns 0 when this package has no drawable with that name.
                int resId = mContext.getResources().getIdentifier(icon_name, "drawable", mContext.getPackageName());
                holder.ivModuleIcon.setImageResource(resId);
            }
        });

        // The filter is set on the ImageView itself, so it tints the placeholder, the loaded image
        // and the fallback drawable alike.
        holder.ivModuleIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvModuleName;
        public ImageView ivModuleIcon;

        public MyViewHolder(View view) {
            super(view);
            tvModuleName = view.findViewById(R.id.tv_module_name_rvitem_modules_teacher);
            ivModuleIcon = view.findViewById(R.id.iv_module_rvitem_modules_teacher);
        }
    }
}
