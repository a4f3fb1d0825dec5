package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Transport (routes, vehicles, pickups, transport students) and, in TransportStoreAccessories, the accessories
 * store. A route has pickup points (transport_route_pickups); a vehicle runs a "pickup round" on a route
 * (transport_rounds) that stops at some of the route's points at set times (transport_round_pickups); a transport
 * student rides one vehicle on one route from one point in a session (transport_students).
 */
final class TransportStoreEndpoints {

    private TransportStoreEndpoints() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        String api = PortalServer.API;

        server.route(api + "addNewRoute.php", call -> {
            String school = school(store, call);
            String name = call.need("route_name").trim();
            if (findByName(store.rows("transport_routes", "school_code", school), "route_name", name) != null) {
                throw new PortalServer.Refusal("A route with this name already exists");
            }
            JsonObject route = Store.object("route_id", store.nextId("transport_routes", "route_id", "RUT", 4),
                    "route_name", name, "start_from", call.need("start_from").trim(), "end_to", call.need("end_to").trim(),
                    "route_distance", number(call, "route_distance"), "school_code", school);
            store.insert("transport_routes", route);
            return PortalServer.ok();
        });

        server.route(api + "getRouteList.php", call -> {
            String school = school(store, call);
            String session = currentSession(store, school);
            JsonArray data = new JsonArray();
            for (JsonObject route : store.rows("transport_routes", "school_code", school)) {
                JsonObject row = routeFields(new JsonObject(), route);
                JsonArray pickups = new JsonArray();
                for (JsonObject point : routePickups(store, Store.text(route, "route_id"))) {
                    JsonObject pickup = pickupFields(new JsonObject(), point, "pickup_point_name");
                    pickup.addProperty("students", riders(store, session, Store.text(route, "route_id"),
                            Store.text(point, "pickup_point_id"), null).size());
                    pickups.add(pickup);
                }
                row.add("pickup_points", pickups);
                data.add(row);
            }
            return data(data);
        });

        server.route(api + "getRouteDetails.php", call -> {
            JsonObject route = store.need("Route not found", "transport_routes", "route_id", call.need("route_id"));
            String routeId = Store.text(route, "route_id");
            String session = currentSession(store, Store.text(route, "school_code"));
            List<JsonObject> rounds = store.rows("transport_rounds", "route_id", routeId);
            JsonObject row = routeFields(new JsonObject(), route);
            JsonArray pickups = new JsonArray();
            for (JsonObject point : routePickups(store, routeId)) {
                String pointId = Store.text(point, "pickup_point_id");
                JsonObject pickup = pickupFields(new JsonObject(), point, "pickup_pont_name");
                JsonArray vehicles = new JsonArray();
                for (JsonObject round : rounds) {
                    if (store.row("transport_round_pickups", "pickup_round_id", Store.text(round, "pickup_round_id"),
                            "pickup_point_id", pointId) != null) {
                        vehicles.add(roundVehicle(store, round));
                    }
                }
                pickup.add("vehicle_on_pickup_point", vehicles);
                pickup.add("students", studentRows(store, riders(store, session, routeId, pointId, null)));
                pickups.add(pickup);
            }
            row.add("pickup_points", pickups);
            JsonArray vehicles = new JsonArray();
            for (JsonObject round : rounds) {
                vehicles.add(roundVehicle(store, round));
            }
            row.add("vehicles_on_route", vehicles);
            JsonArray data = new JsonArray();
            data.add(row);
            return data(data);
        });

        server.route(api + "getAllPickupPoint.php", call -> {
            String school = school(store, call);
            String session = currentSession(store, school);
            JsonArray data = new JsonArray();
            for (JsonObject point : store.rows("transport_pickup_points", "school_code", school)) {
                JsonObject row = pickupFields(new JsonObject(), point, "pickup_point_name");
                row.addProperty("student", store.rows("transport_students", "session_id", session,
                        "pickup_point_id", Store.text(point, "pickup_point_id")).size());
                data.add(row);
            }
            return data(data);
        });

