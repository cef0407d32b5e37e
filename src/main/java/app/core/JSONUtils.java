package app.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one value of a JSON object, giving the fallback when the key is missing or its value has
 * another type.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    public static Integer getInteger(JSONObject object, String key, Integer fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        Object value = object.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static int getInt(JSONObject object, String key, int fallback) {
        return getInteger(object, key, fallback);
    }

    public static double getDouble(JSONObject object, String key, double fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        Object value = object.opt(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static String getString(JSONObject object, String key, String fallback) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return fallback;
        }
        return String.valueOf(object.opt(key));
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray fallback) {
        if (object == null) {
            return fallback;
        }
        JSONArray array = object.optJSONArray(key);
        return array == null ? fallback : array;
    }
}
