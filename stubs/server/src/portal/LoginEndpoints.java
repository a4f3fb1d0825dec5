package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** staffLogin.php and ParentsApi/studentLogin.php: the stored credentials of staff and students. */
final class LoginEndpoints {

    static final String WRONG_CREDENTIALS = "Invalid user id or password";

    private LoginEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        // Staff sign in with their staff id or e-mail, students with their enrollment number; each answer is
        // the row in "staff" with the login_type that LoginActivity routes on.
        server.route(PortalServer.API + "staffLogin.php", call -> {
            String user = call.need("user_id");
            String password = call.need("password");
            JsonObject staff = store.row("staff", "staff_id", user, "password", password);
            if (staff == null) {
                staff = store.row("staff", "staff_email", user, "password", password);
            }
            JsonObject row = staff != null ? staff.deepCopy() : studentLogin(store, user, password);
            JsonArray rows = new JsonArray();
            rows.add(row);
            JsonObject answer = PortalServer.ok();
            answer.add("staff", rows);
            return answer;
        });
        server.route(PortalServer.PARENTS + "studentLogin.php", call -> {
            JsonArray rows = new JsonArray();
            rows.add(studentLogin(store, call.need("user_id"), call.need("password")));
            JsonObject answer = PortalServer.ok();
            answer.add("student", rows);
            return answer;
        });
    }

    private static JsonObject studentLogin(Store store, String user, String password) throws PortalServer.Refusal {
        JsonObject student = store.need(WRONG_CREDENTIALS, "students", "student_enrollment_no", user, "password", password);
        JsonObject row = student.deepCopy();
        row.addProperty("login_type", "Student");
        row.add("class", studentClass(store, student));
        return row;
    }

    /** The student's class as the app reads it: one row with class, section, board and medium. */
    static JsonArray studentClass(Store store, JsonObject student) {
        JsonObject cls = store.row("classes", "class_id", Store.text(student, "class_id"));
        JsonObject section = store.row("sections", "section_id", Store.text(student, "section_id"));
        JsonObject row = new JsonObject();
        row.addProperty("class_id", Store.text(student, "class_id"));
        row.addProperty("class_name", cls == null ? null : Store.text(cls, "class_name"));
        row.addProperty("section_id", section == null ? "No" : Store.text(section, "section_id"));
        row.addProperty("section_name", section == null ? "null" : Store.text(section, "section_name"));
        if (cls != null) {
            JsonObject board = store.row("boards", "board_id", Store.text(cls, "board_id"));
            JsonObject medium = store.row("mediums", "medium_id", Store.text(cls, "medium_id"));
            row.addProperty("board_id", Store.text(cls, "board_id"));
            row.addProperty("board_name", board == null ? null : Store.text(board, "board_name"));
            row.addProperty("medium_id", Store.text(cls, "medium_id"));
            row.addProperty("medium_name", medium == null ? null : Store.text(medium, "medium_name"));
        }
        row.addProperty("student_roll_no", Store.text(student, "student_roll_no"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }
}
