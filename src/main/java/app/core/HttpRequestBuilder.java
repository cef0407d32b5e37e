/*
 * Collects the settings of one HTTP call through chaining setters and turns them into a RestVolley
 * request in buildRequest. Each setter only stores its value and returns this, so setter order
 * does not matter and nothing is read until buildRequest runs. buildRequest picks the request
 * class from the Volley method constant and copies URL, timeouts, priority, charset, content type,
 * headers, user agent, cache flag and retry policy onto it. It then adds params one by one and,
 * for body-capable types, the entity and byte body. HttpHelper2 and JsonHttpHelper read
 * getMethodName, getParams and getHeaders to log the call.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.restvolley.webapi.request.BodyRequest;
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

import org.apache.http.HttpEntity;

/**
 * Http请求构造类
 */
public class HttpRequestBuilder {

    /**
     * 超时时间
     */
    private long TIMEOUT = 1000 * 10;

    /**
     * 连接超时时间
     */
    private long connectTimeout;

    /**
     * 请求URL
     */
    private String url;

    /**
     * 请求方式
     */
    private int method = Request.Method.GET;

    /**
     * 请求参数
     */
    private Map<String, Object> params;

    /**
     * 请求头部
     */
    private Map<String, String> headers;

    /**
     * 请求优先级
     */
    private Request.Priority priority = Request.Priority.NORMAL;

    /**
     * 自定义User-Agent
     */
    private String userAgent = AppConfig6.getInstance().getUserAgent();

    /**
     * 响应结果是否缓存
     */
    private boolean shouldCache;

    /**
     * 重试策略
     */
    private RetryPolicy retryPolicy;

    /**
     * HTTP实体
     */
    private HttpEntity entity;

    /**
     * 字节数据
     */
    private byte[] body;

    /**
     * 字符集，默认为UTF-8
     */
    private String charset = "UTF-8";

    /**
     * This content type is passed to every built request unless setContentType2 replaces it,
     * whatever the method, GET included.
     */
    private String contentType = "multipart/form-data";

    public HttpRequestBuilder() {
        // Each builder gets a fresh Volley DefaultRetryPolicy. The other fields come from their
        // initialisers: timeout 1000 * 10 = 10000, connect timeout 0, method GET, priority NORMAL
        // and caching off. The user agent is read from AppConfig6 when the builder is created.
        this.retryPolicy = new DefaultRetryPolicy();
    }

