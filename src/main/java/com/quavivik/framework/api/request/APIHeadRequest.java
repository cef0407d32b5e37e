package com.quavivik.framework.api.request;

/**
 * A HEAD with the query parameters.
 */
public class APIHeadRequest extends BaseAPIRequest {

    public APIHeadRequest(String hostName, String subPath) {
        super(hostName, subPath);
    }
}
