package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Fee endpoints: fee heads, class fees, special cases, collection, settlements and receipts. */
final class FeeEndpoints {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private FeeEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        String api = PortalServer.API;

        // Fee heads and modes (admin set-up).
        server.route(api + "getApplicableFeeAndMode.php", call -> {
            String school = call.need("school_code");
            JsonArray fees = new JsonArray();
            for (JsonObject head : heads(store, school)) {
                fees.add(Store.object("fee_id", Store.text(head, "fee_id"), "fee_name", Store.text(head, "fee_name")));
            }
            JsonArray modes = new JsonArray();
            for (JsonObject mode : store.table("fee_modes")) {
                modes.add(Store.object("mode_id", Store.text(mode, "mode_id"), "mode", Store.text(mode, "mode")));
            }
            JsonObject response = new JsonObject();
            response.add("applicable_fee", fees);
            response.add("mode", modes);
            response.add("current_session", Store.array(store.rows("sessions", "school_code", school, "status", "Current")));
            JsonObject answer = PortalServer.ok();
            answer.add("response", response);
            return answer;
        });
        server.route(api + "AddNewApplicableFee.php", call -> {
            String school = call.need("school_code");
            String name = call.need("fee_name").trim();
            for (JsonObject head : heads(store, school)) {
                if (name.equalsIgnoreCase(Store.text(head, "fee_name"))) {
                    throw new PortalServer.Refusal("This fee is already there");
                }
            }
            String feeId = store.nextId("fee_heads", "fee_id", "FEE", 4);
            store.insert("fee_heads", Store.object("fee_id", feeId, "fee_name", name, "special", "", "school_code", school));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("fee_id", feeId);
            return answer;
        });
        // The registration fee first and the transport fee second, as AddClassFeeActivity reads them.
        server.route(api + "getSpecialFee.php", call -> {
            JsonArray data = new JsonArray();
            for (String kind : new String[] {"Registration", "Transport"}) {
                JsonObject head = FeeLedger.specialHead(store, kind);
                if (head != null) {
                    data.add(Store.object("fee_id", Store.text(head, "fee_id"), "fee_name", Store.text(head, "fee_name")));
                }
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });

        // Class fees.
        server.route(api + "getClassApplicableFee.php", call -> {
            JsonObject session = session(store, call);
            JsonObject cls = classRow(store, call.need("class_id"), call.need("school_code"));
            JsonArray data = new JsonArray();
            for (JsonObject classFee : store.rows("class_fees", "session_id", Store.text(session, "session_id"),
                    "class_id", Store.text(cls, "class_id"), "school_code", call.need("school_code"))) {
                JsonObject row = classFee.deepCopy();
                row.addProperty("fee_name", FeeLedger.feeName(store, Store.text(classFee, "fee_id")));
                JsonObject mode = store.row("fee_modes", "mode_id", Store.text(classFee, "mode_id"));
                row.addProperty("mode", mode == null ? "" : Store.text(mode, "mode"));
                data.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "AddClassFee.php", call -> {
            JsonObject values = classFee(store, call);
            JsonObject row = Store.object("class_fee_id", store.nextId("class_fees", "class_fee_id", "CLF", 4));
            for (Map.Entry<String, JsonElement> field : values.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            store.insert("class_fees", row);
            JsonObject answer = PortalServer.ok();
            answer.addProperty("class_fee_id", Store.text(row, "class_fee_id"));
            return answer;
        });
        server.route(api + "updateClassFee.php", call -> {
            JsonObject values = classFee(store, call);
            JsonObject row = store.need("This fee is not set for the class", "class_fees",
                    "session_id", Store.text(values, "session_id"), "class_id", Store.text(values, "class_id"),
                    "fee_id", Store.text(values, "fee_id"), "school_code", Store.text(values, "school_code"));
            for (Map.Entry<String, JsonElement> field : values.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            return PortalServer.ok();
        });

        // Fee days and fines.
        server.route(api + "AddFeeDay.php", call -> {
            JsonObject session = session(store, call);
            String school = call.need("school_code");
            JsonObject row = Store.object("session_id", Store.text(session, "session_id"),
                    "open_day", call.need("open_day"), "close_day", call.need("close_day"), "fine_day", call.need("fine_day"),
                    "school_code", school);
            JsonObject old = store.row("fee_days", "session_id", Store.text(session, "session_id"), "school_code", school);
            row.addProperty("fee_day_id", old != null ? Store.text(old, "fee_day_id") : store.nextId("fee_days", "fee_day_id", "FDY", 4));
            if (old != null) {
                store.delete("fee_days", old);
            }
            store.insert("fee_days", row);
            return PortalServer.ok();
        });
        server.route(api + "getFineStructure.php", call -> {
            JsonObject session = session(store, call);
            String sessionId = Store.text(session, "session_id");
            String school = call.need("school_code");
            JsonObject response = new JsonObject();
            response.add("fine_rule", Store.array(store.rows("fine_rules", "session_id", sessionId, "school_code", school)));
            response.add("fee_day", Store.array(store.rows("fee_days", "session_id", sessionId, "school_code", school)));
            JsonObject answer = PortalServer.ok();
            answer.add("response", response);
            return answer;
        });

        // Special fees of single students.
        server.route(api + "getSpecialCaseStudents.php", call -> {
            JsonObject session = session(store, call);
            String school = call.need("school_code");
            Map<String, JsonArray> byStudent = new LinkedHashMap<>();
            for (JsonObject special : store.rows("special_fees", "session_id", Store.text(session, "session_id"), "school_code", school)) {
                JsonObject classFee = store.row("class_fees", "session_id", Store.text(session, "session_id"),
                        "class_id", Store.text(special, "class_id"), "fee_id", Store.text(special, "fee_id"), "school_code", school);
                JsonObject fee = Store.object("fee_id", Store.text(special, "fee_id"),
                        "fee_name", FeeLedger.feeName(store, Store.text(special, "fee_id")),
                        "fee_value", classFee == null ? "0" : Store.text(classFee, "fee_value"),
                        "special_value", Store.text(special, "special_value"));
                byStudent.computeIfAbsent(Store.text(special, "student_id"), key -> new JsonArray()).add(fee);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> entry : byStudent.entrySet()) {
                JsonObject student = store.row("students", "student_enrollment_no", entry.getKey(), "school_code", school);
                if (student != null) {
                    JsonObject row = Store.object("student_id", entry.getKey(), "session_id", Store.text(session, "session_id"));
                    row.add("student_details", studentDetails(store, student));
                    row.add("fee_details", entry.getValue());
                    data.add(row);
                }
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "getStudentSpecialFee.php", call -> {
            JsonObject student = student(store, call, "enrollment_no");
            JsonObject session = session(store, call);
            String classId = call.get("class_id", Store.text(student, "class_id"));
            JsonArray data = new JsonArray();
            for (JsonObject classFee : store.rows("class_fees", "session_id", Store.text(session, "session_id"),
                    "class_id", classId, "school_code", call.need("school_code"))) {
                JsonObject special = store.row("special_fees", "student_id", Store.text(student, "student_enrollment_no"),
                        "session_id", Store.text(session, "session_id"), "fee_id", Store.text(classFee, "fee_id"));
                data.add(Store.object("fee_id", Store.text(classFee, "fee_id"),
                        "fee_name", FeeLedger.feeName(store, Store.text(classFee, "fee_id")),
                        "fee_value", Store.text(classFee, "fee_value"), "class_id", classId,
                        "special_case", special == null ? "No" : "Yes",
                        "special_value", special == null ? "" : Store.text(special, "special_value")));
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "updateSpecialFee.php", call -> {
            JsonObject student = student(store, call, "student_id");
            JsonObject session = session(store, call);
            String school = call.need("school_code");
            String classId = call.get("class_id", Store.text(student, "class_id"));
            String feeId = call.need("fee_id");
            String value = number(call, "fee_value");
            String enrollmentNo = Store.text(student, "student_enrollment_no");
            JsonObject special = store.row("special_fees", "student_id", enrollmentNo,
                    "session_id", Store.text(session, "session_id"), "fee_id", feeId, "school_code", school);
            if (special == null) {
                special = store.insert("special_fees", Store.object("student_id", enrollmentNo,
                        "session_id", Store.text(session, "session_id"), "fee_id", feeId, "school_code", school));
            }
            special.addProperty("class_id", classId);
            special.addProperty("special_value", value);
            return PortalServer.ok();
        });

        // What a student owes, for the clerk and for the parents.
        server.route(api + "getStudentFeeDetails.php", call -> {
            JsonObject student = findStudent(store, call);
            JsonObject row = studentRow(store, student);
            row.add("fee_details", FeeLedger.monthRows(FeeLedger.lines(store, student, session(store, call))));
            JsonArray rows = new JsonArray();
            rows.add(row);
            JsonObject answer = PortalServer.ok();
            answer.add("student", rows);
            return answer;
        });
        PortalServer.Endpoint feeCard = call -> {
            JsonObject student = student(store, call, "enrollment_no");
            JsonObject card = new JsonObject();
            card.add("fee_details", FeeLedger.monthRows(FeeLedger.lines(store, student, session(store, call))));
            JsonObject answer = PortalServer.ok();
            answer.add("fee_card", card);
            return answer;
        };
        server.route(api + "getStudentFeeCard.php", feeCard);
        server.route(PortalServer.PARENTS + "getStudentFeeCard.php", feeCard);

        // Collection: a payment against the fee rows it names.
        server.route(api + "submitFeeDetails.php", call -> {
            JsonObject student = student(store, call, "student_id");
            JsonObject session = session(store, call);
            List<Pick> picks = picks(call, FeeLedger.lines(store, student, session));
            String transactionId = store.nextId("fee_payments", "transaction_id", "TXN", 4);
            String now = LocalDateTime.now().format(STAMP);
            String classId = call.get("class_id", Store.text(student, "class_id"));
            String sectionId = call.get("section_id", Store.text(student, "section_id"));
            long total = 0;
            for (Pick pick : picks) {
                store.insert("fee_payment_lines", Store.object("transaction_id", transactionId,
                        "student_id", Store.text(student, "student_enrollment_no"), "session_id", Store.text(session, "session_id"),
                        "class_id", classId, "section_id", sectionId, "fee_id", pick.line.feeId,
                        "year_month", pick.line.month.toString(), "fee_payable", String.valueOf(pick.line.outstanding()),
                        "fee_paid", String.valueOf(pick.amount), "date_added", now, "school_code", call.need("school_code")));
                total += pick.amount;
            }
            store.insert("fee_payments", Store.object("transaction_id", transactionId,
                    "student_id", Store.text(student, "student_enrollment_no"), "class_id", classId, "section_id", sectionId,
                    "session_id", Store.text(session, "session_id"), "staff_id", call.get("staff_id", ""),
                    "paid_amount", String.valueOf(total), "payment_mode", "Cash", "remark", call.get("remark", ""),
                    "date_added", now, "school_code", call.need("school_code")));
            JsonObject answer = PortalServer.ok();
            answer.addProperty("transaction_id", transactionId);
            return answer;
        });
        server.route(api + "getPaymentHistory.php", call -> {
            JsonObject student = student(store, call, "student_id");
            JsonObject session = session(store, call);
            List<JsonObject> payments = new ArrayList<>(store.rows("fee_payments",
                    "student_id", Store.text(student, "student_enrollment_no"), "session_id", Store.text(session, "session_id"),
                    "school_code", call.need("school_code")));
            Collections.reverse(payments);
            JsonArray history = new JsonArray();
            for (JsonObject payment : payments) {
                history.add(Store.object("transaction_id", Store.text(payment, "transaction_id"),
                        "paid_amount", Store.text(payment, "paid_amount"), "payment_mode", Store.text(payment, "payment_mode"),
                        "remark", Store.text(payment, "remark"), "date_added", Store.text(payment, "date_added")));
            }
            JsonObject row = Store.object("student_id", Store.text(student, "student_enrollment_no"),
                    "session_id", Store.text(session, "session_id"));
            row.add("student_details", studentDetails(store, student));
            row.add("payment_history", history);
            JsonArray data = new JsonArray();
            data.add(row);
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "getPaymentDetails.php", call -> {
            JsonObject payment = store.need("Unknown transaction", "fee_payments",
                    "transaction_id", call.need("transaction_id"), "school_code", call.need("school_code"));
            JsonArray data = new JsonArray();
            for (JsonObject line : store.rows("fee_payment_lines", "transaction_id", Store.text(payment, "transaction_id"),
                    "school_code", call.need("school_code"))) {
                JsonObject row = line.deepCopy();
                row.addProperty("fee_name", FeeLedger.feeName(store, Store.text(line, "fee_id")));
                data.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "getFeeCollectionByDate.php", call -> {
            String school = call.need("school_code");
            String date = call.need("date");
            JsonArray data = new JsonArray();
            for (JsonObject payment : store.rows("fee_payments", "school_code", school)) {
                if (Store.text(payment, "date_added").startsWith(date)) {
                    JsonObject row = payment.deepCopy();
                    row.addProperty("transaction_date", date);
                    JsonObject student = store.row("students", "student_enrollment_no", Store.text(payment, "student_id"),
                            "school_code", school);
                    row.add("student_details", student == null ? new JsonArray() : studentDetails(store, student));
                    data.add(row);
                }
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "getFeeDashboard.php", call -> {
            JsonObject session = session(store, call);
            String sessionId = Store.text(session, "session_id");
            String school = call.need("school_code");
            long totalFee = 0;
            long totalDue = 0;
            long currentDue = 0;
            for (JsonObject student : store.rows("students", "school_code", school)) {
                String studentSession = Store.text(student, "session_id");
                if (studentSession != null && !studentSession.equals(sessionId)) {
                    continue;
                }
                for (FeeLedger.Line line : FeeLedger.lines(store, student, session)) {
                    totalFee += line.value;
                    totalDue += line.outstanding();
                    if (FeeLedger.DUE.equals(line.status())) {
                        currentDue += line.outstanding();
                    }
                }
            }
            long received = 0;
            for (JsonObject payment : store.rows("fee_payments", "session_id", sessionId, "school_code", school)) {
                received += FeeLedger.amount(Store.text(payment, "paid_amount"));
            }
            long pending = 0;
            for (JsonObject request : store.rows("fee_settlements", "session_id", sessionId, "school_code", school,
                    "settlement_status", "1")) {
                pending += FeeLedger.amount(Store.text(request, "due_amount"));
            }
            JsonObject dashboard = Store.object("total_fee", String.valueOf(totalFee), "total_recieved", String.valueOf(received),
                    "total_due", String.valueOf(totalDue), "current_due", String.valueOf(currentDue),
                    "due_settlement", String.valueOf(pending));
            JsonObject answer = PortalServer.ok();
            answer.add("dashboard", dashboard);
            return answer;
        });

        // Settlements: requests (pending "1"), settled "2" (their amount is taken off the fee), rejected "3".
        server.route(api + "SettleFee.php", call -> {
            settle(store, call, "2");
            return PortalServer.ok();
        });
        server.route(api + "AddFeeSettlementRequest.php", call -> {
            settle(store, call, "1");
            return PortalServer.ok();
        });
        server.route(api + "AddDueSettlementRequest.php", call -> {
            JsonObject student = student(store, call, "student_id");
            JsonObject session = session(store, call);
            String month = call.need("applicable_month");
            FeeLedger.Line line = FeeLedger.find(FeeLedger.lines(store, student, session), call.need("fee_id"), month);
            long amount = FeeLedger.amount(number(call, "due_amount"));
            addRequest(store, call, student, session, line, amount, call.get("sender_id", ""), "1",
                    call.get("due_payment_status", FeeLedger.DUE.equals(line.status()) ? "2" : "1"));
            return PortalServer.ok();
        });
        server.route(api + "getFeeSettlementRequest.php", call -> {
            JsonObject session = session(store, call);
            String school = call.need("school_code");
            List<JsonObject> requests = new ArrayList<>(store.rows("fee_settlements",
                    "session_id", Store.text(session, "session_id"), "school_code", school));
            Collections.reverse(requests);
            JsonArray data = new JsonArray();
            for (JsonObject request : requests) {
                JsonObject row = request.deepCopy();
                row.addProperty("fee_name", FeeLedger.feeName(store, Store.text(request, "fee_id")));
                JsonObject student = store.row("students", "student_enrollment_no", Store.text(request, "student_id"),
                        "school_code", school);
                if (student == null) {
                    row.addProperty("student_details", "null");
                } else {
                    row.add("student_details", studentDetails(store, student));
                }
                data.add(row);
            }
            JsonObject answer = PortalServer.ok();
            answer.add("data", data);
            return answer;
        });
        server.route(api + "updateSettlementRequest.php", call -> {
            String school = call.need("school_code");
            JsonObject request = store.need("Unknown settlement request", "fee_settlements",
                    "settlement_request_id", call.need("request_id"), "school_code", school);
            String status = call.need("settlement_status");
            if (status.equals("2") && !"2".equals(Store.text(request, "settlement_status"))) {
                JsonObject student = store.need("Student not found", "students",
                        "student_enrollment_no", Store.text(request, "student_id"), "school_code", school);
                JsonObject session = store.need("Unknown session", "sessions", "session_id", Store.text(request, "session_id"));
                FeeLedger.Line line = FeeLedger.find(FeeLedger.lines(store, student, session),
                        Store.text(request, "fee_id"), Store.text(request, "applicable_month"));
                long outstanding = line == null ? 0 : line.outstanding();
                if (outstanding < FeeLedger.amount(Store.text(request, "due_amount"))) {
                    throw new PortalServer.Refusal("Only Rs " + outstanding + " is left to settle");
                }
            }
            request.addProperty("settlement_status", status);
            request.addProperty("approved_by", call.get("staff_id", ""));
            return PortalServer.ok();
        });

        // searchStudentDetails (StudentEndpoints) carries what the student owes in the session asked for.
        StudentEndpoints.DETAIL_PARTS.put("fee_details", (data, student, sessionId) -> {
            JsonObject session = sessionId == null
                    ? data.row("sessions", "school_code", Store.text(student, "school_code"), "status", "Current")
                    : data.row("sessions", "session_id", sessionId);
            return session == null ? new JsonArray() : FeeLedger.monthRows(FeeLedger.lines(data, student, session));
        });

        // Printable receipts: the same copy for the student and for the school, side by side (h) or stacked (v).
        server.route(PortalServer.DOCS + "ver1/FeeReceipt/h_fee_receipt.php", call -> FeeReceipt.page(store, call, true));
        server.route(PortalServer.DOCS + "ver1/FeeReceipt/v_fee_receipt.php", call -> FeeReceipt.page(store, call, false));
    }

    /** A fee of a month picked in a fee_details list, with the amount to pay or settle. */
    private static final class Pick {
        final FeeLedger.Line line;
        final long amount;

        Pick(FeeLedger.Line line, long amount) {
            this.line = line;
            this.amount = amount;
        }
    }

    /**
     * The ticked fees of the fee_details the fee screens send: month rows (month, isChecked) whose applicable_fee
     * (JSON text or array) holds fee rows (fee_id, isChecked, payable_amount, outstanding).
     */
    private static List<Pick> picks(Call call, List<FeeLedger.Line> lines) throws PortalServer.Refusal {
        List<Pick> picks = new ArrayList<>();
        for (JsonElement monthElement : JsonParser.parseString(call.need("fee_details")).getAsJsonArray()) {
            JsonObject monthRow = monthElement.getAsJsonObject();
            if ("false".equalsIgnoreCase(Store.text(monthRow, "isChecked"))) {
                continue;
            }
            JsonElement fees = monthRow.get("applicable_fee");
            JsonArray feeRows = fees.isJsonArray() ? fees.getAsJsonArray() : JsonParser.parseString(fees.getAsString()).getAsJsonArray();
            for (JsonElement feeElement : feeRows) {
                JsonObject feeRow = feeElement.getAsJsonObject();
                if ("false".equalsIgnoreCase(Store.text(feeRow, "isChecked"))) {
                    continue;
                }
                String month = Store.text(feeRow, "month") != null ? Store.text(feeRow, "month") : Store.text(monthRow, "month");
                String feeId = Store.text(feeRow, "fee_id");
                FeeLedger.Line line = FeeLedger.find(lines, feeId, month);
                String payable = Store.text(feeRow, "payable_amount");
                long amount = FeeLedger.amount(payable != null ? payable : Store.text(feeRow, "outstanding"));
                if (amount > 0) {
                    picks.add(new Pick(line, amount));
                }
            }
        }
        if (picks.isEmpty()) {
            throw new PortalServer.Refusal("No fee selected");
        }
        return picks;
    }

    /** SettleFee (settled at once) and AddFeeSettlementRequest (pending): one row per ticked fee and month. */
    private static void settle(Store store, Call call, String status) throws PortalServer.Refusal {
        JsonObject student = student(store, call, "student_id");
        JsonObject session = session(store, call);
        List<Pick> picks = picks(call, FeeLedger.lines(store, student, session));
        String staffId = call.get("staff_id", "");
        for (Pick pick : picks) {
            addRequest(store, call, student, session, pick.line, pick.amount, staffId, status,
                    FeeLedger.DUE.equals(pick.line.status()) ? "2" : "1");
        }
    }

    private static void addRequest(Store store, Call call, JsonObject student, JsonObject session, FeeLedger.Line line,
                                   long amount, String senderId, String status, String duePaymentStatus) throws PortalServer.Refusal {
        String enrollmentNo = Store.text(student, "student_enrollment_no");
        if (store.row("fee_settlements", "student_id", enrollmentNo, "session_id", Store.text(session, "session_id"),
                "fee_id", line.feeId, "applicable_month", line.month.toString(), "settlement_status", "1") != null) {
            throw new PortalServer.Refusal("A settlement of " + line.feeName + " for " + FeeLedger.label(line.month)
                    + " is already waiting");
        }
        store.insert("fee_settlements", Store.object(
                "settlement_request_id", store.nextId("fee_settlements", "settlement_request_id", "FSR", 4),
                "sender_id", senderId, "student_id", enrollmentNo,
                "class_id", call.get("class_id", Store.text(student, "class_id")),
                "section_id", call.get("section_id", Store.text(student, "section_id")),
                "session_id", Store.text(session, "session_id"), "fee_id", line.feeId,
                "applicable_month", line.month.toString(), "due_amount", String.valueOf(amount),
                "due_payment_status", duePaymentStatus, "settlement_status", status,
                "approved_by", status.equals("2") ? senderId : "", "remark", call.get("remark", ""),
                "date_added", LocalDateTime.now().format(STAMP), "school_code", call.need("school_code")));
    }

    /** The class fee row that AddClassFee and updateClassFee send. */
    private static JsonObject classFee(Store store, Call call) throws PortalServer.Refusal {
        JsonObject session = session(store, call);
        String school = call.need("school_code");
        JsonObject cls = classRow(store, call.need("class_id"), school);
        String feeId = call.need("fee_id");
        JsonObject mode = store.need("Unknown fee mode", "fee_modes", "mode_id", call.need("mode_id"));
        Set<String> months = new LinkedHashSet<>();
        for (String month : call.need("applicable_month").split(",")) {
            months.add(month.trim());
        }
        String existing = call.get("fee_value_for_existing_student");
        return Store.object("session_id", Store.text(session, "session_id"), "class_id", Store.text(cls, "class_id"),
                "fee_id", feeId, "fee_value", number(call, "fee_value"),
                "fee_value_for_existing_student", existing == null ? "" : number(call, "fee_value_for_existing_student"),
                "applicable_month", String.join(",", months), "mode_id", Store.text(mode, "mode_id"), "school_code", school);
    }

    /** The fee heads a school can use: its own and the shared ones (school_code ""). */
    private static List<JsonObject> heads(Store store, String school) {
        List<JsonObject> heads = new ArrayList<>();
        for (JsonObject head : store.table("fee_heads")) {
            String owner = Store.text(head, "school_code");
            if (owner == null || owner.isEmpty() || owner.equals(school)) {
                heads.add(head);
            }
        }
        return heads;
    }

    /** The session named by session_id, or the school's current one when none is sent. */
    static JsonObject session(Store store, Call call) throws PortalServer.Refusal {
        String school = call.need("school_code");
        String sessionId = call.get("session_id");
        if (sessionId == null) {
            return store.need("The school has no current session", "sessions", "school_code", school, "status", "Current");
        }
        return store.need("Unknown session", "sessions", "session_id", sessionId, "school_code", school);
    }

    private static JsonObject classRow(Store store, String classId, String school) throws PortalServer.Refusal {
        return store.need("Unknown class", "classes", "class_id", classId, "school_code", school);
    }

    /** The student whose enrollment number the parameter names, in the school sent. */
    static JsonObject student(Store store, Call call, String param) throws PortalServer.Refusal {
        return store.need("Student not found", "students", "student_enrollment_no", call.need(param),
                "school_code", call.need("school_code"));
    }

    /** The student found by enrollment_no or, failing that, by aadhar_no. */
    private static JsonObject findStudent(Store store, Call call) throws PortalServer.Refusal {
        String school = call.need("school_code");
        String enrollmentNo = call.get("enrollment_no");
        String aadhar = call.get("aadhar_no");
        JsonObject student = enrollmentNo == null ? null
                : store.row("students", "student_enrollment_no", enrollmentNo, "school_code", school);
        if (student == null && aadhar != null) {
            student = store.row("students", "adharcard_no", aadhar, "school_code", school);
        }
        if (student == null) {
            throw new PortalServer.Refusal("Student not found");
        }
        return student;
    }

    /** The student's row as the fee screens read it: without the password, with its "class" array. */
    static JsonObject studentRow(Store store, JsonObject student) {
        JsonObject row = student.deepCopy();
        row.remove("password");
        row.add("class", LoginEndpoints.studentClass(store, student));
        return row;
    }

    /** The student_details value: an array holding the student's row. */
    static JsonArray studentDetails(Store store, JsonObject student) {
        JsonArray rows = new JsonArray();
        rows.add(studentRow(store, student));
        return rows;
    }

    /** A whole-number amount parameter ("1500"). */
    private static String number(Call call, String name) throws PortalServer.Refusal {
        return String.valueOf(FeeLedger.amount(call.need(name).trim()));
    }
}
