/*
 * Exercises leave applications, holidays and time slots through their staff screens, and checks
 * holidays on the parents' screen and on attendance too. Data is set up by the screens themselves,
 * except parents' leave, which is sent by calling ApiRegisterLeaveParents directly. When an action
 * starts a screen, the test launches that intent to see the outcome. Dates are counted from today,
 * so the tests keep holding as the calendar moves. classOneA and row come from
 * AttendanceHomeworkJobsTest, and the other helpers come from PortalTest.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static com.belveria.apps.codegenius.piradius_pro.cms.AttendanceHomeworkJobsTest.classOneA;
import static com.belveria.apps.codegenius.piradius_pro.cms.AttendanceHomeworkJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsHolidaysActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import webservice_parents.ApiRegisterLeaveParents;
import testing.PortalTest;

/** Leave, holidays and time slots; AttendanceHomeworkJobsTest has the other jobs of the area. */
public class LeaveHolidayTimeSlotJobsTest extends PortalTest {

    /**
     * Read when the test's instance is made, which JUnit does anew for each test method, so every
     * date within a test comes from the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void aParentsLeaveIsApprovedOrRejectedAndListedUnderItsStatus() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        // two parents' applications for the coming days, as the parents' leave screen sends them
        String from = today.plusDays(1).toString();
        String to = today.plusDays(2).toString();
        ApiRegisterLeaveParents apply = new ApiRegisterLeaveParents(home);
        // Each call returns true on success, and both applications run from tomorrow to the day
        // after, so both are waiting for a decision.
        assertTrue(apply.registerLeave("STU0001", "Class Teacher", "Fever", from, to, "Arjun has fever."));
        assertTrue(apply.registerLeave("STU0002", "Class Teacher", "Wedding", from, to, "Family wedding."));

        LeaveManagementActivity waiting = launch(LeaveManagementActivity.class, new Intent());
        // Approving Arjun's leave restarts the leave screen, which is launched so the next
        // decision is made on the refreshed list.
        leaveOf(waiting, "Arjun Sharma").findViewById(R.id.btn_accept_leave_rvitem_leave).performClick();
        waiting = launch(LeaveManagementActivity.class, nextStarted(waiting));
        assertEquals("updated Successfully", ShadowToast.getTextOfLatestToast());
        leaveOf(waiting, "Diya Patel").findViewById(R.id.btn_reject_leave_rvitem_leave).performClick();
        LeaveManagementActivity list = launch(LeaveManagementActivity.class, nextStarted(waiting));
        // With both leaves decided, the waiting list is empty and its empty-state layout shows.
        waitUntil(() -> list.findViewById(R.id.ll_no_leave_leave_management).getVisibility() == View.VISIBLE);

        // The approved filter reuses the same RecyclerView, which now holds exactly one leave,
        // Arjun's.
        list.findViewById(R.id.btn_approved_leave_leave_managemen).performClick();
        waitForText(list, "Approved Leave");
        assertEquals("Approved", text(leaveOf(list, "Arjun Sharma"), R.id.tv_status_rvitem_leavelist));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_waiting_leave_leave_managemen)).getAdapter().getItemCount());
        // The not-approved filter lists Diya's rejected leave with the Not Approved status.
        list.findViewById(R.id.btn_not_approved_leave_leave_managemen).performClick();
        waitForText(list, "Not Approved Leave");
        assertEquals("Not Approved", text(leaveOf(list, "Diya Patel"), R.id.tv_status_rvitem_leavelist));
    }

    /** As when Android ended the app's process: the screens read the session from what SessionManager kept. */
    @Test
    public void holidaysAndLeavesLoadWithTheSessionCacheEmpty() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // The cache is cleared again before each launch, so every screen starts without it;
        // reaching the empty state shows the load got through without it.
        MyApplication.mDashBoardCurrentSession.clear();
        HolidaysActivity holidays = launch(HolidaysActivity.class, new Intent());
        waitUntil(() -> holidays.findViewById(R.id.ll_no_holidays_holidays).getVisibility() == View.VISIBLE);
        MyApplication.mDashBoardCurrentSession.clear();
        LeaveManagementActivity leaves = launch(LeaveManagementActivity.class, new Intent());
        waitUntil(() -> leaves.findViewById(R.id.ll_no_leave_leave_management).getVisibility() == View.VISIBLE);

