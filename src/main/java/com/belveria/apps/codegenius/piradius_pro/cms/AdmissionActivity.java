/*
 * Runs a student admission form. On creation it binds the views and fills the fixed spinners (date
 * of birth, religion, states, relationships) locally. It then fetches classes with their boards
 * and mediums in a background task and fills the board and medium spinners from the shared lists
 * in MyApplication. Board and medium choices filter the class spinner, and the chosen class's
 * section string decides whether a section spinner appears. Submitting validates the required
 * fields in form order, copies the form into the uppercase String fields on the UI thread and
 * sends them from a background task; a returned enrollment number leads to
 * RegistrationSuccessActivity, after a multipart photo upload when a cropped photo was chosen. The
 * photo goes from camera or gallery through a square crop, and the camera and crop URIs are kept
 * across state saves.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import android.Manifest;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.Config;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.soundcloud.android.crop.Crop;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsCalendarView;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressDialog;
import com.belveria.apps.codegenius.piradius_pro.CustomProgressLoader;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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

import webservice_cms.ApiGetClass;
import webservice_cms.ApiGetDashBoard;
import webservice_cms.ApiStudentRegistration;

/**
 * The activity holds every piece of form state in fields, because its listeners and its three
 * AsyncTasks all share it rather than passing values between each other.
 */
public class AdmissionActivity extends AppCompatActivity {
	RelativeLayout rlParent, rlSection;
	ConnectionDetector connectionDetector;
	CustomProgressDialog customProgressDialog;
	CustomProgressLoader customProgressLoader;
	Snackbar snackbar;
	SessionManager sessionManager;
	Functions functions;

	/**
	 * Length in milliseconds of the snackbar shake that shakeAnimation runs.
	 */
	protected long mDuration = 700;
	private static final int DURATION = 700;

	ImageView ivCamera, ivProfilePic;
	ParentsCalendarView cvAdmission;
	TextView tvAdmissionDate, tvSessionName, txtPercentage;

	/**
	 * Request code handled in onRequestPermissionsResult, where a denied write permission produces
	 * a warning toast.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;

	/**
	 * Request codes that are passed to startActivityForResult and matched again in
	 * onActivityResult. The gallery code is also used as the permission request code, so a granted
	 * permission can open the picker straight away.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 101;
	private static final int REQUEST_CROP_IMAGE = 105;
	private static final String IMAGE_DIRECTORY_NAME = "EduOK";
	/**
	 * The camera app writes the full-size photo to this URI. It is saved in onSaveInstanceState
	 * because the activity may be recreated while the camera is in front.
	 */
	private Uri fileUri; // file url to store image/video
	/**
	 * Local path of the cropped image. It is set only after a successful crop, and
	 * UploadFileToServer reads it to build the file part.
	 */
	private String FILE_PATH = null;
	String mCurrentPhotoPath;
	Bitmap BITMAP;
	/**
	 * Crop destination, created fresh in PerformCrop before each crop starts and read when the
	 * crop result returns.
	 */
	Uri CROPPED_OUTPUT_URI;
	/**
	 * Becomes true only after a successful crop. Registration's onPostExecute uses it to choose
	 * between uploading the photo first and going straight to the success screen.
	 */
	Boolean FLAG_IMAGE_SELECTED = false;
	/**
	 * Byte length of the multipart upload body, used as the denominator when turning transferred
	 * bytes into a percentage.
	 */
	long totalSize = 0;

	BottomSheetDialog dialog;
	ImageUtils imageUtils;
	ImageView ivGalleryBottomSheet, ivCameraBottomSheet;

	Spinner spnDD, spnMM, spnYYYY, spnReligion, spnBoard, spnMedium, spnClass, spnSection, spnCurState, spnPerState, spnCp1, spnCp2;
	EditText edtFname, edtLname, edtAadharNo, edtCurVillage, edtCurPost, edtCurDistrict,
			edtCurPincode, edtCurContact1, edtCurContact2, edtPerVillage, edtPerPost, edtPerDistrict,
			edtPerPincode, edtContactPersonName1, edtContactPersonName2, edtFatherName,
			edtFatherOccupation, edtMotherName, edtMotherOccupation, edtEmail, edtNationality;
	CheckBox chkSameAsCurrent;
	Button btnSubmitAdmission;
	RadioGroup rgGender, rgCommunity;

	/**
	 * One map per class row from ApiGetClass, holding board id, medium id, class id and name, and
	 * a section string. classTaskLoader replaces the whole list.
	 */
	ArrayList<HashMap<String, String>> mClassList = new ArrayList<HashMap<String, String>>();
	/**
	 * The name lists start with a placeholder and the id lists do not, so the id for spinner
	 * position p sits at index p - 1. For example, picking board position 2 reads mBoardId.get(1).
	 * Position 0 always means nothing is chosen.
	 */
	List<String> mBoardName = new ArrayList<String>();
	List<String> mBoardId = new ArrayList<String>();
	List<String> mMediumName = new ArrayList<String>();
	List<String> mMediumId = new ArrayList<String>();
	List<String> mClassName = new ArrayList<String>();
	List<String> mClassId = new ArrayList<String>();
	List<String> mSectionName = new ArrayList<String>();
	List<String> mSectionId = new ArrayList<String>();

	/**
	 * Stays empty until registration returns a value. It is then sent with the photo upload and
	 * passed to the success screen.
	 */
	String ENROLLMENT_NO = "";
	/**
	 * Fixed mode code sent unchanged with every registration.
	 */
	String ACADEMIC_MODE = "ACDM01";
	/**
	 * A class whose section string equals this, ignoring case, has no sections. The section
	 * spinner is hidden for it and "No" is sent as SECTION_ID.
	 */
	String TAG_SECTION_NO = "No";

