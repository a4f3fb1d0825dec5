/*
 * Lists staff members with photo and name and puts a green check on the one row picked when the
 * adapter is created. The pick is written into each row's map under "selected" as "true" or
 * "false", inside the caller's list, and onBindViewHolder reads it back to choose the check icon.
 * Nothing in this adapter changes the pick after construction.
 */
package adapter_cms;

import android.content.Context;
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

import webservice_cms.ApiGetAllStaffTeachingClassAndSubject;

public class RvAdapter_StaffSelection_DailyClassUpdate extends RecyclerView.Adapter<RvAdapter_StaffSelection_DailyClassUpdate.MyViewHolder> {
    Context mContext;
    /**
     * Holds the caller's list itself, so the "selected" flags set in initView are visible to the
     * caller.
     */
    ArrayList<HashMap<String, String>> mStaffList = new ArrayList<>();
    Functions functions;

    public RvAdapter_StaffSelection_DailyClassUpdate(Context mContext, ArrayList<HashMap<String, String>> mStaffList,int pos) {
        this.mContext = mContext;
        this.mStaffList = mStaffList;
        functions = new Functions(mContext);
        initView(pos);

    }

    /**
     * Marks only the row at position as selected, and an index outside the list, such as -1, marks
     * none. With four rows and position 2, the flags read false, false, true, false.
     */
    private void initView(int position) {
        for (int i=0; i<mStaffList.size();i++){
            if (i==position)
                mStaffList.get(i).put("selected", String.valueOf(true));
            else
                mStaffList.get(i).put("selected", String.valueOf(false));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.rvitem_staff_selection_for_daily_class_update, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap = mStaffList.get(position);
        String imgpath = mHashMap.get(ApiGetAllStaffTeachingClassAndSubject.KEY_staff_image_path);
        // Loads the photo from its URL, scaled to 140 by 140 pixels, and shows the user drawable
        // until it arrives. The callback does nothing on success or on failure.
        Picasso.with(mContext).load(imgpath).resize(140,140).placeholder(R.drawable.user).into(holder.StaffImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        holder.StaffName.setText(mHashMap.get(ApiGetAllStaffTeachingClassAndSubject.KEY_staff_name));

        // A missing flag or any value other than "true" counts as not selected. Clearing the
        // drawable stops a recycled row from keeping the check of an earlier item.
        if (Boolean.valueOf(mHashMap.get("selected")))
            holder.iv_checked.setImageResource(R.drawable.icons_green_check_96);
        else
            holder.iv_checked.setImageDrawable(null);

    }

    @Override
    public int getItemCount() {
        return mStaffList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView StaffImage,iv_checked;
        TextView StaffName;

        public MyViewHolder(View view) {
            super(view);
            StaffImage=view.findViewById(R.id.iv_staff_selection_to_dailtclassupdate);
            iv_checked=view.findViewById(R.id.iv_checked_dailyClassUpdate);
            StaffName=view.findViewById(R.id.tv_staff_selection_to_dailtclassupdate);

        }
    }


}
