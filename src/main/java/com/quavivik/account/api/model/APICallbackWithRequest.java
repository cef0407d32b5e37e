package com.quavivik.account.api.model;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.APIRequest;
import app.core.HJAPICallback;
import app.core.hsz;

/**
 * Callback that also carries its request, which stays null until setRequest is called.
 */
public abstract class APICallbackWithRequest<D extends AbsRequestData> extends HJAPICallback<D> {

    @hsz
    private APIRequest request;

    @hsz
    public APIRequest getRequest() {
        return request;
    }

    public void setRequest(@hsz APIRequest request) {
        this.request = request;
    }
}
