package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The portal's data: named tables of JSON rows, held in memory. Each *.json file of the data folder is an object
 * whose keys are table names and whose values are arrays of rows; files naming the same table add to it.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();

    /** Empties the tables and counters and seeds them again from the data folder. */
    void seed(Path dataDir) throws IOException {
        tables.clear();
        counters.clear();
        TreeSet<Path> files = new TreeSet<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : dir) {
                files.add(file);
            }
        }
        for (Path file : files) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        table(table.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        }
    }

    /** Puts the replacement for the text wherever a stored value starts with it. */
    void replaceText(String text, String replacement) {
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject row : rows) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    JsonElement value = field.getValue();
                    if (value.isJsonPrimitive() && value.getAsString().startsWith(text)) {
                        field.setValue(new JsonPrimitive(replacement + value.getAsString().substring(text.length())));
                    }
                }
            }
        }
    }

    /** The table's rows (a new table is empty). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /**
     * The rows whose fields equal the values given, as pairs of key and value; a pair whose value is null
     * selects nothing out.
     */
    public List<JsonObject> rows(String table, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, keyValues)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row that matches, or null. */
    public JsonObject row(String table, String... keyValues) {
        List<JsonObject> found = rows(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first row that matches; none is refused with the remark given. */
    public JsonObject need(String remark, String table, String... keyValues) throws PortalServer.Refusal {
        JsonObject row = row(table, keyValues);
        if (row == null) {
            throw new PortalServer.Refusal(remark);
        }
        return row;
    }

    public JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, JsonObject row) {
        return table(table).remove(row);
    }

    static boolean matches(JsonObject row, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String wanted = keyValues[i + 1];
            if (wanted != null && !wanted.equals(text(row, keyValues[i]))) {
                return false;
            }
        }
        return true;
    }

    /** A field as text: null when absent or JSON null, a nested value in its JSON form. */
    public static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * A new id for the table's idKey: the prefix and a number one above the highest there, as wide as the
     * digits given (e.g. nextId("students", "student_enrollment_no", "STU", 4) gives STU0007 after STU0006).
     */
    public String nextId(String table, String idKey, String prefix, int digits) {
        long highest = 0;
        for (JsonObject row : table(table)) {
            String id = text(row, idKey);
            if (id != null && id.startsWith(prefix)) {
                try {
                    highest = Math.max(highest, Long.parseLong(id.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // an id of another form
                }
            }
        }
        return prefix + String.format("%0" + digits + "d", highest + 1);
    }

    /** The next number of a named counter, starting at 1. */
    public long nextNumber(String counter) {
        long next = counters.getOrDefault(counter, 0L) + 1;
        counters.put(counter, next);
        return next;
    }

    /** A copy of the rows as a JSON array, for an answer. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    /** A row made of pairs of key and value. */
    public static JsonObject object(String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }
}
