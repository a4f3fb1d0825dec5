/*
 * Shows accessory products by category. On start it fetches the category list in the background,
 * puts an "All" entry in front, then fetches every product and shows them in a vertical list under
 * a horizontal category strip. Tapping a category stores its position in CAT_SELECTED_POSITION and
 * rebuilds both lists, filtering products on the device by category id, with position 0 showing
 * everything. Both fetches share one progress loader and one snackbar field, and each starts only
 * after a connectivity check whose RETRY action restarts from the category fetch. A button opens
 * the add-product screen.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAccessoriesProductAdapter;
import adapter_cms.RvCategorySelectionAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiGetAccessoriesCategory;
import webservice_cms.ApiGetAllAccessoriesProduct;

public class AccessoriesProductListActivity extends AppCompatActivity {
    Activity mActivity;
    RecyclerView rvCategory,rvProduct;
    Button btnAddMoreProduct;
    RelativeLayout rlParent;

    RvCategorySelectionAdapter rvCategorySelectionAdapter;
    RvAccessoriesProductAdapter rvAccessoriesProductAdapter;


    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    /**
     * Category rows as key/value maps; after a successful load index 0 is the added "All" entry,
     * so positions here match CAT_SELECTED_POSITION and the strip's adapter positions.
     */
    ArrayList<HashMap<String,String>> mCategoryList=new ArrayList<>();
    /**
     * Holds every product fetched; a chosen category never changes it, because displayProduct
     * copies matching rows into a separate list instead.
     */
    ArrayList<HashMap<String,String>> mProductList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_product_list);
        //activity declare
        mActivity=this;
        //initialize connection detector
        connectionDetector=new ConnectionDetector(mActivity);
        customProgressLoader= new CustomProgressLoader(mActivity );
        //setup Action Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views must be bound before the fetch below, because its offline branch hides rlParent
        // and anchors a snackbar to it.
        FindView();
        //get category list, then product list
        getProductCategoryList();

        rvCategory.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(),rvCategory,new RecycleViewTouchListener.ClickListener(){
            @Override
            public void onClick(View view, int position) {
                // Stored before setCategoryList runs, because displayProduct reads this field
                // instead of taking the position as an argument.
                CAT_SELECTED_POSITION =position;
                view.setBackgroundResource(R.drawable.bg_select_class);
                setCategoryList(position);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }){});
        btnAddMoreProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AccessoriesProductListActivity.this,AddProductActivity.class);
                // With CLEAR_TOP, an existing AddProductActivity in the task is brought forward
                // and anything above it is removed; this activity is not finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
    //setting category list
    private void setCategoryList(int position) {
        // Builds a new layout manager and adapter on every call, passes the selected position to
        // the adapter, then redraws products for CAT_SELECTED_POSITION. On first load it runs
        // before the product fetch, so products are drawn from whatever mProductList holds at that
        // moment.
        rvCategory.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.HORIZONTAL, false));
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setItemAnimator(new DefaultItemAnimator());
        rvCategorySelectionAdapter = new RvCategorySelectionAdapter(mActivity,mCategoryList,position);
        rvCategory.setAdapter(rvCategorySelectionAdapter);
        displayProduct();

    }
    //get all accessories products
    Snackbar snackbar;

    /**
     * Called only after categories have loaded. When online it shows the content and fetches
     * products. When offline it hides the content and shows a bar whose RETRY starts again from
     * the category fetch, not from products.
     */
    private void getAccessoriesProduct() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new AccessoriesProductGetter().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar=Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductCategoryList();
                }
            });
            View view = snackbar.getView();
            TextView tv = view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake runs on the bar's view before show, so it plays as the bar appears.
            shakeAnimation(view);
            snackbar.show();
        }
    }

    /**
     * Loads every product off the main thread and redraws the product list with the current
     * category selection.
     */
    private class AccessoriesProductGetter extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the dialog window's background so only the loader's own view shows; making it
            // non-cancelable keeps the back key from closing it during the fetch.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetAllAccessoriesProduct apiGetAllAccessoriesProduct=new ApiGetAllAccessoriesProduct(AccessoriesProductListActivity.this);
            // Emptied first so that, if parsing throws, the list stays empty and onPostExecute
            // skips the redraw.
            mProductList.clear();
            try {
                mProductList=apiGetAllAccessoriesProduct.getAllProduct();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // A null or empty result skips the redraw, so the product adapter set up earlier stays
            // in place.
            if (mProductList!=null && !mProductList.isEmpty()){
                displayProduct();
            }
        }
    }