        server.route(api + "addNewVehicle.php", call -> {
            String school = school(store, call);
            String number = call.need("vehicle_number").trim();
            if (findByName(store.rows("vehicles", "school_code", school), "vehicle_number", number) != null) {
                throw new PortalServer.Refusal("A vehicle with this number already exists");
            }
            store.insert("vehicles", Store.object("vehicle_id", store.nextId("vehicles", "vehicle_id", "VHC", 4),
                    "vehicle_name", call.need("vehicle_name").trim(), "vehicle_number", number,
                    "vehicle_type", call.need("vehicle_type").trim(), "school_code", school));
            return PortalServer.ok();
        });

        server.route(api + "getAllVehicles.php", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject vehicle : store.rows("vehicles", "school_code", school(store, call))) {
                data.add(vehicleFields(new JsonObject(), vehicle));
            }
            return data(data);
        });

        server.route(api + "getVehicleDetails.php", call -> {
            JsonObject vehicle = store.need("Vehicle not found", "vehicles", "vehicle_id", call.need("vehicle_id"));
            String session = currentSession(store, Store.text(vehicle, "school_code"));
            JsonObject row = vehicleFields(new JsonObject(), vehicle);
            JsonArray routes = new JsonArray();
            for (JsonObject round : store.rows("transport_rounds", "vehicle_id", Store.text(vehicle, "vehicle_id"))) {
                JsonObject route = store.row("transport_routes", "route_id", Store.text(round, "route_id"));
                JsonObject item = routeFields(roundFields(new JsonObject(), round), route);
                JsonArray pickups = new JsonArray();
                for (JsonObject stop : roundPickups(store, round)) {
                    JsonObject pickup = stopFields(store, stop);
                    pickup.addProperty("students", riders(store, session, Store.text(round, "route_id"),
                            Store.text(stop, "pickup_point_id"), Store.text(round, "vehicle_id")).size());
                    pickups.add(pickup);
                }
                item.add("active_pickups", pickups);
                routes.add(item);
            }
            row.add("route_list", routes);
            JsonArray data = new JsonArray();
            data.add(row);
            return data(data);
        });

        server.route(api + "getVehicleRouteDetails.php", call -> {
            JsonObject round = store.need("Pickup round not found", "transport_rounds", "pickup_round_id",
                    call.need("pickup_round_id"));
            JsonObject vehicle = store.row("vehicles", "vehicle_id", Store.text(round, "vehicle_id"));
            JsonObject route = store.row("transport_routes", "route_id", Store.text(round, "route_id"));
            String session = currentSession(store, Store.text(route, "school_code"));
            JsonArray data = new JsonArray();
            for (JsonObject stop : roundPickups(store, round)) {
                JsonObject row = routeFields(vehicleFields(roundFields(new JsonObject(), round), vehicle), route);
                for (Map.Entry<String, JsonElement> field : stopFields(store, stop).entrySet()) {
                    row.add(field.getKey(), field.getValue());
                }
                row.add("students", studentRows(store, riders(store, session, Store.text(round, "route_id"),
                        Store.text(stop, "pickup_point_id"), Store.text(round, "vehicle_id"))));
                data.add(row);
            }
            return data(data);
        });

        // No school is sent: every route, each with the vehicles that run a round on it.
        server.route(api + "getAllRouteVehicle.php", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject route : store.table("transport_routes")) {
                String session = currentSession(store, Store.text(route, "school_code"));
                JsonObject row = routeFields(new JsonObject(), route);
                JsonArray vehicles = new JsonArray();
                for (JsonObject round : store.rows("transport_rounds", "route_id", Store.text(route, "route_id"))) {
                    JsonObject vehicle = roundVehicle(store, round);
                    JsonArray pickups = new JsonArray();
                    for (JsonObject stop : roundPickups(store, round)) {
                        JsonObject pickup = stopFields(store, stop);
                        pickup.add("students", studentRows(store, riders(store, session, Store.text(round, "route_id"),
                                Store.text(stop, "pickup_point_id"), Store.text(round, "vehicle_id"))));
                        pickups.add(pickup);
                    }
                    vehicle.add("active_pickups", pickups);
                    vehicles.add(vehicle);
                }
                row.add("vehicles", vehicles);
                data.add(row);
            }
            return data(data);
        });

        // vehicle_route is the app's JSON list of routes (nulls allowed), each with route_id, stat_pickup_time and
        // pickup_points (a JSON text or array) whose entries marked selected "true" are the stops, with pickup_time.
        // The vehicle's round on each route is made or updated; stops already there keep running.
        server.route(api + "addVehiclePickupRouteAndRound.php", call -> {
            JsonObject vehicle = store.need("Vehicle not found", "vehicles", "vehicle_id", call.need("vehicle_id"));
            JsonArray routes = jsonArray(call.need("vehicle_route"));
            List<JsonObject> plans = new ArrayList<>();
            for (JsonElement entry : routes) {
                if (!entry.isJsonObject()) {
                    continue;
                }
                JsonObject plan = entry.getAsJsonObject();
                JsonArray stops = new JsonArray();
                JsonElement points = plan.get("pickup_points");
                JsonArray all = points == null || points.isJsonNull() ? new JsonArray()
                        : points.isJsonArray() ? points.getAsJsonArray() : jsonArray(points.getAsString());
                for (JsonElement point : all) {
                    if (point.isJsonObject() && "true".equalsIgnoreCase(Store.text(point.getAsJsonObject(), "selected"))) {
                        stops.add(point);
                    }
                }
                plan = plan.deepCopy();
                plan.add("pickup_points", stops);
                plans.add(plan);
            }
            for (JsonObject plan : plans) {
                String start = Store.text(plan, "stat_pickup_time");
                JsonObject round = round(store, vehicle, Store.text(plan, "route_id"), start);
                if (start != null && !start.isEmpty()) {
                    round.addProperty("start_pickup", start);
                }
                for (JsonElement point : plan.getAsJsonArray("pickup_points")) {
                    String time = Store.text(point.getAsJsonObject(), "pickup_time");
                    stop(store, round, Store.text(point.getAsJsonObject(), "pickup_point_id"), time == null ? start : time);
                }
            }
            return PortalServer.ok();
        });

        // One transport row per student and session; adding again replaces the student's route, vehicle and
        // pickup. A pickup point typed without an id is found by name or made; the vehicle's round on the
        // route is made if it has none, and the point becomes one of its stops.
        server.route(api + "addTransportStudent.php", call -> {
            String school = school(store, call);
            JsonObject student = store.need("Student not found", "students", "student_enrollment_no",
                    call.need("student_id"), "school_code", school);
            JsonObject session = store.need("Session not found", "sessions", "session_id", call.need("session_id"),
                    "school_code", school);
            JsonObject route = store.need("Route not found", "transport_routes", "route_id", call.need("route_id"),
                    "school_code", school);
            JsonObject vehicle = store.need("Vehicle not found", "vehicles", "vehicle_id", call.need("vehicle_id"),
                    "school_code", school);
            String time = call.need("pickup_time");
            String fee = number(call, "transport_fee");
            String months = months(call.need("applicable_month"));
            JsonObject point = call.get("pickup_point_id") == null ? null : store.need("Pickup point not found",
                    "transport_pickup_points", "pickup_point_id", call.get("pickup_point_id"), "school_code", school);
            if (point == null) {
                String name = call.need("pickup_point_name").trim();
                point = findByName(store.rows("transport_pickup_points", "school_code", school), "pickup_point_name", name);
                if (point == null) {
                    point = store.insert("transport_pickup_points", Store.object("pickup_point_id",
                            store.nextId("transport_pickup_points", "pickup_point_id", "PKP", 4), "pickup_point_name", name,
                            "distance_from_school", "", "geolocation", "", "school_code", school));
                }
            }
            String pointId = Store.text(point, "pickup_point_id");
            String routeId = Store.text(route, "route_id");
            JsonObject round;
            if (call.get("pickup_round_id") != null) {
                round = store.need("Pickup round not found", "transport_rounds", "pickup_round_id", call.get("pickup_round_id"),
                        "vehicle_id", Store.text(vehicle, "vehicle_id"), "route_id", routeId);
            } else {
                round = round(store, vehicle, routeId, time);
            }
            if (store.row("transport_round_pickups", "pickup_round_id", Store.text(round, "pickup_round_id"),
                    "pickup_point_id", pointId) == null) {
                stop(store, round, pointId, time);
            }
            String enrollment = Store.text(student, "student_enrollment_no");
            String sessionId = Store.text(session, "session_id");
            JsonObject row = store.row("transport_students", "student_enrollment_no", enrollment, "session_id", sessionId);
            if (row == null) {
                row = store.insert("transport_students", Store.object("student_enrollment_no", enrollment,
                        "session_id", sessionId, "school_code", school));
            }
            row.addProperty("route_id", routeId);
            row.addProperty("vehicle_id", Store.text(vehicle, "vehicle_id"));
            row.addProperty("pickup_round_id", Store.text(round, "pickup_round_id"));
            row.addProperty("pickup_point_id", pointId);
            row.addProperty("pickup_time", time);
            row.addProperty("transport_fee", fee);
            row.addProperty("concession_granted", call.get("concession_granted", "No"));
            row.addProperty("applicable_month", months);
            return PortalServer.ok();
        });

        server.route(api + "getTransportStudent.php", call -> {
            String school = school(store, call);
            return data(studentRows(store, store.rows("transport_students", "school_code", school,
                    "session_id", call.need("session_id"))));
        });

        server.route(api + "getStudentTransportDetails.php", call -> {
            JsonArray data = new JsonArray();
            data.add(transportInfo(store, transportRow(store, call)));
            return data(data);
        });

        // service_month is the student's whole list of months (those held before and the ones added).
        server.route(api + "updateTransportServiceMonth.php", call -> {
            JsonObject row = transportRow(store, call);
            row.addProperty("applicable_month", months(call.need("service_month")));
            return PortalServer.ok();
        });

        TransportStoreAccessories.register(server);
    }

    /** The school named by school_code; an unknown one is refused. */
    static String school(Store store, Call call) throws PortalServer.Refusal {
        return Store.text(store.need("School not found", "schools", "school_code", call.need("school_code")), "school_code");
    }

    /** The school's current session id, or null. */
    static String currentSession(Store store, String school) {
        JsonObject session = store.row("sessions", "school_code", school, "status", "Current");
        return session == null ? null : Store.text(session, "session_id");
    }

    static JsonObject data(JsonArray rows) {
        JsonObject answer = PortalServer.ok();
        answer.add("data", rows);
        return answer;
    }

    /** An image path as the app reads it: an empty one is sent as JSON null (read as the text "null"). */
    static JsonElement image(String path) {
        return path == null || path.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(path);
    }

    /** The row whose field equals the name, ignoring case and outer spaces, or null. */
    static JsonObject findByName(List<JsonObject> rows, String key, String name) {
        for (JsonObject row : rows) {
            String value = Store.text(row, key);
            if (value != null && value.trim().equalsIgnoreCase(name.trim())) {
                return row;
            }
        }
        return null;
    }

    /** A required number, in plain form ("12.50" gives "12.5"). */
    static String number(Call call, String name) throws PortalServer.Refusal {
        BigDecimal value = decimal(call, name);
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    static BigDecimal decimal(Call call, String name) throws PortalServer.Refusal {
        return new BigDecimal(call.need(name).trim());
    }

    static JsonArray jsonArray(String text) {
        return JsonParser.parseString(text).getAsJsonArray();
    }

    /** A comma list of yyyy-MM months, without repeats. */
    private static String months(String list) {
        Set<String> months = new LinkedHashSet<>();
        for (String month : list.split(",")) {
            month = month.trim();
            if (month.isEmpty()) {
                continue;
            }
            months.add(month);
        }
        return String.join(",", months);
    }

    /** The transport row of student_id in session_id of school_code; none is refused. */
    private static JsonObject transportRow(Store store, Call call) throws PortalServer.Refusal {
        return store.need("The student does not use transport in this session", "transport_students",
                "student_enrollment_no", call.need("student_id"), "session_id", call.need("session_id"),
                "school_code", school(store, call));
    }

    /** The vehicle's round on the route, made when it has none. */
    private static JsonObject round(Store store, JsonObject vehicle, String routeId, String start) {
        JsonObject round = store.row("transport_rounds", "vehicle_id", Store.text(vehicle, "vehicle_id"), "route_id", routeId);
        if (round == null) {
            round = store.insert("transport_rounds", Store.object("pickup_round_id",
                    store.nextId("transport_rounds", "pickup_round_id", "RND", 4), "vehicle_id", Store.text(vehicle, "vehicle_id"),
                    "route_id", routeId, "start_pickup", start == null ? "" : start, "school_code", Store.text(vehicle, "school_code")));
        }
        return round;
    }

    /** Makes the point a stop of the round at the time given (a stop already there gets the new time). */
    private static void stop(Store store, JsonObject round, String pointId, String time) {
        String roundId = Store.text(round, "pickup_round_id");
        String routeId = Store.text(round, "route_id");
        if (store.row("transport_route_pickups", "route_id", routeId, "pickup_point_id", pointId) == null) {
            store.insert("transport_route_pickups", Store.object("route_id", routeId, "pickup_point_id", pointId,
                    "pickup_index", String.valueOf(store.rows("transport_route_pickups", "route_id", routeId).size() + 1)));
        }
        JsonObject stop = store.row("transport_round_pickups", "pickup_round_id", roundId, "pickup_point_id", pointId);
        if (stop == null) {
            stop = store.insert("transport_round_pickups", Store.object("pickup_round_id", roundId, "pickup_point_id", pointId,
                    "pickup_index", String.valueOf(store.rows("transport_round_pickups", "pickup_round_id", roundId).size() + 1)));
        }
        stop.addProperty("pickup_time", time == null ? "" : time);
    }

    private static List<JsonObject> byIndex(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt(row -> Integer.parseInt(Store.text(row, "pickup_index"))));
        return rows;
    }

    /** The route's pickup points in their order. */
    private static List<JsonObject> routePickups(Store store, String routeId) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject link : byIndex(store.rows("transport_route_pickups", "route_id", routeId))) {
            JsonObject point = store.row("transport_pickup_points", "pickup_point_id", Store.text(link, "pickup_point_id"));
            if (point != null) {
                JsonObject copy = point.deepCopy();
                copy.addProperty("pickup_index", Store.text(link, "pickup_index"));
                points.add(copy);
            }
        }
        return points;
    }

    private static List<JsonObject> roundPickups(Store store, JsonObject round) {
        return byIndex(store.rows("transport_round_pickups", "pickup_round_id", Store.text(round, "pickup_round_id")));
    }

    /** The transport rows of the session at the route's point, of one vehicle or (null) of any. */
    private static List<JsonObject> riders(Store store, String session, String routeId, String pointId, String vehicleId) {
        return store.rows("transport_students", "session_id", session == null ? "" : session, "route_id", routeId,
                "pickup_point_id", pointId, "vehicle_id", vehicleId);
    }

    private static JsonObject routeFields(JsonObject into, JsonObject route) {
        for (String key : new String[] {"route_id", "route_name", "start_from", "end_to", "route_distance"}) {
            into.addProperty(key, route == null ? null : Store.text(route, key));
        }
        return into;
    }

    private static JsonObject vehicleFields(JsonObject into, JsonObject vehicle) {
        for (String key : new String[] {"vehicle_id", "vehicle_name", "vehicle_number", "vehicle_type"}) {
            into.addProperty(key, vehicle == null ? null : Store.text(vehicle, key));
        }
        into.add("vehicle_image_url", image(vehicle == null ? null : Store.text(vehicle, "vehicle_image_url")));
        return into;
    }

    private static JsonObject roundFields(JsonObject into, JsonObject round) {
        into.addProperty("pickup_round_id", Store.text(round, "pickup_round_id"));
        into.addProperty("start_pickup", Store.text(round, "start_pickup"));
        return into;
    }

    /** The route list and getAllPickupPoint call the name pickup_point_name, the other reads pickup_pont_name. */
    private static JsonObject pickupFields(JsonObject into, JsonObject point, String nameKey) {
        into.addProperty("pickup_point_id", Store.text(point, "pickup_point_id"));
        into.addProperty(nameKey, Store.text(point, "pickup_point_name"));
        into.addProperty("distance_from_school", Store.text(point, "distance_from_school"));
        into.addProperty("geolocation", Store.text(point, "geolocation"));
        if (point.has("pickup_index")) {
            into.addProperty("pickup_index", Store.text(point, "pickup_index"));
        }
        return into;
    }

    /** A stop of a round: its point, order and time. */
    private static JsonObject stopFields(Store store, JsonObject stop) {
        JsonObject point = store.row("transport_pickup_points", "pickup_point_id", Store.text(stop, "pickup_point_id"));
        JsonObject row = pickupFields(new JsonObject(), point, "pickup_pont_name");
        row.addProperty("pickup_index", Store.text(stop, "pickup_index"));
        row.addProperty("pickup_time", Store.text(stop, "pickup_time"));
        return row;
    }

    private static JsonObject roundVehicle(Store store, JsonObject round) {
        JsonObject row = vehicleFields(new JsonObject(), store.row("vehicles", "vehicle_id", Store.text(round, "vehicle_id")));
        roundFields(row, round);
        row.addProperty("pickup_time", Store.text(round, "start_pickup"));
        return row;
    }

    /** A transport row as the transport_info the app reads: vehicle, route, pickup point, time, fee and months. */
    private static JsonObject transportInfo(Store store, JsonObject transport) {
        JsonObject row = vehicleFields(new JsonObject(), store.row("vehicles", "vehicle_id", Store.text(transport, "vehicle_id")));
        routeFields(row, store.row("transport_routes", "route_id", Store.text(transport, "route_id")));
        pickupFields(row, store.row("transport_pickup_points", "pickup_point_id", Store.text(transport, "pickup_point_id")),
                "pickup_pont_name");
        for (String key : new String[] {"pickup_round_id", "pickup_time", "transport_fee", "concession_granted",
                "applicable_month", "session_id"}) {
            row.addProperty(key, Store.text(transport, key));
        }
        return row;
    }

    /** Transport rows as student rows: the student's fields, its "class" array and its "transport_info" array. */
    private static JsonArray studentRows(Store store, List<JsonObject> transports) {
        JsonArray rows = new JsonArray();
        for (JsonObject transport : transports) {
            JsonObject student = store.row("students", "student_enrollment_no", Store.text(transport, "student_enrollment_no"));
            if (student == null) {
                continue;
            }
            JsonObject row = student.deepCopy();
            row.remove("password");
            row.add("student_img_path", image(Store.text(student, "student_img_path")));
            row.addProperty("session_id", Store.text(transport, "session_id"));
            JsonArray cls = LoginEndpoints.studentClass(store, student);
            cls.get(0).getAsJsonObject().addProperty("session_id", Store.text(transport, "session_id"));
            row.add("class", cls);
            JsonArray info = new JsonArray();
            info.add(transportInfo(store, transport));
            row.add("transport_info", info);
            rows.add(row);
        }
        return rows;
    }
}
