/*
 * Lets an admin choose an open day, a close day and a fine day of the month for fees and send them
 * to the server. onCreate binds the views, fills the three spinners with a placeholder plus days
 * 01 to 31, and wires the submit button. A click passes through isValidInput, then addFeeDay,
 * which starts AddFeeDayClass or, when offline, shows a retry snackbar. AddFeeDayClass copies the
 * selections, school code and session id into the activity's fields on the UI thread, sends them
 * through ApiAddFeeDay in the background, and on success opens FineStructureActivity. showAlertMsg
 * and the offline path share one snackbar field.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_admin.ApiAddFeeDay;

public class AddFeeDayActivity extends AppCompatActivity
{
    RelativeLayout rlParent;
    /**
     * Each spinner holds a placeholder at position 0 followed by days 01 to 31, so position n
     * selects day n.
     */
    Spinner spnOpenDay, spnCloseDay, spnFineDay;
    Button btnSubmit;
    //global vars
    String OPEN_DAY, CLOSE_DAY, FINE_DAY, SCHOOL_CODE,SESSION_ID;
    ArrayAdapter<String> open_dayAdapter, close_dayAdapter, fine_dayAdapter;
    CustomProgressLoader customProgressLoader;
    SessionManager sessionManager;
    ConnectionDetector connectionDetector;
    /**
     * One snackbar shared by validation alerts and the offline prompt; each new message dismisses
     * the previous one first, so only one shows at a time.
     */
    Snackbar snackbar;
    Functions functions;
    private static final int DURATION = 700;
    /**
     * Length of the shake animation in milliseconds, 700 unless changed.
     */
    protected long mDuration = DURATION;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fee_day);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        connectionDetector = new ConnectionDetector(this);
        customProgressLoader = new CustomProgressLoader(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which installs the toolbar as the action bar; the up
        // arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before initFeeDay sets adapters on the spinners and before the click
        // listener is attached to btnSubmit.
        FindView();
        initFeeDay();
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isValidInput())
                {
                    addFeeDay();
                }
            }
        });
    }

    /**
     * Stops at the first spinner still on its placeholder, checking open, close, then fine day, so
     * one message shows per click; the three days are not compared with each other.
     */
    private boolean isValidInput()
    {
        if (spnOpenDay.getSelectedItemPosition()==0)
        {
            showAlertMsg("Select Open Day");
            return false;
        }
        if (spnCloseDay.getSelectedItemPosition()==0)
        {
            showAlertMsg("Select Close Day");
            return false;
        }
        if (spnFineDay.getSelectedItemPosition()==0)
        {
            showAlertMsg("Select Fine Day");
            return false;
        }

        return true;
    }

    private void showAlertMsg(String msg)
    {
        if (snackbar!=null)
        {
            snackbar.dismiss();
        }
        // LENGTH_LONG lets validation messages hide on their own, unlike the indefinite offline
        // prompt in addFeeDay.
        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    /**
     * Builds three separate lists with the same day entries so each spinner gets its own adapter
     * and its own placeholder label.
     */
    private void initFeeDay()
    {
        List<String> open_dayList = new ArrayList<>();
        List<String> close_dayList = new ArrayList<>();
        List<String> fine_dayList = new ArrayList<>();
        open_dayList.add("Open day");
        close_dayList.add("Close day");
        fine_dayList.add("Fine day");
        for (int i = 1; i <= 31; i++)
        {
            String s;
            // Pads single digits to two characters: i = 5 gives "05", i = 12 gives "12"; this text
            // is what onPreExecute later reads and sends.
            if (i > 9)
                s = String.valueOf(i);
            else
                s = "0" + i;
            open_dayList.add(s);
            close_dayList.add(s);
            fine_dayList.add(s);
        }
        open_dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, open_dayList);
        open_dayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnOpenDay.setAdapter(open_dayAdapter);
        close_dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, close_dayList);
        close_dayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnCloseDay.setAdapter(close_dayAdapter);
        fine_dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, fine_dayList);
        fine_dayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnFineDay.setAdapter(fine_dayAdapter);
    }

    private void FindView()
    {
        rlParent = findViewById(R.id.rl_parent_add_fee_day);
        spnOpenDay = findViewById(R.id.spn_open_day_add_fee_day);
        spnCloseDay = findViewById(R.id.spn_close_day_add_fee_day);
        spnFineDay = findViewById(R.id.spn_fine_day_add_fee_day);
        btnSubmit = findViewById(R.id.btn_submit_add_fee_day);
    }

    /**
     * Checks connectivity before starting the upload; offline, it shows an indefinite snackbar
     * whose RETRY action calls this method again, repeating the check until a connection exists.
     */
    private void addFeeDay()
    {
        if (connectionDetector.isConnectingToInternet())
        {
            new AddFeeDayClass().execute();
        } else
        {
            if (snackbar!=null)
            {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    addFeeDay();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }



    private class AddFeeDayClass extends AsyncTask<String, String, String> {
        /**
         * Defaults to false and stays false unless addFeeDay returns true, so a JSONException in
         * the background reads as failure in onPostExecute.
         */
        boolean mStatus;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            // Non-cancelable so the loader cannot be dismissed while the request runs;
            // onPostExecute dismisses it.
            customProgressLoader.setCancelable(false);
            // All inputs are read here on the UI thread because doInBackground runs on a worker
            // thread and must not touch views.
            SCHOOL_CODE = sessionManager.getSchoolCode();
            OPEN_DAY = spnOpenDay.getSelectedItem().toString();
            CLOSE_DAY = spnCloseDay.getSelectedItem().toString();
            FINE_DAY = spnFineDay.getSelectedItem().toString();
            // Prefers the session cached in MyApplication; otherwise it rebuilds that cache from
            // the JSON string kept by SessionManager and takes the session id from the first
            // entry.
            if (MyApplication.mDashBoardCurrentSession!=null&& !MyApplication.mDashBoardCurrentSession.isEmpty())
            SESSION_ID= MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            else
            {
                String currentSession = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();

                try {
                    // Replaces the shared list, so the next run finds the session cached and takes
                    // the first branch.
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(currentSession);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SESSION_ID= MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);

            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Runs on a worker thread; the JSON exception is caught here, leaving mStatus false.
            ApiAddFeeDay apiAddFeeDay = new ApiAddFeeDay(AddFeeDayActivity.this);
           try
           {
               mStatus =  apiAddFeeDay.addFeeDay(SESSION_ID, OPEN_DAY, CLOSE_DAY, FINE_DAY, SCHOOL_CODE);
           } catch (JSONException e)
           {
               e.printStackTrace();
           }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressLoader.dismiss();
           if (mStatus ){
               Toast.makeText(AddFeeDayActivity.this,"Successfully Added",Toast.LENGTH_LONG).show();
               Intent intent = new Intent(getApplicationContext(), FineStructureActivity.class);
               // CLEAR_TOP removes the activities above an existing FineStructureActivity in the
               // task, this form included, instead of stacking a new copy over it.
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
           }else {
               Toast.makeText(AddFeeDayActivity.this,"error",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Animates translationX through the listed values over mDuration, jolting the snackbar
     * sideways as it appears.
     */
    private void shakeAnimation(View yourView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(yourView, "translationX",
                new float[]{0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0});
        animator.setDuration(mDuration).start();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to super afterwards.
        if (item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the activity and returns true to consume the key; other keys get the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
