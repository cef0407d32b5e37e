package com.quavivik.js.model;

import android.net.Uri;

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

    /**
     * The host of the url, or "" when it has none.
     */
    public String getHost() {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * The path of the url, or "" when it has none.
     */
    public String getPath() {
        String path = url == null ? null : Uri.parse(url).getPath();
        return path == null ? "" : path;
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
