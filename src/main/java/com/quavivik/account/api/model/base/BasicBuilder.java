package com.quavivik.account.api.model.base;

/**
 * Builds a request body from the values set on it.
 */
public interface BasicBuilder<T extends BasicRequest> {
    T build();
}
