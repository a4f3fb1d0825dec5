package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** The students who owe for accessories (cms AccessoriesDueActivity), from "accessories_sales". */
final class AccessoriesDueEndpoints {

    private AccessoriesDueEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        // Nothing records a payment against an accessories sale, so each sale's amount counts as owed. One row per
        // student of the school with sales in the session (in the order of their first sale): the student as the
        // student reads send it, plus due_amount.
        server.route(PortalServer.API + "getAccessoriesDue.php", call -> {
            String schoolCode = call.need("school_code");
            String sessionId = Store.text(store.need("Unknown session", "sessions",
                    "session_id", call.need("session_id"), "school_code", schoolCode), "session_id");
            Map<String, BigDecimal> dues = new LinkedHashMap<>();
            for (JsonObject sale : store.rows("accessories_sales", "session_id", sessionId)) {
                String enrollment = Store.text(sale, "student_enrollment_no");
                if (store.row("students", "student_enrollment_no", enrollment, "school_code", schoolCode) != null) {
                    dues.merge(enrollment, new BigDecimal(Store.text(sale, "amount")), BigDecimal::add);
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, BigDecimal> due : dues.entrySet()) {
                JsonObject row = StudentEndpoints.studentRow(store,
                        store.row("students", "student_enrollment_no", due.getKey()));
                row.addProperty("due_amount", due.getValue().toPlainString());
                data.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
    }
}
