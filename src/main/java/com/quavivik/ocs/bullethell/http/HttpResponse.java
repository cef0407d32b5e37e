package com.quavivik.ocs.bullethell.http;

import app.core.BarrageErrorCode;

/**
 * Reply of a barrage HTTP call: status (BarrageErrorCode codes, or the HTTP status of a failed call), message and the
 * data. Gson fills it from the server's {"status","message","data"} JSON.
 */
public class HttpResponse<T> {

    public int status = BarrageErrorCode.SUCCESS;

    public String message;

    public T data;

    public boolean isSuccess() {
        return status == BarrageErrorCode.SUCCESS;
    }
}
