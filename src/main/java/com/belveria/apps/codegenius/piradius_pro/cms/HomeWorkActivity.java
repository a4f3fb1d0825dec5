/*
 * Shows homework status per class for a chosen board and medium. On create, a background task
 * downloads the school's homework status rows. Only when that list is non-empty does a second task
 * download the class-with-board data, after which the board and medium spinners are filled from
 * the shared MyApplication.mBoard and mMedium lists. A selection in either spinner filters the
 * cached homework rows by the chosen ids and expands sectioned classes into one row per section
 * for the RecyclerView. Without a connection, either request is replaced by an indefinite snackbar
 * whose RETRY repeats that same request.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvClassSectionHomeWorkAdapter;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.json.JSONException;

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetClassAttendenceStatus;
import webservice_cms.ApiGetClassHomeWorkStatus;

public class HomeWorkActivity extends AppCompatActivity
{
    /**
     * Length in milliseconds of the snackbar shake in shakeAnimation.
     */
    protected long mDuration = 700;

    private static final int DURATION = 700;

    /**
     * Read from the session in each task's onPreExecute on the UI thread, then used by that task's
     * doInBackground.
     */
    String SCHOOL_CODE;

    /**
     * Only checked for emptiness after the second request; its rows never reach the list shown.
     */
    ArrayList<HashMap<String, String>> mClassList = new ArrayList<HashMap<String, String>>();

    /**
     * Source rows for getClassList; it is refilled only by classHomeWorkTaskLoader, so spinner
     * changes filter it without a new request.
     */
    ArrayList<HashMap<String, String>> mClassHomeWorkList = new ArrayList<HashMap<String, String>>();

    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;
    Snackbar snackbar;

    Spinner spnBoard, spnMedium;
    /**
     * Name and id lists are parallel: index i of mBoardName and of mBoardId (likewise the medium
     * pair) describe the same entry, and a spinner position indexes both.
     */
    List<String> mBoardName = new ArrayList<String>();
    List<String> mBoardId = new ArrayList<String>();
    List<String> mMediumName = new ArrayList<String>();
    List<String> mMediumId = new ArrayList<String>();
    /**
     * Rebuilt on each getClassList call, so it always holds the rows for the latest board and
     * medium pair.
     */
    public static RvClassSectionHomeWorkAdapter rvClassListHomeWorkAdapter;

    RecyclerView rvClassHomeWork;
    RelativeLayout rlParent;


    /**
     * Section value marking a class with no sections, compared case-insensitively in getClassList.
     */
    String TAG_NO_SECTION = "No";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);

        customProgressLoader = new CustomProgressLoader(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());

        // Views must be bound before the toolbar setup and the listeners below use them.
        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the chain: homework status first, then classes and boards, then the spinners.
        getClassHomeWorkStatus();


        // Either spinner's selection rebuilds the list from the cached homework rows with the
        // current board and medium pair.
        spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                getClassList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                getClassList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

    }

    /**
     * Expects both spinners to hold a selection, so that their positions index into mBoardId and
     * mMediumId. Each homework row must carry board, medium and section values, since they are
     * compared without null checks.
     */
    private void getClassList() {

        ArrayList<HashMap<String, String>> mClassIdEmptyList = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> mClassIdFixedList = new ArrayList<HashMap<String, String>>();
        mClassIdEmptyList.clear();

        String selectedBoardId = mBoardId.get(spnBoard.getSelectedItemPosition());
        String selectedMediumId = mMediumId.get(spnMedium.getSelectedItemPosition());

        for (int i = 0;i < mClassHomeWorkList.size();i++){
            HashMap<String, String> map = mClassHomeWorkList.get(i);
            String board_id = map.get(ApiGetClass.KEY_board_id);
            String medium_id = map.get(ApiGetClass.KEY_medium_id);

            // Example: with board ids ["1","2"] and the board spinner at position 1, only rows
            // whose board_id is "2" (in any letter case) and whose medium id matches the selected
            // medium are kept.
            if (board_id.equalsIgnoreCase(selectedBoardId) && medium_id.equalsIgnoreCase(selectedMediumId)){
                mClassIdEmptyList.add(map);
            }
        }


        //Classes without sections are added as they are; otherwise each section from the JSON string becomes an entry
        for (int i = 0; i < mClassIdEmptyList.size(); i++)
        {
            HashMap<String, String> map = new HashMap<>();
            map = mClassIdEmptyList.get(i);
            String mNullSection = map.get(ApiGetClassAttendenceStatus.KEY_section);

            // A row whose section is "No" is shown once as it stands. Any other value is treated
            // as a string that getArrayFromString turns into a list of section maps.
            if (mNullSection.equalsIgnoreCase(TAG_NO_SECTION))
            {
                mClassIdFixedList.add(map);
            }
            else
            {
                try
                {
                    ArrayList<HashMap<String, String>> sectionFixedList = new ArrayList<>();
                    // If this string yields two maps, the class appears as two rows, one per
                    // section.
                    sectionFixedList = functions
                            .getArrayFromString(mNullSection);
                    for (int j = 0; j < sectionFixedList.size(); j++)
                    {
                        HashMap<String, String> sectionMap = new HashMap<>();
                        sectionMap = sectionFixedList.get(j);
                        // Section maps carry no board or medium id of their own, so the parent
                        // row's ids are copied onto each one.
                        sectionMap.put(ApiGetClass.KEY_board_id,
                                map.get(ApiGetClass.KEY_board_id));
                        sectionMap.put(ApiGetClass.KEY_medium_id,
                                map.get(ApiGetClass.KEY_medium_id));
                        mClassIdFixedList.add(sectionMap);
                    }
                }
                catch (JSONException e)
                {
                    // A section string that fails to parse drops that class from the list, while
                    // the other classes still appear.
                    e.printStackTrace();
                }
            }
        }

        // A new adapter and layout manager are set on each call rather than updating the old
        // adapter's data.
        rvClassListHomeWorkAdapter = new RvClassSectionHomeWorkAdapter(getApplicationContext(), mClassIdFixedList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvClassHomeWork.setLayoutManager(layoutManager);
        rvClassHomeWork.setItemAnimator(new DefaultItemAnimator());
        rvClassHomeWork.setNestedScrollingEnabled(false);
        rvClassHomeWork.setAdapter(rvClassListHomeWorkAdapter);

    }

    private void getClassHomeWorkStatus() {
        // Only the first request is started here; the second is started from its onPostExecute.
        if (connectionDetector.isConnectingToInternet())
        {
            new classHomeWorkTaskLoader().execute();
        } else
        {
            // Dismissing the previous snackbar keeps a single offline message on screen.
            if (snackbar != null)
                snackbar.dismiss();
            // LENGTH_INDEFINITE keeps the message up until RETRY is tapped or it is replaced.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Retrying re-checks the connection, so while offline a fresh snackbar takes
                    // this one's place.
                    getClassHomeWorkStatus();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void FindView()
    {
        rlParent = findViewById(R.id.rl_parent_homework);
        spnBoard = findViewById(R.id.spn_board_homework);
        spnMedium = findViewById(R.id.spn_medium_homework);
        rvClassHomeWork = findViewById(R.id.rv_class_homework_homework);
    }

    /**
     * Same offline handling as getClassHomeWorkStatus, but RETRY repeats the class-and-board
     * request instead.
     */
    private void getClassAndBoard()
    {

        if (connectionDetector.isConnectingToInternet())
        {
            new classTaskLoader().execute();
        } else
        {
            if (snackbar != null)
                snackbar.dismiss();
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getClassAndBoard();
                }
            });
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    private void shakeAnimation(View view)
    {
        // ObjectAnimator spaces the 14 values evenly over mDuration, about 54 ms apart. Each value
        // is an x offset in pixels, so the view swings between near 0 and ±25 before settling back
        // at 0.
        ObjectAnimator
                .ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0)
                .setDuration(mDuration)
                .start();



    }

    /**
     * Rebuilds both lists from MyApplication.mBoard. Clearing them first keeps names and ids
     * aligned with spinner positions on a repeat call.
     */
    private void initSpnBoard()
    {
        mBoardName.clear();
        mBoardId.clear();

        for (int i = 0; i < MyApplication.mBoard.size(); i++)
        {

            mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
            mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));

        }

        // Setting the adapter replaces the spinner's items, so the selection that getClassList
        // reads comes from these lists.
        ArrayAdapter<String> dataAdapterCampus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mBoardName);

        dataAdapterCampus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBoard.setAdapter(dataAdapterCampus);


    }

    /**
     * Mirrors initSpnBoard for the medium spinner, using MyApplication.mMedium and the medium name
     * and id keys.
     */
    private void initSpnMedium()
    {
        mMediumName.clear();
        mMediumId.clear();

        for (int i = 0; i < MyApplication.mMedium.size(); i++)
        {

            mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
            mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));

        }

        ArrayAdapter<String> dataAdapterCampus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMediumName);

        dataAdapterCampus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMedium.setAdapter(dataAdapterCampus);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            // The toolbar's up arrow closes the screen, as back does.
            case android.R.id.home:
                finish();
                break;
        }

        // Super is still called after finish(), so its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back is consumed here, and returning true stops further handling of the key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. Results pass between them through the activity fields and parseFailed.
     */
    private class classHomeWorkTaskLoader extends AsyncTask<String, String, String> {

        /**
         * Set when parsing throws. The error snackbar is then shown on the UI thread in
         * onPostExecute.
         */
        boolean parseFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings) {
            customProgressLoader.dismiss();
            // If the API call throws, the assignment below never happens and the list stays empty,
            // so onPostExecute skips the second request.
            mClassHomeWorkList.clear();
            ApiGetClassHomeWorkStatus apiGetClassHomeWorkStatus = new ApiGetClassHomeWorkStatus(HomeWorkActivity.this);



            try {
                // The returned list replaces the field object, rather than filling the one that
                // was just cleared.
                mClassHomeWorkList = apiGetClassHomeWorkStatus.getClassHomeWorkStatus(SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The parse error message and the emptiness check below are independent, so an error
            // only adds a message.
            if (parseFailed) {
                Snackbar.make(rlParent, "Unable to load data !!!", Snackbar.LENGTH_LONG).show();
            }

            // An empty or null result ends the chain, leaving the spinners and list unfilled.
            if (mClassHomeWorkList != null && !mClassHomeWorkList.isEmpty()) {
                getClassAndBoard();
            }

        }
    }



    /**
     * Second step of the chain. It fetches classes with board data and, on a non-empty result,
     * fills the spinners.
     */
    private class classTaskLoader extends AsyncTask<String, String, String>
    {

        boolean parseFailed;



        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            ApiGetClass apiGetClass = new ApiGetClass(HomeWorkActivity.this);
            mClassList.clear();
            // The shared board and medium lists are emptied before the request, so the spinners
            // built afterwards hold only what is left in them after this request.
            MyApplication.mBoard.clear();
            MyApplication.mMedium.clear();
            try {
                // As in the first task, a JSONException leaves mClassList empty, so the spinners
                // are not initialised.
                mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);

            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader shown in onPreExecute is closed here whatever the outcome.
            customProgressLoader.dismiss();
            if (parseFailed) {
                Snackbar.make(rlParent, "Unable to load data !!!", Snackbar.LENGTH_LONG).show();
            }
            if (mClassList != null && !mClassList.isEmpty()) {
                Log.d(".............>>>>>>", ""+mClassList);
                // Board is filled before medium; getClassList reads both selections, so each must
                // index a filled id list.
                initSpnBoard();
                initSpnMedium();
            }

        }
    }
}
