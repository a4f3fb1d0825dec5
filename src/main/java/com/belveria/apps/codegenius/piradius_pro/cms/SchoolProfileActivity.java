/*
 * Shows the profile of the school whose code is held in the session, and lets the user replace the
 * school logo. onCreate binds the views and calls getSchoolProfile. If the device is online,
 * SchoolProfileInfoClass fills mData in the background and copies its first map into the views.
 * Tapping the upload icon opens a bottom sheet that starts either a gallery pick or a camera
 * capture. onActivityResult stores the chosen path in FILE_PATH and starts UploadFileToServer,
 * which posts the file with the school code as multipart data and reports byte progress. The edit
 * button passes mData on to the update screen.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.SessionListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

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
import utils.ImageUtils;

import webservice_cms.ApiGetSchoolProfile;

/**
 * Several fields are shared across the activity's parts: the two AsyncTasks, the activity-result
 * callback and the click listeners all read and write them, because each part runs at a different
 * time.
 */
public class SchoolProfileActivity extends AppCompatActivity {

    ImageView iv_sch_logo,ivUpload,ivCameraBottomSheet,ivGalleryBottomSheet;
    TextView tv_sch_name, tv_sch_tagline, tv_sch_address, tv_sch_code, tv_estab_session,
                tv_view_all_session,tvRegNo,tvContact1,tvContact2,tvEmail,tvWebsite;
    BottomSheetDialog dialog;
    RelativeLayout rlParent;
    Button btnEdit;

    /**
     * Animation variables
     */
    protected long mDuration = 700;
    private static final int DURATION = 700;

    ConnectionDetector connectionDetector;
    Snackbar snackbar;
    CustomProgressLoader customProgressLoader;
    Activity mActivity;

    SessionManager sessionManager;
    /**
     * Set from the session on the UI thread in each task's onPreExecute, before that task's
     * doInBackground reads it.
     */
    String SCHOOL_CODE;
    /**
     * Each entry maps ApiGetSchoolProfile keys to values, and only index 0 is read. The background
     * task replaces the whole list, and the edit button sends whatever list is current when it is
     * tapped.
     */
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();

    Functions functions;
    ImageUtils imageUtils;
    CustomProgressDialog customProgressDialog;

    /**
     * Set by either the camera branch or the gallery branch of onActivityResult. It is cleared
     * just before the upload starts, so one successful result triggers exactly one upload.
     */
    Boolean FLAG_IMAGE_SELECTED =false;

