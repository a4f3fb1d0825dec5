/*
 * Drives the staff attendance, homework, assignment and daily class update screens, and their
 * parent views, through Robolectric against the test portal held in portal.store. Each test signs
 * in, launches a screen, acts on its views by id and follows the intent the screen starts into the
 * next screen with nextStarted. Some tests seed rows into portal.store first; others check its
 * tables after a submit. Several tests rely on the seeded order of the data: Class 1 : A is the
 * first section, it holds two students, and the second of them is STU0002. The helpers at the end
 * build the Class 1 : A intent, open the page sheet, press calendar days and send finger taps.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsAttendenceMainActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsCalendarView;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsHomeWorkActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsHomeWorkMainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiGetStudentLeave;
import webservice_cms.ApiUpdateLeave;
import webservice_parents.ApiRegisterLeaveParents;
import portal.Store;
import testing.PortalTest;

/** Attendance, homework and the daily class update; LeaveHolidayTimeSlotJobsTest has the other jobs of the area. */
public class AttendanceHomeworkJobsTest extends PortalTest {

    /**
     * ISO form from LocalDate.toString (year-month-day). The tests pass this same string as the
     * date extra and expect it back on the parents' day page, so the screens must use this form
     * too.
     */
    private final String today = LocalDate.now().toString();

    @Test
    public void attendanceMarkedOnANotTakenDayShowsInTheReportTheListsAndToParents() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AttendanceDashActivity dash = launch(AttendanceDashActivity.class, new Intent());
        // the sections not taken today; the first is Class 1 : A
        View section = row(dash.findViewById(R.id.rv_class_attendance_not_taken_attendance_dash), 0);
        assertEquals("Class 1 : A", text(section, R.id.tv_class_name_rvitem_class_attendance_not_taken));
        // The button starts AttendanceActivity. nextStarted hands its intent to launch, so the
        // test then holds the new screen rather than the dashboard.
        section.findViewById(R.id.btn_atd_status_rvitem_class_attendance_not_taken).performClick();
        AttendanceActivity attendance = launch(AttendanceActivity.class, nextStarted(dash));

        RecyclerView students = attendance.findViewById(R.id.rvStudent_Attendence);
        // Row 1 is the section's second student. Tapping its status text turns that student
        // absent, which the absent counter shows next.
        row(students, 1).findViewById(R.id.tv_attendence_rvitem_class_student).performClick();
        assertEquals("Absent : 1", text(attendance, R.id.tv_absent_attendence));
        attendance.findViewById(R.id.btn_submit_attendence).performClick();
        // The report appears only once the submit has gone through, hence the wait. With one
        // absent out of two students it reads count then percent: 1 of 2 is 50 %.
        waitForText(attendance, "1 - 50 %");
        assertEquals("1 - 50 %", text(attendance, R.id.tv_absent_report));

        attendance.findViewById(R.id.btn_view_absent__attendance).performClick();
        AttendanceStudentActivity absent = launch(AttendanceStudentActivity.class, nextStarted(attendance));
        RecyclerView absentList = absent.findViewById(R.id.rv_student_attendance_student);
        assertEquals("Diya Patel", text(row(absentList, 0), R.id.tv_student_name_rvitem_attendance_student));
        assertEquals("D/O: Kiran Patel", text(row(absentList, 0), R.id.tv_father_name_rvitem_attendance_student));
        // Only the student marked absent is listed, so the list holds exactly one row.
        assertEquals(1, absentList.getAdapter().getItemCount());

