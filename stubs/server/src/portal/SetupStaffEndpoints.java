package portal;

import static portal.SetupEndpoints.answer;
import static portal.SetupEndpoints.image;
import static portal.SetupEndpoints.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Staff, departments, push tokens, credentials, queries, error reports, demo requests and the guest home. */
final class SetupStaffEndpoints {

    private SetupStaffEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        registerStaff(server, store);
        registerQueries(server, store);
        server.route(PortalServer.API + "getGuestDashBoard.php", call -> guestDashboard(store));
        server.route(PortalServer.API + "AddGuestAdmissionRequest.php", call -> {
            store.insert("guest_admission_requests", Store.object("request_id",
                    store.nextId("guest_admission_requests", "request_id", "ADR", 4), "stu_name", call.need("stu_name"),
                    "gender", call.need("gender"), "community", call.need("community"), "class_info", call.need("class_info"),
                    "father_name", call.need("father_name"), "contact", call.need("contact")));
            return PortalServer.ok();
        });
    }

    private static void registerStaff(PortalServer server, Store store) {
        server.route(PortalServer.API + "getStaff.php", call -> {
            String code = Store.text(SetupEndpoints.school(store, call.need("school_code")), "school_code");
            JsonArray rows = new JsonArray();
            for (JsonObject staff : store.rows("staff", "school_code", code)) {
                rows.add(staffRow(store, staff, false));
            }
            return answer("staff", rows);
        });
        server.route(PortalServer.API + "getStaffProfile.php", call ->
                answer("data", one(staffRow(store, staff(store, call), false))));
        server.route(PortalServer.API + "getStaffDetails.php", call ->
                answer("data", one(staffRow(store, staff(store, call), true))));
        server.route(PortalServer.API + "getStaffAuthCredentials.php", call -> {
            JsonObject staff = staff(store, call);
            return answer("data", one(Store.object("staff_id", Store.text(staff, "staff_id"),
                    "password", Store.text(staff, "password"), "staff_email", Store.text(staff, "staff_email"),
                    "staff_phone", Store.text(staff, "staff_phone"))));
        });
        server.route(PortalServer.API + "getStudentAuthCredentials.php", call -> {
            JsonObject student = store.need("Unknown student", "students",
                    "student_enrollment_no", call.need("enrollment_no"), "school_code", call.need("school_code"));
            JsonObject row = Store.object("student_enrollment_no", Store.text(student, "student_enrollment_no"),
                    "password", Store.text(student, "password"), "email_id", email(student));
            row.add("contact_details", contacts(student));
            return answer("data", one(row));
        });
        // A one-time code, sent to the registered email (the phone when there is none; this stand-in keeps it in
        // reset_codes with where it went). changeStaffPassword.php uses it up on any try, right or wrong.
        server.route(PortalServer.API + "sendStaffResetCode.php", call -> {
            JsonObject staff = staff(store, call);
            String id = Store.text(staff, "staff_id");
            String email = Store.text(staff, "staff_email");
            JsonObject old = store.row("reset_codes", "staff_id", id);
            if (old != null) {
                store.delete("reset_codes", old);
            }
            store.insert("reset_codes", Store.object("staff_id", id, "reset_code", SetupEndpoints.newPassword(),
                    "sent_to", email.isEmpty() ? Store.text(staff, "staff_phone") : email));
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "changeStaffPassword.php", call -> {
            JsonObject staff = staff(store, call);
            JsonObject code = store.row("reset_codes", "staff_id", Store.text(staff, "staff_id"));
            if (code != null) {
                store.delete("reset_codes", code);
            }
            if (code == null || !Store.text(code, "reset_code").equals(call.need("reset_code"))) {
                throw new PortalServer.Refusal("Wrong reset code");
            }
            staff.addProperty("password", call.need("new_password"));
            return PortalServer.ok();
        });
        // StaffRegistrationActivity sends the form as a GET and the photo afterwards (uploadStaffProfilePic).
        server.route(PortalServer.API + "registerStaff.php", call -> {
            JsonObject school = SetupEndpoints.school(store, call.need("school_code"));
            String code = Store.text(school, "school_code");
            String name = call.need("StaffName");
            String phone = call.need("phone");
            String email = call.need("email");
            String loginType = call.need("login_type");
            if (store.row("staff", "staff_email", email) != null) {
                throw new PortalServer.Refusal("Email " + email + " is already registered");
            }
            String department = call.get("Department_id", "");
            JsonObject staff = Store.object("staff_id", SetupEndpoints.nextStaffId(store, school), "staff_name", name,
                    "father_name", "", "gender", call.get("gender", ""), "staff_role", call.get("role", ""),
                    "staff_phone", phone, "staff_email", email, "password", SetupEndpoints.newPassword(),
                    "login_type", loginType, "joining_date", call.get("doj", ""), "staff_dob", call.get("dob", ""),
                    "adharcard_no", call.get("aadhar_no", ""), "school_code", code, "department_id", department,
                    "staff_religion", call.get("religion", ""), "nationality", call.get("nationality", ""),
                    "staff_address", call.get("address", ""), "registration_date", SetupEndpoints.today());
            staff.add("qualification", qualification(call.get("qualification", "[]")));
            store.insert("staff", staff);
            JsonObject answer = PortalServer.ok();
            answer.addProperty("staff_id", Store.text(staff, "staff_id"));
            return answer;
        });
        server.route(PortalServer.API + "uploadStaffProfilePic.php", call -> {
            JsonObject staff = staff(store, call);
            Call.Upload image = call.files.get("image");
            staff.addProperty("staff_image_path", call.server.keepUpload("staff", image));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("staff_image_path", Store.text(staff, "staff_image_path"));
            return answer;
        });
        server.route(PortalServer.API + "getDepartment.php", call -> {
            String code = Store.text(SetupEndpoints.school(store, call.need("school_code")), "school_code");
            JsonArray rows = new JsonArray();
            for (JsonObject department : store.rows("departments", "school_code", code)) {
                JsonObject row = department.deepCopy();
                JsonObject head = store.row("staff", "staff_id", Store.text(department, "department_head"));
                row.addProperty("staff_name", head == null ? "None" : Store.text(head, "staff_name"));
                rows.add(row);
            }
            return answer("department", rows);
        });
        // ApiAddDepartment sends no school_code: the department goes to its head's school.
        server.route(PortalServer.API + "AddDepartment.php", call -> {
            String name = call.need("department_name");
            String headId = call.get("department_head", "None");
            JsonObject head = store.row("staff", "staff_id", headId);
            String code = call.get("school_code", head == null ? null : Store.text(head, "school_code"));
            store.insert("departments", Store.object("department_id",
                    store.nextId("departments", "department_id", "DPT", 4), "department_name", name,
                    "department_head", headId, "school_code", code));
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "registerStaffFirebaseTokenId.php", call -> {
            String staffId = Store.text(staff(store, call), "staff_id");
            String device = call.get("device_id", "");
            JsonObject row = store.row("staff_firebase_tokens", "staff_id", staffId, "device_id", device);
            if (row == null) {
                row = store.insert("staff_firebase_tokens", Store.object("staff_id", staffId, "device_id", device));
            }
            row.addProperty("token", call.need("token"));
            row.addProperty("date_added", SetupEndpoints.now());
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "clearStaffFirebaseId.php", call -> {
            String staffId = Store.text(staff(store, call), "staff_id");
            store.table("staff_firebase_tokens").removeAll(store.rows("staff_firebase_tokens", "staff_id", staffId));
            return PortalServer.ok();
        });
        server.route(PortalServer.PARENTS + "registerStudentFirebaseTokenId.php", call -> {
            JsonObject student = store.need("Unknown student", "students",
                    "student_enrollment_no", call.need("enrollment_no"), "school_code", call.need("school_code"));
            String enrollment = Store.text(student, "student_enrollment_no");
            String device = call.get("device_id", "");
            JsonObject row = store.row("student_firebase_tokens", "enrollment_no", enrollment, "device_id", device);
            if (row == null) {
                row = store.insert("student_firebase_tokens", Store.object("enrollment_no", enrollment,
                        "device_id", device, "school_code", Store.text(student, "school_code")));
            }
            row.addProperty("token", call.need("token"));
            row.addProperty("date_added", SetupEndpoints.now());
            return PortalServer.ok();
        });
        server.route(PortalServer.PARENTS + "clearStudentFirebaseId.php", call -> {
            String enrollment = Store.text(store.need("Unknown student", "students",
                    "student_enrollment_no", call.need("enrollment_no")), "student_enrollment_no");
            store.table("student_firebase_tokens").removeAll(store.rows("student_firebase_tokens",
                    "enrollment_no", enrollment, "device_id", call.get("device_id")));
            return PortalServer.ok();
        });
    }

    private static void registerQueries(PortalServer server, Store store) {
        server.route(PortalServer.API + "getSchoolAllQuery.php", call -> queries(store, call, null));
        server.route(PortalServer.API + "getSchoolAllQueryBySender.php", call -> queries(store, call, call.need("sender_id")));
        // A query with parent_query_id "0" starts a thread; any other is a reply listed under that query.
        server.route(PortalServer.CRM + "AddNewQuery.php", call -> {
            String code = Store.text(SetupEndpoints.school(store, call.need("school_code")), "school_code");
            String sender = call.need("sender_id");
            String parent = call.get("parent_query_id", "0");
            // A reply joins its query's session, a new query the school's current one.
            JsonObject session = parent.equals("0") ? SetupEndpoints.currentSession(store, code)
                    : store.need("Unknown query " + parent, "queries", "query_id", parent, "school_code", code);
            store.insert("queries", Store.object("query_id", store.nextId("queries", "query_id", "QRY", 4),
                    "school_code", code, "session_id", Store.text(session, "session_id"), "sender_id", sender,
                    "query", call.need("query"), "query_to", call.get("query_to", ""),
                    "query_type", call.get("query_type", "Query"), "parent_query_id", parent,
                    "date_added", SetupEndpoints.now()));
            return PortalServer.ok();
        });
        server.route(PortalServer.CRM + "getErrorList.php", call ->
                answer("data", Store.array(store.rows("error_reports", "package_name", call.need("package_name")))));
        server.route(PortalServer.CRM + "registerDemoRequest.php", call -> {
            store.insert("demo_requests", Store.object("demo_request_id",
                    store.nextId("demo_requests", "demo_request_id", "DMO", 4),
                    "school_name", call.need("SchoolName"), "location", call.need("Location"),
                    "contact_person", call.need("ContactPerson"), "designation", call.need("Designation"),
                    "phone", call.need("phone"), "email", call.need("email"), "date_added", SetupEndpoints.now()));
            return PortalServer.ok();
        });
    }

    /** The staff row named by the staff_id sent. */
    private static JsonObject staff(Store store, Call call) throws PortalServer.Refusal {
        String id = call.need("staff_id");
        return store.need("Unknown staff " + id, "staff", "staff_id", id);
    }

    /** A staff row under the names the app's staff classes read, with its department and qualifications. */
    private static JsonObject staffRow(Store store, JsonObject staff, boolean withPassword) {
        JsonObject row = staff.deepCopy();
        if (!withPassword) {
            row.remove("password");
        }
        row.addProperty("staff_gender", Store.text(staff, "gender"));
        row.addProperty("aadhar_no", Store.text(staff, "adharcard_no"));
        JsonObject department = department(store, staff);
        row.addProperty("department_id", department == null ? "" : Store.text(department, "department_id"));
        row.addProperty("department_name", department == null ? "" : Store.text(department, "department_name"));
        row.add("staff_image_path", image(Store.text(staff, "staff_image_path")));
        for (String key : new String[]{"staff_address", "nationality", "staff_religion"}) {
            if (!row.has(key)) {
                row.addProperty(key, "");
            }
        }
        if (!row.has("registration_date")) {
            row.addProperty("registration_date", Store.text(staff, "joining_date"));
        }
        if (!row.has("qualification")) {
            row.add("qualification", new JsonArray());
        }
        return row;
    }

    /** The staff member's department, else the one they head. */
    private static JsonObject department(Store store, JsonObject staff) {
        String id = Store.text(staff, "department_id");
        JsonObject department = id == null || id.isEmpty() ? null : store.row("departments", "department_id", id);
        return department != null ? department : store.row("departments", "department_head", Store.text(staff, "staff_id"));
    }

    /** AddQualificationActivity's rows (degree, university, passing_year, percentage) under the staff_ names. */
    private static JsonArray qualification(String json) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"degree", "university", "passing_year", "percentage"}) {
                String value = Store.text(sent, key);
                row.addProperty("staff_" + key, value != null ? value : Store.text(sent, "staff_" + key));
            }
            rows.add(row);
        }
        return rows;
    }

    private static String email(JsonObject student) {
        String email = Store.text(student, "email_id");
        return email == null ? "" : email;
    }

    /** The student's contacts: its contact_details rows, else its contact_no under the father's name. */
    private static JsonArray contacts(JsonObject student) {
        JsonElement stored = student.get("contact_details");
        if (stored != null && stored.isJsonArray()) {
            return stored.getAsJsonArray().deepCopy();
        }
        JsonArray rows = new JsonArray();
        if (Store.text(student, "contact_no") != null) {
            rows.add(Store.object("contact_number", Store.text(student, "contact_no"),
                    "contact_person_name", Store.text(student, "father_name"), "contact_person_relation", "Father"));
        }
        return rows;
    }

    /** The sender's name and picture, from the staff or students of the school; null when unknown. */
    private static JsonObject sender(Store store, String senderId, String schoolCode) {
        JsonObject staff = store.row("staff", "staff_id", senderId, "school_code", schoolCode);
        if (staff != null) {
            JsonObject row = Store.object("sender_name", Store.text(staff, "staff_name"));
            row.add("staff_image_path", image(Store.text(staff, "staff_image_path")));
            return row;
        }
        JsonObject student = store.row("students", "student_enrollment_no", senderId, "school_code", schoolCode);
        if (student != null) {
            JsonObject row = Store.object("sender_name", Store.text(student, "stu_name"));
            row.add("staff_image_path", image(Store.text(student, "student_img_path")));
            return row;
        }
        return null;
    }

    /** The school's query threads (of one sender when given), newest first, a page by limit and offset. */
    private static JsonObject queries(Store store, Call call, String senderId) throws PortalServer.Refusal {
        String code = Store.text(SetupEndpoints.school(store, call.need("school_code")), "school_code");
        List<JsonObject> threads = new ArrayList<>(store.rows("queries", "school_code", code,
                "session_id", call.get("session_id"), "sender_id", senderId, "parent_query_id", "0"));
        threads.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "date_added"))
                .thenComparing(row -> Store.text(row, "query_id")).reversed());
        int offset = Integer.parseInt(call.get("offset", "0"));
        int limit = Integer.parseInt(call.get("limit", String.valueOf(threads.size())));
        JsonArray rows = new JsonArray();
        for (JsonObject thread : threads.subList(Math.min(offset, threads.size()), Math.min(offset + limit, threads.size()))) {
            JsonObject row = withSender(store, thread, code);
            JsonArray replies = new JsonArray();
            for (JsonObject reply : store.rows("queries", "parent_query_id", Store.text(thread, "query_id"))) {
                replies.add(withSender(store, reply, code));
            }
            row.add("reply", replies);
            rows.add(row);
        }
        return answer("data", rows);
    }

    private static JsonObject withSender(Store store, JsonObject query, String schoolCode) {
        JsonObject row = query.deepCopy();
        JsonObject sender = sender(store, Store.text(query, "sender_id"), schoolCode);
        row.addProperty("sender_name", sender == null ? "" : Store.text(sender, "sender_name"));
        row.add("staff_image_path", sender == null ? JsonNull.INSTANCE : sender.get("staff_image_path"));
        return row;
    }

    /**
     * The guest home, which sends no school: the portal's first school. Each section is a list of its stored rows
     * (null when it has none, which the screens skip); faculty and classes come from the staff and class tables.
     */
    private static JsonObject guestDashboard(Store store) throws PortalServer.Refusal {
        if (store.table("schools").isEmpty()) {
            throw new PortalServer.Refusal("No school is registered");
        }
        String code = Store.text(store.table("schools").get(0), "school_code");
        JsonObject dashboard = new JsonObject();
        String[][] sections = {{"banners", "guest_banners"}, {"news_and_updates", "guest_news"},
                {"facility", "guest_facilities"}, {"events", "guest_events"}, {"infrastructure", "guest_infrastructure"},
                {"directors", "guest_directors"}, {"awards", "guest_awards"}, {"features", "guest_features"}};
        for (String[] section : sections) {
            dashboard.add(section[0], orNull(Store.array(store.rows(section[1], "school_code", code))));
        }
        JsonArray faculty = new JsonArray();
        for (JsonObject staff : store.rows("staff", "school_code", code, "login_type", "Teacher")) {
            JsonObject full = staffRow(store, staff, false);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"staff_id", "staff_name", "staff_gender", "staff_image_path",
                    "department_id", "department_name"}) {
                row.add(key, full.get(key));
            }
            faculty.add(row);
        }
        dashboard.add("faculty", orNull(faculty));
        JsonObject session = SetupEndpoints.currentSession(store, code);
        String sessionId = session == null ? null : Store.text(session, "session_id");
        JsonArray classes = new JsonArray();
        for (JsonObject cls : store.rows("classes", "school_code", code)) {
            String classId = Store.text(cls, "class_id");
            JsonObject board = store.row("boards", "board_id", Store.text(cls, "board_id"));
            JsonObject medium = store.row("mediums", "medium_id", Store.text(cls, "medium_id"));
            JsonObject row = Store.object("class_id", classId, "class_name", Store.text(cls, "class_name"),
                    "board_id", Store.text(cls, "board_id"), "board_name", board == null ? "" : Store.text(board, "board_name"),
                    "medium_id", Store.text(cls, "medium_id"),
                    "medium_name", medium == null ? "" : Store.text(medium, "medium_name"));
            JsonArray sectionRows = new JsonArray();
            for (JsonObject section : store.rows("sections", "class_id", classId)) {
                String sectionId = Store.text(section, "section_id");
                int students = store.rows("students", "class_id", classId, "section_id", sectionId,
                        "session_id", sessionId).size();
                sectionRows.add(Store.object("section_id", sectionId, "section_name", Store.text(section, "section_name"),
                        "student", String.valueOf(students)));
            }
            row.add("section", orNull(sectionRows));
            classes.add(row);
        }
        dashboard.add("class", orNull(classes));
        return answer("dashboard", one(dashboard));
    }

    private static JsonElement orNull(JsonArray rows) {
        return rows.size() == 0 ? JsonNull.INSTANCE : rows;
    }
}
