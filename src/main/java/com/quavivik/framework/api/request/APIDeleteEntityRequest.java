package com.quavivik.framework.api.request;

/**
 * A DELETE that carries an entity.
 */
public class APIDeleteEntityRequest extends APIHttpEntityRequest {

    public APIDeleteEntityRequest(String hostName, String subPath) {
        super(hostName, subPath);
    }
}