        // The same absent student signs in, and the parents' screen must show today as A for that
        // account.
        signIn("STU0002", "student234", "Diya Patel");
        ParentsAttendenceMainActivity parents = launch(ParentsAttendenceMainActivity.class, new Intent());
        // The pager fills only after the load, so the test waits for today's date before it reads
        // its first child.
        waitForText(parents, today);
        View day = ((ViewPager) parents.findViewById(R.id.viewPager_days_attendence_main)).getChildAt(0);
        assertEquals(today, text(day, R.id.tv_date_vpitem_attendence_days));
        assertEquals("A", text(day, R.id.tv_status_vpitem_attendence_days));
    }

    @Test
    public void aRowScrolledIntoADaysListShowsItsPanelsClosed() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        JsonObject arjun = portal.store.row("students", "student_enrollment_no", "STU0001");
        // Thirty copies of the first student, with i from 10 to 39, give enrollment numbers
        // STU0010 to STU0039 that clash with no seeded ones. Each copy gets a present mark for
        // today, so the list is long enough that scrolling recycles its row holders.
        for (int i = 10; i < 40; i++) {
            JsonObject student = arjun.deepCopy();
            student.addProperty("student_enrollment_no", "STU00" + i);
            student.addProperty("student_roll_no", String.valueOf(i));
            portal.store.insert("students", student);
            portal.store.insert("attendance", Store.object("school_code", "SCH0001", "class_id", "CLS0001", "section_id",
                    "SEC0001", "attendence_date", today, "student_enrollment_no", "STU00" + i, "attendence", "P"));
        }
        Intent day = new Intent().putExtra("CLASS_ID", "CLS0001").putExtra("SECTION_ID", "SEC0001").putExtra("SELECTED_DATE", today);
        RecyclerView students = launch(AttendanceStudentActivity.class, day).findViewById(R.id.rv_student_attendance_student);
        // Rows exist only after the list is loaded and laid out.
        waitUntil(() -> students.getChildCount() > 0);
        // The call button opens a row's contact panel. Every row on screen is opened so that
        // recycled holders carry an open panel.
        for (int i = 0; i < students.getChildCount(); i++) {
            students.getChildAt(i).findViewById(R.id.btn_makecall_rvitem_attendance_student).performClick();
        }
        assertEquals(View.VISIBLE, students.getChildAt(0).findViewById(R.id.ll_contact_list_rvitem_attendance_student).getVisibility());
        // each row scrolled in after them is bound closed, on whichever holder it gets
        for (int step = 0; step < 40; step++) {
            // Forty steps of 150 px each take the list well past its first rows. Each step checks
            // the rows that were bound by then.
            students.scrollBy(0, 150);
            for (int i = 0; i < students.getChildCount(); i++) {
                View student = students.getChildAt(i);
                // The check goes by adapter position, not child index, because after a scroll
                // child 0 is whichever row sits at the top. Positions 0 and 1 are left out of the
                // check.
                if (students.getChildAdapterPosition(student) > 1) {
                    assertEquals(View.GONE, student.findViewById(R.id.ll_contact_list_rvitem_attendance_student).getVisibility());
                }
            }
        }
    }

    @Test
    public void viewAllClassListsEverySectionWithTodaysStatusAndOpensItsAttendance() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AttendanceDashActivity dash = launch(AttendanceDashActivity.class, new Intent());
        dash.findViewById(R.id.btn_view_all_class_attendance_dash).performClick();
        ChooseClassATDActivity choose = launch(ChooseClassATDActivity.class, nextStarted(dash));
        // Row 0 is the first class. Its sections sit in a nested list, and index 1 of that list is
        // section B.
        View class1 = row(choose.findViewById(R.id.rv_class_choose_class_atd), 0);
        View sectionB = row(class1.findViewById(R.id.rv_class_section_rvitem_class_adt_status), 1);
        assertEquals("Class 1 : B", text(sectionB, R.id.tv_class_section_name_rvitem_class_adt_taken));
        assertEquals("Today : Not Taken", text(sectionB, R.id.tv_adt_status_rvitem_class_adt_taken));

        // The first entry of the section's chart list carries the button that opens that section's
        // attendance. The test checks only the started intent and does not launch it.
        row(sectionB.findViewById(R.id.rv_attendance_chart_rvitem_class_section_atd_status), 0)
                .findViewById(R.id.btn_atd_status_vpitem_class_section_chart_atd_status).performClick();
        Intent open = nextStarted(choose);
        assertEquals(AttendanceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("CLS0001", open.getStringExtra("CLASS_ID"));
        assertEquals("SEC0002", open.getStringExtra("SECTION_ID"));
    }

    @Test
    public void theAttendanceCalendarShowsATakenDaysReportAndSundays() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AttendanceActivity attendance = launch(AttendanceActivity.class, classOneA().putExtra("DATE", today));
        // The student list turns visible once the section has loaded, so the calendar is pressed
        // only after that.
        waitUntil(() -> attendance.findViewById(R.id.rvStudent_Attendence).getVisibility() == View.VISIBLE);
        ParentsCalendarView calendar = attendance.findViewById(R.id.calendar_view);

        // the seed took 2026-12-15: one present, one absent
        pressDay(calendar, LocalDate.parse("2026-12-15"));
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.card_attendence_report).getVisibility());
        // A day already taken shows its report card and hides the submit bar.
        assertEquals(View.GONE, attendance.findViewById(R.id.ll_submit_attendence).getVisibility());
        assertEquals("1 - 50 %", text(attendance, R.id.tv_present_report));
        assertEquals("1 - 50 %", text(attendance, R.id.tv_absent_report));

        // getValue runs from 1 on Monday to 7 on Sunday. Taken mod 7, a Sunday gives 0, so today
        // itself is used; a Wednesday gives 3, so the date goes back three days to the last
        // Sunday. pressDay fails if that Sunday is not among the calendar's cells.
        LocalDate sunday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() % 7);
        pressDay(calendar, sunday);
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.card_sunday_attendence).getVisibility());
        assertEquals(View.GONE, attendance.findViewById(R.id.card_student_list).getVisibility());
        assertEquals("Date :" + sunday, text(attendance, R.id.tv_sunday_date_attendance));
    }

    @Test
    public void aStudentOnApprovedLeaveIsMarkedOnLeaveAndCannotBeToggled() throws Exception {
        // signIn returns the home screen, which serves as the Context for the web service classes
        // below.
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        // Registers a one-day leave, from today to today, for the second student.
        assertTrue(new ApiRegisterLeaveParents(home).registerLeave("STU0002", "Class Teacher", "Fever", today, today, "Fever."));
        // approved as LeaveManagementActivity sends it (its buttons are for leave that has not begun)
        String application = new ApiGetStudentLeave(home).getStudentLeave("Waiting", "SSN0001").get(0)
                .get(ApiGetStudentLeave.KEY_application_id);
        // The application is approved by the staff member who is signed in, before the attendance
        // screen is opened.
        assertTrue(new ApiUpdateLeave(home).updateLeave(application, "Approved", "STF0002"));

        AttendanceActivity attendance = launch(AttendanceActivity.class, classOneA().putExtra("DATE", today));
        // Row 1 is the student whose leave was just approved.
        View diya = row(attendance.findViewById(R.id.rvStudent_Attendence), 1);
        assertEquals("Leave : 1", text(attendance, R.id.tv_leave_attendence));
        // A student on leave does not toggle: after the tap the status text still reads L.
        diya.findViewById(R.id.tv_attendence_rvitem_class_student).performClick();
        assertEquals("L", text(diya, R.id.tv_attendence_rvitem_class_student));
        // The other student stays present, so present reads 1. The leave report then gives 1 of 2,
        // that is 50 %.
        assertEquals("Present : 1", text(attendance, R.id.tv_present_attendence));
        attendance.findViewById(R.id.btn_submit_attendence).performClick();
        waitUntil(() -> attendance.findViewById(R.id.card_attendence_report).getVisibility() == View.VISIBLE);
        assertEquals("1 - 50 %", text(attendance, R.id.tv_leave_report));
    }

    @Test
    public void homeworkUploadedForASubjectOfTheDayShowsOnTheClassAndToParents() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        HomeWorkActivity classes = launch(HomeWorkActivity.class, new Intent());
        View section = row(classes.findViewById(R.id.rv_class_homework_homework), 0);
        assertEquals("Class 1 : A", text(section, R.id.tv_class_section_name_rvitem_class_section_homework));
        section.findViewById(R.id.btn_assign_homework_rvitem_class_section_homework).performClick();
        HomeWorkAssignActivity assign = launch(HomeWorkAssignActivity.class, nextStarted(classes));
        // The subject list reacts only to touch through its touch listener, so a performClick
        // would not select. Index 1 is Mathematics in the seed.
        tap(assign.findViewById(R.id.rv_subject_homework_assign), 1); // Mathematics
        assertEquals("Not Assigned", text(assign, R.id.tv_home_work_status_home_work_assing));
        ((EditText) assign.findViewById(R.id.edt_homework_homework_assign)).setText("Page 12, sums 1 to 5 – in pencil");
        assign.findViewById(R.id.btn_submit_homework_assign).performClick();

        // After a submit the screen starts a fresh copy of itself, which has no subject selected.
        // That is why the subject is tapped again below.
        HomeWorkAssignActivity after = launch(HomeWorkAssignActivity.class, nextStarted(assign));
        tap(after.findViewById(R.id.rv_subject_homework_assign), 1);
        assertEquals("Assigned", text(after, R.id.tv_home_work_status_home_work_assing));
        // The dash in the text shows that non-ASCII characters survive the upload and the reload.
        assertEquals("Page 12, sums 1 to 5 – in pencil", text(after, R.id.tv_homework_homework_assign));

        // This student is in Class 1 : A, the section that received the homework.
        signIn("STU0001", "student123", "Arjun Sharma");
        ParentsHomeWorkMainActivity main = launch(ParentsHomeWorkMainActivity.class, new Intent());
        main.findViewById(R.id.btn_view_homework_homework_main).performClick();
        ParentsHomeWorkActivity parents = launch(ParentsHomeWorkActivity.class, nextStarted(main));
        ViewPager subjects = parents.findViewById(R.id.viewPager_subject_homework_assign);
        // The pager gets its adapter only after the subjects load. Page 1 is the same subject
        // index as in the staff list.
        waitUntil(() -> subjects.getAdapter() != null);
        subjects.setCurrentItem(1);
        assertEquals("Page 12, sums 1 to 5 – in pencil", text(parents, R.id.tv_homework_homework_assign));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen blurs the picture's pixels while it loads
    public void homeworkOfOnlyAPhotoIsUploadedWithThePicture() throws Exception {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // SELECTED_SUB preselects the first subject, so no tap is needed.
        HomeWorkAssignActivity assign = launch(HomeWorkAssignActivity.class, classOneA().putExtra("SELECTED_SUB", "0"));
        waitUntil(() -> "Not Assigned".equals(text(assign, R.id.tv_home_work_status_home_work_assing)));
        assign.findViewById(R.id.btn_click_photo_homework_assign).performClick();
        // The photo button starts the camera with an EXTRA_OUTPUT uri. The test writes a small PNG
        // to that path, as a camera app would, before it returns the result.
        Intent camera = shadowOf(assign).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(photo.getPath()));
        // Camera results that write to EXTRA_OUTPUT come back with no data intent, so null is
        // passed.
        shadowOf(assign).receiveResult(camera, Activity.RESULT_OK, null);
        assign.findViewById(R.id.btn_submit_homework_assign).performClick();

        HomeWorkAssignActivity after = launch(HomeWorkAssignActivity.class, nextStarted(assign));
        waitUntil(() -> "Assigned".equals(text(after, R.id.tv_home_work_status_home_work_assing)));
        // Homework made of only a photo shows the picture and hides the text view.
        assertEquals(View.VISIBLE, after.findViewById(R.id.iv_homework_pic_assigned_homework_assign).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.tv_homework_homework_assign).getVisibility());
    }

    @Test
    public void homeworkWithNeitherTextNorPhotoIsNotUploaded() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        HomeWorkAssignActivity assign = launch(HomeWorkAssignActivity.class, classOneA().putExtra("SELECTED_SUB", "0"));
        waitUntil(() -> "Not Assigned".equals(text(assign, R.id.tv_home_work_status_home_work_assing)));
        ((EditText) assign.findViewById(R.id.edt_homework_homework_assign)).setText("   ");
        assign.findViewById(R.id.btn_submit_homework_assign).performClick();
        waitForText(assign, "Please type homework or click image");
        // A refused submit starts nothing; an accepted one would restart the screen.
        assertNull(shadowOf(assign).getNextStartedActivity());
    }

    @Test
    public void theAssignmentFormOffersClassesAndSubjects() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddAssignmentActivity assignment = launch(AddAssignmentActivity.class, new Intent());
        Spinner classes = assignment.findViewById(R.id.spn_class_add_assignment);
        Spinner subjects = assignment.findViewById(R.id.spn_subject_add_assignment);
        waitUntil(() -> classes.getAdapter() != null && subjects.getAdapter() != null);
        // The placeholder strings are compared exactly as the app spells them.
        assertEquals("Select Clasas", classes.getAdapter().getItem(0));
        assertEquals("Select Subject", subjects.getAdapter().getItem(0));

        // two images picked from the gallery, then a photo, stand in the grid
        assignment.findViewById(R.id.ll_attachment).performClick();
        // The attachment row opens a bottom sheet dialog; its gallery icon starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery_bottomsheet).performClick();
        Intent gallery = shadowOf(assignment).getNextStartedActivity();
        Uri first = Uri.fromFile(new File("DCIM/board.jpg"));
        Uri second = Uri.fromFile(new File("DCIM/map.jpg"));
        // A multi-select gallery result carries its uris in ClipData rather than in the intent's
        // data. Here there are two items.
        ClipData picked = ClipData.newRawUri("images", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(assignment).receiveResult(gallery, Activity.RESULT_OK, result);
        assignment.findViewById(R.id.ll_attachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera_bottomsheet).performClick();
        Intent camera = shadowOf(assignment).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // As with a real camera, the photo reaches the form only through the EXTRA_OUTPUT uri
        // given to the camera.
        shadowOf(assignment).receiveResult(camera, Activity.RESULT_OK, null);
        GridView grid = assignment.findViewById(R.id.gv);
        // Two gallery images plus one photo make 3 grid items. They are kept in order: the gallery
        // picks in their picked order, then the photo.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(second, grid.getAdapter().getItem(1));
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), grid.getAdapter().getItem(2));

        // the form recreated while the camera app is open still knows where the photo is
        ActivityController<AddAssignmentActivity> form = Robolectric.buildActivity(AddAssignmentActivity.class, new Intent()).setup();
        form.get().findViewById(R.id.ll_attachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera_bottomsheet).performClick();
        // getNextStartedActivityForResult also gives the request code, which the recreated form
        // needs in order to route the result.
        ShadowActivity.IntentForResult photo = shadowOf(form.get()).getNextStartedActivityForResult();
        Bundle saved = new Bundle();
        form.saveInstanceState(saved);
        // setup(saved) restores the new instance from the saved Bundle, as Android does after it
        // has killed the form.
        AddAssignmentActivity recreated = Robolectric.buildActivity(AddAssignmentActivity.class, new Intent()).setup(saved).get();
        // The result is delivered straight to the recreated form. The grid's first item must then
        // equal the uri the first form gave the camera, which only the saved state can supply.
        recreated.onActivityResult(photo.requestCode, Activity.RESULT_OK, null);
        assertEquals(photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                ((GridView) recreated.findViewById(R.id.gv)).getAdapter().getItem(0));
    }

    @Test
    public void aDailyClassUpdateWithItsPagesIsSubmittedForTheCurrentSession() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddDailyClassUpdateActivity update = launch(AddDailyClassUpdateActivity.class, new Intent());
        Spinner subject = update.findViewById(R.id.spin_subject_on_dailyClassUpdate);
        // More than one item means the subjects have loaded beyond the spinner's first entry.
        waitUntil(() -> subject.getAdapter() != null && subject.getAdapter().getCount() > 1);
        // the first teacher and that teacher's first class are picked
        assertEquals("Class 1\nA", text(row(update.findViewById(R.id.rv_class_selecion_to_dailyclassupdate), 0),
                R.id.tv_class_selection_to_dailtclassupdate));
        // Index 2 is Mathematics in the loaded subject list.
        subject.setSelection(2); // Mathematics
        ((EditText) update.findViewById(R.id.et_chapter_name_on_dailyClassUpdate)).setText("Numbers up to 20");

        PageSelectionFrag pages = openPages(update);
        ((Spinner) pages.getView().findViewById(R.id.spin_pages)).setSelection(12);
        ((CheckBox) pages.getView().findViewById(R.id.cb_reading)).setChecked(true);
        // Idling the main looper lets the spinner and checkbox listeners run before the sheet's
        // save reads them.
        shadowOf(Looper.getMainLooper()).idle();
        pages.getView().findViewById(R.id.btn_save_parag_data).performClick();
        assertEquals("Page Number - 12", text(row(update.findViewById(R.id.rv_pagesList), 0), R.id.tv_page_name));

        update.findViewById(R.id.btn_submit_dailyClassUpdate).performClick();
        // The toast text is compared as the app spells it.
        waitUntil(() -> "Submittion Successfull".equals(ShadowToast.getTextOfLatestToast()));
        // the chapter spinner starts at its first chapter
        assertEquals("Chapter 1", portal.store.row("class_activities").get("lession_name").getAsString());
        assertEquals("Reading", portal.store.row("class_activities").getAsJsonArray("pages").get(0).getAsJsonObject()
                .get("activity").getAsString());
        // the pages sent are not sent again with the next update
        update.findViewById(R.id.btn_submit_dailyClassUpdate).performClick();
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // The second submit sends no pages, the portal refuses it, and the table still holds only
        // the first update.
        assertEquals(1, portal.store.table("class_activities").size());
    }

    @Test
    public void aDailyClassUpdateNeedsAPagePerEntryAndAtLeastOnePage() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddDailyClassUpdateActivity update = launch(AddDailyClassUpdateActivity.class, new Intent());
        Spinner subject = update.findViewById(R.id.spin_subject_on_dailyClassUpdate);
        waitUntil(() -> subject.getAdapter() != null && subject.getAdapter().getCount() > 1);
        // Index 1 is the first real subject after the spinner's first entry.
        subject.setSelection(1);

        PageSelectionFrag pages = openPages(update);
        pages.getView().findViewById(R.id.btn_save_parag_data).performClick();
        assertEquals("Please select page", ShadowToast.getTextOfLatestToast());
        // mPages is a static list on the activity class, so the test reads it directly: a save
        // with no page adds nothing.
        assertTrue(AddDailyClassUpdateActivity.mPages.isEmpty());

        // the portal refuses an update without pages
        update.findViewById(R.id.btn_submit_dailyClassUpdate).performClick();
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** Class 1 : A, as the attendance and homework section cards put it. */
    static Intent classOneA() {
        // The extra names must match those the attendance and homework screens read from their
        // intent.
        return new Intent().putExtra("CLASS_NAME", "Class 1").putExtra("CLASS_ID", "CLS0001")
                .putExtra("SECTION_NAME", "A").putExtra("SECTION_ID", "SEC0001");
    }

    /** Opens the page sheet of the daily class update screen. */
    private static PageSelectionFrag openPages(AddDailyClassUpdateActivity update) {
        update.findViewById(R.id.btn_add_pages).performClick();
        // The click commits the sheet's fragment transaction asynchronously. Idling the main
        // looper lets it commit so findFragmentByTag can find it. The tag must be the one the
        // screen uses when it shows the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        return (PageSelectionFrag) update.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
    }

    /** Presses a day of the month a calendar shows. */
    static void pressDay(ParentsCalendarView calendar, LocalDate day) {
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are Dates. Each is turned into a LocalDate in the system zone so it
            // matches a day the test built with LocalDate.now.
            Date date = (Date) grid.getAdapter().getItem(i);
            if (date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                // A fresh view from the adapter is enough for performItemClick, which reaches the
                // grid's item click listener with the position as the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // Reached only when no cell of the shown month grid holds the day.
        throw new AssertionError("no " + day + " on the calendar");
    }

    /** A finger tap on a row, for the lists that listen through RecycleViewTouchListener. */
    private static void tap(RecyclerView list, int position) {
        View item = row(list, position);
        // Touching the centre of the row keeps the event inside that row's bounds for the touch
        // listener.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point, 50 ms apart, make a short press: not a scroll, and far
        // shorter than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
