package ralrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.cms.ApiUpdateSchoolDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import calvora.ApiChangeStaffPassword;
import calvora.ApiGetDashBoard;
import calvora.ApiGetLogin;
import calvora.ApiGetSchoolAllQueryBySender;
import calvora.ApiGetSchoolProfile;
import calvora.ApiGetStaffdetails;
import calvora.ApiSchoolRegistration;
import selnerio.ApiAddNewQuery;
import testing.PortalTest;
import welranex.ApiGetGuestDashBoard;

public class SetupRulesTest extends PortalTest {

    private static final String CLASSES = "[{\"class_name\":\"Class 1\",\"section_name\":\"A\",\"selected\":\"true\"},"
            + "{\"class_name\":\"Class 1\",\"section_name\":\"B\",\"selected\":\"false\"}]";

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void aRegisteredSchoolsAdminSignsInAndChangesPassword() throws Exception {
        String school = new ApiSchoolRegistration(activity).registerSchool("Hill View School", "5 Ridge Road", "India",
                "Kerala", "Mira Das", "+91 9811100000").get(0).get(ApiSchoolRegistration.KEY_school_code);
        String none = CLASSES.replace("\"true\"", "\"false\"");
        assertNull(new ApiAddNewSession(activity).addNewSession("2026-2027", "2026-04-01", "2027-03-31", "CBSE",
                "English", "HV", "1", "4", "HVS", "1", "3", "1", none, school));

        String staffId = new ApiAddNewSession(activity).addNewSession("2026-2027", "2026-04-01", "2027-03-31", "CBSE",
                "English", "HV", "1", "4", "HVS", "1", "3", "1", CLASSES, school);
        assertEquals("HVS001", staffId);
        HashMap<String, String> admin = new ApiGetStaffdetails(activity).getStaffDetails(staffId).get(0);
        assertEquals("Admin", admin.get(ApiGetStaffdetails.KEY_login_type));
        assertEquals(school, admin.get(ApiGetStaffdetails.KEY_school_code));
        assertEquals("2026-2027", new ApiGetSessionList(activity).getSessionList(school).get(0).get(ApiGetSessionList.KEY_session_name));

        ApiGetLogin login = new ApiGetLogin(activity);
        String password = admin.get(ApiGetStaffdetails.KEY_password);
        assertEquals(school, login.getLogin(staffId, password, "11").get(0).get(ApiGetLogin.KEY_school_code));
        assertTrue(new ApiChangeStaffPassword(activity).changePassword(staffId, "hill2026"));
        assertTrue(login.getLogin(staffId, password, "11").isEmpty());
        assertEquals(1, login.getLogin(staffId, "hill2026", "11").size());
        assertFalse(new ApiChangeStaffPassword(activity).changePassword("STF9999", "x"));
    }

    @Test
    public void moduleRowsNameTheAppsScreensAndFollowTheirStatus() throws Exception {
        ArrayList<HashMap<String, String>> admin = new ApiGetAllAdminModules(activity).getModule("SCH0001");
        assertFalse(admin.isEmpty());
        for (HashMap<String, String> row : admin) {
            String source = "src/main/java/com/belveria/apps/codegenius/piradius_pro/"
                    + row.get(ApiGetDashBoard.KEY_package_name) + "/" + row.get(ApiGetDashBoard.KEY_module_activity) + ".java";
            assertTrue(source, new File(source).isFile());
        }
        ArrayList<HashMap<String, String>> clerk = new ApiGetAllActiveModuleOfClerk(activity).getModule();
        HashMap<String, String> fees = find(clerk, "FeeDashBoardActivity");
        assertEquals("cms", fees.get(ApiGetDashBoard.KEY_package_name));

        assertTrue(new ApiUpdateModuleStatus(activity).updateModuleStatus(fees.get(ApiGetAllModuleList.KEY_module_id), "InActive"));
        assertNull(find(new ApiGetAllActiveModuleOfClerk(activity).getModule(), "FeeDashBoardActivity"));
        assertEquals("InActive", find(new ApiGetAllModuleList(activity).getModule(), "FeeDashBoardActivity")
                .get(ApiGetAllModuleList.KEY_status));
        assertTrue(new ApiGetAllAdminModules(activity).getModule("SCH9999").isEmpty());
    }

