/*
 * Shows one director's profile from strings passed in the launching Intent's extras. The profile
 * covers the name, position, qualification, experience, an about text, a message and an image URL.
 * onCreate binds the views, loads the image through Picasso and copies each extra into its text
 * view. An extra that is absent gives null, which leaves that text view empty. The toolbar's up
 * arrow starts GuestMainActivity and finishes this screen.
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

public class GuestDirectorDetailsActivity extends AppCompatActivity {


    TextView tv_director_name_details_page, tv_director_position_details_page,tv_about_dir_details_page,
            tv_dir_experience,tv_dir_qualification,tv_dir_message;
    ImageView iv_director_image_details_page;

    /**
     * Holds this activity as the Context for Picasso and for the navigation Intent.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_director_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity = this;
        // View lookup has to happen before the text views below are filled.
        FindView();

        Intent i =getIntent();
        i.getStringExtra("director_id");
        String dir_name = i.getStringExtra("director_name");
        String dir_position = i.getStringExtra("position");
        String dir_qualification = i.getStringExtra("qualification");
        String dir_experience = i.getStringExtra("experience");
        String about_dir = i.getStringExtra("about_director");
        String dir_msg = i.getStringExtra("director_message");
        String dir_image = i.getStringExtra("dir_image_url");

        // The image is resized to 200 by 140 pixels, and the placeholder is shown while it loads.
        Picasso.with(mActivity).load(dir_image).resize(200, 140).placeholder(R.drawable.icons_placeholder).into(iv_director_image_details_page, new Callback() {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {

            }
        });
        // Each text view gets the extra of the matching name, so a caller must use these same keys
        // when it builds the Intent.
        tv_director_name_details_page.setText(dir_name);
        tv_director_position_details_page.setText(dir_position);
        tv_about_dir_details_page.setText(about_dir);
        tv_dir_experience.setText(dir_experience);
        tv_dir_qualification.setText(dir_qualification);
        tv_dir_message.setText(dir_msg);

    }

    /**
     * Binds the director's image view and six text views from the layout.
     */
    private void FindView()
    {
        iv_director_image_details_page = findViewById(R.id.iv_director_image_details_page);
        tv_director_name_details_page = findViewById(R.id.tv_director_name_details_page);
        tv_director_position_details_page = findViewById(R.id.tv_director_position_details_page);
        tv_about_dir_details_page = findViewById(R.id.tv_about_dir_details_page);
        tv_dir_experience = findViewById(R.id.tv_dir_experience);
        tv_dir_qualification = findViewById(R.id.tv_dir_qualification);
        tv_dir_message = findViewById(R.id.tv_dir_message);
    }

    /**
     * Up navigation starts GuestMainActivity and then finishes this activity.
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
