package calvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.AndroidMultiPartEntity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cyrinia.ApiGetParticularClassHomeWorkParents;
import cyrinia.ApiGetParticularStudentAttendence_for_monthParents;
import cyrinia.ApiGetParticularStudentAttendence_for_prev_daysParents;
import testing.PortalTest;

public class AttendanceExamRulesTest extends PortalTest {

    private static final String SCHOOL = "SCH0001";
    private static final String SESSION = "SSN0001";

    private Activity activity;
    private final String today = LocalDate.now().toString();
    private final String month = String.valueOf(LocalDate.now().getMonthValue());
    private final String year = String.valueOf(LocalDate.now().getYear());

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void attendanceTakenByTheClerkShowsOnTheClassAndParentsCalendars() throws Exception {
        String marks = new Gson().toJson(List.of(mark("STU0001", "P"), mark("STU0002", "A")));
        assertTrue(new ApiAddStudentAttendence(activity).addStudentAttendence("CLS0001", "SEC0001", today, marks, "STF0002", SCHOOL));

        HashMap<String, String> day = on(new ApiGetParticularClassAttendence(activity)
                .getClassAttendence("CLS0001", "SEC0001", month, year, SCHOOL), "attendence_date");
        assertEquals("Taken", day.get(ApiGetParticularClassAttendence.KEY_status));
        assertEquals("1", day.get(ApiGetParticularClassAttendence.KEY_P));
        assertEquals("1", day.get(ApiGetParticularClassAttendence.KEY_A));
        assertEquals("2", day.get(ApiGetParticularClassAttendence.KEY_student_by_date_count));

        HashMap<String, String> parentsDay = on(new ApiGetParticularStudentAttendence_for_monthParents(activity)
                .getStudenceAttendence("STU0002", "CLS0001", "SEC0001", month, year, SCHOOL), "attendence_date");
        assertEquals("Taken", parentsDay.get("status"));
        assertEquals("A", parentsDay.get("attendence"));
        ArrayList<HashMap<String, String>> lastWeek = new ApiGetParticularStudentAttendence_for_prev_daysParents(activity)
                .getStudenceAttendence("STU0001", "CLS0001", "SEC0001", "7", SCHOOL);
        assertEquals(7, lastWeek.size());
        assertEquals(today, lastWeek.get(0).get("attendence_date"));
        assertEquals("P", lastWeek.get(0).get("attendence"));

        // the other section of the class was not taken
        HashMap<String, String> other = on(new ApiGetParticularClassAttendence(activity)
                .getClassAttendence("CLS0001", "SEC0002", month, year, SCHOOL), "attendence_date");
        assertFalse("Taken".equals(other.get(ApiGetParticularClassAttendence.KEY_status)));
    }

    @Test
    public void attendanceOfAStudentOfAnotherSectionIsRefused() throws Exception {
        String marks = new Gson().toJson(List.of(mark("STU0001", "P")));
        assertFalse(new ApiAddStudentAttendence(activity).addStudentAttendence("CLS0001", "SEC0002", today, marks, "STF0002", SCHOOL));
        assertTrue(new ApiGetAttendanceStudent(activity).getStudent(today, "CLS0001", "SEC0002", SCHOOL).isEmpty());
    }

    @Test
    public void uploadedHomeworkShowsOnTheParentsCalendar() throws Exception {
        String subjectId = subjectOf("CLS0001");
        // posted as HomeWorkAssignActivity posts it
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(num -> { });
        entity.addPart("class_id", new StringBody("CLS0001"));
        entity.addPart("section_id", new StringBody("SEC0001"));
        entity.addPart("subject_id", new StringBody(subjectId));
        entity.addPart("homework_date", new StringBody(today));
        entity.addPart("homework", new StringBody("Learn table of 5"));
        entity.addPart("school_code", new StringBody(SCHOOL));
        HttpPost post = new HttpPost(MyApplication.SERVER_NAME + MyApplication.TARGET_DIR + "uploadHomework.php?");
        post.setEntity(entity);
        HttpResponse response = new DefaultHttpClient().execute(post);
        assertEquals("OK", new JSONObject(EntityUtils.toString(response.getEntity())).getString("api_status"));

        JSONObject subject = subject(on(new ApiGetParticularClassHomeWorkParents(activity)
                .getClassHomeWork("CLS0001", "SEC0001", month, year, SCHOOL), "homework_date"), subjectId);
        assertEquals("Assigned", subject.getString("status"));
        assertEquals("Learn table of 5", subject.getJSONArray("class_homework").getJSONObject(0).getString("home_work"));

        JSONObject otherSection = subject(on(new ApiGetParticularClassHomeWork(activity)
                .getClassHomeWork("CLS0001", "SEC0002", month, year, SCHOOL), "homework_date"), subjectId);
        assertFalse("Assigned".equals(otherSection.getString("status")));
    }