//find View of All View Function
    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_accessories_product_list);
        rvCategory = findViewById(R.id.rv_category_accessories_productlist);
        rvProduct = findViewById(R.id.rv_product_accessories_productlist);
        btnAddMoreProduct = findViewById(R.id.btn_add_product_accessories_product_list);
    }
    //GET CATEGORY LIST
    private void getProductCategoryList() {
        // Entry point of the loading chain, also reached from every RETRY action; online it
        // fetches categories, which then start the product fetch.
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new GetProductCategoryClass().execute();
        }else{
            rlParent.setVisibility(View.GONE);
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar=Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductCategoryList();
                }
            });
            View view = snackbar.getView();
            TextView tv = view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();

        }
    }
    private class GetProductCategoryClass extends AsyncTask<String,String,String>{
        /**
         * Set only when the category response fails to parse; it decides whether onPostExecute
         * offers a retry.
         */
        boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // A fresh list is set first, so a parse failure leaves an empty list and
            // onPostExecute offers a retry.
            mCategoryList=new ArrayList<>();
            ApiGetAccessoriesCategory getAccessoriesCategory=new ApiGetAccessoriesCategory(mActivity);
            try {
                mCategoryList=getAccessoriesCategory.getAccessoriesCategory();
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed=true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // When categories are present, an "All" entry is inserted at index 0 and selected, and
            // only then does the product fetch start, so products always load after categories.
            if (mCategoryList!=null && !mCategoryList.isEmpty()){
                HashMap<String,String> map=new HashMap<>();
                map.put(ApiGetAccessoriesCategory.KEY_category_name,"All");
                // Position 0 is never filtered by id in displayProduct, so this id is never
                // compared against products.
                map.put(ApiGetAccessoriesCategory.KEY_category_id,"CAT0000");
                mCategoryList.add(0,map);
                setCategoryList(0);
                getAccessoriesProduct();
            } else if (parseFailed){
                if (snackbar!=null){
                    snackbar.dismiss();
                }
                snackbar=Snackbar.make(rlParent, "Could not load categories !!!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProductCategoryList();
                    }
                });
                snackbar.show();
            }
        }
    }
    //shake the snackbar horizontally
    private void shakeAnimation(View view)
    {
        // Animates translationX through the listed values, spaced evenly in time, swinging between
        // -25 and 25 pixels and ending at 0 so the bar comes to rest where it started.
        ObjectAnimator animator=ObjectAnimator.ofFloat(view,"translationX",0,.1f,-25,.26f,25,.42f,-25,.58f,25,.74f,-25,.9f,1,0);
        animator.setDuration(mDuration);
        animator.start();
    }
    /**
     * 700 ms in total; the 14 values give 13 equal steps of about 700 / 13 ≈ 54 ms each.
     */
    private  static final  int DURATION=700;
    protected long mDuration=DURATION;

    /**
     * Index into mCategoryList of the selected category; 0 means "All" and starts at 0 for the
     * first load.
     */
    int CAT_SELECTED_POSITION=0;
    private void displayProduct() {
        // Position 0 shows the full mProductList as it stands; any other position shows a filtered
        // copy.
        if (CAT_SELECTED_POSITION == 0){
            rvProduct.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.VERTICAL, false));
            rvProduct.setNestedScrollingEnabled(false);
            rvProduct.setItemAnimator(new DefaultItemAnimator());
            rvAccessoriesProductAdapter = new RvAccessoriesProductAdapter(mActivity,mProductList);
            rvProduct.setAdapter(rvAccessoriesProductAdapter);
        }else {
            ArrayList<HashMap<String,String>> mTempList=new ArrayList<>();
            for (int i=0;i<mProductList.size();i++){
                // A product is kept when its category value equals the selected category's id,
                // ignoring case; for example a product category of "ab12" matches a category id of
                // "AB12".
                if (mProductList.get(i).get(ApiGetAllAccessoriesProduct.KEY_category).equalsIgnoreCase(mCategoryList.get(CAT_SELECTED_POSITION).get(ApiGetAccessoriesCategory.KEY_category_id))){
                    mTempList.add(mProductList.get(i));
                }
            }
            rvProduct.setLayoutManager(new LinearLayoutManager(mActivity,RecyclerView.VERTICAL, false));
            rvProduct.setNestedScrollingEnabled(false);
            rvProduct.setItemAnimator(new DefaultItemAnimator());
            rvAccessoriesProductAdapter = new RvAccessoriesProductAdapter(mActivity,mTempList);
            rvProduct.setAdapter(rvAccessoriesProductAdapter);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the event is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns true so the key is consumed; every other key
        // goes to the default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
