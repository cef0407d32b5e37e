/*
 * Forwards request execution, cancellation, cookie manager access and processor registration to
 * one executor held in a static field, set through setHttpRequest, which HjHttpHammer.injectAll
 * calls. The single instance is created in the static initializer and published in INSTANCE. Every
 * forwarding method throws UninitializedPropertyAccessException when no executor has been set yet.
 */
package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.net.CookieManager;

public final class HttpRequestDelegate implements CaptchaRequestExecutor {


    public static HttpRequestDelegate INSTANCE = null;


    static {
        new HttpRequestDelegate();
    }

    private HttpRequestDelegate() {
        INSTANCE = this;
    }

    //region delegate
    private static CaptchaRequestExecutor httpRequest;

    public final void setHttpRequest(@NotNull CaptchaRequestExecutor httpRequest) {
        Intrinsics.checkParameterIsNotNull(httpRequest, "httpRequest");
        // Replaces any earlier executor for all callers, because the field is static rather than
        // per instance.
        HttpRequestDelegate.httpRequest = httpRequest;
    }

    @Override
    public void execute(@NotNull APIRequest apiRequest, @NotNull RequestCallback callback, @Nullable Object tag, @NotNull HttpConnectOptions httpConnectOptions) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(httpConnectOptions, "httpConnectOptions");
        if (httpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHttpRequest");
        }
        // Arguments are passed through unchanged after the null checks on the required ones.
        httpRequest.execute(apiRequest, callback, tag, httpConnectOptions);
    }

    @Override
    public void cancelRequests(@Nullable Object tag) {
        if (httpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHttpRequest");
        }
        httpRequest.cancelRequests(tag);
    }

    @Override
    @Nullable
    public CookieManager getCookieManager() {
        if (httpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHttpRequest");
        }
        // Marked nullable; the value comes straight from the executor.
        return httpRequest.getCookieManager();
    }

    @Override
    public void addProcessor(@NotNull RequestCallback processor) {
        Intrinsics.checkParameterIsNotNull(processor, "processor");
        if (httpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHttpRequest");
        }
        // Registration is delegated, so duplicates and ordering follow the injected executor's
        // rules.
        httpRequest.addProcessor(processor);
    }

    @Override
    public void removeProcessor(@NotNull RequestCallback processor) {
        Intrinsics.checkParameterIsNotNull(processor, "processor");
        if (httpRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHttpRequest");
        }
        httpRequest.removeProcessor(processor);
    }
}
