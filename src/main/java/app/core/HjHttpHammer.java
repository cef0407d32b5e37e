/*
 * Acts as a single static entry point that forwards HTTP requests, request lifecycle hooks, API
 * cache calls and API URL lookups to implementations supplied through injectAll. The one instance
 * is made in the static initializer, and the injected collaborators sit in static fields shared by
 * every caller. Request execution and cancellation need a prior injection and throw otherwise,
 * while cache, lifecycle and URL calls do nothing or return null or zero when their collaborator
 * is absent.
 */
package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import com.quavivik.interfaces.http.hj.AbsRequestData;

public final class HjHttpHammer implements
        HjHttpRequest, ApiCache, ApiUrlProvider, HttpLifeProcessor {


    public static HjHttpHammer INSTANCE = null;


    static {
        // The constructor stores itself in INSTANCE, so this initializer is what makes INSTANCE
        // non-null once the class is loaded.
        new HjHttpHammer();
    }

    private HjHttpHammer() {
        INSTANCE = this;
    }


    /**
     * 按 mask 将未传入的可选参数置为 null 后调用 {@link #injectAll}
     */
    public static void injectAll$default(
            HjHttpHammer hammer,
            CaptchaRequestExecutor httpRequest,
            HjHttpRequest hjHttpRequest,
            HttpLifeProcessor lifeProcessor,
            ApiCache apiCache,
            ApiUrlProvider apiUrl,
            int mask,
            Object marker) {
        // Each set bit drops its argument: 4 clears the life processor, 8 the cache and 0x10 the
        // URL provider; the marker is not read. For example 24 is 8 plus 16, so only the life
        // processor passes through.
        hammer.injectAll(
                httpRequest,
                hjHttpRequest,
                (mask & 4) != 0 ? null : lifeProcessor,
                (mask & 8) != 0 ? null : apiCache,
                (mask & 0x10) != 0 ? null : apiUrl);
    }

    public final void injectWithApiCache(
            @NotNull CaptchaRequestExecutor httpRequest,
            @NotNull HjHttpRequest hjHttpRequest,
            HttpLifeProcessor lifeProcessor,
            ApiCache apiCache) {
        // Mask 16 drops only the URL provider.
        injectAll$default(
                this,
                httpRequest,
                hjHttpRequest,
                lifeProcessor,
                apiCache,
                null, 16, null);
    }

    public final void injectWithLifeProcessor(
            @NotNull CaptchaRequestExecutor httpRequest,
            @NotNull HjHttpRequest hjHttpRequest,
            HttpLifeProcessor lifeProcessor) {
        injectAll$default(
                this,
                httpRequest,
                hjHttpRequest,
                lifeProcessor,
                null,
                null, 24, null);
    }

    public final void inject(@NotNull CaptchaRequestExecutor httpRequest,
                             @NotNull HjHttpRequest hjHttpRequest) {
        // Mask 28 is 4, 8 and 16 together, so all three optional collaborators end up null.
        injectAll$default(
                this,
                httpRequest,
                hjHttpRequest,
                null,
                null,
                null, 28, null);
    }


    public final void injectAll(@NotNull CaptchaRequestExecutor httpRequest,
                                @NotNull HjHttpRequest hjHttpRequest,
                                HttpLifeProcessor lifeProcessor,
                                ApiCache apiCache,
                                ApiUrlProvider apiUrl) {
        Intrinsics.checkParameterIsNotNull(httpRequest, "httpRequest");
        Intrinsics.checkParameterIsNotNull(hjHttpRequest, "hjHttpRequest");
        // The request executor goes to HttpRequestDelegate rather than this class. Every call
        // overwrites all four static fields, so a later call with null arguments removes a
        // previously injected cache, processor or provider.
        HttpRequestDelegate.INSTANCE.setHttpRequest(httpRequest);
        HjHttpHammer.hjHttpRequest = hjHttpRequest;
        HjHttpHammer.apiCache = apiCache;
        HjHttpHammer.lifeProcessor = lifeProcessor;
        HjHttpHammer.apiUrl = apiUrl;
    }


    private static HjHttpRequest hjHttpRequest;

    @Override
    public <D extends AbsRequestData> void execute(
            @NotNull APIRequest apiRequest,
            @NotNull Class<D> responseDataType,
            HJAPICallback<D> callback,
            Object tag,
            @NotNull HttpConnectOptions httpConnectOptions) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        Intrinsics.checkParameterIsNotNull(responseDataType, "responseDataType");
        Intrinsics.checkParameterIsNotNull(httpConnectOptions, "httpConnectOptions");
        // Throws UninitializedPropertyAccessException when injectAll has not run yet.
        if (hjHttpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHJHttpRequest");
        }
        hjHttpRequest.execute(apiRequest, responseDataType, callback, tag, httpConnectOptions);
    }

    @Override
    public void cancelRequests(@Nullable Object tag) {
        if (hjHttpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHJHttpRequest");
        }
        hjHttpRequest.cancelRequests(tag);
    }


    //region proxy lifeProcessor
    private static HttpLifeProcessor lifeProcessor;

    @Override
    public void beforeRequest(@NotNull APIRequest apiRequest) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        // Copied to a local so the null check and the call use the same reference even if
        // injection replaces the field meanwhile.
        HttpLifeProcessor processor = lifeProcessor;
        if (processor != null)
            processor.beforeRequest(apiRequest);
    }
    //endregion

    //region proxy apiCache
    private static ApiCache apiCache;

    @Override
    public void clearApiCache() {
        ApiCache cache = apiCache;
        // Does nothing when no cache was injected.
        if (cache != null)
            cache.clearApiCache();
    }

    @Override
    public void saveApiCache(@Nullable PlainApiRequest apiRequest, @Nullable String jsonStr) {
        ApiCache cache = apiCache;
        if (cache != null)
            cache.saveApiCache(apiRequest, jsonStr);
    }

    @Override
    @Nullable
    public String getApiCache(@Nullable PlainApiRequest apiRequest) {
        // Returns null both when no cache is injected and when the injected cache has nothing for
        // the request.
        ApiCache cache = apiCache;
        if (cache != null) {
            String value = cache.getApiCache(apiRequest);
            if (value != null) {
                return value;
            }
        }
        return null;
    }


    @Override
    @Nullable
    public String getCachePath() {
        ApiCache cache = apiCache;
        if (cache != null) {
            String path = cache.getCachePath();
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    @Override
    public long getCacheSize() {
        ApiCache cache = apiCache;
        // Zero when no cache is injected.
        return cache != null ? cache.getCacheSize() : 0L;
    }


    //endregion

    //region apiUrl
    private static ApiUrlProvider apiUrl;

    @Override
    @Nullable
    public String getApiUrl(@NotNull String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        ApiUrlProvider provider = apiUrl;
        // Null when no URL provider is injected.
        return provider != null ? provider.getApiUrl(type) : null;
    }
    //endregion
}
