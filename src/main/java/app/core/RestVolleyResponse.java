package app.core;

import java.util.Map;

/**
 * What a synchronous request (syncExecute) got back: the HTTP status (-1 when no answer came), the
 * body, the headers, whether the body was served from the cache on a 304, the time the request took
 * (ms) and the error message.
 */
public class RestVolleyResponse<T> {
    public int statusCode;
    public T data;
    public Map<String, String> headers;
    public boolean notModified;
    public long networkTimeMs;
    public String message;

    public RestVolleyResponse(int statusCode, T data, Map<String, String> headers, boolean notModified,
            long networkTimeMs, String message) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.message = message;
    }
}
