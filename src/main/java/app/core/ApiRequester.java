/*
 * Sends HTTP requests through an async client and routes text responses to a typed callback. Every
 * get and post overload funnels into execute, which picks a client, applies the request's user
 * agent and headers, chooses the HTTP verb from the request's interfaces, and records the returned
 * handle under the caller's context object for cancelRequests. Parsed models whose code fails are
 * handed to TokenManager for replay after a token refresh, and cache-enabled requests read and
 * write cached bodies through HJContextHolder, keyed by the request's hash.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.api.model.BaseAPIModel;
import com.quavivik.framework.api.request.APIDeleteEntityRequest;
import com.quavivik.framework.api.request.APIHeadRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

@Deprecated
public class ApiRequester {

    private static final String TAG = ApiRequester.class.getSimpleName();

    /**
     * Shared by every ApiRequester instance and keyed by the caller's context object; the linked
     * map keeps keys in insertion order.
     */
    private static Map<Object, List<RequestHandle>> requestHandles = new LinkedHashMap<Object, List<RequestHandle>>();

    private ApiResponse2 response;

    /**
     * Hands the application from AppConfig6 to HJContextHolder before any request, since the cache
     * path reads and writes through that holder.
     */
    public ApiRequester() {
        HJContextHolder.getInstance().setApplication(AppConfig6.getInstance().getApplication());
    }

    /**
     * Subclasses return true to make execute return at once, sending nothing and calling no
     * callback.
     */
    protected boolean isBlocked() {
        return false;
    }

    protected void onBeforeRequest() {
    }

    @Deprecated
    protected AsyncHttpClient createClient() {
        return null;
    }

    /**
     * Subclass hook tried first by execute; returning null falls through to createClient for GET
     * or HttpClientFactory for POST.
     */
    protected AsyncHttpClient createClientFor(boolean post) {
        return null;
    }

    /**
     * Cancels every recorded handle for the context with interruption allowed, empties its list
     * and removes the key; a null context does nothing.
     */
    public static void cancelRequests(Object context) {
        if (context != null) {
            List<RequestHandle> activityHandles = requestHandles.get(context);
            if (!CollectionUtils.isEmpty(activityHandles)) {
                for (RequestHandle handle : activityHandles) {
                    handle.cancel(true);
                }
                activityHandles.clear();
            }
            requestHandles.remove(context);
        }
    }

    /**
     * Appends the handle to the context's list when that list already holds entries; a null
     * context records nothing.
     */
    private void addHandle(Object context, RequestHandle handle) {
        if (context != null) {
            List<RequestHandle> activityHandles = requestHandles.get(context);
            if (!CollectionUtils.isEmpty(activityHandles)) {
                activityHandles.add(handle);
            } else {
                activityHandles = new ArrayList<RequestHandle>();
                activityHandles.add(handle);
            }
        }
    }

    /**
     * The context may be any object used as a cancellation key; the client only receives it when
     * it is an Android Context.
     */
    public <D extends Serializable> ApiRequester get(Object context, BaseAPIRequest request, Class<D> responseClass, ResponseHandler2<D> callback) {
        return execute(context, request, responseClass, callback, false);
    }

    public <D extends Serializable> ApiRequester get(BaseAPIRequest request, Class<D> responseClass, ResponseHandler2<D> callback) {
        return execute(null, request, responseClass, callback, false);
    }

    public <D extends Serializable> ApiRequester post(Object context, BaseAPIRequest request, Class<D> responseClass, ResponseHandler2<D> callback) {
        return execute(context, request, responseClass, callback, true);
    }

    public <D extends Serializable> ApiRequester post(BaseAPIRequest request, Class<D> responseClass, ResponseHandler2<D> callback) {
        return execute(null, request, responseClass, callback, true);
    }

    /**
     * Order: honor isBlocked, pick a client, set agent and headers, dispatch by request type,
     * record the handle, call onBeforeRequest. isPost only affects client choice, so a
     * PostEntityRequest passed to get is still posted.
     */
    private <D extends Serializable> ApiRequester execute(Object context, BaseAPIRequest request, Class<D> responseClass, ResponseHandler2<D> callback, boolean isPost) {
        if (isBlocked()) return this;

        AsyncHttpClient httpClient;

        // Client choice: createClientFor first, then the factory for POST or createClient for GET,
        // and the factory again if both hooks gave null.
        httpClient = createClientFor(isPost);
        if (httpClient == null) {
            if (isPost) {
                httpClient = HttpClientFactory.create(isPost);
            } else {
                httpClient = createClient();
            }
        }

        if (httpClient == null) {
            if (isPost) {
                httpClient = HttpClientFactory.create(isPost);
            } else {
                httpClient = HttpClientFactory.create(isPost);
            }
        }

        // Non-Context keys still drive handle bookkeeping, but the client and handler then receive
        // null.
        Context androidContext = context instanceof Context ? (Context) context : null;

        final AsyncHttpClient client = httpClient;

        final ApiResponseHandler<D> handler = new ApiResponseHandler<D>(androidContext, request, responseClass, callback);

        RequestHandle handle = null;

        client.setUserAgent(request.getUserAgent());

        //自定义的HTTP Header参数
        HashMap<String, String> headers = request.getHeaders();
        // Each custom header is added to the client before the call is issued; a null or empty map
        // adds none.
        if (headers != null && !headers.isEmpty()) {
            Set<String> keySet = headers.keySet();
            for (String key : keySet) {
                String val = headers.get(key);
                client.addHeader(key, val);
            }
        }

        // Branches are tested in order, so a request implementing several of these interfaces
        // takes the first match; cacheable requests are always sent as GET.
        if (request instanceof CacheableEntityRequest) {
            //Handle Cache Enable
            if (((CacheableEntityRequest) request).isCacheEnable()) {
                // Registers a callback under the request hash and returns without sending or
                // setting response. When the holder supplies a value, a non-empty cached body is
                // delivered through onSuccess with status 200 first, then the network GET still
                // runs.
                HJContextHolder.getInstance().put(String.valueOf(request.hashCode()), new HJContextHolder.Callback() {

                    @Override
                    public void onValue(Object value) {
                        handleCached((String) value);
                    }

                    public void handleCached(String cache) {
                        if (!TextUtils.isEmpty(cache)) {
                            handler.onSuccess(200, null, cache);
                        }
                        HttpEntity httpEntity = ((CacheableEntityRequest) request)
                                .getHttpEntity();
                        RequestHandle rh;
                        if (httpEntity == null) {
                            rh = client.get(androidContext, request.getUrl(),
                                    request.getRequestParams(), handler);
                        } else {
                            rh = client.get(androidContext, request.getUrl(), httpEntity,
                                    ((CacheableEntityRequest) request)
                                            .getContentType(), handler);
                        }
                        if (rh != null) {
                            addHandle(context, rh);
                        }
                        onBeforeRequest();
                    }
                });
                return this;
            } else {
                HttpEntity httpEntity = ((CacheableEntityRequest) request).getHttpEntity();
                if (httpEntity == null) {
                    handle = client.get(androidContext, request.getUrl(), request.getRequestParams(), handler);
                } else {
                    handle = client.get(androidContext, request.getUrl(), httpEntity, ((CacheableEntityRequest) request).getContentType(), handler);
                }
            }
        } else if (request instanceof PostEntityRequest) {
            // An entity wins over params; with no entity, a non-empty content type selects the
            // overload that sends params with that content type and null extra headers.
            HttpEntity httpEntity = ((PostEntityRequest) request).getHttpEntity();
            String contentType = ((PostEntityRequest) request).getContentType();
            if (httpEntity != null) {
                handle = client.post(androidContext, request.getUrl(), httpEntity, contentType, handler);
            } else {
                if (!TextUtils.isEmpty(contentType)) {
                    handle = client.post(androidContext, request.getUrl(), null, request.getRequestParams(), contentType, handler);
                } else {
                    handle = client.post(androidContext, request.getUrl(), request.getRequestParams(), handler);
                }
            }
        } else if (request instanceof PutEntityRequest) {
            HttpEntity httpEntity = ((PutEntityRequest) request).getHttpEntity();
            if (httpEntity == null) {
                handle = client.put(androidContext, request.getUrl(), request.getRequestParams(), handler);
            } else {
                handle = client.put(androidContext, request.getUrl(), httpEntity, ((PutEntityRequest) request).getContentType(), handler);
            }
        } else if (request instanceof DeleteEntityRequest) {
            HttpEntity httpEntity = ((DeleteEntityRequest) request).getHttpEntity();
            if (httpEntity == null) {
                handle = client.delete(androidContext, request.getUrl(), null, request.getRequestParams(), handler);
            } else {
                handle = client.delete(androidContext, request.getUrl(), httpEntity, ((DeleteEntityRequest) request).getContentType(), handler);
            }
        } else if (request instanceof APIHeadRequest) {
            handle = client.head(androidContext, request.getUrl(), request.getRequestParams(), handler);
        } else if (request instanceof APIDeleteEntityRequest) {
            handle = client.delete(androidContext, request.getUrl(), ((APIDeleteEntityRequest) request).getHttpEntity(), ((APIDeleteEntityRequest) request).getContentType(), handler);
        } else if (request instanceof APIHttpEntityRequest) {
            handle = client.post(androidContext, request.getUrl(), ((APIHttpEntityRequest) request).getHttpEntity(), ((APIHttpEntityRequest) request).getContentType(), handler);
        }

        // An unmatched request type leaves handle null, so nothing is recorded, but
        // onBeforeRequest still runs.
        if (handle != null) {
            addHandle(context, handle);
        }

        onBeforeRequest();

        // The handler assigns its response only inside onSuccess or onFailure, so this copies
        // whatever it holds when execute returns, which may still be null.
        this.response = handler.response;

        return this;
    }

    public ApiResponse2 getResponse() {
        return response;
    }

    /**
     * Adapts text responses to ResponseHandler2: builds an ApiResponse2, parses JSON into the
     * response class, checks a model's code, then dispatches success, queues the request with
     * TokenManager, or dispatches failure.
     */
    class ApiResponseHandler<D extends Serializable> extends TextHttpResponseHandler {

        private ApiResponse2<D> response;
        private Context context;
        private Class<D> responseClass;
        private BaseAPIRequest request;
        private ResponseHandler2<D> callback;

        public ApiResponseHandler(Context context, BaseAPIRequest request, Class<D> responseClass, ResponseHandler2<D> callback) {
            this.context = context;
            this.responseClass = responseClass;
            this.request = request;
            this.callback = callback;

            // A null callback becomes NO_OP so later calls need no null checks.
            if (this.callback == null) {
                this.callback = ResponseHandler2.NO_OP;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            callback.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Finishing any request cancels and forgets every handle recorded for this Android
            // context, including any still in flight; a null context makes this a no-op.
            cancelRequests(context);
            callback.onFinish();
        }

        /**
         * If the callback intercepts the error, the request is queued in TokenManager for replay
         * after a token refresh instead of failing now; otherwise dispatchFailure runs.
         */
        private void deliver(int statusCode, Header[] headers, D result) {
            if (callback.interceptError(result, statusCode)) {
                TokenManager.getInstance().addTokenInvalidRequest(ApiRequester.this, context, request, responseClass, callback);
            } else {
                callback.dispatchFailure(result, headers, statusCode);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.debug(TAG, responseString);

            // The body is not parsed on failure; the callback gets a fresh instance from the
            // no-arg constructor, or null if construction throws.
            D result = null;
            try {
                result = responseClass.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            response = new ApiResponse2<D>(result, statusCode, headers);

            deliver(statusCode, headers, result);

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Logger.debug(TAG, responseString);

            // String responses skip parsing, caching and the code check; the raw body is delivered
            // as is.
            if (responseClass == String.class) {
                response = new ApiResponse2<D>((D) responseString, statusCode, headers);
                callback.dispatchSuccess((D) responseString, headers, statusCode);
                return;
            }

            D result = JsonUtils.parse(responseString, responseClass);

            // The stored response keeps the parsed value, null on parse failure, even though the
            // callback then gets a fresh instance.
            response = new ApiResponse2<D>(result, statusCode, headers);

            if (result == null) {
                //解析失败
                try {
                    result = responseClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(statusCode, headers, result);
            } else {
                //验证Token是否失效, 在解析成功后处理
                boolean isTokenInvalid = false;
                // Only BaseAPIModel results are checked: a model whose getCode fails isSuccessCode
                // goes to deliver, while other types count as valid.
                if (result instanceof BaseAPIModel) {
                    isTokenInvalid = !((BaseAPIModel) result).isSuccessCode(((BaseAPIModel) result).getCode());
                }
                if (isTokenInvalid) {
                    deliver(statusCode, headers, result);
                } else {
                    //只有解析成功并且Token OK的情况下才会缓存此次API调用结果
                    if (request instanceof CacheableEntityRequest && ((CacheableEntityRequest) request).isCacheEnable()) {
                        HJContextHolder.getInstance().put(String.valueOf(request.hashCode()), responseString);
                    }
                    callback.dispatchSuccess(result, headers, statusCode);
                }
            }
        }
    }
}
