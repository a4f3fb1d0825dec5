package portal;

import com.google.gson.JsonObject;

import java.time.YearMonth;

/**
 * The printable fee receipt (PrintableDocs ver1/FeeReceipt): a plain HTML page made from the stored payment named by
 * transaction_id, its fee lines, the student and the school. The horizontal page sets the student's and the school's
 * copies side by side, the vertical one stacks them.
 */
final class FeeReceipt {

    private FeeReceipt() {
    }

    static String page(Store store, Call call, boolean horizontal) throws PortalServer.Refusal {
        String schoolCode = call.need("school_code");
        JsonObject payment = store.need("No such receipt", "fee_payments", "transaction_id", call.need("transaction_id"),
                "school_code", schoolCode, "student_id", call.get("enrollment_no"), "session_id", call.get("session_id"));
        JsonObject student = store.need("Student not found", "students",
                "student_enrollment_no", Store.text(payment, "student_id"), "school_code", schoolCode);
        JsonObject school = store.need("Unknown school", "schools", "school_code", schoolCode);
        JsonObject session = store.row("sessions", "session_id", Store.text(payment, "session_id"));
        JsonObject staff = store.row("staff", "staff_id", Store.text(payment, "staff_id"));
        JsonObject cls = LoginEndpoints.studentClass(store, student).get(0).getAsJsonObject();

        StringBuilder lines = new StringBuilder();
        for (JsonObject line : store.rows("fee_payment_lines", "transaction_id", Store.text(payment, "transaction_id"),
                "school_code", schoolCode)) {
            lines.append("<tr><td>").append(esc(FeeLedger.label(YearMonth.parse(Store.text(line, "year_month")))))
                    .append("</td><td>").append(esc(FeeLedger.feeName(store, Store.text(line, "fee_id"))))
                    .append("</td><td class=\"amount\">").append(esc(Store.text(line, "fee_paid"))).append("</td></tr>");
        }
        String section = Store.text(cls, "section_name");
        String classText = Store.text(cls, "class_name") + (section == null || section.equals("null") ? "" : " : " + section);
        String body = "<div class=\"school\"><h2>" + esc(Store.text(school, "school_name")) + "</h2>"
                + "<div>" + esc(Store.text(school, "school_address")) + "</div>"
                + "<div>Phone: " + esc(Store.text(school, "officail_contact_no1")) + " &nbsp; " + esc(Store.text(school, "officail_email"))
                + "</div></div>"
                + "<h3>Fee Receipt</h3>"
                + "<table class=\"info\">"
                + row("Receipt No", Store.text(payment, "transaction_id"))
                + row("Date", Store.text(payment, "date_added"))
                + row("Session", session == null ? "" : Store.text(session, "session_name"))
                + row("Enrollment No", Store.text(student, "student_enrollment_no"))
                + row("Student", Store.text(student, "stu_name"))
                + row("Father", Store.text(student, "father_name"))
                + row("Class", classText)
                + row("Roll No", Store.text(student, "student_roll_no"))
                + "</table>"
                + "<table class=\"fees\"><tr><th>Month</th><th>Fee</th><th>Amount (Rs)</th></tr>" + lines
                + "<tr class=\"total\"><td colspan=\"2\">Total</td><td class=\"amount\">"
                + esc(Store.text(payment, "paid_amount")) + "</td></tr></table>"
                + "<div>Payment mode: " + esc(Store.text(payment, "payment_mode")) + "</div>"
                + "<div>Remark: " + esc(Store.text(payment, "remark")) + "</div>"
                + "<div class=\"sign\">Received by: " + esc(staff == null ? "" : Store.text(staff, "staff_name")) + "</div>";
        String studentCopy = "<div class=\"copy\"><div class=\"label\">Student Copy</div>" + body + "</div>";
        String schoolCopy = "<div class=\"copy\"><div class=\"label\">School Copy</div>" + body + "</div>";
        String copies = horizontal
                ? "<table class=\"copies\"><tr><td>" + studentCopy + "</td><td>" + schoolCopy + "</td></tr></table>"
                : studentCopy + "<hr class=\"cut\">" + schoolCopy;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>Fee Receipt " + esc(Store.text(payment, "transaction_id")) + "</title><style>"
                + "body{font-family:sans-serif;font-size:13px;margin:8px}"
                + "table{border-collapse:collapse}"
                + ".copies{width:100%}.copies>tbody>tr>td{width:50%;vertical-align:top;padding:4px}"
                + ".copy{border:1px solid #444;padding:8px}.label{text-align:right;font-size:11px;color:#555}"
                + ".school{text-align:center}.school h2{margin:4px 0}h3{text-align:center;margin:8px 0}"
                + ".info td{padding:2px 8px 2px 0}.fees{width:100%;margin:8px 0}"
                + ".fees th,.fees td{border:1px solid #888;padding:3px 6px;text-align:left}"
                + ".fees .amount{text-align:right}.total td{font-weight:bold}"
                + ".sign{margin-top:24px;text-align:right}.cut{border:0;border-top:1px dashed #444;margin:16px 0}"
                + "</style></head><body>" + copies + "</body></html>";
    }

    private static String row(String label, String value) {
        return "<tr><td>" + esc(label) + ":</td><td>" + esc(value) + "</td></tr>";
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
