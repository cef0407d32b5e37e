/*
 * Abstract HJAPICallback for AbsRequestData results that can also carry the APIRequest it belongs
 * to; the request is optional and may stay null.
 */
package com.quavivik.account.api.model;

import android.support.annotation.Nullable;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.APIRequest;
import app.core.HJAPICallback;

public abstract class APICallbackWithRequest<D extends AbsRequestData> extends HJAPICallback<D> {

    @Nullable
    private APIRequest request;

    @Nullable
    public APIRequest getRequest() {
        return request;
    }

    public void setRequest(@Nullable APIRequest request) {
        this.request = request;
    }
}
