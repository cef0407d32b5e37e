package com.quavivik.ocs.bullethell.http;

import app.core.ErrorCode3;

/**
 * Reply of a barrage HTTP call: status (ErrorCode3 codes, or the HTTP status of a failed call), message and the
 * data. Gson fills it from the server's {"status","message","data"} JSON.
 */
public class HttpResponse<T> {

    public int status = ErrorCode3.SUCCESS;

    public String message;

    public T data;

    public boolean isSuccess() {
        return status == ErrorCode3.SUCCESS;
    }
}
