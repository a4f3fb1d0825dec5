/*
 * Shows one student's details, passed in through the intent, and lists accessory products for that
 * student's class, narrowed by a category strip, with buttons that open MyBagActivity. onCreate
 * reads the student and derives CLASS_ID. It then starts getProductCategoryList, whose background
 * task loads categories. On success that task puts an "All" entry at index 0 and starts a second
 * task that loads the class's products. Tapping a category only filters the already loaded
 * products again through displayProduct; it makes no new request. Both request steps check
 * connectivity first and show an indefinite snackbar whose RETRY restarts from the category
 * request. The bag button, the bag count view and the product list are static, so they outlive
 * this instance; onDestroy releases the two views.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAccessoriesToStudentProductAdapter;
import adapter_cms.RvCategorySelectionAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetAccessoriesCategory;
import webservice_cms.ApiGetAccessoriesProductOfClass;
import webservice_cms.ApiGetAllAccessoriesProduct;
import webservice_cms.ApiGetLogin;
import webservice_cms.ApiSearchStudentDetails;

/**
 * btnProceed, tvBagCount and mProductList are public static, so code can reach them without a
 * reference to this activity. The two views are cleared in onDestroy so they do not keep a
 * finished screen alive.
 */
public class AccessoriesToStudentActivity extends AppCompatActivity {
    private static final int DURATION = 700;
    public static Button btnProceed;
    ImageView ivProfile;
    public static TextView tvBagCount;
    ConnectionDetector connectionDetector;
    SessionManager sessionManager;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    RelativeLayout rlParent;
    TextView tvEnrollmentNo, tvStudentName, tvStudentName2, tvFatherName, tvBoard, tvMedium, tvRollNo, tvClassSection;
    RecyclerView rvCategory, rvProduct;
    Functions functions;

    /**
     * Length of the snackbar shake in milliseconds (700 by default).
     */
    protected long mDuration = DURATION;
    ArrayList<HashMap<String, String>> mCategoryList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mProductList = new ArrayList<>();
    RvCategorySelectionAdapter rvCategorySelectionAdapter;
    RvAccessoriesToStudentProductAdapter rvAccessoriesToStudentProductAdapter;

    /**
     * Index into mCategoryList of the chosen category. Index 0 is the "All" entry inserted after
     * loading, which displayProduct treats as no filter.
     */
    int CAT_SELECTED_POSITION = 0;
    /**
     * Set by showStudentDetails from the first class entry of the student and sent with the
     * product request. It stays null when the intent carries no SELECTED_STUDENT.
     */
    String CLASS_ID;

