/*
 * A plain API GET request that also carries a cache policy, which is CACHE_AND_NET unless set
 * otherwise. setRequestType returns this, so it can be chained after the constructor.
 */
package com.quavivik.interfaces.http.hj;

import app.core.PlainApiRequest;

public class HJAPIGetRequest extends PlainApiRequest {
    public enum RequestType {
        /**
         * 仅网络请求
         */
        NET_ONLY,
        /**
         * 仅获取缓存数据
         */
        CACHE_ONLY,
        /**
         * 先获取缓存，后网络请求
         */
        CACHE_AND_NET;
    }

    private RequestType requestType = RequestType.CACHE_AND_NET;

    public HJAPIGetRequest(String url, String requestTag) {
        super(url, requestTag);
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public HJAPIGetRequest setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }
}
