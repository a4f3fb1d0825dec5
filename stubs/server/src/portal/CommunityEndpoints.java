package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Notices, notifications, comments, holidays, leave, the gallery and the parents' dashboard. */
final class CommunityEndpoints {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    private CommunityEndpoints() {
    }

    static void register(PortalServer server) {
        registerNotices(server);
        registerNotifications(server);
        registerComments(server);
        registerHolidays(server);
        registerLeave(server);
        registerGallery(server);
        registerDashboard(server);
    }

    // Notices: "recipient" is the JSON array AddNoticeActivity sends (GLOBAL, ALL_STUDENT, enrollment numbers,
    // ALL_CLASS, "classId#sectionId" or "classId#No", ALL_STAFF); a notice is made in the school's current session.
    private static void registerNotices(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.API + "addNotice.php", call -> {
            String schoolCode = call.need("school_code");
            String notice = call.need("notice");
            JsonArray recipient = recipients(call.need("recipient"));
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"),
                    "school_code", schoolCode);
            JsonObject row = Store.object("notice_id", store.nextId("notices", "notice_id", "NTC", 4),
                    "school_code", schoolCode, "session_id", currentSession(store, schoolCode), "notice", notice,
                    "staff_id", Store.text(staff, "staff_id"),
                    "ordered_by", call.get("ordered_by", Store.text(staff, "staff_name")),
                    "status", "Active", "date_added", LocalDate.now().toString());
            row.add("recipient", recipient);
            store.insert("notices", row);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "delStudentNotice.php", call -> {
            store.delete("notices", store.need("Unknown notice", "notices", "notice_id", call.need("notice_id")));
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "updateStudentNotice.php", call -> {
            JsonObject notice = store.need("Unknown notice", "notices", "notice_id", call.need("notice_id"));
            notice.addProperty("status", call.need("status"));
            return PortalServer.ok();
        });
        // The school's boards: the active notices of the session that reach students, or staff.
        server.route(PortalServer.API + "getStudentNoticeBoard.php", call -> noticeBoard(store, call, false));
        server.route(PortalServer.API + "getStaffNoticeBoard.php", call -> noticeBoard(store, call, true));
        server.route(PortalServer.API + "getStudentAllNotice.php", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : newestFirst(store.rows("notices", "school_code", call.need("school_code"),
                    "session_id", call.need("session_id")))) {
                data.add(notice(row));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
    }

    private static JsonObject noticeBoard(Store store, Call call, boolean staff) throws PortalServer.Refusal {
        JsonArray board = new JsonArray();
        for (JsonObject row : newestFirst(store.rows("notices", "school_code", call.need("school_code"),
                "session_id", call.need("session_id"), "status", "Active"))) {
            if (staff ? reachesStaff(row) : reachesStudents(row)) {
                board.add(notice(row));
            }
        }
        JsonObject answer = PortalServer.ok();
        answer.add("NoticeBoard", board);
        return answer;
    }

    private static JsonObject notice(JsonObject row) {
        JsonObject notice = Store.object("notice_id", Store.text(row, "notice_id"), "notice", Store.text(row, "notice"),
                "ordered_by", Store.text(row, "ordered_by"), "staff_id", Store.text(row, "staff_id"),
                "recipient_id", Store.text(row, "recipient"), "status", Store.text(row, "status"),
                "session_id", Store.text(row, "session_id"), "date_added", Store.text(row, "date_added"),
                "notice_date2", LocalDate.parse(Store.text(row, "date_added")).format(SHOWN));
        notice.addProperty("recipient_count", row.getAsJsonArray("recipient").size());
        return notice;
    }

    // Notifications: sent like notices (same recipient list), kept in the school's current session.
    private static void registerNotifications(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.API + "sendNotificationToStudents.php", call -> {
            String schoolCode = call.need("school_code");
            String message = call.need("message");
            JsonArray recipient = recipients(call.need("recipient"));
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"),
                    "school_code", schoolCode);
            JsonObject row = Store.object(
                    "notification_id", store.nextId("notifications", "notification_id", "NTF", 4),
                    "school_code", schoolCode, "session_id", currentSession(store, schoolCode),
                    "notification_title", call.get("title", ""), "notification", message,
                    "department", call.get("department", ""), "staff_id", Store.text(staff, "staff_id"),
                    "date_added", LocalDateTime.now().format(STAMP));
            row.add("recipient", recipient);
            store.insert("notifications", row);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "getAllNotifications.php", call -> {
            List<JsonObject> rows = newestFirst(store.rows("notifications", "school_code", call.need("school_code"),
                    "session_id", call.need("session_id")));
            return notifications(page(rows, call));
        });
        server.route(PortalServer.PARENTS + "getStudentNotification.php", call -> {
            String schoolCode = call.need("school_code");
            JsonObject student = store.need("Unknown student", "students",
                    "student_enrollment_no", call.need("enrollment_no"), "school_code", schoolCode);
            String classId = call.get("class_id", Store.text(student, "class_id"));
            String sectionId = call.get("section_id", Store.text(student, "section_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : newestFirst(store.rows("notifications", "school_code", schoolCode))) {
                if (reachesStudent(row, Store.text(student, "student_enrollment_no"), classId, sectionId)) {
                    rows.add(row);
                }
            }
            return notifications(page(rows, call));
        });
    }

    private static JsonObject notifications(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(Store.object("notification_id", Store.text(row, "notification_id"),
                    "notification_title", Store.text(row, "notification_title"),
                    "notification", Store.text(row, "notification"), "department", Store.text(row, "department"),
                    "recipient_id", Store.text(row, "recipient"), "staff_id", Store.text(row, "staff_id"),
                    "date_added", Store.text(row, "date_added")));
        }
        JsonObject answer = PortalServer.ok();
        answer.add("notification", list);
        return answer;
    }

