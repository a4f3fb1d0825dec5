/*
 * Shows the image list from the Intent in a ViewPager through VPImageSliderAdapter and opens at
 * the requested page. Both the page-change listener and the opening call go through showCaption,
 * which keeps the toolbar title and counter in step with the visible page.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.VPImageSliderAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import webservice_cms.ApiGetEventsGallery;

/**
 * Pages through the gallery images passed in "images", starting at "position" (sent as a String).
 * The toolbar shows the image's caption and "n of N".
 */
public class FullscreenImageActivity extends AppCompatActivity {

    ViewPager vpImages;
    ArrayList<HashMap<String, String>> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vpImages = (ViewPager) findViewById(R.id.vp_images_fullscreen_image);

        mImages = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("images");
        // The start page arrives as text and must parse to a whole number that is a valid index
        // into the list.
        int position = Integer.parseInt(getIntent().getStringExtra("position"));

        vpImages.setAdapter(new VPImageSliderAdapter(this, mImages));
        vpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        // false skips the scroll animation; showCaption is then called directly so the title is
        // set for the opening page without relying on the listener.
        vpImages.setCurrentItem(position, false);
        showCaption(position);
    }

    private void showCaption(int position) {
        getSupportActionBar().setTitle(mImages.get(position).get(ApiGetEventsGallery.KEY_caption));
        // The counter is one-based: position 2 in a list of 5 images shows "3 of 5".
        getSupportActionBar().setSubtitle((position + 1) + " of " + mImages.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
