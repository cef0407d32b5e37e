package com.quavivik.framework.api.request;

import app.core.CacheableEntityRequest;

/**
 * A GET with the query parameters; with the cache enabled, the last good answer is delivered first.
 */
public class APIGetRequest extends APIHttpEntityRequest implements CacheableEntityRequest<APIGetRequest> {

    private boolean cacheEnable;

    public APIGetRequest(String hostName, String subPath) {
        super(hostName, subPath);
    }

    @Override
    public APIGetRequest setCacheEnable(boolean enable) {
        this.cacheEnable = enable;
        return this;
    }

    @Override
    public boolean isCacheEnable() {
        return cacheEnable;
    }
}
