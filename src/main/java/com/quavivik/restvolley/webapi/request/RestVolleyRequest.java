package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.RestVolleyResponse;
import app.core.JournalFactory;

/**
 * A REST request sent through Volley. The setters chain and return the request itself. Params go
 * into the URL query, except for body requests ({@link BodyRequest}), which send them as a form.
 * execute sends it on the web API's engine (JournalFactory) and answers on the main thread; syncExecute sends it on the
 * calling thread and returns what came back.
 */
public abstract class RestVolleyRequest<R extends RestVolleyRequest> {

    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    protected final Context mContext;
    private final int mMethod;
    private String mUrl;
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private RetryPolicy mRetryPolicy;
    private boolean mShouldCache;
    private long mTimeout = DEFAULT_TIMEOUT_MS;
    private Request.Priority mPriority = Request.Priority.NORMAL;
    protected String mCharset = "UTF-8";
    protected String mContentType;
    private Object mTag;
    private RequestQueue mRequestQueue;

    protected RestVolleyRequest(Context context, int method) {
        mContext = context;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R url(String url) {
        mUrl = url;
        return self();
    }

    /**
     * Joins the base and the path with one "/" between them.
     */
    public R url(String baseUrl, String path) {
        if (TextUtils.isEmpty(path)) {
            return url(baseUrl);
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return url(base + (path.startsWith("/") ? path : "/" + path));
    }

    public String getUrl() {
        return mUrl;
    }

    public R addParams(String key, Object value) {
        mParams.put(key, value);
        return self();
    }

    public Map<String, Object> getUrlParams() {
        return mParams;
    }

    public R addHeader(String key, String value) {
        mHeaders.put(key, value);
        return self();
    }

    public R addHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return self();
    }

    public R setUserAgent(String userAgent) {
        if (userAgent != null) {
            mHeaders.put("User-Agent", userAgent);
        }
        return self();
    }

    public R setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return self();
    }

