/*
 * Shows notice-board entries, each a string map whose notice text and ordered-by value go into two
 * text views of an inflated row.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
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

public class RvNoticeBoardAdapter extends RecyclerView.Adapter<RvNoticeBoardAdapter.MyViewHolder> {

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotice, tvOrderedBy;

        public MyViewHolder(View view) {
            super(view);
            tvNotice = view.findViewById(R.id.tv_notice_rvitem_notice);
            tvOrderedBy = view.findViewById(R.id.tv_ordered_by_rvitem_notice);
        }
    }


    /**
     * Keeps the caller's list itself instead of a copy, so the caller's changes show after a
     * notify.
     */
    public RvNoticeBoardAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.mDataList = dataList;
        this.mContext = context;
        functions = new Functions(mContext);
        // Logs the whole list at debug level each time an adapter is created.
        Log.d("datalist>>>>>>", "" + this.mDataList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_notice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        HashMap<String, String> hashMap = new HashMap<>();
        // A position past the end of the list makes get throw IndexOutOfBoundsException.
        hashMap = mDataList.get(position);

        // A missing key gives setText a null value, which TextView shows as empty text.
        holder.tvNotice.setText(hashMap.get(ApiGetStudentNoticeBoard.KEY_notice));

        holder.tvOrderedBy.setText(hashMap.get(ApiGetStudentNoticeBoard.KEY_ordered_by));

    }


    @Override
    public int getItemCount() {
        // There is no null check here, so the constructor must be given a non-null list.
        return mDataList.size();
    }
}