    @Test
    public void privilegesDecideWhatTheStaffHomeOpens() throws Exception {
        assertNull(find(dashboard("STF0003"), "FeeDashBoardActivity"));
        assertEquals("cms", find(dashboard("STF0003"), "AttendanceDashActivity").get(ApiGetDashBoard.KEY_package_name));
        HashMap<String, String> fees = find(new ApiGetStaffPrivilege(activity).getStaffPrevileadge("STF0003"), "FeeDashBoardActivity");
        assertEquals("Denied", fees.get(ApiGetStaffPrivilege.KEY_status));

        assertTrue(new ApiUpdateStaffPrivilege(activity).updateStaffPrevilage("Active", "STF0003",
                fees.get(ApiGetStaffPrivilege.KEY_module_id)));
        assertEquals("Granted", find(new ApiGetStaffPrivilege(activity).getStaffPrevileadge("STF0003"),
                "FeeDashBoardActivity").get(ApiGetStaffPrivilege.KEY_status));
        assertTrue(find(dashboard("STF0003"), "FeeDashBoardActivity") != null);
        assertTrue(find(dashboard("STF0002"), "TransportActivity") != null);
        assertTrue(dashboard("STF9999").isEmpty());
    }

    @Test
    public void queriesAreListedBySenderWithTheirReplies() throws Exception {
        ApiAddNewQuery add = new ApiAddNewQuery(activity);
        assertTrue(add.addQuery("STF0003", "Can the exam dates move?", "Principal", "Query", "0", "SCH0001"));
        assertFalse(add.addQuery("STF9999", "Who am I?", "Principal", "Query", "0", "SCH0001"));

        ArrayList<HashMap<String, String>> all = new ApiGetSchoolAllQuery(activity).getQuery("SSN0001", "30", "0", "SCH0001");
        assertEquals(2, all.size());
        String queryId = all.get(0).get(ApiGetSchoolAllQuery.KEY_query_id);
        assertEquals("Meena Iyer", all.get(0).get(ApiGetSchoolAllQuery.KEY_sender_name));
        assertTrue(add.addQuery("STF0001", "Yes, by a week.", "Meena Iyer", "Reply", queryId, "SCH0001"));

        ApiGetSchoolAllQueryBySender bySender = new ApiGetSchoolAllQueryBySender(activity);
        ArrayList<HashMap<String, String>> mine = bySender.getQueryBySender("STF0003", "SSN0001", "30", "0", "SCH0001");
        assertEquals(1, mine.size());
        JSONArray replies = new JSONArray(mine.get(0).get(ApiGetSchoolAllQuery.KEY_reply));
        assertEquals("Yes, by a week.", replies.getJSONObject(0).getString("query"));
        assertEquals("Asha Rao", replies.getJSONObject(0).getString("sender_name"));
        assertEquals(1, bySender.getQueryBySender("STF0002", "SSN0001", "30", "0", "SCH0001").size());
        assertEquals(1, new ApiGetSchoolAllQuery(activity).getQuery("SSN0001", "1", "1", "SCH0001").size());
    }

    @Test
    public void schoolProfileAndGuestHomeShowTheStoredRows() throws Exception {
        assertTrue(new ApiUpdateSchoolDetails(activity).update("Green Valley High", "14 Lake Road, Pune", "Grow",
                "REG-9", "1998", "9800000001", "", "office@greenvalley.test", "greenvalley.test", "SCH0001"));
        assertFalse(new ApiUpdateSchoolDetails(activity).update("X", "Y", "", "", "", "", "", "", "", "SCH9999"));
        HashMap<String, String> profile = new ApiGetSchoolProfile(activity).getSchoolProfile("SCH0001").get(0);
        assertEquals("Green Valley High", profile.get(ApiGetSchoolProfile.KEY_school_name));
        assertEquals("REG-9", profile.get(ApiGetSchoolProfile.KEY_school_reg_no));

        HashMap<String, String> guest = new ApiGetGuestDashBoard(activity).getGuestDashBoard().get(0);
        JSONArray classes = new JSONArray(guest.get(ApiGetGuestDashBoard.KEY_class));
        assertEquals("Class 1", classes.getJSONObject(0).getString("class_name"));
        JSONArray sections = classes.getJSONObject(0).getJSONArray("section");
        assertEquals("2", sections.getJSONObject(0).getString("student"));
        assertEquals("0", sections.getJSONObject(1).getString("student"));
        assertEquals("Meena Iyer", new JSONArray(guest.get(ApiGetGuestDashBoard.KEY_faculty)).getJSONObject(0)
                .getString("staff_name"));
    }

    private ArrayList<HashMap<String, String>> dashboard(String staffId) throws Exception {
        new ApiGetDashBoard(activity).getDashBoard(staffId, "SCH0001");
        return new ArrayList<>(MyApplication.mPriviligeList);
    }

    private static HashMap<String, String> find(ArrayList<HashMap<String, String>> rows, String activityName) {
        for (HashMap<String, String> row : rows) {
            if (activityName.equals(row.get(ApiGetDashBoard.KEY_module_activity))) {
                return row;
            }
        }
        return null;
    }
}
