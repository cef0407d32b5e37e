/*
 * Wraps a StatefulRunnable so that each outcome is logged through AppLogger under a cache name and
 * key, then forwarded to a LoadCallback. Subclasses may override the three params methods to
 * attach extra fields to the log entries; the defaults attach nothing.
 */
package app.core;

import com.facebook.common.executors.StatefulRunnable;
import java.util.Map;

public abstract class CachedRequestCallback<T> extends StatefulRunnable<T> {
    private final LoadCallback<T> callback;
    private final AppLogger cache;
    private final String cacheKey;
    private final String cacheName;

    public CachedRequestCallback(LoadCallback<T> c, AppLogger cache, String cacheKey, String cacheName) {
        this.callback = c;
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.cacheName = cacheName;
        // The info entry is written once, when the callback is constructed, before any outcome
        // arrives.
        this.cache.logInfo(this.cacheName, this.cacheKey);
    }

    /**
     * 请求取消
     */
    @Override
    protected void onCancellation() {
        cache.logTrace(cacheName, cacheKey, cache.isEnabled(cacheName) ? requestParams() : null);
        callback.onStart();
    }

    /**
     * 请求成功复写
     */
    @Override
    protected void onSuccess(T t) {
        // successParams is only built when logging is enabled for cacheName, otherwise null is
        // logged; the data is then passed on with true as the second argument.
        cache.logEvent(cacheName, cacheKey, cache.isEnabled(cacheName) ? successParams(t) : null);
        callback.onNext(t, true);

    }

    /**
     * 请求失败复写
     */
    @Override
    protected void onFailure(Exception e) {
        cache.logException(cacheName, cacheKey, e, cache.isEnabled(cacheName) ? errorParams(e) : null);
        callback.onError(e);

    }

    protected Map<String, String> successParams(T t) {
        return null;
    }

    protected Map<String, String> errorParams(Exception e) {
        return null;
    }

    protected Map<String, String> requestParams() {
        return null;
    }
}
