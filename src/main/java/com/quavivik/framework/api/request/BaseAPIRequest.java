package com.quavivik.framework.api.request;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * A web API request: the host and path it goes to, its headers and its query parameters. ApiRequester
 * sends it with the verb its subclass stands for.
 */
public abstract class BaseAPIRequest {

    public static final String DEFAULT_TOKEN_KEY = "access_token";

    private final String hostName;
    private final String subPath;
    private final HashMap<String, String> headers = new HashMap<String, String>();
    private final RequestParams requestParams = new RequestParams();

    public BaseAPIRequest(String hostName, String subPath) {
        this.hostName = hostName;
        this.subPath = subPath;
    }

    public String getUrl() {
        return subPath == null ? hostName : hostName + subPath;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getUserAgent() {
        return System.getProperty("http.agent", "Android");
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addHeader(HashMap<String, String> values) {
        headers.putAll(values);
    }

    public void addQueryParam(String key, Object value) {
        requestParams.put(key, value);
    }

    /**
     * The query parameter that carries the access token.
     */
    public String getTokenKey() {
        return DEFAULT_TOKEN_KEY;
    }

    public void setToken(String tokenKey, String token) {
        requestParams.put(tokenKey, token);
    }
}
