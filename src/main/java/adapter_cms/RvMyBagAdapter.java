/*
 * Lists bag items with plus, minus and remove controls and keeps the bag total in the static
 * subTotal, which it writes into MyBagActivity's static total view. Each bind parses a row's
 * in_sell_stock JSON string with Functions.getArrayFromString and uses the sp of the first entry
 * as the unit price. It writes price × quantity into the row's payable and paid amounts and
 * recomputes subTotal from every row. The plus and minus buttons change the quantity shown, the
 * MyApplication.count_baglist badge and the stored bag through Functions.updateBag, and they move
 * subTotal by one unit price. Remove deletes the same index from mDataList and
 * MyApplication.myBag, then rebinds every row so the total is rebuilt.
 */
package adapter_cms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.MyBagActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetAccessoriesProductOfClass;
import webservice_cms.ApiGetAllAccessoriesProduct;

public class RvMyBagAdapter extends RecyclerView.Adapter<RvMyBagAdapter.MyViewHolder> {

    /**
     * Static, so every adapter instance shares one list. Each constructor points it at the
     * caller's list.
     */
    static public ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    Context mContext;
    Functions functions;
    MyBagActivity myBagActivity;
    SessionManager sessionManager;
    /**
     * Holds the sum over rows of quantity × first sp. Binding recomputes it in full, while the
     * button handlers adjust it one unit price at a time.
     */
    public static int subTotal = 0;


    String PACK_ID;
    /**
     * Scratch values set just before each Functions.updateBag call in the click handlers.
     */
    String PRODUCT_ID;
    String QUANTITY;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Product, tvCategory, tvQuantity, tvPrice;
        Button btnPlus, btnMinus;
        public TextView tvRemove, tvAmount;