    /**
     * Absolute path of the picked or captured image. It is written on the UI thread and later
     * opened as a File by the upload's background thread.
     */
    private String FILE_PATH = null;
    private static final int RESULT_LOAD_IMAGE = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final String IMAGE_DIRECTORY_NAME = "IES";
    /**
     * Target file for the camera app's output. It must survive the activity being recreated while
     * the camera is in front, so it is saved in onSaveInstanceState and restored in onCreate.
     */
    private Uri fileUri;
    /**
     * Multipart body length in bytes, set in uploadFile before the request runs. The progress
     * listener divides by it: 50,000 of 200,000 bytes sent gives 25.
     */
    long totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URI is restored before anything else, so a camera result delivered to a recreated
        // activity still finds the file path to read.
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("file_uri");
        setContentView(R.layout.activity_school_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActivity =this;
        connectionDetector= new ConnectionDetector(mActivity);
        customProgressLoader= new CustomProgressLoader(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        customProgressLoader = new CustomProgressLoader(this);

        functions = new Functions(getApplicationContext());
        imageUtils = new ImageUtils(this);
        customProgressDialog = new CustomProgressDialog(this);
        // Must run before getSchoolProfile and before the listeners below, since all of them use
        // the view fields it assigns.
        FindView();

        new AdsUtils().LoadBannerAds(this, 1);


        getSchoolProfile();

        tv_view_all_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SchoolProfileActivity.this, SessionListActivity.class));
            }
        });

        ivUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolProfileActivity.this,UpdateSchoolProfileActivity.class);
                // CLEAR_TASK with NEW_TASK finishes the current task, including this screen. Back
                // from the update screen therefore does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle= new Bundle();
                // ArrayList and HashMap are both Serializable, so the list fits in a Bundle, which
                // is then nested under the "BUNDLE" extra.
                bundle.putSerializable("SCHOOL_DATA", mData);
                intent.putExtra("BUNDLE", bundle);
                startActivity(intent);
            }
        });
    }



    private void getSchoolProfile() {

        // A retry that finds a connection shows the content again before loading.
        if (connectionDetector.isConnectingToInternet()) {
            rlParent.setVisibility(View.VISIBLE);

            new SchoolProfileInfoClass().execute();

        } else {
            // Content is hidden while offline; RETRY calls this method again, which shows it once
            // a connection is found.
            rlParent.setVisibility(View.GONE);

            // Any earlier snackbar is dismissed so repeated offline retries do not stack
            // indefinite snackbars.
            if (snackbar != null)
                snackbar.dismiss();

            snackbar = Snackbar
                    .make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSchoolProfile();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            sbView.setBackgroundColor(ContextCompat.getColor(
                    getApplicationContext(), R.color.primary_color_shade3));

            snackbar.setActionTextColor(ContextCompat.getColor(
                    getApplicationContext(), R.color.white
            ));

            shakeAnimation(sbView);

            snackbar.show();
        }
    }

    private void shakeAnimation(View view) {

        // Each float is a translationX keyframe in pixels, spaced evenly over mDuration (700 ms).
        // The view jumps between about -25 and 25 and ends at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0,
                0.1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
        animator.setDuration(mDuration);
        animator.start();

    }

    private void FindView() {

        iv_sch_logo = (ImageView) findViewById(R.id.iv_sch_logo);
        tv_sch_name = (TextView) findViewById(R.id.tv_sch_name);
        tv_sch_tagline = (TextView) findViewById(R.id.tv_sch_tagline);
        tv_sch_address = (TextView) findViewById(R.id.tv_sch_address);
        tv_sch_code = (TextView) findViewById(R.id.tv_sch_code);
        tv_estab_session = (TextView) findViewById(R.id.tv_estab_session);
        tv_view_all_session = (TextView) findViewById(R.id.tv_view_all_session);
        rlParent = (RelativeLayout) findViewById(R.id.rlParent);

        tvRegNo =(TextView)findViewById(R.id.tv_reg_no_school_profile);
        tvContact1=(TextView)findViewById(R.id.tv_official_contact1_school_profile);
        tvContact2=(TextView)findViewById(R.id.tv_official_contact2_school_profile);
        tvEmail=(TextView)findViewById(R.id.tv_official_email_school_profile);
        tvWebsite=(TextView)findViewById(R.id.tv_website_school_profile);

        ivUpload=(ImageView)findViewById(R.id.iv_upload_logo_school_profile);
        btnEdit=(Button)findViewById(R.id.btn_edit_school_profile);

    }



    private class SchoolProfileInfoClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            // The window background is made transparent before show, so only the loader's own
            // layout is visible. The loader cannot be cancelled while the profile loads.
            customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressLoader.show();
            customProgressLoader.setCancelable(false);

            SCHOOL_CODE = sessionManager.getSchoolCode();

        }

        @Override
        protected String doInBackground(String... params) {

            ApiGetSchoolProfile apiGetSchoolProfile = new ApiGetSchoolProfile(mActivity);

            // If getSchoolProfile throws JSONException, the list stays cleared and empty, so
            // onPostExecute binds nothing.
            mData.clear();

            try {


                mData = apiGetSchoolProfile.getSchoolProfile(SCHOOL_CODE);

            } catch (JSONException e) {

                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            customProgressLoader.dismiss();

            // Guards both a null list returned by the API and an empty one, since every line below
            // reads index 0.
            if (mData != null && !mData.isEmpty()) {


                String logoPath = mData.get(0).get(ApiGetSchoolProfile.KEY_school_logo_path);



                // The logo is scaled to 140x140 and the user placeholder is shown while it loads.
                // The callback does nothing on either outcome.
                Picasso.with(mActivity).load(logoPath)
                        .resize(140,140)
                        .placeholder(R.drawable.user)
                        .into(iv_sch_logo, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });


                tv_sch_name.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_name));
                tv_sch_tagline.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_tag_line));
                tv_sch_address.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_address));
                tv_sch_code.setText(mData.get(0).get(ApiGetSchoolProfile.KEY_school_code));


                String edstSession = mData.get(0).get(ApiGetSchoolProfile.KEY_school_estb_year);
                // Optional fields are written only when present, not empty and not the literal
                // text "null". For example, an establishment year of "null" leaves the view's
                // layout text unchanged. The same check repeats for the fields below.
                if(edstSession!=null&&!edstSession.isEmpty()&&!edstSession.equals("null")){
                    tv_estab_session.setText(edstSession);
                }

                String regNoS = mData.get(0).get(ApiGetSchoolProfile.KEY_school_reg_no);
                if(regNoS!=null&&!regNoS.isEmpty()&&!regNoS.equals("null")){
                    tvRegNo.setText(regNoS);
                }

                String contact1 = mData.get(0).get(ApiGetSchoolProfile.KEY_officail_contact_no1);
                if(contact1!=null&&!contact1.isEmpty()&&!contact1.equals("null")){
                    tvContact1.setText(contact1);
                }

                String contact2 = mData.get(0).get(ApiGetSchoolProfile.KEY_officail_contact_no2);
                if(contact2!=null&&!contact2.isEmpty()&&!contact2.equals("null")){
                    tvContact2.setText(contact2);
                }

                String eMail = mData.get(0).get(ApiGetSchoolProfile.KEY_officail_email);
                if(eMail!=null&&!eMail.isEmpty()&&!eMail.equals("null")){
                    tvEmail.setText(eMail);
                }

                String webSite = mData.get(0).get(ApiGetSchoolProfile.KEY_website);
                if(webSite!=null&&!webSite.isEmpty()&&!webSite.equals("null")){
                    tvWebsite.setText(webSite);
                }

            }

        }
    }


    /*
             * Show image source selection Bottom Sheet Alert
             * */
    private void BottomSheetDialogAlert() {
        // A new dialog is built on every tap. The field keeps it so onActivityResult can dismiss
        // it when the picker or camera returns.
        dialog = new BottomSheetDialog(this);
        View dialogView = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_media, null);

        ivGalleryBottomSheet = (ImageView) dialogView.findViewById(R.id.iv_gallery_bottomsheet);
        ivCameraBottomSheet = (ImageView) dialogView.findViewById(R.id.iv_camera_bottomsheet);

        dialog.setContentView(dialogView);
        dialog.show();

        ivGalleryBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromGallery();
            }
        });

        ivCameraBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImageFromCamera();
            }
        });
    }


    private void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // RESULT_LOAD_IMAGE tells onActivityResult to treat the returned data URI as a gallery
        // pick.
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    private void captureImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The URI is kept in a field before launching because the camera writes to EXTRA_OUTPUT
        // and returns no path. onActivityResult reads fileUri.getPath() afterwards.
        fileUri = imageUtils.getOutputMediaFileUri();


        // start the image capture Intent
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // A granted permission needs no action here. An empty or denied result shows the
                // long toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The media bottom sheet is closed for any returned result, whichever request it was and
        // whether it succeeded or not.
        if (dialog != null) {
            dialog.dismiss();
        }

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The camera has written its image into the file behind fileUri, so that URI's
                // path is used directly as the upload source.
                FILE_PATH =fileUri.getPath();

                FLAG_IMAGE_SELECTED =true;


                imageUtils.setImage(iv_sch_logo,FILE_PATH);




            } else if (resultCode == Activity.RESULT_CANCELED) {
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


        // A gallery pick needs RESULT_OK and a non-null Intent. getPickedImagePath turns the
        // content URI into a file path and returns null when it cannot, which leads to the failure
        // toast.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            String picturePath = imageUtils.getPickedImagePath(data.getData());

            if (picturePath != null) {
                FILE_PATH = picturePath;
                FLAG_IMAGE_SELECTED =true;


                imageUtils.setImage(iv_sch_logo,FILE_PATH);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to load image", Toast.LENGTH_SHORT)
                        .show();
            }


        }


        // This check runs after both branches. A cancelled or failed capture or pick leaves the
        // flag false, so nothing is uploaded.
        if(FLAG_IMAGE_SELECTED){

            FLAG_IMAGE_SELECTED =false;
            new UploadFileToServer().execute();

        }

    }




    /**
     * Uploading the file to server
     * */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        /**
         * The endpoint URL is built from MyApplication's server and directory constants when the
         * task is constructed.
         */
        String FUNCTION_NAME="uploadSchoolLogo.php?";
        String URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + FUNCTION_NAME;



        public UploadFileToServer() {
        }

        @Override
        protected void onPreExecute() {
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressDialog.show();
            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);

            customProgressDialog.setTitle("Uploading Image......");


            // The school code is read again from the session, since this task can run without the
            // profile task having run first.
            SCHOOL_CODE = sessionManager.getSchoolCode();


            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            customProgressDialog.setProgress(progress[0]);
            // Each progress value drives both the bar and the percentage text; for example, 25
            // shows "25".
            customProgressDialog.setPercentage(String.valueOf(progress[0]));

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            // The client's connection manager is shut down in the finally block, whether the
            // request succeeds or throws.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost mHttpPost = new HttpPost(URL);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Runs on the upload thread while the entity writes.
                                // publishProgress hands the integer percentage to onProgressUpdate
                                // on the UI thread.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(FILE_PATH);

                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));

                // Added Text Params
                entity.addPart("school_code",new StringBody(SCHOOL_CODE));


                // totalSize must be set before execute, because transferred callbacks fire while
                // the body is being written.
                totalSize = entity.getContentLength();
                mHttpPost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(mHttpPost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 status becomes a readable error string instead of a body. IO and
                // protocol failures become the exception's text, so onPostExecute always has
                // something to show for these cases.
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
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            customProgressDialog.dismiss();

            // Non-JSON text, such as the error strings built in uploadFile, fails to parse and
            // leaves Jobj null. For example, "Error occurred! Http Status Code: 500" reaches the
            // else branch with remark null and is shown as-is.
            JSONObject Jobj=null;
            if (result != null) {

                try {
                    Jobj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String api_status=null;
                try {
                    if (Jobj != null)
                        api_status = Jobj.getString("api_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Calling equalsIgnoreCase on the literal avoids a NullPointerException when
                // api_status is null. Both "OK" and "ok" count as success.
                if("OK".equalsIgnoreCase(api_status)){
                    Toast.makeText(SchoolProfileActivity.this, "Success",Toast.LENGTH_SHORT).show();
                }else{
                    String remark= null;
                    try {
                        if (Jobj != null)
                            remark = Jobj.getString("api_remark");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server's api_remark is shown as the failure message, or the raw result
                    // when there is none.
                    Toast.makeText(SchoolProfileActivity.this,remark != null ? remark : result,Toast.LENGTH_SHORT).show();
                }

            } else {
                // Only a null result from uploadFile reaches this generic message.
                Toast.makeText(SchoolProfileActivity.this, "something is wrong !!!", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

    }
}
