package cyrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import calvora.ApiAddNotice;
import calvora.ApiGetAllComment;
import calvora.ApiGetAllNotices;
import calvora.ApiGetHolidays;
import calvora.ApiGetStaffNoticeBoard;
import calvora.ApiGetStudentLeave;
import calvora.ApiRegisterHoliday;
import calvora.ApiSendNotificationToStudents;
import calvora.ApiUpdateLeave;
import calvora.ApiUpdateStudentNotice;
import testing.PortalTest;

public class CommunityRulesTest extends PortalTest {

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void noticesReachOnlyTheirReadersAndCanBeSwitchedOff() throws Exception {
        ApiAddNotice addNotice = new ApiAddNotice(activity);
        assertTrue(addNotice.addNotice("Bring your atlas", "[\"STU0001\"]", "STF0002", "Principal", "SCH0001"));
        assertTrue(addNotice.addNotice("Section B trip", "[\"CLS0001#SEC0002\"]", "STF0002", "Principal", "SCH0001"));
        assertTrue(addNotice.addNotice("Staff meeting", "[\"ALL_STAFF\"]", "STF0002", "Principal", "SCH0001"));
        assertFalse(addNotice.addNotice("Nobody", "[\"STU9999\"]", "STF0002", "Principal", "SCH0001"));

        new ApiGetDashBoardParents(activity).getDashBoard("STU0001", "CLS0001", "SEC0001", "SCH0001");
        assertEquals(1, MyApplication.mDashBoardNotice.size());
        assertEquals("Bring your atlas", MyApplication.mDashBoardNotice.get(0).get(ApiGetDashBoardParents.KEY_notice));
        assertEquals(11, MyApplication.mModuleList.size());
        assertEquals("SSN0001", MyApplication.mDashBoardCurrentSession.get(0).get(ApiGetDashBoardParents.KEY_session_id));

        ArrayList<HashMap<String, String>> staffBoard = new ApiGetStaffNoticeBoard(activity).getStaffNoticeBorad("SCH0001", "SSN0001");
        assertEquals(1, staffBoard.size());
        assertEquals("Staff meeting", staffBoard.get(0).get(ApiGetStaffNoticeBoard.KEY_notice));

        ArrayList<HashMap<String, String>> all = new ApiGetAllNotices(activity).getStudentAllNotice("SCH0001", "SSN0001");
        assertEquals(3, all.size());
        assertTrue(new ApiUpdateStudentNotice(activity).updateStudentNotice(
                all.get(2).get(ApiGetAllNotices.KEY_notice_id), "InActive"));
        new ApiGetDashBoardParents(activity).getDashBoard("STU0001", "CLS0001", "SEC0001", "SCH0001");
        assertTrue(MyApplication.mDashBoardNotice.isEmpty());
    }

    @Test
    public void notificationsToAStudentShowInTheParentsPagedList() throws Exception {
        ApiSendNotificationToStudents send = new ApiSendNotificationToStudents(activity);
        assertTrue(send.sendNotification("Fees", "Pay by Friday", "[\"ALL_STUDENT\"]", "STF0002", "Office", "SCH0001"));
        assertTrue(send.sendNotification("Prize", "Well done", "[\"STU0002\"]", "STF0002", "Office", "SCH0001"));
        assertTrue(send.sendNotification("Class 1", "Picnic", "[\"CLS0001#No\"]", "STF0002", "Office", "SCH0001"));

        ApiGetNotificationParents parents = new ApiGetNotificationParents(activity);
        ArrayList<HashMap<String, String>> first = parents.getNotification("STU0001", "CLS0001", "SEC0001", "1", "0", "SCH0001");
        ArrayList<HashMap<String, String>> second = parents.getNotification("STU0001", "CLS0001", "SEC0001", "30", "1", "SCH0001");
        assertEquals(1, first.size());
        assertEquals("Picnic", first.get(0).get(ApiGetNotificationParents.KEY_notification));
        assertEquals(1, second.size());
        assertEquals("Pay by Friday", second.get(0).get(ApiGetNotificationParents.KEY_notification));
    }

