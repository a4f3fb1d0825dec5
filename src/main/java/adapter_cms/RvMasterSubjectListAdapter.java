/*
 * Shows subject names in a RecyclerView, one row per map in the list given to the constructor.
 * Each name is read through ApiGetSubjectMasterList.KEY_subject_name.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetSubjectMasterList;

public class RvMasterSubjectListAdapter extends RecyclerView.Adapter<RvMasterSubjectListAdapter.MyViewHolder> {
    Context context;
    /**
     * The constructor replaces this with the caller's list by reference, so getItemCount follows
     * that list's current size.
     */
    ArrayList<HashMap<String,String>> mDataList = new ArrayList<>();

    public RvMasterSubjectListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList){
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_master_subject_list, parent, false);
        return new RvMasterSubjectListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvMasterSubjectListAdapter.MyViewHolder holder, int position) {
       HashMap<String,String> data;
       data = mDataList.get(position);

       // A row with no name entry passes null, and the TextView then shows empty text.
       holder.tv_subject_name_mastersubjectlist.setText(data.get(ApiGetSubjectMasterList.KEY_subject_name));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Finds the name view once per inflated row; recycled rows reuse it on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject_name_mastersubjectlist;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_subject_name_mastersubjectlist = itemView.findViewById(R.id.tv_subject_name_mastersubjectlist);
        }
    }
}
