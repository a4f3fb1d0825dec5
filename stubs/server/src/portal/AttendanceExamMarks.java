package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Exams, marks, daily class activities and time slots (the second half of AttendanceExamEndpoints). */
final class AttendanceExamMarks {

    /** Exam dates as the app sends and shows them (ExamCreationActivity: dd-MM-yyyy). */
    private static final DateTimeFormatter EXAM_DATE = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    private static final DateTimeFormatter EXAM_DATE_SENT = DateTimeFormatter.ofPattern("d-M-uuuu");

    private AttendanceExamMarks() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.API + "createExam.php", call -> createExam(store, call));
        server.route(PortalServer.API + "getExamList.php", call -> {
            JsonObject session = store.need("Unknown session", "sessions", "session_id", call.need("session_id"));
            List<JsonObject> exams = store.rows("exams", "session_id", Store.text(session, "session_id"));
            exams.sort(Comparator.comparing(AttendanceExamMarks::examDate));
            LocalDate today = LocalDate.now();
            JsonArray rows = new JsonArray();
            for (JsonObject exam : exams) {
                LocalDate date = examDate(exam);
                JsonObject row = Store.object("exam_id", Store.text(exam, "exam_id"), "exam_name", Store.text(exam, "exam_name"),
                        "session_id", Store.text(exam, "session_id"), "start_date", Store.text(exam, "start_date"),
                        "participating_class", String.valueOf(exam.getAsJsonArray("participating_class").size()),
                        "status", today.isBefore(date) ? "Upcoming" : today.isAfter(date) ? "Over" : "Live");
                rows.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("response", rows);
            return answer;
        });
        server.route(PortalServer.API + "getExamParticipatingClass.php", call -> {
            JsonObject exam = exam(store, call);
            JsonArray rows = new JsonArray();
            for (JsonElement element : exam.getAsJsonArray("participating_class")) {
                JsonObject part = element.getAsJsonObject();
                AttendanceExamEndpoints.Group group = group(store, exam, part);
                List<JsonObject> students = students(store, exam, group);
                JsonArray subjects = new JsonArray();
                for (JsonElement subjectElement : part.getAsJsonArray("subjects")) {
                    JsonObject subject = subjectElement.getAsJsonObject();
                    int added = 0;
                    int absent = 0;
                    for (JsonObject student : students) {
                        String mark = obtained(store, exam, Store.text(subject, "subject_id"), student);
                        if (mark.equals("A")) {
                            absent++;
                        } else if (!mark.isEmpty()) {
                            added++;
                        }
                    }
                    JsonObject row = subject.deepCopy();
                    row.addProperty("total_student", String.valueOf(students.size()));
                    row.addProperty("student_mark_added", String.valueOf(added));
                    row.addProperty("student_mark_not_added", String.valueOf(students.size() - added - absent));
                    row.addProperty("student_absent", String.valueOf(absent));
                    subjects.add(row);
                }
                JsonObject row = group.keys();
                row.addProperty("exam_id", Store.text(exam, "exam_id"));
                row.addProperty("exam_name", Store.text(exam, "exam_name"));
                row.add("subjects", subjects);
                rows.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", rows);
            return answer;
        });
        server.route(PortalServer.API + "getClassStudentMarks.php", call -> {
            JsonObject exam = exam(store, call);
            JsonObject part = participating(exam, call);
            AttendanceExamEndpoints.Group group = group(store, exam, part);
            JsonArray rows = new JsonArray();
            for (JsonObject student : students(store, exam, group)) {
                JsonObject row = AttendanceExamEndpoints.studentEntry(student);
                row.addProperty("session_id", Store.text(exam, "session_id"));
                row.add("class", LoginEndpoints.studentClass(store, student));
                // every subject of the exam, with "" while its mark is not added
                JsonArray marks = new JsonArray();
                for (JsonElement element : part.getAsJsonArray("subjects")) {
                    JsonObject subject = element.getAsJsonObject();
                    JsonObject mark = markRow(store, exam, Store.text(subject, "subject_id"), student);
                    JsonObject entry = subject.deepCopy();
                    entry.addProperty("max_mark", mark == null ? "" : Store.text(mark, "max_mark"));
                    entry.addProperty("obtained_mark", mark == null ? "" : Store.text(mark, "obtained_mark"));
                    marks.add(entry);
                }
                row.add("mark", marks);
                rows.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", rows);
            return answer;
        });
        server.route(PortalServer.API + "AddStudentMark.php", call -> {
            JsonObject exam = exam(store, call);
            JsonObject part = participating(exam, call);
            AttendanceExamEndpoints.Group group = group(store, exam, part);
            String subjectId = call.need("subject_id");
            JsonObject student = store.row("students", "student_enrollment_no", call.need("student_id"));
            String[] mark = mark(call.get("max_mark"), call.need("obtain_mark"));
            saveMark(store, exam, group, subjectId, student, mark);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "AddAllStudentMark.php", call -> {
            JsonObject exam = exam(store, call);
            JsonObject part = participating(exam, call);
            AttendanceExamEndpoints.Group group = group(store, exam, part);
            String subjectId = call.need("subject_id");
            // each entry is a student row as getClassStudentMarks gave it, the subject's mark in obtain_mark /
            // obtained_mark or in its "mark" list; a student without a mark is left as is
            List<JsonObject> students = new ArrayList<>();
            List<String[]> marks = new ArrayList<>();
            for (JsonElement element : AttendanceExamEndpoints.array(call.need("marks"))) {
                JsonObject entry = element.getAsJsonObject();
                String enrollment = Store.text(entry, "student_enrollment_no");
                JsonObject student = store.row("students", "student_enrollment_no",
                        enrollment == null ? Store.text(entry, "student_id") : enrollment);
                String obtained = first(Store.text(entry, "obtain_mark"), Store.text(entry, "obtained_mark"));
                String max = Store.text(entry, "max_mark");
                if (obtained == null && entry.has("mark") && !entry.get("mark").isJsonNull()) {
                    for (JsonElement item : AttendanceExamEndpoints.array(entry.get("mark"))) {
                        JsonObject subjectMark = item.getAsJsonObject();
                        if (subjectId.equals(Store.text(subjectMark, "subject_id"))) {
                            obtained = Store.text(subjectMark, "obtained_mark");
                            max = first(max, Store.text(subjectMark, "max_mark"));
                        }
                    }
                }
                if (obtained != null && !obtained.trim().isEmpty()) {
                    students.add(student);
                    marks.add(mark(max, obtained));
                }
            }
            for (int i = 0; i < students.size(); i++) {
                saveMark(store, exam, group, subjectId, students.get(i), marks.get(i));
            }
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "AddClassActivity.php", call -> {
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"));
            String schoolCode = Store.text(staff, "school_code");
            JsonObject session = store.need("Unknown session", "sessions", "session_id", call.need("session_id"), "school_code", schoolCode);
            AttendanceExamEndpoints.Group group = AttendanceExamEndpoints.group(store, schoolCode, call.need("class_id"), call.get("section_id"));
            String subjectId = call.need("subject_id");
            JsonArray pages = AttendanceExamEndpoints.array(call.need("pages"));
            if (pages.size() == 0) {
                throw new PortalServer.Refusal("Add the pages done");
            }
            JsonObject row = Store.object("activity_id", store.nextId("class_activities", "activity_id", "ACT", 4),
                    "school_code", schoolCode, "session_id", Store.text(session, "session_id"), "staff_id", Store.text(staff, "staff_id"),
                    "class_id", group.classId(), "section_id", group.sectionId, "subject_id", subjectId,
                    "subject_part_id", call.get("subject_part_id", ""), "subject_lession_id", call.get("subject_lession_id", ""),
                    "lession_name", call.get("lession_name", ""));
            row.add("pages", pages.deepCopy());
            row.addProperty("date_added", LocalDate.now().toString());
            store.insert("class_activities", row);
            return PortalServer.ok();
        });
        String[] slotKeys = {"time_slot_name", "school_start_time", "prayer_time", "period_start", "period_duration",
                "number_of_period", "period_before_lunch", "period_after_lunch"};
        server.route(PortalServer.API + "createTimeSlot.php", call -> {
            JsonObject row = Store.object("time_slot_id", store.nextId("time_slots", "time_slot_id", "TSL", 4));
            for (String key : slotKeys) {
                row.addProperty(key, call.need(key).trim());
            }
            if (store.row("time_slots", "time_slot_name", Store.text(row, "time_slot_name")) != null) {
                throw new PortalServer.Refusal("A time slot of this name exists");
            }
            row.addProperty("date_added", LocalDate.now().toString());
            store.insert("time_slots", row);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "getTimeSlot.php", call -> {
            JsonObject answer = PortalServer.ok();
            answer.add("data", Store.array(store.table("time_slots")));
            return answer;
        });
    }

    /** createExam.php: an exam of the session on a day, for the checked classes and their checked subjects. */
    private static JsonObject createExam(Store store, Call call) throws PortalServer.Refusal {
        JsonObject session = store.need("Unknown session", "sessions", "session_id", call.need("session_id"));
        String schoolCode = Store.text(session, "school_code");
        String sessionId = Store.text(session, "session_id");
        String name = call.need("exam_name").trim();
        LocalDate date = LocalDate.parse(call.need("exam_date").trim(), EXAM_DATE_SENT);
        if (store.row("exams", "session_id", sessionId, "exam_name", name) != null) {
            throw new PortalServer.Refusal("An exam named " + name + " exists in this session");
        }
        // the rows of getClassWithSubjectsPartAndPaper as ExamCreationActivity sends them back: string maps with
        // isChecked, the class and section ids, and "subject" holding the subjects (each with isChecked) as text
        JsonArray classes = new JsonArray();
        for (JsonElement element : AttendanceExamEndpoints.array(call.need("participating_class"))) {
            JsonObject row = element.getAsJsonObject();
            if (!checked(row)) {
                continue;
            }
            String classId = Store.text(row, "class_id");
            String sectionId = AttendanceExamEndpoints.section(Store.text(row, "section_id"));
            if (classId == null && !sectionId.equals(AttendanceExamEndpoints.NO_SECTION)) {
                JsonObject section = store.row("sections", "section_id", sectionId);
                classId = section == null ? null : Store.text(section, "class_id");
            }
            AttendanceExamEndpoints.Group group = AttendanceExamEndpoints.group(store, schoolCode, classId, sectionId);
            JsonElement sent = row.has("subject") ? row.get("subject") : row.get("subjects");
            JsonArray subjects = new JsonArray();
            for (JsonElement item : sent == null || sent.isJsonNull() ? new JsonArray() : AttendanceExamEndpoints.array(sent)) {
                JsonObject subject = item.getAsJsonObject();
                if (!checked(subject)) {
                    continue;
                }
                JsonObject known = null;
                for (JsonObject classSubject : AttendanceExamEndpoints.subjects(store, schoolCode, group.classId(), sessionId)) {
                    if (String.valueOf(Store.text(classSubject, "subject_id")).equals(Store.text(subject, "subject_id"))) {
                        known = classSubject;
                    }
                }
                if (known == null) {
                    throw new PortalServer.Refusal("Unknown subject of " + group.name());
                }
                subjects.add(Store.object("subject_id", Store.text(known, "subject_id"), "subject_name", Store.text(known, "subject_name")));
            }
            if (subjects.size() == 0) {
                continue;
            }
            JsonObject part = group.keys();
            part.addProperty("section_id", group.sectionId);
            part.add("subjects", subjects);
            classes.add(part);
        }
        JsonObject exam = Store.object("exam_id", store.nextId("exams", "exam_id", "EXM", 4), "session_id", sessionId,
                "school_code", schoolCode, "exam_name", name, "start_date", date.format(EXAM_DATE));
        exam.add("participating_class", classes);
        exam.addProperty("date_added", LocalDate.now().toString());
        store.insert("exams", exam);
        return PortalServer.ok();
    }

    private static boolean checked(JsonObject row) {
        String checked = Store.text(row, "isChecked");
        return checked == null || checked.equalsIgnoreCase("true");
    }

    private static LocalDate examDate(JsonObject exam) {
        return LocalDate.parse(Store.text(exam, "start_date"), EXAM_DATE);
    }

    /** The exam named by exam_id, of the session sent. */
    private static JsonObject exam(Store store, Call call) throws PortalServer.Refusal {
        return store.need("Unknown exam", "exams", "exam_id", call.need("exam_id"), "session_id", call.need("session_id"));
    }

    /** The exam's entry for the class-section sent; a class that does not sit the exam is refused. */
    private static JsonObject participating(JsonObject exam, Call call) throws PortalServer.Refusal {
        String classId = call.need("class_id");
        String sectionId = AttendanceExamEndpoints.section(call.get("section_id"));
        for (JsonElement element : exam.getAsJsonArray("participating_class")) {
            JsonObject part = element.getAsJsonObject();
            if (classId.equals(Store.text(part, "class_id")) && sectionId.equals(Store.text(part, "section_id"))) {
                return part;
            }
        }
        throw new PortalServer.Refusal("This class does not sit " + Store.text(exam, "exam_name"));
    }

    private static AttendanceExamEndpoints.Group group(Store store, JsonObject exam, JsonObject part) throws PortalServer.Refusal {
        return AttendanceExamEndpoints.group(store, Store.text(exam, "school_code"), Store.text(part, "class_id"), Store.text(part, "section_id"));
    }

    /** The students of the class-section in the exam's session. */
    private static List<JsonObject> students(Store store, JsonObject exam, AttendanceExamEndpoints.Group group) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject student : AttendanceExamEndpoints.students(store, group)) {
            String session = Store.text(student, "session_id");
            if (session == null || session.equals(Store.text(exam, "session_id"))) {
                students.add(student);
            }
        }
        return students;
    }

    /** A mark as stored: {max_mark, obtained_mark}; "A" (absent) needs no maximum. */
    private static String[] mark(String max, String obtained) {
        String mark = obtained.trim();
        if (mark.equalsIgnoreCase("A")) {
            return new String[] {max == null ? "" : max.trim(), "A"};
        }
        return new String[] {String.valueOf(Integer.parseInt(max.trim())), String.valueOf(Integer.parseInt(mark))};
    }

    private static JsonObject markRow(Store store, JsonObject exam, String subjectId, JsonObject student) {
        return store.row("exam_marks", "exam_id", Store.text(exam, "exam_id"), "subject_id", subjectId,
                "student_enrollment_no", Store.text(student, "student_enrollment_no"));
    }

    /** The student's mark for the subject: a number, "A" or "" while not added. */
    private static String obtained(Store store, JsonObject exam, String subjectId, JsonObject student) {
        JsonObject mark = markRow(store, exam, subjectId, student);
        return mark == null ? "" : Store.text(mark, "obtained_mark");
    }

    private static void saveMark(Store store, JsonObject exam, AttendanceExamEndpoints.Group group, String subjectId,
                                 JsonObject student, String[] mark) {
        JsonObject row = markRow(store, exam, subjectId, student);
        if (row == null) {
            row = store.insert("exam_marks", Store.object("mark_id", store.nextId("exam_marks", "mark_id", "MRK", 4),
                    "exam_id", Store.text(exam, "exam_id"), "session_id", Store.text(exam, "session_id"),
                    "class_id", group.classId(), "section_id", group.sectionId, "subject_id", subjectId,
                    "student_enrollment_no", Store.text(student, "student_enrollment_no")));
        }
        row.addProperty("max_mark", mark[0]);
        row.addProperty("obtained_mark", mark[1]);
    }

    private static String first(String a, String b) {
        return a != null && !a.trim().isEmpty() ? a : b;
    }
}
