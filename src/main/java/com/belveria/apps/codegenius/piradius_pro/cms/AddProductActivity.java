/*
 * Lets the user add an accessories product. On creation it fetches product categories, vendors and
 * classes with their board and medium in three separate AsyncTasks, which fill two spinners and a
 * board/medium list. Each fetch first checks connectivity, and when offline it shows an indefinite
 * snackbar whose RETRY action runs the fetch again. Choosing a category copies its name into the
 * product-name field. Submit validates the form, then ProductSubmitTaskLoader gathers the field
 * values, the session id and the selected class ids on the UI thread and posts them in the
 * background. On success it opens the product list and finishes this screen.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvSelectBoardMediamAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiAddAccessoriesProduct;
import webservice_cms.ApiGetAccessoriesCategory;
import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetVendorList;

public class AddProductActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    Spinner spnCategory;
    RecyclerView rvBoardMediam;
    EditText edtProductName;
    EditText edtMrp;
    EditText edtCp;
    EditText edtSp;
    EditText edtRemark;
    Spinner spnVendor;
    Button btnSubmit;
    Snackbar snackbar;
    ConnectionDetector connectionDetector;
    /**
     * Each task has its own progress dialog: customProgressLoader for submit, 1 for categories, 2
     * for classes and 3 for vendors. This lets the three startup fetches, which run at the same
     * time, show and dismiss their dialogs independently.
     */
    CustomProgressLoader customProgressLoader;
    CustomProgressLoader customProgressLoader1;
    CustomProgressLoader customProgressLoader2;
    CustomProgressLoader customProgressLoader3;
    Functions functions;
    SessionManager sessionManager;
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();
    private final static int DURATION = 7 * 100;
    protected long mDuration = 700;

    /**
     * mCatName and mCatId are parallel lists: index i in both comes from the i-th category row. No
     * placeholder is added, so a category spinner position maps straight onto them.
     */
    List<String> mCatName = new ArrayList<>();
    List<String> mCatId = new ArrayList<>();
    /**
     * mVendorName begins with a "Select Vendor" placeholder but mVendorId does not, so vendor
     * spinner position p maps to mVendorId index p-1. For example, position 2 picks
     * mVendorId.get(1).
     */
    List<String> mVendorId = new ArrayList<>();
    List<String> mVendorName = new ArrayList<>();
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<>();
    ArrayList<HashMap<String, String>> mVendorList = new ArrayList<>();

    String TAG_NO_SECTION = "No";
    String SCHOOL_CODE;
    String SESSION_ID;
    String CATEGORY_ID;
    String PRODUCT_NAME;
    /**
     * Holds the chosen class ids joined with "#". It is reset to empty and rebuilt on each submit.
     */
    String CLASS_IDS = "";
    String VENDOR_ID;
    String MRP;
    String CP;
    String SP;
    String QUANTITY;
    String REMARK;

    /**
     * Holds one row per board and medium pair, with their ids, names and a JSON array of the
     * matching classes. The submit task reads the "selected" flags from these rows.
     */
    ArrayList<HashMap<String, String>> mBoardMediam = new ArrayList<>();
    /**
     * Public and static, so it can be reached outside this activity. It is reassigned each time
     * initBoardMediam runs.
     */
    public static RvSelectBoardMediamAdapter rvSelectBoardMediamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        customProgressLoader=new CustomProgressLoader(this);
        customProgressLoader1=new CustomProgressLoader(this);
        customProgressLoader2=new CustomProgressLoader(this);
        customProgressLoader3=new CustomProgressLoader(this);
        functions=new Functions(getApplicationContext());
        sessionManager=new SessionManager(getApplicationContext());


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected handles by finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Views must be bound before the fetches start, because their offline branches anchor the
        // snackbar on rlParent and their onPostExecute methods fill the spinners.
        FindView();
        // The three fetches run as separate AsyncTasks and can finish in any order. Each one fills
        // only its own lists and views.
        getProductCategoryList();
        getClassAndBoard();
        getVendorList();

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each category selection replaces whatever is in the product-name field with that
                // category's name.
                setProductName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidInput()){

                    submitProduct();
                }


            }


        });
    }

    private void submitProduct() {
        if(connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            // The form stays visible while the task runs, and the task reads the field values in
            // its onPreExecute.
            new ProductSubmitTaskLoader().execute();
        }else {
            // When offline, the form is hidden while the indefinite snackbar offers a retry.
            // RETRY shows it again once a connection is found.
            rlParent.setVisibility(View.GONE);
            // Any earlier snackbar is dismissed first, so only one message shows at a time.
            if(snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitProduct();
                }
            });
            View sbView = snackbar.getView();
            // Recolours the snackbar text, background and action, then shakes it. The same styling
            // is repeated in every method that shows a message.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Checks run in order, and only the first failure is shown. Only emptiness after trimming and
     * a selected category are checked; remark is not checked, and the numbers are not parsed.
     */
    private boolean isValidInput() {
        if (edtProductName.getText().toString().trim().length() == 0){
            showAlertMsg("Product Name is required");
            return false;
        }else if(spnCategory.getSelectedItemPosition() < 0){
            showAlertMsg("Select Category");
            return false;
        }else if(spnVendor.getSelectedItemPosition() <= 0){
            showAlertMsg("Select Vendor");
            return false;
        }else if(edtMrp.getText().toString().trim().length() == 0) {
            showAlertMsg("Mrp is required");
            return false;
        } else if(edtCp.getText().toString().trim().length() == 0){
            showAlertMsg("Cost Price is required");
            return false;
        }else if(edtSp.getText().toString().trim().length() == 0){
            showAlertMsg("Sale Price is required");
            return false;
        }else if(edtQuantity.getText().toString().trim().length()==0){
            showAlertMsg("Quantity is required");
            return false;
        }
        return true;
    }

    /**
     * Shows s in a long snackbar with no action. It replaces any current snackbar, including an
     * offline retry snackbar.
     */
    private void showAlertMsg(String s) {
        if(snackbar != null){
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(rlParent,s, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    /**
     * Bound in FindView, then read by isValidInput and the submit task.
     */
    EditText edtQuantity;
    private void setProductName() {
        // Looks up the name at the spinner position. This relies on mCatName holding the adapter's
        // contents, which holds because GetProductCategoryClass builds the adapter from that same
        // list.
        edtProductName.setText(mCatName.get(spnCategory.getSelectedItemPosition()));
    }

    /**
     * Binds every view field. It must run before any method that reads those fields.
     */
    private void FindView() {
        rlParent=findViewById(R.id.rl_parents_add_product);
        spnCategory=findViewById(R.id.spn_category_add_product);
        rvBoardMediam=findViewById(R.id.rv_board_mediam_add_product);
        edtProductName=findViewById(R.id.edt_productname_add_product);
        edtMrp=findViewById(R.id.edt_mrp_add_product);
        edtCp=findViewById(R.id.edt_cp_add_product);
        edtSp=findViewById(R.id.edt_sp_add_product);
        edtRemark=findViewById(R.id.edt_remark_add_product);
        spnVendor=findViewById(R.id.spn_vendor_add_product);
        btnSubmit=findViewById(R.id.btn_submit_add_product);
        edtQuantity=findViewById(R.id.edt_quantity_add_product);
    }

    private void getProductCategoryList() {
        // Like submitProduct, this hides rlParent while offline and shows it again once online.
        if(connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new GetProductCategoryClass().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            if(snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This RETRY runs only the category fetch again.
                    getProductCategoryList();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View sbView) {
        // Animates translationX through these keyframe values, spread evenly over mDuration (700
        // ms). The last value is 0, so the view ends back at its resting position.
        ObjectAnimator
                .ofFloat(sbView, "translationX", 0.0F, 0.1F, -25.0F, 0.26F, 25.0F, 0.42F, -25.0F, 0.58F, 25.0F, 0.74F, -25.0F, 0.9F, 1.0F, 0.0F)
                .setDuration(mDuration)
                .start();
    }

    private void getClassAndBoard() {
        if(connectionDetector.isConnectingToInternet()){
            // rlParent visibility is left unchanged here, whether online or offline.
            new classTaskLoader().execute();
        }else {
            if(snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassAndBoard();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Fetches the classes for the school code together with their board and medium, and builds the
     * board/medium list when any come back.
     */
    private class classTaskLoader extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader2.show();
            customProgressLoader2.setCancelable(false);
            // The school code is read on the UI thread before the background call uses it.
            SCHOOL_CODE=sessionManager.getSchoolCode();
        }
        @Override
        protected String doInBackground(String... strings) {
            ApiGetClass apiGetClass=new ApiGetClass(AddProductActivity.this);
            // The class list and the shared MyApplication board and medium lists are cleared
            // before the request. initBoardMediam reads the board and medium lists afterwards.
            mClassList.clear();
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // On a JSONException the assignment never happens, so mClassList stays as cleared
                // and onPostExecute skips building the list.
                mClassList=apiGetClass.getClassWithBorad(SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader2.dismiss();
            if(mClassList!=null && !mClassList.isEmpty()){
                initBoardMediam();
            }
        }
    }
    
    /**
     * Builds one row for each board and medium combination, with all mediums listed under board 0
     * first. For example, 2 boards and 3 mediums give 6 rows, and the first three belong to board
     * 0. Each row carries the JSON of classes matching its pair, then a new adapter replaces the
     * old one.
     */
    private void initBoardMediam() {
        mBoardMediam.clear();
        for (int boardPst = 0; boardPst < MyApplication.mBoard.size(); boardPst++){
            for (int mediumPst = 0; mediumPst < MyApplication.mMedium.size(); mediumPst++){
                HashMap<String,String> map = new HashMap<>();
                map.put(ApiGetClass.KEY_board_id,MyApplication.mBoard.get(boardPst).get(ApiGetClass.KEY_board_id));
                map.put(ApiGetClass.KEY_board_name,MyApplication.mBoard.get(boardPst).get(ApiGetClass.KEY_board_name));
                map.put(ApiGetClass.KEY_medium_id,MyApplication.mMedium.get(mediumPst).get(ApiGetClass.KEY_medium_id));
                map.put(ApiGetClass.KEY_medium_name,MyApplication.mMedium.get(mediumPst).get(ApiGetClass.KEY_medium_name));
                String classs = initClass(MyApplication.mBoard.get(boardPst).get(ApiGetClass.KEY_board_id),MyApplication.mMedium.get(mediumPst).get(ApiGetClass.KEY_medium_id));
                map.put(ApiGetClass.KEY_class,classs);
                mBoardMediam.add(map);
            }
        }
        rvBoardMediam.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvBoardMediam.setNestedScrollingEnabled(false);
        rvBoardMediam.setItemAnimator(new DefaultItemAnimator());
        rvSelectBoardMediamAdapter = new RvSelectBoardMediamAdapter(getApplicationContext(),mBoardMediam,0);
        rvBoardMediam.setAdapter(rvSelectBoardMediamAdapter);
    }

    /**
     * Returns a JSON array of each class row whose board id and medium id equal the arguments,
     * ignoring case. If nothing matches, Gson gives "[]".
     */
    private String initClass(String board_id, String medium_id) {
        ArrayList<HashMap<String, String>> classMap = new ArrayList<>();
        ArrayList<HashMap<String, String>> clsMap = new ArrayList<>();
        clsMap.clear();
        for(int cls = 0; cls < mClassList.size(); cls++){
            HashMap<String,String> map = mClassList.get(cls);

            if(map.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(board_id) && map.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(medium_id)){
                classMap.add(map);
            }
        }

        String classs = new Gson().toJson(classMap);
        return classs;
    }

    private void getVendorList() {
        if(connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new GetterVendorListClass().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            if(snackbar != null){
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            // Unlike the other retries, this RETRY reruns all three fetches: categories, classes
            // and vendors.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductCategoryList();
                    getClassAndBoard();
                    getVendorList();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }


    }

    /**
     * Fetches the vendor list and fills the vendor spinner with a leading placeholder.
     */
    private class GetterVendorListClass extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader3.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader3.show();
            customProgressLoader3.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... strings) {
            mVendorList.clear();
            ApiGetVendorList apiGetVendorList = new ApiGetVendorList(AddProductActivity.this);
            try {
                mVendorList = apiGetVendorList.getVendorList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader3.dismiss();
            // If the result is null or empty, the spinner keeps its previous adapter, or has none
            // on first load. With no adapter the position is -1, so vendor validation fails.
            if (mVendorList!=null && !mVendorList.isEmpty()){
                mVendorId.clear();
                mVendorName.clear();
                // The placeholder goes only into the name list, which is why submit subtracts one
                // from the spinner position.
                mVendorName.add("Select Vendor");
                for (int pst = 0;pst < mVendorList.size(); pst++){
                    HashMap<String,String> map = mVendorList.get(pst);
                    mVendorName.add(map.get(ApiGetVendorList.KEY_vendor_name));
                    mVendorId.add(map.get(ApiGetVendorList.KEY_vendor_id));
                }
                ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(AddProductActivity.this, R.layout.spinner_dropdown_item, mVendorName);
                subjectAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spnVendor.setAdapter(subjectAdapter);
            }
        }
    }

    /**
     * Fetches product categories and fills the category spinner with no placeholder. Setting the
     * adapter also triggers the selection listener that fills the product name.
     */
    private class GetProductCategoryClass extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader1.show();
            customProgressLoader1.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... strings) {
            mDataList.clear();
            ApiGetAccessoriesCategory apiGetAccessoriesCategory = new ApiGetAccessoriesCategory(AddProductActivity.this);
            try {
                mDataList = apiGetAccessoriesCategory.getAccessoriesCategory();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader1.dismiss();
            // If nothing comes back, the category spinner stays without items, so its position is
            // -1 and validation stops the submit.
            if (mDataList!=null && !mDataList.isEmpty()){
                mCatId.clear();
                mCatName.clear();
                // Both lists are filled in the same loop, so their indexes stay aligned with the
                // spinner positions.
                for (int pst = 0;pst < mDataList.size(); pst++){
                    HashMap<String,String> map = mDataList.get(pst);
                    mCatName.add(map.get(ApiGetAccessoriesCategory.KEY_category_name));
                    mCatId.add(map.get(ApiGetAccessoriesCategory.KEY_category_id));
                }
                ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(AddProductActivity.this, R.layout.spinner_dropdown_item, mCatName);
                subjectAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spnCategory.setAdapter(subjectAdapter);
            }
        }
    }
    /**
     * Gathers the form into strings, posts them through ApiAddAccessoriesProduct, and then either
     * navigates away or reports an error.
     */
    private class ProductSubmitTaskLoader extends AsyncTask<String,String,String>{
        /**
         * status stays false unless the API call returns true, so a JSONException is reported as
         * "Error in submission".
         */
        boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            // All inputs are read here on the UI thread, because doInBackground runs off it and
            // must not touch views.
            CATEGORY_ID=mCatId.get(spnCategory.getSelectedItemPosition());
            PRODUCT_NAME=edtProductName.getText().toString();
            // Subtracts one to skip the "Select Vendor" placeholder. Validation has already
            // ensured the position is at least 1.
            VENDOR_ID = mVendorId.get(spnVendor.getSelectedItemPosition()-1);
            MRP=edtMrp.getText().toString();
            CP=edtCp.getText().toString();
            SP=edtSp.getText().toString();
            QUANTITY=edtQuantity.getText().toString();
            REMARK=edtRemark.getText().toString();

            // The session id comes from the first entry of the cached dashboard session. If that
            // cache is null or empty, the stored session string is parsed and the cache is
            // refilled with it.
            if(MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()){
                SESSION_ID=MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }else {
                String sessionCurrent =sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession=functions.getArrayFromString(sessionCurrent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID=MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }

            ArrayList<HashMap<String,String>> classinfo = new ArrayList<>();
            CLASS_IDS = "";
            // Only rows marked selected contribute. Their class JSON is parsed back into maps, and
            // each class marked selected adds its id.
            for(int pst = 0; pst < mBoardMediam.size(); pst++){
                // Boolean.valueOf returns true only for "true" (ignoring case), so a row with no
                // "selected" entry counts as unselected.
                if(Boolean.valueOf(mBoardMediam.get(pst).get("selected"))){
                    String classsInfo = mBoardMediam.get(pst).get(ApiGetClass.KEY_class);
                    try {
                        classinfo.clear();
                        classinfo=functions.getArrayFromString(classsInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for(int cls = 0; cls < classinfo.size(); cls++){
                        if(Boolean.valueOf(classinfo.get(cls).get("selected"))){
                            // Ids are joined with "#". For example, selected class ids 4 and 7
                            // give "4#7", and if nothing is selected the value stays empty.
                            if(CLASS_IDS.isEmpty()){
                                CLASS_IDS = classinfo.get(cls).get(ApiGetClass.KEY_class_id);
                            }else {
                                CLASS_IDS = CLASS_IDS + "#" + classinfo.get(cls).get(ApiGetClass.KEY_class_id);
                            }

                        }
                    }

                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddAccessoriesProduct apiAddAccessoriesProduct = new ApiAddAccessoriesProduct(AddProductActivity.this);
            try {

                // Arguments go in the order session, category, product name, class ids, vendor,
                // quantity, MRP, cost price, sale price, remark.
                status=apiAddAccessoriesProduct.addAccessoriesProduct(SESSION_ID,CATEGORY_ID,PRODUCT_NAME,CLASS_IDS,VENDOR_ID,QUANTITY,MRP,CP,SP,REMARK);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if(status){
                Toast.makeText(AddProductActivity.this, "Added Successfully", Toast.LENGTH_LONG).show();
                // CLEAR_TOP removes any activities above an existing
                // AccessoriesProductListActivity in the task, and this screen then finishes.
                Intent intent=new Intent(AddProductActivity.this,AccessoriesProductListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else{
                // On failure the form keeps its values, so the user can submit again.
                Toast.makeText(AddProductActivity.this, "Error in submission", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this screen without asking for confirmation.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back also finishes directly and consumes the key event.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return (true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
