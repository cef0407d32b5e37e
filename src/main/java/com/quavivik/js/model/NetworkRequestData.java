package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.util.Map;

/**
 * Payload of network_request: a request that the page has the app send, with its address, method,
 * headers and parameters.
 */
public class NetworkRequestData implements BaseJSModelData {
    private String url;

    private String method;

    private Map<String, String> headers;

    private Map<String, Object> params;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
