/*
 * Builds one text row per class in a background task. It takes the fee id of the first special
 * fee, loads the classes, then makes one getClassFeeList call per class for the current session
 * and looks for that id in the result. Session id and school code are set in onPreExecute on the
 * main thread, before doInBackground reads them. An empty row list means there was no special fee
 * or no class; null means a JSONException and offers RETRY.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetSpecialFee;
import webservice_admin.ApiGetClassFeeList;

/**
 * The registration fee of each class in the current session, for new and for existing students.
 * The registration fee head is the first special fee; a class without it shows "Not set".
 */
public class RegistrationFeeActivity extends AppCompatActivity {

    RelativeLayout rlParent;
    ListView lvClassFee;

    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    Functions functions;

    /**
     * Both values are set again in onPreExecute before each request.
     */
    String SESSION_ID, SCHOOL_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_fee);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_registration_fee);
        lvClassFee = (ListView) findViewById(R.id.lv_class_fee_registration_fee);

        getRegistrationFee();
    }

    /**
     * Starts the task when online; otherwise an indefinite snackbar's RETRY calls this method
     * again and repeats the connection check.
     */
    private void getRegistrationFee() {
        if (connectionDetector.isConnectingToInternet()) {
            new RegistrationFeeTask().execute();
        } else {
            Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getRegistrationFee();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class RegistrationFeeTask extends AsyncTask<String, String, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            customProgressLoader.show();
            // The stored session string is parsed only while the shared list is empty, and the
            // result is kept in MyApplication for later runs.
            if (MyApplication.mDashBoardCurrentSession.isEmpty()) {
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessionManager.getCurrentSession());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            ArrayList<String> rows = new ArrayList<>();
            // The prefix is the currency string resource plus a space, and it is reused in both
            // fee lines of every row.
            String rs = getString(R.string.Rs) + " ";
            try {
                ArrayList<HashMap<String, String>> specialFee = new ApiGetSpecialFee(RegistrationFeeActivity.this).getSpecialFee(SCHOOL_CODE);
                // With no special fee there is no id to look for, so the empty list is returned
                // and the screen shows "No class found".
                if (specialFee.isEmpty()) {
                    return rows;
                }
                // Only the first special fee is matched against each class's fees.
                String registrationFeeId = specialFee.get(0).get(ApiGetSpecialFee.KEY_fee_id);

                // getClassWithBorad appends the boards and mediums to these shared lists.
                MyApplication.mBoard.clear();
                MyApplication.mMedium.clear();
                ArrayList<HashMap<String, String>> classList = new ApiGetClass(RegistrationFeeActivity.this).getClassWithBorad(SCHOOL_CODE);
                ApiGetClassFeeList apiGetClassFeeList = new ApiGetClassFeeList(RegistrationFeeActivity.this);
                for (HashMap<String, String> cls : classList) {
                    // The text stays "Not set" unless a fee entry with the same id turns up; if
                    // several entries match, the last one wins.
                    String fee = "Not set";
                    for (HashMap<String, String> classFee : apiGetClassFeeList.getClassFeeList(SESSION_ID,
                            cls.get(ApiGetClass.KEY_class_id), SCHOOL_CODE)) {
                        // Ids are compared ignoring case. Example: a registration fee id of 7 and
                        // a class fee entry with fee_id 7, value 500 and existing-student value
                        // 300 give two lines, the first ending in 500 and the second in 300.
                        if (registrationFeeId.equalsIgnoreCase(classFee.get(ApiGetClassFeeList.KEY_fee_id))) {
                            fee = "New student : " + rs + classFee.get(ApiGetClassFeeList.KEY_fee_value)
                                    + "\nExisting student : " + rs + classFee.get(ApiGetClassFeeList.KEY_fee_value_for_existing_student);
                        }
                    }
                    // Each row is the class name with board and medium in brackets, then a newline
                    // and the fee text, shown through simple_list_item_1.
                    rows.add(cls.get(ApiGetClass.KEY_class_name) + " (" + cls.get(ApiGetClass.KEY_board_name)
                            + ", " + cls.get(ApiGetClass.KEY_medium_name) + ")\n" + fee);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<String> rows) {
            customProgressLoader.dismiss();
            // null comes only from the JSONException path; an empty list falls through to the
            // adapter and the "No class found" message.
            if (rows == null) {
                Snackbar.make(rlParent, "Could not load registration fees", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getRegistrationFee();
                            }
                        }).show();
                return;
            }
            lvClassFee.setAdapter(new ArrayAdapter<String>(RegistrationFeeActivity.this,
                    android.R.layout.simple_list_item_1, rows));
            if (rows.isEmpty()) {
                Snackbar.make(rlParent, "No class found", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
