/*
 * Drives the staff and parent screens for notices, notifications, comments, the gallery and the
 * help desk through Robolectric against the test portal. Each test signs in, launches a screen,
 * types and clicks by view id, and follows each started intent into the next screen with
 * nextStarted. Most tests then sign in as a student to see the same item on the parent side. Some
 * tests seed portal.store first, for example to check that long lists load in pages. The offline
 * test swaps the active network of Robolectric's connectivity shadow. The helpers at the end find
 * list rows by the text they show by walking the view tree, pick spinner items by text, send
 * finger taps and scroll paged lists.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.ErrorListActivity;
import com.belveria.apps.codegenius.piradius_pro.eduok.QueryActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsCommentsActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsGalleryActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsNotificationActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

public class CommunicationJobsTest extends PortalTest {

    /** With no connection each screen tells so in its snackbar; back online, RETRY shows the home and a list again. */
    @Test
    public void offlineTheScreensShowTheirConnectionMessageAndComeBackOnRetry() {
        // The current active network is kept before it is cleared, so the same NetworkInfo can be
        // put back to bring the app online again.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // With no active network each screen reports that it is offline. Each screen words the
        // message its own way, which is why two different texts are awaited.
        network.setActiveNetworkInfo(null);
        waitForText(launch(GalleryActivity.class, new Intent()), "Internet Connection Problem !!!");
        waitForText(launch(QueryActivity.class, new Intent()), "No Internet Connection");
        RouteListActivity routes = launch(RouteListActivity.class, new Intent());
        waitForText(routes, "Internet Connection Problem !!!");
        network.setActiveNetworkInfo(online);
        // snackbar_action is the id of the Material snackbar's action button, here the RETRY.
        // Seeing the route list's text afterwards shows that the retry reloaded it.
        routes.findViewById(R.id.snackbar_action).performClick();
        waitForText(routes, "Add new route");

        // The second half repeats the check for the parent screens under a student account.
        signIn("STU0001", "student123", "Home Work");
        network.setActiveNetworkInfo(null);
        waitForText(launch(ParentsCommentsActivity.class, new Intent()), "No Internet Connection");
        waitForText(launch(ParentsGalleryActivity.class, new Intent()), "Internet Connection Problem !!!");
        ParentsMainActivity home = launch(ParentsMainActivity.class, new Intent());
        waitForText(home, "Internet Connection Problem !!!");
        network.setActiveNetworkInfo(online);
        // The parent home's RETRY brings back its menu, which includes Home Work.
        home.findViewById(R.id.snackbar_action).performClick();
        waitForText(home, "Home Work");
    }

    // Notices.

    @Test
    public void aNoticeToEveryoneShowsOnBothBoards() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        NoticeActivity board = launch(NoticeActivity.class, new Intent());
        board.findViewById(R.id.btn_add_notice_notice).performClick();
        AddNoticeActivity add = launch(AddNoticeActivity.class, nextStarted(board));
        type(add, R.id.edt_notice_add_notice, "School closes at noon");
        type(add, R.id.edt_ordered_by_add_notice, "Principal");
        // The global box sends the notice to everyone.
        add.findViewById(R.id.chk_global_add_notice).performClick();
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();

        // After a successful add the form starts the board again, so nextStarted yields the
        // refreshed board.
        NoticeActivity after = launch(NoticeActivity.class, nextStarted(add));
        // A notice to everyone shows on both boards of the screen, hence exactly two matches.
        waitUntil(() -> count(texts(after), "School closes at noon") == 2);
    }

    @Test
    public void aNoticeToAChosenSectionReachesItsParents() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddNoticeActivity add = launch(AddNoticeActivity.class, new Intent());
        type(add, R.id.edt_notice_add_notice, "Class 1 A visits the zoo");
        add.findViewById(R.id.chk_class_add_notice).performClick();
        add.findViewById(R.id.ll_select_class_add_notice).performClick();

        SelectMultipleClassActivity picker = launch(SelectMultipleClassActivity.class, nextStarted(add));
        // row finds the picker's row by the section it shows and ticks that row's own checkbox.
        row(picker, "Class 1 : A").findViewById(R.id.chk_checked_rvitem_class_section_multi_selection).performClick();
        assertTrue(texts(picker).contains("Board : CBSE") && texts(picker).contains("Medium : English"));
        // Section B of the same class, ticked and unticked again: only B leaves the choice.
        View sectionB = row(picker, "Class 1 : B").findViewById(R.id.chk_checked_rvitem_class_section_multi_selection);
        sectionB.performClick();
        waitForText(picker, "Selected Class: 2");
        sectionB.performClick();
        waitForText(picker, "Selected Class: 1");
        picker.findViewById(R.id.btn_done_select_multiple_class).performClick();

        // Back on the add form the typed notice text is still there, and only section A is listed
        // among the chosen classes.
        add = launch(AddNoticeActivity.class, nextStarted(picker));
        assertEquals("Class 1 A visits the zoo", text(add, R.id.edt_notice_add_notice));
        waitForText(add, "Class 1 : A");
        assertFalse(texts(add).contains("Class 1 : B"));
        assertTrue(texts(add).contains("Board : CBSE") && texts(add).contains("Medium : English"));
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();

        NoticeActivity board = launch(NoticeActivity.class, nextStarted(add));
        waitForText(board, "Class 1 A visits the zoo");
        // A notice to a single section shows on one board only, so it is found exactly once.
        assertEquals(1, count(texts(board), "Class 1 A visits the zoo"));
        // The student signs in with the notice's text as the third argument, so the parent side is
        // checked too.
        signIn("STU0001", "student123", "Class 1 A visits the zoo");
    }

    @Test
    public void aNoticeToAPickedStudentReachesThatStudent() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddNoticeActivity add = launch(AddNoticeActivity.class, new Intent());
        type(add, R.id.edt_notice_add_notice, "Arjun wins the quiz");
        add.findViewById(R.id.chk_student_add_notice).performClick();
        add.findViewById(R.id.ll_select_student_add_notice).performClick();
        add.findViewById(R.id.tv_select_student_manually_add_notice).performClick();

        SelectMultipleStudentActivity picker = launch(SelectMultipleStudentActivity.class, nextStarted(add));
        // pick waits for each spinner to load. The section spinner is picked only after the class,
        // so its sections are those of Class 1.
        pick(picker, R.id.spn_class_select_multiple_student, "Class 1");
        pick(picker, R.id.spn_section_select_multiple_student, "A");
        row(picker, "Arjun Sharma").findViewById(R.id.chk_checked_rvitem_student_multiple_selection).performClick();
        picker.findViewById(R.id.btn_done_select_multiple_student).performClick();

        add = launch(AddNoticeActivity.class, nextStarted(picker));
        // The student ticked in the picker comes back on the form by name.
        waitForText(add, "Arjun Sharma");
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();

        waitForText(launch(NoticeActivity.class, nextStarted(add)), "Arjun wins the quiz");
        signIn("STU0001", "student123", "Arjun wins the quiz");
    }

    @Test
    public void aNoticeToAStudentFoundByEnrollmentNumber() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddNoticeActivity add = launch(AddNoticeActivity.class, new Intent());
        type(add, R.id.edt_notice_add_notice, "Diya's bus pass is ready");
        add.findViewById(R.id.chk_student_add_notice).performClick();
        add.findViewById(R.id.ll_select_student_add_notice).performClick();
        // Search by enrollment or Aadhar opens the search panel instead of the manual picker.
        add.findViewById(R.id.tv_search_by_enroll_aadhar_add_notice).performClick();
        type(add, R.id.edt_student_enroll_no_add_notice, "STU0002");
        add.findViewById(R.id.btn_search_enroll_add_notice).performClick();
        // A found enrollment number shows that student's name on the form.
        waitForText(add, "Diya Patel");
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();

        waitForText(launch(NoticeActivity.class, nextStarted(add)), "Diya's bus pass is ready");
        signIn("STU0002", "student234", "Diya's bus pass is ready");
    }

    @Test
    public void aNoticeIsSwitchedOffAndDeleted() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddNoticeActivity add = launch(AddNoticeActivity.class, new Intent());
        type(add, R.id.edt_notice_add_notice, "Library closed");
        add.findViewById(R.id.chk_global_add_notice).performClick();
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();
        NoticeActivity board = launch(NoticeActivity.class, nextStarted(add));
        waitForText(board, "Library closed");

        board.findViewById(R.id.btn_manage_student_notice_notice).performClick();
        ManageNoticeActivity manage = launch(ManageNoticeActivity.class, nextStarted(board));
        View notice = row(manage, "Library closed");
        assertTrue(texts(manage).contains("Active"));
        // The switch turns the notice off; the manage list then shows it as InActive.
        notice.findViewById(R.id.switch_update_notice).performClick();
        waitForText(manage, "InActive");
        NoticeActivity boards = launch(NoticeActivity.class, new Intent());
        // With the only notice off, both boards show their empty text, so the count is two.
        waitUntil(() -> count(texts(boards), "No notice found") == 2);
        assertFalse(texts(boards).contains("Library closed"));

        // The row view found earlier is used again to reach its delete control.
        notice.findViewById(R.id.ll_delete_notice_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_del_notice).performClick();
        // After a confirmed delete the manage screen restarts itself, and the new copy no longer
        // lists the notice.
        manage = launch(ManageNoticeActivity.class, nextStarted(manage));
        waitUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(manage).contains("Library closed"));
    }

    @Test
    public void aNoticeNeedsItsTextAndARecipient() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        AddNoticeActivity add = launch(AddNoticeActivity.class, new Intent());
        // Validation runs in order: first the notice text, then the recipient.
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();
        waitForText(add, "Please Enter Notice");
        type(add, R.id.edt_notice_add_notice, "Exams begin Monday");
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();
        waitForText(add, "Please Select Recipient");

        // The search needs a number; a number nobody has keeps the search open.
        add.findViewById(R.id.chk_student_add_notice).performClick();
        add.findViewById(R.id.ll_select_student_add_notice).performClick();
        add.findViewById(R.id.tv_search_by_enroll_aadhar_add_notice).performClick();
        // An empty search asks for a number and does not search.
        add.findViewById(R.id.btn_search_aadhar_add_notice).performClick();
        waitForText(add, "Enter Enrollment No OR Aadhar No");
        type(add, R.id.edt_student_adhar_no_add_notice, "999999999999");
        add.findViewById(R.id.btn_search_aadhar_add_notice).performClick();
        // An unknown number leaves the search open; the test only waits until the latest dialog is
        // no longer showing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Chosen students with none chosen: the portal refuses the empty list and the form stays.
        add.findViewById(R.id.btn_add_notice_add_notice).performClick();
        // The portal's refusal shows as the toast error, and the typed text and search panel stay
        // as they were.
        waitUntil(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Exams begin Monday", text(add, R.id.edt_notice_add_notice));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_content_search_by_enroll_aadhar_add_notice).getVisibility());
    }

    // Notifications.

    @Test
    public void aNotificationToAChosenSectionReachesItsParents() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        NotificationActivity sent = launch(NotificationActivity.class, new Intent());
        // The sent list starts empty for this staff member.
        waitForText(sent, "No message found");
        sent.findViewById(R.id.btn_send_message).performClick();
        SendNotificationActivity send = launch(SendNotificationActivity.class, nextStarted(sent));
        type(send, R.id.edt_message_title_send_notification, "Sports day");
        type(send, R.id.edt_message_send_notification, "Wear the house T-shirt on Friday");
        type(send, R.id.edt_regard_department_send_notification, "Sports");
        send.findViewById(R.id.chk_class_send_notification).performClick();
        send.findViewById(R.id.ll_select_class_send_notification).performClick();

        SelectMultipleClassActivity picker = launch(SelectMultipleClassActivity.class, nextStarted(send));
        row(picker, "Class 1 : A").findViewById(R.id.chk_checked_rvitem_class_section_multi_selection).performClick();
        picker.findViewById(R.id.btn_done_select_multiple_class).performClick();

        // The send form comes back from the picker with the title still filled in.
        send = launch(SendNotificationActivity.class, nextStarted(picker));
        assertEquals("Sports day", text(send, R.id.edt_message_title_send_notification));
        waitForText(send, "Class 1 : A");
        send.findViewById(R.id.btn_send_message_send_notification).performClick();

        sent = launch(NotificationActivity.class, nextStarted(send));
        waitForText(sent, "Wear the house T-shirt on Friday");
        // The department typed on the form shows under the label Regards.
        assertTrue(texts(sent).contains("Regards: Sports"));
        signIn("STU0001", "student123", "Home Work");
        waitForText(launch(ParentsNotificationActivity.class, new Intent()), "Wear the house T-shirt on Friday");
    }

    @Test
    public void aNotificationToAPickedStudentIsListed() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        SendNotificationActivity send = launch(SendNotificationActivity.class, new Intent());
        type(send, R.id.edt_message_send_notification, "Please collect your certificate");
        send.findViewById(R.id.chk_student_send_notification).performClick();
        send.findViewById(R.id.ll_select_student_send_notification).performClick();
        send.findViewById(R.id.tv_select_student_manually_send_notification).performClick();

        SelectMultipleStudentActivity picker = launch(SelectMultipleStudentActivity.class, nextStarted(send));
        pick(picker, R.id.spn_class_select_multiple_student, "Class 1");
        pick(picker, R.id.spn_section_select_multiple_student, "A");
        row(picker, "Arjun Sharma").findViewById(R.id.chk_checked_rvitem_student_multiple_selection).performClick();
        picker.findViewById(R.id.btn_done_select_multiple_student).performClick();

        send = launch(SendNotificationActivity.class, nextStarted(picker));
        assertEquals("Please collect your certificate", text(send, R.id.edt_message_send_notification));
        waitForText(send, "Arjun Sharma");
        send.findViewById(R.id.btn_send_message_send_notification).performClick();

        NotificationActivity sent = launch(NotificationActivity.class, nextStarted(send));
        waitForText(sent, "Please collect your certificate");
        // The recipient column shows the stored JSON array of enrollment ids.
        assertTrue(texts(sent).contains("Recipient : [\"STU0001\"]"));
    }

    @Test
    public void aNotificationNeedsAMessageAndARecipient() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        SendNotificationActivity send = launch(SendNotificationActivity.class, new Intent());
        send.findViewById(R.id.btn_send_message_send_notification).performClick();
        waitForText(send, "Please Enter Message");
        type(send, R.id.edt_message_send_notification, "Holiday tomorrow");
        send.findViewById(R.id.btn_send_message_send_notification).performClick();
        waitForText(send, "Please Select Recipient");
    }

    @Test
    public void sentNotificationsLoadPageByPage() {
        for (int i = 1; i <= 35; i++) {
            // Thirty-five rows get ids NTF0001 to NTF0035 from the %04d pattern.
            JsonObject row = Store.object("notification_id", String.format("NTF%04d", i), "school_code", "SCH0001",
                    "session_id", "SSN0001", "notification_title", "Note " + i, "notification", "Message " + i,
                    "department", "Office", "staff_id", "STF0002", "date_added", "2026-12-01 10:00:00");
            // recipient is added as a parsed JSON array rather than a string.
            row.add("recipient", JsonParser.parseString("[\"ALL_STUDENT\"]"));
            portal.store.insert("notifications", row);
        }
        signIn("STF0002", "clerk123", "Fee Dashboard");
        NotificationActivity sent = launch(NotificationActivity.class, new Intent());
        // The first page holds 30 rows; scrolling to the end loads the remaining 5, for 35 in all.
        assertEquals(35, pages(sent.findViewById(R.id.rv_messagelist_notification), 30));
    }

    // Comments.

    @Test
    public void theSchoolsReplyShowsUnderTheParentsComment() {
        // parent_comment_id 0 marks a top-level comment, one a reply can hang under.
        portal.store.insert("comments", Store.object("comment_id", "CMT0001", "school_code", "SCH0001",
                "session_id", "SSN0001", "parent_comment_id", "0", "sender_id", "STU0001",
                "comment", "Can the bus come ten minutes later?", "comment_type", "Suggestion",
                "comment_for", "Transport", "date_added", "2026-12-10 08:00:00"));
        signIn("STF0002", "clerk123", "Fee Dashboard");
        CommentActivity comments = launch(CommentActivity.class, new Intent());
        row(comments, "Can the bus come ten minutes later?").findViewById(R.id.tv_reply_rv_single_row_comment)
                .performClick();

        CommentReplyActivity reply = launch(CommentReplyActivity.class, nextStarted(comments));
        assertEquals("Can the bus come ten minutes later?", text(reply, R.id.tv_comment_comment_reply));
        reply.findViewById(R.id.btn_submit_comment_reply).performClick();
        // An empty reply is refused with the field message, and nothing is sent.
        waitForText(reply, "This field required !!!");
        type(reply, R.id.edt_reply_comment_reply, "Yes, from Monday");
        reply.findViewById(R.id.btn_submit_comment_reply).performClick();

        comments = launch(CommentActivity.class, nextStarted(reply));
        View comment = row(comments, "Can the bus come ten minutes later?");
        List<String> shown = new ArrayList<>();
        // The texts are gathered only within the comment's row, so the reply and its sender must
        // show nested under that comment. The message lists them if the check fails.
        collect(comment, shown);
        assertTrue(shown.toString(), shown.contains("Yes, from Monday") && shown.contains("From:Ravi Kumar"));
        signIn("STU0001", "student123", "Home Work");
        waitForText(launch(ParentsCommentsActivity.class, new Intent()), "Yes, from Monday");
    }

    @Test
    public void commentsLoadPageByPage() {
        for (int i = 1; i <= 35; i++) {
            portal.store.insert("comments", Store.object("comment_id", String.format("CMT%04d", i),
                    "school_code", "SCH0001", "session_id", "SSN0001", "parent_comment_id", "0",
                    "sender_id", "STU0001", "comment", "Comment " + i, "comment_type", "Feedback",
                    "comment_for", "Principal", "date_added", "2026-12-01 10:00:00"));
        }
        signIn("STF0002", "clerk123", "Fee Dashboard");
        CommentActivity comments = launch(CommentActivity.class, new Intent());
        // Thirty-five seeded comments: a first page of 30, then 35 after the scroll.
        assertEquals(35, pages(comments.findViewById(R.id.rv_commentlist_comment), 30));
    }

    // Gallery.

    @Test
    public void aGalleryImageOpensFullScreen() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        RecyclerView grid = gallery.findViewById(R.id.rv_event_image_gallery);
        // Position 1 is the second of the three seeded images, so the full screen reads 2 of 3.
        tap(grid, 1);

        FullscreenImageActivity image = launch(FullscreenImageActivity.class, nextStarted(gallery));
        assertEquals(3, grid.getAdapter().getItemCount());
        waitForText(image, "Sports Meet");
        assertTrue(texts(image).contains("2 of 3"));
    }

    @Test
    public void anAddedImageShowsInTheGallery() throws Exception {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        gallery.findViewById(R.id.btn_add_gallery_gallery).performClick();
        AddGalleryActivity add = launch(AddGalleryActivity.class, nextStarted(gallery));
        // Uploading with no image is refused with Select Image before anything else is checked.
        add.findViewById(R.id.btn_upload_add_gallery).performClick();
        waitForText(add, "Select Image");
        // its snackbar's time runs out, so the next one shows at once even on a busy machine
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The picture: picked from the phone's gallery, then squared by the crop screen, which writes the file.
        add.findViewById(R.id.iv_image_add_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery_bottomsheet).performClick();
        Intent pickIntent = nextStarted(add);
        // The picked content uri does not go straight to the form. The form answers it by starting
        // the crop screen, whose intent comes next.
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropIntent = nextStarted(add);
        // The crop screen would write its result to EXTRA_OUTPUT. The test writes a 40 by 40 PNG
        // there, then returns success.
        Uri cropped = cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
        add.findViewById(R.id.btn_upload_add_gallery).performClick();
        // Once there is a picture, the caption is the next thing checked.
        waitForText(add, "Caption is required !!!");
        type(add, R.id.edt_caption_add_gallery, "Science fair");
        add.findViewById(R.id.btn_upload_add_gallery).performClick();

        gallery = launch(GalleryActivity.class, nextStarted(add));
        RecyclerView grid = gallery.findViewById(R.id.rv_event_image_gallery);
        // The new image is position 0, and the grid grows from 3 to 4.
        tap(grid, 0);
        assertEquals(4, grid.getAdapter().getItemCount());
        waitForText(launch(FullscreenImageActivity.class, nextStarted(gallery)), "Science fair");
    }

    // Help desk.

    @Test
    public void theHelpDeskOpensErrorsQueriesAndCalls() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        HelpDeskActivity help = launch(HelpDeskActivity.class, new Intent());
        help.findViewById(R.id.card_error_report_helpdesk).performClick();
        // Each help desk card opens its list, shown by a seeded entry.
        waitForText(launch(ErrorListActivity.class, nextStarted(help)), "Logo not shown");
        help.findViewById(R.id.card_query_helpdesk).performClick();
        waitForText(launch(QueryActivity.class, nextStarted(help)), "How do I print a duplicate fee receipt?");

        // With CALL_PHONE granted the call icon starts ACTION_CALL, whose tel: uri is built from
        // the number shown on screen.
        shadowOf(help.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.iv_call_pr_help).performClick();
        Intent call = nextStarted(help);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(help, R.id.tv_contact_pr_help), call.getDataString());

        // Installing a package under that name makes the app find the chat app. The intent then
        // opens its send link with the shown number.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(help.getPackageManager()).installPackage(whatsApp);
        help.findViewById(R.id.tv_call_pr_whatsapp_help).performClick();
        Intent chat = nextStarted(help);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=" + text(help, R.id.tv_contact_pr_whatsapp_help),
                chat.getDataString());
    }

    @Test
    public void withoutWhatsAppTheHelpDeskSaysSo() {
        // No sign-in is needed here. With no chat app package installed the screen shows a toast
        // and starts nothing.
        HelpDeskActivity help = launch(HelpDeskActivity.class, new Intent());
        help.findViewById(R.id.tv_call_pr_whatsapp_help).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }

    // Helpers.

    /** Scrolls the paged list, once its first page is shown, to its end; the number of rows it then holds. */
    private static int pages(RecyclerView list, int pageSize) {
        // Waits until exactly one page is held and its rows are laid out, so the scroll has rows
        // to move.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == pageSize
                && list.getChildCount() > 0);
        // A scroll far past the end reaches the last row, which asks for the next page.
        list.scrollBy(0, 100000);
        // Waits until more than a page is held and the last item has view type 0. For 35 rows and
        // pages of 30 it returns 35.
        waitUntil(() -> list.getAdapter().getItemCount() > pageSize
                && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0);
        return list.getAdapter().getItemCount();
    }

    /** Taps the list's row at the position, as a finger does. */
    private static void tap(RecyclerView list, int position) {
        // The holder exists only once its row is bound and laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the row's centre, 20 ms apart, reads as a tap to the list's touch
        // listener.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Counts exact matches only; a text that merely contains the string does not count.
     */
    private static int count(List<String> texts, String text) {
        int count = 0;
        for (String shown : texts) {
            if (shown.equals(text)) {
                count++;
            }
        }
        return count;
    }

    /** Picks the spinner's item showing the text, once the spinner has it. */
    private static void pick(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        // A one-slot array lets the lambda record the found position; it stays -1 until a match is
        // found.
        int[] position = {-1};
        waitUntil(() -> {
            // The loop also guards against a spinner with no adapter yet, so waitUntil keeps
            // polling until the item appears.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                // Items are compared by their string form, so a spinner of any item type can be
                // matched.
                if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        spinner.setSelection(position[0]);
        // Idling runs the spinner's selection listener, which can load the next spinner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The innermost list row on screen that shows the text, waiting for it. */
    private static View row(Activity activity, String text) {
        View[] found = new View[1];
        try {
            // Polls the whole window until some row shows the text.
            waitUntil(() -> (found[0] = row(activity.getWindow().getDecorView(), text)) != null);
        } catch (AssertionError e) {
            // On a timeout the error lists every visible text on screen, to show what was there
            // instead.
            throw new AssertionError("no row \"" + text + "\" among " + texts(activity));
        }
        return found[0];
    }

    private static View row(View view, String text) {
        // Hidden views and their subtrees are skipped, so rows that are not shown never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched first, so a row nested in an inner list wins over the outer
            // row that contains it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = row(((ViewGroup) view).getChildAt(i), text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        // Only a direct child of a RecyclerView counts as a row. Any other view that holds the
        // text is passed over, and the search goes on upward.
        if (view.getParent() instanceof RecyclerView) {
            List<String> shown = new ArrayList<>();
            collect(view, shown);
            if (shown.contains(text)) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextView subclasses, so their texts are gathered too.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        // Texts are gathered depth first in child order, skipping anything not visible.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
