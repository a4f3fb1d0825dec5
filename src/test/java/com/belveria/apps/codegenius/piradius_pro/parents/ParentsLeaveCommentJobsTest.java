/*
 * Drives the parents' leave and comment screens end to end against the portal stub that PortalTest
 * reseeds before each test. Each test signs in and clicks through the activities, following every
 * screen change by launching the intent the previous activity started. It then reads the result
 * from list rows, toasts or validation texts on screen. Two tests also act as the school, calling
 * the web-service classes directly, and then relaunch the list to see the decision or reply.
 */
package com.belveria.apps.codegenius.piradius_pro.parents;

import static com.belveria.apps.codegenius.piradius_pro.parents.ParentsJobsTest.row;
import static com.belveria.apps.codegenius.piradius_pro.parents.ParentsJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiGetAllComment;
import webservice_cms.ApiGetStudentLeave;
import webservice_cms.ApiUpdateLeave;
import webservice_parents.ApiAddCommentParents;
import testing.PortalTest;

/** The parents' leave applications and comments; ParentsJobsTest has the home and the other screens. */
public class ParentsLeaveCommentJobsTest extends PortalTest {

    /**
     * Taken once per test instance, so the valid and invalid dates below are all relative to the
     * same day even if the test crosses midnight.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void anAppliedLeaveIsListedAndLaterShowsTheSchoolsDecision() throws Exception {
        Activity home = signIn("STU0001", "student123", "Home Work");
        // Row 7 of the home screen's module list is the one that starts the leave list, as the
        // next line relies on.
        tap(home.findViewById(R.id.rv_granted_module_main), 7);
        ParentsLeaveListActivity list = launch(ParentsLeaveListActivity.class, nextStarted(home));
        // The portal is reseeded before each test, so the list starts with no leaves and shows its
        // empty-state view; waiting for it means the list has finished loading.
        waitUntil(() -> list.findViewById(R.id.ll_no_leave_leavelist).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_apply_leave_leavelist).performClick();
        ParentsLeaveActivity form = launch(ParentsLeaveActivity.class, nextStarted(list));
        fillLeave(form);
        // Only the start date is picked; the end date is left as the form shows it, and the submit
        // is still accepted.
        pickDate(form, R.id.tv_start_date_leave, today);
        form.findViewById(R.id.btn_submit_leave_leave).performClick();

        // A successful submit starts the leave list again, so the new leave is read from that
        // freshly started list.
        ParentsLeaveListActivity listed = launch(ParentsLeaveListActivity.class, nextStarted(form));
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        View leave = row(listed.findViewById(R.id.rv_leave_leavelist), 0);
        assertEquals("Subject :Fever", text(leave, R.id.tv_tv_subject_rvitem_leave));
        assertEquals("Waiting", text(leave, R.id.tv_status_rvitem_leavelist));

        // Acting as the school: the parent's leave is fetched from the portal by its Waiting
        // status, and its application id is used to approve it as a staff member.
        ArrayList<HashMap<String, String>> waiting = new ApiGetStudentLeave(home).getStudentLeave("Waiting", "SSN0001");
        assertTrue(new ApiUpdateLeave(home).updateLeave(waiting.get(0).get(ApiGetStudentLeave.KEY_application_id),
                "Approved", "STF0002"));
        // The list is started anew with an empty intent; it shows the new status because it loads
        // the leaves from the portal when it starts.
        ParentsLeaveListActivity decided = launch(ParentsLeaveListActivity.class, new Intent());
        assertEquals("Approved", text(row(decided.findViewById(R.id.rv_leave_leavelist), 0), R.id.tv_status_rvitem_leavelist));
    }

    @Test
    public void aLeaveNeedsItsFieldsAndDatesFromTodayOn() {
        signIn("STU0001", "student123", "Home Work");
        ParentsLeaveActivity form = launch(ParentsLeaveActivity.class, new Intent());
        form.findViewById(R.id.btn_submit_leave_leave).performClick();
        // With every field empty, the first check to fail is the To field, so this message comes
        // first; filling that field alone moves the failure on to the subject.
        waitForText(form, "This field required !!!");
        ((EditText) form.findViewById(R.id.edt_to_leave)).setText("Class Teacher");
        form.findViewById(R.id.btn_submit_leave_leave).performClick();
        waitForText(form, "Subject is  required !!!");

        fillLeave(form);
        // Yesterday is refused, while the first test shows that today is accepted, so the start
        // date may be today or later.
        pickDate(form, R.id.tv_start_date_leave, today.minusDays(1));
        form.findViewById(R.id.btn_submit_leave_leave).performClick();
        waitForText(form, "Start date should not  be less than today");
        pickDate(form, R.id.tv_start_date_leave, today.plusDays(3));
        // An end date one day before the start date is refused; the next pick makes them equal,
        // which passes, because the following error is about the content instead.
        pickDate(form, R.id.tv_end_date_leave, today.plusDays(2));
        form.findViewById(R.id.btn_submit_leave_leave).performClick();
        waitForText(form, "End date should be greater than or equal to start date");
        pickDate(form, R.id.tv_end_date_leave, today.plusDays(3));
        ((EditText) form.findViewById(R.id.edt_application_content_leave)).setText(" ");
        form.findViewById(R.id.btn_submit_leave_leave).performClick();
        waitForText(form, "Application content is required");
        // None of the refused submits started another screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        // A fresh form, so that no dates picked above carry over.
        ParentsLeaveActivity oneDay = launch(ParentsLeaveActivity.class, new Intent());
        fillLeave(oneDay);
        pickDate(oneDay, R.id.tv_end_date_leave, today.plusDays(1)); // the day the start shows
        oneDay.findViewById(R.id.btn_submit_leave_leave).performClick();
        // Success is checked on the portal stub's side: the test waits until the stub holds a
        // stored leave.
        waitUntil(() -> portal.store.row("leaves") != null);
    }

    @Test
    public void aCommentIsListedAndLaterShowsTheSchoolsReply() throws Exception {
        Activity home = signIn("STU0001", "student123", "Home Work");
        // Row 8 of the home module list opens the comments screen.
        tap(home.findViewById(R.id.rv_granted_module_main), 8);
        ParentsCommentsActivity comments = launch(ParentsCommentsActivity.class, nextStarted(home));
        waitUntil(() -> comments.findViewById(R.id.ll_no_comments_comments).getVisibility() == View.VISIBLE);
        comments.findViewById(R.id.btn_add_new_comment_comments).performClick();
        ParentsSelectCommentTypeActivity type = launch(ParentsSelectCommentTypeActivity.class, nextStarted(comments));
        // The suggestion tile opens the add screen with its type spinner already set to
        // Suggestion, as the next assertion checks.
        type.findViewById(R.id.ll_suggestion_comment_type).performClick();
        ParentsAddNewCommentActivity add = launch(ParentsAddNewCommentActivity.class, nextStarted(type));
        assertEquals("Suggestion", ((Spinner) add.findViewById(R.id.spn_comment_type_add_new_comment)).getSelectedItem());
        ((EditText) add.findViewById(R.id.edt_comment_add_new_comment)).setText("More sports please");
        ((EditText) add.findViewById(R.id.edt_comment_for_add_new_comment)).setText("Principal");
        add.findViewById(R.id.btn_submit_comment_add_new_comment).performClick();

        ParentsCommentsActivity listed = launch(ParentsCommentsActivity.class, nextStarted(add));
        View comment = row(listed.findViewById(R.id.rv_comments_comments), 0);
        assertEquals("More sports please", text(comment, R.id.tv_comment_rv_single_row_comment));
        assertEquals("Suggestion", text(comment, R.id.tv_comment_type_rv_single_row_comment));

        // Acting as the school, the comment is looked up on the portal, and its comment id makes
        // the added Reply an answer to that comment.
        ArrayList<HashMap<String, String>> school = new ApiGetAllComment(home).getComment("SSN0001", "30", "0", "SCH0001");
        assertTrue(new ApiAddCommentParents(home).addComment("STF0001", "We will add a games hour", "Reply", "Reply",
                school.get(0).get(ApiGetAllComment.KEY_comment_id), "SCH0001"));
        ParentsCommentsActivity replied = launch(ParentsCommentsActivity.class, new Intent());
        View answered = row(replied.findViewById(R.id.rv_comments_comments), 0);
        RecyclerView replies = answered.findViewById(R.id.rv_reply_parents_rv_single_row_comment);
        // Each comment row fills its own reply list later, so the test waits until that list holds
        // exactly the one reply.
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        waitForText(replied, "We will add a games hour");
    }

    @Test
    public void aCommentNeedsItsTextAndWhomItIsFor() {
        signIn("STU0001", "student123", "Home Work");
        // The DEFAULT extra "2" preselects the type; here it selects Parents Query.
        ParentsAddNewCommentActivity add = launch(ParentsAddNewCommentActivity.class,
                new Intent().putExtra("DEFAULT", "2"));
        assertEquals("Parents Query", ((Spinner) add.findViewById(R.id.spn_comment_type_add_new_comment)).getSelectedItem());
        add.findViewById(R.id.btn_submit_comment_add_new_comment).performClick();
        // The comment text is checked before the Comment For field, so an empty form reports the
        // text first.
        waitForText(add, "This field required !!!");
        ((EditText) add.findViewById(R.id.edt_comment_add_new_comment)).setText("When is the PTM?");
        add.findViewById(R.id.btn_submit_comment_add_new_comment).performClick();
        waitForText(add, "Comment For field required !!!");
        // Neither refused submit started another screen.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private static void fillLeave(ParentsLeaveActivity form) {
        ((EditText) form.findViewById(R.id.edt_to_leave)).setText("Class Teacher");
        ((EditText) form.findViewById(R.id.edt_subject_leave)).setText("Fever");
        ((EditText) form.findViewById(R.id.edt_application_content_leave)).setText("Arjun has fever.");
    }
}
