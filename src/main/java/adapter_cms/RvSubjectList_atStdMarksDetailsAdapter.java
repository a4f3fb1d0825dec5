/*
 * Shows one row per subject with its name, maximum marks and obtained marks, read from the list of
 * HashMaps given to the constructor. RecyclerView calls onCreateViewHolder to inflate a row and
 * cache its three text views, then onBindViewHolder to fill them from the map at that row's
 * position. The adapter keeps the caller's list by reference, so edits to it appear once the
 * caller notifies the adapter.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetClassStudentMarks;

public class RvSubjectList_atStdMarksDetailsAdapter extends RecyclerView.Adapter<RvSubjectList_atStdMarksDetailsAdapter.MyViewHolder> {


    Context mContext;
    ArrayList<HashMap<String,String>> mDataList =new ArrayList<>();
    /**
     * These totals are static, so one value is shared by every instance of the adapter and can be
     * reached without an instance.
     */
    public static int TOTAL_MAX_MARKS_VALUE;
    public static int TOTAL_OBTAIN_MARKS_VALUE;

    public RvSubjectList_atStdMarksDetailsAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;

    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject_name_subject_list, tv_max_marks_subject_list, tv_obt_marks_subject_list;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_subject_name_subject_list =  itemView.findViewById(R.id.tv_subject_name_subject_list);
            tv_max_marks_subject_list = itemView.findViewById(R.id.tv_max_marks_subject_list);
            tv_obt_marks_subject_list =  itemView.findViewById(R.id.tv_obt_marks_subject_list);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_subject_std_marks_details, parent, false);
        return new RvSubjectList_atStdMarksDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The fresh map is discarded at once because the row's own map from mDataList replaces it.
        // A missing key yields null, which TextView shows as empty text.
        HashMap<String,String> map = new HashMap<>();

        map = mDataList.get(position);

        holder.tv_subject_name_subject_list.setText(map.get(ApiGetClassStudentMarks.KEY_subject_name));
        holder.tv_max_marks_subject_list.setText(map.get(ApiGetClassStudentMarks.KEY_max_mark));
        holder.tv_obt_marks_subject_list.setText(map.get(ApiGetClassStudentMarks.KEY_obtained_mark));

    }

    @Override
    public int getItemCount() {

        // The row count follows the list's current size, so an empty list shows no rows.
        return mDataList.size();
    }
}