    // Comments: parents write top-level comments (parent_comment_id "0"); the school replies through the same
    // ParentsApi/addComments.php with its staff id as student_id and the comment replied to as parent_comment_id.
    private static void registerComments(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.PARENTS + "addComments.php", call -> {
            String schoolCode = call.need("school_code");
            String senderId = call.need("student_id");
            String parentId = call.get("parent_comment_id", "0");
            JsonObject row = Store.object("comment_id", store.nextId("comments", "comment_id", "CMT", 4),
                    "school_code", schoolCode, "parent_comment_id", parentId, "sender_id", senderId,
                    "comment", call.need("comment"), "comment_type", call.need("comment_type"),
                    "comment_for", call.need("comment_for"), "date_added", LocalDateTime.now().format(STAMP));
            if (parentId.equals("0")) {
                JsonObject student = store.need("Unknown student", "students", "student_enrollment_no", senderId,
                        "school_code", schoolCode);
                row.addProperty("session_id", Store.text(student, "session_id"));
            } else {
                JsonObject parent = store.need("Unknown comment", "comments", "comment_id", parentId,
                        "school_code", schoolCode, "parent_comment_id", "0");
                row.addProperty("session_id", Store.text(parent, "session_id"));
            }
            store.insert("comments", row);
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "getAllComments.php", call -> {
            String schoolCode = call.need("school_code");
            return comments(store, schoolCode, page(newestFirst(store.rows("comments", "school_code", schoolCode,
                    "session_id", call.need("session_id"), "parent_comment_id", "0")), call));
        });
        server.route(PortalServer.PARENTS + "getStudentComments.php", call -> {
            String schoolCode = call.need("school_code");
            return comments(store, schoolCode, page(newestFirst(store.rows("comments", "school_code", schoolCode,
                    "session_id", call.need("session_id"), "parent_comment_id", "0",
                    "sender_id", call.need("student_id"))), call));
        });
    }

    /** The staff member or student with that id in the school, or null. */
    private static JsonObject sender(Store store, String schoolCode, String id) {
        JsonObject staff = store.row("staff", "staff_id", id, "school_code", schoolCode);
        return staff != null ? staff : store.row("students", "student_enrollment_no", id, "school_code", schoolCode);
    }