    @Test
    public void marksOfAnExamShowInItsClassResult() throws Exception {
        String subjectId = subjectOf("CLS0001");
        Map<String, String> section = new HashMap<>();
        section.put("class_id", "CLS0001");
        section.put("section_id", "SEC0001");
        section.put("isChecked", "true");
        section.put("subject", new Gson().toJson(List.of(Map.of("subject_id", subjectId, "isChecked", "true"))));
        String examDate = LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(new ApiCreateExam(activity).createExam(SESSION, "Class Test", examDate, new Gson().toJson(List.of(section))));

        HashMap<String, String> exam = null;
        for (HashMap<String, String> row : new ApiGetExamList(activity).getExamList(SESSION)) {
            exam = "Class Test".equals(row.get(ApiGetExamList.KEY_exam_name)) ? row : exam;
        }
        assertEquals("Live", exam.get(ApiGetExamList.KEY_status));
        assertEquals("1", exam.get(ApiGetExamList.KEY_participating_class));
        String examId = exam.get(ApiGetExamList.KEY_exam_id);

        ApiAddStudentMark addMark = new ApiAddStudentMark(activity);
        assertFalse(addMark.addStudentMark(SESSION, examId, "CLS0001", "SEC0001", subjectId, "STU0001", "50", "55"));
        assertTrue(addMark.addStudentMark(SESSION, examId, "CLS0001", "SEC0001", subjectId, "STU0001", "50", "45"));
        String absent = new Gson().toJson(List.of(Map.of("student_enrollment_no", "STU0002",
                "mark", new Gson().toJson(List.of(Map.of("subject_id", subjectId, "obtained_mark", "A"))))));
        assertTrue(new ApiAddAllStudentMark(activity).addAllStudentMark(SESSION, examId, "CLS0001", "SEC0001", subjectId, absent));

        HashMap<String, String> result = new ApiGetExamParticipatingClass(activity).getExamParticipatingClass(SESSION, examId).get(0);
        JSONObject counts = new JSONArray(result.get(ApiGetExamParticipatingClass.KEY_subjects)).getJSONObject(0);
        assertEquals("1", counts.getString("student_mark_added"));
        assertEquals("1", counts.getString("student_absent"));
        assertEquals("0", counts.getString("student_mark_not_added"));

        ArrayList<HashMap<String, String>> students = new ApiGetClassStudentMarks(activity)
                .getClassStudentMarks(SESSION, examId, "CLS0001", "SEC0001");
        assertEquals("STU0001", students.get(0).get(ApiGetClassStudentMarks.KEY_student_enrollment_no));
        assertEquals("45", new JSONArray(students.get(0).get(ApiGetClassStudentMarks.KEY_mark)).getJSONObject(0).getString("obtained_mark"));
        // a class that does not sit the exam has no marks list
        assertTrue(new ApiGetClassStudentMarks(activity).getClassStudentMarks(SESSION, examId, "CLS0002", "SEC0003").isEmpty());
    }

    @Test
    public void aCreatedTimeSlotIsListed() throws Exception {
        ApiCreateTimeSlot create = new ApiCreateTimeSlot(activity);
        assertFalse(create.createTimeSlot("Winter", "08:30", "08:40", "09:00", "40", "8", "4", "3"));
        assertTrue(create.createTimeSlot("Winter", "08:30", "08:40", "09:00", "40", "8", "4", "4"));
        boolean listed = false;
        for (HashMap<String, String> slot : new ApiGetTimeSlot(activity).getTimeSlot()) {
            listed |= "Winter".equals(slot.get(ApiGetTimeSlot.KEY_time_slot_name)) && "8".equals(slot.get(ApiGetTimeSlot.KEY_number_of_period));
        }
        assertTrue(listed);
    }

    private static Map<String, String> mark(String enrollment, String code) {
        Map<String, String> mark = new HashMap<>();
        mark.put("student_enrollment_no", enrollment);
        mark.put("attendence", code);
        mark.put("clickable", "true");
        return mark;
    }

    /** Today's row of a month read. */
    private HashMap<String, String> on(ArrayList<HashMap<String, String>> rows, String dateKey) {
        assertEquals(LocalDate.now().lengthOfMonth(), rows.size());
        for (HashMap<String, String> row : rows) {
            if (today.equals(row.get(dateKey))) {
                return row;
            }
        }
        throw new AssertionError("no row for " + today);
    }

    private static JSONObject subject(HashMap<String, String> day, String subjectId) throws Exception {
        JSONArray subjects = new JSONArray(day.get("subjects"));
        for (int i = 0; i < subjects.length(); i++) {
            if (subjectId.equals(subjects.getJSONObject(i).getString("subject_id"))) {
                return subjects.getJSONObject(i);
            }
        }
        throw new AssertionError("no subject " + subjectId);
    }

    /** A subject of the class as seeded. */
    private String subjectOf(String classId) {
        List<com.google.gson.JsonObject> subjects = new ArrayList<>(portal.store.rows("class_subjects", "class_id", classId));
        assertFalse(subjects.isEmpty());
        return subjects.get(0).get("subject_id").getAsString();
    }
}
