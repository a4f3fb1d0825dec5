package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The accessories store: categories, publications and vendors (the app sends no school for these), products of a
 * session for some classes, each with stock lots (accessories_stock) bought from a vendor, and the products
 * issued to students (accessories_sales and accessories_sale_items), which take units off the lots, oldest first.
 */
final class TransportStoreAccessories {

    private TransportStoreAccessories() {
    }

    static void register(PortalServer server) {
        Store store = server.store;
        String api = PortalServer.API;

        server.route(api + "AddAccessoriesCategory.php", call -> {
            String name = call.need("category_name").trim();
            if (TransportStoreEndpoints.findByName(store.table("accessories_categories"), "category_name", name) != null) {
                throw new PortalServer.Refusal("This category already exists");
            }
            store.insert("accessories_categories", Store.object("category_id",
                    store.nextId("accessories_categories", "category_id", "CAT", 4), "category_name", name));
            return PortalServer.ok();
        });

        server.route(api + "getAccessoriesCategory.php",
                call -> TransportStoreEndpoints.data(Store.array(store.table("accessories_categories"))));

        server.route(api + "AddAccessoriesPublication.php", call -> {
            String name = call.need("publication_name").trim();
            if (TransportStoreEndpoints.findByName(store.table("accessories_publications"), "publication_name", name) != null) {
                throw new PortalServer.Refusal("This publication already exists");
            }
            store.insert("accessories_publications", Store.object("publication_id",
                    store.nextId("accessories_publications", "publication_id", "PUB", 4), "publication_name", name,
                    "address", call.need("address").trim(), "description", call.need("description").trim()));
            return PortalServer.ok();
        });

        server.route(api + "getAccessoriesPublication.php",
                call -> TransportStoreEndpoints.data(Store.array(store.table("accessories_publications"))));

        server.route(api + "AddAccessoriesVendor.php", call -> {
            String name = call.need("vendor_name").trim();
            if (TransportStoreEndpoints.findByName(store.table("accessories_vendors"), "vendor_name", name) != null) {
                throw new PortalServer.Refusal("This vendor already exists");
            }
            Call.Upload image = call.files.get("image");
            store.insert("accessories_vendors", Store.object("vendor_id",
                    store.nextId("accessories_vendors", "vendor_id", "VND", 4), "vendor_name", name,
                    "vendor_img_dir", image == null ? "" : call.server.keepUpload("vendor", image),
                    "address", call.need("address").trim(), "phone", call.need("phone").trim(),
                    "email", call.need("email").trim(), "description", call.need("description").trim()));
            return PortalServer.ok();
        });

        server.route(api + "getVendorList.php", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject vendor : store.table("accessories_vendors")) {
                JsonObject row = vendor.deepCopy();
                row.add("vendor_img_dir", TransportStoreEndpoints.image(Store.text(vendor, "vendor_img_dir")));
                data.add(row);
            }
            return TransportStoreEndpoints.data(data);
        });

        // A product of the same name and category in the session gets a new stock lot (and the classes sent).
        server.route(api + "ApiAddAccessoriesProduct.php", call -> {
            JsonObject session = store.need("Session not found", "sessions", "session_id", call.need("session_id"));
            JsonObject category = store.need("Category not found", "accessories_categories", "category_id",
                    call.need("category_id"));
            JsonObject vendor = store.need("Vendor not found", "accessories_vendors", "vendor_id", call.need("vendor_id"));
            String name = call.need("product_name").trim();
            Set<String> classes = new LinkedHashSet<>();
            for (String classId : call.need("class_for").split("#")) {
                if (!classId.trim().isEmpty()) {
                    classes.add(Store.text(store.need("Class not found", "classes", "class_id", classId.trim(),
                            "school_code", Store.text(session, "school_code")), "class_id"));
                }
            }
            int quantity = whole(call, "quantity");
            String mrp = TransportStoreEndpoints.number(call, "mrp");
            String cp = TransportStoreEndpoints.number(call, "cp");
            // The bag adds up sale prices as whole rupees.
            String sp = String.valueOf(whole(call, "sp"));
            String sessionId = Store.text(session, "session_id");
            String categoryId = Store.text(category, "category_id");
            JsonObject product = TransportStoreEndpoints.findByName(store.rows("accessories_products",
                    "session_id", sessionId, "category", categoryId), "product_name", name);
            if (product == null) {
                product = store.insert("accessories_products", Store.object("product_id",
                        store.nextId("accessories_products", "product_id", "PRD", 4), "product_name", name,
                        "category", categoryId, "class_for", "", "session_id", sessionId));
            }
            for (String classId : Store.text(product, "class_for").split("#")) {
                if (!classId.isEmpty()) {
                    classes.add(classId);
                }
            }
            product.addProperty("class_for", String.join("#", classes));
            product.addProperty("remark", call.get("remark", ""));
            store.insert("accessories_stock", Store.object("stock_id",
                    store.nextId("accessories_stock", "stock_id", "STK", 4), "product_id", Store.text(product, "product_id"),
                    "vendor_id", Store.text(vendor, "vendor_id"), "mrp", mrp, "cp", cp, "sp", sp,
                    "quantity_recieved", String.valueOf(quantity), "quantity_sold_out", "0", "quantity_returned", "0",
                    "session_id", sessionId));
            return PortalServer.ok();
        });

        server.route(api + "getAllAccessoriesProduct.php", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject product : store.table("accessories_products")) {
                data.add(productRow(store, product));
            }
            return TransportStoreEndpoints.data(data);
        });

        // The products on sale to a class: those of its school's current session meant for it and in stock.
        server.route(api + "getAccessoriesProductOfClass.php", call -> {
            JsonObject cls = store.need("Class not found", "classes", "class_id", call.need("class_id"));
            String session = TransportStoreEndpoints.currentSession(store, Store.text(cls, "school_code"));
            JsonArray data = new JsonArray();
            for (JsonObject product : store.rows("accessories_products", "session_id", session == null ? "" : session)) {
                List<String> classes = List.of(Store.text(product, "class_for").split("#"));
                if (classes.contains(Store.text(cls, "class_id")) && inStock(store, product) > 0) {
                    data.add(productRow(store, product));
                }
            }
            return TransportStoreEndpoints.data(data);
        });

        // accessories_details is the bag: a JSON list of product rows, each with product_id and quantity. Each
        // product is sold at the sale price of its oldest lot in stock (the price the app shows); the amount
        // recorded is what the bag comes to at those prices.
        server.route(api + "ApiSubmitAccessoriesToStudent.php", call -> {
            JsonObject student = store.need("Student not found", "students", "student_enrollment_no", call.need("student_id"));
            JsonObject session = store.need("Session not found", "sessions", "session_id", call.need("session_id"));
            Map<JsonObject, Integer> bag = new LinkedHashMap<>();
            for (JsonElement item : TransportStoreEndpoints.jsonArray(call.need("accessories_details"))) {
                if (!item.isJsonObject()) {
                    continue;
                }
                JsonObject product = store.need("Product not found", "accessories_products", "product_id",
                        Store.text(item.getAsJsonObject(), "product_id"));
                int quantity = Integer.parseInt(Store.text(item.getAsJsonObject(), "quantity").trim());
                bag.merge(product, quantity, Integer::sum);
            }
            String saleId = store.nextId("accessories_sales", "sale_id", "SAL", 4);
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<JsonObject, Integer> entry : bag.entrySet()) {
                List<JsonObject> lots = lotsInStock(store, entry.getKey());
                BigDecimal price = new BigDecimal(Store.text(lots.get(0), "sp"));
                int left = entry.getValue();
                for (JsonObject lot : lots) {
                    int taken = Math.min(left, left(lot));
                    lot.addProperty("quantity_sold_out", String.valueOf(Integer.parseInt(Store.text(lot, "quantity_sold_out")) + taken));
                    left -= taken;
                    if (left == 0) {
                        break;
                    }
                }
                BigDecimal amount = price.multiply(BigDecimal.valueOf(entry.getValue()));
                total = total.add(amount);
                store.insert("accessories_sale_items", Store.object("sale_id", saleId,
                        "product_id", Store.text(entry.getKey(), "product_id"), "quantity", String.valueOf(entry.getValue()),
                        "sp", price.toPlainString(), "amount", amount.toPlainString()));
            }
            store.insert("accessories_sales", Store.object("sale_id", saleId,
                    "student_enrollment_no", Store.text(student, "student_enrollment_no"),
                    "class_id", call.get("class_id", Store.text(student, "class_id")),
                    "section_id", call.get("section_id", Store.text(student, "section_id")),
                    "session_id", Store.text(session, "session_id"), "staff_id", call.get("staff_id", ""),
                    "remark", call.get("remark", ""), "amount", total.toPlainString(), "sale_date", LocalDate.now().toString()));
            return PortalServer.ok();
        });

        server.route(api + "getAccessoriesDashBoard.php", call -> {
            JsonObject session = call.get("session_id") == null ? null
                    : store.row("sessions", "session_id", call.get("session_id"));
            if (session == null) {
                return PortalServer.failed("Session not found");
            }
            List<JsonObject> products = store.rows("accessories_products", "session_id", Store.text(session, "session_id"));
            int stock = 0;
            int out = 0;
            for (JsonObject product : products) {
                int units = inStock(store, product);
                stock += units;
                out += units == 0 ? 1 : 0;
            }
            JsonObject dashboard = new JsonObject();
            dashboard.addProperty("total_product", products.size());
            dashboard.addProperty("total_category", store.table("accessories_categories").size());
            dashboard.addProperty("total_publication", store.table("accessories_publications").size());
            dashboard.addProperty("total_vendor", store.table("accessories_vendors").size());
            dashboard.addProperty("total_stock", stock);
            dashboard.addProperty("out_of_stock", out);
            JsonObject answer = PortalServer.ok();
            answer.add("dashboard", dashboard);
            return answer;
        });
    }

    /** A required whole number ("12.00" is 12). */
    private static int whole(Call call, String name) throws PortalServer.Refusal {
        return TransportStoreEndpoints.decimal(call, name).intValueExact();
    }

    private static int left(JsonObject lot) {
        return Integer.parseInt(Store.text(lot, "quantity_recieved")) - Integer.parseInt(Store.text(lot, "quantity_sold_out"))
                - Integer.parseInt(Store.text(lot, "quantity_returned"));
    }

    /** The product's lots that still hold units, oldest first. */
    private static List<JsonObject> lotsInStock(Store store, JsonObject product) {
        List<JsonObject> lots = new ArrayList<>();
        for (JsonObject lot : store.rows("accessories_stock", "product_id", Store.text(product, "product_id"))) {
            if (left(lot) > 0) {
                lots.add(lot);
            }
        }
        return lots;
    }

    private static int inStock(Store store, JsonObject product) {
        int units = 0;
        for (JsonObject lot : lotsInStock(store, product)) {
            units += left(lot);
        }
        return units;
    }

    /** A product as the lists read it: category name, units in stock, its classes and its lots on sale. */
    private static JsonObject productRow(Store store, JsonObject product) {
        JsonObject row = product.deepCopy();
        row.remove("class_for");
        JsonObject category = store.row("accessories_categories", "category_id", Store.text(product, "category"));
        row.addProperty("category_name", category == null ? null : Store.text(category, "category_name"));
        int units = inStock(store, product);
        row.addProperty("in_stock", units);
        row.addProperty("status", units > 0 ? "In Stock" : "Out of Stock");
        JsonArray classes = new JsonArray();
        for (String classId : Store.text(product, "class_for").split("#")) {
            JsonObject cls = store.row("classes", "class_id", classId);
            if (cls != null) {
                classes.add(Store.object("class_id", classId, "class_name", Store.text(cls, "class_name")));
            }
        }
        row.add("for_class", classes);
        JsonArray lots = new JsonArray();
        for (JsonObject lot : lotsInStock(store, product)) {
            JsonObject copy = lot.deepCopy();
            copy.addProperty("quantity_in_stock", String.valueOf(left(lot)));
            lots.add(copy);
        }
        if (lots.size() > 0) {
            row.addProperty("vendor_id", Store.text(lots.get(0).getAsJsonObject(), "vendor_id"));
        }
        row.add("in_sell_stock", lots);
        return row;
    }
}
