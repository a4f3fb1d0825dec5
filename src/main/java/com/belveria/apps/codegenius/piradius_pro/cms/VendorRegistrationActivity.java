/*
 * Collects a vendor's five text fields and an optional image, then uploads them as one multipart
 * POST while a dialog shows the upload percentage. The image comes from a bottom sheet offering
 * the gallery or the camera; onActivityResult turns either result into IMAGEPATH and sets
 * FLAG_IMAGE_SELECTED, which decides whether an image part is sent. Submitting runs isValidData,
 * which copies the trimmed text into fields, then the connectivity check, then
 * SubmitVendorRegistrationClass. On success the vendor list is opened again; otherwise a toast
 * reports the failure.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import network.AndroidMultiPartEntity;
import network.ConnectionDetector;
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
 * Vendor registration form. It checks that all five text fields are filled and that the device is
 * online before sending them to the portal.
 */
public class VendorRegistrationActivity extends AppCompatActivity {


    Activity mActivity;

    /**
     * Written only by isValidData and read by the upload task, so validation must run before any
     * upload.
     */
    String VENDOR_NAME,ADDRESS,PHONE,EMAIL,DESCRIPTION;

    EditText et_vendor_name_vendor_regis,et_vendor_address_vendor_regis;
    EditText et_vendor_phone_vendor_regis,et_vendor_email_vendor_regis;
    EditText et_desc_vendor_regis;

    RelativeLayout rl_getimage_vendor_regis;

    Button btnSubmit;

    private static final int DURATION = 700;
    protected long mDuration = DURATION;

    ConnectionDetector connectionDetector;

    CustomProgressLoader customProgressLoader;
    CustomProgressDialog customProgressDialog;

    Snackbar snackbar;

    RelativeLayout rlParent;

    SessionManager sessionManager;

    /**
     * The multipart body's length in bytes. The progress listener divides each transferred count
     * by it.
     */
    long totalSize = 0;

    /**
     * Set true by onActivityResult once an image path is known. The upload adds the image part
     * only when it is true.
     */
    boolean FLAG_IMAGE_SELECTED=false;

    String IMAGEPATH;

    /**
     * Written by doInBackground and read in onPostExecute. If the request throws, it keeps
     * whatever value it already had.
     */
    boolean status;

