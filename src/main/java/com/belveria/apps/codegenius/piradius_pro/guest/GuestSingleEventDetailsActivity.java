/*
 * Shows one event's caption, date, description and image, all taken from the launching Intent's
 * extras. onCreate binds the views with Findview, starts an asynchronous Picasso load of the image
 * and fills the three text views. The up arrow returns to the event list.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

public class GuestSingleEventDetailsActivity extends AppCompatActivity{

    ImageView iv_event_imagae_detail_page;
    TextView tv_event_title_details_page, tv_event_date_details_page, tv_event_desc_details_page;
    Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_single_event_details);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity = this;
        Intent intent = getIntent();
        // Extras are read by these exact keys, so the launching screen must put them under the
        // same names.
        String caption = intent.getStringExtra("caption");
        String date_added = intent.getStringExtra("date_added");
        String description = intent.getStringExtra("description");
        String event_image = intent.getStringExtra("event_image");

        Findview();

        // Picasso scales the image to 140 by 140 pixels and shows the sport drawable while it
        // loads. Both callbacks are empty, so success and failure trigger nothing further.
        Picasso.with(mActivity).load(event_image).resize(140,140).placeholder(R.drawable.sport).into(iv_event_imagae_detail_page, new Callback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError() {

            }
        });

        tv_event_title_details_page.setText(caption);
        tv_event_date_details_page.setText(date_added);
        tv_event_desc_details_page.setText(description);

    }

    /**
     * Must run after setContentView, since it looks the views up in that layout.
     */
    private void Findview() {
        iv_event_imagae_detail_page = findViewById(R.id.iv_event_imagae_detail_page);
        tv_event_title_details_page = findViewById(R.id.tv_event_title_details_page);
        tv_event_date_details_page = findViewById(R.id.tv_event_date_details_page);
        tv_event_desc_details_page =   findViewById(R.id.tv_event_desc_details_page);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            // Up starts a new GuestEventDetialsListActivity and then closes this screen, rather
            // than only finishing. The hardware back key is not overridden here, so it keeps its
            // default behaviour.
            Intent i = new Intent(mActivity, GuestEventDetialsListActivity.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
