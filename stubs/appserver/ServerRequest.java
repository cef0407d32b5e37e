// Part of the app's server stand-in (AppServer): one request as the handlers read it: method, "host/path", headers,
// and the parameters from the query, a form body or a JSON body.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServerRequest {

    private final HttpExchange exchange;
    private final String path;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private JsonElement json;
    private Map<String, String> pathParams = Collections.emptyMap();

    ServerRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        URI uri = exchange.getRequestURI();
        // Through the proxy the request names its host (in its URI, or in its Host header when it came through
        // the TLS front); sent straight here, the host is the first path segment.
        String host = uri.getHost();
        if (host == null) {
            String named = header("Host");
            host = named == null ? "" : named.replaceFirst(":\\d+$", "");
            if (host.equals("localhost") || host.startsWith("127.")) {
                host = "";
            }
        }
        path = host + uri.getRawPath();
        body = readAll(exchange.getRequestBody());
        readForm(uri.getRawQuery());
        String type = header("Content-Type");
        String text = body();
        if (type != null && type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException notJson) {
                json = null;
            }
        } else if (type == null || type.contains("x-www-form-urlencoded")) {
            readForm(text);
        }
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (!params.containsKey(entry.getKey()) && !value.isJsonNull()) {
                    params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
    }

    /** The path's segments without empty ones, so "a//b/" and "a/b" are the same. */
    static String[] segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.trim().split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decode(segment));
            }
        }
        return segments.toArray(new String[0]);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** "host/path" as it is routed, the example host first. */
    public String path() {
        return path;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A parameter from the query, the form body or the top level of a JSON body; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public Map<String, String> params() {
        return params;
    }

    /** The JSON body, or null when the body is not JSON. */
    public JsonElement json() {
        return json;
    }

    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] bodyBytes() {
        return body;
    }

    /** The value of a {name} segment of the endpoint's path. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    void setPathParams(Map<String, String> values) {
        pathParams = values;
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            if (!name.isEmpty() && !params.containsKey(name)) {
                params.put(name, equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