        // The same holds for the parents' holiday screen under a student sign-in.
        signIn("STU0001", "student123", "Home Work");
        MyApplication.mDashBoardCurrentSession.clear();
        ParentsHolidaysActivity parents = launch(ParentsHolidaysActivity.class, new Intent());
        waitUntil(() -> parents.findViewById(R.id.ll_no_holidays_holidays).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aHolidayAddedFromTodayIsListedAndShownOnTheAttendanceCalendar() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        HolidaysActivity holidays = launch(HolidaysActivity.class, new Intent());
        // The list starts empty, so the added holiday will be row 0.
        waitUntil(() -> holidays.findViewById(R.id.ll_no_holidays_holidays).getVisibility() == View.VISIBLE);
        holidays.findViewById(R.id.btn_add_holidays_holidays).performClick();
        AddHolidayActivity add = launch(AddHolidayActivity.class, nextStarted(holidays));
        fillHoliday(add);
        pickDate(add, R.id.tv_start_date_add_holidays, today); // the end stays tomorrow
        add.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        // Submitting starts a new holiday list, which is launched to read the saved holiday.
        HolidaysActivity listed = launch(HolidaysActivity.class, nextStarted(add));
        View holiday = row(listed.findViewById(R.id.rv_holidays_holidays), 0);
        assertEquals("Winter Fair", text(holiday, R.id.tv_occasion_rvitem_holidays));
        // Start and end show in ISO form after the "From :" and "To :" prefixes.
        assertEquals("From :" + today, text(holiday, R.id.tv_start_date_rvitem_holidays));
        assertEquals("To :" + today.plusDays(1), text(holiday, R.id.tv_end_date_rvitem_holidays));

        // classOneA's intent, with today's date as DATE, opens attendance on the holiday just
        // added.
        AttendanceActivity attendance = launch(AttendanceActivity.class, classOneA().putExtra("DATE", today.toString()));
        waitForText(attendance, "Winter Fair");
        // On the holiday, the holiday card shows with its remark, and the submit bar for
        // attendance is hidden.
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.card_holidays_attendance).getVisibility());
        assertEquals(View.GONE, attendance.findViewById(R.id.ll_submit_attendence).getVisibility());
        assertEquals("Fair on the school ground", text(attendance, R.id.tv_remark_attendance));
    }

    @Test
    public void aHolidayNeedsItsFieldsAndDatesFromTodayOn() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddHolidayActivity add = launch(AddHolidayActivity.class, new Intent());
        // Validation reports one problem at a time, in order: occasion, then remark, then the
        // start date, then the end date, then the type.
        add.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        waitForText(add, "Occation is required !!!");
        ((EditText) add.findViewById(R.id.edt_occasion_add_holidays)).setText("Winter Fair");
        add.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        waitForText(add, "Remark is  required !!!");

        fillHoliday(add);
        // Yesterday is refused as a start; next, a start three days out with an end two days out
        // is refused.
        pickDate(add, R.id.tv_start_date_add_holidays, today.minusDays(1));
        add.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        waitForText(add, "Start date should not  be less than today");
        pickDate(add, R.id.tv_start_date_add_holidays, today.plusDays(3));
        pickDate(add, R.id.tv_end_date_add_holidays, today.plusDays(2));
        add.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        waitForText(add, "End date should be greater than or equal to start date");
        pickDate(add, R.id.tv_end_date_add_holidays, today.plusDays(3));
        ((EditText) add.findViewById(R.id.edt_holiday_type_add_holidays)).setText("");
        // With the dates now fixed, only the blank type is left, so its message is the one shown.
        add.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        waitForText(add, "Type is required");
        // None of the refused submits started a screen.
        assertNull(shadowOf(add).getNextStartedActivity());

        // A second form checks that a holiday whose start and end fall on the same day is
        // accepted, which the started list screen shows.
        AddHolidayActivity oneDay = launch(AddHolidayActivity.class, new Intent());
        fillHoliday(oneDay);
        pickDate(oneDay, R.id.tv_end_date_add_holidays, today.plusDays(1)); // the day the start shows
        oneDay.findViewById(R.id.btn_submit_holidays_add_holidays).performClick();
        launch(HolidaysActivity.class, nextStarted(oneDay));
    }

    @Test
    public void aCreatedTimeSlotIsListedWithTheSeededOne() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        TimeSlotListActivity slots = launch(TimeSlotListActivity.class, new Intent());
        // The seeded Summer slot is row 0, so the created slot lands at row 1.
        assertEquals("Summer", text(row(slots.findViewById(R.id.rl_time_slot_list), 0), R.id.tv_time_slot_name));
        slots.findViewById(R.id.btn_create_time_slot).performClick();
        CreateTimeSlotActivity create = launch(CreateTimeSlotActivity.class, nextStarted(slots));
        fillTimeSlot(create, "Winter");
        create.findViewById(R.id.btn_submit_create_time_slot).performClick();
        // The new row shows the name, the school start time and the period count from
        // fillTimeSlot's values.
        TimeSlotListActivity listed = launch(TimeSlotListActivity.class, nextStarted(create));
        View winter = row(listed.findViewById(R.id.rl_time_slot_list), 1);
        assertEquals("Winter", text(winter, R.id.tv_time_slot_name));
        assertEquals("08:30", text(winter, R.id.tv_sch_start_time));
        assertEquals("7", text(winter, R.id.tv_no_of_period));
    }

    @Test
    public void aTimeSlotOfAnExistingNameIsRefused() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        CreateTimeSlotActivity create = launch(CreateTimeSlotActivity.class, new Intent());
        // Summer already exists, so the same values under that name are refused and no list screen
        // is started.
        fillTimeSlot(create, "Summer");
        create.findViewById(R.id.btn_submit_create_time_slot).performClick();
        waitForText(create, "Time slot not created");
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** The row of the leave list whose applicant has the name, once the list shows it. */
    private static View leaveOf(LeaveManagementActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.rv_waiting_leave_leave_managemen);
        // The list is polled until it is shown and has an adapter, since the leaves load
        // asynchronously.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // Rows are matched by applicant name, and when none matches the test fails with the name
        // it looked for.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View leave = row(list, i);
            if (name.equals(text(leave, R.id.tv_applicant_name_rvitem_leavelist))) {
                return leave;
            }
        }
        throw new AssertionError("no leave of " + name);
    }

    /**
     * Fills the occasion, remark and type; the dates are set separately through pickDate.
     */
    private static void fillHoliday(AddHolidayActivity add) {
        ((EditText) add.findViewById(R.id.edt_occasion_add_holidays)).setText("Winter Fair");
        ((EditText) add.findViewById(R.id.edt_remark_add_holidays)).setText("Fair on the school ground");
        ((EditText) add.findViewById(R.id.edt_holiday_type_add_holidays)).setText("Local");
    }

    private static void fillTimeSlot(CreateTimeSlotActivity create, String name) {
        // fields and values are parallel arrays: the i-th value goes into the i-th field, so both
        // must keep the same length and order.
        int[] fields = {R.id.edt_time_slot_name_create_time_slot, R.id.edt_school_start_time_create_time_slot,
                R.id.edt_prayer_time_create_time_slot, R.id.edt_period_start_create_time_slot,
                R.id.edt_period_duration_create_time_slot, R.id.edt_number_of_period_create_time_slot,
                R.id.edt_period_before_lunch_create_time_slot, R.id.edt_period_after_lunch_create_time_slot};
        // School starts at 08:30 with prayer at 08:40, and periods run from 09:00 at 40 minutes
        // each: 7 periods, 4 before lunch and 3 after.
        String[] values = {name, "08:30", "08:40", "09:00", "40", "7", "4", "3"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) create.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** Picks a date in the picker that the field opens. */
}
