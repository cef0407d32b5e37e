package com.quavivik.ralnotor.discover.core.common.service;

import app.core.DataCallback;

/**
 * Answer of a discover request: the parsed response with whether it came from the cache, or the HTTP code and
 * message of a failure. A failure reaches onFailure's callers as onFail.
 */
public interface NetworkResponseCallback<T> extends DataCallback<T> {

    @Override
    void onSuccess(T response, boolean isCache);

    void onFail(Integer code, String message);

    @Override
    default void onFailure(Integer code, String message) {
        onFail(code, message);
    }
}
