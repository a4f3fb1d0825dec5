/*
 * Shows one award's details using strings passed in the launching Intent's extras. onCreate binds
 * the views, loads the image with Picasso and fills the text views. The description text is a
 * fixed string rather than an extra. The toolbar's up arrow starts GuestMainActivity and finishes
 * this screen.
 */
package com.belveria.apps.codegenius.piradius_pro.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.R;

public class GuestAwardDetailsActivity extends AppCompatActivity {

    TextView tv_award_name_details_page, tv_awarded_date_details_page, tv_awarded_by_name_details_page,tv_award_desc_details_page;
    ImageView iv_award_image_details_page;

    /**
     * Holds this activity for use as a Context in the Picasso call and in the navigation Intent.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_award_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity = this;
        FindView();

        Intent i =getIntent();
        i.getStringExtra("award_id");
        String award_name = i.getStringExtra("award_name");
        String awarded_by = i.getStringExtra("awarded_by");
        String award_date = i.getStringExtra("date");
        String award_image = i.getStringExtra("image_url");

        // Picasso scales the image to 200 by 140 pixels and shows icons_placeholder until the load
        // completes.
        Picasso.with(mActivity).load(award_image).resize(200, 140).placeholder(R.drawable.icons_placeholder).into(iv_award_image_details_page, new Callback() {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {

            }
        });

        tv_award_name_details_page.setText(award_name);
        tv_awarded_date_details_page.setText(award_date);
        tv_awarded_by_name_details_page.setText(awarded_by);
        // The description is fixed text and does not come from the Intent, so every award opened
        // here shows the same paragraph.
        tv_award_desc_details_page.setText("Greenfield Academy, Lakeview, Rivertown has once again gained recognition by winning the International School Award (ISA) 2018-2019 at a glittering ceremony held at The Grand Hall, Hilltown on December 5. This is the second time in a row that the school has won the ISA award.");

    }

    /**
     * Binds the image and the four text views, and must run after setContentView.
     */
    private void FindView()
    {
        iv_award_image_details_page = findViewById(R.id.iv_award_image_details_page);
        tv_award_name_details_page = findViewById(R.id.tv_award_name_details_page);
        tv_awarded_date_details_page = findViewById(R.id.tv_awarded_date_details_page);
        tv_awarded_by_name_details_page = findViewById(R.id.tv_awarded_by_name_details_page);
        tv_award_desc_details_page = findViewById(R.id.tv_award_desc_details_page);
    }

    /**
     * Up navigation opens a fresh GuestMainActivity and then finishes this screen, instead of only
     * returning to the previous entry in the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent a = new Intent(mActivity, GuestMainActivity.class);
            startActivity(a);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    }
