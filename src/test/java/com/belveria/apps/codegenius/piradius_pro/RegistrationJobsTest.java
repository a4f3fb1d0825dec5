/*
 * Walks the journeys that start before login, through the test portal: registering a school
 * through session set-up to a signed-in admin home, sending a demo request, and resetting a
 * password with a code the portal sends. It also checks the refusals each of these forms gives on
 * missing, short or unknown input. Every journey opens its first screen from a login-screen button
 * via nextFromLogin, then launches each following screen from the intent the previous one started,
 * so extras one screen puts in its intent reach the next. Assertions read both screen text and
 * rows in the portal's store, while fillSession and fillDemo hold the form input shared by several
 * tests.
 */
package com.belveria.apps.codegenius.piradius_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.admin.AdminMainActivity;
import com.belveria.apps.codegenius.piradius_pro.admin.DemoActivity;
import com.belveria.apps.codegenius.piradius_pro.admin.DemoSentActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.CmsMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

public class RegistrationJobsTest extends PortalTest {

    @Test
    public void registeringASchoolSetsUpItsSessionAndSignsItsAdminIn() {
        // The form is opened through the login button rather than launched directly, so it
        // receives the intent the login screen builds.
        Intent form = nextFromLogin(R.id.btn_register_new_school);
        SchoolRegistrationActivity registration = launch(SchoolRegistrationActivity.class, form);
        type(registration, R.id.edt_school_name_school_registration, "Hill Top School");
        type(registration, R.id.edt_school_address_school_registration, "4 Ridge Road, Shimla");
        type(registration, R.id.edt_country_school_registration, "India");
        type(registration, R.id.edt_state_school_registration, "Himachal Pradesh");
        type(registration, R.id.edt_admin_name_school_registration, "Kiran Negi");
        // Ten digits after the country code; the refusal test below drops one digit to trip the
        // phone check.
        type(registration, R.id.edt_admin_phone_school_registration, "+91 9812345678");
        registration.findViewById(R.id.btn_submit_school_registration).performClick();

        // The session screen is launched from the very intent registration started, so whatever
        // extras registration put there reach it.
        Intent sessionIntent = nextStarted(registration);
        assertEquals(SessionSettingActivity.class.getName(), sessionIntent.getComponent().getClassName());
        SessionSettingActivity session = launch(SessionSettingActivity.class, sessionIntent);
        fillSession(session);
        RecyclerView classes = session.findViewById(R.id.rv_class_rvitem_session_settings);
        // Tapping the first class row selects it; without a selected class the submit is refused
        // with "Select Class", as the refusal test shows.
        row(classes, 0).findViewById(R.id.ll_parent_rvitem_select_class_for_session_data_setting).performClick();
        session.findViewById(R.id.btn_submit_and_next_session_setting).performClick();

        Intent successIntent = nextStarted(session);
        assertEquals(SchoolRegistrationSuccessActivity.class.getName(), successIntent.getComponent().getClassName());
        SchoolRegistrationSuccessActivity success = launch(SchoolRegistrationSuccessActivity.class, successIntent);
        waitForText(success, "Login Type: Admin");
        // The admin home in LoginActivityTest shows the seeded school as SCH0001, so the new
        // school is expected to get the next code.
        assertTrue(texts(success).contains("School Code: SCH0002"));
        assertTrue(texts(success).contains("Admin: Kiran Negi"));
        // The user id is not fixed by the test: it is read back from the STAFF_ID extra that
        // reached this screen, so the check holds whatever id the portal generated.
        assertTrue(texts(success).contains("User Id: " + successIntent.getStringExtra("STAFF_ID")));

        success.findViewById(R.id.btn_getlogin_school_registration_success).performClick();
        Intent home = nextStarted(success);
        assertEquals(AdminMainActivity.class.getName(), home.getComponent().getClassName());
        // The home text joins the school name and its new code, which ties the signed-in admin to
        // the newly registered school.
        waitForText(launch(AdminMainActivity.class, home), "Hill Top School(SCH0002)");
    }

    @Test
    public void aDemoRequestIsSentAndConfirmed() {
        DemoActivity demo = launch(DemoActivity.class, nextFromLogin(R.id.btn_demo_request));
        fillDemo(demo);
        ((Spinner) demo.findViewById(R.id.spn_designation_demo)).setSelection(1);
        demo.findViewById(R.id.btn_submit_demo_request).performClick();

        Intent sent = nextStarted(demo);
        assertEquals(DemoSentActivity.class.getName(), sent.getComponent().getClassName());
        waitForText(launch(DemoSentActivity.class, sent), "Demo request sent");
        // The request is checked in the portal's demo_requests rows, matched on both the school
        // name and the chosen designation.
        assertNotNull(portal.store.row("demo_requests", "school_name", "Sun Rise Academy", "designation", "Principal"));
    }

    @Test
    public void aResetPasswordSignsInAndTheOldOneIsRefused() {
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, nextFromLogin(R.id.btn_forgot_pass_login));
        type(forgot, R.id.edt_user_id_forgot_password, "STF0002");
        type(forgot, R.id.edt_new_password_forgot_password, "fresh456");
        // This code is typed before any code has been sent, so the reset must fail.
        type(forgot, R.id.edt_reset_code_forgot_password, "123456");
        forgot.findViewById(R.id.btn_reset_password).performClick();
        waitForText(forgot, "Password not changed");
        // The store still holds the old password, proving the failed reset changed nothing.
        assertEquals("clerk123", Store.text(portal.store.row("staff", "staff_id", "STF0002"), "password"));

