/*
 * Shows a list of category rows, each a map of strings, and paints one of them as selected. The
 * constructor keeps the caller's list itself and writes a "selected" flag of "true" or "false"
 * into every map, so the caller's maps are changed too. onBindViewHolder then reads the category
 * name and that flag to choose the background drawable and the text colour. The selection is fixed
 * when the adapter is built, because no method here changes the flag afterwards.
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

import webservice_cms.ApiGetAccessoriesCategory;

public class RvCategorySelectionAdapter extends RecyclerView.Adapter<RvCategorySelectionAdapter.MyViewHolder>{
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();
    Context mContext;
    Functions functions;



    public RvCategorySelectionAdapter(Context context, ArrayList<HashMap<String,String>> dataList, int selectedPosition) {
        mDataList=dataList;
        this.mContext = context;
        functions=new Functions(mContext);
        initView(selectedPosition);
    }

    /**
     * Marks only the row whose index equals selectedPosition. For example, 2 with five rows flags
     * just the third row. A negative or too-large value leaves every row unselected, and an empty
     * list does nothing.
     */
    private void initView(int selectedPosition) {
        for(int i=0;i<mDataList.size();i++){
            if(i==selectedPosition){
                mDataList.get(i).put("selected",String.valueOf(true));
            }else {
                mDataList.get(i).put("selected",String.valueOf(false));
            }
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_category_selection, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String,String> data= new HashMap<>();

        data=mDataList.get(position);
        String category =data.get(ApiGetAccessoriesCategory.KEY_category_name);
        holder.tvCategory.setText(category);
        // Boolean.valueOf treats a missing flag (null) as false, so a map with no "selected" entry
        // is drawn as deselected.
        if (Boolean.valueOf(data.get("selected"))){
            holder.llClass.setBackgroundResource(R.drawable.bg_select_class);
            holder.tvCategory.setTextColor(mContext.getResources().getColor(R.color.highlight_color1));
        }else {
            holder.llClass.setBackgroundResource(R.drawable.bg_deselect_class);
            holder.tvCategory.setTextColor(mContext.getResources().getColor(R.color.grey4));

        }

    }
    @Override
    public int getItemCount() {

        return mDataList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategory;
        public LinearLayout llClass;


        public MyViewHolder(View view) {
            super(view);
            tvCategory=(TextView)view.findViewById(R.id.tv_category_rvitem_category_selection);
            llClass=(LinearLayout)view.findViewById(R.id.ll_category_rvitem_category_selection);
        }
    }
}
