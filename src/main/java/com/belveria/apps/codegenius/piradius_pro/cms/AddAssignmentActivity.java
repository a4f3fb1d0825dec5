/*
 * Screen for starting an assignment: class and subject spinners plus image attachments shown in a
 * grid. onCreate restores any pending camera Uri, finds the views and starts GetClassesGetter,
 * which resolves the session ID, fetches classes with subjects into mData, and then fills both
 * spinners from fixed string arrays. Tapping the attachment row opens a bottom sheet offering
 * gallery or camera. Both start activities whose results come to onActivityResult, which adds the
 * returned Uris to mArrayUri and rebuilds the grid adapter.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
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

import webservice_cms.ApiGetClassWithSubjects;
import adapter_cms.RvGridAdapterAssignment;
import utils.ImageUtils;

public class AddAssignmentActivity extends AppCompatActivity {

    String SESSION_ID;
    ConnectionDetector connectionDetector;
    CustomProgressLoader customProgressLoader;
    RecyclerView.LayoutManager layoutManager;
    SessionManager sessionManager;
    Functions functions;
    Activity mActivity;
    Spinner spn_class_add_assignment, spn_subject_add_assignment;
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();
    LinearLayout ll_attachment;
    BottomSheetDialog dialog;
    ImageView ivGalleryBottomSheet, ivCameraBottomSheet;

    String imageEncoded;
    List<String> imagesEncodedList;
    /**
     * Request code for the gallery pick. It differs from the camera code of 100, so
     * onActivityResult can tell the two results apart.
     */
    int PICK_IMAGE_MULTIPLE = 1;

    static final private int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Where the camera writes the pending photo; saved under "file_uri" in onSaveInstanceState and
     * read back in onCreate.
     */
    private Uri fileUri;
    ImageUtils imageUtils;
    /**
     * Grows with each accepted result, across picks and photos; nothing here removes entries.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<>();

    private Button btn;
    private GridView gvGallery;
    GridView gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_assignment);
        // Present when the activity was recreated, for example while the camera app was in front,
        // so the photo's Uri is not lost.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mActivity = this;
        customProgressLoader = new CustomProgressLoader(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        sessionManager = new SessionManager(getApplicationContext());
        functions = new Functions(getApplicationContext());
        imageUtils = new ImageUtils(this);

        // Must run before getClasses, because that task's onPostExecute sets adapters on the
        // spinners found here.
        initialise();
        // Starts without a connectivity check, unlike the other screens' fetches.
        getClasses();

        ll_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialogAlert();
            }
        });
    }

    /**
     * Builds a new sheet on each tap and keeps it in dialog so onActivityResult can dismiss it
     * once the picker or camera returns.
     */
    private void BottomSheetDialogAlert() {
        dialog = new BottomSheetDialog(this);
        View view = View.inflate(getApplicationContext(), R.layout.bottomsheet_select_media, null);
        ivGalleryBottomSheet = (ImageView) view.findViewById(R.id.iv_gallery_bottomsheet);
        ivCameraBottomSheet = (ImageView) view.findViewById(R.id.iv_camera_bottomsheet);

        dialog.setContentView(view);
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

    /**
     * EXTRA_ALLOW_MULTIPLE lets the picker return several images, which arrive as ClipData instead
     * of a single data Uri.
     */
    private void getImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
    }


    private void getClasses() {
        GetClassesGetter classesGetter = new GetClassesGetter();
        classesGetter.execute();
    }

    private class GetClassesGetter extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Takes the session ID from the first row of the shared cache; when that is empty, the
            // stored session string is parsed into the cache first.
            if (MyApplication.mDashBoardCurrentSession != null && !MyApplication.mDashBoardCurrentSession.isEmpty())
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            else {
                String session = sessionManager.getCurrentSession();
                MyApplication.mDashBoardCurrentSession.clear();
                try {
                    MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(SessionManager.KEY_session_id);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiGetClassWithSubjects APIgetClassWithSubjects = new ApiGetClassWithSubjects(mActivity);

            try {
                // On a JSONException mData keeps its earlier value.
                mData = APIgetClassWithSubjects.getClassWithSubject(SESSION_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Both spinners are filled from these fixed arrays; index 0 of each is the prompt row.
            String clasas[] = {"Select Clasas", "Nursary", "Primary", "LKG", "UKG",};
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, clasas);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_class_add_assignment.setAdapter(arrayAdapter);

            String subjects[] = {"Select Subject", "Maths", "English", "Science"};
            ArrayAdapter subjectsAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, subjects);
            subjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spn_subject_add_assignment.setAdapter(subjectsAdapter);
        }
    }


    /**
     * The camera writes the photo to fileUri, which its result does not return, so the Uri is
     * kept in a field for onActivityResult, and in the saved state while the camera app is open.
     */
    private void captureImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = imageUtils.getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Grants the receiving app read access to fileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * A gallery pick of several images comes back as ClipData, one image as the data Uri. Each
     * picked image and each photo is added to the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed on any result, even a cancelled one, before resultCode is checked.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Uses the Uri kept in the field, or the one restored from saved state.
            mArrayUri.add(fileUri);
        } else if (requestCode == PICK_IMAGE_MULTIPLE && data != null) {
            if (data.getClipData() != null) {
                // For example, three picked images add three Uris, in the order ClipData gives
                // them.
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    mArrayUri.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                mArrayUri.add(data.getData());
            }
        }
        // A new adapter over the whole list after each accepted result, so earlier attachments
        // stay in the grid.
        gv.setAdapter(new RvGridAdapterAssignment(mActivity, mArrayUri));
    }

    private void initialise() {
        gv = findViewById(R.id.gv);

        spn_class_add_assignment = (Spinner) findViewById(R.id.spn_class_add_assignment);
        spn_subject_add_assignment = (Spinner) findViewById(R.id.spn_subject_add_assignment);

        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

    }


}
