package com.quavivik.restvolley.webapi;

import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

/**
 * Answer of an asynchronous request, on the main thread: onStart when it is sent, then onSuccess
 * for a 2xx status or onFail for anything else (status -1 when no answer came), then onFinished.
 * The data is the body read as the type the request was executed with; the last argument is the
 * body text, or the error message when there is no body.
 */
public abstract class ResponseCallback<T> {

    private Exception exception;

    /** The error of a failed request (a VolleyError), read in onFail; null otherwise. */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void onStart(RestVolleyRequest<RestVolleyRequest> request) {
    }

    public void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified,
            long networkTimeMs, String message) {
    }

    public void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified,
            long networkTimeMs, String message) {
    }

    public void onFinished(RestVolleyRequest<RestVolleyRequest> request) {
    }
}
