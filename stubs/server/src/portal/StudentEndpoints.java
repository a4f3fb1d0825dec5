package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/** Classes, subjects, students, siblings, admission and the printable student pages. */
final class StudentEndpoints {

    /** A value that another domain adds to a student's details (searchStudentDetails.php), e.g. "fee_details". */
    interface DetailPart {
        JsonElement value(Store store, JsonObject student, String sessionId);
    }

    /**
     * The parts that other domains add to searchStudentDetails' student row, by key; they put theirs here from
     * their register(). "fee_details" is an empty array until the fee domain puts its part.
     */
    static final Map<String, DetailPart> DETAIL_PARTS = new ConcurrentHashMap<>();

    private static final String[] TEXT_DEFAULTS = {"email_id", "religion", "community", "nationality",
        "current_address", "permanent_address", "father_occupation", "mother_occupation",
        "father_img_path", "mother_img_path", "admission_date", "admission_type"};

    private StudentEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        StudentClassEndpoints.register(server);

        server.route(PortalServer.API + "getCurrentStudent.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject cls = store.need("Unknown class", "classes", "class_id", call.need("class_id"), "school_code", schoolCode);
            String sectionId = call.get("section_id", StudentClassEndpoints.NO_SECTION);
            JsonArray rows = new JsonArray();
            for (JsonObject student : store.rows("students", "class_id", text(cls, "class_id"), "school_code", schoolCode)) {
                if (StudentClassEndpoints.inSection(student, sectionId)) {
                    rows.add(studentRow(store, student));
                }
            }
            JsonObject answer = PortalServer.ok();
            answer.add("student", rows);
            return answer;
        });
        server.route(PortalServer.API + "findStudent.php", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject student : findStudents(call)) {
                rows.add(studentRow(store, student));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("student", rows);
            return answer;
        });
        PortalServer.Endpoint search = call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject student : findStudents(call)) {
                JsonObject row = studentRow(store, student);
                row.add("fee_details", new JsonArray());
                for (Map.Entry<String, DetailPart> part : DETAIL_PARTS.entrySet()) {
                    row.add(part.getKey(), part.getValue().value(store, student, call.get("session_id")));
                }
                rows.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("student", rows);
            return answer;
        };
        server.route(PortalServer.API + "searchStudentDetails.php", search);
        server.route(PortalServer.PARENTS + "searchStudentDetails.php", search);

        // Admission (cms AdmissionActivity): a new row in "students" with a new enrollment number and password.
        server.route(PortalServer.API + "registerStudent.php", call -> {
            String schoolCode = schoolCode(call);
            String sessionId = store.need("Unknown session", "sessions", "session_id", call.need("session_id"),
                    "school_code", schoolCode).get("session_id").getAsString();
            JsonObject cls = store.need("Unknown class", "classes", "class_id", call.need("class_id"), "school_code", schoolCode);
            String classId = text(cls, "class_id");
            String sectionId = sectionOf(store, classId, call.get("section_id", StudentClassEndpoints.NO_SECTION));
            JsonObject student = Store.object(
                    "student_enrollment_no", store.nextId("students", "student_enrollment_no", "STU", 4),
                    "password", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)),
                    "stu_name", call.need("student_name").trim(), "gender", call.need("gender"), "dob", call.need("dob"),
                    "student_roll_no", String.valueOf(lastRollNo(store, classId, sectionId) + 1),
                    "class_id", classId, "section_id", sectionId, "session_id", sessionId,
                    "admission_date", call.get("admDate", LocalDate.now().toString()),
                    "admission_type", call.get("admission_type", "New"), "academic_mode", call.get("academic_mode", ""),
                    "added_by", call.get("staff_id", ""), "student_img_path", "", "school_code", schoolCode);
            setPersonal(call, student);
            setFamily(call, student);
            setContacts(call, student, "contact_person");
            store.insert("students", student);
            JsonObject answer = PortalServer.ok();
            answer.addProperty("enrollment_no", text(student, "student_enrollment_no"));
            return answer;
        });
        server.route(PortalServer.API + "updateStudentPersonalDetails.php", call -> {
            JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"));
            student.addProperty("stu_name", call.need("student_name").trim());
            setPersonal(call, student);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "updateStudentFamilyDetails.php", call -> {
            JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"));
            setFamily(call, student);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "updateStudentContactDetails.php", call -> {
            JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"),
                    "school_code", call.get("school_code"));
            setContacts(call, student, "contact_person_relation");
            return PortalServer.ok();
        });
        // student_list is the JSON array of the selected student maps (getCurrentStudent rows).
        server.route(PortalServer.API + "updateStudentSectionShift.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject cls = store.need("Unknown class", "classes", "class_id", call.need("class_id"), "school_code", schoolCode);
            String to = sectionOf(store, text(cls, "class_id"), call.need("new_section_id"));
            List<JsonObject> students = new ArrayList<>();
            for (JsonElement item : jsonArray(call.need("student_list"))) {
                String enrollment = text(item.getAsJsonObject(), "student_enrollment_no");
                JsonObject student = store.row("students", "student_enrollment_no", enrollment, "class_id", text(cls, "class_id"));
                students.add(student);
            }
            for (JsonObject student : students) {
                student.addProperty("section_id", to);
            }
            return PortalServer.ok();
        });
        // str_student_ids is a JSON array of enrollment numbers.
        server.route(PortalServer.CRM + "deleteStudent.php", call -> {
            String schoolCode = schoolCode(call);
            List<JsonObject> students = new ArrayList<>();
            for (JsonElement id : jsonArray(call.need("str_student_ids"))) {
                students.add(store.need("Unknown student " + id.getAsString(), "students",
                        "student_enrollment_no", id.getAsString(), "school_code", schoolCode));
            }
            if (students.isEmpty()) {
                throw new PortalServer.Refusal("Select the students to delete");
            }
            for (JsonObject student : students) {
                store.delete("students", student);
                JsonObject link = store.row("student_siblings", "student_enrollment_no", text(student, "student_enrollment_no"));
                if (link != null) {
                    store.delete("student_siblings", link);
                }
            }
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "getAdmissionDashboard.php", call -> {
            String schoolCode = call.get("school_code");
            String sessionId = call.get("session_id");
            if (schoolCode == null || sessionId == null
                    || store.row("sessions", "session_id", sessionId, "school_code", schoolCode) == null) {
                return PortalServer.failed("Unknown school or session");
            }
            JsonObject dashboard = new JsonObject();
            dashboard.addProperty("total_student",
                    store.rows("students", "school_code", schoolCode, "session_id", sessionId).size());
            JsonObject answer = PortalServer.ok();
            answer.add("dashboard", dashboard);
            return answer;
        });

        registerSiblings(server);

        // The student's photo (cms AdmissionActivity and StudentDetailsActivity): multipart image + enrollment_no.
        server.route(PortalServer.API + "fileUpload.php", call -> {
            JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"));
            Call.Upload image = call.files.get("image");
            String url = server.keepUpload("students", image);
            student.addProperty("student_img_path", url);
            JsonObject answer = PortalServer.ok();
            answer.addProperty("file_path", url);
            return answer;
        });
        server.route(PortalServer.DOCS + "ver1/StudentAdmDoc/AdmDoc.php",
                call -> StudentPages.acknowledgement(store, pageStudent(call)));
        server.route(PortalServer.DOCS + "ver1/StudentAdmDoc/gardian_card.php",
                call -> StudentPages.guardianCard(store, pageStudent(call)));
    }

    /**
     * Siblings: table student_siblings links each student of a group of siblings to the group's id. The answers
     * give the student's row with "siblings", the rows of the others (JSON null when there are none).
     */
    private static void registerSiblings(PortalServer server) {
        Store store = server.store;
        // siblings is a comma-separated list of enrollment numbers; their groups and the student's become one.
        server.route(PortalServer.API + "AddStudentSibling.php", call -> {
            String schoolCode = schoolCode(call);
            JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", call.need("student_id"),
                    "school_code", schoolCode);
            Set<String> members = new LinkedHashSet<>();
            members.add(text(student, "student_enrollment_no"));
            for (String id : call.need("siblings").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject sibling = store.need("Unknown student " + id.trim(), "students",
                        "student_enrollment_no", id.trim(), "school_code", schoolCode);
                members.add(text(sibling, "student_enrollment_no"));
            }
            if (members.size() < 2) {
                throw new PortalServer.Refusal("Select the siblings to add");
            }
            String group = null;
            Set<String> all = new LinkedHashSet<>(members);
            for (String member : members) {
                JsonObject link = store.row("student_siblings", "student_enrollment_no", member);
                if (link != null) {
                    group = group == null ? text(link, "group_id") : group;
                    for (JsonObject other : store.rows("student_siblings", "group_id", text(link, "group_id"))) {
                        all.add(text(other, "student_enrollment_no"));
                    }
                }
            }
            if (group == null) {
                group = store.nextId("student_siblings", "group_id", "SBG", 4);
            }
            for (String member : all) {
                JsonObject link = store.row("student_siblings", "student_enrollment_no", member);
                if (link == null) {
                    store.insert("student_siblings", Store.object("group_id", group, "student_enrollment_no", member,
                            "school_code", schoolCode));
                } else {
                    link.addProperty("group_id", group);
                }
            }
            return PortalServer.ok();
        });
        PortalServer.Endpoint withSiblings = call -> {
            JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"),
                    "school_code", call.get("school_code"));
            JsonObject row = studentRow(store, student);
            JsonArray siblings = new JsonArray();
            for (JsonObject sibling : groupOf(store, student)) {
                if (sibling != student) {
                    siblings.add(studentRow(store, sibling));
                }
            }
            row.add("siblings", siblings.size() == 0 ? JsonNull.INSTANCE : siblings);
            JsonArray data = new JsonArray();
            data.add(row);
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        };
        server.route(PortalServer.API + "getStudentSiblings.php", withSiblings);
        server.route(PortalServer.PARENTS + "getMySiblings.php", withSiblings);
        // One row per group of the school, its students under siblings_details.
        server.route(PortalServer.API + "getAllSiblings.php", call -> {
            String schoolCode = schoolCode(call);
            Set<String> groups = new LinkedHashSet<>();
            for (JsonObject link : store.rows("student_siblings", "school_code", schoolCode)) {
                groups.add(text(link, "group_id"));
            }
            JsonArray data = new JsonArray();
            for (String group : groups) {
                JsonArray details = new JsonArray();
                for (JsonObject link : store.rows("student_siblings", "group_id", group)) {
                    JsonObject student = store.row("students", "student_enrollment_no", text(link, "student_enrollment_no"));
                    if (student != null) {
                        details.add(studentRow(store, student));
                    }
                }
                if (details.size() > 1) {
                    JsonObject row = Store.object("group_id", group);
                    row.add("siblings_details", details);
                    data.add(row);
                }
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
    }

    /** The students of the student's sibling group, the student included (just the student when it has none). */
    private static List<JsonObject> groupOf(Store store, JsonObject student) {
        List<JsonObject> students = new ArrayList<>();
        JsonObject link = store.row("student_siblings", "student_enrollment_no", text(student, "student_enrollment_no"));
        if (link == null) {
            students.add(student);
            return students;
        }
        for (JsonObject member : store.rows("student_siblings", "group_id", text(link, "group_id"))) {
            JsonObject row = store.row("students", "student_enrollment_no", text(member, "student_enrollment_no"));
            if (row != null) {
                students.add(row);
            }
        }
        return students;
    }

    /**
     * The students named by enrollment_no and/or aadhar_no, in the school of session_id (when sent), else of
     * school_code (when sent); none found is refused.
     */
    private static List<JsonObject> findStudents(Call call) throws PortalServer.Refusal {
        String enrollment = call.get("enrollment_no");
        String aadhar = call.get("aadhar_no");
        String schoolCode = call.get("school_code");
        if (call.get("session_id") != null) {
            schoolCode = StudentClassEndpoints.sessionSchool(call);
        }
        List<JsonObject> found = call.store().rows("students", "student_enrollment_no", enrollment,
                "adharcard_no", aadhar, "school_code", schoolCode);
        if (found.isEmpty()) {
            throw new PortalServer.Refusal("No student found");
        }
        return found;
    }

    /** The student a printable page names (enrollment_no, and school_code when sent). */
    private static JsonObject pageStudent(Call call) throws PortalServer.Refusal {
        return call.store().need("Unknown student", "students", "student_enrollment_no", call.need("enrollment_no"),
                "school_code", call.get("school_code"));
    }

    /** A section id of the class: "No" for a class without sections, else one of its sections. */
    private static String sectionOf(Store store, String classId, String sectionId) throws PortalServer.Refusal {
        if (sectionId.equals(StudentClassEndpoints.NO_SECTION)) {
            return sectionId;
        }
        return store.need("Unknown section", "sections", "section_id", sectionId, "class_id", classId)
                .get("section_id").getAsString();
    }

    private static int lastRollNo(Store store, String classId, String sectionId) {
        int last = 0;
        for (JsonObject student : store.rows("students", "class_id", classId)) {
            if (StudentClassEndpoints.inSection(student, sectionId)) {
                try {
                    last = Math.max(last, Integer.parseInt(text(student, "student_roll_no")));
                } catch (NumberFormatException ignored) {
                    // no number yet
                }
            }
        }
        return last;
    }

    /** Sets a row field from a parameter when the parameter was sent (an empty value clears it). */
    private static void copy(Call call, JsonObject row, String param, String field) {
        if (call.params.containsKey(param)) {
            row.addProperty(field, call.get(param, ""));
        }
    }

    private static void setPersonal(Call call, JsonObject student) {
        copy(call, student, "dob", "dob");
        copy(call, student, "gender", "gender");
        copy(call, student, "community", "community");
        copy(call, student, "religion", "religion");
        copy(call, student, "aadhar_no", "adharcard_no");
        copy(call, student, "nationality", "nationality");
        copy(call, student, "curAddress", "current_address");
        copy(call, student, "perAddress", "permanent_address");
    }

    private static void setFamily(Call call, JsonObject student) {
        copy(call, student, "father_name", "father_name");
        copy(call, student, "father_occupation", "father_occupation");
        copy(call, student, "mother_name", "mother_name");
        copy(call, student, "mother_occupation", "mother_occupation");
    }

    /**
     * Stores contact1/2 with their person names and relations (sent as relationPrefix1/2) as contact_details, and
     * the first number as contact_no.
     */
    private static void setContacts(Call call, JsonObject student, String relationPrefix) {
        JsonArray contacts = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            String number = call.get("contact" + i);
            if (number != null) {
                contacts.add(Store.object("contact_number", number,
                        "contact_person_name", call.get("contact_person_name" + i, ""),
                        "contact_person_relation", call.get(relationPrefix + i, "")));
            }
        }
        student.add("contact_details", contacts);
        student.addProperty("contact_no", text(contacts.get(0).getAsJsonObject(), "contact_number"));
        copy(call, student, "email", "email_id");
    }

    /**
     * A student as the reads give it: the stored row with its "class" array (and the class, section, board and
     * medium names beside it), birthday, contact_details, family_details, and "" for absent text fields (JSON null
     * for absent photos, as Picasso refuses "").
     */
    static JsonObject studentRow(Store store, JsonObject student) {
        JsonObject row = student.deepCopy();
        JsonArray cls = LoginEndpoints.studentClass(store, student);
        row.add("class", cls);
        JsonObject first = cls.get(0).getAsJsonObject();
        for (String key : new String[] {"class_name", "section_name", "board_id", "board_name", "medium_id", "medium_name"}) {
            row.addProperty(key, text(first, key));
        }
        for (String key : TEXT_DEFAULTS) {
            row.addProperty(key, text(student, key));
        }
        row.add("student_img_path", SetupEndpoints.image(text(student, "student_img_path")));
        row.addProperty("birthday", text(student, "dob"));
        if (!row.has("contact_details")) {
            JsonArray contacts = new JsonArray();
            if (!text(student, "contact_no").isEmpty()) {
                contacts.add(Store.object("contact_number", text(student, "contact_no"),
                        "contact_person_name", text(student, "father_name"), "contact_person_relation", "Father"));
            }
            row.add("contact_details", contacts);
        }
        JsonArray family = new JsonArray();
        JsonObject parents = Store.object("father_name", text(student, "father_name"),
                "father_occupation", text(student, "father_occupation"), "mother_name", text(student, "mother_name"),
                "mother_occupation", text(student, "mother_occupation"));
        parents.add("father_img_path", SetupEndpoints.image(text(student, "father_img_path")));
        parents.add("mother_img_path", SetupEndpoints.image(text(student, "mother_img_path")));
        family.add(parents);
        row.add("family_details", family);
        return row;
    }

    /** The school_code sent, which must name a school. */
    static String schoolCode(Call call) throws PortalServer.Refusal {
        return call.store().need("Unknown school", "schools", "school_code", call.need("school_code"))
                .get("school_code").getAsString();
    }

    /** A field as text, "" when absent. */
    static String text(JsonObject row, String key) {
        String value = row == null ? null : Store.text(row, key);
        return value == null ? "" : value;
    }

    static JsonArray jsonArray(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }
}
