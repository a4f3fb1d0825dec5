/*
 * Shows the items in the shared bag (MyApplication.myBag) for one selected student and submits
 * them as an accessories sale. onCreate reads the student from the SELECTED_STUDENT extra. It then
 * shows either the empty-bag panel or the collect panel, and when the bag has items it joins them
 * with AccessoriesToStudentActivity.mProductList to fill the list. Pressing collect checks
 * connectivity and runs submitAccessoriesProductLoader, which gathers the session, class, section
 * and staff ids on the UI thread and posts the adapter's static data list and subtotal in the
 * background. On success it empties the bag and returns to AccessoriesActivity, while back and up
 * both reopen AccessoriesToStudentActivity with the same student.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvMyBagAdapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiFindStudent;
import webservice_cms.ApiGetAccessoriesProductOfClass;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiSearchStudentDetails;
import webservice_cms.ApiSubmitAccessoriesToStudent;

public class MyBagActivity extends AppCompatActivity {

    RecyclerView rvProduct;
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    Functions functions;
    SessionManager sessionManager;
    /**
     * Public static, so other classes can reach the net payable text without an instance; it holds
     * the view of the most recently created MyBagActivity.
     */
    public static TextView tvTotalAmt;
    Button btnCollectNow,btnStartAddNow;
    private static final int DURATION = 700;
    RvMyBagAdapter rvMyBagAdapter;
    public static LinearLayout llCollectNow,llEmptyBag;

    /**
     * Length of the snackbar shake in milliseconds, 700 by default.
     */
    protected long mDuration=DURATION;

    /**
     * Rows shown in the list, rebuilt by filterMyBagProduct with one entry for each bag item whose
     * product id is found in the product list.
     */
    ArrayList<HashMap<String, String>> myBagProduct=new ArrayList<>();

    HashMap<String,String> SelectedStudent=new HashMap<>();
    /**
     * STAFF_ID stays empty when no staff member is logged in, and REMARK is never changed here, so
     * both are sent as empty strings in that case; the other ids are filled in onPreExecute just
     * before submission.
     */
    String ENROLLMENT_NO,STAFF_ID="",CLASS_ID,SECTION_ID,SESSION_ID,PAYABLE_AMOUNT,ACCESSORIES_DETAILS,REMARK="";
    CustomProgressLoader customProgressLoader;
    RelativeLayout rlParent;

    public static ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bag);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        sessionManager=new SessionManager(getApplicationContext());
        customProgressLoader=new CustomProgressLoader(MyBagActivity.this);
        functions=new Functions(getApplicationContext());
        FindView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionBar = getSupportActionBar();
        // The title carries the bag size, for example three bag entries give "My Bag(3)".
        actionBar.setTitle("My Bag(" + MyApplication.myBag.size() + ")");

        Intent intent = getIntent();
        // Without this extra SelectedStudent stays an empty map and ENROLLMENT_NO stays null, so
        // the later class lookup in onPreExecute gets null as its input.
        if (intent.hasExtra("SELECTED_STUDENT")) {
            SelectedStudent = (HashMap<String, String>)intent.getSerializableExtra("SELECTED_STUDENT");
            ENROLLMENT_NO=SelectedStudent.get(ApiSearchStudentDetails.KEY_student_enrollment_no);

        }
        // An empty bag disables collect so nothing can be submitted; the list is only built when
        // there is at least one item.
        if (MyApplication.myBag.isEmpty()) {
            llCollectNow.setVisibility(View.GONE);
            llEmptyBag.setVisibility(View.VISIBLE);
            btnCollectNow.setEnabled(false);
        } else {
            llCollectNow.setVisibility(View.VISIBLE);
            llEmptyBag.setVisibility(View.GONE);
            btnCollectNow.setEnabled(true);
            getMyBagProduct();
        }
        btnCollectNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAccessoriesProduct();
            }
        });
        btnStartAddNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished before AccessoriesActivity starts; CLEAR_TOP also
                // removes any activities above an existing AccessoriesActivity instance.
                finish();
                Intent intent=new Intent(MyBagActivity.this, AccessoriesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void submitAccessoriesProduct(){
        if (connectionDetector.isConnectingToInternet()){
            rlParent.setVisibility(View.VISIBLE);
            new submitAccessoriesProductLoader().execute();
        }else {
            rlParent.setVisibility(View.GONE);
            // The previous snackbar is dismissed first so repeated failed attempts don't stack
            // bars; LENGTH_INDEFINITE keeps this one up until RETRY calls this method again.
            if (snackbar!=null){snackbar.dismiss();}
            snackbar=Snackbar.make(rlParent,"Internet Connection Problem !!!",Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAccessoriesProduct();
                }
            });
            View view=snackbar.getView();
            TextView tv= (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            shakeAnimation(view);
            snackbar.show();
        }
    }

    /**
     * The join needs the product list that AccessoriesToStudentActivity loaded; if that list is
     * null or empty, no adapter is set and the list stays blank although the collect panel is
     * visible.
     */
    private void getMyBagProduct() {
        //check value is available for products
        if (AccessoriesToStudentActivity.mProductList != null && !AccessoriesToStudentActivity.mProductList.isEmpty()) {
            filterMyBagProduct();
        }
    }

    /**
     * Joins the bag with the product list using a nested loop: for each bag entry, the first
     * product whose id matches ignoring case becomes a row carrying the bag's quantity. Rows
     * follow bag order, and bag entries with no matching product are dropped. For example, a bag
     * of [id 7 qty 2, id 9 qty 1] against products [9, 7] gives rows [7 qty 2, 9 qty 1].
     */
    private void filterMyBagProduct() {
        myBagProduct.clear();
        for (int x=0;x<MyApplication.myBag.size();x++){
            for (int y=0; y<AccessoriesToStudentActivity.mProductList.size(); y++){
                if (AccessoriesToStudentActivity.mProductList.get(y).get(ApiGetAccessoriesProductOfClass.KEY_product_id)
                        .equalsIgnoreCase(MyApplication.myBag.get(x).get(ApiGetAccessoriesProductOfClass.KEY_product_id))){
                    HashMap<String,String> singleProduct = new HashMap<>();
                    // The row is the very map held in mProductList, so the quantity put on the
                    // next line is also written into that shared list; the fresh HashMap above is
                    // discarded.
                    singleProduct=AccessoriesToStudentActivity.mProductList.get(y);
                    singleProduct.put(SessionManager.KEY_QUANTITY,MyApplication.myBag.get(x).get(SessionManager.KEY_QUANTITY));
                    myBagProduct.add(singleProduct);
                    break;
                }
            }
        }
        rvProduct.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setItemAnimator(new DefaultItemAnimator());
        // The submission reads RvMyBagAdapter.mDataList and subTotal, which are static members of
        // the adapter, rather than myBagProduct.
        rvMyBagAdapter=new RvMyBagAdapter(getApplicationContext(),myBagProduct);
        rvProduct.setAdapter(rvMyBagAdapter);

    }

    /**
     * Binds every view used here; onCreate must call it before the visibility and listener calls
     * that touch these fields.
     */
    private void FindView() {
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent_mybag);
        rvProduct=(RecyclerView)findViewById(R.id.rv_product_mybag);
        tvTotalAmt=(TextView)findViewById(R.id.tv_net_payable_amount_mybag);
        btnCollectNow=(Button) findViewById(R.id.btn_collect_now_mybag);
        btnStartAddNow=(Button)findViewById(R.id.btn_start_add_now_mybag);
        llEmptyBag=(LinearLayout)findViewById(R.id.ll_emptybag_mybag);
        llCollectNow=(LinearLayout)findViewById(R.id.ll_collect_now_mybag);
    }

    private void shakeAnimation(View view) {
        // Moves the bar sideways through these translationX values over mDuration, ending back at
        // 0 so the bar rests in place.
        ObjectAnimator.ofFloat(view, "translationX",
                new float[]{0.0f, 0.1f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.9f, 1.0f, 0.0f})
                .setDuration(mDuration).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //Toolbar up button goes back to the selected student's accessories screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up does not simply finish; it reopens AccessoriesToStudentActivity with the same student
        // map so that screen can show the same student again.
        if (item.getItemId() == android.R.id.home) {
            Intent intent=new Intent(MyBagActivity.this,AccessoriesToStudentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SELECTED_STUDENT", SelectedStudent);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key repeats the up-button navigation and returns true so the default back
            // handling does not run as well.
            case KeyEvent.KEYCODE_BACK:
                Intent intent=new Intent(MyBagActivity.this,AccessoriesToStudentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SELECTED_STUDENT", SelectedStudent);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown( keyCode, event );
    }
/**
 * Submits the bag; status stays null until doInBackground assigns it, and onPostExecute reads it.
 */
private class submitAccessoriesProductLoader extends AsyncTask<String, String, String> {
    Boolean status;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customProgressLoader.show();
        // The loader cannot be cancelled, so the user cannot leave it while the request is
        // running.
        customProgressLoader.setCancelable(false);

        // Check Current Session Data is Available or not If not then Fetch from Sp.
        if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty()) {
            // The session id comes from the first entry of the cached dashboard session.
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
        } else {
            // When the cache is empty, the saved session JSON is parsed and stored back into the
            // shared cache so later screens can use it.
            String currentSession = sessionManager.getCurrentSession();
            MyApplication.mDashBoardCurrentSession.clear();
            try {
                MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
        }
        //get Class and Section at which seleted student is studying
        String class_details=SelectedStudent.get(ApiFindStudent.KEY_class);
        ArrayList<HashMap<String,String>> class_section=new ArrayList<>();
        try {
            class_section=functions.getArrayFromString(class_details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CLASS_ID=class_section.get(0).get(ApiSearchStudentDetails.KEY_class_id);
        SECTION_ID=class_section.get(0).get(ApiSearchStudentDetails.KEY_section_id);

        if (sessionManager.isStaffLoggedIn()) {
            HashMap<String, String> staffDetails = new HashMap<>();
            staffDetails = sessionManager.getStaffDetails();
            STAFF_ID = staffDetails.get(SessionManager.KEY_staff_id);
        }

        Gson gson = new Gson();
        // ACCESSORIES_DETAILS is the Gson JSON of the adapter's static data list.
        ACCESSORIES_DETAILS=gson.toJson(RvMyBagAdapter.mDataList);

        PAYABLE_AMOUNT=String.valueOf(RvMyBagAdapter.subTotal);

    }

    @Override
    protected String doInBackground(String... strings) {
        // Runs off the UI thread; a JSONException leaves status null, and onPostExecute treats
        // that as a failure.
        ApiSubmitAccessoriesToStudent accessoriesToStudent = new ApiSubmitAccessoriesToStudent(MyBagActivity.this);
        try {
            status = accessoriesToStudent.submitAccessoriesToStudent(ENROLLMENT_NO,CLASS_ID,SECTION_ID,SESSION_ID,STAFF_ID,ACCESSORIES_DETAILS,REMARK,PAYABLE_AMOUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result travels in status, so the return value is always null.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        customProgressLoader.dismiss();
        // status stays null when the response could not be parsed
        if (Boolean.TRUE.equals(status)) {
            Toast.makeText(MyBagActivity.this, "Added Successfully", Toast.LENGTH_LONG).show();
            // The static subtotal, the shared bag and its count are reset so the next bag starts
            // from zero.
            RvMyBagAdapter.subTotal=0;
            MyApplication.myBag.clear();
            MyApplication.count_baglist = 0;
            // On success the screen returns to AccessoriesActivity with CLEAR_TOP and NEW_TASK and
            // finishes itself.
            Intent intent =new Intent(MyBagActivity.this, AccessoriesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // On failure the bag and screen are kept, so collect can be pressed again.
            Toast.makeText(MyBagActivity.this, "Error in submission", Toast.LENGTH_LONG).show();
        }
    }
}

}
