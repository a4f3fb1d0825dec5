/*
 * Lists modules with an icon and an on/off switch and lets the admin change a module's status on
 * the server. A tap on the switch stores the module id and new status in the adapter's MODULE_ID
 * and STATUS fields, then starts ModuleStatusUpdateTaskLoader. The task reads those fields on a
 * background thread, calls ApiUpdateModuleStatus and reports back on the main thread. On success
 * the switch label is updated and AdminMainActivity is started; on failure every row is rebound
 * from the list. A progress dialog that cannot be cancelled stays up while the call runs.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.AdminMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_admin.ApiGetAllModuleList;
import webservice_admin.ApiUpdateModuleStatus;

import webservice_cms.ApiGetDashBoard;

public class RvAllModuleListAdapter extends RecyclerView.Adapter<RvAllModuleListAdapter.MyViewHolder> {
    Activity mActivity;
    /**
     * Set by the switch click and read by the task's doInBackground, so the request uses the
     * values from the most recent tap.
     */
    String MODULE_ID,STATUS;
    Context mContext;
    Functions functions;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    /**
     * Compared with the server's status ignoring case; STATUS is always sent as one of these two
     * strings.
     */
    String TAG_ACTIVE = "Active";
    String TAG_INACTIVE = "InActive";
    ConnectionDetector connectionDetector;
    AdminMainActivity adminMainActivity;
    CustomProgressLoader customProgressLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvModuleName;
        public ImageView ivModuleIcon;
        public Switch switchModuleStatus;
        public MyViewHolder(View view) {
            super(view);
            tvModuleName = (TextView)view.findViewById(R.id.tv_module_name_rvitem_granted_modules_list);
            ivModuleIcon = (ImageView) view.findViewById(R.id.iv_module_tv_status_rvitem_granted_modules_list);
            switchModuleStatus = (Switch) view.findViewById(R.id.switchButton_rvitem_granted_modules_list);
        }
    }

    public RvAllModuleListAdapter(Activity mActivity, ArrayList<HashMap<String, String>> dataList) {
        this.mDataList = dataList;
        this.mActivity = mActivity;
        // The application context serves resources, Picasso and the connection check, while toasts
        // and startActivity use the activity itself.
        this.mContext = mActivity.getApplicationContext();
        connectionDetector = new ConnectionDetector(mContext);
        customProgressLoader =new CustomProgressLoader(mActivity);
        adminMainActivity = new AdminMainActivity();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.rvitem_granted_modules_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final HashMap<String, String> map = mDataList.get(position);
        holder.tvModuleName.setText(map.get(ApiGetAllModuleList.KEY_module_name));
        String status = map.get(ApiGetAllModuleList.KEY_status);
        // A status that matches neither tag leaves the switch's checked state and text as they
        // were.
        if (status.equalsIgnoreCase(TAG_ACTIVE)){
            holder.switchModuleStatus.setChecked(true);
            holder.switchModuleStatus.setText(TAG_ACTIVE);
        }else if (status.equalsIgnoreCase(TAG_INACTIVE)){
            holder.switchModuleStatus.setChecked(false);
            holder.switchModuleStatus.setText(TAG_INACTIVE);
        }
        holder.switchModuleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MODULE_ID = map.get(ApiGetAllModuleList.KEY_module_id);
                // The switch has already toggled when onClick runs, so isChecked gives the state
                // the user asked for: checked sends Active and unchecked sends InActive.
                STATUS = holder.switchModuleStatus.isChecked() ? TAG_ACTIVE : TAG_INACTIVE;
                updateModuleStatus(holder, holder.switchModuleStatus.isChecked());
            }
        });
        String iconUrl = map.get(ApiGetDashBoard.KEY_icon_img);
       Picasso.with(mContext).load(iconUrl).placeholder(R.drawable.icons_pi_white_50).into(holder.ivModuleIcon, new Callback() {
           @Override
           public void onSuccess() {

           }

           @Override
           public void onError() {
               // Fall back to the bundled drawable named after the icon file
               String module_icon_name = map.get(ApiGetAllModuleList.KEY_module_icon);
               // Takes the text before the first dot to drop the extension, so "icon.png" becomes
               // "icon", which is then looked up as a drawable in this app's package.
               String[] parts = module_icon_name.split("\\.");
               module_icon_name = parts[0];
               int resID = mContext.getResources().getIdentifier(module_icon_name, "drawable", mContext.getPackageName());
               holder.ivModuleIcon.setImageResource(resID);
           }
       });
        // The highlight colour is multiplied into whatever image the view ends up showing,
        // including the placeholder and the fallback drawable.
        holder.ivModuleIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.highlight_color2), PorterDuff.Mode.MULTIPLY);
    }

    private void updateModuleStatus(MyViewHolder holder, boolean isChecked) {
        // Without a connection no request is made and only a toast is shown.
        if (connectionDetector.isConnectingToInternet()){
            ModuleStatusUpdateTaskLoader moduleStatusUpdateTaskLoader = new ModuleStatusUpdateTaskLoader(holder, isChecked);
            moduleStatusUpdateTaskLoader.execute();
        }else
            Toast.makeText(mActivity,"Internet Connection Problem",Toast.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private class ModuleStatusUpdateTaskLoader extends AsyncTask<String, String, String>{
         /**
          * Result of the server call; it stays null if the call throws JSONException.
          */
         Boolean status;
        MyViewHolder mHolder;
        Boolean mChecked;

        public ModuleStatusUpdateTaskLoader(MyViewHolder myViewHolder, boolean isChecked) {
            this.mHolder = myViewHolder;
            mChecked = isChecked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Makes the dialog window's background transparent, then shows it and blocks dismissal
            // until onPostExecute closes it.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... apiParam) {
            ApiUpdateModuleStatus apiUpdateModuleStatus = new ApiUpdateModuleStatus(mActivity);
            try {
                // MODULE_ID and STATUS are read here, when the background work runs, not when the
                // task was built.
                status = apiUpdateModuleStatus.updateModuleStatus(MODULE_ID, STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // Boolean.TRUE.equals treats both false and null as failure, so an exception in the
            // background leads to the failure branch.
            if (Boolean.TRUE.equals(status)){
                Toast.makeText(mActivity,"updated Successfully",Toast.LENGTH_LONG).show();
                if (mChecked)
                         mHolder.switchModuleStatus.setText(TAG_ACTIVE);
                else mHolder.switchModuleStatus.setText(TAG_INACTIVE);

                Intent intent = new Intent(mContext, AdminMainActivity.class);
                mActivity.startActivity(intent);

            }
            else {
                Toast.makeText(mActivity,"failed",Toast.LENGTH_LONG).show();
                // Rebinding resets each Active or InActive row's switch from its unchanged status
                // in mDataList, which turns the failed toggle back.
                notifyDataSetChanged();
            }
        }
    }
}
