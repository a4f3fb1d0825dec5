package calvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import talrebex.ApiAddNewRoute;
import testing.PortalTest;

public class TransportStoreRulesTest extends PortalTest {

    private static final String SCHOOL = "SCH0001";
    private static final String SESSION = "SSN0001";

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private HashMap<String, String> routeNamed(String name) throws Exception {
        for (HashMap<String, String> route : new ApiGetRouteList(activity).getRouteList(SCHOOL)) {
            if (name.equals(route.get(ApiGetRouteList.KEY_route_name))) {
                return route;
            }
        }
        throw new AssertionError("no route " + name);
    }

    private String vehicleNumbered(String number) throws Exception {
        for (HashMap<String, String> vehicle : new ApiGetAllVehiclesList(activity).getAllVehicles(SCHOOL)) {
            if (number.equals(vehicle.get(ApiGetAllVehiclesList.KEY_vehicle_number))) {
                return vehicle.get(ApiGetAllVehiclesList.KEY_vehicle_id);
            }
        }
        throw new AssertionError("no vehicle " + number);
    }

    /** A route with Bus 1 carrying STU0001 from Lake Gate (typed) and STU0002 from Market Square. */
    private String[] routeWithTwoRiders() throws Exception {
        assertTrue(new ApiAddNewRoute(activity).addNewRoute("North", "School", "Lake Road", "8", SCHOOL));
        assertTrue(new ApiAddNewVehicle(activity).addNewVehicle("Bus 1", "MH12AB1234", "AC", SCHOOL));
        String routeId = routeNamed("North").get(ApiGetRouteList.KEY_route_id);
        String busId = vehicleNumbered("MH12AB1234");
        ApiAddTransportStudent add = new ApiAddTransportStudent(activity);
        assertTrue(add.addTransportStudent("STU0001", SESSION, busId, "", routeId, "", "Lake Gate", "07:10", "600", "No",
                "2026-04,2026-05", SCHOOL));
        assertTrue(add.addTransportStudent("STU0002", SESSION, busId, "", routeId, "", "Market Square", "07:25", "450", "No",
                "2026-04", SCHOOL));
        return new String[] {routeId, busId};
    }

    @Test
    public void transportStudentsShowOnTheirRoutePickupAndVehicle() throws Exception {
        String[] ids = routeWithTwoRiders();

        ArrayList<HashMap<String, String>> riders = new ApiGetTransportStudents(activity).getTransportStudent(SESSION, SCHOOL);
        assertEquals(2, riders.size());
        JSONObject info = new JSONArray(riders.get(0).get(ApiGetTransportStudents.KEY_transport_info)).getJSONObject(0);
        assertEquals("Bus 1", info.getString(ApiGetTransportStudents.KEY_vehicle_name));
        assertEquals("Lake Gate", info.getString(ApiGetTransportStudents.KEY_pickup_pont_name));
        assertEquals(SESSION, new JSONArray(riders.get(0).get(ApiGetTransportStudents.KEY_class)).getJSONObject(0)
                .getString(ApiGetTransportStudents.KEY_session_id));

        // Each pickup of the route lists only its own rider, and the bus that stops there.
        HashMap<String, String> details = new ApiGetRouteDetails(activity).getRouteDetails(ids[0]).get(0);
        JSONArray pickups = new JSONArray(details.get(ApiGetRouteDetails.KEY_pickup_points));
        assertEquals(2, pickups.length());
        JSONObject market = pickups.getJSONObject(1);
        assertEquals("Market Square", market.getString(ApiGetRouteDetails.KEY_pickup_pont_name));
        JSONArray marketRiders = market.getJSONArray(ApiGetRouteDetails.KEY_students);
        assertEquals(1, marketRiders.length());
        assertEquals("Diya Patel", marketRiders.getJSONObject(0).getString(ApiGetRouteDetails.KEY_stu_name));
        assertEquals(ids[1], market.getJSONArray(ApiGetRouteDetails.KEY_vehicles_on_pickup).getJSONObject(0)
                .getString(ApiGetRouteDetails.KEY_vehicle_id));
        assertEquals(1, new JSONArray(routeNamed("North").get(ApiGetRouteList.KEY_pickup_points)).getJSONObject(0)
                .getInt(ApiGetRouteList.KEY_students));

        // The bus now runs a round on the route with both stops, each with its time and rider.
        HashMap<String, String> bus = new ApiGetVehicleDetails(activity).getVehicleDetails(ids[1]).get(0);
        JSONObject round = new JSONArray(bus.get(ApiGetVehicleDetails.KEY_route_list)).getJSONObject(0);
        assertEquals("North", round.getString(ApiGetVehicleDetails.KEY_route_name));
        ArrayList<HashMap<String, String>> stops = new ApiGetVehicleRouteDetails(activity)
                .getVehicleRouteDetails(round.getString(ApiGetVehicleDetails.KEY_pickup_round_id));
        assertEquals(2, stops.size());
        assertEquals("07:25", stops.get(1).get(ApiGetVehicleRouteDetails.KEY_pickup_time));
        assertEquals(1, new JSONArray(stops.get(1).get(ApiGetVehicleRouteDetails.KEY_students)).length());
    }

