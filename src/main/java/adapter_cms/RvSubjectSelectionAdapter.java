/*
 * Shows subject names as selectable chips for a result screen, highlighting the subject whose map
 * has "selected" set to "true". The constructor stores the caller's list in a static field, so
 * every instance and any other class see the same list, then initView marks the row at
 * selectedPosition. onBindViewHolder only reads that flag; the class sets no click handling of its
 * own.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import webservice_cms.ApiGetClassWithSubjectsPartAndPaper;

public class RvSubjectSelectionAdapter extends RecyclerView.Adapter<RvSubjectSelectionAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The field is static, so creating a new adapter replaces the list for all existing instances
     * too.
     */
    public static ArrayList<HashMap<String,String>> mDataList =new ArrayList<>();
    Functions functions;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
       public TextView tvSubjectName;
       public LinearLayout llSubject;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSubjectName = itemView.findViewById(R.id.tv_subject_name_add_subject_marks);
            llSubject =  itemView.findViewById(R.id.ll_subject_name_add_subject_marks);
        }
    }

    public RvSubjectSelectionAdapter(Context mContext, ArrayList<HashMap<String, String>> mDataList, int selectedPosition) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        functions = new Functions(mContext);
        initView(selectedPosition);
    }

    /**
     * Writes "true" for the row at selectedPosition and "false" for the rest, directly into the
     * caller's maps. With three subjects, selectedPosition 0 gives true, false, false, and -1
     * gives all false.
     */
    private void initView(int selectedPosition) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == selectedPosition) {
                mDataList.get(i).put("selected", String.valueOf(true));

            } else {
                mDataList.get(i).put("selected", String.valueOf(false));

            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_subject_selection_for_result, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String,String> map = new HashMap<>();

        map = mDataList.get(position);

        holder.tvSubjectName.setText(map.get(ApiGetClassWithSubjectsPartAndPaper.KEY_subject_name));

        // Selected rows get the bg_select_class background with highlight_color1 text; all others
        // get bg_deselect_class with grey4.
        if (Boolean.valueOf(map.get("selected"))) {
            holder.llSubject.setBackgroundResource(R.drawable.bg_select_class);
            holder.tvSubjectName.setTextColor(mContext.getResources().getColor(R.color.highlight_color1));
        } else {
            holder.llSubject.setBackgroundResource(R.drawable.bg_deselect_class);
            holder.tvSubjectName.setTextColor(mContext.getResources().getColor(R.color.grey4));
        }

    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }
}
