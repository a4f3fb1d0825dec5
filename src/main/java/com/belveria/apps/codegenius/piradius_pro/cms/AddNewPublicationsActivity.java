/*
 * Collects a publication's name, address and description and submits them through
 * ApiAddAccessoriesPublication. isValidData trims each field into PUBLICATION_NAME, ADDRESS and
 * DESCRIPTION and flags the first empty one. addAccessoriesPublication then either starts
 * AddAccessoriesPublicationClass or, when offline, hides the form and shows a retry snackbar. The
 * task shows a blocking loader and sends the stored values from a worker thread into the shared
 * status field. On success it clears the form and opens PublicationListActivity.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;

import org.json.JSONException;

import webservice_cms.ApiAddAccessoriesPublication;

public class AddNewPublicationsActivity extends AppCompatActivity {

    /**
     * This activity, used as the Context for the detector, loader, API object, toasts and intent.
     */
    Activity mActivity;
    ConnectionDetector connectionDetector;
    Snackbar snackbar;

    protected long mDuration = 700;
    private static final int DURATION = 700;

    RelativeLayout rlParent;
    CustomProgressLoader customProgressLoader;

    RecyclerView rv_transport_fee_list;

    RadioGroup rg_vehicle_type;
    RadioButton rb_ac, rb_non_ac;

    EditText et_publication_name, et_publication_address, et_publication_desc;

    Button btn_submit_new_publication;

    /**
     * Trimmed form values written by isValidData and read by the task's doInBackground, so
     * validation has to run before a submit.
     */
    String PUBLICATION_NAME, ADDRESS, DESCRIPTION;
    /**
     * Written by doInBackground and read by onPostExecute. If the API throws JSONException, it
     * keeps its previous value, which is false until a call first succeeds.
     */
    boolean status;

    ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_publications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // mActivity must be set before the ConnectionDetector and loader are built from it.
        mActivity = this;
        connectionDetector = new ConnectionDetector(mActivity);
        customProgressLoader = new CustomProgressLoader(mActivity);

        // FindView runs before the listener is attached, because btn_submit_new_publication is
        // null until then.
        FindView();


        btn_submit_new_publication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidData()) {
                    addAccessoriesPublication();
                }
            }
        });
    }


    /**
     * Online, the form container is made visible again and a new task runs, since an AsyncTask can
     * execute only once. Offline, the container is hidden and an indefinite snackbar offers RETRY.
     * RETRY re-enters this method and skips isValidData, reusing the values it stored.
     */
    private void addAccessoriesPublication() {
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);
            AddAccessoriesPublicationClass publicationClass = new AddAccessoriesPublicationClass();
            publicationClass.execute();
        } else {
            rlParent.setVisibility(View.GONE);
            if (this.snackbar != null) {
                this.snackbar.dismiss();
                this.snackbar = null;
            }
            this.snackbar = Snackbar.make(this.rlParent, "Internet Connection Problem !!!", -2);
            this.snackbar.setAction((CharSequence) "RETRY", (android.view.View.OnClickListener) new android.view.View.OnClickListener() {
                public void onClick(View arg0) {
                    AddNewPublicationsActivity.this.addAccessoriesPublication();
                }
            });
            View sbView = this.snackbar.getView();
            ((TextView) sbView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            this.snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            this.snackbar.show();
        }
    }

    /**
     * Shakes the view through 14 translationX values spread over mDuration milliseconds, between
     * -25 and +25 pixels, ending at 0.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator.ofFloat(v, "translationX", new float[]{0.0f, 0.1f, -25.0f, 0.26f, 25.0f, 0.42f, -25.0f, 0.58f, 25.0f, 0.74f, -25.0f, 0.9f, 1.0f, 0.0f}).setDuration(this.mDuration).start();
    }

    /**
     * Checks name, address and description in that order. The first empty one gets a Required
     * error, and the later fields are not read, so their values keep older contents until a full
     * pass. For example, a name of only spaces trims to empty and stops the check here.
     */
    private boolean isValidData() {

        PUBLICATION_NAME = et_publication_name.getText().toString().trim();
        if (PUBLICATION_NAME.isEmpty()) {
            et_publication_name.setError("Required");
            return false;
        }

        ADDRESS = et_publication_address.getText().toString().trim();
        if (ADDRESS.isEmpty()) {
            et_publication_address.setError("Required");
            return false;
        }

        DESCRIPTION = et_publication_desc.getText().toString().trim();
        if (DESCRIPTION.isEmpty()) {
            et_publication_desc.setError("Required");
            return false;
        }

        return true;
    }


    /**
     * Looks up the container, the three inputs and the submit button.
     */
    private void FindView() {
        rlParent = findViewById(R.id.rlParent);
        et_publication_name = findViewById(R.id.et_publication_name);
        et_publication_address = findViewById(R.id.et_publication_address);
        et_publication_desc = findViewById(R.id.et_publication_desc);
        btn_submit_new_publication = findViewById(R.id.btn_submit_new_publication);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow just closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and is consumed; other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }


    /**
     * Shows a non-cancelable loader, calls the API on a worker thread, then reports the result on
     * the UI thread.
     */
    private class AddAccessoriesPublicationClass extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiAddAccessoriesPublication api = new ApiAddAccessoriesPublication(mActivity);
            try {
                // Reads the values isValidData stored, so no view is touched on this worker
                // thread.
                status = api.addAccessoriesPublication(PUBLICATION_NAME, ADDRESS, DESCRIPTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
            // On success the inputs are cleared first. Then, if PublicationListActivity is already
            // in the task, CLEAR_TOP brings it back and removes this form above it.
            if (status) {
                Toast.makeText(mActivity, "Publication Added Successfull!", Toast.LENGTH_SHORT).show();
                et_publication_name.setText("");
                et_publication_address.setText("");
                et_publication_desc.setText("");

                Intent in = new Intent(mActivity, PublicationListActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            } else {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
