package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * School set-up, admin, staff, guest and query endpoints: schools and their sessions, the board, medium and class
 * masters, the module rows the homes open by name and the staff privileges over them. The staff, department, query
 * and guest endpoints are in SetupStaffEndpoints.
 */
final class SetupEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SetupEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        registerSchools(server, store);
        registerModules(server, store);
        SetupStaffEndpoints.register(server);
    }

    private static void registerSchools(PortalServer server, Store store) {
        // A new school gets its admin with its first session (AddNewSession), which also brings the numbering rules.
        server.route(PortalServer.API + "registerNewSchool.php", call -> {
            JsonObject school = Store.object("school_code", store.nextId("schools", "school_code", "SCH", 4),
                    "school_name", call.need("school_name"), "school_address", call.need("school_address"),
                    "country", call.need("country"), "state", call.need("state"),
                    "admin_name", call.need("admin_name"), "admin_phone", call.need("admin_phone"),
                    "school_tag_line", "", "school_logo_path", "", "officail_contact_no1", call.get("admin_phone"),
                    "officail_contact_no2", "", "officail_email", "", "website", "", "school_estb_year", "",
                    "school_reg_no", "", "status", "Active", "date_added", today());
            store.insert("schools", school);
            return answer("data", one(schoolDetails(school)));
        });
        server.route(PortalServer.API + "AddNewSession.php", call -> {
            JsonObject school = school(store, call.need("school_code"));
            String code = Store.text(school, "school_code");
            String name = call.need("session_name");
            String start = call.need("start_date");
            String end = call.need("end_date");
            String boardName = call.need("board_name");
            String mediumName = call.need("medium_name");
            String[] rules = {"student_id_prefix", "student_id_start_from", "student_id_start_digit",
                    "staff_id_prefix", "staff_id_start_from", "staff_id_start_digit", "admission_no"};
            List<String[]> picked = selectedClasses(call.need("strClass"));
            for (String rule : rules) {
                school.addProperty(rule, call.need(rule).trim());
            }
            for (JsonObject older : store.rows("sessions", "school_code", code)) {
                older.addProperty("status", "Previous");
            }
            store.insert("sessions", Store.object("session_id", store.nextId("sessions", "session_id", "SSN", 4),
                    "session_name", name, "start_date", start, "end_date", end, "status", "Current",
                    "school_code", code));
            String boardId = named(store, "boards", "board_id", "BRD", "board_name", boardName, code);
            String mediumId = named(store, "mediums", "medium_id", "MDM", "medium_name", mediumName, code);
            for (String[] pick : picked) {
                JsonObject cls = store.row("classes", "school_code", code, "class_name", pick[0],
                        "board_id", boardId, "medium_id", mediumId);
                if (cls == null) {
                    cls = store.insert("classes", Store.object("class_id", store.nextId("classes", "class_id", "CLS", 4),
                            "class_name", pick[0], "board_id", boardId, "medium_id", mediumId, "class_teacher", "",
                            "school_code", code));
                }
                String classId = Store.text(cls, "class_id");
                if (!pick[1].isEmpty() && store.row("sections", "class_id", classId, "section_name", pick[1]) == null) {
                    store.insert("sections", Store.object("section_id", store.nextId("sections", "section_id", "SEC", 4),
                            "section_name", pick[1], "class_id", classId, "class_teacher", "", "school_code", code));
                }
            }
            JsonObject admin = store.row("staff", "school_code", code, "login_type", "Admin");
            if (admin == null) {
                admin = store.insert("staff", Store.object("staff_id", nextStaffId(store, school),
                        "staff_name", Store.text(school, "admin_name"), "father_name", "", "gender", "",
                        "staff_role", "Admin", "staff_phone", Store.text(school, "admin_phone"), "staff_email", "",
                        "password", newPassword(), "login_type", "Admin", "joining_date", today(), "staff_dob", "",
                        "adharcard_no", "", "school_code", code));
            }
            JsonObject answer = PortalServer.ok();
            answer.addProperty("staff_id", Store.text(admin, "staff_id"));
            return answer;
        });
        server.route(PortalServer.API + "getSchoolDetails.php", call ->
                answer("data", one(schoolDetails(school(store, call.need("school_code"))))));
        server.route(PortalServer.API + "getSchoolProfile.php", call ->
                answer("data", one(schoolDetails(school(store, call.need("school_code"))))));
        server.route(PortalServer.API + "updateSchoolDetails.php", call -> {
            JsonObject school = school(store, call.need("school_code"));
            String name = call.need("school_name");
            String address = call.need("address");
            school.addProperty("school_name", name);
            school.addProperty("school_address", address);
            String[][] fields = {{"tagline", "school_tag_line"}, {"registration_no", "school_reg_no"},
                    {"established_year", "school_estb_year"}, {"contact1", "officail_contact_no1"},
                    {"contact2", "officail_contact_no2"}, {"email", "officail_email"}, {"website", "website"}};
            for (String[] field : fields) {
                school.addProperty(field[1], call.get(field[0], ""));
            }
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "uploadSchoolLogo.php", call -> {
            JsonObject school = school(store, call.need("school_code"));
            Call.Upload image = call.files.get("image");
            school.addProperty("school_logo_path", call.server.keepUpload("school_logo", image));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("school_logo_path", Store.text(school, "school_logo_path"));
            return answer;
        });
        server.route(PortalServer.API + "getCurrentSessionDetails.php", call ->
                answer("current_session", currentSessionRows(store, school(store, call.need("school_code")))));
        server.route(PortalServer.API + "getSessionList.php", call -> schoolRows(store, call, "sessions"));
        server.route(PortalServer.API + "getSchoolAllSession.php", call -> schoolRows(store, call, "sessions"));
        server.route(PortalServer.API + "getBoardList.php", call -> schoolRows(store, call, "boards"));
        server.route(PortalServer.API + "getMediumList.php", call -> schoolRows(store, call, "mediums"));
        server.route(PortalServer.API + "getBoardMaster.php", call -> answer("data", Store.array(store.table("board_master"))));
        server.route(PortalServer.API + "getMediumMaster.php", call -> answer("data", Store.array(store.table("medium_master"))));
        server.route(PortalServer.API + "getClassMaster.php", call -> answer("data", Store.array(store.table("class_master"))));
        server.route(PortalServer.API + "getAdsControl.php", call -> schoolRows(store, call, "ads_control"));
        // The notes of the newest version, one row each.
        server.route(PortalServer.API + "getCurrentAppVersion.php", call -> {
            long newest = 0;
            for (JsonObject row : store.table("app_versions")) {
                newest = Math.max(newest, Long.parseLong(Store.text(row, "version_code")));
            }
            return answer("data", Store.array(store.rows("app_versions", "version_code", String.valueOf(newest))));
        });
    }

    private static void registerModules(PortalServer server, Store store) {
        server.route(PortalServer.API + "getAllAdminModules.php", call -> {
            return answer("data", modules(call, "Admin", true));
        });
        server.route(PortalServer.API + "getAllActiveModulesOfClerk.php", call -> answer("data", modules(call, "Clerk", true)));
        server.route(PortalServer.API + "getAllModule.php", call -> {
            JsonArray rows = modules(call, "Admin", false);
            rows.addAll(modules(call, "Clerk", false));
            return answer("data", rows);
        });
        server.route(PortalServer.API + "updateModuleStatus.php", call -> {
            JsonObject module = store.need("Unknown module", "modules", "module_id", call.need("module_id"));
            module.addProperty("status", activeStatus(call.need("status"), "Active", "InActive"));
            return PortalServer.ok();
        });
        // Clerks and teachers are granted or denied each active clerk module; no row means denied.
        server.route(PortalServer.API + "getStaffPrivilege.php", call -> {
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"));
            JsonArray rows = modules(call, "Clerk", true);
            for (JsonElement row : rows) {
                JsonObject module = row.getAsJsonObject();
                module.addProperty("status", privilege(store, Store.text(staff, "staff_id"), Store.text(module, "module_id")));
            }
            return answer("data", rows);
        });
        server.route(PortalServer.API + "updateStaffPrivilege.php", call -> {
            String status = activeStatus(call.need("status"), "Granted", "Denied");
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"));
            JsonObject module = store.need("Unknown module", "modules", "module_id", call.need("module_id"),
                    "module_type", "Clerk");
            String staffId = Store.text(staff, "staff_id");
            String moduleId = Store.text(module, "module_id");
            JsonObject row = store.row("staff_privileges", "staff_id", staffId, "module_id", moduleId);
            if (row == null) {
                row = store.insert("staff_privileges", Store.object("staff_id", staffId, "module_id", moduleId));
            }
            row.addProperty("status", status);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "getDashBoard.php", call -> {
            JsonObject school = school(store, call.need("school_code"));
            String code = Store.text(school, "school_code");
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"), "school_code", code);
            JsonArray privilege = new JsonArray();
            for (JsonElement row : modules(call, "Clerk", true)) {
                String moduleId = Store.text(row.getAsJsonObject(), "module_id");
                if (privilege(store, Store.text(staff, "staff_id"), moduleId).equals("Granted")) {
                    privilege.add(row);
                }
            }
            JsonArray sessions = currentSessionRows(store, school);
            JsonObject dashboard = new JsonObject();
            dashboard.add("current_session", sessions);
            dashboard.add("privilege", privilege);
            dashboard.addProperty("total_student", Store.text(sessions.get(0).getAsJsonObject(), "total_student"));
            return answer("dashboard", dashboard);
        });
    }

    // ---- helpers shared with SetupStaffEndpoints ----

    static JsonObject answer(String key, JsonElement value) {
        JsonObject answer = PortalServer.ok();
        answer.add(key, value);
        return answer;
    }

    static JsonArray one(JsonElement row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String newPassword() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    /** An image address as the app loads it: JSON null when there is none, since Picasso refuses "". */
    static JsonElement image(String url) {
        return url == null || url.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(url);
    }

    static JsonObject school(Store store, String code) throws PortalServer.Refusal {
        return store.need("Unknown school code " + code, "schools", "school_code", code);
    }

    /** The school's session marked Current, else its latest one, or null when it has none. */
    static JsonObject currentSession(Store store, String schoolCode) {
        List<JsonObject> sessions = store.rows("sessions", "school_code", schoolCode);
        for (JsonObject session : sessions) {
            if ("Current".equalsIgnoreCase(Store.text(session, "status"))) {
                return session;
            }
        }
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    private static JsonArray currentSessionRows(Store store, JsonObject school) {
        String code = Store.text(school, "school_code");
        JsonObject session = currentSession(store, code);
        JsonObject row = session.deepCopy();
        int students = store.rows("students", "school_code", code, "session_id", Store.text(session, "session_id")).size();
        row.addProperty("total_student", String.valueOf(students));
        return one(row);
    }

    private static JsonObject schoolDetails(JsonObject school) {
        JsonObject row = school.deepCopy();
        for (String key : new String[]{"school_tag_line", "school_reg_no", "school_estb_year", "officail_contact_no1",
                "officail_contact_no2", "officail_email", "website", "scanned_sing_principle", "scanned_sign_clerk"}) {
            if (!row.has(key)) {
                row.addProperty(key, "");
            }
        }
        if (!row.has("status")) {
            row.addProperty("status", "Active");
        }
        row.add("school_logo_path", image(Store.text(school, "school_logo_path")));
        return row;
    }

    /** The rows of a table that belong to the school_code sent, as "data". */
    private static JsonObject schoolRows(Store store, Call call, String table) throws PortalServer.Refusal {
        String code = Store.text(school(store, call.need("school_code")), "school_code");
        return answer("data", Store.array(store.rows(table, "school_code", code)));
    }

    /** The module rows of a type in module_index order, with the address of their icons. */
    private static JsonArray modules(Call call, String type, boolean activeOnly) {
        List<JsonObject> found = new ArrayList<>(call.store().rows("modules", "module_type", type,
                "status", activeOnly ? "Active" : null));
        found.sort(Comparator.comparingInt(module -> Integer.parseInt(Store.text(module, "module_index"))));
        // The portal keeps no icon files: the app falls back to its drawable named like module_icon.
        String iconsDir = call.server.baseUrl() + "icons/";
        JsonArray rows = new JsonArray();
        for (JsonObject module : found) {
            JsonObject row = module.deepCopy();
            row.addProperty("icons_dir", iconsDir);
            row.addProperty("icon_img", iconsDir + Store.text(module, "module_icon"));
            rows.add(row);
        }
        return rows;
    }

    private static String privilege(Store store, String staffId, String moduleId) {
        JsonObject row = store.row("staff_privileges", "staff_id", staffId, "module_id", moduleId);
        return row != null && "Granted".equals(Store.text(row, "status")) ? "Granted" : "Denied";
    }

    /** "Active" or "InActive" as sent, turned into the stored on or off value. */
    private static String activeStatus(String status, String on, String off) {
        if (status.equalsIgnoreCase("Active")) {
            return on;
        }
        return off;
    }

    /** The class and section names ticked in AddNewSession's strClass (the whole class master list, Gson-encoded). */
    private static List<String[]> selectedClasses(String strClass) {
        List<String[]> picked = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(strClass).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            String className = Store.text(row, "class_name");
            if ("true".equalsIgnoreCase(Store.text(row, "selected")) && className != null) {
                String section = Store.text(row, "section_name");
                picked.add(new String[]{className, section == null ? "" : section});
            }
        }
        return picked;
    }

    /** The id of the school's row of that name, added when the school has none. */
    private static String named(Store store, String table, String idKey, String prefix, String nameKey, String name,
                                String schoolCode) {
        JsonObject row = store.row(table, "school_code", schoolCode, nameKey, name);
        if (row == null) {
            row = store.insert(table, Store.object(idKey, store.nextId(table, idKey, prefix, 4), nameKey, name,
                    "school_code", schoolCode));
        }
        return Store.text(row, idKey);
    }

    /**
     * A new staff id by the school's rules from AddNewSession (STF and 4 digits when it has none), above every id of
     * that prefix already given, since staff sign in by id alone.
     */
    static String nextStaffId(Store store, JsonObject school) {
        String prefix = Store.text(school, "staff_id_prefix");
        prefix = prefix == null ? "STF" : prefix;
        long next = school.has("staff_id_start_from") ? Long.parseLong(Store.text(school, "staff_id_start_from")) : 1;
        int digits = school.has("staff_id_start_digit") ? Integer.parseInt(Store.text(school, "staff_id_start_digit")) : 4;
        for (JsonObject staff : store.table("staff")) {
            String id = Store.text(staff, "staff_id");
            if (id != null && id.startsWith(prefix) && id.length() > prefix.length() && id.length() - prefix.length() < 18
                    && id.substring(prefix.length()).chars().allMatch(Character::isDigit)) {
                next = Math.max(next, Long.parseLong(id.substring(prefix.length())) + 1);
            }
        }
        return prefix + String.format("%0" + Math.max(1, digits) + "d", next);
    }
}