    private static JsonObject comments(Store store, String schoolCode, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject comment = comment(store, schoolCode, row);
            comment.addProperty("comment_type", Store.text(row, "comment_type"));
            comment.addProperty("comment_for", Store.text(row, "comment_for"));
            comment.addProperty("student_id", Store.text(row, "sender_id"));
            comment.addProperty("session_id", Store.text(row, "session_id"));
            JsonArray replies = new JsonArray();
            for (JsonObject reply : store.rows("comments", "parent_comment_id", Store.text(row, "comment_id"))) {
                replies.add(comment(store, schoolCode, reply));
            }
            // The adapters take "null" for a comment without replies.
            comment.add("reply", replies.size() == 0 ? JsonNull.INSTANCE : replies);
            list.add(comment);
        }
        JsonObject answer = PortalServer.ok();
        answer.add("comment", list);
        return answer;
    }

    private static JsonObject comment(Store store, String schoolCode, JsonObject row) {
        JsonObject sender = sender(store, schoolCode, Store.text(row, "sender_id"));
        String name = sender == null ? null : Store.text(sender, sender.has("staff_name") ? "staff_name" : "stu_name");
        return Store.object("comment_id", Store.text(row, "comment_id"), "comment", Store.text(row, "comment"),
                "parent_comment_id", Store.text(row, "parent_comment_id"), "sender_id", Store.text(row, "sender_id"),
                "sender_name", name, "staff_image_path", sender == null ? null : image(sender, "staff_image_path"),
                "date_added", Store.text(row, "date_added"));
    }

    // Holidays: a holiday belongs to the school's session that holds its start date (else the current one).
    private static void registerHolidays(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.API + "registerHolidays.php", call -> {
            String schoolCode = call.need("school_code");
            LocalDate start = LocalDate.parse(call.need("holiday_start_date"));
            LocalDate end = LocalDate.parse(call.need("holiday_end_date"));
            String sessionId = AttendanceExamEndpoints.sessionFor(store, schoolCode, start);
            store.insert("holidays", Store.object("holiday_id", store.nextId("holidays", "holiday_id", "HLD", 4),
                    "school_code", schoolCode, "session_id", sessionId,
                    "holiday_Occasion", call.need("holiday_occasion"), "holiday_remark", call.need("holiday_remark"),
                    "holiday_type", call.need("holiday_type"), "start_holiday_date", start.toString(),
                    "end_holiday_date", end.toString(), "date_added", LocalDate.now().toString()));
            return PortalServer.ok();
        });
        PortalServer.Endpoint holidays = call -> {
            List<JsonObject> rows = store.rows("holidays", "school_code", call.need("school_code"),
                    "session_id", call.need("session_id"));
            rows.sort((a, b) -> Store.text(a, "start_holiday_date").compareTo(Store.text(b, "start_holiday_date")));
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject holiday = row.deepCopy();
                boolean over = LocalDate.parse(Store.text(row, "end_holiday_date")).isBefore(LocalDate.now());
                holiday.addProperty("status", over ? "Over" : "Active");
                list.add(holiday);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("holidays", list);
            return answer;
        };
        server.route(PortalServer.API + "getHolidays.php", holidays);
        server.route(PortalServer.PARENTS + "getHolidays.php", holidays);
    }

    // Leave: a parent's application waits until the school approves or refuses it. The rows keep the names the
    // attendance helper reads (student_enrollment_no, leave_from, leave_to, leave_status); leave() gives the app's.
    private static void registerLeave(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.PARENTS + "registerLeave.php", call -> {
            JsonObject student = store.need("Unknown student", "students",
                    "student_enrollment_no", call.need("applicant_id"));
            LocalDate start = LocalDate.parse(call.need("leave_start_date"));
            LocalDate end = LocalDate.parse(call.need("leave_end_date"));
            store.insert("leaves", Store.object(
                    "application_id", store.nextId("leaves", "application_id", "LVA", 4),
                    "student_enrollment_no", Store.text(student, "student_enrollment_no"),
                    "school_code", Store.text(student, "school_code"), "session_id", Store.text(student, "session_id"),
                    "authority", call.need("authority"), "subject", call.need("subject"),
                    "application_content", call.need("application_content"), "leave_from", start.toString(),
                    "leave_to", end.toString(), "leave_status", "Waiting", "staff_id", null,
                    "date_added", LocalDate.now().toString()));
            return PortalServer.ok();
        });
        server.route(PortalServer.API + "updateLeaveStatus.php", call -> {
            JsonObject leave = store.need("Unknown application", "leaves", "application_id", call.need("application_id"));
            String status = call.need("status");
            JsonObject staff = store.need("Unknown staff", "staff", "staff_id", call.need("staff_id"),
                    "school_code", Store.text(leave, "school_code"));
            leave.addProperty("leave_status", status);
            leave.addProperty("staff_id", Store.text(staff, "staff_id"));
            return PortalServer.ok();
        });
        // The school's list: one status of one session, each with the applicant as the leave screen reads it.
        server.route(PortalServer.API + "getStudentLeave.php", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : newestFirst(store.rows("leaves", "leave_status",
                    call.need("status"), "session_id", call.need("session_id")))) {
                JsonObject leave = leave(row);
                JsonObject student = store.row("students", "student_enrollment_no",
                        Store.text(row, "student_enrollment_no"));
                if (student == null) {
                    continue;
                }
                JsonObject applicant = Store.object("student_enrollment_no", Store.text(row, "student_enrollment_no"),
                        "stu_name", Store.text(student, "stu_name"),
                        "student_img_path", image(student, "student_img_path"));
                applicant.add("class", LoginEndpoints.studentClass(store, student));
                JsonArray applicants = new JsonArray();
                applicants.add(applicant);
                leave.add("applicant", applicants);
                list.add(leave);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("leave", list);
            return answer;
        });
        server.route(PortalServer.PARENTS + "getStudentLeaveDetails.php", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : newestFirst(store.rows("leaves", "student_enrollment_no", call.need("enrollment_no"),
                    "session_id", call.need("session_id")))) {
                list.add(leave(row));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("leave", list);
            return answer;
        });
    }

    private static JsonObject leave(JsonObject row) {
        return Store.object("application_id", Store.text(row, "application_id"),
                "applicant_id", Store.text(row, "student_enrollment_no"), "session_id", Store.text(row, "session_id"),
                "authority", Store.text(row, "authority"), "subject", Store.text(row, "subject"),
                "application_content", Store.text(row, "application_content"),
                "leave_start_date", Store.text(row, "leave_from"), "leave_end_date", Store.text(row, "leave_to"),
                "status", Store.text(row, "leave_status"), "date_added", Store.text(row, "date_added"));
    }

    // Gallery: both apps ask without parameters, so every stored image is listed. The seed rows name a file
    // (img_path) that the portal draws as a plain coloured picture and serves at event_image.
    private static void registerGallery(PortalServer server) {
        Store store = server.store;
        PortalServer.Endpoint gallery = call -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : newestFirst(store.table("gallery"))) {
                if (Store.text(row, "event_image") == null) {
                    String name = Store.text(row, "img_path");
                    row.addProperty("event_image", server.keepUpload("gallery",
                            new Call.Upload(name, picture(name.hashCode()))));
                }
                list.add(row.deepCopy());
            }
            JsonObject answer = PortalServer.ok();
            answer.add("gallery", list);
            return answer;
        };
        server.route(PortalServer.API + "getImageGallery.php", gallery);
        server.route(PortalServer.PARENTS + "getImageGallery.php", gallery);
    }

    // The parents' home: the current session, the student's notices, the parents' module screens and the
    // latest homework of the student's class.
    private static void registerDashboard(PortalServer server) {
        Store store = server.store;
        server.route(PortalServer.PARENTS + "getStudentDashBoard.php", call -> dashboard(server, store, call));
    }

    private static JsonObject dashboard(PortalServer server, Store store, Call call) throws PortalServer.Refusal {
        String schoolCode = call.need("school_code");
        JsonObject student = store.need("Unknown student", "students",
                "student_enrollment_no", call.need("enrollment_no"), "school_code", schoolCode);
        String enrollmentNo = Store.text(student, "student_enrollment_no");
        String classId = call.get("class_id", Store.text(student, "class_id"));
        String sectionId = call.get("section_id", Store.text(student, "section_id"));
        String sessionId = currentSession(store, schoolCode);
        JsonObject dashboard = new JsonObject();
        dashboard.add("current_session", Store.array(store.rows("sessions", "session_id", sessionId)));
        JsonArray notices = new JsonArray();
        for (JsonObject row : newestFirst(store.rows("notices", "school_code", schoolCode, "session_id", sessionId,
                "status", "Active"))) {
            if (reachesStudent(row, enrollmentNo, classId, sectionId)) {
                notices.add(notice(row));
            }
        }
        dashboard.add("notice_board", notices.size() == 0 ? JsonNull.INSTANCE : notices);
        // The portal keeps no icon files: the app falls back to the drawable named like module_icon.
        String iconsDir = server.baseUrl() + "icons/";
        JsonArray modules = new JsonArray();
        for (JsonObject row : store.rows("parents_modules", "status", "Active")) {
            JsonObject module = row.deepCopy();
            module.addProperty("icons_dir", iconsDir);
            module.addProperty("icon_img", iconsDir + Store.text(row, "module_icon"));
            modules.add(module);
        }
        dashboard.add("modules", modules);
        dashboard.add("homework_status", homeworkStatus(store, schoolCode, classId, sectionId, sessionId));
        JsonObject answer = PortalServer.ok();
        answer.add("dashboard", dashboard);
        return answer;
    }

    /**
     * Today's homework of the class-section (homework rows of AttendanceExamEndpoints): one day with each subject
     * of the class and its status, or nothing for a class without subjects (the home screen shows the first one).
     */
    private static JsonArray homeworkStatus(Store store, String schoolCode, String classId, String sectionId,
                                            String sessionId) {
        LocalDate today = LocalDate.now();
        String section = AttendanceExamEndpoints.section(sectionId);
        String off = today.getDayOfWeek() == DayOfWeek.SUNDAY ? "Sunday"
                : AttendanceExamEndpoints.holidays(store, schoolCode, today).size() > 0 ? "Holiday" : "Not Assigned";
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : AttendanceExamEndpoints.subjects(store, schoolCode, classId, sessionId)) {
            String subjectId = Store.text(subject, "subject_id");
            JsonObject homework = store.row("homework", "school_code", schoolCode, "class_id", classId,
                    "section_id", section, "subject_id", subjectId, "homework_date", today.toString());
            // class_subjects rows name the subject only by id; its name is in subject_master
            JsonObject master = store.row("subject_master", "subject_id", subjectId);
            String name = Store.text(subject, "subject_name") != null || master == null
                    ? Store.text(subject, "subject_name") : Store.text(master, "subject_name");
            JsonObject entry = Store.object("subject_id", subjectId, "subject_name", name,
                    "status", homework != null ? "Assigned" : off);
            JsonArray given = new JsonArray();
            if (homework != null) {
                given.add(Store.object("home_work", Store.text(homework, "home_work"),
                        "homework_img", Store.text(homework, "homework_img")));
            }
            entry.add("class_homework", given);
            subjects.add(entry);
        }
        JsonArray status = new JsonArray();
        if (subjects.size() > 0) {
            JsonObject day = Store.object("homework_date", today.toString(), "class_id", classId, "section_id", section,
                    "subjects_count", String.valueOf(subjects.size()));
            day.add("subjects", subjects);
            status.add(day);
        }
        return status;
    }

    // Recipients of notices and notifications.

    /** The recipient list as sent; an empty one is refused. */
    private static JsonArray recipients(String text) throws PortalServer.Refusal {
        JsonArray parsed = JsonParser.parseString(text).getAsJsonArray();
        if (parsed.size() == 0) {
            throw new PortalServer.Refusal("Please Select Recipient");
        }
        return parsed;
    }

    private static boolean reachesStaff(JsonObject row) {
        for (JsonElement entry : row.getAsJsonArray("recipient")) {
            if (entry.getAsString().equals("GLOBAL") || entry.getAsString().equals("ALL_STAFF")) {
                return true;
            }
        }
        return false;
    }

    private static boolean reachesStudents(JsonObject row) {
        for (JsonElement entry : row.getAsJsonArray("recipient")) {
            if (!entry.getAsString().equals("ALL_STAFF")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the notice reaches the student: everyone, all students or classes, the student, or their class. */
    private static boolean reachesStudent(JsonObject row, String enrollmentNo, String classId, String sectionId) {
        for (JsonElement entry : row.getAsJsonArray("recipient")) {
            String recipient = entry.getAsString();
            if (Arrays.asList("GLOBAL", "ALL_STUDENT", "ALL_CLASS").contains(recipient)
                    || recipient.equals(enrollmentNo)) {
                return true;
            }
            String[] parts = recipient.split("#", 2);
            // "classId#No" names the whole class.
            if (parts.length == 2 && parts[0].equals(classId) && (parts[1].equals("No") || parts[1].equals(sectionId))) {
                return true;
            }
        }
        return false;
    }

    // Small helpers.

    private static String currentSession(Store store, String schoolCode) throws PortalServer.Refusal {
        return Store.text(store.need("No current session for the school", "sessions", "school_code", schoolCode,
                "status", "Current"), "session_id");
    }

    /** An image path for the app's image loaders, which refuse an empty path: null when there is none. */
    private static String image(JsonObject row, String key) {
        String path = row == null ? null : Store.text(row, key);
        return path == null || path.isEmpty() ? null : path;
    }

    /** A plain 320x240 PNG in a colour taken from the seed number. */
    static byte[] picture(int seed) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (seed & 0xbfbfbf);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The rows in reverse order of writing: the latest first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    /** The rows of one page: limit rows from offset (30 from 0 when not sent). */
    private static List<JsonObject> page(List<JsonObject> rows, Call call) {
        int limit = Integer.parseInt(call.get("limit", "30"));
        int offset = Integer.parseInt(call.get("offset", "0"));
        int from = Math.min(Math.max(offset, 0), rows.size());
        return rows.subList(from, Math.min(rows.size(), from + Math.max(limit, 0)));
    }
}
