/*
 * Base HTTP response callback whose success and error handlers do nothing unless overridden.
 */
package com.quavivik.ocs.bullethell.http;

public class ResponseCallback<T> {
    public void onSuccess(HttpResponse<T> httpResponse) {

    }

    public void onError(int status, String message) {

    }
}
