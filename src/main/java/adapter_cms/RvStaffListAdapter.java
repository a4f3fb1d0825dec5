/*
 * Fills each staff row with the name, department, phone and role from the row map, and loads the
 * row's image path into the profile picture through Picasso. The constructor keeps the caller's
 * list and context, and both the item count and each bind read that list live, so caller edits
 * show once the adapter is notified. A Functions helper is built from the context but no method
 * here calls it.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetStaff;

/**
 * Staff list. Rows are maps keyed by ApiGetStaff constants, and the list is the caller's own, not
 * a copy.
 */
public class RvStaffListAdapter extends RecyclerView.Adapter<RvStaffListAdapter.MyViewHolder> {

    /**
     * The empty list is replaced in the constructor by the caller's list.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    public RvStaffListAdapter(Context context, ArrayList<HashMap<String, String>> mList) {
        this.mDataList = mList;
        this.mContext = context;
        functions = new Functions(mContext);
        // Logs the row count at construction, so a null list throws here rather than at the first
        // bind.
        Log.d("....................", "" + mDataList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_stafflist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The new map is discarded at once; binding reads the stored row map itself, not a copy.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = mDataList.get(position);

        holder.tvStaffName.setText(dataMap.get(ApiGetStaff.KEY_staff_name));
        // String concatenation turns a missing department into "null Department".
        holder.tvDepartment.setText(dataMap.get(ApiGetStaff.KEY_department_name) + " Department");
        holder.tvPhone.setText(dataMap.get(ApiGetStaff.KEY_staff_phone));
        holder.tvRole.setText(dataMap.get(ApiGetStaff.KEY_staff_role));

        // Kept final so the Picasso call below can use it. Only this one path is loaded per bind.
        final String image_path = dataMap.get(ApiGetStaff.KEY_staff_image_path);
        // Images are resized to 140 by 160 pixels before display, and the placeholder shows while
        // loading. Both callbacks are empty, so the load outcome changes nothing else in the row.
        Picasso.with(mContext).load(image_path).resize(140, 160).placeholder(R.drawable.icons_staff_100_white).into(holder.ivProfilepic, new Callback() {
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
        // Reads the list's current size, so rows added or removed by the caller change the count
        // after notification.
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStaffName, tvDepartment, tvRole, tvPhone;
        public ImageView ivProfilepic;

        /**
         * Each view is looked up once per inflated row, so binding only sets values.
         */
        public MyViewHolder(View view) {
            super(view);

            tvStaffName = (TextView) view.findViewById(R.id.tv_staff_name_rvitem_stafflist);
            tvDepartment = (TextView) view.findViewById(R.id.tv_department_rvitem_stafflist);
            tvRole = (TextView) view.findViewById(R.id.tv_role_rvitem_stafflist);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone_rvitem_stafflist);
            ivProfilepic = (ImageView) view.findViewById(R.id.iv_profile_pic_rvitem_stafflist);

        }

    }
}
