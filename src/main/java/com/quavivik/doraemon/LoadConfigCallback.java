package com.quavivik.doraemon;

import java.util.Map;

/**
 * The answer of DoraemonSDK.loadConfigFromNet: the "data" of the config answer, as text or parsed
 * into the class asked for.
 */
public interface LoadConfigCallback<D> {
    void onSuccess(int code, D data, Map<String, String> headers);

    void onFail(int code, String errorMessage, Map<String, String> headers);
}
