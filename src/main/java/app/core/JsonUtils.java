package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON helpers: objects to text and back through one shared Gson ({@link JsonUtils3}), and reading
 * single fields of a JSON object (given as text or as a JSONObject, read through {@link JSONUtils})
 * with a fallback value when the field is missing, of another type, or the text is no JSON.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static Gson getGson() {
        return JsonUtils3.getGson();
    }

    public static String toJson(Object value) {
        return JsonUtils3.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils3.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Parses content whose parts may be any of the given element types. Gson fills the fields the
     * target class declares; element types without fields of their own add nothing to read.
     */
    public static <T> T fromJsonWithSubtypes(String json, Class<T> classOfT, Class<?>... elementTypes) {
        return fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils3.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T fromJsonWithType(String json, Type typeOfT) {
        return fromJson(json, typeOfT);
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        return fromJson(json, typeOfT);
    }

    public static Object fromJsonByType(String json, Type typeOfT) {
        return fromJson(json, typeOfT);
    }

    public static String toJsonString(Object value) {
        return toJson(value);
    }

    public static <T> T parse(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    public static <T> T parseObject(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    /** The text as a JSONObject, or null when it is empty or no JSON object. */
    public static JSONObject toJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray parseJsonArray(String json, JSONArray defaultValue) {
        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    // ---- fields of a JSONObject ----

    /** The field's value when it is there and of the default's type (or the default is null), else the default. */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(JSONObject object, String key, T defaultValue) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        Object value = object.opt(key);
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        return defaultValue;
    }

    public static <T> T getValue(String json, String key, T defaultValue) {
        return getValue(toJsonObject(json), key, defaultValue);
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        return JSONUtils.getString(object, key, defaultValue);
    }

    public static String getString(String json, String key, String defaultValue) {
        return getString(toJsonObject(json), key, defaultValue);
    }

    public static String readString(JSONObject object, String key, String defaultValue) {
        return getString(object, key, defaultValue);
    }

    public static String readString(String json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String optString(JSONObject object, String key, String defaultValue) {
        return getString(object, key, defaultValue);
    }

    public static String getJsonString(JSONObject object, String key, String defaultValue) {
        return getString(object, key, defaultValue);
    }

    public static String getJsonString(String json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static String getStringFromJson(String json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        return JSONUtils.getInt(object, key, defaultValue);
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getInt(toJsonObject(json), key, defaultValue);
    }

    public static int readInt(JSONObject object, String key, int defaultValue) {
        return getInt(object, key, defaultValue);
    }

    public static int readInt(String json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static int optInt(JSONObject object, String key, int defaultValue) {
        return getInt(object, key, defaultValue);
    }

    public static long getLong(JSONObject object, String key, long defaultValue) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        return object.optLong(key, defaultValue);
    }

    public static long getLong(String json, String key, long defaultValue) {
        return getLong(toJsonObject(json), key, defaultValue);
    }

    public static long readLong(JSONObject object, String key, long defaultValue) {
        return getLong(object, key, defaultValue);
    }

    public static long readLong(String json, String key, long defaultValue) {
        return getLong(json, key, defaultValue);
    }

    public static double readDouble(JSONObject object, String key, double defaultValue) {
        return JSONUtils.getDouble(object, key, defaultValue);
    }

    public static double readDouble(String json, String key, double defaultValue) {
        return readDouble(toJsonObject(json), key, defaultValue);
    }

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        return object.optBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String json, String key, boolean defaultValue) {
        return getBoolean(toJsonObject(json), key, defaultValue);
    }

    public static boolean readBoolean(JSONObject object, String key, boolean defaultValue) {
        return getBoolean(object, key, defaultValue);
    }

    public static boolean readBoolean(String json, String key, boolean defaultValue) {
        return getBoolean(json, key, defaultValue);
    }

    public static JSONObject getJsonObject(JSONObject object, String key, JSONObject defaultValue) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        JSONObject value = object.optJSONObject(key);
        return value != null ? value : defaultValue;
    }

    public static JSONObject getJsonObject(String json, String key, JSONObject defaultValue) {
        return getJsonObject(toJsonObject(json), key, defaultValue);
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
        return JSONUtils.getJSONArray(object, key, defaultValue);
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
        return getJSONArray(toJsonObject(json), key, defaultValue);
    }

    public static JSONArray readJsonArray(JSONObject object, String key, JSONArray defaultValue) {
        return getJSONArray(object, key, defaultValue);
    }

    public static JSONArray readJsonArray(String json, String key, JSONArray defaultValue) {
        return getJSONArray(json, key, defaultValue);
    }
}
