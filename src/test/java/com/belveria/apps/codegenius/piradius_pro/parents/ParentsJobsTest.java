/*
 * Robolectric tests of the parents' side, signed in as a student whose home shows the student, the
 * school, a grid of granted modules and a drawer. Most tests tap a grid cell by position and
 * launch the module screen from the intent the home started. The positions used are 0 homework, 1
 * attendance, 2 fee card, 3 notices, 4 notifications, 5 holidays, 6 gallery, 9 profile and 10 PTM.
 * Several tests first insert rows into the portal's store so the screens show them, and one
 * scrolls a list to check paging. pressDay and tap drive the calendar and the touch-listening
 * lists as a user would.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.PaymentHistoryActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiRegisterHoliday;
import network.SessionManager;
import portal.Store;
import testing.PortalTest;

/** The parents' home and the screens that show the student's records; ParentsLeaveCommentJobsTest has the forms. */
public class ParentsJobsTest extends PortalTest {

    @Test
    public void theHomeShowsTheStudentAndTheSchoolAndOpensModulesFromTheGridAndTheDrawer() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        // The school's name arrives after sign-in, so it is waited for before the student's lines
        // are checked.
        waitForText(home, "Green Valley Public School(SCH0001)");
        assertTrue(texts(home).contains("Arjun Sharma"));
        assertTrue(texts(home).contains("S/O: Vikram Sharma"));
        assertTrue(texts(home).contains("Class 1:A"));

        tap(home.findViewById(R.id.rv_granted_module_main), 2);
        // Only the started intent's target is checked here; the fee card screen itself is opened
        // in its own test.
        assertEquals(ParentsFeeCardActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        NavigationView drawer = home.findViewById(R.id.nav_view_parents);
        // The drawer's items use plain numeric ids, 7 being Leave, so findItem and
        // performIdentifierAction both take 7.
        assertEquals("Leave", drawer.getMenu().findItem(7).getTitle().toString());
        drawer.getMenu().performIdentifierAction(7, 0);
        assertEquals(ParentsLeaveListActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Removing the school's current session and reopening the home must end in the no-session
        // toast.
        portal.store.delete("sessions", portal.store.row("sessions", "session_id", "SSN0001"));
        launch(ParentsMainActivity.class, new Intent());
        waitUntil(() -> ShadowToast.showedToast("No current session for the school"));
    }

    @Test
    public void aSiblingTappedOnTheHomeBecomesTheStudentShown() {
        // Both students share group SBG0001. The home lists only the other one, so the list has a
        // single row.
        portal.store.insert("student_siblings", Store.object("group_id", "SBG0001", "student_enrollment_no", "STU0001",
                "school_code", "SCH0001"));
        portal.store.insert("student_siblings", Store.object("group_id", "SBG0001", "student_enrollment_no", "STU0002",
                "school_code", "SCH0001"));
        Activity home = signIn("STU0001", "student123", "Home Work");
        RecyclerView siblings = home.findViewById(R.id.rv_siblingList_parents_main);
        assertEquals("Diya Patel", text(row(siblings, 0), R.id.tv_sibling_name_parents_rvitem_siblinglist));
        assertEquals(1, siblings.getAdapter().getItemCount());

        tap(siblings, 0);
        // Tapping the sibling starts a new home for that student, after which the session manager
        // holds STU0002.
        Activity sibling = launch(ParentsMainActivity.class, nextStarted(home));
        waitForText(sibling, "Home Work");
        assertTrue(texts(sibling).contains("Diya Patel"));
        assertEquals("STU0002", new SessionManager(sibling).getUserDetails().get(SessionManager.KEY_student_enrollment_no));
        // No logged request may carry a password during the switch; the log itself is the failure
        // message.
        assertTrue(portal.accessLog.toString(), portal.accessLog.stream().noneMatch(line -> line.contains("password=")));
    }

    @Test
    public void loggingOutClearsTheSessionAndOpensTheLogin() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        home.findViewById(R.id.btn_logout_main).performClick();
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] login = new Intent[1];
        // The next started activity is read from the application's shadow, polling until the
        // logout has started one.
        waitUntil(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    @Test
    public void aDaysHomeworkShowsOnTheMonthCalendar() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        tap(home.findViewById(R.id.rv_granted_module_main), 0);
        ParentsHomeWorkMainActivity today = launch(ParentsHomeWorkMainActivity.class, nextStarted(home));
        waitForText(today, "English");
        today.findViewById(R.id.btn_view_homework_homework_main).performClick();
        ParentsHomeWorkActivity month = launch(ParentsHomeWorkActivity.class, nextStarted(today));
        waitForText(month, "Class 1 : A");

        // Day 15 of the shown month has homework, so the date, status and text fill in; day 16 has
        // none and shows Not Assigned with the empty layout.
        pressDay(month.findViewById(R.id.calendar_view_homework_assign), 15);
        assertEquals("2026-12-15", text(month, R.id.tv_home_work_date_home_work_assing));
        assertEquals("Assigned", text(month, R.id.tv_home_work_status_home_work_assing));
        assertEquals("Write five words that begin with B.", text(month, R.id.tv_homework_homework_assign));
        pressDay(month.findViewById(R.id.calendar_view_homework_assign), 16);
        assertEquals("Not Assigned", text(month, R.id.tv_home_work_status_home_work_assing));
        assertEquals(View.VISIBLE, month.findViewById(R.id.ll_content_not_assigned_homework_assign).getVisibility());
    }

