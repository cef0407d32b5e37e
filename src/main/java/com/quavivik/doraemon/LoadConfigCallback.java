package com.quavivik.doraemon;

import java.io.Serializable;
import java.util.Map;

/**
 * Gets a config resource fetched from the network: its "data" object as the asked type, or the
 * failure.
 */
public interface LoadConfigCallback<D extends Serializable> {

    void onSuccess(int code, D data, Map<String, String> headers);

    void onFail(int code, D data, Map<String, String> headers);
}
