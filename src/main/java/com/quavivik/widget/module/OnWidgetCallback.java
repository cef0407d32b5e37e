package com.quavivik.widget.module;

/**
 * The host's answer to a widget module's request.
 */
public interface OnWidgetCallback<T> {
    void onResult(T result);
}
