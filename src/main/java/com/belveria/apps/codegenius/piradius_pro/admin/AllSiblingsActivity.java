/*
 * Shows every sibling record for the school code held in the session. On start it checks
 * connectivity and fetches the list with ApiGetAllSiblings in an AsyncTask behind a non-cancelable
 * loader. On return it either fills the RecyclerView through SelectSiblingAdapter or shows the
 * empty-state layout. With no connection it shows an indefinite, shaking snackbar whose RETRY runs
 * the fetch again. The add button opens ClassSelectionActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import adapter_admin.SelectSiblingAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.belveria.apps.codegenius.piradius_pro.cms.ClassSelectionActivity;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import utils.AdsUtils;

import webservice_cms.ApiGetAllSiblings;

public class AllSiblingsActivity extends AppCompatActivity {
    /**
     * Shake length in milliseconds for the snackbar animation.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    Snackbar snackbar;
    LinearLayout ll_no_siblings;
    RecyclerView rvSiblings;
    Button btnAddSibling;
    /**
     * Cleared and then replaced by the background task; the adapter is built around whichever list
     * exists at onPostExecute.
     */
    ArrayList<HashMap<String, String>> mSibLingList = new ArrayList<>();
    SelectSiblingAdapter selectSiblingAdapter;

    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;
    CustomProgressLoader customProgressLoader;
    String SCHOOL_CODE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_siblings);
        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector=new ConnectionDetector(this);
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        new AdsUtils().LoadBannerAds(this, 1);
        FindView();
        // The fetch starts only after the views are bound, because onPostExecute and the snackbar
        // both use them.
        getterSiblings();
        btnAddSibling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllSiblingsActivity.this, ClassSelectionActivity.class);
                // CLEAR_TOP finishes any activities above an existing ClassSelectionActivity in
                // the task; this method does not call finish on this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void FindView(){
        btnAddSibling = findViewById(R.id.btn_submit_all_siblings);
        rlParent = findViewById(R.id.rl_parent_all_siglings);
        rvSiblings = findViewById(R.id.rv_siblings_all_sibling);
        ll_no_siblings = findViewById(R.id.ll_siblist_not_found_all_sinling);
    }

    private void getterSiblings(){
        if (connectionDetector.isConnectingToInternet()){
            new GetterSiblingListClass().execute();
        }else {
            if (snackbar != null)
                snackbar.dismiss();
            // Stays up until dismissed; RETRY calls getterSiblings again, which repeats the
            // connectivity check.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getterSiblings();
                }
            });
            View view = snackbar.getView();
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(view);
            snackbar.show();

        }
    }

    private void shakeAnimation(View viewToShake) {
        // Every argument is a translationX value in pixels, spread evenly over mDuration, so the
        // view jerks between about +25 and -25 and settles at 0.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(viewToShake, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        shakeAnimator.setDuration(mDuration);
        shakeAnimator.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow just closes the screen.
        if(id==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the screen and returns true so the key is consumed.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class GetterSiblingListClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // The school code is read on the UI thread and used in doInBackground.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first so that if the call throws, the list is empty and the not-found view
            // is shown.
            mSibLingList.clear();
            ApiGetAllSiblings apiGetAllSiblings = new ApiGetAllSiblings(AllSiblingsActivity.this);
            try {
                // The field takes the API's returned list; onPostExecute checks it for both null
                // and empty.
                mSibLingList = apiGetAllSiblings.getAllSiblings(SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            if (mSibLingList != null && !mSibLingList.isEmpty()){
                ll_no_siblings.setVisibility(View.GONE);
                rvSiblings.setVisibility(View.VISIBLE);
                // Layout manager, animator and a new adapter around the current list are set on
                // each successful load.
                rvSiblings.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rvSiblings.setNestedScrollingEnabled(false);
                rvSiblings.setItemAnimator(new DefaultItemAnimator());
                selectSiblingAdapter = new SelectSiblingAdapter(getApplicationContext(), mSibLingList);
                rvSiblings.setAdapter(selectSiblingAdapter);
            }else {
                // Empty results, null results and failed loads all end here, showing the not-found
                // layout instead of the list.
                ll_no_siblings.setVisibility(View.VISIBLE);
                rvSiblings.setVisibility(View.GONE);
            }
        }
    }
}
