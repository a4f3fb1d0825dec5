package calvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cyrinia.ApiGetStudentFeeCardParents;
import ralrania.ApiAddClassFee;
import ralrania.ApiGetClassFeeList;
import ralrania.ApiGetSpacialStudent;
import ralrania.ApiGetStudentSpecialFee;
import ralrania.ApiSettleFee;
import ralrania.ApiUpdateSettlementRequest;
import ralrania.ApiUpdateStudentSpacialFee;
import testing.PortalTest;

public class FeeRulesTest extends PortalTest {

    private static final String SCHOOL = "SCH0001";
    private static final String SESSION = "SSN0001";

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void aPaymentShowsInEveryFeeReadOfThatStudentOnly() throws Exception {
        new ApiGetFeeDashboard(activity).getFeeDashboard(SESSION, SCHOOL);
        int receivedBefore = Integer.parseInt(MyApplication.total_recieved);
        int dueBefore = Integer.parseInt(MyApplication.total_due);

        // Pay the tuition fee of April 2026 for STU0002, as FeeActivity sends the ticked month rows.
        ArrayList<HashMap<String, String>> student = new ApiGetStudentFeeDetails(activity).getStudentFeeDetails("STU0002", "", SESSION, SCHOOL);
        HashMap<String, String> april = rows(student.get(0).get(ApiGetStudentFeeDetails.KEY_fee_details)).get(0);
        assertEquals("2026-04", april.get(ApiGetStudentFeeDetails.KEY_month));
        ArrayList<HashMap<String, String>> fees = rows(april.get(ApiGetStudentFeeDetails.KEY_applicable_fee));
        for (HashMap<String, String> fee : fees) {
            boolean tuition = fee.get(ApiGetStudentFeeDetails.KEY_fee_name).equals("Tuition Fee");
            fee.put("isChecked", String.valueOf(tuition));
            fee.put("payable_amount", fee.get(ApiGetStudentFeeDetails.KEY_outstanding));
        }
        april.put(ApiGetStudentFeeDetails.KEY_applicable_fee, new Gson().toJson(fees));
        april.put("isChecked", "true");
        ArrayList<HashMap<String, String>> ticked = new ArrayList<>();
        ticked.add(april);
        assertTrue(new ApiSubmitFee(activity).submitFeeDetails("STU0002", "CLS0001", "SEC0001", SESSION, "STF0002",
                new Gson().toJson(ticked), "Fee payment", "1500", SCHOOL));

        assertEquals("Paid", fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0002", SESSION, SCHOOL), "2026-04", "Tuition Fee")
                .get(ApiGetStudentFeeCard.KEY_payment_status));
        HashMap<String, String> parentsRow = fee(new ApiGetStudentFeeCardParents(activity).getFeeCard("STU0002", SESSION, SCHOOL),
                "2026-04", "Tuition Fee");
        assertEquals("1500", parentsRow.get(ApiGetStudentFeeCardParents.KEY_amount_paid));
        assertEquals("0", parentsRow.get(ApiGetStudentFeeCardParents.KEY_outstanding));
        assertNotEquals("Paid", fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0002", SESSION, SCHOOL), "2026-04",
                "Registration Fee").get(ApiGetStudentFeeCard.KEY_payment_status));

        ArrayList<HashMap<String, String>> history = rows(new ApiGetPaymentHistory(activity).getPaymentHistory("STU0002", SESSION, SCHOOL)
                .get(0).get(ApiGetPaymentHistory.KEY_payment_history));
        assertEquals(1, history.size());
        String transactionId = history.get(0).get(ApiGetPaymentHistory.KEY_transaction_id);
        ArrayList<HashMap<String, String>> details = new ApiGetPaymentDetails(activity).getPaymentDetails(transactionId, SCHOOL);
        assertEquals(1, details.size());
        assertEquals("Tuition Fee", details.get(0).get(ApiGetPaymentDetails.KEY_fee_name));
        assertEquals("2026-04", details.get(0).get(ApiGetPaymentDetails.KEY_year_month));

