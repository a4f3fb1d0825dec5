/*
 * Drives the staff and school-profile screens end to end under Robolectric after signing in as the
 * clerk account, then opens each module from the home screen's module grid. Each test launches the
 * next screen from the intent the previous one started, so the order of clicks and launches
 * follows the app's own navigation. Tests wait for text to appear instead of reading it at once.
 * Three helpers share the work: submitInTurn walks a form's validation messages one at a time,
 * fillStaff produces a fully valid staff form, and takePhoto answers a screen's camera request by
 * writing a JPEG where the screen asked; the store tests also use takePhoto.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.openModule;
import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.SessionListActivity;
import com.belveria.apps.codegenius.piradius_pro.teacher.TeacherMainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiGetSchoolProfile;
import testing.PortalTest;

/** Staff registration and the school profile; StoreStaffProfileJobsTest has the accessories store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffSchoolProfileJobsTest extends PortalTest {

    /**
     * Registers a staff member through the full form, with one qualification and a photo, then
     * follows the credentials the success screen prints all the way to a teacher sign-in.
     */
    @Test
    public void aRegisteredStaffMemberIsListedWithItsQualificationAndSignsInWithTheCredentialsShown() throws Exception {
        // signIn is given the text its home screen is expected to show, here the fee dashboard
        // whose module grid holds Staff.
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        StaffActivity staff = (StaffActivity) openModule(home, home.findViewById(R.id.rv_modules_cms_main), "Staff");
        // Waiting for the seeded member makes sure the list has loaded before the add button is
        // pressed.
        waitForText(staff, "Meena Iyer");
        staff.findViewById(R.id.btn_add_staff_staff).performClick();
        // Each screen is launched from the intent its predecessor started, so it receives the
        // extras the app itself sends.
        StaffRegistrationActivity form = launch(StaffRegistrationActivity.class, nextStarted(staff));
        form.findViewById(R.id.btn_add_qualification_staff_registration).performClick();
        AddQualificationActivity qualification = launch(AddQualificationActivity.class, nextStarted(form));
        ((EditText) qualification.findViewById(R.id.edt_staff_degree_add_qualification)).setText("B.Ed");
        ((EditText) qualification.findViewById(R.id.edt_university_add_qualification)).setText("Pune University");
        ((Spinner) qualification.findViewById(R.id.spn_passing_year_add_qualification)).setSelection(3);
        ((EditText) qualification.findViewById(R.id.edt_staff_percentage_add_qualification)).setText("72");
        // A valid qualification closes its screen, which the next assertion checks, and the
        // registration form then lists the degree.
        qualification.findViewById(R.id.btn_add_qualification_add_qualification).performClick();
        assertTrue(qualification.isFinishing());
        waitForText(form, "B.Ed");
        fillStaff(form, "Kavya Nair", "kavya@greenvalley.test");
        // The photo is taken so the stored image path can be checked on the saved staff row later.
        takePhoto(form, R.id.iv_camera_staff_regitration);
        form.findViewById(R.id.btn_submit_staff_registration).performClick();

        StaffRegistrationSuccessActivity done = launch(StaffRegistrationSuccessActivity.class, nextStarted(form));
        waitForText(done, "Staff Name: Kavya Nair");
        // The generated id and password are read back by stripping their labels, because the
        // detail check and the final sign-in both need them.
        String staffId = text(done, R.id.tv_userid_staff_registration_success).replace("User Id: ", "");
        String password = text(done, R.id.tv_password_staff_registration_success).replace("Password: ", "");
        // Teacher here follows from the login-type choice fillStaff makes.
        assertEquals("Login Type: Teacher", text(done, R.id.tv_login_type_staff_registration_success));
        assertEquals("School Code: SCH0001", text(done, R.id.tv_school_code_staff_registration_success));
        done.findViewById(R.id.btn_done_staff_registration_success).performClick();

        // Done opens a new staff list rather than returning to the one opened earlier.
        staff = launch(StaffActivity.class, nextStarted(done));
        waitForText(staff, "Kavya Nair");
        RecyclerView list = staff.findViewById(R.id.rv_staff_staff);
        // The new member is expected as the last row, so the last index is tapped instead of
        // searching by name.
        tapRow(list, list.getAdapter().getItemCount() - 1);
        StaffDetailActivity detail = launch(StaffDetailActivity.class, nextStarted(staff));
        waitForText(detail, "Staff Id: " + staffId);
        assertEquals("Department: Accounts", text(detail, R.id.tv_department_staff_detail));
        // Fetching the first qualification row makes sure it exists before texts() is searched for
        // the degree line.
        row(detail.findViewById(R.id.rv_qualification_staff_detail), 0);
        assertTrue(texts(detail).contains("B.Ed from Pune University"));
        // The saved staff row holds an http URL for the image, showing the photo went up with the
        // registration.
        assertTrue(portal.store.row("staff", "staff_id", staffId).get("staff_image_path").getAsString().startsWith("http"));

        // The printed credentials must open the teacher home, where a teacher with no privileges
        // sees the text given here.
        assertEquals(TeacherMainActivity.class, signIn(staffId, password, "No privileges granted").getClass());
    }

    /**
     * Walks every validation message of the qualification and staff forms in the order they fire,
     * then has the server refuse an email that a seeded member already uses.
     */
    @Test
    public void theStaffFormChecksItsFieldsInOrderAndTheServerRefusesAnEmailTwice() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // Started without the staff form in front of it, so the origin extra is supplied by hand.
        AddQualificationActivity qualification = launch(AddQualificationActivity.class, new Intent().putExtra("REF_PAGE", "STAFF"));
        String[] qualificationChecks = {"Degree is required", "University is required", "Select Passing year",
                "percentage is required", "Invalid percentage"};
        // fills[i] repairs exactly what checks[i] reports: 101 passes the required check but then
        // fails as out of range, and the last entry does nothing because no check follows.
        Runnable[] qualificationFills = {
                () -> ((EditText) qualification.findViewById(R.id.edt_staff_degree_add_qualification)).setText("B.Ed"),
                () -> ((EditText) qualification.findViewById(R.id.edt_university_add_qualification)).setText("Pune University"),
                () -> ((Spinner) qualification.findViewById(R.id.spn_passing_year_add_qualification)).setSelection(1),
                () -> ((EditText) qualification.findViewById(R.id.edt_staff_percentage_add_qualification)).setText("101"),
                () -> { }};
        submitInTurn(qualification, R.id.btn_add_qualification_add_qualification, qualificationChecks, qualificationFills);

        StaffRegistrationActivity form = launch(StaffRegistrationActivity.class, new Intent());
        ((EditText) qualification.findViewById(R.id.edt_staff_percentage_add_qualification)).setText("72.5");
        // The fractional 72.5 set just before is accepted, so this press closes the screen.
        qualification.findViewById(R.id.btn_add_qualification_add_qualification).performClick();
        assertTrue(qualification.isFinishing());
        // fillStaff waits for the department list, so this first call also makes sure the form's
        // choices have arrived.
        fillStaff(form, "Kavya Nair", "kavya@greenvalley.test");
        // Messages must match exactly, trailing spaces on the Select prompts included, because
        // waitForText looks for this text on screen.
        String[] checks = {"Staff Name is required", "Phone Number is required", "Phone Number is invalid",
                "Email is required", "Select date of birth", "Select Department ", "Date Of Joining is required",
                "Select Role ", "Select Login Type ", "Select Religion ", "Nationality is required",
                "Village/Town is required", "Post is required", "District is required", "Pincode is required",
                "Invalid Pincode", "Select State "};
        // checks and emptied run in parallel; the 0 entries mark the two checks, phone and pincode
        // validity, that need a wrong value instead of an empty one.
        int[] emptied = {R.id.edt_staff_name_staff_registration, R.id.edt_staff_phone_staff_registration, 0,
                R.id.edt_staff_email_staff_registration, R.id.spn_dob_dd_staff_registration,
                R.id.spn_department_staff_registration, R.id.tv_staff_date_of_joining_staff_registration,
                R.id.spn_staff_role_staff_registration, R.id.spn_login_type_staff_registration,
                R.id.spn_religion_staff_registration, R.id.edt_nationality_staff_registration,
                R.id.edt_village_staff_registration, R.id.edt_post_staff_registration,
                R.id.edt_distict_staff_registration, R.id.edt_pincode_staff_registration, 0,
                R.id.spn_state_staff_registration};
        // Example: at i = 4 the day-of-birth spinner goes back to its first entry and the press
        // must show Select date of birth while every other field stays valid.
        for (int i = 0; i < checks.length; i++) {
            // the field of each check alone is left wrong
            fillStaff(form, "Kavya Nair", "kavya@greenvalley.test");
            // Five digits fail the phone format at i = 2 and four digits fail the pincode at i =
            // 15, where fillStaff gave ten and six.
            if (i == 2) {
                ((EditText) form.findViewById(R.id.edt_staff_phone_staff_registration)).setText("98220");
            } else if (i == 15) {
                ((EditText) form.findViewById(R.id.edt_pincode_staff_registration)).setText("4110");
            } else if (form.findViewById(emptied[i]) instanceof Spinner) {
                ((Spinner) form.findViewById(emptied[i])).setSelection(0);
            } else {
                ((TextView) form.findViewById(emptied[i])).setText("");
            }
            form.findViewById(R.id.btn_submit_staff_registration).performClick();
            waitForText(form, checks[i]);
        }
        // None of the seventeen presses of a broken form started another screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        fillStaff(form, "Kavya Nair", "teacher@greenvalley.test"); // Meena Iyer's
        form.findViewById(R.id.btn_submit_staff_registration).performClick();
        // Every local check passes, so this toast reflects the server refusing the repeated email,
        // and the form stays open.
        waitUntil(() -> "Registration failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Uploads a new logo and edits the profile, then checks that the reopened profile shows the
     * new text and a different logo URL.
     */
    @Test
    public void aNewLogoAndAnEditedProfileShowOnTheSchoolProfile() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        SchoolProfileActivity profile = (SchoolProfileActivity) openModule(home, home.findViewById(R.id.rv_modules_cms_main),
                "School Profile");
        waitForText(profile, "Green Valley Public School");
        // The logo path is read from the activity's data rows so the final check can tell a
        // replaced logo from the old one.
        String oldLogo = profile.mData.get(0).get(ApiGetSchoolProfile.KEY_school_logo_path);
        profile.findViewById(R.id.tv_view_all_session).performClick();
        // The sessions link opens a list that includes the seeded session, while the profile
        // screen remains usable for the next steps.
        waitForText(launch(SessionListActivity.class, nextStarted(profile)), "2026-2027");
        takePhoto(profile, R.id.iv_upload_logo_school_profile);
        // The Success toast is shown once the logo upload has been answered.
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        profile.findViewById(R.id.btn_edit_school_profile).performClick();
        UpdateSchoolProfileActivity edit = launch(UpdateSchoolProfileActivity.class, nextStarted(profile));
        EditText name = edit.findViewById(R.id.edt_school_name_update_school_profile);
        EditText address = edit.findViewById(R.id.edt_school_address_update_school_profile);
        // The edit screen is prefilled from the profile.
        assertEquals("Green Valley Public School", name.getText().toString());
        name.setText("Green Valley High School");
        address.setText("14 Lake Road, Pune");
        ((EditText) edit.findViewById(R.id.edt_website_update_school_profile)).setText("greenvalley.test");
        edit.findViewById(R.id.btn_submit_update_school_profile).performClick();

        // Submitting opens a new profile screen that shows the saved values.
        SchoolProfileActivity shown = launch(SchoolProfileActivity.class, nextStarted(edit));
        waitForText(shown, "Green Valley High School");
        assertEquals("14 Lake Road, Pune", text(shown, R.id.tv_sch_address));
        assertEquals("greenvalley.test", text(shown, R.id.tv_website_school_profile));
        String logo = shown.mData.get(0).get(ApiGetSchoolProfile.KEY_school_logo_path);
        // The message argument prints the logo when it is not an http URL or still equals the one
        // seen before the upload.
        assertTrue(logo, logo.startsWith("http") && !logo.equals(oldLogo));
    }

    /**
     * Clearing the name and then giving an address of a single space shows that both are required
     * and that a blank address counts as missing.
     */
    @Test
    public void aSchoolProfileNeedsItsNameAndAddress() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        SchoolProfileActivity profile = launch(SchoolProfileActivity.class, new Intent());
        waitForText(profile, "Green Valley Public School");
        profile.findViewById(R.id.btn_edit_school_profile).performClick();
        UpdateSchoolProfileActivity edit = launch(UpdateSchoolProfileActivity.class, nextStarted(profile));
        EditText name = edit.findViewById(R.id.edt_school_name_update_school_profile);
        name.setText("");
        submitInTurn(edit, R.id.btn_submit_update_school_profile,
                new String[] {"School Name is required", "Address is required"},
                new Runnable[] {() -> {
                    name.setText("Green Valley High School");
                    ((EditText) edit.findViewById(R.id.edt_school_address_update_school_profile)).setText(" ");
                }, () -> { }});
        // Neither failed press moved on from the edit screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** Submits the form once a check, waiting for each check's message, then mends what it named. */
    private static void submitInTurn(Activity form, int submit, String[] checks, Runnable[] fills) {
        // Preconditions: checks and fills have the same length, and fills[i] must fix what
        // checks[i] reports, or the next press shows the same message again. Example with two
        // checks: press, see the first message, mend, press, see the second, then run the last
        // fill, usually a no-op.
        for (int i = 0; i < checks.length; i++) {
            form.findViewById(submit).performClick();
            waitForText(form, checks[i]);
            fills[i].run();
        }
    }

    /** Fills every field of the staff form for a Teacher of the Accounts department. */
    private static void fillStaff(StaffRegistrationActivity form, String name, String email) {
        // Selecting index 2 needs the department choices in place, so the fill waits until the
        // spinner holds more than its first entry.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spn_department_staff_registration)).getCount() > 1);
        ((EditText) form.findViewById(R.id.edt_staff_name_staff_registration)).setText(name);
        ((EditText) form.findViewById(R.id.edt_staff_phone_staff_registration)).setText("9822000199");
        ((EditText) form.findViewById(R.id.edt_staff_email_staff_registration)).setText(email);
        ((Spinner) form.findViewById(R.id.spn_dob_dd_staff_registration)).setSelection(5);
        ((Spinner) form.findViewById(R.id.spn_dob_mm_staff_registration)).setSelection(6);
        ((Spinner) form.findViewById(R.id.spn_dob_year_staff_registration)).setSelection(30);
        ((Spinner) form.findViewById(R.id.spn_department_staff_registration)).setSelection(2);
        // The joining date is set through the date dialog that the text view opens, not by setting
        // its text.
        form.findViewById(R.id.tv_staff_date_of_joining_staff_registration).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is the sixth month.
        picker.updateDate(2026, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the dialog's confirm posted, so the joining date is
        // on screen before the next fields are set.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.spn_staff_role_staff_registration)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spn_login_type_staff_registration)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spn_religion_staff_registration)).setSelection(1);
        ((EditText) form.findViewById(R.id.edt_nationality_staff_registration)).setText("Indian");
        ((EditText) form.findViewById(R.id.edt_village_staff_registration)).setText("Kothrud");
        ((EditText) form.findViewById(R.id.edt_post_staff_registration)).setText("Kothrud");
        ((EditText) form.findViewById(R.id.edt_distict_staff_registration)).setText("Pune");
        ((EditText) form.findViewById(R.id.edt_pincode_staff_registration)).setText("411038");
        ((Spinner) form.findViewById(R.id.spn_state_staff_registration)).setSelection(21);
    }

    /** Takes a picture through the screen's camera icon and its sheet, written where the screen asked for it. */
    static void takePhoto(Activity activity, int cameraIcon) throws Exception {
        // The icon opens a sheet with a camera choice, and that choice starts the image capture
        // for result.
        activity.findViewById(cameraIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera_bottomsheet).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen supplies the output Uri, and its path must be writable because the picture is
        // written straight to it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 40 bitmap is enough for the screen to read and upload.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the image already sits at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Robolectric records a start for result in both queues, so taking it off the plain queue
        // here keeps a later nextStarted from returning the capture intent.
        assertEquals(camera.intent, shadowOf(activity).getNextStartedActivity()); // answered above
    }
}
