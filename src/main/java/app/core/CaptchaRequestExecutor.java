package app.core;

import android.support.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.net.CookieManager;

/**
 * Sends the app's API requests (HttpRequestDelegate forwards to the one given to it): the request,
 * its callback and tag, cancelling by tag, the client's cookie manager and the processors that see
 * every result.
 */
public interface CaptchaRequestExecutor {

    void execute(@NotNull APIRequest apiRequest, @NotNull RequestCallback callback, @Nullable Object tag,
            @NotNull HttpConnectOptions httpConnectOptions);

    void cancelRequests(@Nullable Object tag);

    @Nullable
    CookieManager getCookieManager();

    void addProcessor(@NotNull RequestCallback processor);

    void removeProcessor(@NotNull RequestCallback processor);
}
