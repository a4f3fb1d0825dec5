/*
 * Lists accessory product categories, one row per map, showing only the category name read with
 * ApiGetAccessoriesCategory.KEY_category_name. The list is held by reference, so changes appear
 * only after the caller notifies the adapter.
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

import webservice_cms.ApiGetAccessoriesCategory;

public class RvProductCategoryListAdapter extends RecyclerView.Adapter<RvProductCategoryListAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context context;

    public RvProductCategoryListAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rvitem_product_category, group, false);
       return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        HashMap<String, String> map = new HashMap<>();
        // The row's map is looked up by position; a map without the category key passes null to
        // setText.
        map = mDataList.get(i);
        myViewHolder.tv_product_category_.setText(map.get(ApiGetAccessoriesCategory.KEY_category_name));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_category_;
        public MyViewHolder(@NonNull View itemView) {
            // The text view is found once per holder and reused on every bind.
            super(itemView);
            tv_product_category_=itemView.findViewById(R.id.tv_product_category_);
        }
    }
}