        // Sending a code writes a reset_codes row for the staff id together with the address it
        // went to.
        forgot.findViewById(R.id.btn_send_code_forgot_password).performClick();
        waitForText(forgot, "Reset code sent to your registered email");
        JsonObject sent = portal.store.row("reset_codes", "staff_id", "STF0002");
        assertEquals("clerk@greenvalley.test", Store.text(sent, "sent_to"));
        // The code is generated by the portal, so the test reads it back from the store and types
        // it instead of guessing it.
        type(forgot, R.id.edt_reset_code_forgot_password, Store.text(sent, "reset_code"));
        forgot.findViewById(R.id.btn_reset_password).performClick();
        // A successful reset returns the user to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
        assertTrue(portal.accessLog.toString(), portal.accessLog.stream().noneMatch(line -> line.contains("password=")));

        // The new password now signs in to the clerk's home.
        assertEquals(CmsMainActivity.class, signIn("STF0002", "fresh456", "Fee Dashboard").getClass());

        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edt_user_email_login, "STF0002");
        type(login, R.id.edt_password_login, "clerk123");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal appears only as a toast, so the test polls the latest toast text rather than
        // the screen's views.
        waitUntil(() -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast()));
        // No activity started means the old password did not sign anyone in.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInAndResetRefuseMissingOrUnknownInput() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.edt_user_email_login, "STF0001");
        login.findViewById(R.id.btn_login).performClick();
        // A user id without a password is refused with its own inline message.
        waitForText(login, "Password is required !!!");

        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, new Intent());
        // STF0999 is not among the seeded staff.
        type(forgot, R.id.edt_user_id_forgot_password, "STF0999");
        type(forgot, R.id.edt_new_password_forgot_password, "fresh456");
        forgot.findViewById(R.id.btn_reset_password).performClick();
        // Reset without a code is refused by the form's own check.
        waitForText(forgot, "Reset code is required !!!");
        forgot.findViewById(R.id.btn_send_code_forgot_password).performClick();
        // Asking for a code for the unknown id fails with a message, and the assertion below
        // confirms nothing was started.
        waitForText(forgot, "Reset code not sent");
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void registrationAndDemoFormsRefuseIncompleteInput() {
        SchoolRegistrationActivity registration = launch(SchoolRegistrationActivity.class, new Intent());
        type(registration, R.id.edt_school_name_school_registration, "Hill Top School");
        type(registration, R.id.edt_school_address_school_registration, "4 Ridge Road, Shimla");
        type(registration, R.id.edt_country_school_registration, "India");
        type(registration, R.id.edt_state_school_registration, "Himachal Pradesh");
        type(registration, R.id.edt_admin_name_school_registration, "Kiran Negi");
        type(registration, R.id.edt_admin_phone_school_registration, "+91 981234567");
        registration.findViewById(R.id.btn_submit_school_registration).performClick();
        // The number has only nine digits after the country code, one short of the required ten.
        waitForText(registration, "Please enter 10 digit valid phone number");

        SessionSettingActivity session = launch(SessionSettingActivity.class, new Intent());
        fillSession(session);
        // Board, medium and numbering are all filled but no class row is tapped, so the class
        // check is the one that fires.
        session.findViewById(R.id.btn_submit_and_next_session_setting).performClick();
        waitForText(session, "Select Class");

        DemoActivity demo = launch(DemoActivity.class, new Intent());
        fillDemo(demo);
        demo.findViewById(R.id.btn_submit_demo_request).performClick();
        waitForText(demo, "Designation is required");

        // Each refused form must stay on its own screen.
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertNull(shadowOf(session).getNextStartedActivity());
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    /** The screen the login screen's button opens. */
    private static Intent nextFromLogin(int button) {
        // A fresh login screen is launched each time, so the button's intent is built from a clean
        // state.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(button).performClick();
        return nextStarted(login);
    }

    /** Waits for the masters, then picks the first board and medium and types the numbering rules. */
    private static void fillSession(SessionSettingActivity session) {
        Spinner board = session.findViewById(R.id.spn_board_sesion_setting);
        Spinner medium = session.findViewById(R.id.spn_medium_session_setting);
        RecyclerView classes = session.findViewById(R.id.rv_class_rvitem_session_settings);
        // Spinners and the class list fill from the portal asynchronously; a count above 1 is
        // needed before setSelection(1) below has an item to land on.
        waitUntil(() -> board.getCount() > 1 && medium.getCount() > 1
                && classes.getAdapter() != null && classes.getAdapter().getItemCount() > 0);
        board.setSelection(1);
        medium.setSelection(1);
        // Prefix, starting number and digit count are set for student ids and then for staff ids,
        // followed by the first admission number, so in the refusal test only the class selection
        // is left missing.
        type(session, R.id.edt_student_id_prefix_session_setting, "HTS");
        type(session, R.id.edt_student_id_startfrom_session_setting, "1");
        type(session, R.id.edt_student_id_startdigit_session_setting, "4");
        type(session, R.id.edt_staff_id_prefix_session_setting, "HTT");
        type(session, R.id.edt_staff_id_startfrom_session_setting, "1");
        type(session, R.id.edt_staff_id_startdigit_session_setting, "3");
        type(session, R.id.edt_admission_no_session_setting, "100");
    }

    /**
     * Fills every demo field except the designation spinner, so each caller decides whether a
     * designation is chosen.
     */
    private static void fillDemo(DemoActivity demo) {
        type(demo, R.id.edt_school_name_demo, "Sun Rise Academy");
        type(demo, R.id.edt_school_location_demo, "Nagpur");
        type(demo, R.id.edt_contact_person_name_demo, "Vikram Joshi");
        type(demo, R.id.edt_contact_no_demo, "9822001100");
        type(demo, R.id.edt_email_demo, "vikram@sunrise.test");
    }
}
