/*
 * Shows one row per map in a caller-supplied list, filling a department label and, when present, a
 * head label. The adapter keeps the caller's list itself rather than a copy, so later edits to it
 * show only after the adapter is notified.
 */
package adapter_cms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import static webservice_cms.ApiGetDepartment.KEY_department_name;
import static webservice_cms.ApiGetDepartment.KEY_staff_name;

/**
 * Read-only list showing one department name and its head per row.
 */
public class RvDepartmentListAdapter extends RecyclerView.Adapter<RvDepartmentListAdapter.MyViewHolder> {
    Context mContext;
    Activity mActivity;
    Functions functions;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    public RvDepartmentListAdapter(Activity mActivity, ArrayList<HashMap<String, String>> mDataList) {
        // The list must not be null, because getItemCount reads its size directly.
        this.mDataList = mDataList;
        this.mActivity = mActivity;
        this.mContext = mActivity.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself, while
        // parent still supplies the layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_department, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = mDataList.get(position);
        // A missing department name passes null to setText, which shows an empty label.
        holder.tvDepartment.setText(dataMap.get(KEY_department_name));
        String staff_name = dataMap.get(KEY_staff_name);
        // When no staff name is present, tvHead is left untouched and keeps whatever text the view
        // already holds.
        if (staff_name!=null){
            holder.tvHead.setText(staff_name);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up both labels once per inflated row, so binding does no view searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDepartment, tvHead;

        public MyViewHolder(View view) {
            super(view);
            tvDepartment = (TextView) view.findViewById(R.id.tv_department_name_rvitem_department);
            tvHead = (TextView) view.findViewById(R.id.tv_department_head_rvitem_department);

        }
    }
}