    @Test
    public void theSchoolsReplyShowsUnderTheParentsComment() throws Exception {
        ApiAddCommentParents add = new ApiAddCommentParents(activity);
        assertTrue(add.addComment("STU0001", "More sports please", "Principal", "Suggestion", "0", "SCH0001"));
        assertFalse(add.addComment("STU9999", "Who am I", "Principal", "Feedback", "0", "SCH0001"));

        ArrayList<HashMap<String, String>> school = new ApiGetAllComment(activity).getComment("SSN0001", "30", "0", "SCH0001");
        assertEquals(1, school.size());
        assertEquals("Arjun Sharma", school.get(0).get(ApiGetAllComment.KEY_sender_name));
        assertEquals("null", school.get(0).get(ApiGetAllComment.KEY_reply));
        assertTrue(add.addComment("STF0001", "We will add a games hour", "Reply", "Reply",
                school.get(0).get(ApiGetAllComment.KEY_comment_id), "SCH0001"));

        ArrayList<HashMap<String, String>> mine = new ApiGetAllCommentParents(activity).getComment("STU0001", "SSN0001", "30", "0", "SCH0001");
        assertEquals(1, mine.size());
        String reply = mine.get(0).get(ApiGetAllComment.KEY_reply);
        assertTrue(reply, reply.contains("We will add a games hour") && reply.contains("Asha Rao"));
        assertTrue(new ApiGetAllCommentParents(activity).getComment("STU0002", "SSN0001", "30", "0", "SCH0001").isEmpty());
    }

    @Test
    public void leaveDecisionsAndHolidaysShowOnBothSides() throws Exception {
        assertTrue(new ApiRegisterLeaveParents(activity).registerLeave("STU0001", "Class teacher", "Fever",
                "2027-01-10", "2027-01-12", "Unwell for three days"));
        ArrayList<HashMap<String, String>> waiting = new ApiGetStudentLeave(activity).getStudentLeave("Waiting", "SSN0001");
        assertEquals(1, waiting.size());
        assertTrue(waiting.get(0).get(ApiGetStudentLeave.KEY_applicant).contains("Arjun Sharma"));
        String id = waiting.get(0).get(ApiGetStudentLeave.KEY_application_id);
        assertFalse(new ApiUpdateLeave(activity).updateLeave("LVA9999", "Approved", "STF0002"));
        assertTrue(new ApiUpdateLeave(activity).updateLeave(id, "Approved", "STF0002"));
        assertTrue(new ApiGetStudentLeave(activity).getStudentLeave("Waiting", "SSN0001").isEmpty());
        ArrayList<HashMap<String, String>> mine = new ApiGetStudentLeaveParents(activity).getLeave("STU0001", "SSN0001");
        assertEquals("Approved", mine.get(0).get(ApiGetStudentLeaveParents.KEY_status));

        ApiRegisterHoliday register = new ApiRegisterHoliday(activity);
        assertTrue(register.registerHoliday("Republic Day", "Flag hoisting", "National", "2027-01-26", "2027-01-26", "SCH0001"));
        assertFalse(register.registerHoliday("Backwards", "x", "Other", "2027-02-10", "2027-02-01", "SCH0001"));
        ArrayList<HashMap<String, String>> school = new ApiGetHolidays(activity).getHolidays("SSN0001", "SCH0001");
        ArrayList<HashMap<String, String>> parents = new ApiGetHolidaysParents(activity).getHolidays("SSN0001", "SCH0001");
        assertEquals(1, school.size());
        assertEquals(school, parents);
        assertEquals("Active", parents.get(0).get(ApiGetHolidaysParents.KEY_status));
    }

    @Test
    public void galleryImagesAreServedByThePortal() throws Exception {
        ArrayList<HashMap<String, String>> gallery = new ApiGetEventsGalleryParents(activity).getGallery();
        assertEquals(3, gallery.size());
        String url = gallery.get(0).get(ApiGetEventsGalleryParents.KEY_event_image);
        assertTrue(url, url.startsWith(portal.baseUrl()));
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
    }
}
