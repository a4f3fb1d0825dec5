/*
 * Drives the student-record screens end to end through Robolectric, from class and section
 * selection down to one student's details and the edit, sibling and section-shift screens reached
 * from it. Each test signs in, launches one screen, triggers a click, and uses the intent that
 * screen started to launch the next. State is shared through the `portal` store inherited from
 * PortalTest: tests read rows from it to prove that a save, photo upload or refusal did or did not
 * change the record. The two private helpers at the end open a student's details, or reopen them
 * after an edit, and check that the enrollment number reached the screen.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.attachPhoto;
import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.fetch;
import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.home;
import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.row;
import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.tap;
import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.next;
import static com.belveria.apps.codegenius.piradius_pro.cms.AdmissionStudentJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.admin.ClassSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

/** Native graphics: the student lists blur the photos, which Robolectric's legacy bitmaps cannot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentRecordsJobsTest extends PortalTest {

    @Test
    public void aStudentFoundThroughItsClassShowsItsDetailsCardsAndANewPhoto() throws Exception {
        // The clerk signs in before any screen is launched, as the `details()` helper below also
        // does.
        home("STF0002", "clerk123", "Fee Dashboard");
        ClassSelectionActivity classes = launch(ClassSelectionActivity.class, new Intent());
        // Takes the first class row and then the first section card inside it; the click must hand
        // both ids to the student list.
        View class1 = row(classes.findViewById(R.id.rv_class_list_class_selection), 0);
        row(class1.findViewById(R.id.rv_class_section_rvitem_class_list), 0)
                .findViewById(R.id.card_rvitem_class_section).performClick();
        Intent section = next(classes, StudentListActivity.class);
        assertEquals("CLS0001", section.getStringExtra("CLASS_ID"));
        assertEquals("SEC0001", section.getStringExtra("SECTION_ID"));

        StudentListActivity list = launch(StudentListActivity.class, section);
        // Position 1 is the second student in the section, and the assertions below check the
        // enrollment number passed on to the details screen.
        tap(list.findViewById(R.id.rv_student_list_student_list), 1);
        Intent detailsIntent = next(list, StudentDetailsActivity.class);
        assertEquals("STU0002", detailsIntent.getStringExtra("ENROLLMENT_NO"));
        StudentDetailsActivity details = launch(StudentDetailsActivity.class, detailsIntent);
        // Waits on the parent line before reading every text on the screen, then checks the class
        // and section label.
        waitForText(details, "D/O: Kiran Patel");
        assertTrue(texts(details).contains("Class 1:A"));

        details.findViewById(R.id.fab_gardian_student_details).performClick();
        StudentGardianCardActivity card = launch(StudentGardianCardActivity.class, next(details, StudentGardianCardActivity.class));
        // Checks the content fetched from the web view's last loaded URL, so the generated card
        // itself must carry the student's name, not just the view.
        assertTrue(fetch(shadowOf((WebView) card.findViewById(R.id.wv_student_acknowledgement)).getLastLoadedUrl())
                .contains("Diya Patel"));
        details.findViewById(R.id.btn_acknowledgement_student_details).performClick();
        StudentAcknowledgementActivity acknowledgement = launch(StudentAcknowledgementActivity.class,
                next(details, StudentAcknowledgementActivity.class));
        assertTrue(fetch(shadowOf((WebView) acknowledgement.findViewById(R.id.wv_student_acknowledgement)).getLastLoadedUrl())
                .contains("Diya Patel"));

        // Captures the stored image path before the photo is attached, so the upload can be proved
        // to have replaced it.
        String before = Store.text(portal.store.row("students", "student_enrollment_no", "STU0002"), "student_img_path");
        attachPhoto(details, R.id.iv_camera_student_details);
        // After a photo is attached, the details screen restarts itself for the same student.
        Intent reload = next(details, StudentDetailsActivity.class);
        assertEquals("STU0002", reload.getStringExtra("ENROLLMENT_NO"));
        String after = Store.text(portal.store.row("students", "student_enrollment_no", "STU0002"), "student_img_path");
        // The stored path must change, and the content fetched from the new path must be
        // non-empty.
        assertFalse(after.equals(before));
        assertTrue(fetch(after).length() > 0);
    }

    @Test
    public void personalFamilyAndContactEditsShowWhenTheDetailsReload() {
        // Each save below returns to a freshly launched details screen, which is why `details` is
        // reassigned after every edit.
        StudentDetailsActivity details = details("STU0002");

        details.findViewById(R.id.iv_edit_student_personal_details_student_details).performClick();
        UpdateStudentDetailsActivity personal = launch(UpdateStudentDetailsActivity.class,
                next(details, UpdateStudentDetailsActivity.class));
        // The edit form opens prefilled from the record, and the last name field shows that.
        assertEquals("Patel", text(personal, R.id.edt_lname_update_student_details));
        // Fills in every field that the third test shows the save insists on, including community,
        // which the record lacks.
        fillPersonal(personal);
        personal.findViewById(R.id.btn_update_update_student_details).performClick();
        details = reloaded(personal, "STU0002");
        waitForText(details, "Christian");
        // The address line is built from village, post, district, the state at spinner position 1,
        // and pincode, in that order, with labels between them.
        assertTrue(texts(details).contains("Village : Lake View Post : Nainital District : Nainital State : "
                + "Andhra Pradesh Pincode : 263001"));

        details.findViewById(R.id.iv_edit_student_family_details_student_details).performClick();
        UpdateFamilyDetailsActivity family = launch(UpdateFamilyDetailsActivity.class,
                next(details, UpdateFamilyDetailsActivity.class));
        assertEquals("Kiran Patel", text(family, R.id.edt_father_name_update_family_details));
        // Both occupations are typed because submitting the family form unchanged is refused for
        // the father's occupation.
        type(family, R.id.edt_father_occupation_update_family_details, "Pilot");
        type(family, R.id.edt_mother_occupation_update_family_details, "Teacher");
        family.findViewById(R.id.btn_submit_update_family_details).performClick();
        details = reloaded(family, "STU0002");
        waitForText(details, "Pilot");

        details.findViewById(R.id.iv_edit_student_contact_details_student_details).performClick();
        UpdateStudentContactActivity contact = launch(UpdateStudentContactActivity.class,
                next(details, UpdateStudentContactActivity.class));
        assertEquals("9811111112", text(contact, R.id.edt_cur_contact1_update_student_contact));
        type(contact, R.id.edt_cur_contact2_update_student_contact, "9833333333");
        type(contact, R.id.edt_cp2_name_update_student_contact, "Ritu Patel");
        type(contact, R.id.edt_email_update_student_contact, "diya@mail.test");
        contact.findViewById(R.id.btn_submit_update_contact_details).performClick();
        details = reloaded(contact, "STU0002");
        waitForText(details, "diya@mail.test");
        // Requests the second contact row so it is laid out before the newly typed second number
        // is looked for.
        row(details.findViewById(R.id.rv_contactlist_rvitem_student_details), 1);
        waitForText(details, "9833333333");
    }

    @Test
    public void theEditScreensAskForWhatIsMissing() {
        StudentDetailsActivity details = details("STU0002");

        details.findViewById(R.id.iv_edit_student_personal_details_student_details).performClick();
        UpdateStudentDetailsActivity personal = launch(UpdateStudentDetailsActivity.class,
                next(details, UpdateStudentDetailsActivity.class));
        // A single space is refused the same way as an empty first name.
        type(personal, R.id.edt_fname_update_student_details, " ");
        personal.findViewById(R.id.btn_update_update_student_details).performClick();
        waitForText(personal, "First Name is required");
        // With the first name restored, validation moves on to community, which the stored record
        // lacks (checked null at the end).
        type(personal, R.id.edt_fname_update_student_details, "Diya");
        personal.findViewById(R.id.btn_update_update_student_details).performClick();
        waitForText(personal, "Select Community ");

        details.findViewById(R.id.iv_edit_student_family_details_student_details).performClick();
        UpdateFamilyDetailsActivity family = launch(UpdateFamilyDetailsActivity.class,
                next(details, UpdateFamilyDetailsActivity.class));
        // Submitting the prefilled family form unchanged is refused, with the father's occupation
        // named first.
        family.findViewById(R.id.btn_submit_update_family_details).performClick();
        waitForText(family, "Enter Father Occupation");

        details.findViewById(R.id.iv_edit_student_contact_details_student_details).performClick();
        UpdateStudentContactActivity contact = launch(UpdateStudentContactActivity.class,
                next(details, UpdateStudentContactActivity.class));
        // Clearing the contact person's name gives the name message. Clearing the first number as
        // well, while the name is still empty, gives the number message, so the number check runs
        // before the name check.
        type(contact, R.id.edt_cp1_name_update_student_contact, "");
        contact.findViewById(R.id.btn_submit_update_contact_details).performClick();
        waitForText(contact, "Enter  Contact Person Name");
        type(contact, R.id.edt_cur_contact1_update_student_contact, "");
        contact.findViewById(R.id.btn_submit_update_contact_details).performClick();
        waitForText(contact, "Atleast One Contact No is required");

        // Runs pending main-looper work before checking that no refused save opened another screen
        // or wrote community into the store.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(personal).getNextStartedActivity());
        assertNull(Store.text(portal.store.row("students", "student_enrollment_no", "STU0002"), "community"));
    }

    @Test
    public void aSiblingPickedFromItsClassShowsInTheSiblingList() throws Exception {
        StudentDetailsActivity details = details("STU0002");
        details.findViewById(R.id.btn_sibling_student_details).performClick();
        SiblingListActivity siblings = launch(SiblingListActivity.class, next(details, SiblingListActivity.class));
        // The student starts with no siblings, so the list shows its not-found view.
        waitUntil(() -> siblings.findViewById(R.id.ll_siblist_not_found).getVisibility() == View.VISIBLE);

        siblings.findViewById(R.id.btn_submit_siblist).performClick();
        AddSiblingActivity add = launch(AddSiblingActivity.class, next(siblings, AddSiblingActivity.class));
        waitForText(add, "Diya Patel");
        add.findViewById(R.id.ll_addMoreSibling).performClick();
        Intent pickerIntent = next(add, SelectMultipleStudentActivity.class);
        // `REF_PAGE` tells the multiple-student picker which flow opened it.
        assertEquals("ADD_SIBLINGS", pickerIntent.getStringExtra("REF_PAGE"));
        SelectMultipleStudentActivity picker = launch(SelectMultipleStudentActivity.class, pickerIntent);
        // The section spinner's container appears only after a class is picked, hence the wait
        // between the two picks.
        pick(picker, R.id.spn_class_select_multiple_student, 1);
        waitUntil(() -> picker.findViewById(R.id.rl_section_select_multiple_student).getVisibility() == View.VISIBLE);
        pick(picker, R.id.spn_section_select_multiple_student, 1);
        finishWork(); // the section's students, loaded after the class's
        ((CheckBox) row(picker.findViewById(R.id.rv_student_select_multiple_student), 0)
                .findViewById(R.id.chk_checked_rvitem_student_multiple_selection)).performClick();
        // The selection counter confirms the tick registered before Done is pressed.
        waitForText(picker, "Selected Student: 1");
        picker.findViewById(R.id.btn_done_select_multiple_student).performClick();

        // Done returns to the add-sibling screen, now holding the picked student in its selected
        // list.
        AddSiblingActivity chosen = launch(AddSiblingActivity.class, next(picker, AddSiblingActivity.class));
        row(chosen.findViewById(R.id.rv_sibling_selectedList), 0);
        waitForText(chosen, "Arjun Sharma");
        chosen.findViewById(R.id.btn_sumbit_addSibling).performClick();
        // Submitting starts a screen that carries the original student's enrollment number.
        assertEquals("STU0002", next(chosen, AddSiblingActivity.class).getStringExtra("ENROLLMENT_NO"));

        // A fresh sibling list for the same student must now show the added sibling.
        SiblingListActivity after = launch(SiblingListActivity.class, new Intent().putExtra("ENROLLMENT_NO", "STU0002"));
        row(after.findViewById(R.id.rv_siblingList), 0);
        waitForText(after, "Arjun Sharma");
    }

    @Test
    public void addingSiblingsWithNoneChosenIsRefused() {
        home("STF0002", "clerk123", "Fee Dashboard");
        AddSiblingActivity add = launch(AddSiblingActivity.class, new Intent().putExtra("ENROLLMENT_NO", "STU0002"));
        waitForText(add, "Diya Patel");
        add.findViewById(R.id.btn_sumbit_addSibling).performClick();
        // An empty selection is refused with a toast, and no sibling row is written for the
        // student.
        waitUntil(() -> "Please select a sibling".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(portal.store.row("student_siblings", "student_enrollment_no", "STU0002"));
    }

    @Test
    public void tickedStudentsShiftToTheSectionPickedFromTheClassSettings() {
        // Only the admin sign-in is used here, because section shifting starts from class
        // settings.
        home("STF0001", "admin123", "Green Valley Public School(SCH0001)");
        ClassSettingActivity settings = launch(ClassSettingActivity.class, new Intent());
        View class1 = row(settings.findViewById(R.id.rv_class_list_class_setting), 0);
        row(class1.findViewById(R.id.rv_section_name_rvitem_class_name_class_setting_cms_setting), 0)
                .findViewById(R.id.card_section_vpitem_class_section_cms_setting).performClick();
        Intent shiftIntent = next(settings, SectionShiftActivity.class);
        // Clicking the first section card of the first class opens the shift screen for that
        // section.
        assertEquals("SEC0001", shiftIntent.getStringExtra("SECTION_ID"));

        SectionShiftActivity shift = launch(SectionShiftActivity.class, shiftIntent);
        RecyclerView students = shift.findViewById(R.id.rv_student_section_shift);
        // The second row is bound first; pressing Shift with nothing ticked gives the toast at
        // once, without waiting.
        row(students, 1);
        shift.findViewById(R.id.btn_shift_section_shift).performClick();
        assertEquals("Select Student", ShadowToast.getTextOfLatestToast());

        ((CheckBox) row(students, 1).findViewById(R.id.chk_checked_rvitem_student_multiple_selection)).performClick();
        waitForText(shift, "Selected Student: 1");
        shift.findViewById(R.id.btn_shift_section_shift).performClick();
        // The bottom sheet lists exactly one target section, and Done is pressed without tapping a
        // row.
        RecyclerView sections = ShadowDialog.getLatestDialog().findViewById(R.id.rv_section_name_bottom_sheet_section_shift);
        assertEquals(1, sections.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottom_sheet_section_shift).performClick();
        // Completing the shift returns the user to class settings.
        next(shift, ClassSettingActivity.class);

        // The second section of the same class must now list the ticked student and must not list
        // the first-row student.
        StudentListActivity sectionB = launch(StudentListActivity.class,
                new Intent().putExtra("CLASS_ID", "CLS0001").putExtra("SECTION_ID", "SEC0002"));
        row(sectionB.findViewById(R.id.rv_student_list_student_list), 0);
        waitForText(sectionB, "Diya Patel");
        assertFalse(texts(sectionB).contains("Arjun Sharma"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the clerk in and opens a student's details as the student list does. */
    private static StudentDetailsActivity details(String enrollment) {
        // Same clerk sign-in as the first test, so every test that uses this helper starts from
        // that session.
        home("STF0002", "clerk123", "Fee Dashboard");
        StudentDetailsActivity details = launch(StudentDetailsActivity.class,
                new Intent().putExtra("ENROLLMENT_NO", enrollment));
        // Waiting for the enrollment number confirms the record has been shown before the caller
        // clicks anything.
        waitForText(details, enrollment);
        return details;
    }

    /** The details screen an edit screen reopens after saving. */
    private static StudentDetailsActivity reloaded(Activity edit, String enrollment) {
        // Fails if the edit screen reopened details for a different student.
        Intent intent = next(edit, StudentDetailsActivity.class);
        assertEquals(enrollment, intent.getStringExtra("ENROLLMENT_NO"));
        StudentDetailsActivity details = launch(StudentDetailsActivity.class, intent);
        waitForText(details, enrollment);
        return details;
    }

    /**
     * Sets every field the personal edit requires: the general community radio button, religion at
     * spinner position 3, nationality, the current address with state at position 1, and the box
     * that reuses the current address.
     */
    private static void fillPersonal(UpdateStudentDetailsActivity personal) {
        personal.findViewById(R.id.rb_general_update_student_details).performClick();
        pick(personal, R.id.spn_religion_update_student_details, 3);
        type(personal, R.id.edt_nationality_update_student_details, "Indian");
        type(personal, R.id.edt_cur_village_update_student_details, "Lake View");
        type(personal, R.id.edt_cur_post_update_student_details, "Nainital");
        type(personal, R.id.edt_cur_distict_update_student_details, "Nainital");
        pick(personal, R.id.spn_cur_state_update_student_details, 1);
        type(personal, R.id.edt_cur_pincode_update_student_details, "263001");
        personal.findViewById(R.id.chk_same_as_current_update_student_details).performClick();
    }
}
