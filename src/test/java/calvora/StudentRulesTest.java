package calvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cyrinia.ApiGetMySibling;
import ralrania.ApiDeleteStudent;
import testing.PortalTest;
import webservice.ApiUpdateClassRollNumber;

public class StudentRulesTest extends PortalTest {

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void admittedStudentShowsInItsSectionAndDetailsUntilDeleted() throws Exception {
        String enrollment = new ApiStudentRegistration(activity).registerStudent("SCH0001", "2026-04-10", "SSN0001",
                "Kabir Singh", "2019-01-20", "Male", "General", "Sikh", "222233336666", "Indian", "BRD0001", "MDM0001",
                "CLS0001", "SEC0002", "5 Hill Road", "5 Hill Road", "9822222222", "Father", "Harpreet Singh", "", "",
                "", "kabir@mail.test", "Harpreet Singh", "Engineer", "Simran Kaur", "Doctor", "STF0002", "New", "ACDM01");
        assertEquals("STU0003", enrollment);

        ArrayList<HashMap<String, String>> sectionB = new ApiGetCurrentStudent(activity).getStudent("CLS0001", "SEC0002", "SCH0001");
        assertEquals(1, sectionB.size());
        assertEquals("Kabir Singh", sectionB.get(0).get(ApiGetCurrentStudent.KEY_stu_name));
        JSONObject cls = new JSONArray(sectionB.get(0).get(ApiGetCurrentStudent.KEY_class)).getJSONObject(0);
        assertEquals("B", cls.getString("section_name"));
        assertEquals("1", cls.getString("student_roll_no"));

        assertTrue(new ApiUpdateStudentFamilyDetails(activity).update(enrollment, "H. Singh", "Architect", "Simran Kaur", "Doctor"));
        HashMap<String, String> details = new ApiSearchStudentDetails(activity).searchStudent(enrollment, "", "SSN0001", "SCH0001").get(0);
        JSONObject family = new JSONArray(details.get(ApiSearchStudentDetails.KEY_family_details)).getJSONObject(0);
        assertEquals("Architect", family.getString("father_occupation"));
        JSONObject contact = new JSONArray(details.get(ApiSearchStudentDetails.KEY_contact_details)).getJSONObject(0);
        assertEquals("9822222222", contact.getString("contact_number"));

        assertTrue(new ApiDeleteStudent(activity).deleteStudent("SCH0001", "[\"" + enrollment + "\"]"));
        assertTrue(new ApiFindStudent(activity).findStudent(enrollment, "", "SSN0001").isEmpty());
        assertEquals(2, new ApiGetCurrentStudent(activity).getStudent("CLS0001", "SEC0001", "SCH0001").size());
    }

    @Test
    public void newClassAndSectionShowInTheSchoolsClassList() throws Exception {
        assertTrue(new ApiAddNewClass(activity).addNewClass("Class 3", "Meena Iyer", "BRD0001", "MDM0001", "SCH0001"));
        HashMap<String, String> added = classNamed("Class 3");
        assertEquals("No", added.get(ApiGetClass.KEY_section));
        assertEquals("Meena Iyer", added.get(ApiGetClass.KEY_class_teacher_name));

        String masterA = new ApiGetSectionMaster(activity).getSectionMaster().get(0).get(ApiGetSectionMaster.KEY_section_id);
        assertTrue(new ApiAddClassSection(activity).addClassSection(added.get(ApiGetClass.KEY_class_id), masterA, "A", "SCH0001"));
        JSONArray sections = new JSONArray(classNamed("Class 3").get(ApiGetClass.KEY_section));
        assertEquals(1, sections.length());
        assertEquals("A", sections.getJSONObject(0).getString("section_name"));
        assertEquals(0, sections.getJSONObject(0).getInt("student"));

        JSONArray class1 = new JSONArray(classNamed("Class 1").get(ApiGetClass.KEY_section));
        assertEquals(2, class1.length());
        assertEquals(2, class1.getJSONObject(0).getInt("student"));
    }

