package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What a student owes in a session: the class fees the admin set (and the transport fee of a transport student),
 * month by month, at the student's special value where one is set, less the payments and the settled requests.
 */
final class FeeLedger {

    static final String PAID = "Paid";
    static final String DUE = "Due";
    static final String NOT_PAID = "Not Paid";

    private FeeLedger() {
    }

    /** One fee of one month for one student. */
    static final class Line {
        final String feeId;
        final String feeName;
        final YearMonth month;
        final long value;
        final long paid;
        final long settled;
        final boolean dueDateReached;

        Line(String feeId, String feeName, YearMonth month, long value, long paid, long settled, boolean dueDateReached) {
            this.feeId = feeId;
            this.feeName = feeName;
            this.month = month;
            this.value = value;
            this.paid = paid;
            this.settled = settled;
            this.dueDateReached = dueDateReached;
        }

        long outstanding() {
            return Math.max(0, value - paid - settled);
        }

        /** Paid once nothing is left; Due when its date has come or part of it is paid; else Not Paid. */
        String status() {
            if (outstanding() == 0) {
                return PAID;
            }
            return dueDateReached || paid > 0 ? DUE : NOT_PAID;
        }

        JsonObject toJson() {
            JsonObject row = new JsonObject();
            row.addProperty("fee_id", feeId);
            row.addProperty("fee_name", feeName);
            row.addProperty("fee_value", String.valueOf(value));
            row.addProperty("amount_paid", String.valueOf(paid));
            row.addProperty("outstanding", String.valueOf(outstanding()));
            row.addProperty("payment_status", status());
            row.addProperty("month", month.toString());
            return row;
        }
    }

    /** The student's fee lines of the session, in month order and, within a month, in the order the fees were set. */
    static List<Line> lines(Store store, JsonObject student, JsonObject session) {
        String enrollmentNo = Store.text(student, "student_enrollment_no");
        String sessionId = Store.text(session, "session_id");
        String school = Store.text(student, "school_code");
        List<YearMonth> months = months(session);
        int closeDay = 1;
        JsonObject feeDay = store.row("fee_days", "session_id", sessionId, "school_code", school);
        if (feeDay != null) {
            closeDay = (int) amount(Store.text(feeDay, "close_day"));
        }
        // fee id -> (months, value) of each fee the student owes
        Map<String, Object[]> owed = new LinkedHashMap<>();
        for (JsonObject classFee : store.rows("class_fees", "session_id", sessionId,
                "class_id", Store.text(student, "class_id"), "school_code", school)) {
            String feeId = Store.text(classFee, "fee_id");
            long value = amount(Store.text(classFee, "fee_value"));
            String existing = Store.text(classFee, "fee_value_for_existing_student");
            if ("Registration".equals(special(store, feeId)) && !"New".equalsIgnoreCase(Store.text(student, "admission_type"))
                    && existing != null && !existing.isEmpty()) {
                value = amount(existing);
            }
            JsonObject specialFee = store.row("special_fees", "student_id", enrollmentNo, "session_id", sessionId,
                    "fee_id", feeId, "school_code", school);
            if (specialFee != null) {
                value = amount(Store.text(specialFee, "special_value"));
            }
            owed.put(feeId, new Object[] {Store.text(classFee, "applicable_month"), value});
        }
        JsonObject transportHead = specialHead(store, "Transport");
        if (transportHead != null) {
            for (JsonObject transport : store.rows("transport_students", "student_enrollment_no", enrollmentNo,
                    "session_id", sessionId, "school_code", school)) {
                owed.put(Store.text(transportHead, "fee_id"), new Object[] {Store.text(transport, "applicable_month"),
                        amount(Store.text(transport, "transport_fee"))});
            }
        }
        LocalDate today = LocalDate.now();
        List<Line> lines = new ArrayList<>();
        for (YearMonth month : months) {
            for (Map.Entry<String, Object[]> fee : owed.entrySet()) {
                String applicable = (String) fee.getValue()[0];
                if (applicable == null || !(("," + applicable.replace(" ", "") + ",").contains("," + month + ","))) {
                    continue;
                }
                String feeId = fee.getKey();
                long paid = 0;
                for (JsonObject line : store.rows("fee_payment_lines", "student_id", enrollmentNo, "session_id", sessionId,
                        "fee_id", feeId, "year_month", month.toString())) {
                    paid += amount(Store.text(line, "fee_paid"));
                }
                long settled = 0;
                for (JsonObject request : store.rows("fee_settlements", "student_id", enrollmentNo, "session_id", sessionId,
                        "fee_id", feeId, "applicable_month", month.toString(), "settlement_status", "2")) {
                    settled += amount(Store.text(request, "due_amount"));
                }
                LocalDate dueDate = month.atDay(Math.max(1, Math.min(closeDay, month.lengthOfMonth())));
                lines.add(new Line(feeId, feeName(store, feeId), month, (Long) fee.getValue()[1], paid, settled,
                        !today.isBefore(dueDate)));
            }
        }
        return lines;
    }

    /** The month rows the fee screens read: month (yyyy-MM), month2 (its label) and applicable_fee (its fee rows). */
    static JsonArray monthRows(List<Line> lines) {
        Map<YearMonth, JsonArray> byMonth = new LinkedHashMap<>();
        for (Line line : lines) {
            byMonth.computeIfAbsent(line.month, key -> new JsonArray()).add(line.toJson());
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<YearMonth, JsonArray> month : byMonth.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("month", month.getKey().toString());
            row.addProperty("month2", label(month.getKey()));
            row.add("applicable_fee", month.getValue());
            rows.add(row);
        }
        return rows;
    }

    /** The line of a fee and month (yyyy-MM), or null when the student does not owe it. */
    static Line find(List<Line> lines, String feeId, String month) {
        for (Line line : lines) {
            if (line.feeId.equals(feeId) && line.month.toString().equals(month)) {
                return line;
            }
        }
        return null;
    }

    /** The months of a session, from its start_date to its end_date. */
    static List<YearMonth> months(JsonObject session) {
        List<YearMonth> months = new ArrayList<>();
        YearMonth month = YearMonth.from(LocalDate.parse(Store.text(session, "start_date")));
        YearMonth last = YearMonth.from(LocalDate.parse(Store.text(session, "end_date")));
        while (!month.isAfter(last)) {
            months.add(month);
            month = month.plusMonths(1);
        }
        return months;
    }

    static String label(YearMonth month) {
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear();
    }

    /** The fee head of a special kind ("Registration" or "Transport"). */
    static JsonObject specialHead(Store store, String kind) {
        return store.row("fee_heads", "special", kind);
    }

    static String special(Store store, String feeId) {
        JsonObject head = store.row("fee_heads", "fee_id", feeId);
        return head == null ? null : Store.text(head, "special");
    }

    static String feeName(Store store, String feeId) {
        JsonObject head = store.row("fee_heads", "fee_id", feeId);
        return head == null ? feeId : Store.text(head, "fee_name");
    }

    /** An amount sent or stored as text ("1500", "1500.00", "₹ 1,500"); empty or absent is 0. */
    static long amount(String text) {
        if (text == null) {
            return 0;
        }
        String digits = text.replaceAll("[^0-9.\\-]", "");
        if (digits.isEmpty() || digits.equals(".") || digits.equals("-")) {
            return 0;
        }
        try {
            return Math.round(Double.parseDouble(digits));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
