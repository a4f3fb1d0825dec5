/*
 * Robolectric tests of fee settlement by the admin and the clerk, and of the revenue screen, each
 * driven through the activities and checked against the portal store. A test seeds rows with
 * request() or a direct insert, signs in and launches a screen. It then acts on that screen's
 * views and launches the intent the screen started next, to check the refreshed state. Amounts on
 * the settlement and revenue screens count up through animations, so waitForAmount keeps advancing
 * the main looper until the final text appears. The row, tap and text helpers come from
 * FeeSetupJobsTest.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.admin;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.row;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.rowShowing;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.tap;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionDetailsActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.SelectSingleRecipientActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeeSettlementJobsTest extends PortalTest {

    /** A pending settlement request of the clerk for a CLS0001 A student's fee and month. */
    private void request(String id, String student, String feeId, String month, String amount) {
        // Every field is fixed except the five parameters. So each request has STF0002 as its
        // sender, the same staff id the clerk tests sign in with, and one school, class, section
        // and session. Ids must differ between calls so that a lookup by settlement_request_id
        // finds a single row.
        portal.store.insert("fee_settlements", Store.object("settlement_request_id", id, "sender_id", "STF0002",
                "student_id", student, "class_id", "CLS0001", "section_id", "SEC0001", "session_id", "SSN0001",
                "fee_id", feeId, "applicable_month", month, "due_amount", amount, "due_payment_status", "2",
                "settlement_status", "1", "approved_by", "", "remark", "Fee payment", "date_added", "2026-12-16 10:00:00",
                "school_code", "SCH0001"));
    }

    /** Waits until the view shows the text, running the counting animations meanwhile. */
    private static void waitForAmount(TextView view, String text) {
        try {
            // waitUntil polls the condition. Each poll first moves the main looper clock on by 200
            // ms so running animations advance, then compares the whole text, newline included,
            // for example Rs\n1500.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return text.equals(view.getText().toString());
            });
        } catch (AssertionError e) {
            // A timeout from waitUntil arrives as an AssertionError. It is replaced by one quoting
            // the text shown at that moment and the expected text, so a failure shows where the
            // counter stopped.
            throw new AssertionError("\"" + view.getText() + "\" is not \"" + text + "\"");
        }
    }

    /** Taps the button of the bottom sheet on screen. */
    private static void confirm(int button) {
        // getLatestDialog is the dialog shown most recently, so this must come after the click
        // that opened the sheet. The button id must belong to that sheet, or findViewById finds no
        // view to click.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void aSettledRequestMovesFromThePendingTotalToTheSettledOne() {
        request("FSR0001", "STU0002", "FEE0003", "2026-05", "1500");
        admin();
        SettlementActivity settlement = launch(SettlementActivity.class, new Intent());
        // The single 1500 request makes the pending total Rs\n1500 once the counter has finished.
        waitForAmount(settlement.findViewById(R.id.tv_settlement_request_amount_settlement), "Rs\n1500");
        View pending = row(settlement.findViewById(R.id.rv_fee_settlement_request), 0);
        assertTrue(textsOf(pending).toString(), textsOf(pending).contains("Tuition Fee(Rs:1500)"));
        // The settle control opens the confirmation sheet. Confirming it starts a fresh settlement
        // screen, which is launched from the intent it started.
        pending.findViewById(R.id.ll_settle_request_rvitem_fee_settlement_request).performClick();
        confirm(R.id.btn_done_bottomsheet_settlement_request_update_confirmation);
        SettlementActivity after = launch(SettlementActivity.class, nextStarted(settlement));
        // After settling, the 1500 moves: the settled total reaches 1500 and the pending total
        // drops to 0. The settled tab then lists the same fee row.
        waitForAmount(after.findViewById(R.id.tv_due_settled_amount_settlement), "Rs\n1500");
        waitForAmount(after.findViewById(R.id.tv_settlement_request_amount_settlement), "Rs\n0");
        after.findViewById(R.id.tv_settled_settlement).performClick();
        View settled = row(after.findViewById(R.id.rv_fee_settlement_request), 0);
        assertTrue(textsOf(settled).toString(), textsOf(settled).contains("Tuition Fee(Rs:1500)"));
    }

    @Test
    public void allRequestsAreListedAndOneRejectedThereMovesToTheRejectedTab() {
        // Creates FSR0005 to FSR0008, one per month from 05 to 08. The zero-padded month prefix
        // only holds while month stays a single digit.
        for (int month = 5; month <= 8; month++) {
            request("FSR000" + month, "STU0002", "FEE0003", "2026-0" + month, "1500");
        }
        admin();
        SettlementActivity settlement = launch(SettlementActivity.class, new Intent());
        RecyclerView firstThree = settlement.findViewById(R.id.rv_fee_settlement_request);
        // Four requests of 1500 give a pending total of 6000. Yet the summary list shows only
        // three rows, while the view-all screen lists all four.
        waitForAmount(settlement.findViewById(R.id.tv_settlement_request_amount_settlement), "Rs\n6000");
        assertEquals(3, firstThree.getAdapter().getItemCount());
        settlement.findViewById(R.id.btn_view_all_fee_settlement).performClick();
        SettlementRequestListActivity all = launch(SettlementRequestListActivity.class, nextStarted(settlement));
        RecyclerView requests = all.findViewById(R.id.rv_fee_settlement_request);
        assertEquals(4, requests.getAdapter().getItemCount());
        // Rejecting the first row of the full list and confirming restarts the summary screen.
        // Pending drops by one request, 6000 − 1500 = 4500, and the rejected tab holds that one
        // row.
        row(requests, 0).findViewById(R.id.ll_reject_request_rvitem_fee_settlement_request).performClick();
        confirm(R.id.btn_done_bottomsheet_settlement_request_update_confirmation);
        SettlementActivity after = launch(SettlementActivity.class, nextStarted(all));
        waitForAmount(after.findViewById(R.id.tv_settlement_request_amount_settlement), "Rs\n4500");
        after.findViewById(R.id.tv_rejected_settlement).performClick();
        assertEquals(1, ((RecyclerView) after.findViewById(R.id.rv_fee_settlement_request)).getAdapter().getItemCount());
    }

    @Test
    public void settlingMoreThanTheStudentStillOwesIsRefused() {
        // Arjun paid April's tuition fee; a request for it has nothing left to settle.
        request("FSR0001", "STU0001", "FEE0003", "2026-04", "1500");
        admin();
        SettlementActivity settlement = launch(SettlementActivity.class, new Intent());
        // The request is for a fee already paid, so confirming the settle must fail. The screen
        // toasts an error and starts nothing, and the stored settlement_status keeps the value
        // request() wrote.
        row(settlement.findViewById(R.id.rv_fee_settlement_request), 0)
                .findViewById(R.id.ll_settle_request_rvitem_fee_settlement_request).performClick();
        confirm(R.id.btn_done_bottomsheet_settlement_request_update_confirmation);
        waitUntil(() -> "Errer".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(settlement).getNextStartedActivity());
        assertEquals("1", portal.store.row("fee_settlements", "settlement_request_id", "FSR0001")
                .get("settlement_status").getAsString());
    }

    /** Ticks the fee in the month's row of the settlement screen. */
    private static void tick(FeeSettlemengtAdvanceActivity screen, String month, String fee) {
        // Finds the month row by its exact label, then the fee row inside that month's nested
        // list, and clicks its checkbox. Idling the looper lets the effects of the click, such as
        // the net payable total, appear before the caller reads them.
        RecyclerView months = screen.findViewById(R.id.rv_due_fee_feeactivity);
        RecyclerView fees = row(months, rowShowing(months, month)).findViewById(R.id.rv_fee_rvitem_fee_details);
        row(fees, rowShowing(fees, fee)).findViewById(R.id.cb_fee_name_rvitem_fee).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fees the settlement screen lists for the month. */
    private static List<String> feesOf(FeeSettlemengtAdvanceActivity screen, String month) {
        // textsOf on the month row also collects the texts of its nested fee list, so a fee
        // missing from the result is not offered for that month.
        RecyclerView months = screen.findViewById(R.id.rv_due_fee_feeactivity);
        return textsOf(row(months, rowShowing(months, month)));
    }

    @Test
    public void theAdminSettlesAPickedStudentsFeeAtOnce() {
        admin();
        SettlementActivity settlement = launch(SettlementActivity.class, new Intent());
        // With no student in the intent, the settlement screen first needs a student picked by
        // hand. The picker then starts a new settlement screen for the chosen student.
        settlement.findViewById(R.id.btn_settle_fee_settlement).performClick();
        FeeSettlemengtAdvanceActivity empty = launch(FeeSettlemengtAdvanceActivity.class, nextStarted(settlement));
        empty.findViewById(R.id.tv_select_student_manually_feeactivity).performClick();
        SelectSingleRecipientActivity picker = launch(SelectSingleRecipientActivity.class, nextStarted(empty));
        RecyclerView students = picker.findViewById(R.id.rv_student_select_single_recipient);
        // The picker's list reacts to touches rather than clicks, hence tap.
        tap(students, rowShowing(students, "Diya Patel"));
        FeeSettlemengtAdvanceActivity screen = launch(FeeSettlemengtAdvanceActivity.class, nextStarted(picker));
        // For the admin the action button reads Settle Now; the clerk test below sees a request
        // label instead.
        assertEquals("Settle Now", ((Button) screen.findViewById(R.id.btn_settle_now_feeactivity)).getText().toString());
        tick(screen, "April 2026", "Tuition Fee");
        // Ticking one tuition fee of 1500 makes the net payable Rs: 1500.
        assertEquals("Rs: 1500", ((TextView) screen.findViewById(R.id.tv_net_payable_amount_feeactivity)).getText().toString());
        screen.findViewById(R.id.btn_settle_now_feeactivity).performClick();
        confirm(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        // After confirming, the restarted screen no longer offers the ticked month's tuition fee,
        // while the next month's fee is still due. So only the ticked fee was settled.
        FeeSettlemengtAdvanceActivity after = launch(FeeSettlemengtAdvanceActivity.class, nextStarted(screen));
        waitForText(after, "April 2026");
        assertFalse(feesOf(after, "April 2026").toString(), feesOf(after, "April 2026").contains("Tuition Fee"));
        assertTrue(feesOf(after, "May 2026").toString(), feesOf(after, "May 2026").contains("Tuition Fee"));
    }

    @Test
    public void theClerksSettlementIsARequestTheAdminSees() {
        // Signs in as the clerk STF0002, the same sender id that request() uses.
        signIn("STF0002", "clerk123", "Fee Dashboard");
        Intent collection = new Intent();
        collection.putExtra("ENROLLMENT_NO", "STU0002");
        FeeActivity fees = launch(FeeActivity.class, collection);
        waitForText(fees, "Diya Patel");
        fees.findViewById(R.id.tv_settlement_fee).performClick();
        FeeSettlemengtAdvanceActivity screen = launch(FeeSettlemengtAdvanceActivity.class, nextStarted(fees));
        assertEquals("Send Settlement Request To Admin",
                ((Button) screen.findViewById(R.id.btn_settle_now_feeactivity)).getText().toString());
        tick(screen, "May 2026", "Tuition Fee");
        // Confirming sends the request and restarts the screen. nextStarted takes that intent
        // before the admin signs in.
        screen.findViewById(R.id.btn_settle_now_feeactivity).performClick();
        confirm(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        nextStarted(screen);
        admin();
        SettlementActivity settlement = launch(SettlementActivity.class, new Intent());
        // The clerk's request reaches the admin as a pending 1500, listed with the student's name
        // followed by the parent label.
        waitForAmount(settlement.findViewById(R.id.tv_settlement_request_amount_settlement), "Rs\n1500");
        List<String> request = textsOf(row(settlement.findViewById(R.id.rv_fee_settlement_request), 0));
        assertTrue(request.toString(), request.contains("Tuition Fee(Rs:1500)") && request.toString().contains("Diya Patel D/O "));
    }

    @Test
    public void aDueFeeCanBeSentForSettlementFromItsOwnRow() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        Intent intent = new Intent();
        intent.putExtra("ENROLLMENT_NO", "STU0002");
        // Opened directly with ENROLLMENT_NO and without waiting for text, because tick waits
        // through rowShowing until the month list has rows.
        FeeSettlemengtAdvanceActivity screen = launch(FeeSettlemengtAdvanceActivity.class, intent);
        tick(screen, "May 2026", "Tuition Fee");
        RecyclerView months = screen.findViewById(R.id.rv_due_fee_feeactivity);
        RecyclerView fees = row(months, rowShowing(months, "May 2026")).findViewById(R.id.rv_fee_rvitem_fee_details);
        // Each fee row has its own request button, which opens a different confirmation sheet from
        // the one used by the Settle Now button.
        row(fees, rowShowing(fees, "Tuition Fee")).findViewById(R.id.btn_settlement_request_rvitem_fee).performClick();
        confirm(R.id.btn_done_bottom_sheet_due_settlement_request);
        // Confirming restarts the same screen for the same student. It also stores a
        // fee_settlements row whose due_amount is the tuition fee's 1500.
        Intent again = nextStarted(screen);
        assertEquals(FeeSettlemengtAdvanceActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("STU0002", again.getStringExtra("ENROLLMENT_NO"));
        assertEquals("1500", portal.store.row("fee_settlements", "student_id", "STU0002", "applicable_month", "2026-05")
                .get("due_amount").getAsString());
    }

    @Test
    public void settlingWithNoFeeTickedIsRefused() {
        admin();
        Intent intent = new Intent();
        intent.putExtra("ENROLLMENT_NO", "STU0002");
        FeeSettlemengtAdvanceActivity screen = launch(FeeSettlemengtAdvanceActivity.class, intent);
        // Waiting for a month label makes sure the due fees have loaded. The refusal then comes
        // from nothing being ticked, not from an empty screen.
        waitForText(screen, "April 2026");
        screen.findViewById(R.id.btn_settle_now_feeactivity).performClick();
        confirm(R.id.btn_done_bottom_sheet_fee_collection_confirmation);
        // With nothing ticked, confirming gives a toast, no new screen and no fee_settlements row.
        waitUntil(() -> "Something wrong !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(portal.store.table("fee_settlements").isEmpty());
    }

    @Test
    public void revenueShowsTheFeeTotalsAndEachDaysCollection() {
        // Yesterday is taken from the device clock, so the test stays relative to the day it runs.
        String yesterday = LocalDate.now().minusDays(1).toString();
        // One cash payment of 1700 dated yesterday. Today's collection is expected to be 0, so the
        // store holds no payment dated today.
        portal.store.insert("fee_payments", Store.object("transaction_id", "TXN0002", "student_id", "STU0002",
                "class_id", "CLS0001", "section_id", "SEC0001", "session_id", "SSN0001", "staff_id", "STF0002",
                "paid_amount", "1700", "payment_mode", "Cash", "remark", "Fee payment", "date_added", yesterday + " 11:00:00",
                "school_code", "SCH0001"));
        admin();
        RevenueManagementActivity revenue = launch(RevenueManagementActivity.class, new Intent());
        // The received total of 3700 counts this 1700 on top of the payments already in the store.
        waitForAmount(revenue.findViewById(R.id.tv_total_recieved_fee_dashboard), "Rs\n3700");
        waitForAmount(revenue.findViewById(R.id.tv_collection_by_date), "Rs\n0");
        waitForText(revenue, "Todays Collection");
        // The previous-day arrow moves the date back one day. The collection becomes 1700 and the
        // label changes from Todays Collection to that date.
        revenue.findViewById(R.id.iv_prev_date_feedash).performClick();
        waitForAmount(revenue.findViewById(R.id.tv_collection_by_date), "Rs\n1700");
        waitForText(revenue, yesterday);
        // The details button passes the shown date as the DATE extra, and the details screen lists
        // the 1700 payment.
        revenue.findViewById(R.id.btn_fee_collection_details_fee_dash).performClick();
        Intent details = nextStarted(revenue);
        assertEquals(yesterday, details.getStringExtra("DATE"));
        FeeCollectionDetailsActivity payments = launch(FeeCollectionDetailsActivity.class, details);
        waitForText(payments, "Amount Rs:1700");
        // The next-day arrow brings the label back to Todays Collection.
        revenue.findViewById(R.id.iv_next_date_feedash).performClick();
        waitForText(revenue, "Todays Collection");
    }
}
