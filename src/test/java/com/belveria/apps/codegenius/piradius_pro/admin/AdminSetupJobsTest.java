/*
 * Exercises the admin's set-up screens against the test portal and supplies the helpers the other
 * admin tests import. admin() signs in and lets the home settle, tap sends touch events to lists
 * that react to touch rather than clicks, pick selects spinner items that arrive later, classes
 * waits for the class list, and nextStartedByApp collects screens started from the application
 * context. The tests cover the home's module lists and drawer, the query and logout buttons,
 * switching a module off, boards, mediums, sessions, and the class module's classes, sections,
 * class teachers and roll numbers, including its refusals. Results are read from screens
 * relaunched from the intents the previous screens started, so they show what the portal stored.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.rowShowing;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.ClassTeacherSettingActivity;
import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.RollNumberManagementActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.SectionShiftActivity;
import com.belveria.apps.codegenius.piradius_pro.eduok.QueryActivity;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import network.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice_admin.ApiGetCurrentSessionDetails;
import testing.PortalTest;

/** Native graphics: the roll-number list blurs the photos, which Robolectric's legacy bitmaps cannot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminSetupJobsTest extends PortalTest {

    /**
     * Text the admin home shows for the seeded school, passed to signIn as the sign that the home
     * is ready.
     */
    static final String HOME = "Green Valley Public School(SCH0001)";

    /**
     * Signs in as the admin and waits until the home has kept the school logo, so that no fetch of the home
     * outlives the test's portal.
     */
    static Activity admin() {
        Activity home = signIn("STF0001", "admin123", HOME);
        // Picasso hands a loaded picture over after a short delay, so the clock has to move on.
        waitUntil(() -> {
            // Each poll moves the main looper's clock 100 ms; a plain idle() would not advance
            // time, so a delayed handoff would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The logo being stored in the session is taken as the sign that the home's image load
            // has finished.
            return new SessionManager(home).getSchoolLogo() != null;
        });
        return home;
    }

    /** A tap on the row, as RecycleViewTouchListener receives it. */
    static void tap(RecyclerView list, int position) {
        View item = row(list, position);
        // The row's centre in the list's own coordinates, since a child view's left and top are
        // relative to the RecyclerView.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart form a tap; they go to the list, not the
        // row, because the listener reads the list's touch stream.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the spinner item showing the text, once the spinner lists it. */
    static void pick(Spinner spinner, String text) {
        // The wait covers spinners filled by a later fetch; the position is looked up again
        // afterwards because the wait's condition only reports whether it was found.
        waitUntil(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        // Idling lets the spinner's selection callback, which is posted rather than called at
        // once, run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String text) {
        // A null adapter counts as not found and returns -1, so pick keeps waiting; items are
        // compared by their string form.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The next activity started from the application context (adapters and SessionManager start from it). */
    static Intent nextStartedByApp() {
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable; each poll takes the next started activity off the application's queue.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void adminHomeShowsTheSchoolAndOpensEachModule() {
        // A stale session from an earlier login is put into the shared list first, to prove the
        // home replaces it rather than appending to it.
        HashMap<String, String> before = new HashMap<>();
        before.put(ApiGetCurrentSessionDetails.KEY_session_id, "SSN0000");
        MyApplication.mDashBoardCurrentSession.add(before);
        Activity home = admin();
        assertTrue(texts(home).contains("Learn, Grow, Lead"));
        // The count in the heading comes from the seeded modules; waiting for it means the module
        // lists have loaded.
        waitForText(home, "Admin/Clerk Modules(23)");
        RecyclerView adminModules = home.findViewById(R.id.rv_modules_admin_admin_main);
        // Module rows respond to touch events, so they are opened with tap() rather than
        // performClick.
        tap(adminModules, rowShowing(adminModules, "Board & Medium"));
        assertEquals(BoardMediumSettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        RecyclerView clerkModules = home.findViewById(R.id.rv_modules_clerk_admin_main);
        tap(clerkModules, rowShowing(clerkModules, "Subject Master"));
        // Subject Master opens a screen in the cms package, so its class name is given in full.
        assertEquals("com.belveria.apps.codegenius.piradius_pro.cms.SubjectMasterListActivity",
                nextStarted(home).getComponent().getClassName());
        NavigationView drawer = home.findViewById(R.id.nav_view_super_admin_main);
        // The title check confirms item 5 is Sessions before performIdentifierAction fires it as a
        // menu selection.
        assertEquals("Sessions", drawer.getMenu().getItem(5).getTitle().toString());
        drawer.getMenu().performIdentifierAction(drawer.getMenu().getItem(5).getItemId(), 0);
        assertEquals(SessionListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The session loaded before (by an earlier login) gives way to the school's current one.
        waitUntil(() -> new SessionManager(home).getCurrentSession() != null);
        // Once the current session is saved, the shared list holds exactly one entry, the school's
        // current session.
        assertEquals(1, MyApplication.mDashBoardCurrentSession.size());
        assertEquals("SSN0001", MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetCurrentSessionDetails.KEY_session_id));
    }

    @Test
    public void adminAsksAQueryAndLogsOut() {
        Activity home = admin();
        home.findViewById(R.id.ll_query_admin_main).performClick();
        assertEquals(QueryActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.btn_logout_admin_main).performClick();
        // Logout starts the login screen from the application context and must clear the staff
        // login flag.
        assertEquals(LoginActivity.class.getName(), nextStartedByApp().getComponent().getClassName());
        assertFalse(new SessionManager(home).isStaffLoggedIn());
    }

    @Test
    public void moduleListShowsEveryModuleAndItsSwitchChangesTheStatus() {
        admin();
        ModuleListActivity modules = launch(ModuleListActivity.class, new Intent());
        // The title carries the module count once the list loads; polling for the exact title
        // waits out the fetch.
        waitUntil(() -> "ModuleList (40)".equals(String.valueOf(modules.getSupportActionBar().getTitle())));
        RecyclerView list = modules.findViewById(R.id.rv_all_module_modulelist);
        // Switching Help Desk off is confirmed by a toast, after which the screen returns the
        // admin to the home.
        row(list, rowShowing(list, "Help Desk")).findViewById(R.id.switchButton_rvitem_granted_modules_list).performClick();
        waitUntil(() -> "updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AdminMainActivity.class.getName(), nextStarted(modules).getComponent().getClassName());

        // A fresh list reads the status back from the portal: the switch is off and labelled
        // InActive.
        ModuleListActivity reopened = launch(ModuleListActivity.class, new Intent());
        RecyclerView again = reopened.findViewById(R.id.rv_all_module_modulelist);
        CompoundButton helpDesk = row(again, rowShowing(again, "Help Desk")).findViewById(R.id.switchButton_rvitem_granted_modules_list);
        assertFalse(helpDesk.isChecked());
        assertEquals("InActive", helpDesk.getText().toString());
    }

    @Test
    public void boardAndMediumShowTheSchools() {
        admin();
        BoardMediumSettingActivity boards = launch(BoardMediumSettingActivity.class, new Intent());
        // Each board and medium row is labelled with its kind before the name.
        waitForText(boards, "Board:CBSE");
        waitForText(boards, "Medium:English");
    }

    @Test
    public void sessionsShowTheCurrentOne() {
        admin();
        SessionListActivity sessions = launch(SessionListActivity.class, new Intent());
        // The current session's name is shown together with its start and end dates.
        waitForText(sessions, "2026-2027");
        assertTrue(texts(sessions).contains("2026-04-01"));
        assertTrue(texts(sessions).contains("2027-03-31"));
    }

    /** The class list of the Classes module, once it shows the class. */
    static RecyclerView classes(ClassSettingActivity screen, String className) {
        // Waiting on the class label means the list has rows before callers look any of them up.
        waitForText(screen, "Class :" + className);
        return screen.findViewById(R.id.rv_class_list_class_setting);
    }

    @Test
    public void adminAddsAClassThatTheClassListThenShows() {
        admin();
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        classes(screen, "Class 1");
        // The seeded Class 1 holds two students.
        assertTrue(texts(screen).contains("Students:2"));
        screen.findViewById(R.id.btn_add_new_class_class_setting).performClick();
        ((EditText) screen.findViewById(R.id.edt_class_name_class_setting)).setText("Class 3");
        pick(screen.findViewById(R.id.spn_stafflist_class_setting), "Meena Iyer");
        screen.findViewById(R.id.btn_submit_class_setting).performClick();
        ClassSettingActivity after = launch(ClassSettingActivity.class, nextStarted(screen));
        classes(after, "Class 3");
    }

    @Test
    public void adminAddsASectionToAClass() {
        admin();
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        RecyclerView list = classes(screen, "Class 2");
        row(list, rowShowing(list, "Class :Class 2"))
                .findViewById(R.id.btn_add_section_rvitem_class_name_class_setting_cms_setting).performClick();
        // The section button inside the class row starts its screen from the application context
        // and carries that row's class id.
        Intent add = nextStartedByApp();
        assertEquals("CLS0002", add.getStringExtra("CLASS_ID"));
        AddSectionActivity section = launch(AddSectionActivity.class, add);
        // Section B is added beside the existing A, so afterwards the class row lists both
        // sections.
        pick(section.findViewById(R.id.spn_section_add_section), "B");
        section.findViewById(R.id.btn_add_section_add_section).performClick();
        ClassSettingActivity after = launch(ClassSettingActivity.class, nextStarted(section));
        RecyclerView afterList = classes(after, "Class 2");
        List<String> class2 = textsOf(row(afterList, rowShowing(afterList, "Class :Class 2")));
        assertTrue(class2.toString(), class2.contains("A") && class2.contains("B"));
    }

    @Test
    public void adminSetsASectionsClassTeacher() {
        admin();
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        RecyclerView list = classes(screen, "Class 1");
        row(list, rowShowing(list, "Class :Class 1"))
                .findViewById(R.id.btn_class_teacher_rvitem_class_name_class_setting_cms_setting).performClick();
        ClassTeacherSettingActivity teachers = launch(ClassTeacherSettingActivity.class, nextStartedByApp());
        RecyclerView sections = teachers.findViewById(R.id.rv_section_list_class_teacher_setting);
        // Section B of Class 1 starts with no class teacher.
        View b = row(sections, rowShowing(sections, "Class 1 : B"));
        assertTrue(textsOf(b).contains("Not Assigned"));
        // The edit icon brings up the teacher spinner and done button inside the same row, so the
        // row view b is reused.
        b.findViewById(R.id.iv_edit_rvitem_class_teacher_setting).performClick();
        pick(b.findViewById(R.id.spn_class_teacher_rvitem_class_teacher_setting), "Meena Iyer");
        b.findViewById(R.id.btn_done_rvitem_class_teacher_setting).performClick();

        // Done returns to the class list, again started from the application context.
        ClassSettingActivity after = launch(ClassSettingActivity.class, nextStartedByApp());
        RecyclerView afterList = classes(after, "Class 1");
        row(afterList, rowShowing(afterList, "Class :Class 1"))
                .findViewById(R.id.btn_class_teacher_rvitem_class_name_class_setting_cms_setting).performClick();
        ClassTeacherSettingActivity again = launch(ClassTeacherSettingActivity.class, nextStartedByApp());
        RecyclerView sectionsAgain = again.findViewById(R.id.rv_section_list_class_teacher_setting);
        assertTrue(textsOf(row(sectionsAgain, rowShowing(sectionsAgain, "Class 1 : B"))).contains("Meena Iyer"));
    }

    @Test
    public void adminRollsOutRollNumbersAlphabetically() {
        admin();
        // Out-of-order roll numbers are written straight into the store: the alphabetically first
        // student starts at 7 and the other at 3, so after the roll-out they should read 1 and 2.
        portal.store.row("students", "student_enrollment_no", "STU0001").addProperty("student_roll_no", "7");
        portal.store.row("students", "student_enrollment_no", "STU0002").addProperty("student_roll_no", "3");
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        classes(screen, "Class 1");
        screen.findViewById(R.id.btn_roll_number_class_setting).performClick();
        RollNumberManagementActivity rolls = launch(RollNumberManagementActivity.class, nextStarted(screen));
        RecyclerView students = rolls.findViewById(R.id.rv_student_roll_number_management);
        // The stored 7 is on screen before the roll-out, so the later 1 shows a real change.
        assertTrue(textsOf(row(students, rowShowing(students, "Arjun Sharma"))).contains("7"));
        rolls.findViewById(R.id.btn_roll_out_alphabatic_roll_number_management).performClick();

        RollNumberManagementActivity after = launch(RollNumberManagementActivity.class, nextStarted(rolls));
        RecyclerView studentsAfter = after.findViewById(R.id.rv_student_roll_number_management);
        assertTrue(textsOf(row(studentsAfter, rowShowing(studentsAfter, "Arjun Sharma"))).contains("1"));
        assertTrue(textsOf(row(studentsAfter, rowShowing(studentsAfter, "Diya Patel"))).contains("2"));
    }

    @Test
    public void adminRollsOutRollNumbersFromOneByEnrollmentNumber() {
        admin();
        // The first student's enrollment number becomes 10 and the second's 9; the second lookup
        // still finds STU0002 because only the first row was rewritten.
        portal.store.row("students", "student_enrollment_no", "STU0001").addProperty("student_enrollment_no", "10");
        portal.store.row("students", "student_enrollment_no", "STU0002").addProperty("student_enrollment_no", "9");
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        classes(screen, "Class 1");
        screen.findViewById(R.id.btn_roll_number_class_setting).performClick();
        RollNumberManagementActivity rolls = launch(RollNumberManagementActivity.class, nextStarted(screen));
        RecyclerView students = rolls.findViewById(R.id.rv_student_roll_number_management);
        // Both students must be listed before the roll-out is started.
        waitUntil(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        rolls.findViewById(R.id.btn_roll_out_from_1_roll_number_management).performClick();

        RollNumberManagementActivity after = launch(RollNumberManagementActivity.class, nextStarted(rolls));
        RecyclerView studentsAfter = after.findViewById(R.id.rv_student_roll_number_management);
        // Sorted as numbers 9 comes before 10, so the second student gets 1; sorted as text "10"
        // would come first and the first student would get 1.
        assertTrue(textsOf(row(studentsAfter, rowShowing(studentsAfter, "Diya Patel"))).contains("1"));
        assertTrue(textsOf(row(studentsAfter, rowShowing(studentsAfter, "Arjun Sharma"))).contains("2"));
    }

    @Test
    public void classSetUpRefusesAnEmptyNameDuplicatesAndAShiftWithoutStudents() {
        admin();
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        RecyclerView list = classes(screen, "Class 1");
        screen.findViewById(R.id.btn_add_new_class_class_setting).performClick();
        // With no name entered and the teacher set to None, the name check is the one that fires.
        pick(screen.findViewById(R.id.spn_stafflist_class_setting), "None");
        screen.findViewById(R.id.btn_submit_class_setting).performClick();
        waitForText(screen, "Class Name is required");
        ((EditText) screen.findViewById(R.id.edt_class_name_class_setting)).setText("Class 1");
        screen.findViewById(R.id.btn_submit_class_setting).performClick();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btn_add_new_class_class_setting).performClick();
        View class1 = row(list, rowShowing(list, "Class :Class 1"));
        class1.findViewById(R.id.btn_add_section_rvitem_class_name_class_setting_cms_setting).performClick();
        AddSectionActivity section = launch(AddSectionActivity.class, nextStartedByApp());
        // Section A already exists in Class 1, so adding it again fails with a toast and nothing
        // starts.
        pick(section.findViewById(R.id.spn_section_add_section), "A");
        section.findViewById(R.id.btn_add_section_add_section).performClick();
        waitUntil(() -> "Something wrong !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(section).getNextStartedActivity());

        RecyclerView chips = class1.findViewById(R.id.rv_section_name_rvitem_class_name_class_setting_cms_setting);
        // Tapping the section chip B opens the shift screen from the application context.
        row(chips, rowShowing(chips, "B")).findViewById(R.id.card_section_vpitem_class_section_cms_setting).performClick();
        SectionShiftActivity shift = launch(SectionShiftActivity.class, nextStartedByApp());
        // Shifting with no student selected is refused with a toast.
        shift.findViewById(R.id.btn_shift_section_shift).performClick();
        assertEquals("Select Student", ShadowToast.getTextOfLatestToast());
    }
}
