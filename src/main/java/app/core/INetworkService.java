/*
 * Wraps the network request contract so that callers can leave out trailing arguments. Each
 * DefaultImpls helper fills in the arguments picked by the mask and then forwards to the matching
 * excConnect overload on the service it was given.
 */
package app.core;

import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback;
import org.jetbrains.annotations.NotNull;

import com.quavivik.ralnotor.discover.core.common.service.CachePolicy;

public interface INetworkService {

    // Fill in the default arguments selected by the mask bits
    public static final class DefaultImpls {
        /**
         * A non-null marker is rejected before any default is applied. Mask bit 2 alone resets
         * needAuthenticator to false. The url, clazz and callback are always passed through
         * unchanged.
         */
        public static void excConnect$default(INetworkService service, String url, boolean needAuthenticator, Class clazz, NetworkResponseCallback callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: excConnect");
            }
            if ((mask & 2) != 0) {
                needAuthenticator = false;
            }
            service.excConnect(url, needAuthenticator, clazz, callback);
        }

        /**
         * Bit 2 resets needAuthenticator to false and bit 4 resets cachePolicy to
         * CachePolicy.NET_ONLY. For example, mask 6 replaces both, while mask 4 keeps the caller's
         * needAuthenticator and only swaps the policy.
         */
        public static void excConnect$default(INetworkService service, String url, boolean needAuthenticator, CachePolicy cachePolicy, Class clazz, NetworkResponseCallback callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: excConnect");
            }
            if ((mask & 2) != 0) {
                needAuthenticator = false;
            }
            if ((mask & 4) != 0) {
                cachePolicy = CachePolicy.NET_ONLY;
            }
            service.excConnect(url, needAuthenticator, cachePolicy, clazz, callback);
        }
    }

    <T> void excConnect(@NotNull String url, boolean needAuthenticator, @NotNull Class<T> clazz, @NotNull NetworkResponseCallback<T> callback);

    <T> void excConnect(@NotNull String url, boolean needAuthenticator, @NotNull CachePolicy cachePolicy, @NotNull Class<T> clazz, @NotNull NetworkResponseCallback<T> callback);
}
