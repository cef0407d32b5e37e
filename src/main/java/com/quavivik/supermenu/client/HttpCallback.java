package com.quavivik.supermenu.client;

/**
 * The answer of a dictionary request: the response text, or the reason it failed (one of
 * WordService's error codes).
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onFail(String message);
}
