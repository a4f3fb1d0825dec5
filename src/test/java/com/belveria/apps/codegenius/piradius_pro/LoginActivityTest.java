/*
 * Drives the login screen against the test portal. A login with no user id is refused with an
 * inline message, and each of four seeded logins lands on a different home activity showing that
 * account's data. No request line in the portal's access log may carry the password.
 */
package com.belveria.apps.codegenius.piradius_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belveria.apps.codegenius.piradius_pro.admin.AdminMainActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.CmsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.parents.ParentsMainActivity;
import com.belveria.apps.codegenius.piradius_pro.teacher.TeacherMainActivity;

import org.junit.Test;

import testing.PortalTest;

public class LoginActivityTest extends PortalTest {

    @Test
    public void emptyUserIdIsRefused() {
        // Only the password is filled, so the user id check is the one that fires.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_password_login)).setText("admin123");
        login.findViewById(R.id.btn_login).performClick();
        waitForText(login, "Userid  is required !!!");
    }

    @Test
    public void eachLoginReachesItsHomeAndItsData() {
        // Each signIn call pairs credentials with text the resulting home screen is expected to
        // show.
        assertEquals(AdminMainActivity.class,
                signIn("STF0001", "admin123", "Green Valley Public School(SCH0001)").getClass());
        assertEquals(CmsMainActivity.class, signIn("STF0002", "clerk123", "Fee Dashboard").getClass());
        assertEquals(TeacherMainActivity.class, signIn("STF0003", "teacher123", "Time Slots").getClass());
        assertEquals(ParentsMainActivity.class, signIn("STU0001", "student123", "Arjun Sharma").getClass());
        // The access log is scanned once, after all four sign-ins, and printed in the failure
        // message so the offending line is visible.
        assertTrue(portal.accessLog.toString(), portal.accessLog.stream().noneMatch(line -> line.contains("password=")));
    }
}
