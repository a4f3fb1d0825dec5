/*
 * Drives the clerk's fee screens from end to end under Robolectric. A student is found through the
 * picker, by enrollment number or by Aadhaar number. Dues are then collected as ticked months or
 * as a typed amount, and settlement requests are sent and later seen from an admin sign-in. Each
 * test signs in with the inherited PortalTest helpers and acts on one screen. It then launches the
 * next screen from the Intent the previous one started, so the extras handed along are checked at
 * every step. The static helpers search, settle, tapRow and openModule are shared with the other
 * fee test classes, which import them.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.SettlementActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiGetDashBoard;
import testing.PortalTest;

/**
 * The clerk's fee collection: finding the student, collecting the ticked months or a typed amount, and asking for a due
 * to be settled. Native graphics, because the student picker blurs the photos it loads, which legacy bitmaps can't give
 * pixels for.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeeCollectionJobsTest extends PortalTest {

    @Test
    public void collectingTheTickedMonthsShowsInTheDuesTheFeeCardAndTheHistory() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        FeeActivity fee = launch(FeeActivity.class, new Intent());
        // Choosing a student manually starts the single-recipient picker, and the REF_PAGE extra
        // it is handed must be FEE, since the picker is launched from this very intent.
        fee.findViewById(R.id.tv_select_student_manually_feeactivity).performClick();
        Intent pick = nextStarted(fee);
        assertEquals("FEE", pick.getStringExtra("REF_PAGE"));
        SelectSingleRecipientActivity picker = launch(SelectSingleRecipientActivity.class, pick);
        waitForText(picker, "Diya Patel");
        // The picker's list reacts to touches, not to performClick, so tapRow sends a real down
        // and up pair; row 1 is Diya Patel, whose id STU0002 the later STUDENT_ID check confirms.
        tapRow(picker.findViewById(R.id.rv_student_select_single_recipient), 1);

        // The picker hands its choice back by starting the fee screen again, so that intent is
        // launched as a fresh FeeActivity on the chosen student.
        fee = launch(FeeActivity.class, nextStarted(picker));
        waitForText(fee, "March 2027");
        RecyclerView months = fee.findViewById(R.id.rv_due_fee_feeactivity);
        // All twelve months are listed as due before anything is unticked, and together they total
        // Rs 20100.
        assertEquals(12, months.getAdapter().getItemCount());
        waitForText(fee, "Rs: 20100");
        // March 2027 is left for later: 20100 less its tuition fee.
        row(months, 11).findViewById(R.id.cb_month_rvitem_fee_details).performClick();
        // Row 11 is the last month, March 2027, so unticking it takes a 1500 tuition fee off:
        // 20100 − 1500 = 18600.
        waitForText(fee, "Rs: 18600");
        fee.findViewById(R.id.btn_collect_now_feeactivity).performClick();
        // The confirmation bottom sheet comes up through work posted to the main looper, so the
        // looper is run before the latest dialog is looked up.
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation).performClick();
        // Confirming starts PaymentStatusActivity with the student's id, which is checked on the
        // intent before the status screen is launched from it.
        Intent done = nextStarted(fee);
        assertEquals(PaymentStatusActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("STU0002", done.getStringExtra("STUDENT_ID"));

        PaymentStatusActivity status = launch(PaymentStatusActivity.class, done);
        assertTrue(texts(status).contains("Payment successful"));
        assertFalse(texts(status).contains("Payment failed"));

        status.findViewById(R.id.btn_feecard_payment_status).performClick();
        FeeCardActivity card = launch(FeeCardActivity.class, nextStarted(status));
        // The fee card now shows the registration fee of 500 and the tuition fees of 1500 as paid.
        waitForText(card, "Paid:Rs 500");
        assertTrue(texts(card).contains("Paid:Rs 1500"));

        // The same status screen serves each button; every click starts its own screen, which
        // nextStarted then picks up in turn.
        status.findViewById(R.id.btn_payment_history_payment_status).performClick();
        PaymentHistoryActivity history = launch(PaymentHistoryActivity.class, nextStarted(status));
        // The history lists the new transaction TXN0002 at the 18600 just collected.
        waitForText(history, "\u20b9 18600");
        assertTrue(texts(history).contains("TXN0002"));

        status.findViewById(R.id.btn_collect_another_payment_status).performClick();
        assertEquals(FeeActivity.class.getName(), nextStarted(status).getComponent().getClassName());
        // Searching again finds the same student with one month left due, the March 2027 that was
        // unticked.
        fee = search("STU0002", "March 2027");
        assertEquals(1, ((RecyclerView) fee.findViewById(R.id.rv_due_fee_feeactivity)).getAdapter().getItemCount());
    }

    @Test
    public void aSettlementRequestForADueShowsInTheAdminsRequests() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        FeeActivity fee = search("STU0001", "May 2026");
        // May 2026's tuition fee fell due on the 10th of May: its row offers the settlement request.
        RecyclerView may = row(fee.findViewById(R.id.rv_due_fee_feeactivity), 0).findViewById(R.id.rv_fee_rvitem_fee_details);
        // Row 0 of the outer list is May 2026, and row 0 of its inner fee list is the tuition fee;
        // its settlement button opens a bottom sheet to confirm.
        row(may, 0).findViewById(R.id.btn_settlement_request_rvitem_fee).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_due_settlement_request).performClick();
        // A sent request shows a toast and restarts the fee screen with ENROLLMENT_NO set, so the
        // screen reopens on the same student.
        Intent again = nextStarted(fee);
        assertEquals("Successfully Sent", ShadowToast.getTextOfLatestToast());
        assertEquals("STU0001", again.getStringExtra("ENROLLMENT_NO"));
        fee = launch(FeeActivity.class, again);
        waitForText(fee, "Arjun Sharma");
        // The same due again: the portal refuses while the first request waits.
        may = row(fee.findViewById(R.id.rv_due_fee_feeactivity), 0).findViewById(R.id.rv_fee_rvitem_fee_details);
        row(may, 0).findViewById(R.id.btn_settlement_request_rvitem_fee).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_due_settlement_request).performClick();
        // The refusal arrives asynchronously, so the toast is polled until it appears; the text is
        // matched exactly as the app spells it.
        waitUntil(() -> "Errer in sending request".equals(ShadowToast.getTextOfLatestToast()));

        // Signed in as the admin, the settlement list shows the clerk's request for the 1500
        // tuition fee.
        signIn("STF0001", "admin123", "Green Valley Public School(SCH0001)");
        SettlementActivity requests = launch(SettlementActivity.class, new Intent());
        waitForText(requests, "Tuition Fee(Rs:1500)");
    }

    @Test
    public void aTypedAmountIsSpreadOverTheDuesInOrderAndCollected() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // STU0001 owes 18100 in all, and the other-amount screen is handed that total as AMOUNT,
        // with REF_PAGE set to FEE.
        FeeActivity fee = search("STU0001", "Rs: 18100");
        fee.findViewById(R.id.btn_other_amount_feeactivity).performClick();
        Intent other = nextStarted(fee);
        assertEquals("FEE", other.getStringExtra("REF_PAGE"));
        assertEquals("18100", other.getStringExtra("AMOUNT"));

        FeeOtherAmountActivity amount = launch(FeeOtherAmountActivity.class, other);
        ((EditText) amount.findViewById(R.id.edt_other_amount_feeother_amount)).setText("2500");
        // May's tuition fee in full, then 1000 of June's.
        waitForText(amount, "Rs:2500");
        assertTrue(texts(amount).contains("Subtotal :Rs 1000"));
        // The 500 left of June's tuition fee is sent for settlement; the portal refuses it twice.
        View june = row(row(amount.findViewById(R.id.rv_due_fee_feeother_amount), 1)
                .findViewById(R.id.rv_fee_rvitem_fee_details), 0);
        // June is row 1 of the spread list, and its first fee shows what is still owed: 1500 −
        // 1000 = 500.
        assertEquals("500", text(june, R.id.tv_due_amount_rvitem_fee_other_amount));
        june.findViewById(R.id.btn_settlement_request_rvitem_fee_other_amount).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_due_settlement_request).performClick();
        // As on the fee screen, a sent request starts a screen with ENROLLMENT_NO; the amount
        // screen stays open and is still used for the collection below.
        assertEquals("STU0001", nextStarted(amount).getStringExtra("ENROLLMENT_NO"));
        assertEquals("Successfully Sent", ShadowToast.getTextOfLatestToast());
        june.findViewById(R.id.btn_settlement_request_rvitem_fee_other_amount).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_due_settlement_request).performClick();
        waitUntil(() -> "Errer in sending request".equals(ShadowToast.getTextOfLatestToast()));

        // Collecting still takes the whole 2500 typed: May's tuition fee and 1000 of June's.
        amount.findViewById(R.id.btn_collect_now_feeother_amount).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation).performClick();
        Intent done = nextStarted(amount);
        // The extra is read under the key exactly as spelled, and it defaults to false, so a
        // missing extra fails the check.
        assertTrue(done.getBooleanExtra("PAYMEMT_STATUS", false));

        // 18100 − 2500 = 15600 remains, and May 2026 is no longer listed because it was paid in
        // full.
        fee = search("STU0001", "Rs: 15600");
        assertFalse(texts(fee).contains("May 2026"));

        signIn("STF0001", "admin123", "Green Valley Public School(SCH0001)");
        // The admin sees the 500 request for what is left of June.
        waitForText(launch(SettlementActivity.class, new Intent()), "Tuition Fee(Rs:500)");
    }

    @Test
    public void aSearchNeedsANumberAndFindsTheStudentByTheNumberTyped() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        FeeActivity fee = launch(FeeActivity.class, new Intent());
        // Searching with both fields empty shows a prompt asking for one of the two numbers.
        fee.findViewById(R.id.btn_search_enroll_feeactivity).performClick();
        waitForText(fee, "Enter Enrollment No OR Aadhar No");

        ((EditText) fee.findViewById(R.id.edt_student_enroll_no_feeactivity)).setText("STU9999");
        fee.findViewById(R.id.btn_search_enroll_feeactivity).performClick();
        // An unknown enrollment number brings a toast, keeps the student panel hidden and leaves
        // the search panel open for another try.
        waitUntil(() -> "Student not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fee.findViewById(R.id.ll_recipient_feeactivity).getVisibility());
        assertEquals(View.VISIBLE, fee.findViewById(R.id.ll_content_search_by_enroll_aadhar_feeactivity).getVisibility());

        ((EditText) fee.findViewById(R.id.edt_student_enroll_no_feeactivity)).setText("");
        ((EditText) fee.findViewById(R.id.edt_student_adhar_no_feeactivity)).setText("222233335555");
        // The enrollment field was emptied first, so only the Aadhaar number is given, and the
        // search goes through the Aadhaar button.
        fee.findViewById(R.id.btn_search_aadhar_feeactivity).performClick();
        waitForText(fee, "Diya Patel");
        // the student found by Aadhaar number is the one whose fee is collected
        waitForText(fee, "Rs: 20100");
        // Collecting the full 20100 ties the payment to the student found: the status intent
        // carries STU0002.
        fee.findViewById(R.id.btn_collect_now_feeactivity).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation).performClick();
        Intent paid = nextStarted(fee);
        assertEquals("STU0002", paid.getStringExtra("STUDENT_ID"));
        assertTrue(paid.getBooleanExtra("PAYMEMT_STATUS", false));

        // As the settlement request relaunches it; a number typed afterwards is what is searched.
        fee = launch(FeeActivity.class, new Intent().putExtra("ENROLLMENT_NO", "STU0001"));
        waitForText(fee, "Arjun Sharma");
        // Tapping the search text reopens the search panel on a screen that is already showing a
        // student.
        fee.findViewById(R.id.tv_content_search_by_enroll_aadhar_feeactivity).performClick();
        ((EditText) fee.findViewById(R.id.edt_student_enroll_no_feeactivity)).setText("STU0002");
        // The typed STU0002 replaces the enrollment number the screen was launched with.
        fee.findViewById(R.id.btn_search_enroll_feeactivity).performClick();
        waitForText(fee, "Diya Patel");
    }

    @Test
    public void theTypedAmountIsCappedAtAllTheDuesTickedOrNot() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        FeeActivity fee = search("STU0001", "Rs: 18100");
        // Unticking May's first fee lowers the ticked total to 16600, yet the other-amount screen
        // still caps the amount at all 18100.
        untickFirstFee(fee.findViewById(R.id.rv_due_fee_feeactivity));
        waitForText(fee, "Rs: 16600");
        fee.findViewById(R.id.btn_other_amount_feeactivity).performClick();
        assertCapped(launch(FeeOtherAmountActivity.class, nextStarted(fee)));

        // The advance payment screen lists the same dues, and its other-amount screen, handed
        // REF_PAGE ADVANCE, keeps the same cap.
        fee.findViewById(R.id.btn_advance_payment_feeactivity).performClick();
        AdvancePaymentActivity advance = launch(AdvancePaymentActivity.class, nextStarted(fee));
        waitForText(advance, "Rs: 18100");
        untickFirstFee(advance.findViewById(R.id.rv_advance_fee_advance_payment));
        waitForText(advance, "Rs: 16600");
        advance.findViewById(R.id.btn_other_amount_advance_payment).performClick();
        Intent other = nextStarted(advance);
        assertEquals("ADVANCE", other.getStringExtra("REF_PAGE"));
        assertCapped(launch(FeeOtherAmountActivity.class, other));
    }

    /** Unticks the first fee of the first month. */
    private static void untickFirstFee(RecyclerView months) {
        // Each month row holds an inner list of its fees; row 0 of the outer list is the first
        // month.
        RecyclerView fees = row(months, 0).findViewById(R.id.rv_fee_rvitem_fee_details);
        row(fees, 0).findViewById(R.id.cb_fee_name_rvitem_fee).performClick();
    }

    /** Above all of STU0001's dues (18100) is refused and hides Collect Now; all of them is taken. */
    private static void assertCapped(FeeOtherAmountActivity amount) {
        EditText field = amount.findViewById(R.id.edt_other_amount_feeother_amount);
        View collect = amount.findViewById(R.id.ll_collect_now_feeother_amount);
        // One above the total, 18101, brings up the limit message and hides Collect Now; exactly
        // 18100 is accepted and shows it again.
        field.setText("18101");
        waitForText(amount, "Amount should not be greater than net payable due: Rs 18100");
        assertEquals(View.GONE, collect.getVisibility());
        field.setText("18100");
        waitForText(amount, "Rs:18100");
        assertEquals(View.VISIBLE, collect.getVisibility());
        // An empty field and a fractional amount such as 100.5 both hide Collect Now, and these
        // are checked right after setText, with no wait.
        field.setText("");
        assertEquals(View.GONE, collect.getVisibility());
        field.setText("100.5");
        assertEquals(View.GONE, collect.getVisibility());
    }

    /** A fee screen opened as the fee dashboard's Collect Fee does, with the student found by enrollment number. */
    static FeeActivity search(String enrollmentNo, String shows) {
        FeeActivity fee = launch(FeeActivity.class, new Intent());
        ((EditText) fee.findViewById(R.id.edt_student_enroll_no_feeactivity)).setText(enrollmentNo);
        fee.findViewById(R.id.btn_search_enroll_feeactivity).performClick();
        // Waiting for the expected text lets the lookup finish before the caller acts on the
        // screen.
        waitForText(fee, shows);
        return fee;
    }

    /** Runs the main looper with the clock moving, so layout passes and posted work happen. */
    static void settle() {
        // idleFor moves the paused main looper's clock 50 ms forward and runs every task that
        // falls due in that time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps a row of a list the way a finger does, for lists that listen to touches. */
    static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes the target row laid out, so it has a view with a position and a
        // size.
        list.scrollToPosition(position);
        View child = row(list, position);
        // The tap lands in the middle of the row; getX and getY are relative to the list, which is
        // the space that the list's dispatchTouchEvent reads.
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // UP follows 10 ms after DOWN at the same point, so the pair reads as a tap, not a long
        // press or a drag.
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Obtained events go back to the pool once they have been dispatched.
        down.recycle();
        up.recycle();
    }

    /** Opens a module of the staff home through its row in the module grid. */
    static Activity openModule(Activity home, RecyclerView grid, String moduleName) {
        // Scans the privilege list for the module's name, and the grid row tapped is the one at
        // the same index; with no break, the last match wins.
        int position = -1;
        for (int i = 0; i < MyApplication.mPriviligeList.size(); i++) {
            if (moduleName.equals(MyApplication.mPriviligeList.get(i).get(ApiGetDashBoard.KEY_module_name))) {
                position = i;
            }
        }
        tapRow(grid, position);
        Intent intent = nextStarted(home);
        try {
            // The started intent's class name is resolved by reflection so the module can be any
            // Activity; a missing class fails the test as an AssertionError.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
