package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.StudentEndpoints.jsonArray;
import static portal.StudentEndpoints.schoolCode;
import static portal.StudentEndpoints.text;

/** Classes, sections, subjects, class teachers, teaching staff and roll numbers (part of StudentEndpoints). */
final class StudentClassEndpoints {

    static final String NO_SECTION = "No";

    private StudentClassEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.API + "getClass.php", call -> {
            JsonObject answer = PortalServer.ok();
            answer.add("response", classesResponse(store, schoolCode(call), false));
            return answer;
        });
        // The school is the one of the session; the rows carry their subjects.
        server.route(PortalServer.API + "getClassWithSubjectsPartAndPaper.php", call -> {
            JsonObject answer = PortalServer.ok();
            answer.add("response", classesResponse(store, sessionSchool(call), true));
            return answer;
        });
        server.route(PortalServer.API + "getClassWithSubjects.php", call -> {
            JsonObject answer = PortalServer.ok();
            answer.add("data", classRows(store, sessionSchool(call), true));
            return answer;
        });
        // The class teacher is sent as the name shown in the staff spinner ("None" for no teacher).
        server.route(PortalServer.API + "AddNewClass.php", call -> {
            String schoolCode = schoolCode(call);
            String name = call.need("class_name").trim();
            String board = store.need("Unknown board", "boards", "board_id", call.need("board_id"),
                    "school_code", schoolCode).get("board_id").getAsString();
            String medium = store.need("Unknown medium", "mediums", "medium_id", call.need("medium_id"),
                    "school_code", schoolCode).get("medium_id").getAsString();
            for (JsonObject cls : store.rows("classes", "school_code", schoolCode, "board_id", board, "medium_id", medium)) {
                if (text(cls, "class_name").equalsIgnoreCase(name)) {
                    throw new PortalServer.Refusal("Class " + name + " already exists");
                }
            }
            String teacher = "";
            String teacherName = call.get("class_teacher", "None");
            if (!teacherName.equalsIgnoreCase("None")) {
                JsonObject staff = store.row("staff", "staff_name", teacherName, "school_code", schoolCode);
                if (staff == null) {
                    staff = store.need("Unknown class teacher", "staff", "staff_id", teacherName, "school_code", schoolCode);
                }
                teacher = text(staff, "staff_id");
            }
            String classId = store.nextId("classes", "class_id", "CLS", 4);
            store.insert("classes", Store.object("class_id", classId, "class_name", name, "board_id", board,
                    "medium_id", medium, "class_teacher", teacher, "school_code", schoolCode));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("class_id", classId);
            return answer;
        });
        server.route(PortalServer.API + "getSectionMasterList.php", call -> {
            JsonObject answer = PortalServer.ok();
            answer.add("data", Store.array(store.table("section_master")));
            return answer;
        });
        // The section picked from the master list gets a section row of its own in the class.
        server.route(PortalServer.API + "AddClassSection.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject cls = store.need("Unknown class", "classes", "class_id", call.need("class_id"), "school_code", schoolCode);
            JsonObject master = store.need("Unknown section", "section_master", "section_id", call.need("section_id"));
            String name = text(master, "section_name");
            if (store.row("sections", "class_id", text(cls, "class_id"), "section_name", name) != null) {
                throw new PortalServer.Refusal("Section " + name + " already exists in " + text(cls, "class_name"));
            }
            String sectionId = store.nextId("sections", "section_id", "SEC", 4);
            store.insert("sections", Store.object("section_id", sectionId, "section_name", name,
                    "class_id", text(cls, "class_id"), "class_teacher", "", "school_code", schoolCode));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("section_id", sectionId);
            return answer;
        });
        server.route(PortalServer.API + "getSubjectMasterList.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject answer = PortalServer.ok();
            answer.add("subject", Store.array(store.rows("subject_master", "school_code", schoolCode)));
            return answer;
        });
        server.route(PortalServer.API + "AddNewMasterSubject.php", call -> {
            String schoolCode = schoolCode(call);
            String name = call.need("subject_name").trim();
            for (JsonObject subject : store.rows("subject_master", "school_code", schoolCode)) {
                if (text(subject, "subject_name").equalsIgnoreCase(name)) {
                    throw new PortalServer.Refusal("Subject " + name + " already exists");
                }
            }
            String subjectId = store.nextId("subject_master", "subject_id", "SUB", 4);
            store.insert("subject_master", Store.object("subject_id", subjectId, "subject_name", name,
                    "school_code", schoolCode));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("subject_id", subjectId);
            return answer;
        });
        server.route(PortalServer.API + "ApiAddClassSubject.php", call -> {
            String schoolCode = schoolCode(call);
            String classId = store.need("Unknown class", "classes", "class_id", call.need("class_id"),
                    "school_code", schoolCode).get("class_id").getAsString();
            String subjectId = store.need("Unknown subject", "subject_master", "subject_id", call.need("subject_id"),
                    "school_code", schoolCode).get("subject_id").getAsString();
            store.insert("class_subjects", Store.object("class_id", classId, "subject_id", subjectId,
                    "subject_code", call.get("subject_code", ""), "book_name", call.get("book_name", ""),
                    "school_code", schoolCode));
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "getClassSubject.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject cls = store.need("Unknown class", "classes", "class_id", call.need("class_id"), "school_code", schoolCode);
            JsonObject answer = PortalServer.ok();
            answer.add("subject", subjects(store, text(cls, "class_id")));
            return answer;
        });
        server.route(PortalServer.API + "getAllStaffTeachingClassAndSubject.php", call -> {
            String schoolCode = call.get("school_code");
            if (call.get("session_id") != null) {
                schoolCode = sessionSchool(call);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", teachingStaff(store, schoolCode));
            return answer;
        });
        server.route(PortalServer.API + "getClassTeacherList.php", call -> {
            String schoolCode = schoolCode(call);
            JsonArray data = new JsonArray();
            for (JsonObject staff : store.rows("staff", "school_code", schoolCode, "login_type", "Teacher")) {
                JsonObject row = Store.object("staff_id", text(staff, "staff_id"), "staff_name", text(staff, "staff_name"));
                row.add("class_of_class_teacher", classesOfTeacher(store, text(staff, "staff_id")));
                data.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        // Section "No" sets the teacher of a class without sections.
        server.route(PortalServer.API + "updateClassTeacher.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject cls = store.need("Unknown class", "classes", "class_id", call.need("class_id"), "school_code", schoolCode);
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"), "school_code", schoolCode);
            String sectionId = call.get("section_id", NO_SECTION);
            JsonObject target = cls;
            if (!sectionId.equals(NO_SECTION)) {
                target = store.need("Unknown section", "sections", "section_id", sectionId, "class_id", text(cls, "class_id"));
            }
            target.addProperty("class_teacher", text(staff, "staff_id"));
            return PortalServer.ok();
        });
        // student_list is a JSON array of {student_enrollment_no, student_roll_no}.
        server.route(PortalServer.API + "updateClassRollNumber.php", call -> {
            String classId = call.need("class_id");
            List<JsonObject[]> changes = new ArrayList<>();
            for (JsonElement item : jsonArray(call.need("student_list"))) {
                JsonObject entry = item.getAsJsonObject();
                String enrollment = text(entry, "student_enrollment_no");
                JsonObject student = store.row("students", "student_enrollment_no", enrollment, "class_id", classId);
                changes.add(new JsonObject[] {student, entry});
            }
            for (JsonObject[] change : changes) {
                change[0].addProperty("student_roll_no", text(change[1], "student_roll_no"));
            }
            return PortalServer.ok();
        });
    }

    /** The school of the session_id sent. */
    static String sessionSchool(Call call) throws PortalServer.Refusal {
        JsonObject session = call.store().need("Unknown session", "sessions", "session_id", call.need("session_id"));
        return text(session, "school_code");
    }

    /** A student is in section "No" when its section_id is empty, null or "No". */
    static boolean inSection(JsonObject student, String sectionId) {
        String own = text(student, "section_id");
        if (own.isEmpty()) {
            own = NO_SECTION;
        }
        return own.equals(sectionId);
    }

    /** The {board, medium, class} object of getClass.php. */
    private static JsonObject classesResponse(Store store, String schoolCode, boolean withSubjects) {
        JsonObject response = new JsonObject();
        response.add("board", Store.array(store.rows("boards", "school_code", schoolCode)));
        response.add("medium", Store.array(store.rows("mediums", "school_code", schoolCode)));
        response.add("class", classRows(store, schoolCode, withSubjects));
        return response;
    }

    /**
     * The school's classes with board, medium, student count, class teacher and sections ("No" or an array of
     * section rows that repeat the class and carry their own count and teacher).
     */
    static JsonArray classRows(Store store, String schoolCode, boolean withSubjects) {
        JsonArray rows = new JsonArray();
        for (JsonObject cls : store.rows("classes", "school_code", schoolCode)) {
            String classId = text(cls, "class_id");
            JsonObject board = store.row("boards", "board_id", text(cls, "board_id"));
            JsonObject medium = store.row("mediums", "medium_id", text(cls, "medium_id"));
            JsonObject row = Store.object("class_id", classId, "class_name", text(cls, "class_name"),
                    "board_id", text(cls, "board_id"), "board_name", board == null ? "" : text(board, "board_name"),
                    "medium_id", text(cls, "medium_id"), "medium_name", medium == null ? "" : text(medium, "medium_name"));
            row.addProperty("student", store.rows("students", "class_id", classId).size());
            addTeacher(store, row, text(cls, "class_teacher"));
            List<JsonObject> sections = store.rows("sections", "class_id", classId);
            if (sections.isEmpty()) {
                row.addProperty("section", NO_SECTION);
            } else {
                JsonArray sectionRows = new JsonArray();
                for (JsonObject section : sections) {
                    JsonObject sectionRow = Store.object("section_id", text(section, "section_id"),
                            "section_name", text(section, "section_name"), "class_id", classId,
                            "class_name", text(cls, "class_name"));
                    sectionRow.addProperty("student", store.rows("students", "class_id", classId,
                            "section_id", text(section, "section_id")).size());
                    addTeacher(store, sectionRow, text(section, "class_teacher"));
                    sectionRows.add(sectionRow);
                }
                row.add("section", sectionRows);
            }
            if (withSubjects) {
                row.add("subject", subjects(store, classId));
            }
            rows.add(row);
        }
        return rows;
    }

    private static void addTeacher(Store store, JsonObject row, String staffId) {
        JsonObject staff = staffId.isEmpty() ? null : store.row("staff", "staff_id", staffId);
        row.addProperty("class_teacher_id", staff == null ? "" : staffId);
        row.addProperty("class_teacher_name", staff == null ? "Not Assigned" : text(staff, "staff_name"));
    }

    /** The class's subjects: subject_id, subject_name, subject_code, book_name. */
    static JsonArray subjects(Store store, String classId) {
        JsonArray rows = new JsonArray();
        for (JsonObject link : store.rows("class_subjects", "class_id", classId)) {
            JsonObject subject = store.row("subject_master", "subject_id", text(link, "subject_id"));
            rows.add(Store.object("subject_id", text(link, "subject_id"),
                    "subject_name", subject == null ? "" : text(subject, "subject_name"),
                    "subject_code", text(link, "subject_code"), "book_name", text(link, "book_name")));
        }
        return rows;
    }

    /** The class-sections whose class teacher the staff member is. */
    private static JsonArray classesOfTeacher(Store store, String staffId) {
        JsonArray rows = new JsonArray();
        for (JsonObject cls : store.rows("classes")) {
            List<JsonObject> sections = store.rows("sections", "class_id", text(cls, "class_id"));
            if (sections.isEmpty() && staffId.equals(text(cls, "class_teacher"))) {
                rows.add(Store.object("class_id", text(cls, "class_id"), "class_name", text(cls, "class_name"),
                        "section_id", NO_SECTION, "section_name", "null"));
            }
            for (JsonObject section : sections) {
                if (staffId.equals(text(section, "class_teacher"))) {
                    rows.add(Store.object("class_id", text(cls, "class_id"), "class_name", text(cls, "class_name"),
                            "section_id", text(section, "section_id"), "section_name", text(section, "section_name")));
                }
            }
        }
        return rows;
    }

    /**
     * Staff with what they teach (table staff_teaching): each staff row carries teaching_class, an array of
     * class-sections, each with teaching_subject, an array of subjects.
     */
    private static JsonArray teachingStaff(Store store, String schoolCode) {
        Map<String, Map<String, JsonObject>> byStaff = new LinkedHashMap<>();
        for (JsonObject link : store.rows("staff_teaching", "school_code", schoolCode)) {
            JsonObject cls = store.row("classes", "class_id", text(link, "class_id"));
            if (cls == null || store.row("staff", "staff_id", text(link, "staff_id")) == null) {
                continue;
            }
            String sectionId = text(link, "section_id").isEmpty() ? NO_SECTION : text(link, "section_id");
            Map<String, JsonObject> classes = byStaff.computeIfAbsent(text(link, "staff_id"), key -> new LinkedHashMap<>());
            JsonObject classRow = classes.get(text(link, "class_id") + "/" + sectionId);
            if (classRow == null) {
                JsonObject section = store.row("sections", "section_id", sectionId);
                classRow = Store.object("class_id", text(cls, "class_id"), "class_name", text(cls, "class_name"),
                        "section_id", sectionId, "section_name", section == null ? "null" : text(section, "section_name"),
                        "board_id", text(cls, "board_id"), "medium_id", text(cls, "medium_id"));
                classRow.add("teaching_subject", new JsonArray());
                classes.put(text(cls, "class_id") + "/" + sectionId, classRow);
            }
            JsonObject subject = store.row("subject_master", "subject_id", text(link, "subject_id"));
            classRow.getAsJsonArray("teaching_subject").add(Store.object("subject_id", text(link, "subject_id"),
                    "subject_name", subject == null ? "" : text(subject, "subject_name"),
                    "subject_part_id", text(link, "subject_part_id"), "period_id", text(link, "period_id"),
                    "teaching_days", text(link, "teaching_days")));
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Map<String, JsonObject>> entry : byStaff.entrySet()) {
            JsonObject staff = store.row("staff", "staff_id", entry.getKey());
            JsonObject department = store.row("departments", "department_id", text(staff, "department_id"));
            JsonObject row = Store.object("staff_id", entry.getKey(), "staff_name", text(staff, "staff_name"),
                    "aadhar_no", text(staff, "adharcard_no"), "staff_image_path", Store.text(staff, "staff_image_path"),
                    "department_id", text(staff, "department_id"),
                    "department_name", department == null ? "" : text(department, "department_name"),
                    "staff_role", text(staff, "staff_role"));
            JsonArray classes = new JsonArray();
            for (JsonObject classRow : entry.getValue().values()) {
                classes.add(classRow);
            }
            row.add("teaching_class", classes);
            rows.add(row);
        }
        return rows;
    }
}
