/*
 * Drives the admission and home screens of the staff app end to end under Robolectric, against the
 * test portal that PortalTest supplies through `portal.store`. Each test first signs a staff user
 * in with `home`, then launches screens with the intents the previous screen started. It types,
 * picks and taps as a user would, and checks the resulting text, intents and stored rows. The
 * helpers below the tests share the main looper and the portal's store, so each wait polls the
 * looper until the asynchronous loads and animations have settled.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.Config;

import webservice_cms.ApiStudentRegistration;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.eduok.QueryActivity;
import com.belveria.apps.codegenius.piradius_pro.teacher.TeacherMainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import network.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

public class AdmissionStudentJobsTest extends PortalTest {

    @Test
    public void clerkHomeOpensEveryModuleFromGridAndDrawerThenAsksAndLogsOut() {
        // Signs in as the clerk; the third argument is text the home must show before the test
        // goes on.
        Activity home = home("STF0002", "clerk123", "Fee Dashboard");
        // The clerk's home is expected to offer 23 modules, with the grid and the drawer holding
        // the same count.
        checkHome(home, R.id.rv_modules_cms_main, R.id.nav_view_admin, 23);
        // Logging out must start the login screen and clear the staff session kept by
        // SessionManager.
        home.findViewById(R.id.btn_logout_cms_main).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(new SessionManager(home).isStaffLoggedIn());
    }

    @Test
    public void teacherHomeOpensEveryGrantedModuleFromGridAndDrawerThenAsksAndLogsOut() {
        Activity home = home("STF0003", "teacher123", "Time Slots");
        assertEquals(TeacherMainActivity.class, home.getClass());
        // The teacher gets a different home class and layout ids, and 12 granted modules instead
        // of the clerk's 23.
        checkHome(home, R.id.rv_modules_teacher_main, R.id.nav_view_teacher, 12);
        home.findViewById(R.id.btn_logout_teacher_main).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(new SessionManager(home).isStaffLoggedIn());
    }

    @Test
    public void admissionDashboardShowsTheTotalAndEachCardOpensItsScreen() {
        home("STF0002", "clerk123", "Fee Dashboard");
        AdmissionDashBoardActivity dashboard = launch(AdmissionDashBoardActivity.class, new Intent());
        // The seeded store holds two students, so the animated total must settle on "2".
        waitForCount(dashboard, R.id.tv_total_student_admission_dash, "2");

        dashboard.findViewById(R.id.card_batch_shifting_admission_dash).performClick();
        BatchShiftingActivity batch = launch(BatchShiftingActivity.class, next(dashboard, BatchShiftingActivity.class));
        Spinner batchClass = batch.findViewById(R.id.spn_class_batch_shifting);
        // The class spinner fills asynchronously; the seeded data yields exactly two entries.
        waitUntil(() -> batchClass.getCount() == 2);
        assertEquals("Class 1 (CBSE, English)", batchClass.getItemAtPosition(0));
        batch.findViewById(R.id.btn_select_student_batch_shifting).performClick();
        // With no changes made, the selection carries the first class and its first section as
        // extras.
        Intent shift = next(batch, SectionShiftActivity.class);
        assertEquals("CLS0001", shift.getStringExtra("CLASS_ID"));
        assertEquals("SEC0001", shift.getStringExtra("SECTION_ID"));

        dashboard.findViewById(R.id.card_admission_query_admission_dash).performClick();
        AdmissionQueryActivity queries = launch(AdmissionQueryActivity.class, next(dashboard, AdmissionQueryActivity.class));
        // Row 0 is laid out first, so that its text exists when the wait looks for the seeded
        // question.
        row(queries.findViewById(R.id.rv_query_admission_query), 0);
        waitForText(queries, "How do I print a duplicate fee receipt?");

        dashboard.findViewById(R.id.card_registration_fee_admission_dash).performClick();
        RegistrationFeeActivity fees = launch(RegistrationFeeActivity.class, next(dashboard, RegistrationFeeActivity.class));
        ListView classFees = fees.findViewById(R.id.lv_class_fee_registration_fee);
        waitUntil(() -> classFees.getAdapter() != null && classFees.getAdapter().getCount() == 2);
        // Each fee row joins the class label, the new-student fee and the existing-student fee
        // with newlines, using the rupee sign.
        assertEquals("Class 1 (CBSE, English)\nNew student : \u20b9 2000\nExisting student : \u20b9 500",
                classFees.getAdapter().getItem(0));

        dashboard.findViewById(R.id.tv_student_summery_admission_dash).performClick();
        StudentSummeryActivity summary = launch(StudentSummeryActivity.class, next(dashboard, StudentSummeryActivity.class));
        waitForText(summary, "Total Students : 2");
        View class1 = row(summary.findViewById(R.id.rv_class_student_summery), 0);
        // Each class row holds its own section list; row 1 of the first class's list is section B.
        row(class1.findViewById(R.id.rv_class_section_rvitem_class_list), 1);
        waitForText(summary, "Class 1 : B");

        // a session the portal no longer knows: each dashboard shows the portal's remark
        portal.store.delete("sessions", portal.store.row("sessions", "session_id", "SSN0001"));
        launch(AdmissionDashBoardActivity.class, new Intent());
        waitUntil(() -> ShadowToast.showedToast("Unknown school or session"));
        launch(AccessoriesActivity.class, new Intent());
        waitUntil(() -> ShadowToast.showedToast("Session not found"));
    }

    @Test
    public void aNewAdmissionIsAcknowledgedCountedAndAnotherOneOffered() throws Exception {
        home("STF0002", "clerk123", "Fee Dashboard");
        AdmissionDashBoardActivity dashboard = launch(AdmissionDashBoardActivity.class, new Intent());
        waitForCount(dashboard, R.id.tv_total_student_admission_dash, "2");
        dashboard.findViewById(R.id.card_new_registration_admission_dash).performClick();
        Intent form = next(dashboard, AdmissionActivity.class);
        AdmissionActivity admission = launch(AdmissionActivity.class, form);
        // The form only shows the session label once its data has loaded, so filling waits for it.
        waitForText(admission, "Session:2026-2027");
        // Class position 1 with section position 2 puts the student in "Class 1 : B", which the
        // acknowledgement page checks later.
        fillAdmission(admission, "Kabir", "Singh", 1, 2);
        admission.findViewById(R.id.btn_submit_admission).performClick();

        Intent done = next(admission, RegistrationSuccessActivity.class);
        // With two students before, the new admission is expected to get the third enrollment
        // number.
        assertEquals("STU0003", done.getStringExtra("ENROLLMENT_NO"));
        RegistrationSuccessActivity success = launch(RegistrationSuccessActivity.class, done);
        waitForText(success, "Enrollment No :STU0003");

        success.findViewById(R.id.ll_print_admform_registration_success).performClick();
        StudentAcknowledgementActivity acknowledgement = launch(StudentAcknowledgementActivity.class,
                next(success, StudentAcknowledgementActivity.class));
        // The acknowledgement is a page the WebView loaded from the portal, so the test fetches
        // that same URL and checks the HTML itself.
        String page = fetch(shadowOf((WebView) acknowledgement.findViewById(R.id.wv_student_acknowledgement)).getLastLoadedUrl());
        // The match on "</td><td>New<" checks the admission type table cell exactly, not just any
        // occurrence of the word.
        assertTrue(page, page.contains("Kabir Singh") && page.contains("Class 1 : B")
                && page.contains("Admission Type</td><td>New<"));

        success.findViewById(R.id.btn_register_another_registration_success).performClick();
        Intent another = next(success, AdmissionActivity.class);
        // "Register another" reopens the form with the same admission type as the finished one.
        assertEquals("New", another.getStringExtra("ADMISSION_TYPE"));

        // The dashboard total must now count the new student: 2 becomes 3.
        waitForCount(launch(AdmissionDashBoardActivity.class, new Intent()), R.id.tv_total_student_admission_dash, "3");
    }

    @Test
    public void anExistingStudentWithAPhotoIsAdmittedToAClassWithoutSections() throws Exception {
        // A class with no section rows, so choosing it must leave the form's section row hidden.
        portal.store.insert("classes", Store.object("class_id", "CLS0003", "class_name", "Class 3", "board_id", "BRD0001",
                "medium_id", "MDM0001", "class_teacher", "", "school_code", "SCH0001"));
        home("STF0002", "clerk123", "Fee Dashboard");
        AdmissionDashBoardActivity dashboard = launch(AdmissionDashBoardActivity.class, new Intent());
        dashboard.findViewById(R.id.card_existing_registration_admission_dash).performClick();
        AdmissionActivity admission = launch(AdmissionActivity.class, next(dashboard, AdmissionActivity.class));
        // The photo is attached before filling, through the camera icon, its sheet, and the
        // pick-and-crop flow in attachPhoto.
        attachPhoto(admission, R.id.iv_camera_admission);
        // A section position of 0 tells fillAdmission to skip the section spinner.
        fillAdmission(admission, "Meera", "Nair", 3, 0);
        assertEquals(View.GONE, admission.findViewById(R.id.rl_section_admission).getVisibility());
        admission.findViewById(R.id.btn_submit_admission).performClick();

        Intent done = next(admission, RegistrationSuccessActivity.class);
        assertEquals("STU0003", done.getStringExtra("ENROLLMENT_NO"));
        assertEquals("Existing", done.getStringExtra("ADMISSION_TYPE"));
        JsonObject student = portal.store.row("students", "student_enrollment_no", "STU0003");
        assertEquals("Existing", Store.text(student, "admission_type"));
        // The stored student must carry a non-empty image path, which shows the cropped photo was
        // uploaded with the registration.
        assertFalse(Store.text(student, "student_img_path").isEmpty());

        // A class without sections is listed by passing "No" as the section id.
        Intent list = new Intent().putExtra("CLASS_ID", "CLS0003").putExtra("SECTION_ID", "No");
        StudentListActivity students = launch(StudentListActivity.class, list);
        row(students.findViewById(R.id.rv_student_list_student_list), 0);
        waitForText(students, "Meera Nair");
    }

    @Test
    public void theAdmissionFormAsksForEachMissingFieldInFormOrder() {
        home("STF0002", "clerk123", "Fee Dashboard");
        AdmissionActivity admission = launch(AdmissionActivity.class, new Intent().putExtra("ADMISSION_TYPE", "New"));
        waitUntil(() -> ((Spinner) admission.findViewById(R.id.spn_board_admission)).getCount() > 1);
        // Each submit must stop at the first missing field, in form order. After each message the
        // test fills just enough to reach the next check.
        submitExpecting(admission, "First Name is required");
        type(admission, R.id.edt_fname_admission, "Kabir");
        type(admission, R.id.edt_lname_admission, "Singh");
        submitExpecting(admission, "Select date of birth");
        pick(admission, R.id.spn_dob_dd_admission, 20);
        pick(admission, R.id.spn_dob_mm_admission, 1);
        pick(admission, R.id.spn_dob_year_admission, 8);
        admission.findViewById(R.id.rb_male).performClick();
        submitExpecting(admission, "Select Community ");
        admission.findViewById(R.id.rb_general).performClick();
        pick(admission, R.id.spn_religion_admission, 1);
        type(admission, R.id.edt_nationality_admission, "Indian");
        submitExpecting(admission, "Select Board");
        pick(admission, R.id.spn_board_admission, 1);
        pick(admission, R.id.spn_medium_admission, 1);
        pick(admission, R.id.spn_class_admission, 1);
        submitExpecting(admission, "Select Section");
        pick(admission, R.id.spn_section_admission, 1);
        submitExpecting(admission, "Enter Village / Town");
        fillAddressAndParents(admission);
        submitExpecting(admission, "Atleast One Contact No is required");
        type(admission, R.id.edt_cur_contact1_admission, "9822222222");
        // A single space must still count as a missing contact person name.
        type(admission, R.id.edt_cp1_name_admission, " ");
        submitExpecting(admission, "Enter  Contact Person Name");
        // None of the failed submits may have stored a student.
        assertNull(portal.store.row("students", "student_enrollment_no", "STU0003"));
    }

    @Test
    public void newRegistrationsListOnlyNewAdmissionsAndTheFeeMenuBadgeCountsThem() throws Exception {
        home("STF0002", "clerk123", "Fee Dashboard");
        // A bare activity serves only as the Context the registration API client needs.
        Activity any = Robolectric.setupActivity(Activity.class);
        register(any, "Kabir Singh", "New");
        // One New and one Existing registration, so the list and the badge must both ignore the
        // Existing one.
        register(any, "Meera Nair", "Existing");

        FeeActivity fee = launch(FeeActivity.class, new Intent());
        View badge = badge(fee);
        badge.performClick();
        NewRegistrationActivity registrations = launch(NewRegistrationActivity.class, next(fee, NewRegistrationActivity.class));
        RecyclerView list = registrations.findViewById(R.id.rv_student_new_registration);
        row(list, 0);
        // Only the New registration is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        waitForText(registrations, "Kabir Singh");

        TextView count = badge(launch(FeeActivity.class, new Intent())).findViewById(R.id.tv_new_registration_count);
        // A freshly launched fee screen must show the same count of 1 on its toolbar badge.
        assertEquals("1", count.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Signs in and opens the home, then waits until the home has kept the school logo, so that no fetch of the
     * home outlives this test's portal. Picasso hands the loaded logo over after a delay: the clock moves on.
     */
    static Activity home(String user, String password, String homeShows) {
        // Signs in and waits until the given home text appears.
        Activity home = signIn(user, password, homeShows);
        waitUntil(() -> {
            // Each poll moves the main looper's clock 100 ms, so delayed posts such as the logo
            // hand-over can run; without it the wait would never see the logo.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return new SessionManager(home).getSchoolLogo() != null;
        });
        return home;
    }

    /**
     * The home's school header and saved session, then each module tile and its drawer entry open the same
     * registered screen, and Ask query opens the queries.
     */
    private static void checkHome(Activity home, int gridId, int drawerId, int modules) {
        // The header shows the school's name followed by its code in parentheses.
        waitForText(home, "Green Valley Public School(SCH0001)");
        assertTrue(new SessionManager(home).getCurrentSession().contains("SSN0001"));
        RecyclerView grid = home.findViewById(gridId);
        assertEquals(modules, grid.getAdapter().getItemCount());
        Menu drawer = ((NavigationView) home.findViewById(drawerId)).getMenu();
        assertEquals(modules, drawer.size());
        for (int i = 0; i < modules; i++) {
            tap(grid, i);
            Intent fromGrid = nextStarted(home);
            // The grid's intent must resolve to an activity the package manager knows, so a tile
            // can't point at an unregistered screen.
            assertNotNull(fromGrid.getComponent().getClassName(), home.getPackageManager().resolveActivity(fromGrid, 0));
            // performIdentifierAction takes a menu item id, so this relies on the drawer items
            // having ids 0 to modules-1, in the same order as the grid.
            drawer.performIdentifierAction(i, 0);
            // The drawer entry must start the same component as the tile at the same index.
            assertEquals(fromGrid.getComponent(), nextStarted(home).getComponent());
        }
        home.findViewById(R.id.ll_query_admin_main).performClick();
        assertEquals(QueryActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** Picks a spinner's item as a user does; its listener runs once the screen is laid out again. */
    static void pick(Activity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        // Adapters fill asynchronously, so the wait lasts until the wanted position exists before
        // selecting it.
        waitUntil(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        // Idling the main looper runs the selection's listener before the next step reads anything
        // that depends on the choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, which must be of that type. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = nextStarted(from);
        // Comparing class names gives a readable failure when a different screen was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void submitExpecting(AdmissionActivity admission, String message) {
        admission.findViewById(R.id.btn_submit_admission).performClick();
        // The message is looked for anywhere on the screen; waitForText polls until it appears.
        waitForText(admission, message);
    }

    /** Waits for a counter that animates up to its value. */
    private static void waitForCount(Activity activity, int id, String value) {
        TextView counter = activity.findViewById(id);
        waitUntil(() -> {
            // The counter counts up over time, so each poll advances the clock 200 ms; without it
            // the text would stay at an early value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return value.equals(counter.getText().toString());
        });
    }

    /**
     * Fills the admission form in order: the name, a birth date, gender, community, religion and nationality, the
     * first board and medium, the class at classPosition and (when above 0) the section at sectionPosition, then
     * the address, parents and contact.
     */
    private static void fillAdmission(AdmissionActivity admission, String first, String last, int classPosition,
            int sectionPosition) {
        // A count above one means entries beyond position 0 have loaded, so position 1 can be
        // picked as the first real board.
        waitUntil(() -> ((Spinner) admission.findViewById(R.id.spn_board_admission)).getCount() > 1);
        type(admission, R.id.edt_fname_admission, first);
        type(admission, R.id.edt_lname_admission, last);
        pick(admission, R.id.spn_dob_dd_admission, 20);
        pick(admission, R.id.spn_dob_mm_admission, 1);
        pick(admission, R.id.spn_dob_year_admission, 8);
        admission.findViewById(R.id.rb_male).performClick();
        admission.findViewById(R.id.rb_general).performClick();
        pick(admission, R.id.spn_religion_admission, 1);
        type(admission, R.id.edt_nationality_admission, "Indian");
        pick(admission, R.id.spn_board_admission, 1);
        pick(admission, R.id.spn_medium_admission, 1);
        // The class choice drives whether the section row is shown.
        pick(admission, R.id.spn_class_admission, classPosition);
        if (sectionPosition > 0) {
            // For a class with sections, the section row appears only after the class listener has
            // run, so the test waits for it.
            waitUntil(() -> admission.findViewById(R.id.rl_section_admission).getVisibility() == View.VISIBLE);
            pick(admission, R.id.spn_section_admission, sectionPosition);
        }
        fillAddressAndParents(admission);
        // The first contact number is filled last, after address and parents, matching the order
        // the form checks.
        type(admission, R.id.edt_cur_contact1_admission, "9822222222");
    }

    /** The current address copied to the permanent one by "same as current", and both parents. */
    private static void fillAddressAndParents(AdmissionActivity admission) {
        type(admission, R.id.edt_cur_village_admission, "Ridge Road");
        type(admission, R.id.edt_cur_post_admission, "Shimla");
        type(admission, R.id.edt_cur_distict_admission, "Shimla");
        pick(admission, R.id.spn_cur_state_sdmission, 1);
        type(admission, R.id.edt_cur_pincode_admission, "171001");
        // Ticking the box copies the current address to the permanent one, which is why only
        // current address fields are typed.
        admission.findViewById(R.id.chk_same_as_current_admission).performClick();
        type(admission, R.id.edt_father_name_admission, "Harpreet Singh");
        type(admission, R.id.edt_father_occupation_admission, "Engineer");
        type(admission, R.id.edt_mother_name_admission, "Simran Kaur");
        type(admission, R.id.edt_mother_occupation_admission, "Doctor");
    }

    /**
     * Picks a photo from the gallery through the screen's camera icon and its sheet, and answers the crop with a
     * square picture written where the screen asked for it.
     */
    static void attachPhoto(Activity activity, int cameraIcon) throws Exception {
        // Both storage permissions are granted up front, so the click opens the picker sheet
        // instead of a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(cameraIcon).performClick();
        // The bottom sheet is the latest dialog; its gallery icon starts the pick intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery_bottomsheet).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answers the pick with a content URI for a gallery image, which makes the screen go on to
        // request a crop.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop intent names its output file in EXTRA_OUTPUT; the test writes a 40×40 JPEG at
        // quality 90 there as the cropped picture.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the same output URI, so the screen reads the file it asked for.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Drains any further started intents, so that a later next(...) on this activity sees the
        // submit's intent and not one left from the photo flow.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the picker and crop intents are answered above
        }
    }

    /** The page at that address. */
    static String fetch(String url) throws Exception {
        // Reads the whole response body and decodes it as UTF-8, so the URL must be reachable from
        // the test process.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void register(Activity activity, String name, String type) throws Exception {
        // Registers through the API client directly, bypassing the form. School, session, class 1
        // and section SEC0002 are fixed, and only the name and admission type vary.
        new ApiStudentRegistration(activity).registerStudent("SCH0001", "2026-12-17", "SSN0001", name, "2019-01-20",
                "Male", "GENERAL", "Sikh", "", "Indian", "BRD0001", "MDM0001", "CLS0001", "SEC0002", "Shimla", "Shimla",
                "9822222222", "Father", "Harpreet Singh", "", "", "", "", "Harpreet Singh", "Engineer", "Simran Kaur",
                "Doctor", "STF0002", type, "ACDM01");
    }

    /** The fee screen's new-registrations action, once its menu is made. */
    private static View badge(FeeActivity fee) {
        Toolbar toolbar = fee.findViewById(R.id.toolbar);
        // The toolbar menu exists only after the screen creates its options menu, so the test
        // waits for the item.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_new_registration) != null);
        // The action view is the badge layout, which holds the count text view read by the last
        // test.
        return toolbar.getMenu().findItem(R.id.action_new_registration).getActionView();
    }

    /** A finger tap on a row, for the lists that listen through RecycleViewTouchListener. */
    static void tap(RecyclerView list, int position) {
        View item = row(list, position);
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // own coordinates. For example, a row at left 0 and top 100, 200 wide and 60 high, gives
        // (100, 130).
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down by 50 ms at the same point, a short press with no movement
        // that reads as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
