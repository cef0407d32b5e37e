package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

import app.core.EntityRequest;

/**
 * A request whose body is a ready HTTP entity; ApiRequester posts it.
 */
public class APIHttpEntityRequest extends BaseAPIRequest implements EntityRequest {

    private HttpEntity httpEntity;
    private String contentType;

    public APIHttpEntityRequest(String hostName, String subPath) {
        super(hostName, subPath);
    }

    @Override
    public void setHttpEntity(HttpEntity entity) {
        this.httpEntity = entity;
    }

    @Override
    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
