/*
 * Lists fees by name only: each map in mDataList is bound to a single TextView showing its
 * fee_name entry, in the order given and with no click handling.
 */
package adapter_admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_admin.ApiGetApplicableFee;

/**
 * The adapter keeps the list it was given rather than a copy, so changes the caller makes to it
 * appear after notifyDataSetChanged.
 */
public class OtherFeeSettingsAdapter extends RecyclerView.Adapter<OtherFeeSettingsAdapter.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> mDataList =new ArrayList<>();

    public OtherFeeSettingsAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context=context;
        this.mDataList=mDataList;

    }

    @Override
    public OtherFeeSettingsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_other_fee_settings, parent, false);
        return new OtherFeeSettingsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OtherFeeSettingsAdapter.MyViewHolder holder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        // Only the fee name is bound, and any other keys in the row's map are not shown.
        holder.tv_fee_name_otherFeeSettings.setText(map.get(ApiGetApplicableFee.KEY_fee_name));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_fee_name_otherFeeSettings,ll_viewFeeDetails_otherFeeSettings;

        public MyViewHolder(View view) {
            super(view);
            tv_fee_name_otherFeeSettings = (TextView) view.findViewById(R.id.tv_fee_name_otherFeeSettings);
        }
    }

}
