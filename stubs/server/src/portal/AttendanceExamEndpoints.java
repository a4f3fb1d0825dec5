/*
 * Serves the attendance and homework routes of the school and parents apps from the Store, and
 * register finishes by calling AttendanceExamMarks.register so the exam, marks, activity and
 * time-slot routes are added too. Each request names a school, a class and an optional section,
 * which group resolves into a Group; a missing, empty, "null" or "No" section stands for the whole
 * class under the id "No". The day builders classDay, studentDay and homeworkDay read the
 * attendance and homework rows for a date and, where none exist, report Sunday, a covering
 * holiday, an approved leave, or Not Taken / Not Assigned. addAttendance deletes a student's
 * existing row for that school and date before inserting the new one, and uploadHomework keeps one
 * row per class-section, subject and day and overwrites its text and picture.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Attendance, homework, exams, marks, class activities and time slots, for the school and the parents. This file
 * holds attendance and homework (by class-section and day) and the helpers both halves share; AttendanceExamMarks
 * holds exams, marks, class activities and time slots.
 */
final class AttendanceExamEndpoints {

    /** The section id the app sends, and the attendance and homework rows keep, for a class without sections. */
    static final String NO_SECTION = "No";

    private AttendanceExamEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.API + "addStudentAttendence.php", call -> addAttendance(store, call));
        server.route(PortalServer.API + "getAttendanceStudent.php", call -> attendanceStudents(store, call));
        server.route(PortalServer.API + "getClassAttendenceStatus.php", call -> {
            int days = Integer.parseInt(call.get("days", "1"));
            LocalDate today = LocalDate.now();
            JsonObject answer = PortalServer.ok();
            answer.add("class", classRows(store, call.need("school_code"), "attendence", group -> {
                JsonArray rows = new JsonArray();
                for (int i = 0; i < days; i++) {
                    rows.add(classDay(store, group, today.minusDays(i), false));
                }
                return rows;
            }));
            return answer;
        });
        server.route(PortalServer.API + "getParticularClassAttendence.php", call -> {
            Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
            JsonArray rows = new JsonArray();
            for (LocalDate day : month(call)) {
                rows.add(classDay(store, group, day, true));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("attendence", rows);
            return answer;
        });
        server.route(PortalServer.PARENTS + "getParticularStudentAttendence_for_month.php", call -> {
            JsonObject student = studentOf(store, call);
            Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
            JsonArray rows = new JsonArray();
            for (LocalDate day : month(call)) {
                rows.add(studentDay(store, group, student, day, "OnLeave"));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("attendence", rows);
            return answer;
        });
        server.route(PortalServer.PARENTS + "getParticularStudentAttendence_for_prev_days.php", call -> {
            JsonObject student = studentOf(store, call);
            Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
            int days = Integer.parseInt(call.get("days", "7"));
            LocalDate today = LocalDate.now();
            JsonArray rows = new JsonArray();
            for (int i = 0; i < days; i++) {
                // ParentsAttendenceVPAdapter marks a day of approved leave as "Leave"
                rows.add(studentDay(store, group, student, today.minusDays(i), "Leave"));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("attendence", rows);
            return answer;
        });
        server.route(PortalServer.API + "getClassHomeworkStatus.php", call -> {
            LocalDate today = LocalDate.now();
            JsonObject answer = PortalServer.ok();
            answer.add("class", classRows(store, call.need("school_code"), "homework", group -> {
                JsonArray rows = new JsonArray();
                rows.add(homeworkDay(store, group, today, subjects(store, group, today)));
                return rows;
            }));
            return answer;
        });
        server.route(PortalServer.API + "uploadHomework.php", call -> uploadHomework(store, call));
        PortalServer.Endpoint homeworkMonth = call -> {
            Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
            List<LocalDate> days = month(call);
            // the screens take the first subject of a day for its status, so a class without subjects can't be shown
            if (subjects(store, group, days.get(0)).isEmpty()) {
                throw new PortalServer.Refusal("No subjects are set for " + group.name());
            }
            JsonArray rows = new JsonArray();
            for (LocalDate day : days) {
                rows.add(homeworkDay(store, group, day, subjects(store, group, day)));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("result", rows);
            return answer;
        };
        server.route(PortalServer.API + "getParticularClassHomeWork.php", homeworkMonth);
        server.route(PortalServer.PARENTS + "getParticularClassHomeWork.php", homeworkMonth);
        AttendanceExamMarks.register(server);
    }

    /** A class, or one section of it, of a school. */
    static final class Group {
        final String schoolCode;
        final JsonObject cls;
        final JsonObject section;
        final String sectionId;

        Group(String schoolCode, JsonObject cls, JsonObject section) {
            this.schoolCode = schoolCode;
            this.cls = cls;
            this.section = section;
            this.sectionId = section == null ? NO_SECTION : Store.text(section, "section_id");
        }

        String classId() {
            return Store.text(cls, "class_id");
        }

        String name() {
            return Store.text(cls, "class_name") + (section == null ? "" : " : " + Store.text(section, "section_name"));
        }

        /** class_id, class_name and, for a section, section_id and section_name, as the screens read them. */
        JsonObject keys() {
            JsonObject row = new JsonObject();
            row.addProperty("class_id", classId());
            row.addProperty("class_name", Store.text(cls, "class_name"));
            if (section != null) {
                row.addProperty("section_id", sectionId);
                row.addProperty("section_name", Store.text(section, "section_name"));
            }
            return row;
        }

        boolean holds(JsonObject student) {
            return classId().equals(Store.text(student, "class_id"))
                    && schoolCode.equals(Store.text(student, "school_code"))
                    && sectionId.equals(section(Store.text(student, "section_id")));
        }
    }

    /** The section id as stored: "No" for none. */
    static String section(String sectionId) {
        return sectionId == null || sectionId.isEmpty() || sectionId.equals("null") || sectionId.equalsIgnoreCase(NO_SECTION)
                ? NO_SECTION : sectionId;
    }

    /** The class-section named by a request. */
    static Group group(Store store, String schoolCode, String classId, String sectionId) throws PortalServer.Refusal {
        JsonObject cls = store.need("Unknown class", "classes", "class_id", classId, "school_code", schoolCode);
        String id = section(sectionId);
        if (id.equals(NO_SECTION)) {
            return new Group(schoolCode, cls, null);
        }
        return new Group(schoolCode, cls, store.need("Unknown section", "sections", "section_id", id, "class_id", classId));
    }

    /** Every class-section of the school. */
    static List<Group> groups(Store store, String schoolCode) {
        List<Group> groups = new ArrayList<>();
        for (JsonObject cls : store.rows("classes", "school_code", schoolCode)) {
            List<JsonObject> sections = store.rows("sections", "class_id", Store.text(cls, "class_id"));
            if (sections.isEmpty()) {
                groups.add(new Group(schoolCode, cls, null));
            }
            for (JsonObject section : sections) {
                groups.add(new Group(schoolCode, cls, section));
            }
        }
        return groups;
    }

    interface GroupValue {
        JsonElement of(Group group) throws PortalServer.Refusal;
    }

    /**
     * One row per class of the school (class_id, class_name, board_id, medium_id), with "section" either "No" and
     * the class's own value under key, or an array of its sections, each with class and section ids and names and
     * its value under key: the shape of getClassAttendenceStatus and getClassHomeworkStatus.
     */
    static JsonArray classRows(Store store, String schoolCode, String key, GroupValue value) throws PortalServer.Refusal {
        JsonArray rows = new JsonArray();
        JsonObject current = null;
        JsonArray sections = null;
        for (Group group : groups(store, schoolCode)) {
            if (current == null || !group.classId().equals(Store.text(current, "class_id"))) {
                current = group.keys();
                current.remove("section_id");
                current.remove("section_name");
                current.addProperty("board_id", Store.text(group.cls, "board_id"));
                current.addProperty("medium_id", Store.text(group.cls, "medium_id"));
                rows.add(current);
                sections = null;
            }
            if (group.section == null) {
                current.addProperty("section", NO_SECTION);
                current.add(key, value.of(group));
            } else {
                if (sections == null) {
                    sections = new JsonArray();
                    current.add("section", sections);
                }
                JsonObject row = group.keys();
                row.add(key, value.of(group));
                sections.add(row);
            }
        }
        return rows;
    }

    /** The students of a class-section, by roll number. */
    static List<JsonObject> students(Store store, Group group) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject student : store.rows("students", "school_code", group.schoolCode, "class_id", group.classId())) {
            if (group.holds(student)) {
                students.add(student);
            }
        }
        students.sort(Comparator.comparingLong((JsonObject s) -> rollNumber(s)).thenComparing(s -> String.valueOf(Store.text(s, "stu_name"))));
        return students;
    }

    private static long rollNumber(JsonObject student) {
        try {
            return Long.parseLong(String.valueOf(Store.text(student, "student_roll_no")).trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Whether the student had been admitted by the day (a student row without an admission date always has). */
    private static boolean admittedBy(JsonObject student, LocalDate day) {
        for (String key : new String[] {"admission_date", "date_added"}) {
            LocalDate admitted = dateOrNull(Store.text(student, key));
            if (admitted != null) {
                return !admitted.isAfter(day);
            }
        }
        return true;
    }

    /** The fields of a student that the attendance and marks lists show. */
    static JsonObject studentEntry(JsonObject student) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"student_enrollment_no", "stu_name", "student_roll_no", "father_name", "gender",
                "student_img_path", "class_id", "section_id"}) {
            row.addProperty(key, Store.text(student, key));
        }
        return row;
    }

    /** The holidays of the school that cover the day, as the month screens show them. */
    static JsonArray holidays(Store store, String schoolCode, LocalDate day) {
        JsonArray found = new JsonArray();
        for (JsonObject holiday : store.rows("holidays", "school_code", schoolCode)) {
            LocalDate start = dateOrNull(Store.text(holiday, "start_holiday_date"));
            LocalDate end = dateOrNull(Store.text(holiday, "end_holiday_date"));
            if (start != null && !day.isBefore(start) && !day.isAfter(end == null ? start : end)) {
                found.add(holiday.deepCopy());
            }
        }
        return found;
    }

    /** "Sunday", "Holiday" or null for a school day. */
    private static String dayOff(Store store, String schoolCode, LocalDate day) {
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return "Sunday";
        }
        return holidays(store, schoolCode, day).size() > 0 ? "Holiday" : null;
    }

    /** Whether the student has a granted leave that covers the day (leave rows of CommunityEndpoints). */
    private static boolean onLeave(Store store, JsonObject student, LocalDate day) {
        for (JsonObject leave : store.rows("leaves", "student_enrollment_no", Store.text(student, "student_enrollment_no"))) {
            LocalDate from = dateOrNull(Store.text(leave, "leave_from"));
            LocalDate to = dateOrNull(Store.text(leave, "leave_to"));
            if ("Approved".equalsIgnoreCase(Store.text(leave, "leave_status")) && from != null
                    && !day.isBefore(from) && !day.isAfter(to == null ? from : to)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- attendance

    private static List<JsonObject> attendanceOn(Store store, Group group, String date) {
        return store.rows("attendance", "school_code", group.schoolCode, "class_id", group.classId(),
                "section_id", group.sectionId, "attendence_date", date);
    }

    /**
     * A class-section's day: status Taken (with the P, A and L counts of the rows taken), else Sunday, Holiday (with
     * the holidays) or Not Taken; student is the class's strength, student_by_date the students on record for the
     * day (those taken, or those admitted by then with OnLeave Yes/No) and student_by_date_count their number.
     */
    private static JsonObject classDay(Store store, Group group, LocalDate day, boolean withStudents) {
        String date = day.toString();
        List<JsonObject> students = students(store, group);
        List<JsonObject> taken = attendanceOn(store, group, date);
        JsonObject row = group.keys();
        row.addProperty("attendence_date", date);
        row.addProperty("student", String.valueOf(students.size()));
        JsonArray byDate = new JsonArray();
        int[] counts = new int[3];
        if (!taken.isEmpty()) {
            row.addProperty("status", "Taken");
            for (JsonObject record : taken) {
                String code = Store.text(record, "attendence");
                counts["PAL".indexOf(code)]++;
                JsonObject student = store.row("students", "student_enrollment_no", Store.text(record, "student_enrollment_no"));
                JsonObject entry = student == null ? new JsonObject() : studentEntry(student);
                entry.addProperty("student_enrollment_no", Store.text(record, "student_enrollment_no"));
                entry.addProperty("attendence", code);
                entry.addProperty("attendence_date", date);
                byDate.add(entry);
            }
        } else {
            String off = dayOff(store, group.schoolCode, day);
            row.addProperty("status", off == null ? "Not Taken" : off);
            for (JsonObject student : students) {
                if (admittedBy(student, day)) {
                    JsonObject entry = studentEntry(student);
                    entry.addProperty("OnLeave", onLeave(store, student, day) ? "Yes" : "No");
                    byDate.add(entry);
                }
            }
        }
        row.addProperty("P", String.valueOf(counts[0]));
        row.addProperty("A", String.valueOf(counts[1]));
        row.addProperty("L", String.valueOf(counts[2]));
        row.addProperty("student_by_date_count", String.valueOf(byDate.size()));
        if (withStudents) {
            row.add("student_by_date", byDate);
        }
        JsonArray holidays = holidays(store, group.schoolCode, day);
        if (holidays.size() > 0) {
            row.add("holidays", holidays);
        }
        return row;
    }

    /** A student's day: Taken with the code taken, else Sunday, Holiday, the leave tag on a granted leave, or Not Taken. */
    private static JsonObject studentDay(Store store, Group group, JsonObject student, LocalDate day, String leaveTag) {
        String date = day.toString();
        JsonObject row = group.keys();
        row.addProperty("attendence_date", date);
        JsonObject record = store.row("attendance", "school_code", group.schoolCode,
                "student_enrollment_no", Store.text(student, "student_enrollment_no"), "attendence_date", date);
        if (record != null) {
            row.addProperty("status", "Taken");
            row.addProperty("attendence", Store.text(record, "attendence"));
        } else {
            String off = dayOff(store, group.schoolCode, day);
            row.addProperty("status", off != null ? off : onLeave(store, student, day) ? leaveTag : "Not Taken");
        }
        JsonArray holidays = holidays(store, group.schoolCode, day);
        if (holidays.size() > 0) {
            row.add("holidays", holidays);
        }
        return row;
    }

    /** The parents' student. */
    private static JsonObject studentOf(Store store, Call call) throws PortalServer.Refusal {
        return store.need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"),
                "school_code", call.need("school_code"));
    }

    /** addStudentAttendence.php: the day's P/A/L of the students sent, replacing what was taken before. */
    private static JsonObject addAttendance(Store store, Call call) throws PortalServer.Refusal {
        Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
        String staffId = call.need("staff_id");
        LocalDate day = LocalDate.parse(call.need("date"));
        JsonArray marks = array(call.need("attendence"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : marks) {
            JsonObject mark = element.getAsJsonObject();
            String enrollment = Store.text(mark, "student_enrollment_no");
            String code = String.valueOf(Store.text(mark, "attendence")).toUpperCase();
            rows.add(Store.object("student_enrollment_no", enrollment, "attendence", code));
        }
        String date = day.toString();
        for (JsonObject row : rows) {
            JsonObject old = store.row("attendance", "school_code", group.schoolCode, "attendence_date", date,
                    "student_enrollment_no", Store.text(row, "student_enrollment_no"));
            if (old != null) {
                store.delete("attendance", old);
            }
            store.insert("attendance", Store.object("attendance_id", store.nextId("attendance", "attendance_id", "ATD", 4),
                    "school_code", group.schoolCode, "class_id", group.classId(), "section_id", group.sectionId,
                    "attendence_date", date, "student_enrollment_no", Store.text(row, "student_enrollment_no"),
                    "attendence", Store.text(row, "attendence"), "staff_id", staffId, "date_added", LocalDate.now().toString()));
        }
        return PortalServer.ok();
    }

    /** getAttendanceStudent.php: the students taken on a day with what was taken. */
    private static JsonObject attendanceStudents(Store store, Call call) throws PortalServer.Refusal {
        Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
        String date = LocalDate.parse(call.need("date")).toString();
        List<JsonObject> taken = attendanceOn(store, group, date);
        JsonArray rows = new JsonArray();
        for (JsonObject student : students(store, group)) {
            for (JsonObject record : taken) {
                if (Store.text(student, "student_enrollment_no").equals(Store.text(record, "student_enrollment_no"))) {
                    JsonObject row = studentEntry(student);
                    row.addProperty("attendence", Store.text(record, "attendence"));
                    row.addProperty("attendence_date", date);
                    row.addProperty("date_added", Store.text(record, "date_added"));
                    row.add("class", LoginEndpoints.studentClass(store, student));
                    // RvAttendanceStudentListAdapter reads the profile from student_details[0]
                    JsonObject details = studentEntry(student);
                    details.add("class", LoginEndpoints.studentClass(store, student));
                    JsonArray studentDetails = new JsonArray();
                    studentDetails.add(details);
                    row.add("student_details", studentDetails);
                    // the contacts kept at admission, else the seed rows' number with the father as the person
                    JsonArray contacts = new JsonArray();
                    if (student.has("contact_details")) {
                        contacts = array(student.get("contact_details")).deepCopy();
                    } else if (Store.text(student, "contact_no") != null) {
                        contacts.add(Store.object("contact_person_name", Store.text(student, "father_name"),
                                "contact_number", Store.text(student, "contact_no"), "contact_person_relation", "Father"));
                    }
                    row.add("contact_details", contacts);
                    rows.add(row);
                }
            }
        }
        JsonObject answer = PortalServer.ok();
        answer.add("student", rows);
        return answer;
    }

    // ---------------------------------------------------------------- homework

    /** The session of the school that holds the day, else its Current one (null when it has none). */
    static String sessionFor(Store store, String schoolCode, LocalDate day) {
        JsonObject current = null;
        for (JsonObject session : store.rows("sessions", "school_code", schoolCode)) {
            LocalDate start = dateOrNull(Store.text(session, "start_date"));
            LocalDate end = dateOrNull(Store.text(session, "end_date"));
            if (start != null && end != null && !day.isBefore(start) && !day.isAfter(end)) {
                return Store.text(session, "session_id");
            }
            if ("Current".equalsIgnoreCase(Store.text(session, "status"))) {
                current = session;
            }
        }
        return current == null ? null : Store.text(current, "session_id");
    }

    /**
     * The subjects of a class as {subject_id, subject_name, subject_code, book_name}: its class_subjects rows
     * (StudentEndpoints), named from subject_master; a row with a session_id counts only in that session.
     */
    static List<JsonObject> subjects(Store store, String schoolCode, String classId, String sessionId) {
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject link : store.rows("class_subjects", "class_id", classId, "school_code", schoolCode)) {
            String session = Store.text(link, "session_id");
            if (session == null || sessionId == null || session.equals(sessionId)) {
                String subjectId = Store.text(link, "subject_id");
                JsonObject master = store.row("subject_master", "subject_id", subjectId);
                String name = Store.text(link, "subject_name");
                subjects.add(Store.object("subject_id", subjectId,
                        "subject_name", name != null || master == null ? name : Store.text(master, "subject_name"),
                        "subject_code", Store.text(link, "subject_code"), "book_name", Store.text(link, "book_name")));
            }
        }
        return subjects;
    }

    private static List<JsonObject> subjects(Store store, Group group, LocalDate day) {
        return subjects(store, group.schoolCode, group.classId(), sessionFor(store, group.schoolCode, day));
    }

    /**
     * A class-section's homework day: homework_date and one entry per subject with its status (Assigned when
     * homework was uploaded, else Sunday, Holiday or Not Assigned) and class_homework, the homework given.
     */
    private static JsonObject homeworkDay(Store store, Group group, LocalDate day, List<JsonObject> subjects) {
        String date = day.toString();
        String off = dayOff(store, group.schoolCode, day);
        JsonArray entries = new JsonArray();
        for (JsonObject subject : subjects) {
            String subjectId = Store.text(subject, "subject_id");
            JsonObject homework = store.row("homework", "school_code", group.schoolCode, "class_id", group.classId(),
                    "section_id", group.sectionId, "subject_id", subjectId, "homework_date", date);
            JsonObject entry = Store.object("subject_id", subjectId, "subject_name", Store.text(subject, "subject_name"));
            JsonArray given = new JsonArray();
            if (homework != null) {
                entry.addProperty("status", "Assigned");
                given.add(Store.object("home_work", Store.text(homework, "home_work"),
                        "homework_img", Store.text(homework, "homework_img"), "homework_date", date));
            } else {
                entry.addProperty("status", off == null ? "Not Assigned" : off);
            }
            entry.add("class_homework", given);
            entries.add(entry);
        }
        JsonObject row = group.keys();
        row.addProperty("homework_date", date);
        row.add("subjects", entries);
        return row;
    }

    /** uploadHomework.php (multipart): a subject's homework for a day, text and/or picture. */
    private static JsonObject uploadHomework(Store store, Call call) throws PortalServer.Refusal {
        Group group = group(store, call.need("school_code"), call.need("class_id"), call.get("section_id"));
        String subjectId = call.need("subject_id");
        LocalDate day = LocalDate.parse(call.need("homework_date"));
        String text = call.get("homework", "").trim();
        Call.Upload image = call.files.get("image");
        if (image != null && image.content.length == 0) {
            image = null;
        }
        String date = day.toString();
        JsonObject homework = store.row("homework", "school_code", group.schoolCode, "class_id", group.classId(),
                "section_id", group.sectionId, "subject_id", subjectId, "homework_date", date);
        if (homework == null) {
            homework = store.insert("homework", Store.object("homework_id", store.nextId("homework", "homework_id", "HWK", 4),
                    "school_code", group.schoolCode, "class_id", group.classId(), "section_id", group.sectionId,
                    "subject_id", subjectId, "homework_date", date));
        }
        homework.addProperty("home_work", text);
        homework.addProperty("homework_img", image == null ? "" : call.server.keepUpload("homework", image));
        homework.addProperty("date_added", LocalDate.now().toString());
        return PortalServer.ok();
    }

    // ---------------------------------------------------------------- request values

    /** The days of the month and year asked for (month 1-12). */
    private static List<LocalDate> month(Call call) throws PortalServer.Refusal {
        YearMonth month = YearMonth.of(Integer.parseInt(call.need("year")), Integer.parseInt(call.need("month")));
        List<LocalDate> days = new ArrayList<>();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            days.add(month.atDay(day));
        }
        return days;
    }

    static LocalDate dateOrNull(String value) {
        try {
            return value == null ? null : LocalDate.parse(value.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * A JSON array sent as text, or held in a row as an array or as text (the app's Gson of string maps keeps
     * nested lists as text).
     */
    static JsonArray array(Object value) {
        JsonElement element = value instanceof JsonElement ? (JsonElement) value : JsonParser.parseString(String.valueOf(value));
        if (element.isJsonPrimitive()) {
            element = JsonParser.parseString(element.getAsString());
        }
        return element.getAsJsonArray();
    }
}
