/*
 * Lets the user pick or shoot a picture, crop it and upload it with a caption. Tapping the image
 * opens a bottom sheet; a gallery pick returns a content Uri, while the camera writes to fileUri,
 * and onActivityResult passes either one to the crop screen, which writes to CROPPED_OUTPUT_URI. A
 * successful crop sets FILE_PATH and the preview, and the upload button then checks the image,
 * caption and connection before starting UploadImageToServer. Both Uris are saved and restored
 * with the instance state, because the activity can be recreated while the camera or crop screen
 * is in front.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.soundcloud.android.crop.Crop;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import network.AndroidMultiPartEntity;
import network.ConnectionDetector;
import network.Functions;
import network.SessionManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ImageUtils;

/**
 * Adds a picture with its caption to the gallery: the picture comes from the gallery or the camera
 * through the crop screen, and is sent as a multipart upload to addImageGallery.php with the
 * caption, the staff id, the current session and the school code. Back to GalleryActivity after.
 */
public class AddGalleryActivity extends AppCompatActivity {

    /**
     * These two codes tell the camera and gallery results apart; the crop result comes back with
     * the library's Crop.REQUEST_CROP.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 101;

    RelativeLayout rlParent;
    ImageView ivImage;
    EditText edtCaption;
    Button btnUpload;
    BottomSheetDialog dialog;

    ConnectionDetector connectionDetector;
    CustomProgressDialog customProgressDialog;
    SessionManager sessionManager;
    Functions functions;
    ImageUtils imageUtils;

    /**
     * fileUri is where the camera writes the full picture; CROPPED_OUTPUT_URI is where the crop
     * screen writes its output.
     */
    private Uri fileUri, CROPPED_OUTPUT_URI;
    /**
     * Stays null until a crop succeeds, and the upload button refuses to start while it is null.
     */
    private String FILE_PATH = null;
    String CAPTION, STAFF_ID, SESSION_ID, SCHOOL_CODE;
    /**
     * Byte length of the whole multipart body, set in doInBackground and used as the divisor for
     * upload progress.
     */
    long totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gallery);
        // Restoring the Uris lets a result that arrives after recreation still find the file the
        // camera or crop screen wrote.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            CROPPED_OUTPUT_URI = savedInstanceState.getParcelable("cropped_output_uri");
        }

        connectionDetector = new ConnectionDetector(getApplicationContext());
        customProgressDialog = new CustomProgressDialog(this);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        imageUtils = new ImageUtils(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rlParent = (RelativeLayout) findViewById(R.id.rl_parent_add_gallery);
        ivImage = (ImageView) findViewById(R.id.iv_image_add_gallery);
        edtCaption = (EditText) findViewById(R.id.edt_caption_add_gallery);
        btnUpload = (Button) findViewById(R.id.btn_upload_add_gallery);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetDialogAlert();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: image, then caption, then connection. The caption is
                // trimmed, so a caption of only spaces counts as missing.
                if (FILE_PATH == null) {
                    Snackbar.make(rlParent, "Select Image", Snackbar.LENGTH_LONG).show();
                } else if (edtCaption.getText().toString().trim().length() == 0) {
                    Snackbar.make(rlParent, "Caption is required !!!", Snackbar.LENGTH_LONG).show();
                } else if (!connectionDetector.isConnectingToInternet()) {
                    Snackbar.make(rlParent, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    CAPTION = edtCaption.getText().toString().trim();
                    new UploadImageToServer().execute();
                }
            }
        });
    }

    private void BottomSheetDialogAlert() {
        // A new sheet is built on each tap and kept in the field so onActivityResult can dismiss
        // it.
        dialog = new BottomSheetDialog(this);
        View dialogView = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_media, null);
        ImageView ivGalleryBottomSheet = (ImageView) dialogView.findViewById(R.id.iv_gallery_bottomsheet);
        ImageView ivCameraBottomSheet = (ImageView) dialogView.findViewById(R.id.iv_camera_bottomsheet);
        dialog.setContentView(dialogView);
        dialog.show();

        ivGalleryBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_GALLERY);
            }
        });

        ivCameraBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full picture to this Uri instead of returning a thumbnail
                // in the result intent; the flag grants the receiving app read access to the Uri.
                fileUri = imageUtils.getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialog != null) {
            dialog.dismiss();
        }
        // The camera branch uses the stored fileUri because the result intent is not read, while
        // the gallery branch needs data for its Uri; cancelled results and unknown codes leave the
        // state as it was.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            PerformCrop(fileUri);
        } else if (requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            PerformCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The path part of the crop output Uri becomes both the file to upload and the preview
            // source.
            FILE_PATH = CROPPED_OUTPUT_URI.getPath();
            imageUtils.setImage(ivImage, FILE_PATH);
        }
    }

    private void PerformCrop(Uri path) {
        // Each crop gets a fresh output Uri, and the library delivers its result to this
        // activity's onActivityResult.
        CROPPED_OUTPUT_URI = imageUtils.getOutputMediaFileUri();
        Crop.of(path, CROPPED_OUTPUT_URI).start(AddGalleryActivity.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
        outState.putParcelable("cropped_output_uri", CROPPED_OUTPUT_URI);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class UploadImageToServer extends AsyncTask<Void, Integer, String> {

        String URL = MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "addImageGallery.php";

        @Override
        protected void onPreExecute() {
            // A transparent window and no cancel button keep the progress dialog on screen for the
            // whole upload.
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressDialog.show();
            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);
            customProgressDialog.setTitle("Uploading Image......");

            // This fills the same shared session cache as the other screens, and the first entry
            // gives the session id.
            if (MyApplication.mDashBoardCurrentSession.isEmpty()) {
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(sessionManager.getCurrentSession());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            STAFF_ID = sessionManager.getStaffDetails().get(SessionManager.KEY_staff_id);
            SCHOOL_CODE = sessionManager.getSchoolCode();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            customProgressDialog.setProgress(progress[0]);
            customProgressDialog.setPercentage(String.valueOf(progress[0]));
        }

        @Override
        @SuppressWarnings("deprecation")
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URL);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // The percentage uses float division so it does not truncate to 0.
                                // For example, 250000 of 1000000 bytes gives 0.25 * 100 = 25. The
                                // listener fires only while execute sends the body, which happens
                                // after totalSize is set.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                entity.addPart("image", new FileBody(new File(FILE_PATH)));
                // Only the caption is encoded as UTF-8; the other text parts use StringBody's
                // default charset.
                entity.addPart("caption", new StringBody(CAPTION, Charset.forName("UTF-8")));
                entity.addPart("sender_id", new StringBody(STAFF_ID));
                entity.addPart("session_id", new StringBody(SESSION_ID));
                entity.addPart("school_code", new StringBody(SCHOOL_CODE));
                // This runs after every part has been added and before execute, so the length
                // covers the full body that the progress listener measures against.
                totalSize = entity.getContentLength();
                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost);
                // Only an HTTP 200 returns the body; any other status or an IOException returns
                // null, which onPostExecute reports as "Image not uploaded".
                if (response.getStatusLine().getStatusCode() == 200) {
                    return EntityUtils.toString(response.getEntity());
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block shuts down the connection manager on the success path, the
                // non-200 path and the exception path.
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            customProgressDialog.dismiss();
            String apiStatus = null;
            // The default remark is used unless the reply carries api_remark; a reply without
            // api_status throws, so apiStatus stays null and the failure snackbar shows.
            String apiRemark = "Image not uploaded";
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    apiStatus = jsonObject.getString("api_status");
                    apiRemark = jsonObject.optString("api_remark", apiRemark);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An "OK" status, in any letter case, opens GalleryActivity with CLEAR_TOP, which
            // removes the activities above an existing GalleryActivity in the task, and then this
            // screen finishes.
            if ("OK".equalsIgnoreCase(apiStatus)) {
                Toast.makeText(AddGalleryActivity.this, "Image added to gallery", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AddGalleryActivity.this, GalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Snackbar.make(rlParent, apiRemark, Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
