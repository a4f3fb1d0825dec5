/*
 * Lists accessory product categories in a RecyclerView and lets the user add a new one. onCreate
 * binds the views and loads the list through GetProductCategoryClass when online. "Add more"
 * reveals the input row, and submit validates the trimmed text into PRODUCT_CATEGORY before
 * AddProductCategoryClass sends it. On success, this activity is relaunched with CLEAR_TOP so the
 * list loads again. Fields such as mDataList, status and PRODUCT_CATEGORY carry values between the
 * UI thread and the background tasks, and each offline path shows a shaking indefinite snackbar
 * with RETRY.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvProductCategoryListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiAddAccessoriesCategory;
import webservice_cms.ApiGetAccessoriesCategory;

public class AccessoriesCategoryActivity extends AppCompatActivity {
    /**
     * This activity itself, used as the Context for the loader, API objects, toasts, intents and
     * adapter.
     */
    Activity mActivity;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    /**
     * Emptied and then replaced by the list returned from the API in
     * GetProductCategoryClass.doInBackground, so it can become null.
     */
    ArrayList<HashMap<String,String>> mDataList=new ArrayList<>();

    RelativeLayout rlParent;
    RecyclerView rv_product_category_list;
    Button btn_add_more_product_category,btn_submit_product_category;
    LinearLayout ll_add_product_category;
    EditText et_product_category_;
    Snackbar snackbar;
    /**
     * Set only when addAccessoriesCategory returns; after a JSONException it keeps its earlier
     * value, which is false on a fresh instance.
     */
    boolean status;

    /**
     * Filled by isValidData on the UI thread and read by AddProductCategoryClass on the background
     * thread.
     */
    String PRODUCT_CATEGORY;

    RvProductCategoryListAdapter rvProductCategoryListAdapter;
    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity=this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);

        FindView();

        getProductCategoryList();
        btn_add_more_product_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reveals the input row; nothing is sent until submit passes validation.
                ll_add_product_category.setVisibility(View.VISIBLE);
            }
        });
        btn_submit_product_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first so an empty name never triggers a network call.
                if(isValidData()) {
                    addProductCategory();
                }
            }
        });
    }

    /**
     * A RETRY here resends the PRODUCT_CATEGORY captured earlier without validating again, so
     * editing the field after the failure does not change what is sent.
     */
    private void addProductCategory() {
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new AddProductCategoryClass().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addProductCategory();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Trims before checking, so "  " becomes "" and is rejected with "Required", while "  Cables "
     * is stored as "Cables".
     */
    private boolean isValidData() {
        PRODUCT_CATEGORY = et_product_category_.getText().toString().trim();
        if(PRODUCT_CATEGORY.isEmpty()){
            et_product_category_.setError("Required");
            return false;
        }
        return true;
    }

    /**
     * Online, it shows the content and starts the list task; offline, it hides the content and
     * shows a RETRY snackbar that calls this method again.
     */
    private void getProductCategoryList() {
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new GetProductCategoryClass().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            // Any earlier bar is dismissed so that repeated retries show only one.
            if (snackbar!=null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getProductCategoryList();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * ofFloat spaces the 14 values evenly across 700 ms, about 54 ms per step, swinging the bar up
     * to ±25 px and ending at 0.
     */
    private void shakeAnimation(View sbView) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(sbView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25,
                0.58f, 25, 0.74f, -25, 0.90f, 1, 0).setDuration(mDuration);
        mAnimator.start();
    }

    /**
     * Must run in onCreate before getProductCategoryList, because the load path uses rlParent and
     * the list view.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        rv_product_category_list = findViewById(R.id.rv_product_category_list);
        btn_add_more_product_category = findViewById(R.id.btn_add_more_product_category);
        btn_submit_product_category = findViewById(R.id.btn_submit_product_category);
        ll_add_product_category = findViewById(R.id.ll_add_product_category);
        et_product_category_ = findViewById(R.id.et_product_category_);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and reports the key as handled.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one new category name, then reports the outcome through the status field.
     */
    private class AddProductCategoryClass extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            // The loader is made non-cancelable so that it stays up until onPostExecute dismisses
            // it.
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddAccessoriesCategory addAccessoriesCategory=new ApiAddAccessoriesCategory(mActivity);
            try {
                status=addAccessoriesCategory.addAccessoriesCategory(PRODUCT_CATEGORY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On success, the field is cleared and the row hidden, and this activity is relaunched
            // with CLEAR_TOP, which recreates it and reruns onCreate, so the list loads again.
            if (status){
                Toast.makeText(mActivity,"Product Category Added Successfull!",Toast.LENGTH_SHORT).show();
                et_product_category_.setText("");
                ll_add_product_category.setVisibility(View.GONE);
                Intent ii= new Intent(mActivity,AccessoriesCategoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
            }else {
                Toast.makeText(mActivity,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads the category list and binds it to the RecyclerView; a null result means success, and
     * any non-null string means failure.
     */
    private class GetProductCategoryClass extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Clears on the background thread, then replaces the list with the API result.
            mDataList.clear();
            ApiGetAccessoriesCategory getAccessoriesCategory=new ApiGetAccessoriesCategory(mActivity);
            try {
                mDataList=getAccessoriesCategory.getAccessoriesCategory();
            } catch (JSONException e) {
                e.printStackTrace();
                // The string content is not examined; onPostExecute only checks whether the result
                // is null.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // On failure, an indefinite snackbar offers a RETRY that starts the whole load again.
            if (s != null) {
                if (snackbar!=null){
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rlParent,"Something went wrong!",Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getProductCategoryList();
                    }
                });
                snackbar.show();
                return;
            }

            // A null or empty result skips binding, so the RecyclerView keeps whatever it showed
            // before, or stays blank on the first load.
            if (mDataList!=null && !mDataList.isEmpty()){
                rv_product_category_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_product_category_list.setNestedScrollingEnabled(false);
                rv_product_category_list.setItemAnimator(new DefaultItemAnimator());
                // A new adapter is built over the current list on every successful load, replacing
                // the previous one.
                rvProductCategoryListAdapter=new RvProductCategoryListAdapter(mActivity,mDataList);
                rv_product_category_list.setAdapter(rvProductCategoryListAdapter);
            }
        }
    }
}
