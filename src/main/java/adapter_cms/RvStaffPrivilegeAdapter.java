/*
 * Lists modules for one staff member, each with an icon and a switch showing whether access is
 * granted or denied. A tap on the switch sends the opposite state to the server in a background
 * task while a progress dialog that cannot be cancelled is shown. The module id and the status to
 * send are kept in the fields MODULE_ID and STATUS. The click and onPreExecute set them, and
 * doInBackground and reFreshAdapter read them later, so each tap must fill them before the task
 * runs. On success the new status is written into StaffPrivilegeActivity.mData and the row is
 * removed from this list; on failure every row is rebound.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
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
import com.belveria.apps.codegenius.piradius_pro.admin.StaffPrivilegeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;

import org.json.JSONException;

import webservice_admin.ApiGetAllModuleList;
import webservice_admin.ApiGetStaffPrivilege;
import webservice_admin.ApiUpdateStaffPrivilege;

import webservice_cms.ApiGetDashBoard;

public class RvStaffPrivilegeAdapter extends RecyclerView.Adapter<RvStaffPrivilegeAdapter.MyViewHolder> {

    Context mContext;
    ArrayList<HashMap<String, String>> mDataList;
    /**
     * Granted and Denied are the status values held in the list maps and shown on the switch;
     * Active and InActive are the values sent to the server.
     */
    String TAG_GRANTED = "Granted", TAG_DENIED = "Denied", TAG_ACTIVE = "Active", TAG_INACTIVE = "InActive";
    Functions functions;
    Activity mActivity;
    ConnectionDetector connectionDetector;
    String STAFF_ID;
    String MODULE_ID, STATUS;
    String module_id;
    CustomProgressLoader customProgressLoader;

    /**
     * The application context serves Functions, the connectivity check and Picasso, while the
     * Activity is kept for the progress dialog, the toasts after an update and the API call.
     */
    public RvStaffPrivilegeAdapter(Activity activity, ArrayList<HashMap<String, String>> mList, String staffId) {
        this.mActivity = activity;
        this.mContext = mActivity.getApplicationContext();
        this.mDataList = mList;
        STAFF_ID = staffId;
        functions = new Functions(mContext);
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_staff_privilege_modules_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String, String> dataMap = new HashMap<>();
        final HashMap<String, String> finalMap = mDataList.get(position);


        holder.tvModuleName.setText(finalMap.get(ApiGetAllModuleList.KEY_module_name));
        // The status must be present, since equalsIgnoreCase is called on it; a value matching
        // neither tag leaves the switch as the recycled row had it.
        String tvStatus = finalMap.get(ApiGetAllModuleList.KEY_status);
        if (tvStatus.equalsIgnoreCase(TAG_GRANTED)) {
            holder.switchModuleStatus.setChecked(true);
            holder.switchModuleStatus.setText(TAG_GRANTED);

        } else if (tvStatus.equalsIgnoreCase(TAG_DENIED)) {
            holder.switchModuleStatus.setChecked(false);
            holder.switchModuleStatus.setText(TAG_DENIED);

        }


        final String icon_url = finalMap.get(ApiGetDashBoard.KEY_icon_img);

        // Loads the icon from its URL with a placeholder; onError falls back to a bundled
        // drawable.
        Picasso.with(mContext).load(icon_url)
                .placeholder(R.drawable.icons_pi_white_50)
                .into(holder.ivModuleIcon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // fall back to the bundled drawable named after the module icon file
                        String module_icon = finalMap.get(ApiGetAllModuleList.KEY_module_icon);
                        // Keeps the part before the first dot as a drawable name, so an icon
                        // stored as "staff.png" looks up the drawable "staff"; getIdentifier
                        // returns 0 when no such drawable exists.
                        String[] split = module_icon.split("\\.");
                        String fname = split[0];
                        int resourceId = mContext.getResources().getIdentifier(fname, "drawable", mContext.getPackageName());

                        holder.ivModuleIcon.setImageResource(resourceId);

                    }
                });

        // MULTIPLY tints whatever image ends up in the view with the highlight color.
        holder.ivModuleIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.highlight_color2), PorterDuff.Mode.MULTIPLY);

        holder.switchModuleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status and module id are read from the list when the switch is tapped, not at
                // bind time; MODULE_ID is the shared field the task sends and reFreshAdapter
                // matches on.
                String Tag = mDataList.get(position).get(ApiGetAllModuleList.KEY_status);
                MODULE_ID = mDataList.get(position).get(ApiGetAllModuleList.KEY_module_id);

                updatePrivilege(holder, Tag, position);

            }
        });

    }

    /**
     * Starts the update task only when a connection is reported; otherwise it shows a toast and
     * sends nothing.
     */
    private void updatePrivilege(final MyViewHolder holder, final String Tag, final int position) {
        if (connectionDetector.isConnectingToInternet()) {
            new StaffPrivilegeUpdateTaskLoader(holder, Tag, position).execute();
        } else {
            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvModuleName;
        public ImageView ivModuleIcon;
        public Switch switchModuleStatus;

        public MyViewHolder(View view) {
            super(view);

            tvModuleName = (TextView) view.findViewById(R.id.tv_module_name_rvitem_staff_privilege_modules_list);
            ivModuleIcon = (ImageView) view.findViewById(R.id.iv_module_tv_status_rvitem_staff_privilege_modules_list);
            switchModuleStatus = (Switch) view.findViewById(R.id.switchButton_rvitem_staff_privilege_modules_list);

        }
    }

    /**
     * Writes the new tag into every entry of StaffPrivilegeActivity.mData whose module id matches
     * MODULE_ID, ignoring case, then drops the row from this list. notifyItemRangeChanged rebinds
     * the rows after it so their click listeners capture their new, shifted positions.
     */
    private void reFreshAdapter(String Tag, int position) {

        for (int i = 0; i < StaffPrivilegeActivity.mData.size(); i++) {
            if (StaffPrivilegeActivity.mData.get(i).get(ApiGetStaffPrivilege.KEY_module_id).equalsIgnoreCase(MODULE_ID)) {
                StaffPrivilegeActivity.mData.get(i).put(ApiGetStaffPrivilege.KEY_status, Tag);
            }
        }
        mDataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDataList.size());
    }

    /**
     * mStatus is the status read when the switch was tapped; api_status stays null if the call
     * throws, and onPostExecute treats that as failure.
     */
    private class StaffPrivilegeUpdateTaskLoader extends AsyncTask<String, String, String> {
        MyViewHolder mHolder;
        Boolean api_status;
        String mStatus;
        int mPosition;

        public StaffPrivilegeUpdateTaskLoader(MyViewHolder holder, String status, int position) {
            this.mHolder = holder;
            this.mStatus = status;
            this.mPosition = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // Sends the opposite of the current status: Granted becomes InActive, and anything
            // else becomes Active.
            if (mStatus.equalsIgnoreCase(TAG_GRANTED)) {
                STATUS = TAG_INACTIVE;
            } else {
                STATUS = TAG_ACTIVE;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiUpdateStaffPrivilege obj = new ApiUpdateStaffPrivilege(mActivity);
            try {
                api_status = obj.updateStaffPrevilage(STATUS, STAFF_ID, MODULE_ID);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A Switch toggles itself when clicked, so on failure notifyDataSetChanged rebinds the
            // rows and restores each switch from the unchanged status in the list.
            if (api_status != null && api_status) {
                Toast.makeText(mActivity, "updated Successfully", Toast.LENGTH_LONG).show();
                // On success the label flips to the opposite tag, and that tag is what
                // reFreshAdapter stores for the module.
                if (mStatus.equalsIgnoreCase(TAG_GRANTED)) {
                    mHolder.switchModuleStatus.setText(TAG_DENIED);
                    reFreshAdapter(TAG_DENIED, mPosition);

                } else {
                    mHolder.switchModuleStatus.setText(TAG_GRANTED);
                    reFreshAdapter(TAG_GRANTED, mPosition);
                }

            } else {
                Toast.makeText(mActivity, "failed", Toast.LENGTH_LONG).show();
                notifyDataSetChanged();
            }
        }
    }


}