    public R setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return self();
    }

    /**
     * The timeout of the default retry policy. A connection has one timeout for connecting,
     * reading and writing, so the three setters below set it too; zero leaves it as it is.
     */
    public R setTimeout(long timeout) {
        mTimeout = timeout;
        return self();
    }

    public R setConnectTimeout(long timeout) {
        return timeout > 0 ? setTimeout(timeout) : self();
    }

    public R setReadTimeout(long timeout) {
        return timeout > 0 ? setTimeout(timeout) : self();
    }

    public R setWriteTimeout(long timeout) {
        return timeout > 0 ? setTimeout(timeout) : self();
    }

    public R setPriority(Request.Priority priority) {
        mPriority = priority;
        return self();
    }

    public R setCharset(String charset) {
        mCharset = charset;
        return self();
    }

    public R setContentType(String contentType) {
        mContentType = contentType;
        return self();
    }

    /**
     * Sends on the given queue instead of the app-wide one.
     */
    protected R setRequestQueue(RequestQueue queue) {
        mRequestQueue = queue;
        return self();
    }

    public R setTag(Object tag) {
        mTag = tag;
        return self();
    }

    /**
     * True when the params go into the URL query rather than the body.
     */
    protected boolean hasBody() {
        return false;
    }

    protected byte[] getBody() {
        return null;
    }

    protected String getBodyContentType() {
        return null;
    }

    protected String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), mCharset)).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), mCharset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + mCharset, e);
        }
        return sb.toString();
    }

    private String fullUrl() {
        if (hasBody() || mParams.isEmpty()) {
            return mUrl;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + encodeParams();
    }

    public void execute(ResponseCallback<String> callback) {
        execute(String.class, callback);
    }

    @SuppressWarnings("unchecked")
    public <T> void execute(final Class<T> cls, final ResponseCallback<T> callback) {
        final VolleyCall call = new VolleyCall(this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                String body = response == null ? null : decode(response, mCharset);
                if (callback != null) {
                    callback.setException(error);
                    callback.onFail(response == null ? -1 : response.statusCode, parse(body, cls),
                            response == null ? Collections.<String, String>emptyMap() : response.headers,
                            response != null && response.notModified, error.getNetworkTimeMs(),
                            TextUtils.isEmpty(body) ? errorMessage(error) : body);
                    callback.onFinished((RestVolleyRequest) RestVolleyRequest.this);
                }
            }
        });
        call.listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (callback == null) {
                    return;
                }
                String body = decode(response, mCharset);
                T data;
                try {
                    data = cls == null || cls == String.class ? (T) body : new Gson().fromJson(body, cls);
                } catch (JsonParseException e) {
                    callback.setException(new ParseError(e));
                    callback.onFail(response.statusCode, parse(null, cls), response.headers, response.notModified,
                            response.networkTimeMs, e.getMessage());
                    callback.onFinished((RestVolleyRequest) RestVolleyRequest.this);
                    return;
                }
                callback.setException(null);
                callback.onSuccess(response.statusCode, data, response.headers, response.notModified,
                        response.networkTimeMs, body);
                callback.onFinished((RestVolleyRequest) RestVolleyRequest.this);
            }
        };
        if (callback != null) {
            callback.onStart((RestVolleyRequest) this);
        }
        (mRequestQueue != null ? mRequestQueue : requestQueue(mContext)).add(call);
    }

    /**
     * Sends the request on the calling thread, so never call it on the main thread.
     */
    public RestVolleyResponse<String> syncExecute() {
        VolleyCall call = new VolleyCall(this, null);
        try {
            NetworkResponse response = new BasicNetwork(new HurlStack()).performRequest(call);
            return new RestVolleyResponse<>(response.statusCode, decode(response, mCharset), response.headers,
                    response.notModified, response.networkTimeMs, null);
        } catch (VolleyError error) {
            NetworkResponse response = error.networkResponse;
            if (response == null) {
                return new RestVolleyResponse<>(-1, null, null, false, error.getNetworkTimeMs(), errorMessage(error));
            }
            return new RestVolleyResponse<>(response.statusCode, decode(response, mCharset), response.headers,
                    response.notModified, response.networkTimeMs, errorMessage(error));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> cls) {
        if (cls == null || cls == String.class) {
            return (T) body;
        }
        try {
            T data = body == null ? null : new Gson().fromJson(body, cls);
            if (data != null) {
                return data;
            }
        } catch (JsonParseException e) {
            // an unreadable body fails like no body
        }
        // a failure's callers read its message from the result, so a failure with no readable body hands an empty one
        return new Gson().fromJson("{}", cls);
    }

    private static String errorMessage(VolleyError error) {
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }

    private static String decode(NetworkResponse response, String charset) {
        if (response.data == null) {
            return null;
        }
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, charset));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    private static RequestQueue requestQueue(Context context) {
        return JournalFactory.getJournal(context).getRequestQueue();
    }

    /**
     * The Volley request that carries one send of a RestVolleyRequest.
     */
    private static class VolleyCall extends Request<NetworkResponse> {
        private final RestVolleyRequest<?> owner;
        Response.Listener<NetworkResponse> listener;

        VolleyCall(RestVolleyRequest<?> owner, Response.ErrorListener errorListener) {
            super(owner.mMethod, owner.fullUrl(), errorListener);
            this.owner = owner;
            setShouldCache(owner.mShouldCache);
            setTag(owner.mTag);
            setRetryPolicy(owner.mRetryPolicy != null ? owner.mRetryPolicy
                    : new DefaultRetryPolicy((int) owner.mTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return new HashMap<>(owner.mHeaders);
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return owner.getBody();
        }

        @Override
        public String getBodyContentType() {
            for (Map.Entry<String, String> header : owner.mHeaders.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    return header.getValue();
                }
            }
            String contentType = owner.getBodyContentType();
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public Priority getPriority() {
            return owner.mPriority;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
