// Part of the app's server stand-in (AppServer): its state, records in memory per kind ("users", "groups",
// "courses", "liveClasses", and what the parts add), seeded from seed.json. A record added is there when read back.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Records {

    private final Map<String, List<JsonObject>> kinds = new HashMap<>();

    static Records seeded(InputStream seed) throws IOException {
        Records records = new Records();
        try (Reader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> kind : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                for (JsonElement record : kind.getValue().getAsJsonArray()) {
                    records.add(kind.getKey(), record.getAsJsonObject());
                }
            }
        }
        return records;
    }

    /** The records of a kind, in the order they were added (a copy). */
    public synchronized List<JsonObject> all(String kind) {
        return new ArrayList<>(list(kind));
    }

    /** The first record of the kind whose field holds the value (compared as text), or null. */
    public synchronized JsonObject find(String kind, String field, Object value) {
        for (JsonObject record : list(kind)) {
            if (matches(record, field, value)) {
                return record;
            }
        }
        return null;
    }

    /** Every record of the kind whose field holds the value (compared as text). */
    public synchronized List<JsonObject> where(String kind, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : list(kind)) {
            if (matches(record, field, value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Adds the record; one without an "id" gets the next number of its kind. */
    public synchronized JsonObject add(String kind, JsonObject record) {
        List<JsonObject> records = list(kind);
        if (!record.has("id")) {
            long next = 1;
            for (JsonObject other : records) {
                if (other.has("id") && other.get("id").getAsJsonPrimitive().isNumber()) {
                    next = Math.max(next, other.get("id").getAsLong() + 1);
                }
            }
            record.addProperty("id", next);
        }
        records.add(record);
        return record;
    }

    /** Removes the records of the kind whose field holds the value; returns how many went. */
    public synchronized int remove(String kind, String field, Object value) {
        List<JsonObject> records = list(kind);
        int before = records.size();
        records.removeIf(record -> matches(record, field, value));
        return before - records.size();
    }

    /** The records as a JSON array, for a reply. */
    public static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }

    private List<JsonObject> list(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static boolean matches(JsonObject record, String field, Object value) {
        JsonElement held = record.get(field);
        return held != null && !held.isJsonNull() && held.isJsonPrimitive()
                && held.getAsString().equals(String.valueOf(value));
    }
}