    /**
     * 设置请求地址
     *
     * @param url 请求地址
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setUrl(String url) {
        // The URL is not checked here; a null or empty URL is only rejected when buildRequest
        // runs.
        this.url = url;
        return this;
    }

    /**
     * 设置请求头信息
     *
     * @param headers 头信息
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setHeaders(Map<String, String> headers) {
        // Only the reference is stored, so changes made to the map before buildRequest still take
        // effect.
        this.headers = headers;
        return this;
    }

    /**
     * 设置请求参数
     *
     * @param params 请求参数
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setParams(Map<String, Object> params) {
        // Also stored by reference. A null map means buildRequest adds no params.
        this.params = params;
        return this;
    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setTimeout3(long timeout) {
        // Overrides the 1000 * 10 default. The value goes unchanged to the request's setTimeout.
        this.TIMEOUT = timeout;
        return this;
    }

    /**
     * 设置连接超时时间
     *
     * @param connectTimeout 连接超时时间
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setConnectTimeout2(long connectTimeout) {
        // If this is never called the value stays 0, and 0 is passed on as is.
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * 设置请求方式
     *
     * @param method 请求方式
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setMethod(int method) {
        // Expects a Volley Request.Method constant. Any value that buildRequest does not match
        // builds a GetRequest and is logged as GET.
        this.method = method;
        return this;
    }

    /**
     * 设置Content-Type
     *
     * @param contentType Content-Type
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setContentType2(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * 设置HTTP实体
     *
     * @param entity HTTP实体
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    /**
     * 设置字节数据
     *
     * @param body 字节数据
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setBody2(byte[] body) {
        // The body is used only by BodyRequest types. If an entity is also set, both are handed to
        // the request, entity first.
        this.body = body;
        return this;
    }

    /**
     * Uses the same branch order as buildRequest, so the logged name matches the class built. An
     * unmatched value, such as Volley's DEPRECATED_GET_OR_POST, reads as GET.
     */
    public String getMethodName() {
        String methodName = "GET";

        if (Request.Method.POST == method) {
            methodName = "POST";
        } else if (Request.Method.HEAD == method) {
            methodName = "HEAD";
        } else if (Request.Method.PUT == method) {
            methodName = "PUT";
        } else if (Request.Method.DELETE == method) {
            methodName = "DELETE";
        } else if (Request.Method.OPTIONS == method) {
            methodName = "OPTIONS";
        } else if (Request.Method.TRACE == method) {
            methodName = "TRACE";
        } else if (Request.Method.PATCH == method) {
            methodName = "PATCH";
        }

        return methodName;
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

    /**
     * 设置字符集
     *
     * @param charset 字符集
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setCharset3(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * 设置请求优先级
     *
     * @param priority 请求优先级 默认为NORMAL
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setPriority4(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * 设置自定义User-Agent标记
     *
     * @param userAgent {@link #userAgent} 默认 {@link AppConfig6#getUserAgent()}
     *
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setUserAgent4(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * 设置响应结果是否缓存
     *
     * @param shouldCache 是否缓存 默认为false
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setShouldCache3(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    /**
     * 设置请求重试策略
     *
     * @param retryPolicy 重试策略
     * @return {@link HttpRequestBuilder}
     */
    public HttpRequestBuilder setRetryPolicy3(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * 构造请求
     *
     * @return {@link RestVolleyRequest}
     */
    public RestVolleyRequest buildRequest() {
        // Null and zero-length URLs both stop here, before any context lookup or request object is
        // created.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url can not be null");
        }

        RestVolleyRequest apiRequest = null;
        // Every request type is constructed with the Context held by the AppConfig6 singleton.
        Context context = AppConfig6.getInstance().getContext();

        if (Request.Method.POST == method) {
            apiRequest = new PostRequest(context);
        } else if (Request.Method.HEAD == method) {
            apiRequest = new HeadRequest(context);
        } else if (Request.Method.PUT == method) {
            apiRequest = new PutRequest(context);
        } else if (Request.Method.DELETE == method) {
            apiRequest = new DeleteRequest(context);
        } else if (Request.Method.OPTIONS == method) {
            apiRequest = new OptionsRequest(context);
        } else if (Request.Method.TRACE == method) {
            apiRequest = new TraceRequest(context);
        } else if (Request.Method.PATCH == method) {
            apiRequest = new PatchRequest(context);
        } else {
            apiRequest = new GetRequest(context);
        }

        // These settings apply the same way to every request type; only params and body need the
        // handling below.
        apiRequest.url(url).setRetryPolicy(retryPolicy)
                .setShouldCache(shouldCache).setTimeout(TIMEOUT)
                .setPriority(priority).setCharset(charset)
                .setContentType(contentType)
                .setConnectTimeout(connectTimeout)
                .addHeaders(headers).setUserAgent(userAgent);

        // Each entry becomes one addParams call. How the request class encodes params for GET
        // versus body types is left to that class.
        if (null != params) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                apiRequest.addParams(key, params.get(key));
            }
        }
        // Only requests that are a BodyRequest accept a body. For the other types, entity and body are
        // ignored without error.
        if (apiRequest instanceof BodyRequest) {
            if (null != entity) {
                ((BodyRequest) apiRequest).setBody(entity);
            }
            if (null != body) {
                ((BodyRequest) apiRequest).setBody(body);
            }
        }
        return apiRequest;
    }

}
