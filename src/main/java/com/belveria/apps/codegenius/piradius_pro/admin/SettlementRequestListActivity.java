/*
 * Shows fee settlement requests handed in by the launching screen and lets the user switch between
 * pending, settled and rejected tabs. onCreate reads the request list from the "DATA" intent
 * extra, binds the views, selects the pending tab and builds the list. Each tab click sets exactly
 * one of the three flags and calls setRequestList again. setRequestList turns the flags into a
 * status code, restyles the tabs, filters the full list by that code and attaches a fresh adapter
 * or shows the empty message.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.RvFeeSettlementRequestAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_admin.ApiGetFeeSettlementRequest;

public class SettlementRequestListActivity extends AppCompatActivity {

    RecyclerView rvRequestList;
    TextView tvEmptyRequestList;

    TextView tvPending,tvSettled, tvRejected;
    /**
     * Tab selection state. The click handlers leave exactly one flag true before calling
     * setRequestList, which reads the flags to style the tabs and pick the status code.
     */
    boolean FLAG_PENDING, FLAG_SETTLED, FLAG_REJECTED;


    /**
     * Full, unfiltered request list from the intent. It is never changed here, so every tab
     * filters the same source.
     */
    ArrayList<HashMap<String,String>> mSettlementRequest = new ArrayList<>();



    RvFeeSettlementRequestAdapter rvFeeSettlementRequestAdapter;

    /**
     * Status code that rows are matched against, held as a string. setRequestList replaces the
     * initial "0" with "1", "2" or "3" for the selected tab.
     */
    String SETTLEMENT_STATUS = String.valueOf(0);

    Button btnSettleFee;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_request_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must run before setRequestList, which iterates this list. The cast expects an
        // ArrayList of string maps under "DATA".
        mSettlementRequest = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("DATA");
        // Views are bound here because setRequestList and the listeners below use them.
        FindView();


        FLAG_PENDING = true;
        FLAG_SETTLED = false;
        FLAG_REJECTED = false;
        setRequestList();



        tvPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_PENDING = true;
                FLAG_SETTLED = false;
                FLAG_REJECTED = false;
                setRequestList();
            }
        });

        tvSettled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_PENDING = false;
                FLAG_SETTLED = true;
                FLAG_REJECTED = false;
                setRequestList();
            }
        });

        tvRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG_PENDING = false;
                FLAG_SETTLED = false;
                FLAG_REJECTED = true;
                setRequestList();
            }
        });

        btnSettleFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SettlementRequestListActivity.this,FeeSettlemengtAdvanceActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells the opened screen which page launched it.
                mIntent.putExtra("REF_PAGE","SETTLEMENT");
                startActivity(mIntent);
            }
        });

    }

    private void FindView() {
        btnSettleFee = (Button) findViewById(R.id.btn_settle_fee_settlement);
        rvRequestList = (RecyclerView) findViewById(R.id.rv_fee_settlement_request);
        tvEmptyRequestList = (TextView) findViewById(R.id.tv_empty_settlement);
        tvPending = (TextView) findViewById(R.id.tv_pending_settlement);
        tvSettled = (TextView) findViewById(R.id.tv_settled_settlement);
        tvRejected = (TextView) findViewById(R.id.tv_rejected_settlement);

    }

    /**
     * Later blocks overwrite the code set by earlier ones, so rejected would win if several flags
     * were true. With one flag true, only one assignment runs.
     */
    private void setRequestList() {
        if (FLAG_PENDING){
            tvPending.setBackgroundResource(R.drawable.bg_select_class);
            tvPending.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.highlight_color1));
            SETTLEMENT_STATUS = String.valueOf(1);
        } else {
            tvPending.setBackgroundResource(R.drawable.bg_deselect_class);
            tvPending.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        }

        if (FLAG_SETTLED){
            tvSettled.setBackgroundResource(R.drawable.bg_select_class);
            tvSettled.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.highlight_color1));
            SETTLEMENT_STATUS = String.valueOf(2);
        } else {
            tvSettled.setBackgroundResource(R.drawable.bg_deselect_class);
            tvSettled.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        }

        if (FLAG_REJECTED){
            tvRejected.setBackgroundResource(R.drawable.bg_select_class);
            tvRejected.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.highlight_color1));
            SETTLEMENT_STATUS = String.valueOf(3);
        } else {
            tvRejected.setBackgroundResource(R.drawable.bg_deselect_class);
            tvRejected.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        }

        // Filtering into a new list on each call leaves mSettlementRequest intact. Example: on the
        // settled tab the code is "2", so a row with status "2" is kept and rows with "1" or "3"
        // are skipped. The comparison ignores case.
        ArrayList<HashMap<String,String>> mSettlementList = new ArrayList<>();
        mSettlementList.clear();

        for (int i =0; i< mSettlementRequest.size();i++){
            if (mSettlementRequest.get(i).get(ApiGetFeeSettlementRequest.KEY_settlement_status).equalsIgnoreCase(SETTLEMENT_STATUS)){
                mSettlementList.add(mSettlementRequest.get(i));
            }
        }



        // A new adapter and layout manager are built on every tab change. When nothing matches,
        // the list is only hidden, so the previous adapter stays attached but out of sight.
        if (!mSettlementList.isEmpty()){
            rvFeeSettlementRequestAdapter = new RvFeeSettlementRequestAdapter(SettlementRequestListActivity.this, mSettlementList,false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvRequestList.setLayoutManager(mLayoutManager);
            rvRequestList.setItemAnimator(new DefaultItemAnimator());
            rvRequestList.setNestedScrollingEnabled(false);
            rvRequestList.setAdapter(rvFeeSettlementRequestAdapter);
            rvRequestList.setVisibility(View.VISIBLE);
            tvEmptyRequestList.setVisibility(View.GONE);
        } else {
            rvRequestList.setVisibility(View.GONE);
            tvEmptyRequestList.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is consumed and finishes the activity directly. Other keys fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