	/**
	 * ADMISSION_TYPE comes from the launching intent. ADMISSION_DATE is set by setAdmissionDate,
	 * and SCHOOL_CODE is read by both tasks. The rest are filled in
	 * studentRegistrationTaskLoader.onPreExecute just before the request.
	 */
	String ADMISSION_TYPE;
	String SCHOOL_CODE;
	String ADMISSION_DATE;
	String SESSION_ID;
	String STUDENT_NAME;
	String DOB;
	String GENDER;
	String COMMUNITY;
	String RELIGION;
	String AADHAR_NO;
	String NATIONALITY;
	String BOARD_ID;
	String MEDIUM_ID;
	String CLASS_ID;
	String SECTION_ID;
	String CURRENT_ADDRESS;
	String PER_ADDRESS;
	String CONTACT1;
	String CONTACT_PERSON1;
	String CONTACT_PERSON_NAME1;
	String CONTACT2;
	String CONTACT_PERSON2;
	String CONTACT_PERSON_NAME2;
	String EMAIL;
	String FATHER_NAME;
	String M_OCCUPATION;
	String MOTHER_NAME;
	String F_OCCUPATION;
	String STAFF_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admission);
		connectionDetector = new ConnectionDetector(getApplicationContext());
		functions = new Functions(getApplicationContext());
		customProgressDialog = new CustomProgressDialog(this);
		customProgressLoader = new CustomProgressLoader(this);
		imageUtils = new ImageUtils(this);
		sessionManager = new SessionManager(getApplicationContext());

		// Adding Toolbar
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Must run before the spinner fillers, the calendar setup and the listeners below, since
		// they all dereference the view fields it assigns.
		FindView();
		new AdsUtils().LoadBannerAds(this, 1);

		// Read once and forwarded unchanged to registration and to the success screen; it is null
		// if the caller supplied no such extra.
		ADMISSION_TYPE = getIntent().getStringExtra("ADMISSION_TYPE");
		// The calendar is drawn with no marked dates, and future dates are not disabled, so any
		// day can be picked as the admission date.
		cvAdmission.updateCalendar(null);
		cvAdmission.setFutureDateDisabled(false);

		// Handler to get Admission Date
		cvAdmission.setEventHandler(new ParentsCalendarView.EventHandler() {

			@Override
			public void onDayLongPress(Date date) {
			}

			@Override
			public void onDayPress(Date date) {
				// A short toast confirms the tapped day in the device's locale format, while the
				// stored date uses the fixed pattern built in setAdmissionDate.
				DateFormat df = DateFormat.getDateInstance();
				Toast.makeText(AdmissionActivity.this, df.format(date), Toast.LENGTH_SHORT).show();
				setAdmissionDate(date);
			}

			// Month navigation needs no extra work here; the calendar handles its own paging.
			@Override
			public void onPrevPress() {
				return;
			}

			@Override
			public void onNextPress() {
				return;
			}
		});

		// Set Session Name
		String sessionName;
		// The in-memory session list in MyApplication is used when it has entries. Otherwise the
		// JSON kept by SessionManager is parsed and stored back into MyApplication, so later
		// reads, such as the session id taken during registration, find it filled.
		if(MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()){
			String session =sessionManager.getCurrentSession();

			MyApplication.mDashBoardCurrentSession.clear();
			try {
				MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The first entry of the session list is treated as the current session for both its
			// name and its id.
			sessionName = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_name);
		}else {
			sessionName = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_name);
		}

		tvSessionName.setText("Session:" + sessionName);

		// Set Current Date
		Date dt = new Date();
		// The admission date defaults to today until a calendar day is tapped.
		setAdmissionDate(dt);

		// Fill the DOB data
		initDobData();
		// Fill Religion data
		initSpnReligion();
		// fill Current State data
		initSpnCurState();
		// fill Permanent State data
		initSpnPerState();
		// Fill the CP data
		initSpnCP();

		//On text changed in current address texViews
		setTextWatcher();

		// Get class
		getClassAndBoard();

		// Tapping the date label shows the calendar so a different admission day can be picked.
		tvAdmissionDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cvAdmission.setVisibility(View.VISIBLE);
			}
		});

		ivCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomSheetDialogAlert();
			}
		});

		btnSubmitAdmission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isValidData stops at the first missing field and shows its message, so the
				// request is sent only when every check passes.
				if (isValidData()) {
					submitStudentDetails();
				}
			}
		});

		// Any board change rebuilds the class spinner from mClassList for the current board and
		// medium pair.
		spnBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				initSpnClass();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Medium changes rebuild classes the same way, because a class must match both ids.
		spnMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				initSpnClass();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Checking the box copies the current address fields and state position into the permanent
		// ones; unchecking clears them and resets the state to the placeholder at position 0.
		// Copying the state by position works because both state spinners are built from the same
		// array.
		chkSameAsCurrent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean b) {
				if (b == true) {
					edtPerVillage.setText(edtCurVillage.getText());
					edtPerPost.setText(edtCurPost.getText());
					edtPerDistrict.setText(edtCurDistrict.getText());
					edtPerPincode.setText(edtCurPincode.getText());
					// The text watchers in setTextWatcher keep the copy current while the box
					// stays checked.
					spnPerState.setSelection(spnCurState.getSelectedItemPosition());

				} else {
					edtPerVillage.setText("");
					edtPerPost.setText("");
					edtPerDistrict.setText("");
					edtPerPincode.setText("");
					spnPerState.setSelection(0);
				}
			}
		});

		spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The placeholder at position 0 is ignored. For example, position 3 maps to
				// mClassId.get(2) because the id list has no placeholder.
				if (spnClass.getSelectedItemPosition() > 0) {
					String classId = mClassId.get(i - 1);
					String section = getSection(classId);

					// Any section value other than the "No" tag is treated as a JSON array and
					// turned into the section spinner.
					if (!section.equalsIgnoreCase(TAG_SECTION_NO)) {
						initSpnSection(section);
						rlSection.setVisibility(View.VISIBLE);
					} else {
						rlSection.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Builds the section spinner from the class's section string. If parsing fails, the list stays
	 * empty and only the placeholder shows.
	 */
	private void initSpnSection(String section) {
		ArrayList<HashMap<String, String>> sectionList = new ArrayList<HashMap<String, String>>();
		try {
			sectionList = functions.getArrayFromString(section);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared first so the section ids always match the class chosen last. Submission reads
		// mSectionId at the section position minus one.
		mSectionId.clear();
		mSectionName.clear();

		mSectionName.add("Select Section");
		// looping through all item and adding Section in spnSection
		for (int i = 0; i < sectionList.size(); i++) {

			mSectionName.add(sectionList.get(i).get(ApiGetClass.KEY_section_name));
			mSectionId.add(sectionList.get(i).get(ApiGetClass.KEY_section_id));
		}

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSectionName);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSection.setAdapter(dataAdapter2);
	}

	/**
	 * Both relationship spinners share one adapter over the same array. The second contact starts
	 * at position 1 while the first keeps position 0.
	 */
	private void initSpnCP() {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					getResources().getStringArray(R.array.relationship));
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCp1.setAdapter(dataAdapter);
			spnCp2.setAdapter(dataAdapter);
			spnCp2.setSelection(1);
	}

	/**
	 * With a connection this starts registration. Otherwise it shows an indefinite snackbar whose
	 * RETRY action calls this method again, so the connection check runs again on each retry.
	 */
	private void submitStudentDetails() {
		if (connectionDetector.isConnectingToInternet()) {
			new studentRegistrationTaskLoader().execute();
		} else {
			// Any earlier snackbar is dismissed first, so only one message shows at a time.
			if (snackbar != null) {
				snackbar.dismiss();
			}
			snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction("RETRY", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitStudentDetails();
				}
			});
			View sbView = snackbar.getView();
			TextView snackTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
			snackTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
			snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

			shakeAnimation(sbView);

			snackbar.show();
		}
	}

	/**
	 * The current and permanent state spinners use the same array, so a position in one names the
	 * same state in the other.
	 */
	private void initSpnCurState() {
		List<String> list = new ArrayList<String>();
		list = Arrays.asList(getResources().getStringArray(R.array.state));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCurState.setAdapter(adapter);
	}

	private void initSpnPerState() {
		List<String> list = new ArrayList<String>();
		list = Arrays.asList(getResources().getStringArray(R.array.state));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPerState.setAdapter(adapter);

	}

	/**
	 * Rebuilds the class spinner from mClassList for the chosen board and medium, matching ids
	 * without regard to case. For example, board position 1 and medium position 2 look up
	 * mBoardId.get(0) and mMediumId.get(1). If either is still at its placeholder, the spinner
	 * holds only "Select Class".
	 */
	private void initSpnClass() {
		mClassName.clear();
		mClassId.clear();

		mClassName.add("Select Class");

		if (!(spnBoard.getSelectedItemPosition() == 0) && !(spnMedium.getSelectedItemPosition() == 0)) {
			String boardId = mBoardId.get(spnBoard.getSelectedItemPosition() - 1);
			String mediumId = mMediumId.get(spnMedium.getSelectedItemPosition() - 1);
			// looping through all item of mClassList
			for (int i = 0; i < mClassList.size(); i++) {
				HashMap<String, String> item = mClassList.get(i);
				if (item.get(ApiGetClass.KEY_board_id).equalsIgnoreCase(boardId) && item.get(ApiGetClass.KEY_medium_id).equalsIgnoreCase(mediumId)) {
					mClassName.add(item.get(ApiGetClass.KEY_class_name));
					mClassId.add(item.get(ApiGetClass.KEY_class_id));
				}

			}
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mClassName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting a new adapter puts the class selection back at the placeholder, so an earlier
		// class choice is dropped whenever board or medium changes.
		spnClass.setAdapter(dataAdapter);
	}

	/**
	 * Starts the class and board fetch when online. Offline, it shows the same indefinite RETRY
	 * snackbar as submission, and RETRY calls this method again.
	 */
	private void getClassAndBoard() {
		if (connectionDetector.isConnectingToInternet()) {
			new classTaskLoader().execute();
		} else {
			if (snackbar != null) {
				snackbar.dismiss();
			}
			snackbar = Snackbar.make(rlParent, "Internet Connection Problem !!!", Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction("RETRY", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getClassAndBoard();
				}
			});
			View sbView = snackbar.getView();
			TextView snackTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
			snackTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
			sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
			snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

			shakeAnimation(sbView);

			snackbar.show();
		}
	}

	/**
	 * Position 0 of the religion array is treated as not chosen by isValidData.
	 */
	private void initSpnReligion() {
		List<String> list = new ArrayList<String>();
		list = Arrays.asList(getResources().getStringArray(R.array.Religion));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnReligion.setAdapter(adapter);
	}

	/**
	 * Fills the date-of-birth spinners with zero-padded text. For example, day 5 becomes "05" and
	 * day 12 stays "12". Each spinner starts with a placeholder at position 0.
	 */
	private void initDobData() {
		List<String> ddlist = new ArrayList<String>();
		List<String> mmlist = new ArrayList<String>();
		List<String> yyyylist = new ArrayList<String>();

		ddlist.add("dd");
		for (int i = 1; i <= 31; i++) {
			String data = "0" + i;
			if (i > 9) {
				data = String.valueOf(i);
			}
			ddlist.add(data);
		}

		mmlist.add("mm");
		for (int i = 1; i <= 12; i++) {
			String data = "0" + i;
			if (i > 9) {
				data = String.valueOf(i);
			}
			mmlist.add(data);
		}
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		int cYear = calendar.get(Calendar.YEAR);
		yyyylist.add("yyyy");
		// Twenty-five years, counting down from the current year, so a current year Y gives Y down
		// to Y-24.
		for (int i = 1; i <= 25; i++) {
			yyyylist.add(String.valueOf(cYear));
			cYear--;
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ddlist);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDD.setAdapter(dataAdapter);

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mmlist);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnMM.setAdapter(dataAdapter2);

		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yyyylist);
		dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnYYYY.setAdapter(dataAdapter3);
	}

	/**
	 * Checks fields in form order and stops at the first failure with its message. The Aadhar
	 * number, the second contact, the second contact name and the email are not checked.
	 */
	private boolean isValidData() {
		if (!(edtFname.getText().toString().trim().length() > 0)) {
			showAlertMsg("First Name is required");
			return false;
		} else if (!(edtLname.getText().toString().trim().length() > 0)) {
			showAlertMsg("Last Name is required");
			return false;
		} else if (spnDD.getSelectedItemPosition() == 0) {
			showAlertMsg("Select date of birth");
			return false;
		} else if (spnMM.getSelectedItemPosition() == 0) {
			showAlertMsg("Select date of birth");
			return false;
		} else if (spnYYYY.getSelectedItemPosition() == 0) {
			showAlertMsg("Select date of birth");
			return false;
		} else if (!(rgGender.getCheckedRadioButtonId() != -1)) {
			showAlertMsg("Select Gender ");
			return false;
		} else if (!(rgCommunity.getCheckedRadioButtonId() != -1)) {
			showAlertMsg("Select Community ");
			return false;
		} else if (spnReligion.getSelectedItemPosition() == 0) {
			showAlertMsg("Select Religion");
			return false;
		} else if (!(edtNationality.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter your nationality");
			return false;
		} else if (spnBoard.getSelectedItemPosition() == 0) {
			showAlertMsg("Select Board");
			return false;
		} else if (spnMedium.getSelectedItemPosition() == 0) {
			showAlertMsg("Select Medium");
			return false;
		} else if (spnClass.getSelectedItemPosition() == 0) {
			showAlertMsg("Select Class");
			return false;
		} else if (!getSection(mClassId.get(spnClass.getSelectedItemPosition() - 1)).equalsIgnoreCase(TAG_SECTION_NO) && spnSection.getSelectedItemPosition() == 0) {
			showAlertMsg("Select Section");
			return false;
		} else if (!(edtCurVillage.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Village / Town");
			return false;
		} else if (!(edtCurPost.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Post");
			return false;
		} else if (!(edtCurDistrict.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter District");
			return false;
		} else if (spnCurState.getSelectedItemPosition() == 0) {
			showAlertMsg("Select State");
			return false;
		} else if (!(edtCurPincode.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Pincode");
			return false;
		} else if (!(edtPerVillage.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Village / Town");
			return false;
		} else if (!(edtPerPost.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Post");
			return false;
		} else if (!(edtPerDistrict.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter District");
			return false;
		} else if (spnPerState.getSelectedItemPosition() == 0) {
			showAlertMsg("Select State");
			return false;
		} else if (!(edtPerPincode.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Pincode");
			return false;
		} else if (!(edtFatherName.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Father Name");
			return false;
		} else if (!(edtFatherOccupation.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Father Occupation");
			return false;
		} else if (!(edtMotherName.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Mother Name");
			return false;
		} else if (!(edtMotherOccupation.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter Mother Occupation");
			return false;
		} else if (!(edtCurContact1.getText().toString().trim().length() > 0)) {
			showAlertMsg("Atleast One Contact No is required");
			return false;
		} else if (!(edtContactPersonName1.getText().toString().trim().length() > 0)) {
			showAlertMsg("Enter  Contact Person Name");
			return false;
		}
		return true;
	}

	/**
	 * Shows msg in a LENGTH_LONG snackbar with the form's colors and a shake, replacing any
	 * snackbar already on screen.
	 */
	private void showAlertMsg(String msg) {
		if (snackbar != null) {
			snackbar.dismiss();
		}
		snackbar = Snackbar.make(rlParent, msg, Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		TextView snackTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
		snackTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
		sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color_shade3));
		snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

		shakeAnimation(sbView);

		snackbar.show();
	}

	/**
	 * Moves the view along translationX through the listed keyframe values over mDuration
	 * milliseconds.
	 */
	private void shakeAnimation(View v) {
		ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0);
		translationX.setDuration(mDuration);
		translationX.start();
	}

	/**
	 * Builds a new bottom sheet on each tap. It is kept in a field so onActivityResult can dismiss
	 * it once the camera, gallery or crop screen returns.
	 */
	private void BottomSheetDialogAlert() {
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

	/**
	 * Without read permission it asks for read and write access under the gallery code, and
	 * onRequestPermissionsResult opens the picker if access is granted. With permission it opens
	 * the picker directly.
	 */
	private void getImageFromGallery() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// request the runtime permission
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_PICK_IMAGE_FROM_GALLERY);

		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_GALLERY);
		}

	}

	/**
	 * The camera writes the full image to fileUri through EXTRA_OUTPUT. onActivityResult therefore
	 * crops fileUri and ignores the returned intent.
	 */
	private void captureImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		fileUri = imageUtils.getOutputMediaFileUri();

		// start the image capture Intent
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

	}

	/**
	 * Both URIs are saved because the camera or crop screen may return to a recreated activity,
	 * where the fields would otherwise be null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
		outState.putParcelable("cropped_output_uri", CROPPED_OUTPUT_URI);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		fileUri = savedInstanceState.getParcelable("file_uri");
		CROPPED_OUTPUT_URI = savedInstanceState.getParcelable("cropped_output_uri");
	}

	/**
	 * Stores the date as yyyy-MM-dd with zero padding and shows it on the label. For example, year
	 * Y, third month, day 7 gives Y-03-07.
	 */
	private void setAdmissionDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		int currentDate = Integer.valueOf(sdf.format(date));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Date.getMonth counts months from zero, hence the +1.
		int cMonth = date.getMonth() + 1;
		int cYear = calendar.get(Calendar.YEAR);
		String mm = "0" + cMonth;
		if (cMonth > 9) {
			mm = String.valueOf(cMonth);
		}

		String dd = "0" + currentDate;
		if (currentDate > 9) {
			dd = String.valueOf(currentDate);
		}
		ADMISSION_DATE = cYear + "-" + mm + "-" + dd;
		tvAdmissionDate.setText("Admission Date : " + ADMISSION_DATE);
		// Redraws the calendar after the selection changes.
		cvAdmission.invalidate();
	}

	private void FindView() {
		rlParent = (RelativeLayout) findViewById(R.id.rl_parent_admission);
		cvAdmission = (ParentsCalendarView) findViewById(R.id.calendar_view_admission);
		tvAdmissionDate = (TextView) findViewById(R.id.tv_admission_date);
		ivCamera = (ImageView) findViewById(R.id.iv_camera_admission);
		ivProfilePic = (ImageView) findViewById(R.id.iv_profile_pic);
		spnDD = (Spinner) findViewById(R.id.spn_dob_dd_admission);
		spnMM = (Spinner) findViewById(R.id.spn_dob_mm_admission);
		spnYYYY = (Spinner) findViewById(R.id.spn_dob_year_admission);
		edtFname = (EditText) findViewById(R.id.edt_fname_admission);
		edtLname = (EditText) findViewById(R.id.edt_lname_admission);
		edtAadharNo = (EditText) findViewById(R.id.edt_aadhar_no_admission);
		edtCurVillage = (EditText) findViewById(R.id.edt_cur_village_admission);
		edtCurPost = (EditText) findViewById(R.id.edt_cur_post_admission);
		edtCurDistrict = (EditText) findViewById(R.id.edt_cur_distict_admission);
		edtCurPincode = (EditText) findViewById(R.id.edt_cur_pincode_admission);
		edtCurContact1 = (EditText) findViewById(R.id.edt_cur_contact1_admission);
		edtCurContact2 = (EditText) findViewById(R.id.edt_cur_contact2_admission);
		edtPerVillage = (EditText) findViewById(R.id.edt_per_village_admission);
		edtPerPost = (EditText) findViewById(R.id.edt_per_post_admission);
		edtPerDistrict = (EditText) findViewById(R.id.edt_per_distict_admission);
		edtPerPincode = (EditText) findViewById(R.id.edt_per_pincode_admission);
		edtContactPersonName1 = (EditText) findViewById(R.id.edt_cp1_name_admission);
		edtContactPersonName2 = (EditText) findViewById(R.id.edt_cp2_name_admission);
		edtFatherName = (EditText) findViewById(R.id.edt_father_name_admission);
		edtFatherOccupation = (EditText) findViewById(R.id.edt_father_occupation_admission);
		edtMotherName = (EditText) findViewById(R.id.edt_mother_name_admission);
		edtMotherOccupation = (EditText) findViewById(R.id.edt_mother_occupation_admission);
		edtEmail = (EditText) findViewById(R.id.edt_email_admission);
		edtNationality = (EditText) findViewById(R.id.edt_nationality_admission);
		btnSubmitAdmission = (Button) findViewById(R.id.btn_submit_admission);
		rgGender = (RadioGroup) findViewById(R.id.rg_gender_admission);
		rgCommunity = (RadioGroup) findViewById(R.id.rg_community_admission);
		spnReligion = (Spinner) findViewById(R.id.spn_religion_admission);
		spnBoard = (Spinner) findViewById(R.id.spn_board_admission);
		spnMedium = (Spinner) findViewById(R.id.spn_medium_admission);
		spnClass = (Spinner) findViewById(R.id.spn_class_admission);
		spnSection = (Spinner) findViewById(R.id.spn_section_admission);
		spnCurState = (Spinner) findViewById(R.id.spn_cur_state_sdmission);
		spnPerState = (Spinner) findViewById(R.id.spn_per_state_sdmission);
		spnCp1 = (Spinner) findViewById(R.id.spn_cp1_admission);
		spnCp2 = (Spinner) findViewById(R.id.spn_cp2_admission);
		chkSameAsCurrent = (CheckBox) findViewById(R.id.chk_same_as_current_admission);
		rlSection = (RelativeLayout) findViewById(R.id.rl_section_admission);
		tvSessionName = (TextView) findViewById(R.id.tv_session_name_admission);
	}

	/**
	 * While the same-as-current box is checked, each current-address field mirrors into its
	 * permanent field on every keystroke. The father and mother names always overwrite the first
	 * and second contact person names.
	 */
	private void setTextWatcher() {
		edtCurVillage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// The check runs on every change, so text typed before the box was checked is
				// copied by the checkbox listener instead.
				if (chkSameAsCurrent.isChecked()) {
					edtPerVillage.setText(edtCurVillage.getText());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		edtCurPost.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				if (chkSameAsCurrent.isChecked()) {
					edtPerPost.setText(edtCurPost.getText());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		edtCurDistrict.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				if (chkSameAsCurrent.isChecked()) {
					edtPerDistrict.setText(edtCurDistrict.getText());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		edtCurPincode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				if (chkSameAsCurrent.isChecked()) {
					edtPerPincode.setText(edtCurPincode.getText());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		spnCurState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (chkSameAsCurrent.isChecked()) {
					// Keeps the permanent state aligned with the current state while the box is
					// checked; this relies on both spinners sharing one array.
					spnPerState.setSelection(spnCurState.getSelectedItemPosition());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		edtFatherName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit, so a contact name typed by hand is replaced whenever the
				// father's name changes.
				edtContactPersonName1.setText(edtFatherName.getText().toString());
			}
		});

		edtMotherName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The copied mother's name is sent only when a second contact number is present,
				// as the registration task shows.
				edtContactPersonName2.setText(edtMotherName.getText().toString());
			}
		});
	}

	/**
	 * Handles the answer to a runtime permission request. For the gallery code, only the first
	 * result, the read permission, decides whether the picker opens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {

			case REQUEST_PICK_IMAGE_FROM_GALLERY: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_GALLERY);

				}
				break;
			}

			case REQUEST_WRITE_STORAGE: {
				// Denial, or an empty result, only produces a long warning toast; nothing is
				// retried.
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * A returned camera photo or gallery pick goes to PerformCrop, and a successful crop fixes the
	 * image path, sets the selected flag and shows the preview. A cancelled or failed crop changes
	 * nothing, so any earlier cropped image stays selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The media bottom sheet is closed whatever result arrives.
		if (dialog != null)
			dialog.dismiss();
		// if the result is capturing Image
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				PerformCrop(fileUri);

			} else if (resultCode == RESULT_CANCELED) {

				// user cancelled Image capture
				Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}


		} else if (requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK
				&& null != data) {
			// The gallery's content URI goes straight to the cropper, which writes a file to
			// CROPPED_OUTPUT_URI.
			Uri selectedImage = data.getData();
			PerformCrop(selectedImage);

		} else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
			Log.d("output file path >>>>>", "" + CROPPED_OUTPUT_URI);
			// The file URI's path is the local file that UploadFileToServer sends.
			FILE_PATH = CROPPED_OUTPUT_URI.getPath();
			FLAG_IMAGE_SELECTED = true;
			imageUtils.setImage(ivProfilePic, FILE_PATH);
		}
	}

	//Perform Crop
	private void PerformCrop(Uri Path) {
		// get the Uri for the output file
		CROPPED_OUTPUT_URI = imageUtils.getOutputMediaFileUri();
		// Each crop gets a new output URI, and the crop is fixed to a square. Its result comes
		// back under Crop.REQUEST_CROP.
		Crop.of(Path, CROPPED_OUTPUT_URI).asSquare().start(AdmissionActivity.this);
	}

	/**
	 * Fills the board spinner from the shared MyApplication.mBoard list, which classTaskLoader
	 * clears before fetching. This runs only after the fetch has returned at least one class.
	 */
	private void initSpnBoard() {
		mBoardName.clear();
		mBoardId.clear();
		mBoardName.add("Select Board");
		for (int i = 0; i < MyApplication.mBoard.size(); i++) {
			mBoardName.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_name));
			mBoardId.add(MyApplication.mBoard.get(i).get(ApiGetClass.KEY_board_id));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mBoardName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnBoard.setAdapter(dataAdapter);
	}

	/**
	 * Same pattern as the board spinner, for mediums from MyApplication.mMedium.
	 */
	private void initSpnMedium() {
		mMediumName.clear();
		mMediumId.clear();
		mMediumName.add("Select Medium");
		for (int i = 0; i < MyApplication.mMedium.size(); i++) {
			mMediumName.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_name));
			mMediumId.add(MyApplication.mMedium.get(i).get(ApiGetClass.KEY_medium_id));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMediumName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnMedium.setAdapter(dataAdapter);
	}

	/**
	 * Scans every class and returns the section string of the last row whose id matches, ignoring
	 * case. It returns null when no row matches.
	 */
	private String getSection(String classId) {
		String section = null;
		for (int i = 0; i < mClassList.size(); i++) {
			HashMap<String, String> classItem = mClassList.get(i);
			if (classItem.get(ApiGetClass.KEY_class_id).equalsIgnoreCase(classId)) {
				section = classItem.get(ApiGetClass.KEY_section);
			}
		}
		return section;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button closes the form, then the item is still passed to the superclass.
				finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the form directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * onPreExecute runs on the UI thread and copies every widget value into fields. doInBackground
	 * then only reads those fields while off the UI thread.
	 */
	private class studentRegistrationTaskLoader extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The same dialog instance is reused by the upload task, so this one is dismissed
			// before the upload shows it again.
			customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			customProgressDialog.show();
			customProgressDialog.setProgress(0);
			customProgressDialog.setCancelable(false);
			customProgressDialog.setTitle("Registering Student......");

			STUDENT_NAME = edtFname.getText().toString() + " " + edtLname.getText().toString();
			// Built from the spinner texts in year-month-day order. For example, YYYY, "04" and
			// "09" give YYYY-04-09.
			DOB = spnYYYY.getSelectedItem().toString() + "-" + spnMM.getSelectedItem().toString()
					+ "-" + spnDD.getSelectedItem().toString();

			// Any checked button other than rb_male maps to "Female". Validation has already made
			// sure that one button is checked.
			if (rgGender.getCheckedRadioButtonId() == R.id.rb_male) {
				GENDER = "Male";
			} else {
				GENDER = "Female";
			}

			// If no id matches, COMMUNITY keeps whatever value it had before.
			if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_scst) {
				COMMUNITY = "SC/ST";
			} else if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_obc) {
				COMMUNITY = "OBC";
			} else if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_general) {
				COMMUNITY = "GENERAL";
			} else if (rgCommunity.getCheckedRadioButtonId() == R.id.rb_other) {
				COMMUNITY = "OTHER";
			}

			RELIGION = spnReligion.getSelectedItem().toString();
			AADHAR_NO = edtAadharNo.getText().toString();
			NATIONALITY = edtNationality.getText().toString();
			// Board, medium and class positions are past their placeholders because validation
			// passed, so index position minus one always exists.
			BOARD_ID = mBoardId.get(spnBoard.getSelectedItemPosition() - 1);
			MEDIUM_ID = mMediumId.get(spnMedium.getSelectedItemPosition() - 1);
			CLASS_ID = mClassId.get(spnClass.getSelectedItemPosition() - 1);

			// Classes without sections send the "No" tag. Otherwise the chosen section's id is
			// read at its position minus one.
			String section = getSection(CLASS_ID);
			if (section.equalsIgnoreCase(TAG_SECTION_NO)) {
				SECTION_ID = "No";
			} else {
				SECTION_ID = mSectionId.get(spnSection.getSelectedItemPosition() - 1);
			}

			// set current and permanent address
			CURRENT_ADDRESS = "Village : " + edtCurVillage.getText().toString()
					+ " Post : " + edtCurPost.getText().toString()
					+ " District : " + edtCurDistrict.getText().toString()
					+ " State : " + spnCurState.getSelectedItem().toString()
					+ " Pincode : " + edtCurPincode.getText().toString();
			PER_ADDRESS = "Village : " + edtPerVillage.getText().toString()
					+ " Post : " + edtPerPost.getText().toString()
					+ " District : " + edtPerDistrict.getText().toString()
					+ " State : " + spnPerState.getSelectedItem().toString()
					+ " Pincode : " + edtPerPincode.getText().toString();
			// Set Father and mother details
			FATHER_NAME = edtFatherName.getText().toString();
			F_OCCUPATION = edtFatherOccupation.getText().toString();
			MOTHER_NAME = edtMotherName.getText().toString();
			M_OCCUPATION = edtMotherOccupation.getText().toString();
			//Set Contact details
			CONTACT1 = edtCurContact1.getText().toString();
			CONTACT_PERSON_NAME1 = edtContactPersonName1.getText().toString();
			CONTACT_PERSON1 = spnCp1.getSelectedItem().toString();
			// The second contact number, its person name and its relationship are sent only when
			// the number is not blank; otherwise all three go as empty strings.
			if (!(edtCurContact2.getText().toString().trim().length() > 0)) {
				CONTACT2 = "";
				CONTACT_PERSON_NAME2 = "";
				CONTACT_PERSON2 = "";
			} else {
				CONTACT2 = edtCurContact2.getText().toString();
				CONTACT_PERSON_NAME2 = edtContactPersonName2.getText().toString();
				CONTACT_PERSON2 = spnCp2.getSelectedItem().toString();
			}
			EMAIL = edtEmail.getText().toString();
			//Get Staff id
			if (sessionManager.isStaffLoggedIn()) {
				HashMap<String, String> staffdetails = new HashMap<>();
				staffdetails = sessionManager.getStaffDetails();
				STAFF_ID = staffdetails.get(SessionManager.KEY_staff_id);
			}

			//get current session id
			if (MyApplication.mDashBoardCurrentSession == null || MyApplication.mDashBoardCurrentSession.isEmpty()) {
				String session = sessionManager.getCurrentSession();
				MyApplication.mDashBoardCurrentSession.clear();
				try {
					MyApplication.mDashBoardCurrentSession = functions.getArrayFromString(session);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
			} else {
				SESSION_ID = MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoard.KEY_session_id);
			}

			// get School Code
			SCHOOL_CODE = sessionManager.getSchoolCode();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Moves the dialog's bar and percentage text to the published value.
			customProgressDialog.setProgress(values[0]);
			customProgressDialog.setPercentage(String.valueOf(values[0]));
		}

		@Override
		protected String doInBackground(String... strings) {
			// Sends every collected field in one call. The returned enrollment number is kept in
			// the field, and the task's own result stays null. A JSON error leaves ENROLLMENT_NO
			// as it was, which is empty on the first attempt.
			ApiStudentRegistration apiStudentRegistration = new ApiStudentRegistration(AdmissionActivity.this);
			try {
				ENROLLMENT_NO = apiStudentRegistration.registerStudent(SCHOOL_CODE, ADMISSION_DATE
						, SESSION_ID, STUDENT_NAME, DOB, GENDER, COMMUNITY, RELIGION, AADHAR_NO
						, NATIONALITY, BOARD_ID, MEDIUM_ID, CLASS_ID, SECTION_ID, CURRENT_ADDRESS
						, PER_ADDRESS, CONTACT1, CONTACT_PERSON1, CONTACT_PERSON_NAME1, CONTACT2
						, CONTACT_PERSON2, CONTACT_PERSON_NAME2, EMAIL, FATHER_NAME, F_OCCUPATION
						, MOTHER_NAME, M_OCCUPATION, STAFF_ID, ADMISSION_TYPE, ACADEMIC_MODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The progress dialog closes before the next step so the upload task can reuse it.
			customProgressDialog.dismiss();
			if (ENROLLMENT_NO != null && ENROLLMENT_NO != "") {
				// With a cropped photo, the success screen opens from
				// UploadFileToServer.onPostExecute instead of here.
				if (FLAG_IMAGE_SELECTED) {
					new UploadFileToServer().execute();
				} else {
					Intent intent = new Intent(AdmissionActivity.this, RegistrationSuccessActivity.class);
					intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
					intent.putExtra("ADMISSION_TYPE", ADMISSION_TYPE);
					// NEW_TASK and CLEAR_TOP: if the success activity is already in the task, the
					// activities above it are finished.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				// Shown when no enrollment number came back; the form stays filled so the user can
				// submit again.
				Toast.makeText(AdmissionActivity.this,"not success",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Loads classes together with their boards and mediums, then fills the board and medium
	 * spinners. Classes appear only once a board and medium are chosen.
	 */
	private class classTaskLoader extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customProgressLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			customProgressLoader.show();
			customProgressLoader.setCancelable(false);

			// Read on the UI thread before the background call uses it.
			SCHOOL_CODE = sessionManager.getSchoolCode();
		}

		@Override
		protected String doInBackground(String... strings) {
			ApiGetClass apiGetClass = new ApiGetClass(AdmissionActivity.this);
			// The lists are emptied before fetching, so a failed fetch leaves them empty instead
			// of holding stale rows.
			mClassList.clear();
			MyApplication.mBoard.clear();
			MyApplication.mMedium.clear();
			try {
				// On a JSON error the assignment never happens and mClassList stays empty, so
				// onPostExecute fills nothing.
				mClassList = apiGetClass.getClassWithBorad(SCHOOL_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			customProgressLoader.dismiss();
			// Board and medium spinners are built only when classes came back.
			if (mClassList != null && !mClassList.isEmpty()) {
				Log.d(".............>>>>>>", "" + mClassList);
				initSpnBoard();
				initSpnMedium();
			}
		}
	}

	/**
	 * Sends the cropped photo and the new enrollment number as a multipart POST, reporting byte
	 * progress into the shared progress dialog. It always ends on the success screen once the
	 * server answers, because the student is already registered.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			// setting progress bar to zero
			customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			customProgressDialog.show();
			customProgressDialog.setProgress(0);
			customProgressDialog.setCancelable(false);
			customProgressDialog.setTitle("Uploading Image......");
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

		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = null;

			HttpClient httpClient = new DefaultHttpClient();
			// The target URL comes from Config.
			HttpPost httpPost = new HttpPost(Config.FILE_UPLOAD_URL);

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Converts bytes sent into a percentage of the whole body. For
								// example, 25,000 bytes of a 100,000-byte body publishes 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// FILE_PATH is set only by a successful crop, and this task runs only when
				// FLAG_IMAGE_SELECTED is true.
				File sourceFile = new File(FILE_PATH);

				// Adding file data to http body
				entity.addPart("image", new FileBody(sourceFile));

				// Extra parameters if you want to pass to server
				entity.addPart("enrollment_no",
						new StringBody(ENROLLMENT_NO));

				// Measured before execute so the listener has the full length while bytes are
				// being sent.
				totalSize = entity.getContentLength();
				httpPost.setEntity(entity);

				// Making server call
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				// Status 200 returns the response body; any other status returns a text message
				// containing the code, which later fails JSON parsing.
				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			} catch (ClientProtocolException e) {
				// Protocol and I/O failures also come back as text instead of being thrown, so
				// onPostExecute always gets a result to show.
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			} finally {
				// Runs on every path, including failures, so the client's connections are
				// released.
				httpClient.getConnectionManager().shutdown();
			}

			return responseString;

		}

		@Override
		protected void onPostExecute(String result) {
			customProgressDialog.dismiss();
			Log.e("Admission", "Response from server: " + result);
			// A non-JSON or malformed result leaves jsonObj or api_status null, so it takes the
			// same path as a non-OK status.
			if (result != null) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String api_status = null;
				if (jsonObj != null) {
					try {
						api_status = jsonObj.getString("api_status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Only "OK", in any case, counts as a successful upload.
				if ("OK".equalsIgnoreCase(api_status)) {
					Intent intent = new Intent(AdmissionActivity.this, RegistrationSuccessActivity.class);
					intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
					intent.putExtra("ADMISSION_TYPE", ADMISSION_TYPE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					String api_remark = null;
					if (jsonObj != null) {
						try {
							api_remark = jsonObj.getString("api_remark");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Shows the server's remark first, then a notice that only the photo failed,
					// before moving on to the success screen.
					Toast.makeText(AdmissionActivity.this, api_remark, Toast.LENGTH_SHORT).show();
					Toast.makeText(AdmissionActivity.this, "Student Registered but image not uploaded", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(AdmissionActivity.this, RegistrationSuccessActivity.class);
					intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
					intent.putExtra("ADMISSION_TYPE", ADMISSION_TYPE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				// Reached only when uploadFile returned null; the user stays on the form.
				Toast.makeText(AdmissionActivity.this, "something is wrong !!!", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
