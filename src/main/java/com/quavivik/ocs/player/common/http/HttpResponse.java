package com.quavivik.ocs.player.common.http;

import app.core.HttpStatus;

/**
 * Reply of a player HTTP call: status (HttpStatus codes, or the HTTP status of a failed call),
 * message and the parsed data. Gson fills it from the server's {"status","message","data"} JSON.
 */
public class HttpResponse<T> {

    public int status = HttpStatus.STATUS_SUCCESS;

    public String message;

    public T data;

    public boolean isSuccess() {
        return status == HttpStatus.STATUS_SUCCESS;
    }
}
