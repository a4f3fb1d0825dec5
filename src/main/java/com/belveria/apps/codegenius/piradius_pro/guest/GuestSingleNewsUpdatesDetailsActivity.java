/*
 * Shows a single news item: title, date, description, authority, authority name and an image, all
 * read from the launching Intent's extras. onCreate sets up the toolbar, reads the extras, binds
 * the views through FindView, starts a Picasso image load and fills the five text views. Both the
 * up arrow and the back key simply finish the screen.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

public class GuestSingleNewsUpdatesDetailsActivity extends AppCompatActivity {

    ImageView iv_news_imagae_detail_page;
    TextView tv_news_title_details_page, tv_news_date_details_page, tv_news_desc_details_page, tv_news_authority_name_details_page,
            tv_news_authority_details_page;

    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_single_news_updates_details);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        Intent intent = getIntent();
        // The extras are matched by these exact keys, which the launching screen must use when it
        // builds the Intent.
        String news_id = intent.getStringExtra("news_id");
        String caption = intent.getStringExtra("news_updates_title");
        String description = intent.getStringExtra("news_updates");
        String authority = intent.getStringExtra("authority");
        String authority_name = intent.getStringExtra("authority_name");
        String image_url = intent.getStringExtra("image_url");
        String date_added = intent.getStringExtra("date_added");
        // Views are bound only after setContentView, because FindView looks them up in that
        // layout.
        FindView();

        // The image is resized to 140 by 140 pixels, with the placeholder shown meanwhile. The
        // callbacks are empty, so a failed load is not reported anywhere.
        Picasso.with(mActivity).load(image_url).resize(140,140).placeholder(R.drawable.icons_placeholder).into(iv_news_imagae_detail_page, new Callback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError() {

            }
        });

        tv_news_title_details_page.setText(caption);
        tv_news_date_details_page.setText(date_added);
        tv_news_desc_details_page.setText(description);
        tv_news_authority_name_details_page.setText(authority_name);
        tv_news_authority_details_page.setText(authority);
    }

    private void FindView() {
        iv_news_imagae_detail_page = findViewById(R.id.iv_news_imagae_detail_page);
        tv_news_title_details_page = findViewById(R.id.tv_news_title_details_page);
        tv_news_date_details_page = findViewById(R.id.tv_news_date_details_page);
        tv_news_desc_details_page =   findViewById(R.id.tv_news_desc_details_page);
        tv_news_authority_name_details_page = findViewById(R.id.tv_news_authority_name_details_page);
        tv_news_authority_details_page = findViewById(R.id.tv_news_authority_details_page);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up closes this screen and returns to whatever launched it, unlike the event details
        // screen, which starts its list activity anew.
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen directly, and returning true stops the default key
                // handling.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
