/*
 * Lets a user browse a class's homework by calendar day and post new homework for one subject. On
 * start it reads class, section and subject from the launching Intent and fetches the current
 * month's records in classHomeWorkTaskLoader. It then condenses them into one DATE/STATUS marker
 * per day for ParentsCalendarView and renders the selected day. Pressing a day or a subject cell
 * re-renders through displayCalendarEventsDay and setHomeWorkStatus, which share mSubjects,
 * HOMEWORK_DATE and SUBJECT_ID. Submitting sends those values, the typed text and an optional
 * camera or gallery image through UploadHomeWorkToServer, and a success relaunches the screen so
 * it reloads. When offline, both network paths show a shaking Snackbar whose RETRY action repeats
 * the same call.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvGridAdapterSubject;
import adapter_cms.SubjectVPAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsCalendarView;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import listener.RecycleViewTouchListener;

import network.AndroidMultiPartEntity;
import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AdsUtils;
import utils.Blur;
import utils.ImageUtils;

import webservice_cms.ApiGetParticularClassHomeWork;

public class HomeWorkAssignActivity extends AppCompatActivity {
    /**
     * Request codes matched in onActivityResult. The gallery code also serves as a permission
     * request code in onRequestPermissionsResult, where a grant starts the pick under the same
     * value.
     */
    static final private int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final private int REQUEST_PICK_IMAGE_FROM_GALLERY = 101;
    /**
     * Permission request code whose denial only shows a long Toast; a grant does nothing further.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final String IMAGE_DIRECTORY_NAME = "IES";
    /**
     * Length in milliseconds of the Snackbar shake. It is copied into mDuration, which
     * shakeAnimation reads.
     */
    private static final int DURATION = 700;
    protected long mDuration = DURATION;
    RelativeLayout rlParent;
    TextView tvClassName, tvHomeWorkDate, tvHomeWorkStatus, tvHomeWork;
    ParentsCalendarView cv;
    RecyclerView rvSubject;
    SubjectVPAdapter subjectVPAdapter;
    RvGridAdapterSubject rvGridAdapterSubject;
    Button btnClickPhoto, btnSubmitHomeWork;
    ImageView ivHomeWorkPic, ivHomeWorkPicAssigned;
    EditText edtHomeWork;
    ImageUtils imageUtils;
    /**
     * Set just before the camera starts and saved in onSaveInstanceState, so onActivityResult can
     * still read the capture path if the activity was recreated while the camera app ran.
     */
    private Uri fileUri; // file url to store image/video

    LinearLayout llContentAssigned, llContentNotAssigned, llContentSunday, llContentHoliday;
    /**
     * Taken from the launching Intent and passed back unchanged when the screen relaunches after
     * an upload. SELECTED_SUB must parse as an int, because it is used as the subject position
     * shown first on every day.
     */
    String CLASS_NAME, CLASS_ID, SECTION_NAME, SECTION_ID, SELECTED_SUB;
    /**
     * One map per day returned for the month; its KEY_subjects value is a JSON array string of
     * per-subject maps.
     */
    ArrayList<HashMap<String, String>> mHomeWorkData = new ArrayList<>();
    /**
     * Calendar markers built from mHomeWorkData, each holding a DATE and a STATUS. A DATE is found
     * only if it equals, ignoring case, the yyyy-MM-dd string built in displayCalendarEventsDay.
     */
    ArrayList<HashMap<String, String>> mEvents = new ArrayList<>();
    /**
     * Subjects of the day on screen; grid cell positions index into this list.
     */
    ArrayList<HashMap<String, String>> mSubjects = new ArrayList<>();

    /**
     * Month and year sent with the fetch, fixed at creation to the current month. MONTH is
     * 1-based.
     */
    String MONTH;
    String YEAR;
    String SCHOOL_CODE;
    /**
     * yyyy-MM-dd key of the selected day, used both to look up its entry and as homework_date in
     * the upload.
     */
    String HOMEWORK_DATE;
    String HOMEWORK;
    /**
     * Set whenever a subject's status is shown, so an upload goes to the subject last pressed, or
     * to the SELECTED_SUB one.
     */
    String SUBJECT_ID;
    String FILE_PATH;
    /**
     * Starts as the moment of creation and is replaced on each day press; every finished fetch
     * redraws this day.
     */
    Date SELECTED_DATE;

    /**
     * Becomes true once a camera or gallery image is loaded into ivHomeWorkPic. It lets submit
     * proceed with no text, and it makes the upload attach FILE_PATH as the image part. Nothing in
     * this class sets it back to false.
     */
    Boolean FLAG_IMAGE_SELECTED = false;

    /**
     * Status strings compared case-insensitively with each subject's server status to pick which
     * of the four panels shows.
     */
    String TAG_ASSIGNED = "Assigned";
    String TAG_NOT_ASSIGNED = "Not Assigned";
    String TAG_SUNDAY = "Sunday";
    String TAG_HOLIDAY = "Holiday";

    //..................starts network task variables...........................
    CustomProgressLoader customProgressLoader;
    ConnectionDetector connectionDetector;
    Functions functions;
    SessionManager sessionManager;
    CustomProgressDialog customProgressDialog;
    /**
     * Byte length of the multipart body. It is set before the request is sent, so the progress
     * listener has a divisor.
     */
    long totalSize = 0;
    //.................ends network task variable...................................

    Snackbar snackbar;
    //......................Color Hint variables........................................
    Switch switchColorHint;
    CardView cardColorHint;
    //......................Color Hint Variable Ends..........................................

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending capture URI under the same "file_uri" key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setContentView(R.layout.activity_home_work_assign);

        //..........network task.......
        customProgressLoader = new CustomProgressLoader(this);
        // Created before FindView and the first fetch, because getClassHomeWork checks the
        // connection and the loader reads the session.
        connectionDetector = new ConnectionDetector(getApplicationContext());
        functions = new Functions(getApplicationContext());
        customProgressDialog = new CustomProgressDialog(this);
        imageUtils = new ImageUtils(this);

        sessionManager = new SessionManager(getApplicationContext());

        FindView();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar is non-null here because setSupportActionBar ran just before. The up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        CLASS_NAME = intent.getStringExtra("CLASS_NAME");
        CLASS_ID = intent.getStringExtra("CLASS_ID");
        SECTION_NAME = intent.getStringExtra("SECTION_NAME");
        SECTION_ID = intent.getStringExtra("SECTION_ID");
        SELECTED_SUB = intent.getStringExtra("SELECTED_SUB");

        // A missing section becomes the literal "No", which both the monthly query and the upload
        // then send as section_id.
        if (SECTION_ID == null) {
            SECTION_ID = "No";
        }

        // Calendar.MONTH is 0-based, so the third month reads 2 and MONTH becomes "3".
        Calendar c = Calendar.getInstance();
        MONTH = String.valueOf(c.get(Calendar.MONTH) + 1);
        YEAR = String.valueOf(c.get(Calendar.YEAR));

        // The first render after the fetch shows today.
        SELECTED_DATE = new Date();

        //......................Calendar initilization step starts............................................
        cv.setEventHandler(new ParentsCalendarView.EventHandler() {
            @Override
            public void onDayPress(Date date) {
                Log.d(".............", "pressed" + date);
                DateFormat df = SimpleDateFormat.getDateInstance();
                // Shows the pressed date in the default locale's date format.
                Toast.makeText(HomeWorkAssignActivity.this, df.format(date), Toast.LENGTH_SHORT).show();
                // Stores the date first, so later redraws and the upload use this day's
                // HOMEWORK_DATE.
                SELECTED_DATE = date;
                displayCalendarEventsDay(SELECTED_DATE);
            }

            @Override
            public void onDayLongPress(Date date) {

            }

            @Override
            public void onNextPress() {

            }

            @Override
            public void onPrevPress() {

            }
        });
        //......................Calendar initilization step ends...............................................

        getClassHomeWork();
        // Each shot goes to a fresh file from imageUtils, and the result returns through
        // onActivityResult.
        btnClickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImageFromCamera();
            }
        });

        btnSubmitHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs either non-blank text or an attached image. Whitespace-only
                // text with no image counts as empty.
                if (edtHomeWork.getText().toString().trim().length() == 0 && !FLAG_IMAGE_SELECTED) {
                    showAlertMsg("Please type homework or click image");
                } else {
                    uploadHomeWork();
                }
            }
        });

        // The switch only shows or hides the colour legend card.
        switchColorHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cardColorHint.setVisibility(View.VISIBLE);
                } else {
                    cardColorHint.setVisibility(View.GONE);
                }
            }
        });

        // A tapped cell's position indexes straight into mSubjects. displayCalendarEventsDay
        // builds the adapter from that same list.
        rvSubject.addOnItemTouchListener(new RecycleViewTouchListener(getApplicationContext(), rvSubject, new RecycleViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                setHomeWorkStatus(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) {
        });

        //..............ads work................................
        AdsUtils adsUtils = new AdsUtils();
        adsUtils.LoadBannerAds(this, 1);
    }

    private void uploadHomeWork() {
        // Starts the upload only when a connection is reported. Otherwise it shows a Snackbar that
        // stays until acted on; its RETRY runs this same check, so a retry while still offline
        // just shows a new Snackbar.
        if (connectionDetector.isConnectingToInternet()) {
            new UploadHomeWorkToServer().execute();
        }
        else {
            // Dismissing the previous Snackbar keeps one message on screen, and the field always
            // holds the latest.
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadHomeWork();
                }
            });

            View sbView = snackbar.getView();
            // snackbar_text is the Material Snackbar's own message view, so its text can be
            // recoloured white against the app colour.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            // The shake starts on the Snackbar's view just before it is shown.
            shakeAnimation(sbView);
            snackbar.show();
        }
    }

    /**
     * Same styling and shake as the offline message, but LENGTH_LONG and with no action.
     */
    private void showAlertMsg(String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
        snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shakeAnimation(sbView);
        snackbar.show();
    }

    /**
     * Hands capture to an external camera app, which writes the image to fileUri instead of
     * returning it in the result. onActivityResult later takes fileUri.getPath() as the file to
     * preview and upload.
     */
    private void captureImageFromCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // create a file to save the image
        fileUri = imageUtils.getOutputMediaFileUri();

        // set the image file name
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // let the camera app access the output uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Pairs with the restore in onCreate, keeping the capture target across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Empty grantResults means the request was cancelled. Only a grant opens the system
            // picker, using the same code so onActivityResult handles the pick.
            case REQUEST_PICK_IMAGE_FROM_GALLERY:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE_FROM_GALLERY);
                }
                // Returning here keeps the gallery case from falling into the storage case.
                return;

            case REQUEST_WRITE_STORAGE:
                // Only a denial reacts here, with a long Toast.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(HomeWorkAssignActivity.this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK means the camera wrote to fileUri. A cancel and any other code each show a
        // short Toast and leave the earlier image state alone.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // if the result is capturing Image
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view

                FILE_PATH = fileUri.getPath();
                // FILE_PATH is set before the flag, so an upload that sees the flag also has the
                // path. The preview reads the same file.
                FLAG_IMAGE_SELECTED = true;
                imageUtils.setImage(ivHomeWorkPic, FILE_PATH);

            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        // A cancelled or data-less pick leaves the previous FILE_PATH and flag as they were. Only
        // a URI that imageUtils cannot resolve to a path shows a Toast.
        if (requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String selectedImagePath = imageUtils.getPickedImagePath(data.getData());

                    if (selectedImagePath != null) {
                        FILE_PATH = selectedImagePath;
                        FLAG_IMAGE_SELECTED = true;
                        imageUtils.setImage(ivHomeWorkPic, FILE_PATH);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! Failed to load image", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Same offline fallback as uploadHomeWork, but its RETRY re-runs the month fetch.
     */
    private void getClassHomeWork() {
        if (connectionDetector.isConnectingToInternet()) {
            new classHomeWorkTaskLoader().execute();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }

            // LENGTH_INDEFINITE keeps the message up until RETRY is pressed or another Snackbar
            // replaces it.
            snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassHomeWork();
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

    /**
     * Animates translationX through the listed keyframes, which swing between -25 and 25 pixels
     * and end at 0. ObjectAnimator spreads them evenly over mDuration, 700 ms by default.
     */
    private void shakeAnimation(View view) {
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX", 0.0F, 0.1F, -25.0F, 0.26F, 25.0F, 0.42F, -25.0F, 0.58F,
                25.0F, 0.74F, -25.0F, 0.9F, 1.0F, 0.0F);
        shake.setDuration(mDuration).start();
    }

    /**
     * Must run after setContentView and before onCreate wires listeners to these fields.
     */
    private void FindView() {
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_home_work_assign);
        cv = (ParentsCalendarView) findViewById(R.id.calendar_view_homework_assign);
        tvClassName = (TextView) findViewById(R.id.tv_class_name_home_work_assign);
        tvHomeWorkDate = (TextView) findViewById(R.id.tv_home_work_date_home_work_assing);
        tvHomeWorkStatus = (TextView) findViewById(R.id.tv_home_work_status_home_work_assing);
        tvHomeWork = (TextView) findViewById(R.id.tv_homework_homework_assign);
        rvSubject = (RecyclerView) findViewById(R.id.rv_subject_homework_assign);
        btnClickPhoto = (Button) findViewById(R.id.btn_click_photo_homework_assign);
        btnSubmitHomeWork = (Button) findViewById(R.id.btn_submit_homework_assign);
        ivHomeWorkPic = (ImageView) findViewById(R.id.iv_homework_pic_homework_assign);
        ivHomeWorkPicAssigned = (ImageView) findViewById(R.id.iv_homework_pic_assigned_homework_assign);
        edtHomeWork = (EditText) findViewById(R.id.edt_homework_homework_assign);
        llContentAssigned = (LinearLayout) findViewById(R.id.ll_content_assigned_homework_assign);
        llContentNotAssigned = (LinearLayout) findViewById(R.id.ll_content_not_assigned_homework_assign);
        llContentSunday = (LinearLayout) findViewById(R.id.ll_content_sunday_homework_assign);
        llContentHoliday = (LinearLayout) findViewById(R.id.ll_content_holiday_homework_assign);
        switchColorHint = (Switch) findViewById(R.id.switchButton_colorhint_homework_assign);
        cardColorHint = (CardView) findViewById(R.id.card_colorhint_homework_assign);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home (the up arrow) finishes the activity, and the call still passes to super, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes this activity and returns true, so the default key handling does not also
        // run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the yyyy-MM-dd key for the date, finds that day's entry, sets the header, and then
     * fills the subject grid and panels. A date with no entry clears the grid and panels instead.
     */
    private void displayCalendarEventsDay(Date selected_date) {
        mSubjects.clear();

        // The day comes from "dd" formatting, the month from getMonth() plus 1, and the year from
        // a Calendar. Each part under 10 gets a leading zero, so day 5 with getMonth() 2 gives
        // month 3 and a key ending in "-03-05".
        String strDay_homework = new SimpleDateFormat("dd").format(selected_date);
        int day_homework = Integer.valueOf(strDay_homework);

        Calendar cal = Calendar.getInstance();
        cal.setTime(selected_date);

        int month_homework = selected_date.getMonth();
        month_homework = month_homework + 1;
        int Year_homework = cal.get(Calendar.YEAR);

        String month_homework_number = String.valueOf(month_homework);
        String day_homework_number = String.valueOf(day_homework);

        if (month_homework <= 9) {
            month_homework_number = "0" + month_homework_number;
        }

        if (day_homework <= 9) {
            day_homework_number = "0" + day_homework_number;
        }

        // This format must match the DATE strings in mEvents for getEventPosition to find the day.
        HOMEWORK_DATE = Year_homework + "-" + month_homework_number + "-" + day_homework_number;

        int event_position = getEventPosition(HOMEWORK_DATE, mEvents);

        //set section name and date
        if (SECTION_NAME != null) {
            // With a section, the label reads class, " : ", section; otherwise it reads "Class :"
            // and the class name.
            tvClassName.setText(CLASS_NAME + " : " + SECTION_NAME);
        } else {
            tvClassName.setText("Class :" + CLASS_NAME);
        }

        tvHomeWorkDate.setText(HOMEWORK_DATE);
        // A date with no loaded entry (a cell of the month before or after) shows no subjects and
        // no panel.
        if (event_position >= mEvents.size()) {
            rvSubject.setAdapter(null);
            tvHomeWorkStatus.setText("");
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.GONE);
            return;
        }
        // The index found in mEvents is used to read mHomeWorkData. A JSON error leaves mSubjects
        // empty, as cleared at the top.
        String subject_string = mHomeWorkData.get(event_position).get(ApiGetParticularClassHomeWork.KEY_subjects);
        try {
            mSubjects = functions.getArrayFromString(subject_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A three-column grid is built over mSubjects with SELECTED_SUB passed to the adapter as
        // an int. The same position is then shown through setHomeWorkStatus, so the chosen subject
        // stays selected on every day.
        rvGridAdapterSubject = new RvGridAdapterSubject(getApplicationContext(), mSubjects, Integer.valueOf(SELECTED_SUB));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        rvSubject.setLayoutManager(gridLayoutManager);
        rvSubject.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off, so the grid scrolls with the surrounding layout.
        rvSubject.setNestedScrollingEnabled(false);
        rvSubject.setAdapter(rvGridAdapterSubject);

        setHomeWorkStatus(Integer.parseInt(SELECTED_SUB));
    }

    /**
     * Shows the status text of the subject at the position and records its subject id for the
     * upload. It then makes one of the four panels visible by a case-insensitive match on the
     * status. Any other status changes the text but leaves the panels as they were.
     */
    private void setHomeWorkStatus(int position) {
        tvHomeWorkStatus.setText(mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_status));
        SUBJECT_ID = mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_subject_id);

        // Only the Assigned panel has content to fill, which showAssignedHomework loads.
        if (mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_ASSIGNED)) {
            llContentAssigned.setVisibility(View.VISIBLE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.GONE);

            //check if assigned then set homework data
            showAssignedHomework(position);
        } else if (mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_NOT_ASSIGNED)) {
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.VISIBLE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.GONE);
        } else if (mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_SUNDAY)) {
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.VISIBLE);
            llContentHoliday.setVisibility(View.GONE);
        } else if (mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_HOLIDAY)) {
            llContentAssigned.setVisibility(View.GONE);
            llContentNotAssigned.setVisibility(View.GONE);
            llContentSunday.setVisibility(View.GONE);
            llContentHoliday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the subject's class_homework JSON array and shows only its first entry: the text,
     * hidden when empty, and the picture. When class_homework is null or empty, the text and
     * picture views keep whatever an earlier subject put there.
     */
    private void showAssignedHomework(int position) {
        ArrayList<HashMap<String, String>> mCHomeWorkData = new ArrayList<>();
        String class_homework = mSubjects.get(position).get(ApiGetParticularClassHomeWork.KEY_class_homework);

        if (class_homework == null || class_homework.isEmpty()) {
            //nothing to do now
        } else {
            try {
                mCHomeWorkData = functions.getArrayFromString(class_homework);
                String homeWork = mCHomeWorkData.get(0).get(ApiGetParticularClassHomeWork.KEY_home_work);
                if (homeWork == null || homeWork.isEmpty()) {
                    tvHomeWork.setVisibility(View.GONE);
                } else {
                    tvHomeWork.setText(homeWork);
                    tvHomeWork.setVisibility(View.VISIBLE);
                }

                // Declared final so the Picasso callback below can load the same URL again.
                final String homework_pic = mCHomeWorkData.get(0).get(ApiGetParticularClassHomeWork.KEY_homework_img);

                //Blur for first loading of picture
                Transformation blurTransform = new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Blurs the downscaled bitmap at radius 15. Picasso requires the source to
                        // be recycled when a transformation returns a different bitmap.
                        Bitmap blurred = Blur.fastblur(getApplicationContext(), source, 15);
                        source.recycle();
                        return blurred;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this key to its cache key, which keeps the blurred result
                        // apart from the plain image of the same URL.
                        return "blur()";
                    }
                };
                // With no picture URL, the image view is hidden.
                if (homework_pic == null || homework_pic.isEmpty()) {
                    ivHomeWorkPicAssigned.setVisibility(View.GONE);
                } else {

                    // A 40x40 blurred copy loads first, with a placeholder. Only after it succeeds
                    // is the full image loaded with noPlaceholder, so the blurred copy stays on
                    // screen until replaced. If the first load fails, the second never starts.
                    ivHomeWorkPicAssigned.setVisibility(View.VISIBLE);

                    //load blur image rather original image
                    Picasso.with(getApplicationContext())
                            .load(homework_pic)
                            .placeholder(R.drawable.icons_pi_white_50)
                            .resize(40, 40)
                            .transform(blurTransform)
                            .into(ivHomeWorkPicAssigned, new Callback() {
                                @Override
                                public void onSuccess() {
                                    //Load original image after blur picture is load successfully
                                    Picasso.with(getApplicationContext())
                                            .load(homework_pic)
                                            .noPlaceholder()
                                            .into(ivHomeWorkPicAssigned, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                }
                                            });
                                }

                                @Override
                                public void onError() {
                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // returns the list size when no entry matches the date
    private int getEventPosition(String event_date, ArrayList<HashMap<String, String>> mHomeWorkData) {
        // The index is declared outside the loop so its value survives: a break leaves it at the
        // match, otherwise it ends at the list size. Entries without DATE are skipped. The
        // parameter shadows the field of the same name, and the caller passes mEvents.
        int event_position;
        for (event_position = 0; event_position < mHomeWorkData.size(); event_position++) {
            HashMap<String, String> map = new HashMap<>();
            map = mHomeWorkData.get(event_position);

            String date_of_event = map.get("DATE");
            if (date_of_event != null) {
                if (event_date.equalsIgnoreCase(date_of_event)) {
                    break;
                }
            }
        }
        return event_position;
    }

    /**
     * Returns true at the first subject whose status equals Assigned, ignoring case; an empty list
     * gives false.
     */
    private boolean isHomeWorkAsignToAnySubject(ArrayList<HashMap<String, String>> mSubjectArray) {
        boolean status = false;
        for (int i = 0; i < mSubjectArray.size(); i++) {
            if (mSubjectArray.get(i).get(ApiGetParticularClassHomeWork.KEY_status).equalsIgnoreCase(TAG_ASSIGNED)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Posts the homework as multipart form data and shows byte progress in a dialog. A JSON reply
     * with api_status "OK" reloads the screen; otherwise api_remark, or the raw reply, is shown.
     */
    class UploadHomeWorkToServer extends AsyncTask<Void, Integer, String> {

        /**
         * Runs on the UI thread before doInBackground, so the text box and session are read here
         * into HOMEWORK and SCHOOL_CODE for the background call. The dialog cannot be cancelled,
         * so the screen stays blocked until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressDialog.show();
            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setTitle("Uploading homework......");
            HOMEWORK = edtHomeWork.getText().toString();
            SCHOOL_CODE = sessionManager.getSchoolCode();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            customProgressDialog.setProgress(progress[0]);
            customProgressDialog.setPercentage(String.valueOf(progress[0]));
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Sends the POST synchronously on the background thread. It returns the reply body on
         * status 200, an "Error occurred!" line with the status code otherwise, or the exception
         * text; every path assigns responseString.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString;
            // The endpoint is MyApplication's server name and target directory followed by the
            // upload script.
            String url = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "uploadHomework.php?";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Percent of the body sent so far: totalSize 2048 and num 512 give
                                // 25. totalSize is set once all parts are added, and transferred
                                // runs while the request body is written.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = null;
                // The image part is added only when a picture was chosen, so text-only homework
                // posts without it.
                if (FLAG_IMAGE_SELECTED) {
                    sourceFile = new File(FILE_PATH);
                    entity.addPart("image", new FileBody(sourceFile));
                }

                // Extra parameters if you want to pass to server
                entity.addPart("class_id", new StringBody(CLASS_ID));
                // Class and section come from the Intent; subject and date come from the day and
                // subject currently shown.
                entity.addPart("section_id", new StringBody(SECTION_ID));
                entity.addPart("subject_id", new StringBody(SUBJECT_ID));
                entity.addPart("homework_date", new StringBody(HOMEWORK_DATE));
                // Only the homework text is encoded as UTF-8 explicitly; the other parts use
                // StringBody's default charset.
                entity.addPart("homework", new StringBody(HOMEWORK, Charset.forName("UTF-8")));
                entity.addPart("school_code", new StringBody(SCHOOL_CODE));

                // Read after every part is added, so it is the full body length the listener
                // divides by.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 reply is not parsed here. Its message string fails JSON parsing in
                // onPostExecute and is shown raw.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // Shuts down the client's connections whether the call returned or threw.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("responsehw>>>>>", result);
            customProgressDialog.dismiss();
            // showing the server response in a toast
            if (result != null) {
                JSONObject response_json = null;
                // A reply that is not a JSON object leaves response_json null, which sends it to
                // the failure branch.
                try {
                    response_json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String api_status = null;
                if (response_json != null) {
                    try {
                        api_status = response_json.getString("api_status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The constant is written first so a null api_status simply fails the test. The
                // failure branch then shows api_remark, or the raw reply when there is none.
                if ("OK".equalsIgnoreCase(api_status)) {
                    Toast.makeText(HomeWorkAssignActivity.this, "uploaded successfully !!!", Toast.LENGTH_SHORT).show();

                    // Relaunches this screen with the same extras. With CLEAR_TOP, the current
                    // instance in the task is finished and recreated, so the month is fetched
                    // again and shows the uploaded homework.
                    Intent intent = new Intent(getApplicationContext(), HomeWorkAssignActivity.class);
                    intent.putExtra("CLASS_NAME", CLASS_NAME);
                    intent.putExtra("CLASS_ID", CLASS_ID);
                    intent.putExtra("SECTION_NAME", SECTION_NAME);
                    intent.putExtra("SECTION_ID", SECTION_ID);
                    intent.putExtra("SELECTED_SUB", SELECTED_SUB);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    String api_remark = null;
                    // api_remark is read only when the reply parsed as JSON; a missing key leaves
                    // it null.
                    if (response_json != null) {
                        try {
                            api_remark = response_json.getString("api_remark");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Toast.makeText(HomeWorkAssignActivity.this, api_remark != null ? api_remark : result, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HomeWorkAssignActivity.this, "something is wrong !!!", Toast.LENGTH_SHORT).show();

            }

            super.onPostExecute(result);
        }

    }

    /**
     * Fetches the month for CLASS_ID, SECTION_ID, MONTH and YEAR. It then turns each day into one
     * calendar marker and redraws the calendar and the selected day.
     */
    private class classHomeWorkTaskLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);
            // School code is read on the UI thread for the background query.
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected String doInBackground(String... params) {
            ApiGetParticularClassHomeWork apiGetParticularClassHomeWork = new ApiGetParticularClassHomeWork(HomeWorkAssignActivity.this);
            try {
                // Replaces the shared list from the background thread. On a JSON error it keeps
                // its previous contents, and onPostExecute reads it only after this returns.
                mHomeWorkData = apiGetParticularClassHomeWork.getClassHomeWork(CLASS_ID, SECTION_ID, MONTH, YEAR, SCHOOL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgressLoader.dismiss();
            // With no data, the calendar keeps its previous markers and no day is redrawn.
            if (mHomeWorkData == null || mHomeWorkData.isEmpty()) {
                //nothing to do now
            } else {
                mEvents.clear();
                // This local list shadows the field, so building markers leaves the subjects on
                // screen untouched.
                ArrayList<HashMap<String, String>> mSubjects = new ArrayList<>();
                for (int i = 0; i < mHomeWorkData.size(); i++) {
                    HashMap<String, String> map1 = new HashMap<>();
                    String event_date = mHomeWorkData.get(i).get(ApiGetParticularClassHomeWork.KEY_homework_date);
                    String subject_info = mHomeWorkData.get(i).get(ApiGetParticularClassHomeWork.KEY_subjects);

                    // A day whose subjects value is null gets no marker.
                    if (subject_info != null) {
                        try {
                            mSubjects = functions.getArrayFromString(subject_info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A day is marked Assigned if any subject has homework; otherwise it takes
                        // the first subject's status. Subjects [Not Assigned, Assigned] give
                        // Assigned, and [Holiday, Holiday] give Holiday.
                        if (isHomeWorkAsignToAnySubject(mSubjects)) {
                            map1.put("DATE", event_date);
                            map1.put("STATUS", TAG_ASSIGNED);
                            mEvents.add(map1);
                        } else {
                            map1.put("DATE", event_date);
                            map1.put("STATUS", mSubjects.get(0).get(ApiGetParticularClassHomeWork.KEY_status));
                            mEvents.add(map1);
                        }
                    }
                }
                // Markers go to the calendar, future days are disabled, and the remembered day is
                // redrawn with the new data.
                cv.updateCalendar(mEvents);
                cv.setFutureDateDisabled(true);
                displayCalendarEventsDay(SELECTED_DATE);
            }
        }
    }
}