    /**
     * The student map received from the intent, forwarded unchanged to MyBagActivity by both bag
     * entry points.
     */
    HashMap<String, String> SelectedStudent = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_to_student);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FindView();

        // Raises the enrollment number view 20 pixels on the Z axis so it draws above the views it
        // overlaps.
        ViewCompat.setTranslationZ(tvEnrollmentNo, 20);

        Intent intent = getIntent();
        if (intent.hasExtra("SELECTED_STUDENT")) {
            SelectedStudent = (HashMap<String, String>) intent.getSerializableExtra("SELECTED_STUDENT");
            showStudentDetails(SelectedStudent);
        }

        // The label shows the shared bag count, e.g. a count of 3 gives "Proceed(3 items)".
        btnProceed.setText("Proceed(" + String.valueOf(MyApplication.count_baglist) + " items)");

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccessoriesToStudentActivity.this, MyBagActivity.class);
                // With CLEAR_TOP, an existing MyBagActivity in the task is brought forward and the
                // activities above it are closed, rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_STUDENT", SelectedStudent);
                startActivity(intent);
            }
        });
        // Starts the load chain: categories first, then products once categories arrive.
        getProductCategoryList();


        // A tap stores the position, highlights the tapped view, then rebuilds the strip adapter
        // with that index. The rebuild ends in displayProduct, which filters the products already
        // in memory.
        rvCategory.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvCategory, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                CAT_SELECTED_POSITION = position;
                view.setBackgroundResource(R.drawable.bg_select_class);
                setCategoryList(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });

    }

    /**
     * Binds the layout views to fields. It must run before showStudentDetails or any request,
     * since those write to these views.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rl_parent_accessories_to_student);
        tvEnrollmentNo = findViewById(R.id.tv_enrollment_no_accessories_to_student);
        ivProfile = findViewById(R.id.iv_profile_pic_accessories_to_student);
        tvStudentName = findViewById(R.id.tv_student_name_accessories_to_student);
        tvFatherName = findViewById(R.id.tv_father_name_accessories_to_student);
        tvBoard = findViewById(R.id.tv_board_accessories_to_student);
        tvMedium = findViewById(R.id.tv_medium_accessories_to_student);
        tvRollNo = findViewById(R.id.tv_rollno_accessories_to_student);
        tvClassSection = findViewById(R.id.tv_class_section_accessories_to_student);
        rvCategory = findViewById(R.id.rv_category_accessories_to_student);
        rvProduct = findViewById(R.id.rv_product_accessories_to_student);
        btnProceed = findViewById(R.id.btn_proceed_accessories_to_student);
    }

    /**
     * Fills the header from the student map. The class field holds a JSON string, which
     * functions.getArrayFromString turns into a list of maps; only the first entry is used, for
     * CLASS_ID, medium, board, roll number and class/section.
     */
    private void showStudentDetails(HashMap<String, String> hashMap) {
        tvEnrollmentNo.setText(hashMap.get(ApiSearchStudentDetails.KEY_student_enrollment_no));
        tvStudentName.setText(hashMap.get(ApiSearchStudentDetails.KEY_stu_name));
        // The parent line is prefixed by gender: male gives "S/O: name", female gives "D/O: name",
        // and any other value shows the bare name.
        if (hashMap.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(MyApplication.TAG_MALE)) {
            tvFatherName.setText("S/O: " + hashMap.get(ApiSearchStudentDetails.KEY_father_name));
        } else if (hashMap.get(ApiGetLogin.KEY_gender).equalsIgnoreCase(MyApplication.TAG_FEMALE)) {
            tvFatherName.setText("D/O: " + hashMap.get(ApiSearchStudentDetails.KEY_father_name));
        } else {
            tvFatherName.setText(hashMap.get(ApiSearchStudentDetails.KEY_father_name));
        }

        String ClassArray = hashMap.get(ApiSearchStudentDetails.KEY_class);
        ArrayList<HashMap<String, String>> temp_arrClass = new ArrayList<>();
        try {
            temp_arrClass = functions.getArrayFromString(ClassArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        CLASS_ID = temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_class_id);

        tvMedium.setText("Medium :" + temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_medium_name));
        tvBoard.setText("Board :" + temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_board_name));
        tvRollNo.setText(temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_student_roll_no));

        // Compares against the literal text "null", the form a missing section takes in this map.
        // Class "5" with section "A" shows "5:A", while section "null" shows "Class:5".
        if (!"null".equals(temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_section_name))) {
            tvClassSection.setText(temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_class_name) + ":" + temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_section_name));
        } else {
            tvClassSection.setText("Class:" + temp_arrClass.get(0).get(ApiSearchStudentDetails.KEY_class_name));
        }

        String img_url = hashMap.get(ApiSearchStudentDetails.KEY_student_img_path);
        Log.d("img url>>>>>>>>>>>>", img_url);
        // Picasso loads the photo off the main thread and scales it to 140 by 140 pixels before
        // placing it in ivProfile; both callbacks do nothing.
        Picasso.with(getApplicationContext())
                .load(img_url)
                .resize(140, 140)
                .into(ivProfile, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

    }

    /**
     * Loads categories when a connection is reported. Otherwise it hides the content and shows a
     * styled snackbar that stays until acted on. Its RETRY calls this method again, so the check
     * repeats on every tap.
     */
    private void getProductCategoryList() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new GetProductCategoryClass().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            // Dismisses any earlier snackbar first so that repeated failures never stack messages.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductCategoryList();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }


    /**
     * Every number in the list is a translationX value in pixels, the small fractions included.
     * The animator visits the 14 values at evenly spaced times, about 54 ms apart over 700 ms, so
     * the view swings between roughly -25 and 25 pixels and ends at 0.
     */
    private void shakeAnimation(View snackbarView) {
        ObjectAnimator translate = ObjectAnimator.ofFloat(snackbarView, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.90f, 1, 0f);
        translate.setDuration(mDuration);
        translate.start();
    }


    /**
     * Background load of the category list. The task writes parseFailed and mCategoryList off the
     * main thread; AsyncTask makes both visible to onPostExecute, which reads them on the main
     * thread.
     */
    private class GetProductCategoryClass extends AsyncTask<String, String, String> {
        boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own content visible. With
            // cancel turned off, back cannot dismiss it while the request runs.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            // Resets the list before each request so a retry never keeps entries from an earlier
            // load.
            mCategoryList = new ArrayList<>();
            ApiGetAccessoriesCategory obj = new ApiGetAccessoriesCategory(AccessoriesToStudentActivity.this);
            try {
                // If parsing throws, the list stays as set above, and onPostExecute then offers
                // a retry.
                mCategoryList = obj.getAccessoriesCategory();
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // A non-empty result gets the "All" entry at index 0, is shown with index 0 selected,
            // and only then are products requested. An empty result with no parse failure shows
            // nothing and makes no product request.
            if (mCategoryList != null && !mCategoryList.isEmpty()) {
                HashMap<String, String> defaultHashMap = new HashMap<>();
                defaultHashMap.put(ApiGetAccessoriesCategory.KEY_category_name, "All");
                defaultHashMap.put(ApiGetAccessoriesCategory.KEY_category_id, "CAT0000");
                mCategoryList.add(0, defaultHashMap);
                // Products may still be empty here. AccessoriesProductGetter calls displayProduct
                // again once they arrive.
                setCategoryList(0);

                getAccessoriesProduct();
            } else if (parseFailed) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(rlParent, "Could not load categories !!!", Snackbar.LENGTH_INDEFINITE);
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

    /**
     * Rebuilds the layout manager and adapter on each call and passes i as the selected index. It
     * then refreshes the product list so the strip and the products agree.
     */
    private void setCategoryList(int i) {
        rvCategory.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setItemAnimator(new DefaultItemAnimator());
        rvCategorySelectionAdapter = new RvCategorySelectionAdapter(getApplicationContext(), mCategoryList, i);
        rvCategory.setAdapter(rvCategorySelectionAdapter);

        displayProduct();
    }

    /**
     * Same connectivity handling as getProductCategoryList. Its RETRY restarts from categories, so
     * a retry reloads both lists and adds the "All" entry again.
     */
    private void getAccessoriesProduct() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            new AccessoriesProductGetter().execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductCategoryList();
                }
            });
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(snackbarView);
            snackbar.show();
        }
    }


    /**
     * Background load of the products for CLASS_ID into the static mProductList. On a JSON error
     * the list stays empty.
     */
    private class AccessoriesProductGetter extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetAccessoriesProductOfClass obj = new ApiGetAccessoriesProductOfClass(AccessoriesToStudentActivity.this);
            // Cleared before the request, so a failed load shows an empty list instead of an
            // earlier class's products.
            mProductList = new ArrayList<>();
            try {
                mProductList = obj.getProduct(CLASS_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // Shown even when empty, so the products of a class shown before are not left listed.
            if (mProductList != null) {
                displayProduct();
            }
        }
    }

    /**
     * Chooses the list to show from CAT_SELECTED_POSITION. At 0 it uses the full product list;
     * otherwise it keeps products whose category matches the selected category's id, ignoring
     * case. For id "C12", products tagged "C12" or "c12" are kept and "C7" is dropped. The
     * orientation argument 1 is LinearLayoutManager.VERTICAL.
     */
    private void displayProduct() {
        if (CAT_SELECTED_POSITION == 0) {
            rvProduct.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
            rvProduct.setNestedScrollingEnabled(false);
            rvProduct.setItemAnimator(new DefaultItemAnimator());
            rvAccessoriesToStudentProductAdapter = new RvAccessoriesToStudentProductAdapter(getApplicationContext(), mProductList);
            rvProduct.setAdapter(rvAccessoriesToStudentProductAdapter);
        } else {
            ArrayList<HashMap<String, String>> arrSubList = new ArrayList<>();
            for (int i = 0; i < mProductList.size(); i++) {
                // The product category is read with the key constant from
                // ApiGetAllAccessoriesProduct, and the category id with the one from
                // ApiGetAccessoriesCategory.
                if (mProductList.get(i).get(ApiGetAllAccessoriesProduct.KEY_category).equalsIgnoreCase(mCategoryList.get(CAT_SELECTED_POSITION).get(ApiGetAccessoriesCategory.KEY_category_id))) {
                    //insert data in sublist if category is same
                    arrSubList.add(mProductList.get(i));
                }
            }
            rvProduct.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
            rvProduct.setNestedScrollingEnabled(false);
            rvProduct.setItemAnimator(new DefaultItemAnimator());
            rvAccessoriesToStudentProductAdapter = new RvAccessoriesToStudentProductAdapter(getApplicationContext(), arrSubList);
            rvProduct.setAdapter(rvAccessoriesToStudentProductAdapter);
        }

    }

    /**
     * The toolbar up arrow closes this screen; the event still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes the activity and returns true so the event goes no further.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bag item uses a custom action view, so clicks come through its own listener rather than
     * onOptionsItemSelected. It opens MyBagActivity with the same flags and extra as btnProceed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accessories_to_student, menu);

        final View menuItem = menu.findItem(R.id.action_add_to_bag).getActionView();
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccessoriesToStudentActivity.this, MyBagActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SELECTED_STUDENT", SelectedStudent);
                startActivity(intent);
            }
        });

        // Stored in the static field so the badge can be changed from outside this instance; it
        // starts at the shared bag count.
        tvBagCount = (TextView) menuItem.findViewById(R.id.tv_bag_count);
        tvBagCount.setText(String.valueOf(MyApplication.count_baglist));

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        // The statics are cleared only while they still point at this instance's button. If a
        // newer instance has already set its own views, those are left untouched.
        if (btnProceed == findViewById(R.id.btn_proceed_accessories_to_student)) {
            btnProceed = null;
            tvBagCount = null;
        }
        super.onDestroy();
    }

}
