/*
 * Checks what the fee records show after payments: the fee card before and after an advance
 * payment, the fee dashboard's totals for a day and for the session, and a past payment's details
 * and receipt. It reuses search, settle, tapRow and openModule from FeeCollectionJobsTest and
 * signs in through PortalTest. One test seeds a payment by calling ApiSubmitFee directly rather
 * than through the screens. waitText polls a single TextView while moving the clock, since the
 * dashboard's counters animate up to their values.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.openModule;
import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.search;
import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.settle;
import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Collections;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import webservice_cms.ApiSubmitFee;
import testing.PortalTest;

/** What the fee records show: the fee card and advance payment, the fee dashboard, the payments and their receipts. */
public class FeeRecordsJobsTest extends PortalTest {

    @Test
    public void theFeeCardShowsWhatAnAdvancePaymentPaid() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        FeeActivity fee = search("STU0001", "Rs: 18100");
        fee.findViewById(R.id.btn_feecard_feeactivity).performClick();
        FeeCardActivity card = launch(FeeCardActivity.class, nextStarted(fee));
        waitForText(card, "March 2027");
        // April 2026 was paid when the session began: its tuition fee and the registration fee.
        assertEquals(1, Collections.frequency(texts(card), "Paid:Rs 1500"));
        assertTrue(texts(card).contains("Paid:Rs 500"));
        // An unpaid month's tuition fee is due once the month has come; a later month shows it without "Due:".
        YearMonth now = YearMonth.now();
        // Counts the months from May 2026 to March 2027, eleven in all, that are not after the
        // current month. In August 2026, for example, May to August give four "Due:" entries and
        // the other seven show a plain "Rs 1500"; once the clock passes March 2027, all eleven are
        // due.
        long come = Stream.iterate(YearMonth.of(2026, 5), m -> m.plusMonths(1)).limit(11).filter(m -> !m.isAfter(now)).count();
        assertEquals(come, Collections.frequency(texts(card), "Due:Rs 1500"));
        assertEquals(11 - come, Collections.frequency(texts(card), "Rs 1500"));

