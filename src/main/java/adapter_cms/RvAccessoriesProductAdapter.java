/*
 * Lists accessory products with name, stock and category, and under each product a five-column
 * grid of the classes it is for. Binding parses the product's for_class string into maps through
 * Functions. It then gives those maps, with the row position, to a new
 * RvAccessoriesClassForAdapter on the nested RecyclerView.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;

import org.json.JSONException;

import webservice_cms.ApiGetAllAccessoriesProduct;

public class RvAccessoriesProductAdapter extends RecyclerView.Adapter<RvAccessoriesProductAdapter.MyViewHolder> {
    Context context;
    public RvAccessoriesClassForAdapter rvAccessoriesClassForAdapter;
    /**
     * Static, so every instance shares one list, and each constructor call replaces it for all of
     * them.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mClass = new ArrayList<>();
    Functions functions;

    public RvAccessoriesProductAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        mDataList = dataList;
        functions = new Functions(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_accessories_product, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A fresh list for each bind, hiding the field of the same name, so a row whose class data
        // is the text "null" or fails to parse gets an empty grid.
        ArrayList<HashMap<String, String>> mClass = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map = mDataList.get(position);

        holder.tv_Product.setText(map.get(ApiGetAllAccessoriesProduct.KEY_product_name));
        holder.tvInStock.setText(map.get(ApiGetAllAccessoriesProduct.KEY_in_stock));
        holder.tvCategory.setText(map.get(ApiGetAllAccessoriesProduct.KEY_category_name));

        String forClass = map.get(ApiGetAllAccessoriesProduct.KEY_for_class);
        // Only the literal text "null" skips parsing; any other value goes to getArrayFromString.
        if (!"null".equals(forClass)) {
            try {
                mClass = functions.getArrayFromString(forClass);
            } catch (JSONException e) {
                // On a parse failure the trace is printed and binding goes on with the empty list.
                e.printStackTrace();
            }
        }

        // Five columns, so seven classes fill one full row and two cells of the next.
        holder.rv_class.setLayoutManager(new GridLayoutManager(context, 5));
        // With nested scrolling off, the grid moves with the outer list instead of scrolling by
        // itself.
        holder.rv_class.setNestedScrollingEnabled(false);
        holder.rv_class.setItemAnimator(new DefaultItemAnimator());
        // A new child adapter is built on every bind, so this public field points only at the one
        // made for the row bound last.
        rvAccessoriesClassForAdapter = new RvAccessoriesClassForAdapter(context, mClass,position);
        holder.rv_class.setAdapter(rvAccessoriesClassForAdapter);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Product, tvInStock, tvCategory;
        public RecyclerView rv_class;

        public MyViewHolder(View v) {
            super(v);
            tv_Product = (TextView) v.findViewById(R.id.tv_product_rvitem_accessories_product);
            tvCategory = (TextView) v.findViewById(R.id.tv_category_rvitem_accessories_product);
            tvInStock = (TextView) v.findViewById(R.id.tv_instock_rvitem_accessories_product);
            rv_class = (RecyclerView) v.findViewById(R.id.rv_classfor_rvitem_accessories_product);
        }
    }
}
