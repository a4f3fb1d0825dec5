/*
 * Lists class and section cells and highlights one of them. The constructor writes a "selected"
 * flag into every row, true only at the given position. Each bind reads that flag to pick the
 * background and text colour.
 */
package adapter_admin;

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

import webservice_cms.ApiGetClassAttendenceStatus;

public class RvClassSectionListAsViewPager extends RecyclerView.Adapter<RvClassSectionListAsViewPager.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;

    /**
     * The caller's list is used as it is, so the flags written by initView stay in its maps.
     */
    public RvClassSectionListAsViewPager(Context context, ArrayList<HashMap<String, String>> mDataList, int selectedItemPosition) {
        this.mDataList = mDataList;
        this.mContext = context;
        functions = new Functions(mContext);

        initView(selectedItemPosition);
    }

    /**
     * Marks at most one row; a position outside 0 to size-1, such as -1, leaves every row
     * unselected. The flags are stored as the strings "true" and "false" because the rows are
     * string maps.
     */
    private void initView(int selectedItemPosition) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == selectedItemPosition) {
                mDataList.get(i).put("selected", String.valueOf(true));
            } else {
                mDataList.get(i).put("selected", String.valueOf(false));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpitem_class_section_studentpass, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ArrayList<HashMap<String, String>> bankAccountList = new ArrayList<>();
        HashMap<String, String> row = new HashMap<>();
        row = mDataList.get(position);

        String className = row.get(ApiGetClassAttendenceStatus.KEY_class_name);
        String classId = row.get(ApiGetClassAttendenceStatus.KEY_class_id);
        String className1 = row.get(ApiGetClassAttendenceStatus.KEY_section_name);
        String sectionId = row.get(ApiGetClassAttendenceStatus.KEY_section_id);


        // With no section name only the class name is shown; otherwise the section goes on a
        // second line, for example "Class 5" then "A".
        if (className1 != null) {
            holder.tvClass.setText(className + "\n" + className1);
        }else{
            holder.tvClass.setText(className);
        }

        // Boolean.valueOf is true only for the text "true", ignoring case, so a row without the
        // flag gets the deselected style.
        if (Boolean.valueOf(row.get("selected"))){
            holder.llClass.setBackgroundResource(R.drawable.bg_select_class);
            holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.highlight_color1));
        }else{
            holder.llClass.setBackgroundResource(R.drawable.bg_deselect_class);
            holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.grey4));
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvClass;
        public LinearLayout llClass;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvClass = itemView.findViewById(R.id.tv_class_section_name__vpitem_class_section_studentpass);
            llClass = itemView.findViewById(R.id.ll_class_section_name__vpitem_class_section_studentpass);
        }
    }
}
