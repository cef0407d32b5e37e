package com.quavivik.ralnotor.discover.core.common.service;

import com.quavivik.ralnotor.http.model.BaseResponseData;

/**
 * Answer of a discover request read as the reply envelope: the reply when its code reports success, else the
 * failure's code and message.
 */
public abstract class ResponseCallback {

    public abstract void onResponse(BaseResponseData data, boolean fromCache);

    public abstract void onFailure(Integer errorCode, String message);
}
