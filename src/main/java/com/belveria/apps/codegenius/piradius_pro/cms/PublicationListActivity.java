/*
 * Lists rows fetched through ApiGetAccessoriesPublication and offers a button that opens
 * AddNewPublicationsActivity. After the views are bound, getPublicationList checks connectivity.
 * When online it runs GetPublicationListClass, which shows a non-cancelable loader, fetches on a
 * background thread and, back on the UI thread, attaches an RvPublicationListAdapter if any rows
 * came back. When offline it hides the content and shows an indefinite, shaking snackbar whose
 * RETRY action calls getPublicationList again. The fetch runs only from onCreate and from retries,
 * so returning from the add screen does not reload the list.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvPublicationListAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiGetAccessoriesPublication;

public class PublicationListActivity extends AppCompatActivity
{

    Activity mActivity;
    RecyclerView rv_publication_list;
    Button btn_add_new_publication;
    RvPublicationListAdapter rvPublicationListAdapter;
    /**
     * Rows from the last fetch; replaced in doInBackground on the worker thread and read in
     * onPostExecute on the UI thread.
     */
    ArrayList<HashMap<String, String>> mDataList = new ArrayList<>();

    // Snackbar Instances
    Snackbar snackbar;
    RelativeLayout rlParent;
    /**
     * Length in milliseconds of the snackbar shake animation, copied into mDuration.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;


    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity=this;
        connectionDetector=new ConnectionDetector(mActivity);
        customProgressLoader=new CustomProgressLoader(mActivity);
        // Views must be bound before getPublicationList touches rlParent.
        FindView();
        getPublicationList();
        btn_add_new_publication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, AddNewPublicationsActivity.class);
                // CLEAR_TOP brings forward an existing AddNewPublicationsActivity in the task by
                // clearing the activities above it, instead of stacking a second one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }

    private void getPublicationList()
    {
        if (connectionDetector.isConnectingToInternet())
        {
            // Content is made visible again when a retry finds a connection.
            rlParent.setVisibility(View.VISIBLE);
            new GetPublicationListClass().execute();
        } else
        {
            rlParent.setVisibility(View.GONE);
            // Dismissing any earlier snackbar keeps repeated retries from stacking several bars.
            if (snackbar != null)
            {
                snackbar.dismiss();
            }
            // LENGTH_INDEFINITE keeps the message up until it is dismissed, so RETRY stays
            // reachable.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getPublicationList();
                }
            });
            View sbView = snackbar.getView();
            // snackbar_text is the Material library's id for the message TextView; it is
            // recoloured white here to match the action text.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View sbView)
    {
        // Animates translationX through the listed pixel offsets, swinging between -25 and 25, so
        // the bar jiggles sideways and comes to rest at 0.
        ObjectAnimator animation = ObjectAnimator.ofFloat(sbView, "translationX", 0f, 0.10f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1f, 0f);
        animation.setDuration(mDuration);
        animation.start();
    }

    private void FindView()
    {
        rlParent=(RelativeLayout)findViewById(R.id.rlParent);
        rv_publication_list=(RecyclerView)findViewById(R.id.rv_publication_list);
        btn_add_new_publication=(Button)findViewById(R.id.btn_add_new_publication);
    }

    private class GetPublicationListClass extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A transparent window background leaves only the loader's own content visible over
            // the screen.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Not cancelable, so the loader stays up until onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params)
        {
            mDataList.clear();
            ApiGetAccessoriesPublication apiGetAccessoriesPublication = new ApiGetAccessoriesPublication(mActivity);
            try
            {
                // On a JSONException the assignment never happens, so mDataList stays the cleared
                // list and onPostExecute attaches nothing.
                mDataList = apiGetAccessoriesPublication.getAccessoriesPublication();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The result string is unused; the rows travel through the mDataList field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            customProgressLoader.dismiss();

            // A null or empty result leaves the RecyclerView without a new adapter.
            if (mDataList != null && !mDataList.isEmpty())
            {
                rv_publication_list.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_publication_list.setNestedScrollingEnabled(false);
                rv_publication_list.setItemAnimator(new DefaultItemAnimator());
                rvPublicationListAdapter = new RvPublicationListAdapter(mActivity, mDataList);
                rv_publication_list.setAdapter(rvPublicationListAdapter);
            }

        }

    }
}
