/*
 * Shows accessory products as rows with name, stock, category and a price taken from a JSON list
 * inside each row, and lets the user put a product into a shared bag and change its quantity. Each
 * bind checks MyApplication.myBag to choose between the add button and the plus/minus container.
 * The click handlers update myBag through Functions, move MyApplication.count_baglist by one per
 * unit, and write the new total into the static bag counter and proceed button of
 * AccessoriesToStudentActivity. That activity's static views must exist before any click, and the
 * quantity shown in a row is what gets saved into the bag.
 */
package adapter_cms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AccessoriesToStudentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetAccessoriesProductOfClass;
import webservice_cms.ApiGetAllAccessoriesProduct;

public class RvAccessoriesToStudentProductAdapter extends RecyclerView.Adapter<RvAccessoriesToStudentProductAdapter.MyViewHolder> {
    /**
     * Static, so the constructor's assignment replaces this list for every instance of the
     * adapter; getItemCount, binding and all handlers read this one list.
     */
    public static ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> mClass = new ArrayList<>();
    Context context;

    Functions functions;
    SessionManager sessionManager;

    String PACK_ID;
    /**
     * Shared by all rows, so each handler reloads PRODUCT_ID from mDataList at its own position
     * before using it, because binding any other row overwrites these fields.
     */
    String QUANTITY,PRODUCT_ID;