    @Test
    public void attendanceOfTheLastDaysAndOfTheMonthWithItsCounts() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        tap(home.findViewById(R.id.rv_granted_module_main), 1);
        ParentsAttendenceMainActivity days = launch(ParentsAttendenceMainActivity.class, nextStarted(home));
        waitForText(days, "2026-12-15");
        // texts lists the screen's strings in order, so the one right after the date is that day's
        // mark.
        assertEquals("P", texts(days).get(texts(days).indexOf("2026-12-15") + 1));
        ViewPager pager = days.findViewById(R.id.viewPager_days_attendence_main);
        // The pager starts with seven days; spinner position 3 switches it to 30.
        assertEquals(7, pager.getAdapter().getCount());
        ((Spinner) days.findViewById(R.id.spn_days_attendence_main)).setSelection(3);
        waitUntil(() -> pager.getAdapter().getCount() == 30);

        days.findViewById(R.id.btn_view_attendence_attendence_main).performClick();
        ParentsAttendanceActivity month = launch(ParentsAttendanceActivity.class, nextStarted(days));
        // The month summary counts two present days and no absences.
        waitForText(month, "Present : 2 Days");
        assertEquals("Absent : 0 Days", text(month, R.id.tv_absent_attendance));
        month.findViewById(R.id.tv_onleave_summery_attendance).performClick();
        assertEquals(ParentsLeaveListActivity.class.getName(), nextStarted(month).getComponent().getClassName());
    }

    @Test
    public void theFeeCardShowsWhatIsDueAndOpensThePaymentHistory() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        tap(home.findViewById(R.id.rv_granted_module_main), 2);
        ParentsFeeCardActivity card = launch(ParentsFeeCardActivity.class, nextStarted(home));
        RecyclerView months = card.findViewById(R.id.rv_fee_card_feecard);
        // Month rows 8 and 9 are December 2026 and January 2027, each holding its own fee list
        // whose first row is read.
        View december = row(row(months, 8).findViewById(R.id.rv_fee_rvitem_fee_card), 0);
        View january = row(row(months, 9).findViewById(R.id.rv_fee_rvitem_fee_card), 0);
        assertEquals("December 2026", text(row(months, 8), R.id.tv_month_rvitem_fee_card));
        // December shows what is still due with a Due: prefix, while unpaid January shows the full
        // amount and Not Paid.
        assertEquals("Due:Rs 1500", text(december, R.id.tv_fee_due_rvitem_feecard_fee));
        assertEquals("January 2027", text(row(months, 9), R.id.tv_month_rvitem_fee_card));
        assertEquals("Not Paid", text(january, R.id.tv_fee_status_rvitem_feecard_fee));
        assertEquals("Rs 1500", text(january, R.id.tv_fee_due_rvitem_feecard_fee));

        card.findViewById(R.id.btn_payment_history_feeacard).performClick();
        Intent history = nextStarted(card);
        // The payment history is opened for this student through the STUDENT_ID extra.
        assertEquals("STU0001", history.getStringExtra("STUDENT_ID"));
        PaymentHistoryActivity payments = launch(PaymentHistoryActivity.class, history);
        waitForText(payments, "TXN0001");
        assertTrue(texts(payments).contains("\u20b9 2000"));
    }

    @Test
    public void noticesNotificationsHolidaysAndTheProfileShowTheSchoolsRows() throws Exception {
        JsonObject notice = Store.object("notice_id", "NTC0101", "school_code", "SCH0001", "session_id", "SSN0001",
                "notice", "Sports day on Friday", "ordered_by", "Principal", "staff_id", "STF0001", "status", "Active",
                "date_added", "2026-12-16");
        notice.add("recipient", recipients("CLS0001#SEC0001"));
        portal.store.insert("notices", notice);
        Activity home = signIn("STU0001", "student123", "Home Work");
        waitForText(home, "Sports day on Friday");

        tap(home.findViewById(R.id.rv_granted_module_main), 3);
        ParentsNoticeActivity notices = launch(ParentsNoticeActivity.class, nextStarted(home));
        waitForText(notices, "Sports day on Friday");
        // The issuer is followed by the notice date, so 2026-12-16 shows as Principal(16 Dec
        // 2026).
        assertTrue(texts(notices).contains("Principal(16 Dec 2026)"));

        // The holiday is registered through the client API before the holidays screen opens, and
        // must be its first row.
        assertTrue(new ApiRegisterHoliday(home).registerHoliday("Republic Day", "Flag hoisting", "National",
                "2027-01-26", "2027-01-26", "SCH0001"));
        tap(home.findViewById(R.id.rv_granted_module_main), 5);
        ParentsHolidaysActivity holidays = launch(ParentsHolidaysActivity.class, nextStarted(home));
        View holiday = row(holidays.findViewById(R.id.rv_holidays_holidays), 0);
        assertEquals("Republic Day", text(holiday, R.id.tv_occasion_rvitem_holidays));

        tap(home.findViewById(R.id.rv_granted_module_main), 9);
        ParentsMyProfileActivity profile = launch(ParentsMyProfileActivity.class, nextStarted(home));
        assertTrue(texts(profile).contains("Arjun Sharma"));
        tap(home.findViewById(R.id.rv_granted_module_main), 10);
        ParentsPtmCallActivity ptm = launch(ParentsPtmCallActivity.class, nextStarted(home));
        assertTrue(texts(ptm).contains("PTM Call"));
    }

    @Test
    public void notificationsLoadPageByPage() {
        // Even i go to STU0001 and odd i to every student, 17 and 18 rows, so all 35 reach this
        // student.
        for (int i = 1; i <= 35; i++) {
            JsonObject row = Store.object("notification_id", String.format("NTF%04d", 100 + i), "school_code", "SCH0001",
                    "session_id", "SSN0001", "notification_title", "Note " + i, "notification", "Message " + i,
                    "department", "Office", "staff_id", "STF0002", "date_added", "2026-12-01 10:00:00");
            row.add("recipient", recipients(i % 2 == 0 ? "STU0001" : "ALL_STUDENT"));
            portal.store.insert("notifications", row);
        }
        Activity home = signIn("STU0001", "student123", "Home Work");
        tap(home.findViewById(R.id.rv_granted_module_main), 4);
        ParentsNotificationActivity notifications = launch(ParentsNotificationActivity.class, nextStarted(home));
        RecyclerView list = notifications.findViewById(R.id.rv_messagelist_notification);
        // The first page holds 30 rows, and Message 35 being among them shows the last inserted
        // row is on it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0);
        assertTrue(texts(notifications).contains("Message 35"));
        // Scrolling past the end loads the next page; the wait ends at all 35 rows with the last
        // of view type 0.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 35
                && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0);
    }

    @Test
    public void aGalleryPictureOpensInTheSlideshow() {
        Activity home = signIn("STU0001", "student123", "Home Work");
        tap(home.findViewById(R.id.rv_granted_module_main), 6);
        ParentsGalleryActivity gallery = launch(ParentsGalleryActivity.class, nextStarted(home));
        RecyclerView pictures = gallery.findViewById(R.id.rv_event_image_gallery);
        tap(pictures, 1);
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment slideshow = (DialogFragment) ((FragmentActivity) gallery).getSupportFragmentManager()
                .findFragmentByTag("image_slide");
        TextView caption = slideshow.getView().findViewById(R.id.tv_caption_parents_slideshow);
        // Position 1 is the second picture, so the caption counts from 1, as in 2 of 3, with the
        // caption text on the next line.
        assertEquals("2 of 3\nSports Meet", caption.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray recipients(String... ids) {
        // Builds the array from the ids in the order given; with no ids it stays empty.
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        return array;
    }

    /** Presses the calendar's cell of this day of the month shown. */
    static void pressDay(ParentsCalendarView calendar, int day) {
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        Calendar shown = Calendar.getInstance();
        // A cell is taken only when both its day and its month match, the month being the clock's
        // current one, so a same-numbered day of another month is skipped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.setTime((Date) grid.getAdapter().getItem(i));
            if (shown.get(Calendar.DAY_OF_MONTH) == day && shown.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                // performItemClick with a null view and the position as the id runs the grid's
                // item-click listener for that cell.
                grid.performItemClick(null, i, i);
                // Idling lets what the click posts to the main thread finish before the caller
                // reads the screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching cell fails the test, naming the day asked for.
        throw new AssertionError("no day " + day);
    }

    /** A finger tap on a row, for the lists that listen through RecycleViewTouchListener. */
    static void tap(RecyclerView list, int position) {
        View item = row(list, position);
        // The centre of the row in the list's coordinates; down and up events 50 ms apart at that
        // point make a short tap.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
