package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static portal.StudentEndpoints.text;

/** The printable student pages (admission acknowledgement and guardian card): plain HTML from the stored rows. */
final class StudentPages {

    private StudentPages() {
    }

    /** ver1/StudentAdmDoc/AdmDoc.php: the admission acknowledgement of a student. */
    static String acknowledgement(Store store, JsonObject student) {
        JsonObject row = StudentEndpoints.studentRow(store, student);
        StringBuilder body = new StringBuilder();
        body.append("<h2>Admission Acknowledgement</h2>\n");
        photo(body, row);
        body.append("<table>\n");
        line(body, "Enrollment No", text(row, "student_enrollment_no"));
        line(body, "Student Name", text(row, "stu_name"));
        line(body, "Date of Birth", text(row, "dob"));
        line(body, "Gender", text(row, "gender"));
        line(body, "Aadhar No", text(row, "adharcard_no"));
        line(body, "Religion", text(row, "religion"));
        line(body, "Community", text(row, "community"));
        line(body, "Nationality", text(row, "nationality"));
        line(body, "Session", sessionName(store, row));
        line(body, "Board / Medium", text(row, "board_name") + " / " + text(row, "medium_name"));
        line(body, "Class", classSection(row));
        line(body, "Roll No", text(row, "student_roll_no"));
        line(body, "Admission Date", text(row, "admission_date"));
        line(body, "Admission Type", text(row, "admission_type"));
        line(body, "Father's Name", text(row, "father_name"));
        line(body, "Father's Occupation", text(row, "father_occupation"));
        line(body, "Mother's Name", text(row, "mother_name"));
        line(body, "Mother's Occupation", text(row, "mother_occupation"));
        line(body, "Current Address", text(row, "current_address"));
        line(body, "Permanent Address", text(row, "permanent_address"));
        contacts(body, row);
        line(body, "E-mail", text(row, "email_id"));
        body.append("</table>\n");
        body.append("<p class=\"sign\">Signature of the Principal</p>\n");
        return page(store, row, "Admission Acknowledgement", body);
    }

    /** ver1/StudentAdmDoc/gardian_card.php: the card that names who may collect the student. */
    static String guardianCard(Store store, JsonObject student) {
        JsonObject row = StudentEndpoints.studentRow(store, student);
        StringBuilder body = new StringBuilder();
        body.append("<h2>Guardian Card</h2>\n");
        photo(body, row);
        body.append("<table>\n");
        line(body, "Student Name", text(row, "stu_name"));
        line(body, "Enrollment No", text(row, "student_enrollment_no"));
        line(body, "Class", classSection(row));
        line(body, "Session", sessionName(store, row));
        line(body, "Father's Name", text(row, "father_name"));
        line(body, "Mother's Name", text(row, "mother_name"));
        contacts(body, row);
        line(body, "Address", text(row, "current_address"));
        body.append("</table>\n");
        body.append("<p class=\"sign\">Signature of the Guardian &nbsp; &nbsp; Signature of the Principal</p>\n");
        return page(store, row, "Guardian Card", body);
    }

    private static String page(Store store, JsonObject student, String title, StringBuilder body) {
        JsonObject school = store.row("schools", "school_code", text(student, "school_code"));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<title>").append(escape(title)).append("</title>\n<style>\n")
                .append("body{font-family:sans-serif;margin:16px}header{text-align:center;border-bottom:2px solid #333}\n")
                .append("header img{max-height:64px}table{border-collapse:collapse;width:100%}\n")
                .append("td{border:1px solid #999;padding:4px 8px}td.k{font-weight:bold;width:40%}\n")
                .append("img.photo{float:right;width:110px;height:130px;object-fit:cover;border:1px solid #999}\n")
                .append(".sign{margin-top:48px;text-align:right}\n</style></head><body>\n<header>\n");
        if (!text(school, "school_logo_path").isEmpty()) {
            html.append("<img src=\"").append(escape(text(school, "school_logo_path"))).append("\" alt=\"logo\">\n");
        }
        html.append("<h1>").append(escape(text(school, "school_name"))).append("</h1>\n")
                .append("<p>").append(escape(text(school, "school_address"))).append("<br>")
                .append(escape(text(school, "school_tag_line"))).append("<br>Phone: ")
                .append(escape(text(school, "officail_contact_no1"))).append(" &middot; ")
                .append(escape(text(school, "officail_email"))).append("</p>\n</header>\n")
                .append(body).append("</body></html>\n");
        return html.toString();
    }

    private static void photo(StringBuilder body, JsonObject row) {
        if (!text(row, "student_img_path").isEmpty()) {
            body.append("<img class=\"photo\" src=\"").append(escape(text(row, "student_img_path")))
                    .append("\" alt=\"photo\">\n");
        }
    }

    private static void contacts(StringBuilder body, JsonObject row) {
        int i = 1;
        for (JsonElement contact : row.getAsJsonArray("contact_details")) {
            JsonObject c = contact.getAsJsonObject();
            line(body, "Contact " + i++, text(c, "contact_number") + " (" + text(c, "contact_person_name") + ", "
                    + text(c, "contact_person_relation") + ")");
        }
    }

    private static void line(StringBuilder body, String key, String value) {
        body.append("<tr><td class=\"k\">").append(escape(key)).append("</td><td>").append(escape(value))
                .append("</td></tr>\n");
    }

    private static String classSection(JsonObject row) {
        String section = text(row, "section_name");
        return section.isEmpty() || section.equals("null") ? text(row, "class_name")
                : text(row, "class_name") + " : " + section;
    }

    private static String sessionName(Store store, JsonObject row) {
        return text(store.row("sessions", "session_id", text(row, "session_id")), "session_name");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