        public MyViewHolder(View view) {
            super(view);
            tv_Product = view.findViewById(R.id.tv_product_rvitem_mybag_product);
            tvCategory = view.findViewById(R.id.tv_category_rvitem_mybag_product);
            btnPlus = view.findViewById(R.id.btn_plus_rvitem_mybag_product);
            btnMinus = view.findViewById(R.id.btn_minus_rvitem_mybag_product);
            tvQuantity = view.findViewById(R.id.tv_quantity_rvitem_mybag_product);
            tvPrice = view.findViewById(R.id.tv_price_rvitem_mybag_product);
            tvRemove = view.findViewById(R.id.tv_remove_rvitem_mybag_product);
            tvAmount = view.findViewById(R.id.tv_amount_rvitem_mybag_product);
        }
    }


    public RvMyBagAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        RvMyBagAdapter.mDataList = dataList;
        this.mContext = context;
        functions = new Functions(mContext);
        sessionManager = new SessionManager(mContext);
        myBagActivity = new MyBagActivity();
        // The total restarts from zero for a new adapter. Each bind then recomputes it from all rows.
        subTotal = 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rvitem_mybag_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        HashMap<String, String> hashMap = new HashMap<>();

        // This is the live row map from mDataList, so the puts further down change the shared
        // list.
        hashMap = mDataList.get(position);

        // set data
        holder.tv_Product.setText(hashMap.get(ApiGetAllAccessoriesProduct.KEY_product_name));
        holder.tvCategory.setText(hashMap.get(ApiGetAllAccessoriesProduct.KEY_category_name));

        // extract sale price from in_sell_stock
        String in_sell_stock = hashMap.get(ApiGetAccessoriesProductOfClass.KEY_in_sell_stock);

        ArrayList<HashMap<String, String>> inSellFetchArray = new ArrayList<>();

        try {
            // If parsing throws, the list stays empty and the get(0) calls below throw
            // IndexOutOfBoundsException.
            inSellFetchArray = functions.getArrayFromString(in_sell_stock);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only the first in_sell_stock entry supplies the unit price. Any other entries are
        // ignored.
        holder.tvPrice.setText("Rs :" + inSellFetchArray.get(0).get(ApiGetAccessoriesProductOfClass.KEY_sp));
        // sp must be a whole-number string. A value such as "250.50" makes parseInt throw
        // NumberFormatException.
        final int s_p = Integer.parseInt(inSellFetchArray.get(0).get(ApiGetAccessoriesProductOfClass.KEY_sp));


        // The quantity is read from the row under SessionManager.KEY_QUANTITY, and the click
        // handlers write it back under the same key.
        final int quantity = Integer.parseInt(hashMap.get(SessionManager.KEY_QUANTITY));
        holder.tvQuantity.setText(String.valueOf(quantity));


        // calculate Amount on price_change()
        int amount = quantity * s_p;
        // Quantity 3 at price 250 gives an amount of 750. The total is recomputed over all rows. Both
        // payable and paid amounts are set to the row amount.
        subTotal = computeSubTotal();
        mDataList.get(position).put(ApiGetAccessoriesProductOfClass.KEY_payable_amount, String.valueOf(amount));
        mDataList.get(position).put(ApiGetAccessoriesProductOfClass.KEY_paid_amount, String.valueOf(amount));

        holder.tvAmount.setText("Rs :" + String.valueOf(amount));
        // Writes straight into MyBagActivity's static view, so that view must exist before any row
        // is bound.
        MyBagActivity.tvTotalAmt.setText("Rs " + String.valueOf(subTotal));


        // onClick of plus button
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current quantity is read from the row's text view, not from the map.
                // position is the index captured at bind time.
                int itemCount = Integer.parseInt(holder.tvQuantity.getText().toString());
                itemCount = itemCount + 1;
                holder.tvQuantity.setText(String.valueOf(itemCount));

                // update My Bag count -- My Bag badge
                MyApplication.count_baglist = MyApplication.count_baglist + 1;

                // put quantity value into each item position
                mDataList.get(position).put(SessionManager.KEY_QUANTITY, String.valueOf(itemCount));


                PRODUCT_ID = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_product_id);
                QUANTITY = holder.tvQuantity.getText().toString();
                // Stores the new quantity for this product id so the stored bag matches the
                // screen.
                functions.updateBag(PRODUCT_ID, QUANTITY);

                // calculate Amount on price_change()
                String in_sell_stock = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_in_sell_stock);

                ArrayList<HashMap<String, String>> inSellFetchArray = new ArrayList<>();

                try {
                    inSellFetchArray = functions.getArrayFromString(in_sell_stock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int s_p = Integer.parseInt(inSellFetchArray.get(0).get(ApiGetAccessoriesProductOfClass.KEY_sp));
                int updatedQuantity = Integer.parseInt(holder.tvQuantity.getText().toString());
                // Example: a total of 750 with a unit price of 250 becomes 1000. The row amount
                // goes from 3×250 to 4×250 = 1000.
                subTotal += (1) * s_p;

                // The row amounts are recomputed from scratch as price × new quantity rather than
                // adjusted.
                mDataList.get(position).put(ApiGetAccessoriesProductOfClass.KEY_payable_amount, String.valueOf(s_p * updatedQuantity));
                mDataList.get(position).put(ApiGetAccessoriesProductOfClass.KEY_paid_amount, String.valueOf(s_p * updatedQuantity));

                holder.tvAmount.setText("Rs :" + String.valueOf(s_p * updatedQuantity));
                MyBagActivity.tvTotalAmt.setText("Rs " + String.valueOf(subTotal));

            }
        });

        // onClick of minus button
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemCount = Integer.parseInt(holder.tvQuantity.getText().toString());
                // This button never takes the quantity below 1. Only the remove link takes a row
                // out.
                if (itemCount > 1) {
                    itemCount = itemCount - 1;
                    holder.tvQuantity.setText(String.valueOf(itemCount));

                    // update My Bag count -- My Bag badge
                    MyApplication.count_baglist = MyApplication.count_baglist - 1;

                    // put quantity value into each item position
                    mDataList.get(position).put(SessionManager.KEY_QUANTITY, String.valueOf(itemCount));


                    PRODUCT_ID = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_product_id);
                    QUANTITY = holder.tvQuantity.getText().toString();
                    functions.updateBag(PRODUCT_ID, QUANTITY);

                    // calculate Amount on price_change()
                    String in_sell_stock = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_in_sell_stock);

                    ArrayList<HashMap<String, String>> inSellFetchArray = new ArrayList<>();

                    try {
                        inSellFetchArray = functions.getArrayFromString(in_sell_stock);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int s_p = Integer.parseInt(inSellFetchArray.get(0).get(ApiGetAccessoriesProductOfClass.KEY_sp));
                    int updatedQuantity = Integer.parseInt(holder.tvQuantity.getText().toString());
                    // Example: a total of 1000 with a unit price of 250 drops to 750 as the
                    // quantity goes from 4 to 3.
                    subTotal -= (1) * s_p;

                    mDataList.get(position).put(ApiGetAccessoriesProductOfClass.KEY_payable_amount, String.valueOf(s_p * updatedQuantity));
                    mDataList.get(position).put(ApiGetAccessoriesProductOfClass.KEY_paid_amount, String.valueOf(s_p * updatedQuantity));

                    holder.tvAmount.setText("Rs :" + String.valueOf(s_p * updatedQuantity));
                    MyBagActivity.tvTotalAmt.setText("Rs " + String.valueOf(subTotal));
                }


            }
        });

        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same index is removed from both lists, so they must hold matching items in
                // the same order.
                mDataList.remove(position);
                MyApplication.myBag.remove(position);
                // After notifyDataSetChanged, the rows that are bound again recompute this cleared
                // total from the remaining rows.
                subTotal = 0;
                MyBagActivity.tvTotalAmt.setText("");
                notifyItemRemoved(position);
                // notifyDataSetChanged rebinds every visible row. That rebuilds subTotal and the
                // total text after the reset above and refreshes each handler's captured position.
                notifyDataSetChanged();
                // The title count comes from MyApplication.myBag, which has just lost this entry.
                MyBagActivity.actionBar.setTitle("My Bag(" + MyApplication.myBag.size() + ")");
                // The holder still shows the removed row's quantity, and the badge drops by that
                // amount. Example: a badge of 5 minus a quantity of 3 gives 2.
                int itemCount = Integer.parseInt(holder.tvQuantity.getText().toString());
                updateMyBagCount(itemCount);
                // An empty bag hides the collect section and shows the empty-bag view; otherwise
                // the reverse.
                if (MyApplication.myBag.isEmpty()) {
                    MyBagActivity.llCollectNow.setVisibility(View.GONE);
                    MyBagActivity.llEmptyBag.setVisibility(View.VISIBLE);
                } else {
                    MyBagActivity.llCollectNow.setVisibility(View.VISIBLE);
                    MyBagActivity.llEmptyBag.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Lowers the badge count by a whole row's quantity instead of by one.
     */
    private void updateMyBagCount(int itemCount) {
        MyApplication.count_baglist = MyApplication.count_baglist - itemCount;
    }

    /**
     * Sums quantity × first sp over all rows. Example: rows of 2×100 and 3×250 give 950. A row
     * whose JSON fails to parse is skipped, but a bad number still throws.
     */
    private int computeSubTotal() {
        int total = 0;
        for (HashMap<String, String> row : mDataList) {
            try {
                ArrayList<HashMap<String, String>> stock = functions.getArrayFromString(row.get(ApiGetAccessoriesProductOfClass.KEY_in_sell_stock));
                total += Integer.parseInt(row.get(SessionManager.KEY_QUANTITY))
                        * Integer.parseInt(stock.get(0).get(ApiGetAccessoriesProductOfClass.KEY_sp));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return total;
    }


    @Override
    public int getItemCount() {
        // Counts the shared static list, so it reflects removals made through any instance.
        return mDataList.size();
    }


}
