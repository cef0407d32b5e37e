/*
 * Sends HTTP requests through the RestVolley request classes and returns the result of
 * syncExecute. get, head and post each pass a method name to send. send picks the request type,
 * then sets the timeout, retry policy, caching, priority, charset, headers and user agent, and
 * adds each parameter. The context and user agent come from AppConfig6.
 */
package app.core;

import android.content.Context;

import com.android.volley.Request;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

/**
 * HTTP请求帮助类
 */
public class HttpRequestHelper {

    private static final float BACKOFF_MULTIPLIER = 1;
    /**
     * With zero retries, Volley's DefaultRetryPolicy makes a single attempt, so the backoff
     * multiplier has no effect.
     */
    private static final int MAX_RETRIES = 0; // 不重试
    private static final int TIMEOUT_MS = 30 * 1000;
    /**
     * Used as the retry policy's timeout. It is separate from the 30-second TIMEOUT_MS passed to
     * setTimeout.
     */
    private static final int DEFAULT_RETRY_TIMEOUT_MS = 10000;

    public static RestVolleyResponse<String> get(String url, Map<String, String> params, Map<String, String> headers) {
        return send(url, params, headers, "get");
    }

    public static RestVolleyResponse<String> head(String url, Map<String, String> params, Map<String, String> headers) {
        return send(url, params, headers, "head");
    }

    public static RestVolleyResponse<String> post(String url, Map<String, String> params, Map<String, String> headers) {
        return send(url, params, headers, "post");
    }

    private static RestVolleyResponse<String> send(String url,
                                             Map<String, String> params,
                                             Map<String, String> headers,
                                             String method) {
        Context context = AppConfig6.getInstance().getContext();
        RestVolleyRequest<?> apiRequest = null;
        // Any method other than post or head, compared ignoring case and including null, becomes a
        // GET.
        if ("post".equalsIgnoreCase(method)) {
            apiRequest = new PostRequest(context);
        } else if ("head".equalsIgnoreCase(method)) {
            apiRequest = new HeadRequest(context);
        } else {
            apiRequest = new GetRequest(context);
        }
        apiRequest.setTimeout(TIMEOUT_MS);
        apiRequest.url(url)
                .setRetryPolicy(new com.android.volley.DefaultRetryPolicy(DEFAULT_RETRY_TIMEOUT_MS,
                        MAX_RETRIES,
                        BACKOFF_MULTIPLIER))
                .setShouldCache(true)
                .setPriority(Request.Priority.NORMAL)
                .setCharset("UTF-8")
                .addHeaders(headers)
                .setUserAgent(AppConfig6.getInstance().getUserAgent());
        // Null params add nothing; each value is looked up by its key and passed as it is.
        if (null != params) {
            for (String key : params.keySet()) {
                apiRequest.addParams(key, params.get(key));
            }
        }
        return apiRequest.syncExecute();
    }
}