        ArrayList<HashMap<String, String>> today = new ApiGetFeeCollectionByDate(activity).getFeeCollectionByDate(LocalDate.now().toString(), SCHOOL);
        assertEquals(1, today.size());
        assertEquals("1500", today.get(0).get(ApiGetFeeCollectionByDate.KEY_paid_amount));
        assertEquals(1, new ApiGetFeeCollectionByDate(activity).getFeeCollectionByDate("2026-04-05", SCHOOL).size());

        new ApiGetFeeDashboard(activity).getFeeDashboard(SESSION, SCHOOL);
        assertEquals(receivedBefore + 1500, Integer.parseInt(MyApplication.total_recieved));
        assertEquals(dueBefore - 1500, Integer.parseInt(MyApplication.total_due));

        // Paying the same month again is more than is due; nothing ticked is refused too.
        assertFalse(new ApiSubmitFee(activity).submitFeeDetails("STU0002", "CLS0001", "SEC0001", SESSION, "STF0002",
                new Gson().toJson(ticked), "Fee payment", "1500", SCHOOL));
        assertFalse(new ApiSubmitFee(activity).submitFeeDetails("STU0002", "CLS0001", "SEC0001", SESSION, "STF0002",
                "[]", "Fee payment", "0", SCHOOL));
    }

    @Test
    public void aClassFeeTheAdminSetsIsOwedByTheClassStudents() throws Exception {
        assertTrue(new ApiAddClassFee(activity).addClassFee(SESSION, "CLS0001", "FEE0005", "1200", "", "2026-06", "MOD0004", SCHOOL));

        boolean listed = false;
        for (HashMap<String, String> row : new ApiGetClassFeeList(activity).getClassFeeList(SESSION, "CLS0001", SCHOOL)) {
            listed |= row.get(ApiGetClassFeeList.KEY_fee_id).equals("FEE0005") && row.get(ApiGetClassFeeList.KEY_mode).equals("Yearly");
        }
        assertTrue(listed);
        assertTrue(new ApiGetClassFeeList(activity).getClassFeeList(SESSION, "CLS0002", SCHOOL).toString().indexOf("FEE0005") < 0);
        HashMap<String, String> annual = fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0001", SESSION, SCHOOL), "2026-06", "Annual Charges");
        assertEquals("1200", annual.get(ApiGetStudentFeeCard.KEY_fee_value));

        // The same fee twice, or a monthly fee over fewer than 10 months, is refused.
        assertFalse(new ApiAddClassFee(activity).addClassFee(SESSION, "CLS0001", "FEE0005", "1200", "", "2026-06", "MOD0004", SCHOOL));
        assertFalse(new ApiAddClassFee(activity).addClassFee(SESSION, "CLS0002", "FEE0005", "100", "", "2026-06,2026-07", "MOD0001", SCHOOL));
    }

    @Test
    public void aSpecialFeeChangesWhatThatStudentOwes() throws Exception {
        assertTrue(new ApiUpdateStudentSpacialFee(activity).updateStudentSpacialFee(SESSION, "STU0002", "CLS0001", "FEE0003", "1000", SCHOOL));

        for (HashMap<String, String> row : new ApiGetStudentSpecialFee(activity).getStudentSpecialFee("STU0002", SESSION, "CLS0001", SCHOOL)) {
            boolean tuition = row.get(ApiGetStudentSpecialFee.KEY_fee_id).equals("FEE0003");
            assertEquals(tuition ? "Yes" : "No", row.get(ApiGetStudentSpecialFee.KEY_special_case));
        }
        ArrayList<HashMap<String, String>> special = new ApiGetSpacialStudent(activity).getStudentSibling(SESSION, SCHOOL);
        assertEquals(1, special.size());
        assertEquals("STU0002", rows(special.get(0).get(ApiGetSpacialStudent.KEY_student_details)).get(0)
                .get(ApiGetSpacialStudent.KEY_student_enrollment_no));
        assertEquals("1000", fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0002", SESSION, SCHOOL), "2026-11", "Tuition Fee")
                .get(ApiGetStudentFeeCard.KEY_fee_value));
        assertEquals("1500", fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0001", SESSION, SCHOOL), "2026-11", "Tuition Fee")
                .get(ApiGetStudentFeeCard.KEY_fee_value));

        assertFalse(new ApiUpdateStudentSpacialFee(activity).updateStudentSpacialFee(SESSION, "STU0002", "CLS0001", "FEE0002", "10", SCHOOL));
    }

    @Test
    public void aSettledRequestClearsTheDueAndOnlyTheAdminSettlesDirectly() throws Exception {
        assertTrue(new ApiAddDueSettlementRequest(activity).addDueSettlementRequest("STF0002", "CLS0001", "SEC0001", "STU0002", SESSION,
                "FEE0003", "2026-05", "1500", "2", SCHOOL));
        new ApiGetFeeDashboard(activity).getFeeDashboard(SESSION, SCHOOL);
        assertEquals("1500", MyApplication.due_settlement);
        assertFalse(new ApiAddDueSettlementRequest(activity).addDueSettlementRequest("STF0002", "CLS0001", "SEC0001", "STU0002", SESSION,
                "FEE0003", "2026-05", "1500", "2", SCHOOL));

        assertTrue(new ApiUpdateSettlementRequest(activity).updateRequest("FSR0001", "STU0002", "CLS0001", "SEC0001", "STF0001",
                "FEE0003", "2026-05", "1500", "2", SCHOOL));
        HashMap<String, String> may = fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0002", SESSION, SCHOOL), "2026-05", "Tuition Fee");
        assertEquals("Paid", may.get(ApiGetStudentFeeCard.KEY_payment_status));
        assertEquals("0", may.get(ApiGetStudentFeeCard.KEY_outstanding));
        new ApiGetFeeDashboard(activity).getFeeDashboard(SESSION, SCHOOL);
        assertEquals("0", MyApplication.due_settlement);
        assertFalse(new ApiUpdateSettlementRequest(activity).updateRequest("FSR0099", "STU0002", "CLS0001", "SEC0001", "STF0001",
                "FEE0003", "2026-05", "1500", "3", SCHOOL));

        String june = "[{\"month\":\"2026-06\",\"isChecked\":\"true\",\"applicable_fee\":"
                + "\"[{\\\"fee_id\\\":\\\"FEE0003\\\",\\\"isChecked\\\":\\\"true\\\",\\\"payable_amount\\\":\\\"1500\\\"}]\"}]";
        assertFalse(new ApiSettleFee(activity).settleFee("STU0002", "CLS0001", "SEC0001", SESSION, "STF0002", june, "Fee payment", "1500", SCHOOL));
        assertTrue(new ApiSettleFee(activity).settleFee("STU0002", "CLS0001", "SEC0001", SESSION, "STF0001", june, "Fee payment", "1500", SCHOOL));
        assertEquals("Paid", fee(new ApiGetStudentFeeCard(activity).getFeeCard("STU0002", SESSION, SCHOOL), "2026-06", "Tuition Fee")
                .get(ApiGetStudentFeeCard.KEY_payment_status));
        assertTrue(new ApiGetStudentFeeCard(activity).getFeeCard("STU0099", SESSION, SCHOOL).isEmpty());
    }

    /** The fee row of a month in a fee card's month rows, or null. */
    private static HashMap<String, String> fee(List<HashMap<String, String>> months, String month, String feeName) throws Exception {
        for (HashMap<String, String> row : months) {
            if (row.get("month").equals(month)) {
                for (HashMap<String, String> fee : rows(row.get("applicable_fee"))) {
                    if (fee.get("fee_name").equals(feeName)) {
                        return fee;
                    }
                }
            }
        }
        fail("no " + feeName + " in " + month);
        return null;
    }

    /** A nested JSON text read back as the app does: a list of maps of text. */
    private static ArrayList<HashMap<String, String>> rows(String json) throws Exception {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> row = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, object.get(key).toString());
            }
            rows.add(row);
        }
        return rows;
    }
}
