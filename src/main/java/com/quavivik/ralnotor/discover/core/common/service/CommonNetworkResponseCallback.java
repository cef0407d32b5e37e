package com.quavivik.ralnotor.discover.core.common.service;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * Passes on only answers whose envelope reports success (code 0); any other code fails with the envelope's code
 * and message.
 */
public abstract class CommonNetworkResponseCallback<T extends BaseResponseData> implements NetworkResponseCallback<T> {

    @Override
    public void onSuccess(T response, boolean isCache) {
        if (response != null && response.isSuccess()) {
            onRealSuccess(response, isCache);
        } else {
            onFail(response == null ? null : response.getCode(), response == null ? null : response.getMessage());
        }
    }

    public abstract void onRealSuccess(T response, boolean isCache);
}