    @Test
    public void aVehicleAssignedToTheRouteRunsTheStopsChosen() throws Exception {
        String[] ids = routeWithTwoRiders();
        assertTrue(new ApiAddNewVehicle(activity).addNewVehicle("Van 1", "MH12CD5678", "Non AC", SCHOOL));
        assertFalse(new ApiAddNewVehicle(activity).addNewVehicle("Van 2", "MH12CD5678", "AC", SCHOOL));
        String vanId = vehicleNumbered("MH12CD5678");

        // As AddVehiclePickupsActivity sends it: the route list's row with its chosen pickups marked.
        HashMap<String, String> route = routeNamed("North");
        JSONArray pickups = new JSONArray(route.get(ApiGetRouteList.KEY_pickup_points));
        pickups.getJSONObject(1).put("selected", "true").put(ApiGetRouteList.KEY_pickup_time, "08:05");
        route.put(ApiGetRouteList.KEY_pickup_points, pickups.toString());
        route.put(ApiGetRouteList.Key_stat_pickup_time, "08:00");
        route.put("selected", "true");
        String plan = new Gson().toJson(Arrays.asList(route, null));
        assertTrue(new ApiAddVehiclePickupRouteAndRound(activity).addVehiclePickupRouteAndRound(vanId, plan));
        assertFalse(new ApiAddVehiclePickupRouteAndRound(activity).addVehiclePickupRouteAndRound(vanId, "[]"));

        JSONObject round = new JSONArray(new ApiGetVehicleDetails(activity).getVehicleDetails(vanId).get(0)
                .get(ApiGetVehicleDetails.KEY_route_list)).getJSONObject(0);
        JSONArray active = round.getJSONArray(ApiGetVehicleDetails.KEY_active_pickups);
        assertEquals(1, active.length());
        assertEquals("Market Square", active.getJSONObject(0).getString(ApiGetVehicleDetails.KEY_pickup_pont_name));
        assertEquals("08:05", active.getJSONObject(0).getString(ApiGetVehicleDetails.KEY_pickup_time));
        HashMap<String, String> details = new ApiGetRouteDetails(activity).getRouteDetails(ids[0]).get(0);
        assertEquals(2, new JSONArray(details.get(ApiGetRouteDetails.KEY_vehicles_on_route)).length());
        JSONArray stops = new JSONArray(details.get(ApiGetRouteDetails.KEY_pickup_points));
        assertEquals(1, stops.getJSONObject(0).getJSONArray(ApiGetRouteDetails.KEY_vehicles_on_pickup).length());
        assertEquals(2, stops.getJSONObject(1).getJSONArray(ApiGetRouteDetails.KEY_vehicles_on_pickup).length());
    }

