/*
 * GET request that also holds a request type (network only, cache only, or both) for whoever
 * executes it; the setter returns the request itself so calls can be chained.
 */
package com.quavivik.hsinterface.http;

import app.core.APIGetRequest2;

public class HSAPIGetRequest extends APIGetRequest2 {

    /**
     * Kept as cache-and-network unless setRequestType is called.
     */
    private RequestType requestType = RequestType.CACHE_AND_NET;

    public enum RequestType {
        NET_ONLY,
        CACHE_ONLY,
        CACHE_AND_NET;
    }

    public HSAPIGetRequest(String urlHost, String apiClass, String methodName) {
        super(urlHost, apiClass, methodName);
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public HSAPIGetRequest setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }
}
