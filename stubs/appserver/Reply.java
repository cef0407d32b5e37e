// Part of the app's server stand-in (AppServer): one answer. ok/fail write the envelope that the app's parsers read
// (VoConverter.parseResponseVo, BaseDoraemonModel, AdResponse, RemoteApiClient): "status" (0 for success),
// "message", "data" and "time"; coded writes the code/message/data form that others read.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    private static final Gson GSON = new Gson();

    private final int httpStatus;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int httpStatus, String contentType, byte[] body) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body;
    }

    /** Success: status 0 with the data (a JsonElement, a record, or any object Gson writes). */
    public static Reply ok(Object data) {
        return envelope(0, "", data);
    }

    /** A refusal the app shows: HTTP 200 with the given non-zero status and message. */
    public static Reply fail(int status, String message) {
        return envelope(status, message, null);
    }

    public static Reply envelope(int status, String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        envelope.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return json(envelope);
    }

    /** The code/message/data form that some of the app's APIs read instead of the status envelope (no data where it is null). */
    public static Reply coded(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        if (data != null) {
            envelope.add("data", data);
        }
        return json(envelope);
    }

    /** A page of a list as the app's lists read it: its items, whether more follow, and the timeline to go on from. */
    public static JsonObject page(JsonArray items, boolean nextPage, long timeline) {
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("nextPage", nextPage);
        page.addProperty("timeline", timeline);
        return page;
    }

    /** Any JSON as it stands, for the replies whose classes read another form. */
    public static Reply json(Object json) {
        String text = json instanceof JsonElement ? json.toString() : GSON.toJson(json);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String contentType, String text) {
        return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** An HTTP error with the envelope as its body. */
    public static Reply error(int httpStatus, String message) {
        Reply envelope = fail(httpStatus, message);
        return new Reply(httpStatus, envelope.contentType, envelope.body);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    int httpStatus() {
        return httpStatus;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }

    Map<String, String> headers() {
        return headers;
    }
}