    @Test
    public void serviceMonthsAddedShowInTheDetailsAndBadRequestsAreRefused() throws Exception {
        routeWithTwoRiders();
        ApiUpdateTransportServiceMonth update = new ApiUpdateTransportServiceMonth(activity);
        assertTrue(update.updateStudentTransportServiceMonth("STU0001", SESSION, "2026-04,2026-05,2026-06", SCHOOL));
        HashMap<String, String> details = new ApiGetStudentTransportDetails(activity)
                .getStudentTransportDetails("STU0001", SESSION, SCHOOL).get(0);
        assertEquals("2026-04,2026-05,2026-06", details.get("applicable_month"));
        assertEquals("600", details.get(ApiGetStudentTransportDetails.KEY_transport_fee));

        assertFalse(update.updateStudentTransportServiceMonth("STU0001", SESSION, "2027-05", SCHOOL));
        assertFalse(new ApiAddNewRoute(activity).addNewRoute("South", "School", "Hill", "5", "SCH9999"));
        assertFalse(new ApiAddNewRoute(activity).addNewRoute("North", "School", "Hill", "5", SCHOOL));
        assertTrue(new ApiGetStudentTransportDetails(activity).getStudentTransportDetails("STU0003", SESSION, SCHOOL).isEmpty());
    }

    @Test
    public void issuingProductsToAStudentTakesThemOffTheStock() throws Exception {
        assertTrue(new ApiAddAccessoriesCategory(activity).addAccessoriesCategory("Books"));
        assertFalse(new ApiAddAccessoriesCategory(activity).addAccessoriesCategory("books"));
        String category = new ApiGetAccessoriesCategory(activity).getAccessoriesCategory().get(0)
                .get(ApiGetAccessoriesCategory.KEY_category_id);
        String vendor = new ApiGetVendorList(activity).getVendorList().get(0).get(ApiGetVendorList.KEY_vendor_id);
        ApiAddAccessoriesProduct add = new ApiAddAccessoriesProduct(activity);
        assertTrue(add.addAccessoriesProduct(SESSION, category, "English Reader", "CLS0001", vendor, "10", "120", "80", "100", ""));
        assertFalse(add.addAccessoriesProduct(SESSION, category, "Atlas", "CLS0001", vendor, "5", "120", "80", "99.5", ""));

        // Class 1's sale list has the reader; class 2's has nothing.
        assertTrue(new ApiGetAccessoriesProductOfClass(activity).getProduct("CLS0002").isEmpty());
        HashMap<String, String> reader = new ApiGetAccessoriesProductOfClass(activity).getProduct("CLS0001").get(0);
        assertEquals("100", new JSONArray(reader.get(ApiGetAccessoriesProductOfClass.KEY_in_sell_stock)).getJSONObject(0)
                .getString(ApiGetAccessoriesProductOfClass.KEY_sp));

        reader.put("quantity", "3");
        ApiSubmitAccessoriesToStudent submit = new ApiSubmitAccessoriesToStudent(activity);
        assertTrue(submit.submitAccessoriesToStudent("STU0001", "CLS0001", "SEC0001", SESSION, "STF0002",
                new Gson().toJson(Arrays.asList(reader)), "", "300"));
        reader.put("quantity", "8");
        assertFalse(submit.submitAccessoriesToStudent("STU0002", "CLS0001", "SEC0001", SESSION, "STF0002",
                new Gson().toJson(Arrays.asList(reader)), "", "800"));

        HashMap<String, String> listed = new ApiGetAllAccessoriesProduct(activity).getAllProduct().get(0);
        assertEquals("7", listed.get(ApiGetAllAccessoriesProduct.KEY_in_stock));
        assertEquals("Books", listed.get(ApiGetAllAccessoriesProduct.KEY_category_name));
    }
}
