package app.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one shared Gson: objects to text and back.
 */
public final class JsonUtils3 {
    private static final Gson GSON = new Gson();

    private JsonUtils3() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The JSON text of data handed over the network, as it is logged with a request. */
    public static String toTransferData(Object data) {
        return toJson(data);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