        card.findViewById(R.id.btn_advance_payment_feecard).performClick();
        AdvancePaymentActivity advance = launch(AdvancePaymentActivity.class, nextStarted(card));
        waitForText(advance, "Rs: 18100");
        // Every month from May 2026 on, but March 2027.
        row(advance.findViewById(R.id.rv_advance_fee_advance_payment), 10).findViewById(R.id.cb_month_rvitem_fee_details)
                .performClick();
        // Row 10 is March 2027, and leaving it out takes 1500 off: 18100 − 1500 = 16600.
        waitForText(advance, "Rs: 16600");
        advance.findViewById(R.id.btn_collect_now_advance_payment).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_fee_collection_confirmation).performClick();
        Intent done = nextStarted(advance);
        assertTrue(done.getBooleanExtra("PAYMEMT_STATUS", false));

        PaymentStatusActivity status = launch(PaymentStatusActivity.class, done);
        status.findViewById(R.id.btn_feecard_payment_status).performClick();
        FeeCardActivity after = launch(FeeCardActivity.class, nextStarted(status));
        // April's tuition fee plus the ten months just paid give eleven "Paid:Rs 1500"; 10 × 1500
        // + 2 × 800 = 16600 matches the amount collected.
        waitForText(after, "Paid:Rs 800");
        assertEquals(11, Collections.frequency(texts(after), "Paid:Rs 1500"));
        assertEquals(2, Collections.frequency(texts(after), "Paid:Rs 800"));
    }

    @Test
    public void theFeeDashboardShowsTheDaysCollectionAndItsPayments() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        // Paid today: STU0002's tuition fee of April 2026, the fee rows as the fee screens send them.
        assertTrue(new ApiSubmitFee(home).submitFeeDetails("STU0002", "CLS0001", "SEC0001", "SSN0001", "STF0002",
                "[{\"month\":\"2026-04\",\"isChecked\":\"true\",\"applicable_fee\":"
                        + "\"[{\\\"fee_id\\\":\\\"FEE0003\\\",\\\"isChecked\\\":\\\"true\\\",\\\"payable_amount\\\":\\\"1500\\\"}]\"}]",
                "Fee payment", "1500", "SCH0001"));

        // The dashboard is reached through the staff home's module grid, as a tap would reach it,
        // and must resolve to FeeDashBoardActivity.
        Activity dashboard = openModule(home, home.findViewById(R.id.rv_modules_cms_main), "Fee Dashboard");
        assertEquals(FeeDashBoardActivity.class, dashboard.getClass());
        waitText(dashboard, R.id.tv_date_collection_feedash, "Todays Collection");
        // Only today's seeded 1500 counts for the day, and the text puts a newline between the
        // currency and the amount.
        waitText(dashboard, R.id.tv_collection_by_date, "Rs\n1500");
        // Received in the session: the 2000 paid in April and today's 1500.
        waitText(dashboard, R.id.tv_total_recieved_fee_dashboard, "Rs\n3500");

        // Stepping back one day labels the date in ISO form, as LocalDate.toString gives it, with
        // nothing collected; stepping forward returns to the "Todays Collection" label.
        dashboard.findViewById(R.id.iv_prev_date_feedash).performClick();
        waitText(dashboard, R.id.tv_date_collection_feedash, LocalDate.now().minusDays(1).toString());
        waitText(dashboard, R.id.tv_collection_by_date, "Rs\n0");
        dashboard.findViewById(R.id.iv_next_date_feedash).performClick();
        waitText(dashboard, R.id.tv_date_collection_feedash, "Todays Collection");
        waitText(dashboard, R.id.tv_collection_by_date, "Rs\n1500");

        // The details button passes the day shown as DATE, here today's ISO date.
        dashboard.findViewById(R.id.btn_fee_collection_details_fee_dash).performClick();
        Intent day = nextStarted(dashboard);
        assertEquals(LocalDate.now().toString(), day.getStringExtra("DATE"));
        FeeCollectionDetailsActivity details = launch(FeeCollectionDetailsActivity.class, day);
        waitForText(details, "Diya Patel");
        assertTrue(texts(details).contains("Amount Rs:1500"));
    }

    @Test
    public void aPaymentOfTheHistoryOpensItsDetailsAndItsReceipt() throws Exception {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // The history is opened directly with STUDENT_ID, and STU0001's first transaction is
        // TXN0001.
        PaymentHistoryActivity history = launch(PaymentHistoryActivity.class, new Intent().putExtra("STUDENT_ID", "STU0001"));
        waitForText(history, "TXN0001");
        tapRow(history.findViewById(R.id.rv_payment_history), 0);
        Intent open = nextStarted(history);
        assertEquals("TXN0001", open.getStringExtra("TRANSACTION_ID"));

        PaymentDetailsActivity details = launch(PaymentDetailsActivity.class, open);
        // The receipt button's label carries the payment's total of 2000, made up of the
        // registration and tuition fees listed with it.
        waitForText(details, "Get Fee Reciept(Rs 2000)");
        assertTrue(texts(details).contains("Registration Fee"));
        assertTrue(texts(details).contains("Tuition Fee"));
        details.findViewById(R.id.btn_fee_reciept_payment_details).performClick();

        FeeReceiptActivity receipt = launch(FeeReceiptActivity.class, nextStarted(details));
        // The receipt is a WebView, so the URL it last loaded is fetched and the page is checked
        // for the transaction, the student and the amount as the whole text of an element.
        String page = AdmissionStudentJobsTest.fetch(shadowOf((WebView) receipt.findViewById(R.id.webView_fee_receipt)).getLastLoadedUrl());
        // The page is the failure message, so a mismatch prints what was fetched.
        assertTrue(page, page.contains("TXN0001") && page.contains("Arjun Sharma") && page.contains(">2000<"));
    }

    /** Waits, with the clock moving for the counters' animation, until the view shows the text. */
    private static void waitText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        try {
            // settle runs inside the condition, so each poll moves the clock and the counter
            // animation can reach its final text.
            waitUntil(() -> {
                settle();
                // contentEquals compares the String with the CharSequence that getText returns,
                // whatever its type.
                return text.contentEquals(view.getText());
            });
        } catch (AssertionError e) {
            // The rethrown error names both the text last shown and the one expected, not just a
            // timeout.
            throw new AssertionError("\"" + view.getText() + "\" is not \"" + text + "\"");
        }
    }
}