    @Test
    public void subjectsAddedToTheMasterListAndAClassShowOnlyThere() throws Exception {
        assertTrue(new ApiAddNewMasterSubject(activity).addNewMasterSubject("Science", "SCH0001"));
        assertFalse(new ApiAddNewMasterSubject(activity).addNewMasterSubject("science", "SCH0001"));
        String scienceId = null;
        for (HashMap<String, String> subject : new ApiGetSubjectMasterList(activity).getSubjectMasterList("SCH0001")) {
            if ("Science".equals(subject.get(ApiGetSubjectMasterList.KEY_subject_name))) {
                scienceId = subject.get(ApiGetSubjectMasterList.KEY_subject_id);
            }
        }
        assertNotNull(scienceId);

        assertTrue(new ApiAddClassSubject(activity).addSubjectClass("CLS0002", scienceId, "SCI2", "Our World", "SCH0001"));
        ArrayList<HashMap<String, String>> class2 = new ApiGetClassSubjects(activity).getClassSubject("CLS0002", "SSN0001", "SCH0001");
        assertEquals("Our World", class2.get(class2.size() - 1).get(ApiGetClassSubjects.KEY_book_name));
        for (HashMap<String, String> subject : new ApiGetClassSubjects(activity).getClassSubject("CLS0001", "SSN0001", "SCH0001")) {
            assertFalse("Science".equals(subject.get(ApiGetClassSubjects.KEY_subject_name)));
        }
    }

    @Test
    public void siblingsShowForEachOtherButNotForThemselves() throws Exception {
        assertTrue(new ApiAddStudentSibling(activity).addStudentSibling("STU0001", "STU0002", "SCH0001"));

        HashMap<String, String> first = new ApiGetStudentSibling(activity).getStudentSibling("STU0001", "SCH0001").get(0);
        JSONArray siblings = new JSONArray(first.get(ApiGetStudentSibling.KEY_sibling));
        assertEquals(1, siblings.length());
        assertEquals("STU0002", siblings.getJSONObject(0).getString("student_enrollment_no"));

        HashMap<String, String> second = new ApiGetMySibling(activity).getMySibling("STU0002", "SCH0001").get(0);
        JSONObject sibling = new JSONArray(second.get(ApiGetMySibling.KEY_sibling)).getJSONObject(0);
        assertEquals("STU0001", sibling.getString("student_enrollment_no"));
        assertEquals("student123", sibling.getString("password"));

        assertTrue(new ApiGetStudentSibling(activity).getStudentSibling("STU0999", "SCH0001").isEmpty());
    }

    @Test
    public void rollNumbersAndSectionShiftChangeOnlyTheStudentsOfTheClass() throws Exception {
        assertTrue(new ApiUpdateClassRollNumber(activity).updateClassRollNumber("CLS0001", "SEC0001", "SSN0001",
                "[{\"student_enrollment_no\":\"STU0001\",\"student_roll_no\":\"2\"},"
                        + "{\"student_enrollment_no\":\"STU0002\",\"student_roll_no\":\"1\"}]"));
        assertFalse(new ApiUpdateClassRollNumber(activity).updateClassRollNumber("CLS0002", "SEC0003", "SSN0001",
                "[{\"student_enrollment_no\":\"STU0001\",\"student_roll_no\":\"5\"}]"));
        HashMap<String, String> arjun = new ApiFindStudent(activity).findStudent("STU0001", "", "SSN0001").get(0);
        assertEquals("2", arjun.get(ApiFindStudent.KEY_student_roll_no));

        assertTrue(new ApiUpdateStudentsectionShift(activity).updateSectionShift("SEC0001", "SEC0002", "CLS0001",
                "[{\"student_enrollment_no\":\"STU0001\"}]", "SCH0001"));
        ArrayList<HashMap<String, String>> sectionB = new ApiGetCurrentStudent(activity).getStudent("CLS0001", "SEC0002", "SCH0001");
        assertEquals(1, sectionB.size());
        assertEquals("STU0001", sectionB.get(0).get(ApiGetCurrentStudent.KEY_student_enrollment_no));
        assertEquals(1, new ApiGetCurrentStudent(activity).getStudent("CLS0001", "SEC0001", "SCH0001").size());
    }

    private HashMap<String, String> classNamed(String name) throws Exception {
        for (HashMap<String, String> row : new ApiGetClass(activity).getClassWithBorad("SCH0001")) {
            if (name.equals(row.get(ApiGetClass.KEY_class_name))) {
                return row;
            }
        }
        throw new AssertionError("no class " + name);
    }
}