    /**
     * The two request codes tell gallery results from camera results in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private Uri fileUri;
    BottomSheetDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_registration);
        // fileUri is restored after the activity is recreated, for example while the camera app is
        // in front. The camera result can then still find the photo's path.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity=VendorRegistrationActivity.this;

        connectionDetector=new ConnectionDetector(mActivity);

        customProgressLoader=new CustomProgressLoader(mActivity);
        customProgressDialog=new CustomProgressDialog(mActivity);

        FindView();

        rl_getimage_vendor_regis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isValidData both checks the fields and stores their trimmed values for the
                // upload.
                if (isValidData())
                {
                    VendorRegistration();
                }
                else
                {
                    Toast.makeText(mActivity,"Please fill up the fields",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    private void VendorRegistration(){

        // The same offline handling as the vendor list: the content is hidden and a snackbar
        // offers RETRY.
        if (connectionDetector.isConnectingToInternet())
        {

            rlParent.setVisibility(View.VISIBLE);

            // A new task is created for each submit, since an AsyncTask instance can run only
            // once.
            new SubmitVendorRegistrationClass().execute();
        }
        else
        {
            rlParent.setVisibility(View.GONE);
            if (snackbar!=null)
            {
                snackbar.dismiss();
            }

            snackbar=Snackbar.make(rlParent,"Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // RETRY checks connectivity again but does not re-validate; it uploads the
                    // values stored by the last successful isValidData.
                    VendorRegistration();
                }
            });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));

            snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

            shakeAnimation(sbView);
            snackbar.show();
        }

    }

    private void shakeAnimation(View view) {
        // The same keyframes as the list screen: a swing of ±25 along x over mDuration, ending at
        // 0.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view,
                "translationX", 0, 0.10f, -25f, 0.26f, 25f, 0.42f, -25f, 0.58f, 25f, 0.74f, -25f, 0.90f, 1.0f, 0);

        translation.setDuration(mDuration).start();
    }



    /**
     * Offers the gallery and the camera for the vendor's image. The sheet is kept in a field so
     * onActivityResult can close it.
     */
    private void BottomSheetDialogAlert() {
        dialog = new BottomSheetDialog(this);
        View dialogView = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_media, null);
        dialogView.findViewById(R.id.iv_gallery_bottomsheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from external image storage; the result arrives with RESULT_LOAD_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
            }
        });
        dialogView.findViewById(R.id.iv_camera_bottomsheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes to fileUri, which its result does not return.
                fileUri = new ImageUtils(mActivity).getOutputMediaFileUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Grants read access on the output Uri to the camera app that receives the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the camera's target Uri survives recreation.
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * A photo is read from fileUri; a gallery pick's content Uri is turned into a file path through
     * the DATA column, because the upload sends a File.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sheet is closed on every result, including a cancelled pick or capture.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The camera branch does not check data, because the photo's path comes from fileUri.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            IMAGEPATH = fileUri.getPath();
            FLAG_IMAGE_SELECTED = true;
        }
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            String picturePath = new ImageUtils(mActivity).getPickedImagePath(data.getData());
            // If no path is found, a toast appears and any earlier IMAGEPATH and flag are left as
            // they were.
            if (picturePath != null) {
                IMAGEPATH = picturePath;
                FLAG_IMAGE_SELECTED = true;
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to load image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * onPreExecute opens the progress dialog at 0. doInBackground uploads and publishes
     * percentages, and onPostExecute acts on status.
     */
    private class SubmitVendorRegistrationClass extends AsyncTask<Void,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customProgressDialog.show();
            customProgressDialog.setProgress(0);
            customProgressDialog.setCancelable(false);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            customProgressDialog.setTitle("Uploading......");


        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // values[0] is the whole percentage published by the listener, shown both as bar
            // progress and as text.
            customProgressDialog.setProgress(values[0]);
            customProgressDialog.setPercentage(String.valueOf(values[0]));
        }

        /**
         * Sends the fields set by isValidData, and the image when one was chosen, as one multipart
         * request. status is true only for a 200 reply whose api_status is OK.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "AddAccessoriesVendor.php");
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // The percentage is the share of bytes sent. For example, num =
                                // 50000 with totalSize = 200000 gives (50000 / 200000) * 100 = 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // The image part is sent only when a gallery pick or a camera capture succeeded.
                if (FLAG_IMAGE_SELECTED) {
                    entity.addPart("image", new FileBody(new File(IMAGEPATH)));
                }
                // Name, address and description are encoded explicitly as UTF-8; phone and email
                // use StringBody's default charset.
                entity.addPart("vendor_name", new StringBody(VENDOR_NAME, Charset.forName("UTF-8")));
                entity.addPart("address", new StringBody(ADDRESS, Charset.forName("UTF-8")));
                entity.addPart("phone", new StringBody(PHONE));
                entity.addPart("email", new StringBody(EMAIL));
                entity.addPart("description", new StringBody(DESCRIPTION, Charset.forName("UTF-8")));

                // Set before execute(), because the progress listener divides by it.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                // Both the HTTP 200 and an api_status of OK, compared ignoring case, are required.
                // A reply without api_status throws JSONException before status is assigned.
                status = response.getStatusLine().getStatusCode() == 200 && "OK".equalsIgnoreCase(
                        new JSONObject(EntityUtils.toString(response.getEntity())).getString("api_status"));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                // Shutting down in finally releases the connection after success and after an
                // exception alike.
                httpclient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            customProgressDialog.dismiss();
            // On success the list screen is opened; on failure the user stays on the form with
            // their input intact.
            if (status) {
                Toast.makeText(mActivity, "Vendor Added Successfull!", Toast.LENGTH_SHORT).show();
                Intent in = new Intent(mActivity, VendorListActivity.class);
                // With CLEAR_TOP the vendor list already in the back stack is brought back, this
                // screen removed, and the list loads again with the new vendor.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            } else {
                Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private boolean isValidData(){

        // Fields are checked in form order, and the first empty one gets the error and stops the
        // check. For example, with a name but no address, PHONE, EMAIL and DESCRIPTION are not
        // read and keep any earlier values.
        VENDOR_NAME=et_vendor_name_vendor_regis.getText().toString().trim();
        if (VENDOR_NAME.isEmpty())
        {
            et_vendor_name_vendor_regis.setError("Required");
            return false;
        }

        ADDRESS=et_vendor_address_vendor_regis.getText().toString().trim();
        if (ADDRESS.isEmpty())
        {
            et_vendor_address_vendor_regis.setError("Required");
            return false;
        }

        PHONE=et_vendor_phone_vendor_regis.getText().toString().trim();
        if (PHONE.isEmpty())
        {
            et_vendor_phone_vendor_regis.setError("Required");
            return false;
        }

        EMAIL=et_vendor_email_vendor_regis.getText().toString().trim();
        if (EMAIL.isEmpty())
        {
            et_vendor_email_vendor_regis.setError("Required");
            return false;
        }

        DESCRIPTION=et_desc_vendor_regis.getText().toString().trim();
        if (DESCRIPTION.isEmpty())
        {
            et_desc_vendor_regis.setError("Required");
            return false;
        }

        return true;
    }


    private void FindView(){

        // rlParent is the content view hidden when offline and the anchor for the snackbar.
        rlParent=(RelativeLayout)findViewById(R.id.rlParent);

        rl_getimage_vendor_regis=(RelativeLayout)findViewById(R.id.rl_getimage_vendor_regis);

        et_vendor_name_vendor_regis=(EditText)findViewById(R.id.et_vendor_name_vendor_regis);
        et_vendor_address_vendor_regis=(EditText)findViewById(R.id.et_vendor_address_vendor_regis);
        et_vendor_phone_vendor_regis=(EditText)findViewById(R.id.et_vendor_phone_vendor_regis);

        et_vendor_email_vendor_regis=(EditText)findViewById(R.id.et_vendor_email_vendor_regis);
        et_desc_vendor_regis=(EditText)findViewById(R.id.et_desc_vendor_regis);

        btnSubmit=(Button)findViewById(R.id.btn_submit_vendor_regis);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the form without saving anything; the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back finishes the form and returns true, so the default back handling does not also
            // run.
            case KeyEvent.KEYCODE_BACK:

                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