    public RvAccessoriesToStudentProductAdapter(Context context, ArrayList<HashMap<String, String>> mDataList) {
        this.context = context;
        this.mDataList = mDataList;

        functions = new Functions(this.context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitem_accessories_to_student_product, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HashMap<String, String> hashMap_item = new HashMap<>();
        hashMap_item = mDataList.get(position);

        holder.tv_Product.setText(hashMap_item.get(ApiGetAllAccessoriesProduct.KEY_product_name));
        holder.tvInStock.setText(hashMap_item.get(ApiGetAllAccessoriesProduct.KEY_in_stock));
        holder.tvCategory.setText(hashMap_item.get(ApiGetAllAccessoriesProduct.KEY_category_name));

        // The sell-stock value is a JSON string that Functions.getArrayFromString turns into a
        // list of maps; if parsing throws, the trace is printed and the empty list created above
        // is kept.
        String str_price = hashMap_item.get(ApiGetAccessoriesProductOfClass.KEY_in_sell_stock);
        ArrayList<HashMap<String, String>> mPrices = new ArrayList<>();

        try {
            mPrices = functions.getArrayFromString(str_price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<HashMap<String, String>> mPrices1 = mPrices;
        // The shown price is the KEY_sp value of the first entry only, so a product with several
        // sell-stock entries shows the first one's price.
        String price = mPrices1.get(0).get(ApiGetAccessoriesProductOfClass.KEY_sp);
        holder.tvPrice.setText("Rs :" + price);

        PRODUCT_ID = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_product_id);

        // A product already in the bag shows its stored quantity inside the plus/minus container;
        // otherwise only the add button shows. Both branches set both visibilities because holders
        // are reused for other rows.
        if (functions.findProductInBag(PRODUCT_ID)) {
            Log.d(">>>>>>>", "find");
            HashMap<String, String> prodInCart = functions.getProductFromBag(PRODUCT_ID);
            Log.d(">>>>>>>", "find" + prodInCart);

            holder.btnAddToBag.setVisibility(View.GONE);
            holder.llBtnContainer.setVisibility(View.VISIBLE);
            String Q = prodInCart.get(SessionManager.KEY_QUANTITY);
            holder.tvQuantity.setText(Q);

        } else {
            holder.btnAddToBag.setVisibility(View.VISIBLE);
            holder.llBtnContainer.setVisibility(View.GONE);
        }

        holder.btnAddToBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> prodInCartMap = new HashMap<>();

                PRODUCT_ID = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_product_id);

                // A new entry always starts at quantity 1, and that text is read back as the
                // quantity to store.
                holder.tvQuantity.setText("1");
                QUANTITY = holder.tvQuantity.getText().toString();

                // Uses this adapter's own findProductInBag, which scans myBag directly; when the
                // product is already there only a toast is shown, yet the row still switches to
                // the quantity container below.
                if (findProductInBag(PRODUCT_ID)) {
                    Toast.makeText(context, "Already Added In Cart", Toast.LENGTH_LONG).show();
                } else {
                    prodInCartMap.put(SessionManager.KEY_PRODUCT_ID, PRODUCT_ID);
                    prodInCartMap.put(SessionManager.KEY_QUANTITY, QUANTITY);
                    // The entry goes into the in-memory bag first and saveBag then stores the bag;
                    // the bag total grows by one because one unit was added.
                    MyApplication.myBag.add(prodInCartMap);
                    functions.saveBag();


                    MyApplication.count_baglist++;
                    AccessoriesToStudentActivity.tvBagCount.setText(String.valueOf(MyApplication.count_baglist));
                    AccessoriesToStudentActivity.btnProceed.setText("Proceed(" + String.valueOf(MyApplication.count_baglist) + " items)");

                }
                holder.btnAddToBag.setVisibility(View.GONE);
                holder.llBtnContainer.setVisibility(View.VISIBLE);
            }
        });

        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRODUCT_ID = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_product_id);

                // The visible quantity drives the change, e.g. a row showing 3 becomes 2, the bag
                // total drops by one and updateBag stores "2" for this product.
                int quantity = Integer.parseInt(holder.tvQuantity.getText().toString());
                if (quantity > 1) {
                    quantity = quantity - 1;
                    holder.tvQuantity.setText(String.valueOf(quantity));

                    MyApplication.count_baglist--;
                    AccessoriesToStudentActivity.tvBagCount.setText(String.valueOf(MyApplication.count_baglist));
                    AccessoriesToStudentActivity.btnProceed.setText("Proceed(" + String.valueOf(MyApplication.count_baglist) + " items)");

                    QUANTITY = holder.tvQuantity.getText().toString();
                    functions.updateBag(PRODUCT_ID, QUANTITY);
                    Log.d("cartt>>>>>>", "" + MyApplication.myBag);

                    Log.d("positionn>>>>>", "" + position);
                } else {
                    // At quantity 1 a tap removes the whole product from the cart and brings back
                    // the add button; the bag total still drops by exactly one unit.
                    holder.llBtnContainer.setVisibility(View.GONE);
                    holder.btnAddToBag.setVisibility(View.VISIBLE);
                    functions.removeProductFromCart(PRODUCT_ID);

                    MyApplication.count_baglist--;
                    AccessoriesToStudentActivity.tvBagCount.setText(String.valueOf(MyApplication.count_baglist));
                    AccessoriesToStudentActivity.btnProceed.setText("Proceed(" + String.valueOf(MyApplication.count_baglist) + " items)");

                }

            }
        });
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the visible quantity by one, e.g. 2 becomes 3, adds one to the bag total
                // and then stores "3" for this product through updateBag.
                int quantity = Integer.parseInt(holder.tvQuantity.getText().toString());
                quantity = quantity + 1;
                holder.tvQuantity.setText(String.valueOf(quantity));

                MyApplication.count_baglist++;
                AccessoriesToStudentActivity.tvBagCount.setText(String.valueOf(MyApplication.count_baglist));
                AccessoriesToStudentActivity.btnProceed.setText("Proceed(" + String.valueOf(MyApplication.count_baglist) + " items)");

                PRODUCT_ID = mDataList.get(position).get(ApiGetAccessoriesProductOfClass.KEY_product_id);
                QUANTITY = holder.tvQuantity.getText().toString();
                functions.updateBag(PRODUCT_ID, QUANTITY);
            }
        });
    }

    /**
     * Returns true as soon as any bag entry's KEY_PRODUCT_ID value equals the given id; an empty
     * bag gives false.
     */
    public boolean findProductInBag(String PRODUCT_ID) {
        boolean find = false;
        for (Map<String, String> prodInCart : MyApplication.myBag) {
            if (prodInCart.get(SessionManager.KEY_PRODUCT_ID).equals(PRODUCT_ID)) {
                find = true;
                break;
            }
        }
        return find;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so that binding only sets text,
     * visibility and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Product,tvCategory,tvInStock;
        Button btnAddToBag;
        LinearLayout llBtnContainer;
        Button btnPlus;
        Button btnMinus;
        TextView tvQuantity;
        TextView tvPrice;

        public MyViewHolder(View v) {
            super(v);
            tv_Product = (TextView) v.findViewById(R.id.tv_product_rvitem_accessories_product);
            tvCategory = (TextView) v.findViewById(R.id.tv_category_rvitem_accessories_product);
            tvInStock = (TextView) v.findViewById(R.id.tv_instock_rvitem_accessories_product);

            btnAddToBag = (Button) v.findViewById(R.id.btn_addtobag_rvitem_accessories_to_student_product);
            llBtnContainer = (LinearLayout) v.findViewById(R.id.ll_btncontainer_rvitem_accessories_to_student_product);
            btnPlus = (Button) v.findViewById(R.id.btn_plus_rvitem_accessories_to_student_product);
            btnMinus = (Button) v.findViewById(R.id.btn_minus_rvitem_accessories_to_student_product);
            tvQuantity = (TextView) v.findViewById(R.id.tv_quantity_rvitem_accessories_to_student_product);
            tvPrice = (TextView) v.findViewById(R.id.tv_price_rvitem_accessories_product);
        }
    }
}
