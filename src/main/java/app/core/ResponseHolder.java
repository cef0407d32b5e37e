package app.core;

import java.util.Map;

/**
 * What came back for a request: HTTP code, headers, body, whether it came from the cache, the time
 * it took (ms) and the message.
 */
public class ResponseHolder<T> {
    private final int code;
    private final Map<String, String> headers;
    private final T response;
    private final boolean cached;
    private final long elapsed;
    private final String message;

    public ResponseHolder(int code, Map<String, String> headers, T response, boolean cached, long elapsed,
            String message) {
        this.code = code;
        this.headers = headers;
        this.response = response;
        this.cached = cached;
        this.elapsed = elapsed;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public T getResponse() {
        return response;
    }

    public boolean isCached() {
        return cached;
    }

    public long getElapsed() {
        return elapsed;
    }

    public String getMessage() {
        return message;
    }
}
