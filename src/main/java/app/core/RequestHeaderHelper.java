/*
 * Wraps a BaseAPIRequest and, on construction, adds three fixed headers to it: the user token from
 * UrlConfig, an app key and a user domain. getRequest returns that same request.
 */
package app.core;

import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * 请求Header的简单辅助类
 */
public class RequestHeaderHelper {
    private static final String HEADER_DOMAIN = "X-USER-DOMAIN";
    private static final String DOMAIN_VALUE = "cc";

    private BaseAPIRequest request;

    public RequestHeaderHelper(BaseAPIRequest request) {
        this.request = request;
        // The token is read once here, so a later token change does not reach this request.
        this.request.addHeader("HJUserAgent", UrlConfig.getInstance().getUserToken());
        this.request.addHeader("Quavivik-App-Key", "appand");
        this.request.addHeader(HEADER_DOMAIN, DOMAIN_VALUE);
    }

    public BaseAPIRequest getRequest() {
        return request;
    }
}
