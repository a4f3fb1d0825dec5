/*
 * Robolectric tests that drive the exam and marks screens the way a user would. Each test signs in
 * as the same staff account, launches an activity, and follows every screen change by launching
 * the intent the previous screen started. Before reading a RecyclerView, each test waits for it to
 * reach an expected row count. Toasts serve as the completion signal for saves, so assertions on
 * the latest toast come after a wait or a main-looper idle. The private helpers at the end reach
 * the marks screen, drive a row's EDIT/SAVE toggle, pick dates, read chart slices and count rows.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.PortalTest;

public class ExamMarksJobsTest extends PortalTest {

    @Test
    public void aCreatedExamShowsInTheExamList() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        ExamListActivity list = launch(ExamListActivity.class, new Intent());
        list.findViewById(R.id.btn_create_exam).performClick();
        ExamCreationActivity creation = launch(ExamCreationActivity.class, nextStarted(list));
        RecyclerView classes = creation.findViewById(R.id.rv_class_exams_creation);
        // Three class-section rows are expected. Unticking the third (index 2) leaves two, which
        // is why the new exam later shows "2 class".
        waitUntil(() -> count(classes) == 3);
        // every class-section starts ticked; Class 2 : A is left out
        assertEquals("Class 2 : A", text(row(classes, 2), R.id.tv_class_section_name_rvitem_class_section_selection_create_exam));
        row(classes, 2).findViewById(R.id.iv_checked).performClick();
        ((EditText) creation.findViewById(R.id.et_exams_name_exams_creation)).setText("Half Yearly");
        // DatePickerDialog months are zero-based, so month 11 is December; this is why the list
        // later shows "24-12-2026".
        pickDate(creation, 2026, 11, 24);
        creation.findViewById(R.id.btn_create_an_exam).performClick();

        // The exam list is relaunched from the intent the creation screen started, so it reads the
        // exams again and must now hold three rows. The existing two are at indices 0 and 1, so
        // the new exam lands at index 2.
        ExamListActivity after = launch(ExamListActivity.class, nextStarted(creation));
        RecyclerView exams = after.findViewById(R.id.rv_exam_list);
        // Counting alone would not tell a stale list from a refreshed one; the old list had two
        // rows, so waiting for three proves the new exam arrived.
        waitUntil(() -> count(exams) == 3);
        View exam = row(exams, 2);
        assertEquals("Half Yearly", text(exam, R.id.tv_exam_name_st_upcomming));
        assertEquals("24-12-2026", text(exam, R.id.tv_exam_date_st_upcomming));
        assertEquals("Upcoming", text(exam, R.id.tv_status_upcomming));
        assertEquals("2 class", text(exam, R.id.tv_participating_class_st_upcomming));
    }

    @Test
    public void anExamNeedsAName() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        ExamCreationActivity creation = launch(ExamCreationActivity.class, new Intent());
        RecyclerView classes = creation.findViewById(R.id.rv_class_exams_creation);
        waitUntil(() -> count(classes) == 3);
        pickDate(creation, 2026, 11, 24);
        creation.findViewById(R.id.btn_create_an_exam).performClick();
        // The date is set but the name is empty, so the check fails locally with both a field
        // error and a toast, before anything is sent.
        assertEquals("Required", ((EditText) creation.findViewById(R.id.et_exams_name_exams_creation)).getError().toString());
        assertEquals("Please fill up the fields", ShadowToast.getTextOfLatestToast());

        // the name of an exam the session has is refused by the portal
        ((EditText) creation.findViewById(R.id.et_exams_name_exams_creation)).setText("Unit Test 1");
        creation.findViewById(R.id.btn_create_an_exam).performClick();
        // The refusal comes back asynchronously, so the test polls for the toast instead of
        // asserting right away.
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused create must not leave the screen, so no activity may have been started.
        assertNull(shadowOf(creation).getNextStartedActivity());
    }

    @Test
    public void anOverExamShowsTheResultOfTheClassTapped() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        ExamListActivity list = launch(ExamListActivity.class, new Intent());
        RecyclerView exams = list.findViewById(R.id.rv_exam_list);
        // Two exams are expected before any are created; the first is already over and offers a
        // result link instead of upcoming details.
        waitUntil(() -> count(exams) == 2);
        View exam = row(exams, 0);
        assertEquals("Unit Test 1", text(exam, R.id.tv_exam_name_st_over));
        assertEquals("Over", text(exam, R.id.tv_status_over));
        exam.findViewById(R.id.tv_result_over).performClick();

        ClassResultActivity result = launch(ClassResultActivity.class, nextStarted(list));
        RecyclerView subjects = result.findViewById(R.id.rv_subject_list_class_result);
        waitUntil(() -> count(subjects) == 2);
        // English of Class 1 : A: one mark added, none missing, one absent
        View english = row(subjects, 0);
        assertEquals("English", text(english, R.id.tv_std_name_sub_mark_list));
        // The slices come in the order marks added, not added, absent. For the class's two
        // students, English reads 1, 0 and 1.
        PieDataSet chart = pie(english.findViewById(R.id.piechart));
        assertEquals(1f, chart.getEntryForIndex(0).getValue(), 0f);
        assertEquals(0f, chart.getEntryForIndex(1).getValue(), 0f);
        assertEquals(1f, chart.getEntryForIndex(2).getValue(), 0f);

        result.findViewById(R.id.tv_all_class_cls_result).performClick();
        ClassResultStatusActivity status = launch(ClassResultStatusActivity.class, nextStarted(result));
        RecyclerView classes = status.findViewById(R.id.rv_class_selection_for_result);
        // The status screen lists the two classes taking part; the second row opens Class 2 : A's
        // result.
        waitUntil(() -> count(classes) == 2);
        assertEquals("Class 2 : A", text(row(classes, 1), R.id.tv_class_name_class_selection_for_result));
        row(classes, 1).findViewById(R.id.ll_class_result_statis).performClick();

        ClassResultActivity classTwo = launch(ClassResultActivity.class, nextStarted(status));
        RecyclerView classTwoSubjects = classTwo.findViewById(R.id.rv_subject_list_class_result);
        waitUntil(() -> count(classTwoSubjects) == 2);
        assertEquals("Hindi", text(row(classTwoSubjects, 1), R.id.tv_std_name_sub_mark_list));
        row(classTwoSubjects, 1).findViewById(R.id.tv_view_marks_cls_result).performClick();
        // The marks screen's header writes the class without spaces ("Class 2:A"), unlike the
        // "Class 2 : A" label in the rows.
        waitForText(launch(StudentSubjectMarksActivity.class, nextStarted(classTwo)), "Class 2:A");
    }

    @Test
    public void aSavedMarkShowsOnTheNextReadAndInTheStudentsDetails() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        // This test uses exam EXM0001 and the next two use EXM0002, so a mark saved here does not
        // meet their expectations.
        StudentSubjectMarksActivity marks = launch(StudentSubjectMarksActivity.class, marksScreen("EXM0001"));
        RecyclerView students = marks.findViewById(R.id.rv_students_list_add_subject_marks);
        waitUntil(() -> count(students) == 2);
        ((TextView) marks.findViewById(R.id.et_max_marks_add_subject_marks)).setText("25");
        // offline the save waits for its RETRY; another row's EDIT in between leaves what it sends
        ConnectivityManager connectivity = (ConnectivityManager) marks.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline save.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        saveMark(row(students, 0), "24");
        row(students, 1).findViewById(R.id.btn_add_marks).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // snackbar_action is the RETRY button offered after the offline save. Clicking it once the
        // network is back must send row 0's "24", which the reread confirms.
        marks.findViewById(R.id.snackbar_action).performClick();
        waitUntil(() -> "Mark Added Successfull!".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save the row's button returns from SAVE to EDIT.
        assertEquals("EDIT", text(row(students, 0), R.id.btn_add_marks));

        // Relaunching with the same intent forces a fresh read, so "24" here comes from the portal
        // and not from the edited field.
        StudentSubjectMarksActivity again = launch(StudentSubjectMarksActivity.class, marks.getIntent());
        RecyclerView reread = again.findViewById(R.id.rv_students_list_add_subject_marks);
        waitUntil(() -> count(reread) == 2);
        assertEquals("24", text(row(reread, 0), R.id.et_obtain_marks));

        row(reread, 0).findViewById(R.id.btn_view_details_studentlist_add_subject_marks).performClick();
        StudentMarksDetailsActivity details = launch(StudentMarksDetailsActivity.class, nextStarted(again));
        assertEquals("Arjun Sharma", text(details, R.id.tv_std_name_std_mark_details));
        RecyclerView subjectMarks = details.findViewById(R.id.rvitem_subject_list_std_marks_details);
        assertEquals("English", text(row(subjectMarks, 0), R.id.tv_subject_name_subject_list));
        assertEquals("24", text(row(subjectMarks, 0), R.id.tv_obt_marks_subject_list));
        assertEquals("25", text(row(subjectMarks, 0), R.id.tv_max_marks_subject_list));
        // The totals equal the single English row (25 maximum, 24 obtained), so no other subject
        // has marks for this student yet.
        assertEquals("25", text(details, R.id.tv_total_max_marks_subject_list));
        assertEquals("24", text(details, R.id.tv_total_obt_marks_subject_list));
        details.findViewById(R.id.ll_next_student_student_mark_details).performClick();
        assertEquals("Diya Patel", text(details, R.id.tv_std_name_std_mark_details));
        // The second student, Diya Patel, shows "A" (absent), which matches the one absent slice
        // in the English chart.
        assertEquals("A", text(row(subjectMarks, 0), R.id.tv_obt_marks_subject_list));
        details.findViewById(R.id.ll_prev_student_student_mark_details).performClick();
        assertEquals("Arjun Sharma", text(details, R.id.tv_std_name_std_mark_details));
    }

    @Test
    public void aClassMarksEnteredAtOnceShowOnTheNextRead() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        StudentSubjectMarksActivity marks = launch(StudentSubjectMarksActivity.class, marksScreen("EXM0002"));
        ((TextView) marks.findViewById(R.id.et_max_marks_add_subject_marks)).setText("25");
        marks.findViewById(R.id.btn_add_all_std_marks).performClick();
        // The intent is kept so the same all-marks screen can be relaunched later to read the
        // saved marks again.
        Intent addAll = nextStarted(marks);
        AddAllStudentMarkActivity all = launch(AddAllStudentMarkActivity.class, addAll);
        RecyclerView students = all.findViewById(R.id.rv_students_list_add_all_student_marks);
        waitUntil(() -> count(students) == 2);
        // Row 0 starts empty because EXM0002 has no English mark for this student yet.
        assertEquals("", text(row(students, 0), R.id.et_obtain_marks_add_all_std_marks));
        ((EditText) row(students, 0).findViewById(R.id.et_obtain_marks_add_all_std_marks)).setText("19");
        ((EditText) row(students, 1).findViewById(R.id.et_obtain_marks_add_all_std_marks)).setText("A");
        all.findViewById(R.id.btn_submit_all_std_marks).performClick();
        waitUntil(() -> "Mark Added Successfull!".equals(ShadowToast.getTextOfLatestToast()));

        AddAllStudentMarkActivity again = launch(AddAllStudentMarkActivity.class, addAll);
        RecyclerView reread = again.findViewById(R.id.rv_students_list_add_all_student_marks);
        waitUntil(() -> count(reread) == 2);
        assertEquals("19", text(row(reread, 0), R.id.et_obtain_marks_add_all_std_marks));
        assertEquals("A", text(row(reread, 1), R.id.et_obtain_marks_add_all_std_marks));

        // Mathematics has no marks yet: its fields start empty
        RecyclerView.Adapter<?> english = reread.getAdapter();
        FeeCollectionJobsTest.tapRow(again.findViewById(R.id.rv_selected_subject_list_add_std_marks), 1);
        waitUntil(() -> reread.getAdapter() != english && count(reread) == 2);
        assertEquals("", text(row(reread, 0), R.id.et_obtain_marks_add_all_std_marks));
        assertEquals("", text(row(reread, 1), R.id.et_obtain_marks_add_all_std_marks));
    }

    @Test
    public void marksNeedTheMaxMarksAndStayWithinThem() {
        signIn("STF0002", "clerk123", "Fee Dashboard");
        StudentSubjectMarksActivity marks = launch(StudentSubjectMarksActivity.class, marksScreen("EXM0002"));
        RecyclerView students = marks.findViewById(R.id.rv_students_list_add_subject_marks);
        waitUntil(() -> count(students) == 2);
        TextView max = marks.findViewById(R.id.et_max_marks_add_subject_marks);
        saveMark(row(students, 0), "20");
        // Without max marks, the save is refused before the mark's value is checked.
        assertEquals("Please enter max. marks", ShadowToast.getTextOfLatestToast());
        max.setText("25");
        saveMark(row(students, 0), "30");
        // 30 exceeds the maximum of 25; the toast's wording is as the screen shows it.
        assertEquals("Max marks should be greater than obtain marks", ShadowToast.getTextOfLatestToast());
        // a cleared mark is refused, not sent
        saveMark(row(students, 0), "");
        assertEquals("Please enter valid marks", ShadowToast.getTextOfLatestToast());
        // "A" marks the student absent, whatever the maximum
        saveMark(row(students, 0), "A");
        // The absent mark goes to the portal, so the test waits for its toast.
        waitUntil(() -> "Mark Added Successfull!".equals(ShadowToast.getTextOfLatestToast()));

        // a class's marks are not sent without the max marks either
        max.setText("");
        marks.findViewById(R.id.btn_add_all_std_marks).performClick();
        AddAllStudentMarkActivity all = launch(AddAllStudentMarkActivity.class, nextStarted(marks));
        RecyclerView classMarks = all.findViewById(R.id.rv_students_list_add_all_student_marks);
        waitUntil(() -> count(classMarks) == 2);
        // Row 0 shows the "A" saved a few lines above, which proves the all-marks screen reads
        // saved marks.
        assertEquals("A", text(row(classMarks, 0), R.id.et_obtain_marks_add_all_std_marks));
        ((EditText) row(classMarks, 1).findViewById(R.id.et_obtain_marks_add_all_std_marks)).setText("20");
        // The dialog count is taken before submitting, so it can show afterwards that a missing
        // maximum stops the submit before any dialog opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        all.findViewById(R.id.btn_submit_all_std_marks).performClick();
        // showedToast checks every toast shown, not just the latest, so the assertion does not
        // depend on toast order.
        assertTrue(ShadowToast.showedToast("Please enter max. marks"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The marks screen of Class 1 : A, as ClassResultActivity's first subject row opens it for the exam. */
    private static Intent marksScreen(String examId) {
        // The extras name the exam, the session and its details. ClassResultActivity is launched
        // from them, and its first subject row then opens the marks screen.
        Intent exam = new Intent();
        exam.putExtra("examid", examId);
        exam.putExtra("sessionid", "SSN0001");
        exam.putExtra("examname", "Unit Test");
        exam.putExtra("examdate", "20-07-2026");
        exam.putExtra("partici_class", "1");
        ClassResultActivity result = launch(ClassResultActivity.class, exam);
        RecyclerView subjects = result.findViewById(R.id.rv_subject_list_class_result);
        // Two subject rows must be loaded before row 0's "view marks" link can be clicked.
        waitUntil(() -> count(subjects) == 2);
        row(subjects, 0).findViewById(R.id.tv_view_marks_cls_result).performClick();
        // The intent started by that click is returned instead of a launched activity, so callers
        // can launch it, or launch it again for a reread.
        return nextStarted(result);
    }

    /** Clicks the row's EDIT unless it is being edited, types the mark and clicks SAVE. */
    private static void saveMark(View student, String mark) {
        TextView button = student.findViewById(R.id.btn_add_marks);
        // A row already in edit mode shows SAVE; clicking it now would save instead of opening the
        // field for editing.
        if (!"SAVE".equals(button.getText().toString())) {
            button.performClick();
        }
        ((EditText) student.findViewById(R.id.et_obtain_marks)).setText(mark);
        button.performClick();
        // The main looper is idled so work posted by the click, such as a validation toast, has
        // run before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the date in the start date's picker, as a user does. */
    private static void pickDate(ExamCreationActivity creation, int year, int month, int day) {
        creation.findViewById(R.id.ll_select_exam_start_date).performClick();
        // The idle lets the picker dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the screen's listener; the second idle lets
        // that callback run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slices the chart draws: marks added, not added, absent. */
    private static PieDataSet pie(PieChart chart) {
        try {
            // getDeclaredField finds only fields declared on PieChart itself. A reflection failure
            // becomes an AssertionError, so the test fails with the cause attached.
            Field data = PieChart.class.getDeclaredField("data");
            data.setAccessible(true);
            // getDataSet returns the chart's one data set, whose entries are the three slices.
            return ((PieData) data.get(chart)).getDataSet();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so waitUntil can poll it before the
        // screen has loaded its data.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
