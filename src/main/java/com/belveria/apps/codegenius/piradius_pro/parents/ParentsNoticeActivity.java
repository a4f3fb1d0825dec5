/*
 * Lists the notices already held in MyApplication.mDashBoardNotice without making any request of
 * its own, and loads a banner ad. If the shared list is null or empty, a message is shown in place
 * of the list. Back and the toolbar home button both finish the activity.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import adapter_parents.ParentsRvNoticeBoardAdapter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import utils.AdsUtils;

public class ParentsNoticeActivity extends AppCompatActivity {

    RecyclerView rvNoticeBoard;
    TextView tvEmptyNotice;

    ParentsRvNoticeBoardAdapter parentsRvNoticeBoardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parents_activity_notice);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Admobe
        new AdsUtils().LoadBannerAds(ParentsNoticeActivity.this, 1);

        // Must run before the branch below, which uses both views.
        FindView();

        // The data comes only from the shared list. If nothing has filled it, the empty message is
        // shown.
        if (MyApplication.mDashBoardNotice != null && !MyApplication.mDashBoardNotice.isEmpty()) {
            parentsRvNoticeBoardAdapter = new ParentsRvNoticeBoardAdapter(getApplicationContext(), MyApplication.mDashBoardNotice);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            rvNoticeBoard.setLayoutManager(layoutManager);
            rvNoticeBoard.setItemAnimator(new DefaultItemAnimator());
            rvNoticeBoard.setNestedScrollingEnabled(false);
            // The layout manager, animator and adapter are set before the list is made visible.
            rvNoticeBoard.setAdapter(parentsRvNoticeBoardAdapter);
            rvNoticeBoard.setVisibility(View.VISIBLE);
            tvEmptyNotice.setVisibility(View.GONE);
        } else {
            rvNoticeBoard.setVisibility(View.GONE);
            tvEmptyNotice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * findView
     */
    private void FindView() {
        rvNoticeBoard = (RecyclerView) findViewById(R.id.rv_notice_board_main);
        tvEmptyNotice = (TextView) findViewById(R.id.tv_empty_notice_main);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home ID is the toolbar up arrow; it closes the screen just as Back does.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and only finishes the activity.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
