/*
 * Collects the settings of an HTTP request through chained setters and turns them into a request
 * object for the matching verb. The defaults are a 10000 timeout, normal priority, no caching, a
 * default retry policy, UTF-8, and the user agent read from AppConfig6 when the builder is
 * created. build() picks the request class from the method code, applies every setting to it and
 * adds each parameter.
 */
package app.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.OptionsRequest;
import com.quavivik.restvolley.webapi.request.PatchRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.quavivik.restvolley.webapi.request.TraceRequest;

import java.util.Map;
import java.util.Set;

public class RequestBuilder {

    private String url;

    private Map<String, String> headers;

    private Map<String, Object> params;

    private long timeout = 10000;

    // 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH
    private int method = 0;

    private Request.Priority priority = Request.Priority.NORMAL;

    private String userAgent = AppConfig6.getInstance().getUserAgent();

    private boolean shouldCache = false;

    /**
     * Each builder gets its own default policy unless setRetryPolicy() replaces it.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();

    private String charset = "UTF-8";

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Stores the map itself, not a copy, so changes made to it before build() are included.
     */
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Takes one of the codes listed on the method field.
     */
    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Maps the method code to its verb name, and any unlisted code gives GET.
     */
    public String getMethod() {

        String method = "GET";

        if (1 == this.method) {
            method = "POST";
        } else if (4 == this.method) {
            method = "HEAD";
        } else if (2 == this.method) {
            method = "PUT";
        } else if (3 == this.method) {
            method = "DELETE";
        } else if (5 == this.method) {
            method = "OPTIONS";
        } else if (6 == this.method) {
            method = "TRACE";
        } else if (7 == this.method) {
            method = "PATCH";
        }

        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBuilder setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public RequestBuilder setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public RequestBuilder setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public RequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * Each call creates a new request from the current settings, so the builder can be reused.
     */
    public RestVolleyRequest build() {

        RestVolleyRequest request = null;

        // The context is read from AppConfig6 at build time, not when the builder is made.
        Context context = AppConfig6.getInstance().getContext();

        // Each code from 0 to 7 creates the request class for the verb that getMethod() names for
        // it.
        if (0 == method) {
            request = new GetRequest(context);
        } else if (1 == method) {
            request = new PostRequest(context);
        } else if (4 == method) {
            request = new HeadRequest(context);
        } else if (2 == method) {
            request = new PutRequest(context);
        } else if (3 == method) {
            request = new DeleteRequest(context);
        } else if (5 == method) {
            request = new OptionsRequest(context);
        } else if (6 == method) {
            request = new TraceRequest(context);
        } else if (7 == method) {
            request = new PatchRequest(context);
        }

        // All settings are applied to the new request in one chain, and the headers are passed on
        // exactly as stored.
        request.url(url)
               .setRetryPolicy(retryPolicy)
               .setShouldCache(shouldCache)
               .setTimeout(timeout)
               .setPriority(priority)
               .setCharset(charset)
               .addHeaders(headers)
               .setUserAgent(userAgent);

        // Parameters are optional. When present, each key is added with its value in the map's
        // iteration order.
        if (null != params) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                request.addParams(key, params.get(key));
            }
        }

        return request;
    }

}
