/*
 * Robolectric tests of the admin's fee setup screens, run through the activities and the portal
 * store: class fees, fee heads, fee days, special fees per student and sibling groups. The static
 * helpers admin, tap, rowShowing and textsOf are also imported by the settlement tests, so
 * changing them affects both classes. Lists and spinners fill asynchronously. The helpers
 * therefore wait for an adapter or an item before acting, and idle the main looper after input so
 * posted callbacks run. Tests usually act, then launch the intent the screen started next to check
 * the stored result.
 */
package com.belveria.apps.codegenius.piradius_pro.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.belveria.apps.codegenius.piradius_pro.cms.ClassSelectionActivity;
import com.belveria.apps.codegenius.piradius_pro.cms.StudentListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import portal.Store;
import testing.PortalTest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeeSetupJobsTest extends PortalTest {

    /**
     * Signs in as STF0001 and expects the school heading with its code. The settlement tests sign
     * in the same way before opening admin screens.
     */
    static Activity admin() {
        return signIn("STF0001", "admin123", "Green Valley Public School(SCH0001)");
    }

    /** A tap on the row, as the lists that listen for touches (RecycleViewTouchListener) receive it. */
    static void tap(RecyclerView list, int position) {
        // Builds a down event and an up event at the row's centre, 50 ms apart, and sends them to
        // the list itself, where item touch listeners on a RecyclerView see them. getLeft and
        // getTop are relative to the list, so the point is in the list's coordinates.
        View item = row(list, position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper so whatever the touch listener posted, such as starting the next
        // screen, runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the spinner item showing the text, once the spinner lists it. */
    static void pick(Spinner spinner, String text) {
        // The spinner's items may arrive after the screen opens, so this waits until the text is
        // listed. The looper idle then lets the selection listener run after setSelection.
        waitUntil(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String text) {
        // Compares String.valueOf of each item with the text exactly and returns the first match.
        // A null adapter or no match gives -1.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the add screen offers the fee, from its last load (the transport fee dropped). */
    private static void waitForFeeOffer(Spinner fee, String name) {
        // Requires the fee at a position above 0 and no Transport Fee entry, so an earlier load
        // that still lists the transport fee does not count.
        waitUntil(() -> position(fee, name) > 0 && position(fee, "Transport Fee") < 0);
    }

    /** Opens the admin's Exam Fee edit screen from the class fee list, once the screen has done loading. */
    private static EditClassFeeActivity editExamFee() throws Exception {
        admin();
        ClassFeeSettingActivity list = launch(ClassFeeSettingActivity.class, new Intent());
        RecyclerView fees = list.findViewById(R.id.rvitem_outer_class_fee_list);
        // Waits for the exact Exam Fee label before searching the rows, then clicks the edit
        // control inside that row.
        waitForText(list, "Exam Fee : ");
        row(fees, rowShowing(fees, "Exam Fee : ")).findViewById(R.id.ll_edit_fee_rvitem_class_fee_list).performClick();
        EditClassFeeActivity edit = launch(EditClassFeeActivity.class, nextStarted(list));
        // The month list getting an adapter marks the end of the edit screen's first load, which
        // comes before finishWork.
        waitUntil(() -> ((RecyclerView) edit.findViewById(R.id.rv_select_collection_month)).getAdapter() != null);
        // The special fee loads after the modes: until it has, the second fee value is required.
        finishWork();
        return edit;
    }

    /** The position of the row whose view shows the text. */
    static int rowShowing(RecyclerView list, String text) {
        // Waits for a non-empty adapter and lays out row 0 before scanning the positions in order.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A holder already bound at the position is used as is; otherwise row(list, i)
            // supplies the view. A row matches only when one of its texts equals the text exactly,
            // not when it merely contains it, so "Exam Fee : " needs its trailing space.
            RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(i);
            if (textsOf(shown != null ? shown.itemView : row(list, i)).contains(text)) {
                return i;
            }
        }
        // No matching row fails the test and names the text searched for.
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    /** Every text the view shows. */
    static List<String> textsOf(View view) {
        // Walks the view tree depth first, a view's own text before its children's, so the texts
        // of nested lists are included. Visibility is not checked, so hidden views count too.
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void editingAClassFeeShowsItsNewValueAndMonthsInTheList() throws Exception {
        EditClassFeeActivity edit = editExamFee();
        RecyclerView months = edit.findViewById(R.id.rv_select_collection_month);
        // Half-Yearly, as stored: September and February; February moves to March.
        row(months, rowShowing(months, "2027-02")).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        row(months, rowShowing(months, "2027-03")).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        ((EditText) edit.findViewById(R.id.et_fee_value_edit_class_fee)).setText("900");
        // The new value 900 shows as ₹ 900 once the list reloads. The Exam Fee row keeps the
        // untouched month, gains the newly selected one and drops the deselected one.
        edit.findViewById(R.id.btn_submit_EditClassFee).performClick();
        ClassFeeSettingActivity after = launch(ClassFeeSettingActivity.class, nextStarted(edit));
        RecyclerView feesAfter = after.findViewById(R.id.rvitem_outer_class_fee_list);
        waitForText(after, "₹ 900");
        List<String> exam = textsOf(row(feesAfter, rowShowing(feesAfter, "Exam Fee : ")));
        assertTrue(exam.toString(), exam.contains("2027-03") && exam.contains("2026-09") && !exam.contains("2027-02"));
    }

    @Test
    public void anAddedClassFeeShowsInTheClassList() {
        admin();
        ClassFeeSettingActivity list = launch(ClassFeeSettingActivity.class, new Intent());
        waitForText(list, "Tuition Fee : ");
        list.findViewById(R.id.btn_add_class_fee_class_fee_setting).performClick();
        AddClassFeeActivity add = launch(AddClassFeeActivity.class, nextStarted(list));
        // Fees already set for the class and the transport fee are not offered.
        waitForFeeOffer(add.findViewById(R.id.spn_fee_name_add_class_fee), "Annual Charges");
        // Two spinner entries: the one at position 0 and the only fee left to offer.
        assertEquals(2, ((Spinner) add.findViewById(R.id.spn_fee_name_add_class_fee)).getCount());
        pick(add.findViewById(R.id.spn_fee_name_add_class_fee), "Annual Charges");
        // Yearly with one selected collection month passes the month count check.
        pick(add.findViewById(R.id.spn_reciept_mode_add_class_fee), "Yearly");
        RecyclerView months = add.findViewById(R.id.rv_select_collection_month);
        row(months, rowShowing(months, "2026-06")).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        ((EditText) add.findViewById(R.id.et_fee_value_add_class_fee)).setText("3000");
        add.findViewById(R.id.btn_submit_addClassFee).performClick();
        ClassFeeSettingActivity after = launch(ClassFeeSettingActivity.class, nextStarted(add));
        RecyclerView fees = after.findViewById(R.id.rvitem_outer_class_fee_list);
        waitForText(after, "Annual Charges : ");
        // The new row shows the value, the receipt mode and the chosen month.
        List<String> annual = textsOf(row(fees, rowShowing(fees, "Annual Charges : ")));
        assertTrue(annual.toString(), annual.contains("₹ 3000") && annual.contains("Yearly") && annual.contains("2026-06"));
    }

    @Test
    public void aClassFeeNeedsAFeeAModeAValueAndTheModesMonthCount() {
        admin();
        ClassFeeSettingActivity list = launch(ClassFeeSettingActivity.class, new Intent());
        waitForText(list, "Tuition Fee : ");
        list.findViewById(R.id.btn_add_class_fee_class_fee_setting).performClick();
        AddClassFeeActivity add = launch(AddClassFeeActivity.class, nextStarted(list));
        Spinner fee = add.findViewById(R.id.spn_fee_name_add_class_fee);
        Spinner mode = add.findViewById(R.id.spn_reciept_mode_add_class_fee);
        View submit = add.findViewById(R.id.btn_submit_addClassFee);
        waitForFeeOffer(fee, "Annual Charges");
        // Submit checks in a fixed order: fee name, mode, value, then the mode's month count. Each
        // click reports only the first check that fails.
        submit.performClick();
        waitForText(add, "Please select fee name!");
        pick(fee, "Annual Charges");
        submit.performClick();
        waitForText(add, "Please select fee mode!");
        pick(mode, "Quarterly");
        submit.performClick();
        // The value error is set on the field during the click, so it is read at once without
        // waiting.
        assertEquals("Please add fee value!", ((EditText) add.findViewById(R.id.et_fee_value_add_class_fee)).getError());
        ((EditText) add.findViewById(R.id.et_fee_value_add_class_fee)).setText("700");
        RecyclerView months = add.findViewById(R.id.rv_select_collection_month);
        row(months, rowShowing(months, "2026-04")).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        submit.performClick();
        // One selected month fails both counts: Quarterly needs exactly 4 months and Monthly at
        // least 10.
        waitForText(add, "For Reciept Mode:Quarterly\nSelect:4 Collection Month");
        pick(mode, "Monthly");
        submit.performClick();
        waitForText(add, "For Reciept Mode:Monthly\nSelect Atleast 10 Collection Month");
        // No failed check starts another screen.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void anEditedClassFeeKeepsItsModesMonthCount() throws Exception {
        EditClassFeeActivity edit = editExamFee();
        RecyclerView months = edit.findViewById(R.id.rv_select_collection_month);
        // Half-Yearly needs exactly two months, and deselecting one of the stored two leaves one.
        // So the month count message appears while the value is still filled.
        row(months, rowShowing(months, "2027-02")).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        edit.findViewById(R.id.btn_submit_EditClassFee).performClick();
        waitForText(edit, "For Reciept Mode:Half-Yearly\nSelect:2 Collection Month");
        ((EditText) edit.findViewById(R.id.et_fee_value_edit_class_fee)).setText("");
        // Once the value is emptied, the field error comes back and nothing is started.
        edit.findViewById(R.id.btn_submit_EditClassFee).performClick();
        assertEquals("Please add fee value!", ((EditText) edit.findViewById(R.id.et_fee_value_edit_class_fee)).getError());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void anAddedFeeHeadShowsInTheList() {
        admin();
        OtherFeeSettingsActivity heads = launch(OtherFeeSettingsActivity.class, new Intent());
        waitForText(heads, "Exam Fee");
        // Opens the name field; a submitted name restarts the screen with the new head listed.
        heads.findViewById(R.id.tv_add_more_applicable_fee).performClick();
        ((EditText) heads.findViewById(R.id.et_add_otherFee)).setText("Library Fee");
        heads.findViewById(R.id.btn_submit_addOtherFee).performClick();
        OtherFeeSettingsActivity after = launch(OtherFeeSettingsActivity.class, nextStarted(heads));
        waitForText(after, "Library Fee");
    }

    @Test
    public void aFeeHeadNeedsANameAndANewOne() {
        admin();
        OtherFeeSettingsActivity heads = launch(OtherFeeSettingsActivity.class, new Intent());
        waitForText(heads, "Exam Fee");
        heads.findViewById(R.id.tv_add_more_applicable_fee).performClick();
        EditText name = heads.findViewById(R.id.et_add_otherFee);
        heads.findViewById(R.id.btn_submit_addOtherFee).performClick();
        assertEquals("Please add fee name!", name.getError());
        // A name that differs from the listed Exam Fee only in case is refused, with an Error
        // toast and no restart.
        name.setText("exam fee");
        heads.findViewById(R.id.btn_submit_addOtherFee).performClick();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(heads).getNextStartedActivity());
    }

    @Test
    public void addedFeeDaysAreReadBackByTheFineStructure() {
        admin();
        FineStructureActivity fines = launch(FineStructureActivity.class, new Intent());
        fines.findViewById(R.id.ll_add_fee_day_fine_structure).performClick();
        AddFeeDayActivity add = launch(AddFeeDayActivity.class, nextStarted(fines));
        pick(add.findViewById(R.id.spn_open_day_add_fee_day), "05");
        pick(add.findViewById(R.id.spn_close_day_add_fee_day), "12");
        pick(add.findViewById(R.id.spn_fine_day_add_fee_day), "20");
        add.findViewById(R.id.btn_submit_add_fee_day).performClick();
        // mFeeDay is static and survives across activity instances. Its size is therefore taken
        // before the relaunch and the wait looks for growth, so the last entry is the freshly read
        // fee day row.
        int read = FineStructureActivity.mFeeDay.size();
        launch(FineStructureActivity.class, nextStarted(add));
        // The screen shows nothing of it: its read only appends the rows to a static list.
        waitUntil(() -> FineStructureActivity.mFeeDay.size() > read);
        HashMap<String, String> days = FineStructureActivity.mFeeDay.get(FineStructureActivity.mFeeDay.size() - 1);
        // The open, close and fine days come back as picked: 05 12 20.
        assertEquals("05 12 20", days.get("open_day") + " " + days.get("close_day") + " " + days.get("fine_day"));
    }

    @Test
    public void feeDaysNeedAllThreeDays() {
        admin();
        AddFeeDayActivity add = launch(AddFeeDayActivity.class, new Intent());
        View submit = add.findViewById(R.id.btn_submit_add_fee_day);
        // Each submit reports the first day not yet picked, in the order open, close, fine. While
        // one is still missing, nothing is started.
        submit.performClick();
        waitForText(add, "Select Open Day");
        pick(add.findViewById(R.id.spn_open_day_add_fee_day), "05");
        submit.performClick();
        waitForText(add, "Select Close Day");
        pick(add.findViewById(R.id.spn_close_day_add_fee_day), "12");
        submit.performClick();
        waitForText(add, "Select Fine Day");
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aSpecialFeeSetForAPickedStudentShowsInTheSpecialCaseList() {
        admin();
        SpecialCaseStudentActivity specials = launch(SpecialCaseStudentActivity.class, new Intent());
        // The empty-list panel is visible, so no special case exists yet.
        waitUntil(() -> specials.findViewById(R.id.ll_no_std_SpacialCase).getVisibility() == View.VISIBLE);
        specials.findViewById(R.id.btn_create_special_case_special_case_student).performClick();
        SelectSpecialStudentActivity select = launch(SelectSpecialStudentActivity.class, nextStarted(specials));
        RecyclerView students = select.findViewById(R.id.rv_student_select_special_student);
        // The student picker listens for touches, hence tap; picking a student opens the special
        // fee screen for that student.
        tap(students, rowShowing(students, "Diya Patel"));
        CreateSpacialCaseActivity create = launch(CreateSpacialCaseActivity.class, nextStarted(select));
        RecyclerView fees = create.findViewById(R.id.rvspacialCase);
        View tuition = row(fees, rowShowing(fees, "Tuition Fee"));
        // The value button is pressed once before typing and once after. The second press saves
        // the typed 1200 and restarts the screen, which then shows ₹ 1200.
        tuition.findViewById(R.id.btn_spacial_fee_value).performClick();
        ((EditText) tuition.findViewById(R.id.et_fee_spacial_value)).setText("1200");
        tuition.findViewById(R.id.btn_spacial_fee_value).performClick();
        CreateSpacialCaseActivity again = launch(CreateSpacialCaseActivity.class, nextStarted(create));
        waitForText(again, "₹ 1200");
        SpecialCaseStudentActivity after = launch(SpecialCaseStudentActivity.class, new Intent());
        RecyclerView rows = after.findViewById(R.id.rv_spacialStudent);
        // The special case list now has the student's row with the enrollment number. Tapping it
        // passes the student as a HashMap extra whose student_enrollment_no is STU0002.
        List<String> diya = textsOf(row(rows, rowShowing(rows, "Diya Patel")));
        assertTrue(diya.toString(), diya.contains("STU0002"));
        tap(rows, rowShowing(rows, "Diya Patel"));
        assertEquals("STU0002", ((HashMap<?, ?>) nextStarted(after).getSerializableExtra("SELECTED_STUDENT"))
                .get("student_enrollment_no"));
    }

    @Test
    public void aSpecialValueLeftUntypedIsRefused() {
        admin();
        SelectSpecialStudentActivity select = launch(SelectSpecialStudentActivity.class, new Intent());
        RecyclerView students = select.findViewById(R.id.rv_student_select_special_student);
        tap(students, rowShowing(students, "Arjun Sharma"));
        CreateSpacialCaseActivity create = launch(CreateSpacialCaseActivity.class, nextStarted(select));
        RecyclerView fees = create.findViewById(R.id.rvspacialCase);
        View exam = row(fees, rowShowing(fees, "Exam Fee"));
        // Pressing the value button twice with nothing typed is refused: an Error toast, no
        // restart and no special_fees row.
        exam.findViewById(R.id.btn_spacial_fee_value).performClick();
        exam.findViewById(R.id.btn_spacial_fee_value).performClick();
        waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(create).getNextStartedActivity());
        assertTrue(portal.store.table("special_fees").isEmpty());
    }

    /** Arjun (STU0001) and Diya (STU0002) made siblings, as AddStudentSibling stores them. */
    private void siblings() {
        // Both rows share group SBG0001, which makes the two students one sibling group.
        portal.store.insert("student_siblings", Store.object("group_id", "SBG0001", "student_enrollment_no", "STU0001",
                "school_code", "SCH0001"));
        portal.store.insert("student_siblings", Store.object("group_id", "SBG0001", "student_enrollment_no", "STU0002",
                "school_code", "SCH0001"));
    }

    @Test
    public void aSiblingPickedInItsGroupOpensThatSiblingsSpecialFees() {
        siblings();
        admin();
        AllSiblingsActivity all = launch(AllSiblingsActivity.class, new Intent());
        RecyclerView groups = all.findViewById(R.id.rv_siblings_all_sibling);
        // The group row first shows STU0001's name. Tapping position 1 of its nested child list
        // switches the shown sibling to STU0002, with its parent label.
        View group = row(groups, 0);
        assertTrue(textsOf(group).toString(), textsOf(group).contains("Arjun Sharma"));
        tap(group.findViewById(R.id.rv_selectsiblings_child), 1);
        assertTrue(textsOf(group).toString(), textsOf(group).contains("Diya Patel"));
        assertTrue(textsOf(group).toString(), textsOf(group).contains("D/O: Kiran Patel"));
        // Clicking the shown sibling opens the special fee screen for the sibling selected last,
        // STU0002.
        group.findViewById(R.id.ll_selected_student_rvitem_select_sibling).performClick();
        CreateSpacialCaseActivity fees = launch(CreateSpacialCaseActivity.class, nextStarted(all));
        waitForText(fees, "STU0002");
        waitForText(fees, "Tuition Fee");
    }

    @Test
    public void addingASiblingLeadsThroughTheClassesToTheirStudents() {
        admin();
        AllSiblingsActivity all = launch(AllSiblingsActivity.class, new Intent());
        // With no sibling group stored, the empty panel shows. Its add button leads to class
        // selection, and the first class's first section then opens its student list, where both
        // students appear.
        waitUntil(() -> all.findViewById(R.id.ll_siblist_not_found_all_sinling).getVisibility() == View.VISIBLE);
        all.findViewById(R.id.btn_submit_all_siblings).performClick();
        ClassSelectionActivity classes = launch(ClassSelectionActivity.class, nextStarted(all));
        RecyclerView sections = row(classes.findViewById(R.id.rv_class_list_class_selection), 0)
                .findViewById(R.id.rv_class_section_rvitem_class_list);
        row(sections, 0).findViewById(R.id.card_rvitem_class_section).performClick();
        StudentListActivity students = launch(StudentListActivity.class, nextStarted(classes));
        waitForText(students, "Arjun Sharma");
        waitForText(students, "Diya Patel");
    }
}
