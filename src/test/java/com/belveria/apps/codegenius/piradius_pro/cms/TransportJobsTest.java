/*
 * Tests the clerk's transport module through Robolectric: the hub's three cards, adding and
 * listing routes, vehicles and transport students, and the validation on each add form. Routes,
 * vehicles and riders are often created directly through the API helper classes rather than the
 * screens, and `ridersOnNorth` places two students on the school's first route so that the route,
 * vehicle and pickup screens have riders to show. Screens are chained by launching the intent the
 * previous one started. The local `tap` sends real touch events, because these lists react to
 * touches rather than to clicks.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import static com.belveria.apps.codegenius.piradius_pro.cms.FeeCollectionJobsTest.openModule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice_cms.ApiAddNewVehicle;
import webservice_cms.ApiAddTransportStudent;
import webservice_cms.ApiGetAllVehiclesList;
import webservice_cms.ApiGetRouteList;
import adapter_cms.ApiAddNewRoute;
import testing.PortalTest;

/**
 * The clerk's transport module: routes, vehicles and the students who ride them. Native graphics, because the
 * student picker blurs the photos it loads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportJobsTest extends PortalTest {

    /**
     * School and session ids passed to every direct API call in these tests.
     */
    private static final String SCHOOL = "SCH0001";
    private static final String SESSION = "SSN0001";

    @Test
    public void theTransportModuleOpensTheRoutesTheVehiclesAndTheStudents() {
        // `signIn` returns the home activity, which the API helpers below also take as their
        // context.
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        Activity hub = openModule(home, home.findViewById(R.id.rv_modules_cms_main), "Transport");
        assertEquals(TransportActivity.class, hub.getClass());
        hub.findViewById(R.id.card_routes_transport).performClick();
        // Each hub card starts its own list screen, and only the target class name is compared.
        assertEquals(RouteListActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.card_vehicles_transport).performClick();
        assertEquals(VehiclesListActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.card_students_transport).performClick();
        assertEquals(TransportStudentListActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void anAddedRouteIsListedAndEachOfItsPickupsShowsItsOwnRider() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        RouteListActivity routes = launch(RouteListActivity.class, new Intent());
        routes.findViewById(R.id.btn_add_new_route).performClick();
        AddRouteActivity add = launch(AddRouteActivity.class, nextStarted(routes));
        fillRoute(add, "North", "School", "Lake Road", "8");
        add.findViewById(R.id.btn_add_route).performClick();
        // Saving the route returns to a fresh route list, whose first row is the new route.
        routes = launch(RouteListActivity.class, nextStarted(add));
        View north = row(routes.findViewById(R.id.rv_route_list), 0);
        assertEquals("North", text(north, R.id.tv_route_name_routelist));
        // The stored distance of 8 is shown with a " km" suffix.
        assertEquals("8 km", text(north, R.id.tv_distance_routelist));

        // Two vehicles with different numbers, so each rider below ends up on a different vehicle.
        assertTrue(new ApiAddNewVehicle(home).addNewVehicle("Bus 1", "MH12AB1234", "AC", SCHOOL));
        assertTrue(new ApiAddNewVehicle(home).addNewVehicle("Van", "MH12CD5678", "Non AC", SCHOOL));
        ridersOnNorth(home, "MH12AB1234", "MH12CD5678");
        tap(routes.findViewById(R.id.rv_route_list), 0);
        RouteDetailsActivity details = launch(RouteDetailsActivity.class, nextStarted(routes));
        waitForText(details, "Lake Road");
        // Row 1 is the second pickup. A count of 1 there shows that the pickup lists only its own
        // rider, not every rider on the route.
        tap(details.findViewById(R.id.rv_pickup_list_route_details), 1);
        PickupDetailsActivity market = launch(PickupDetailsActivity.class, nextStarted(details));
        assertEquals("Market Square", text(market, R.id.tv_pickup_name_pickup_details));
        assertEquals("1", text(market, R.id.tv_no_of_std_pickup_details));
        assertEquals("Diya Patel", text(row(market.findViewById(R.id.rv_std_list_on_pickup_details), 0),
                R.id.tv_transport_std_name));

        // the bus stopping at Lake Gate, then the route's second vehicle
        tap(row(details.findViewById(R.id.rv_pickup_list_route_details), 0).findViewById(R.id.rv_vehicles_on_pickups), 0);
        // The first rider's vehicle, added first, has id VHC0001, and the second has VHC0002.
        assertEquals("VHC0001", nextStarted(details).getStringExtra("VEHICLE_ID"));
        tap(details.findViewById(R.id.rv_vehicle_list_on_rote), 1);
        assertEquals("VHC0002", nextStarted(details).getStringExtra("VEHICLE_ID"));
    }

    @Test
    public void anAddedVehicleIsListedAndEachStopOfItsRoundShowsItsOwnRider() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        VehiclesListActivity vehicles = launch(VehiclesListActivity.class, new Intent());
        vehicles.findViewById(R.id.btn_add_new_vehicle).performClick();
        AddVehiclesActivity add = launch(AddVehiclesActivity.class, nextStarted(vehicles));
        ((EditText) add.findViewById(R.id.et_vehicle_name_addNewVehicle)).setText("Bus 1");
        ((EditText) add.findViewById(R.id.et_vehicle_number_addNewVehicle)).setText("MH12AB1234");
        add.findViewById(R.id.rb_vehicle_type_ac_addNewVehicle).performClick();
        add.findViewById(R.id.btn_add_Vehicle).performClick();
        vehicles = launch(VehiclesListActivity.class, nextStarted(add));
        View bus = row(vehicles.findViewById(R.id.rv_vehicles_list), 0);
        assertEquals("Bus 1", text(bus, R.id.tv_vehicle_name));
        assertEquals("MH12AB1234", text(bus, R.id.tv_vehicle_number));
        assertEquals("AC", text(bus, R.id.tv_vehicle_type));

        // The route is added through the API here, since this test covers the vehicle screens.
        assertTrue(new ApiAddNewRoute(home).addNewRoute("North", "School", "Lake Road", "8", SCHOOL));
        // Both riders share the one vehicle, so its round has two stops, yet each stop still
        // counts only its own rider.
        ridersOnNorth(home, "MH12AB1234", "MH12AB1234");
        tap(vehicles.findViewById(R.id.rv_vehicles_list), 0);
        VehicleDetailsActivity details = launch(VehicleDetailsActivity.class, nextStarted(vehicles));
        waitForText(details, "MH12AB1234");
        assertEquals("North", text(row(details.findViewById(R.id.rv_route_list_vehicle_details), 0),
                R.id.tv_route_name_vehi_details));
        tap(details.findViewById(R.id.rv_route_list_vehicle_details), 0);
        VehicleRouteDetailsActivity round = launch(VehicleRouteDetailsActivity.class, nextStarted(details));
        waitForText(round, "Lake Road");
        // Row 1 of the round is the second stop, the market pickup.
        tap(round.findViewById(R.id.rv_route_pickups), 1);
        VehiclePickupDetailsActivity market = launch(VehiclePickupDetailsActivity.class, nextStarted(round));
        assertEquals("Market Square", text(market, R.id.tv_pickup_point_name_vehi_pickup_details));
        assertEquals("1", text(market, R.id.tv_no_of_std_vehi_pickup_details));
        assertEquals("Diya Patel", text(row(market.findViewById(R.id.rv_students_vehi_pickup_details), 0),
                R.id.tv_transport_std_name));
    }

    @Test
    public void aStudentAddedToTransportIsListedAndGetsMoreServiceMonths() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        new ApiAddNewRoute(home).addNewRoute("North", "School", "Lake Road", "8", SCHOOL);
        new ApiAddNewVehicle(home).addNewVehicle("Bus 1", "MH12AB1234", "AC", SCHOOL);
        TransportStudentListActivity list = launch(TransportStudentListActivity.class, new Intent());
        list.findViewById(R.id.btn_add_new_transport_student).performClick();
        Intent pick = nextStarted(list);
        // `REF_PAGE` marks the single-recipient picker as opened by the transport flow.
        assertEquals("ADD_TRANSPORT_STUDENT", pick.getStringExtra("REF_PAGE"));
        SelectSingleRecipientActivity picker = launch(SelectSingleRecipientActivity.class, pick);
        waitForText(picker, "Arjun Sharma");
        tap(picker.findViewById(R.id.rv_student_select_single_recipient), 0);

        AddTransportStudentActivity add = launch(AddTransportStudentActivity.class, nextStarted(picker));
        assertEquals("Arjun Sharma", text(add, R.id.tv_student_name_transport));
        // Ticks month rows 0 and 1, which gives the two service months asserted on the details
        // screen.
        fillTransport(add, "Lake Gate", "600", 0, 1);
        add.findViewById(R.id.btn_add_student_trasport).performClick();
        list = launch(TransportStudentListActivity.class, nextStarted(add));
        View arjun = row(list.findViewById(R.id.rv_transport_std_list), 0);
        assertEquals("Arjun Sharma", text(arjun, R.id.tv_transport_std_name));
        // Vehicle info is name:number:type, and the pickup shows its time as 7:10 without a
        // leading zero.
        assertEquals("Bus 1:MH12AB1234:AC", text(arjun, R.id.tv_transport_vehicle_info));
        assertEquals("Lake Gate(7:10)", text(arjun, R.id.tv_transport_pickup_point_name));

        tap(list.findViewById(R.id.rv_transport_std_list), 0);
        TransportStudentDetailsActivity details = launch(TransportStudentDetailsActivity.class, nextStarted(list));
        waitForText(details, "Transport Fee Rs:600");
        RecyclerView months = details.findViewById(R.id.rv_transport_service_month_transport_student_details);
        assertEquals(2, months.getAdapter().getItemCount());
        // The months sheet is a dialog, so the looper is idled before it is read.
        details.findViewById(R.id.btn_add_service_month_transport_student_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv_service_month_bottomsheet_add_transport_service_month);
        RecyclerView more = (RecyclerView) sheet;
        // Ten months are offered. Ticking the first and pressing Done relaunches details, where
        // that month becomes the third and last row.
        assertEquals(10, more.getAdapter().getItemCount());
        assertEquals("2026-06", text(row(more, 0), R.id.tv_applicable_year));
        row(more, 0).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_bottomsheet_add_transport_service_month).performClick();
        details = launch(TransportStudentDetailsActivity.class, nextStarted(details));
        waitForText(details, "Transport Fee Rs:600");
        months = details.findViewById(R.id.rv_transport_service_month_transport_student_details);
        assertEquals(3, months.getAdapter().getItemCount());
        assertEquals("2026-06", text(row(months, 2), R.id.tv_applicable_year));

        // a student whose transport the portal no longer holds is offered no months to add
        Intent opened = details.getIntent();
        // Deletes the first student's transport row, then relaunches details with the same intent.
        portal.store.delete("transport_students", portal.store.row("transport_students", "student_enrollment_no", "STU0001"));
        details = launch(TransportStudentDetailsActivity.class, opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, details.findViewById(R.id.btn_add_service_month_transport_student_details).getVisibility());
    }

    @Test
    public void aRouteNeedsItsFourFieldsAVehicleItsTypeAndANewNumber() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        AddRouteActivity route = launch(AddRouteActivity.class, new Intent());
        // Each click flags the first still-empty field in this order with an error and a toast,
        // and the loop then fills it. No click is made once all four are filled, so nothing should
        // have started.
        int[] fields = {R.id.et_route_name_add_route, R.id.et_from_add_route, R.id.et_to_add_route,
                R.id.et_distance_add_route};
        String[] values = {"North", "School", "Lake Road", "8"};
        for (int i = 0; i < fields.length; i++) {
            route.findViewById(R.id.btn_add_route).performClick();
            assertEquals("Required", String.valueOf(((EditText) route.findViewById(fields[i])).getError()));
            assertEquals("Please fill up the fields", ShadowToast.getTextOfLatestToast());
            ((EditText) route.findViewById(fields[i])).setText(values[i]);
        }
        assertNull(shadowOf(route).getNextStartedActivity());

        // A vehicle with this number already exists, so the form's later submit with the same
        // number is refused.
        new ApiAddNewVehicle(home).addNewVehicle("Bus 1", "MH12AB1234", "AC", SCHOOL);
        AddVehiclesActivity vehicle = launch(AddVehiclesActivity.class, new Intent());
        ((EditText) vehicle.findViewById(R.id.et_vehicle_name_addNewVehicle)).setText("Van");
        ((EditText) vehicle.findViewById(R.id.et_vehicle_number_addNewVehicle)).setText("MH12AB1234");
        vehicle.findViewById(R.id.btn_add_Vehicle).performClick();
        // Without a type, the latest toast is the general one, but the type toast was also shown.
        assertEquals("Please fill up the fields", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("Select Vehicle Type"));
        vehicle.findViewById(R.id.rb_vehicle_type_non_ac_addNewVehicle).performClick();
        vehicle.findViewById(R.id.btn_add_Vehicle).performClick();
        // With the type set, the duplicate number produces the generic failure toast and no new
        // screen.
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(vehicle).getNextStartedActivity());
    }

    @Test
    public void addingATransportStudentChecksEachChoiceInTurn() throws Exception {
        Activity home = signIn("STF0002", "clerk123", "Fee Dashboard");
        new ApiAddNewRoute(home).addNewRoute("North", "School", "Lake Road", "8", SCHOOL);
        new ApiAddNewVehicle(home).addNewVehicle("Bus 1", "MH12AB1234", "AC", SCHOOL);
        // Supplies the selected student the way the picker would, as a map under
        // `SELECTED_STUDENT`.
        HashMap<String, String> arjun = new HashMap<>();
        arjun.put("student_enrollment_no", "STU0001");
        arjun.put("stu_name", "Arjun Sharma");
        AddTransportStudentActivity add = launch(AddTransportStudentActivity.class,
                new Intent().putExtra("SELECTED_STUDENT", arjun));
        Spinner route = add.findViewById(R.id.spin_route_list);
        Spinner vehicle = add.findViewById(R.id.spin_vehicle_list);
        // The route and vehicle spinners have no adapter until their lists arrive, so both are
        // awaited.
        waitUntil(() -> route.getAdapter() != null && vehicle.getAdapter() != null);
        View submit = add.findViewById(R.id.btn_add_student_trasport);
        // Each submit reports only the first missing choice: route, vehicle, pickup point, time,
        // fee, then service months.
        submit.performClick();
        waitForText(add, "Select Route !!!");
        select(route, 1);
        submit.performClick();
        waitForText(add, "Select Vehicle!!!");
        select(vehicle, 1);
        submit.performClick();
        waitForText(add, "Enter Pickup Point!!!");
        ((EditText) add.findViewById(R.id.edt_pickop_point_add_transport_student)).setText("Lake Gate");
        submit.performClick();
        waitForText(add, "Enter Pickup Time!!!");
        pickTime(add);
        submit.performClick();
        waitForText(add, "Enter Transport Fee!!!");
        ((EditText) add.findViewById(R.id.edt_your_transport_fee)).setText("600");
        submit.performClick();
        waitForText(add, "Select  Transport Sevice Month");
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * As the add-student screen sends them: Arjun Sharma from Lake Gate in the first vehicle and Diya Patel from
     * Market Square in the second (vehicles by number), on the school's first route.
     */
    private static void ridersOnNorth(Activity activity, String arjunsVehicle, String diyasVehicle) throws Exception {
        // Uses the first route returned for the school, the only one these tests create.
        String routeId = new ApiGetRouteList(activity).getRouteList(SCHOOL).get(0).get(ApiGetRouteList.KEY_route_id);
        HashMap<String, String> ids = new HashMap<>();
        // Maps each vehicle number to its id. Passing the same number twice therefore puts both
        // riders on one vehicle.
        for (HashMap<String, String> vehicle : new ApiGetAllVehiclesList(activity).getAllVehicles(SCHOOL)) {
            ids.put(vehicle.get(ApiGetAllVehiclesList.KEY_vehicle_number), vehicle.get(ApiGetAllVehiclesList.KEY_vehicle_id));
        }
        ApiAddTransportStudent add = new ApiAddTransportStudent(activity);
        // The first student rides from the first pickup at 07:10 for a fee of 600. The second
        // student, below, rides from the market stop at 07:25 for 450.
        assertTrue(add.addTransportStudent("STU0001", SESSION, ids.get(arjunsVehicle), "", routeId, "", "Lake Gate",
                "07:10", "600", "No", "2026-04", SCHOOL));
        assertTrue(add.addTransportStudent("STU0002", SESSION, ids.get(diyasVehicle), "", routeId, "", "Market Square",
                "07:25", "450", "No", "2026-04", SCHOOL));
    }

    private static void fillRoute(AddRouteActivity add, String name, String from, String to, String distance) {
        ((EditText) add.findViewById(R.id.et_route_name_add_route)).setText(name);
        ((EditText) add.findViewById(R.id.et_from_add_route)).setText(from);
        ((EditText) add.findViewById(R.id.et_to_add_route)).setText(to);
        ((EditText) add.findViewById(R.id.et_distance_add_route)).setText(distance);
    }

    /** Picks the first route and vehicle, types the pickup and fee, sets 7:10 and ticks the session's months given. */
    private static void fillTransport(AddTransportStudentActivity add, String pickup, String fee, int... months) {
        Spinner route = add.findViewById(R.id.spin_route_list);
        Spinner vehicle = add.findViewById(R.id.spin_vehicle_list);
        // Waits until both spinners have adapters, then takes position 1 in each.
        waitUntil(() -> route.getAdapter() != null && vehicle.getAdapter() != null);
        select(route, 1);
        select(vehicle, 1);
        ((EditText) add.findViewById(R.id.edt_pickop_point_add_transport_student)).setText(pickup);
        pickTime(add);
        ((EditText) add.findViewById(R.id.edt_your_transport_fee)).setText(fee);
        RecyclerView monthList = add.findViewById(R.id.rv_select_collection_month_add_transport_student);
        // Each value is a row position in the month list, and clicking that row's inner layout
        // ticks it.
        for (int month : months) {
            row(monthList, month).findViewById(R.id.rl_month_rvitem_class_feelist_inner_design).performClick();
        }
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling lets the spinner's selection listener run before the next field is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets 7:10 in the pickup time picker. */
    private static void pickTime(AddTransportStudentActivity add) {
        add.findViewById(R.id.tv_pickup_time_add_transport_student).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:10 is set, confirmed with the positive button, and then the looper is idled so the
        // chosen time reaches the form.
        picker.updateTime(7, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger tap near a row's top left corner, away from the lists some rows hold, for the lists that listen
     * through RecycleViewTouchListener.
     */
    private static void tap(RecyclerView list, int position) {
        View item = row(list, position);
        // Touching 2 pixels inside the row's top-left corner, in the list's coordinates, avoids
        // nested lists such as a pickup's vehicles.
        float x = item.getLeft() + 2;
        float y = item.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, which reads as a tap; idling then runs the
        // resulting navigation.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
