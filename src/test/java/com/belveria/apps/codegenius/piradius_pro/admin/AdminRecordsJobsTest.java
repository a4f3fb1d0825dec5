/*
 * Exercises the admin's record screens against the test portal: adding subjects to a class and to
 * the master list, department heads, staff and student credentials, granting and revoking a staff
 * member's module, deleting a student, reporting errors, and the refusals on duplicate or empty
 * input. Every test first signs in through AdminSetupJobsTest.admin(), then launches each screen
 * from the intent the previous screen started, so extras such as CLASS_ID carry through. The
 * helpers imported from AdminSetupJobsTest and FeeSetupJobsTest wait for lists and spinners that
 * fill asynchronously before rows are touched. The privilege test depends on each flip persisting
 * in the portal store across fresh launches of the screen.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import static com.belveria.apps.codegenius.piradius_pro.admin.AdminSetupJobsTest.admin;
import static com.belveria.apps.codegenius.piradius_pro.admin.AdminSetupJobsTest.classes;
import static com.belveria.apps.codegenius.piradius_pro.admin.AdminSetupJobsTest.nextStartedByApp;
import static com.belveria.apps.codegenius.piradius_pro.admin.AdminSetupJobsTest.pick;
import static com.belveria.apps.codegenius.piradius_pro.admin.AdminSetupJobsTest.row;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.rowShowing;
import static com.belveria.apps.codegenius.piradius_pro.admin.FeeSetupJobsTest.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.AddNewSubjectActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.SubjectMasterListActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

/** Subjects, departments, credentials, privileges, records, errors and CMS settings of the admin. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminRecordsJobsTest extends PortalTest {

    @Test
    public void adminAddsASubjectToAClass() {
        admin();
        SubjectSettingDashActivity dash = launch(SubjectSettingDashActivity.class, new Intent());
        dash.findViewById(R.id.card_class_subject_subjectsettingdash).performClick();
        SubjectSettingActivity subjects = launch(SubjectSettingActivity.class, nextStarted(dash));
        // Picking Class 2 makes the screen load that class's subjects; waiting for its book name
        // confirms the list now belongs to the chosen class.
        pick(subjects.findViewById(R.id.spn_class_subject_setting), "Class 2");
        waitForText(subjects, "Marigold 2");
        subjects.findViewById(R.id.btn_add_new_subject_subject_setting).performClick();
        Intent addIntent = nextStarted(subjects);
        // The add button passes the selected class on as CLASS_ID, here the seeded id of Class 2.
        assertEquals("CLS0002", addIntent.getStringExtra("CLASS_ID"));
        AddMoreSubjectActivity add = launch(AddMoreSubjectActivity.class, addIntent);
        // The subject comes from the spinner and the code and book from free text; the new book
        // name is what later proves the row was saved.
        pick(add.findViewById(R.id.spn_subject_add_more_subject), "Environmental Studies");
        ((EditText) add.findViewById(R.id.edt_subject_code_add_more_subject)).setText("EVS2");
        ((EditText) add.findViewById(R.id.edt_book_name_add_more_subject)).setText("Looking Around 2");
        add.findViewById(R.id.btn_submit_subject_add_more_subject).performClick();

        // The screen started after submitting is set to Class 2 again before checking, and both
        // the new book and its subject name must appear.
        SubjectSettingActivity after = launch(SubjectSettingActivity.class, nextStarted(add));
        pick(after.findViewById(R.id.spn_class_subject_setting), "Class 2");
        waitForText(after, "Looking Around 2");
        assertTrue(texts(after).contains("Environmental Studies"));
    }

    @Test
    public void adminAddsAMasterSubject() {
        admin();
        SubjectSettingDashActivity dash = launch(SubjectSettingDashActivity.class, new Intent());
        dash.findViewById(R.id.card_subjectmasterlist_subjectsettingdash).performClick();
        SubjectMasterListActivity master = launch(SubjectMasterListActivity.class, nextStarted(dash));
        waitForText(master, "Environmental Studies");
        master.findViewById(R.id.btn_add_new_subject_submasterlist).performClick();
        AddNewSubjectActivity add = launch(AddNewSubjectActivity.class, nextStarted(master));
        ((EditText) add.findViewById(R.id.et_subject_name_add_new_subject)).setText("Science");
        add.findViewById(R.id.btn_submit_add_new_subject).performClick();
        // The master list is relaunched from the intent the add screen started and must include
        // the new subject.
        SubjectMasterListActivity after = launch(SubjectMasterListActivity.class, nextStarted(add));
        waitForText(after, "Science");
    }

    @Test
    public void departmentsListShowsEachWithItsHead() {
        admin();
        DepartmentSettingActivity departments = launch(DepartmentSettingActivity.class, new Intent());
        RecyclerView list = departments.findViewById(R.id.rv_department_department_setting);
        // The head's name is looked for inside the Accounts row itself, so a match elsewhere on
        // screen would not pass.
        assertTrue(textsOf(row(list, rowShowing(list, "Accounts"))).contains("Ravi Kumar"));
    }

    @Test
    public void staffCredentialsShowEachStaffMembersLogin() {
        admin();
        StaffPassActivity pass = launch(StaffPassActivity.class, new Intent());
        // Credentials are shown one staff member at a time; the first shown is the admin.
        waitForText(pass, "admin123");
        assertTrue(texts(pass).contains("STF0001"));
        // The next arrow moves on to another staff member, recognised by that member's password
        // text.
        pass.findViewById(R.id.ll_next_staff_staff_pass).performClick();
        waitForText(pass, "clerk123");
        assertTrue(texts(pass).contains("Ravi Kumar"));
    }

    @Test
    public void studentCredentialsShowForAClassesStudents() {
        admin();
        ClassSettingActivity screen = launch(ClassSettingActivity.class, new Intent());
        RecyclerView list = classes(screen, "Class 1");
        // The credentials button sits inside a class row, and the screen it opens is started from
        // the application context, hence nextStartedByApp rather than nextStarted.
        row(list, rowShowing(list, "Class :Class 1"))
                .findViewById(R.id.btn_student_pass_rvitem_class_name_class_setting_cms_setting).performClick();
        StudentPassActivity pass = launch(StudentPassActivity.class, nextStartedByApp());
        waitForText(pass, "student123");
        assertTrue(texts(pass).contains("Arjun Sharma"));
        // The student's contact number is shown along with the name and password.
        assertTrue(texts(pass).contains("9811111111"));
        // The next arrow moves to the second student of the class.
        pass.findViewById(R.id.ll_next_student_student_pass).performClick();
        waitForText(pass, "student234");
        assertTrue(texts(pass).contains("STU0002"));
    }

    /** The privilege screen, moved on to Meena Iyer and showing her modules (Attendance is hers, Admission is not). */
    private static StaffPrivilegeActivity privilegesOfTheTeacher() {
        StaffPrivilegeActivity privileges = launch(StaffPrivilegeActivity.class, new Intent());
        waitForText(privileges, "Asha Rao");
        // Two taps on next move past the first two staff members to the teacher.
        privileges.findViewById(R.id.ll_next_staff_staff_privilege).performClick();
        privileges.findViewById(R.id.ll_next_staff_staff_privilege).performClick();
        // Admission present and Attendance absent shows the opening tab lists the modules the
        // teacher does not hold, so callers flip from that tab.
        waitUntil(() -> texts(privileges).contains("Meena Iyer") && texts(privileges).contains("Admission")
                && !texts(privileges).contains("Attendance"));
        return privileges;
    }

    /** Flips the privilege switch of the module, as listed on the tab shown. */
    private static void flip(StaffPrivilegeActivity privileges, String module) {
        RecyclerView list = privileges.findViewById(R.id.rv_module_staff_privilege);
        // The switch sits inside the row found by its module text.
        row(list, rowShowing(list, module)).findViewById(R.id.switchButton_rvitem_staff_privilege_modules_list).performClick();
        // A flipped module leaves the tab shown, so waiting for its text to vanish confirms the
        // switch took effect before the caller moves on.
        waitUntil(() -> !texts(privileges).contains(module));
    }

    @Test
    public void adminGrantsAndDeniesAStaffMemberAModule() {
        admin();
        // Fee Dashboard starts out ungranted, so flipping it on the opening tab grants it.
        flip(privilegesOfTheTeacher(), "Fee Dashboard");

        StaffPrivilegeActivity granted = privilegesOfTheTeacher();
        // A fresh privilege screen no longer lists it among the modules the teacher lacks.
        assertFalse(texts(granted).contains("Fee Dashboard"));
        ((BottomNavigationView) granted.findViewById(R.id.bnv_check_previlage)).setSelectedItemId(R.id.navigation_granted);
        // Attendance appearing confirms the granted tab is now showing before anything is flipped
        // there.
        waitForText(granted, "Attendance");
        // Flipping it on the granted tab revokes it, so the next fresh screen lists it among the
        // ungranted again.
        flip(granted, "Fee Dashboard");

        waitForText(privilegesOfTheTeacher(), "Fee Dashboard");
    }

    @Test
    public void adminDeletesAStudent() {
        admin();
        ManageRecordsActivity records = launch(ManageRecordsActivity.class, new Intent());
        records.findViewById(R.id.card_delete_student_manage_school).performClick();
        DeleteStudentActivity delete = launch(DeleteStudentActivity.class, nextStarted(records));
        pick(delete.findViewById(R.id.spn_class_select_multiple_student), "Class 1");
        pick(delete.findViewById(R.id.spn_section_select_multiple_student), "A");
        RecyclerView students = delete.findViewById(R.id.rv_student_select_multiple_student);
        ((CompoundButton) row(students, rowShowing(students, "Diya Patel"))
                .findViewById(R.id.chk_checked_rvitem_student_multiple_selection)).setChecked(true);
        delete.findViewById(R.id.btn_done_select_multiple_student).performClick();
        // The confirmation is a dialog, and the latest dialog Robolectric recorded is the sheet
        // just shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("1", textsOf(sheet.findViewById(R.id.tv_amount_bottom_sheet_student_deletion_confirmation)).get(0));
        sheet.findViewById(R.id.btn_done_bottom_sheet_student_deletion_confirmation).performClick();

        // After deletion the class's section lists only the remaining student: their row is found
        // and the adapter holds a single item.
        DeleteStudentActivity after = launch(DeleteStudentActivity.class, nextStarted(delete));
        pick(after.findViewById(R.id.spn_class_select_multiple_student), "Class 1");
        pick(after.findViewById(R.id.spn_section_select_multiple_student), "A");
        RecyclerView left = after.findViewById(R.id.rv_student_select_multiple_student);
        rowShowing(left, "Arjun Sharma");
        assertEquals(1, left.getAdapter().getItemCount());
    }

    @Test
    public void adminReportsAnErrorThatTheErrorListThenShows() {
        admin();
        ErrorListActivity errors = launch(ErrorListActivity.class, new Intent());
        // Waiting for the seeded error first makes sure the list has loaded before a new one is
        // added.
        waitForText(errors, "Logo not shown");
        errors.findViewById(R.id.btn_add_newerror_errorlist).performClick();
        ErrorReportActivity report = launch(ErrorReportActivity.class, nextStarted(errors));
        ((EditText) report.findViewById(R.id.edt_error_title_error_report)).setText("Roll numbers reset");
        ((EditText) report.findViewById(R.id.edt_error_description_error_report)).setText("They start from 1 again.");
        report.findViewById(R.id.btn_submit_error_report).performClick();
        ErrorListActivity after = launch(ErrorListActivity.class, nextStarted(report));
        // The list started after submitting must include the new report's title.
        waitForText(after, "Roll numbers reset");
    }

    @Test
    public void cmsSettingsLeadToTheFeeSettings() {
        admin();
        CmsSettingActivity settings = launch(CmsSettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_go_fee_setting_cmssetting).performClick();
        FeeStructureActivity structure = launch(FeeStructureActivity.class, nextStarted(settings));
        // The fee structure screen starts the fee setting screen on its own as soon as it opens,
        // with no tap needed.
        assertEquals(FeeSettingActivity.class.getName(), nextStarted(structure).getComponent().getClassName());
    }

    @Test
    public void subjectFormsOfferOnlyNewSubjectsAndRefuseDuplicates() {
        admin();
        // The subject screen opens on Class 1, whose book name confirms its subjects have loaded.
        SubjectSettingActivity subjects = launch(SubjectSettingActivity.class, new Intent());
        waitForText(subjects, "Marigold 1");
        subjects.findViewById(R.id.btn_add_new_subject_subject_setting).performClick();
        AddMoreSubjectActivity add = launch(AddMoreSubjectActivity.class, nextStarted(subjects));
        Spinner offered = add.findViewById(R.id.spn_subject_add_more_subject);
        // Class 1 already has its other subjects, so the spinner offers only the placeholder and
        // Hindi, two entries in all.
        pick(offered, "Hindi");
        assertEquals(2, offered.getAdapter().getCount());
        pick(offered, "Select Subject");
        // Submitting with the placeholder selected is refused; idling the looper lets any start
        // run before the check that nothing started.
        add.findViewById(R.id.btn_submit_subject_add_more_subject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(add).getNextStartedActivity());

        AddNewSubjectActivity master = launch(AddNewSubjectActivity.class, new Intent());
        EditText name = master.findViewById(R.id.et_subject_name_add_new_subject);
        // An empty name gives an inline error on the field rather than a toast.
        master.findViewById(R.id.btn_submit_add_new_subject).performClick();
        assertEquals("Please enter subject name", String.valueOf(name.getError()));
        // The name differs only in case from an existing subject, and the portal's refusal shows
        // as a generic toast.
        name.setText("english");
        master.findViewById(R.id.btn_submit_add_new_subject).performClick();
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(master).getNextStartedActivity());

        // a medium with no class yet offers no class to add a subject to
        portal.store.insert("mediums", Store.object("medium_id", "MDM0002", "medium_name", "Hindi", "school_code", "SCH0001"));
        // The inserted medium belongs to the admin's school, so it is offered in the medium
        // spinner.
        SubjectSettingActivity hindi = launch(SubjectSettingActivity.class, new Intent());
        pick(hindi.findViewById(R.id.spn_medium_subject_setting), "Hindi");
        hindi.findViewById(R.id.btn_add_new_subject_subject_setting).performClick();
        assertNull(shadowOf(hindi).getNextStartedActivity());
    }

    @Test
    public void errorReportNeedsATitleAndADescription() {
        admin();
        ErrorReportActivity report = launch(ErrorReportActivity.class, new Intent());
        // The title is checked first; once it is filled, the description check fires, and neither
        // submit starts a screen.
        report.findViewById(R.id.btn_submit_error_report).performClick();
        waitForText(report, "Error title is required");
        ((EditText) report.findViewById(R.id.edt_error_title_error_report)).setText("Blank logo");
        report.findViewById(R.id.btn_submit_error_report).performClick();
        waitForText(report, "Error description is required");
        assertNull(shadowOf(report).getNextStartedActivity());
    }
}
