/*
 * Lists notice board entries for parents. Each row shows the notice text and a line giving who
 * issued it, followed by the notice date in parentheses. Keys come from two API classes: the
 * notice text uses the dashboard constant, and the issuer and date use the student notice board
 * constants. The caller's maps must therefore hold values under those names. Every notice gets the
 * same trailing icon.
 */
package adapter_parents;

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

import webservice_cms.ApiGetStudentNoticeBoard;

import webservice_parents.ApiGetDashBoardParents;

/**
 * Adapter for the parents' notice board
 */
public class ParentsRvNoticeBoardAdapter extends RecyclerView.Adapter<ParentsRvNoticeBoardAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Functions functions;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotice, tvOrderedBy;


        public MyViewHolder(View view) {

            super(view);
            tvNotice = (TextView) view.findViewById(R.id.tv_notice_rvitem_notice);
            tvOrderedBy = (TextView) view.findViewById(R.id.tv_ordered_by_rvitem_notice);

        }
    }

    /**
     * The list is kept by reference, so later changes by the caller show once the adapter is
     * notified.
     */
    public ParentsRvNoticeBoardAdapter(Context mContext, ArrayList<HashMap<String,String>> mDataList) {

        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parents_rvitem_notice, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);


        holder.tvNotice.setText(map.get(ApiGetDashBoardParents.KEY_notice));
        // For example, issuer "Admin" with date value D gives "Admin(D)". A missing key appears as
        // null inside the text.
        holder.tvOrderedBy.setText( map.get(ApiGetStudentNoticeBoard.KEY_ordered_by) + "("
                + map.get(ApiGetStudentNoticeBoard.KEY_notice_date2) + ")");
        // The arguments are left, top, right and bottom drawables, where 0 means none. The icon
        // goes on the right of the notice text on every bind.
        holder.tvNotice.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icons_new,0);

    }


    @Override
    public int getItemCount() {

        return mDataList.size();
    }


}
