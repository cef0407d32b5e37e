package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy;
import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The discover module's network service: a GET of the URL on a background thread, the body parsed into the given
 * class (org.json's JSONObject as it is, any other class with Gson), the answer handed to the callback on the main
 * thread. Requests that need the signed-in user carry the app's token interceptor. The cache policy reads and
 * saves the body in the module's HttpCache, keyed by URL.
 */
public class DiscoverNetworkServiceImpl implements INetworkService {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final HashMap<String, Object> NO_PARAMS = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    @Override
    public <T> void excConnect(String url, boolean needAuthenticator, Class<T> clazz, NetworkResponseCallback<T> callback) {
        excConnect(url, needAuthenticator, CachePolicy.NET_ONLY, clazz, callback);
    }

    @Override
    public <T> void excConnect(final String url, final boolean needAuthenticator, final CachePolicy cachePolicy,
                               final Class<T> clazz, final NetworkResponseCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpCache cache = DiscoverServiceRegistry.INSTANCE.getService(HttpCache.class);
                if (cachePolicy == CachePolicy.CACHE_ONLY || cachePolicy == CachePolicy.CACHE_AND_NET) {
                    String cached = cache == null ? null : cache.getCache(url, NO_PARAMS);
                    T result = cached == null ? null : parse(cached, clazz);
                    if (result != null) {
                        deliver(callback, result, true);
                    } else if (cachePolicy == CachePolicy.CACHE_ONLY) {
                        fail(callback, null, "no cache");
                    }
                    if (cachePolicy == CachePolicy.CACHE_ONLY) {
                        return;
                    }
                }
                try {
                    Response response = client(needAuthenticator).newCall(new Request.Builder().url(url).get().build()).execute();
                    String body = response.body() == null ? null : response.body().string();
                    if (!response.isSuccessful() || body == null) {
                        fail(callback, response.code(), response.message());
                        return;
                    }
                    T result = parse(body, clazz);
                    if (result == null) {
                        fail(callback, response.code(), "unreadable response");
                        return;
                    }
                    if (cache != null && cachePolicy != CachePolicy.NET_ONLY) {
                        cache.putCache(url, NO_PARAMS, body);
                    }
                    deliver(callback, result, false);
                } catch (Exception e) {
                    fail(callback, null, e.getMessage());
                }
            }
        });
    }

    private OkHttpClient client(boolean needAuthenticator) {
        ApiConfig config = ApiConfigHolder.getProvider();
        return RetrofitServiceFactory.createOkHttpClient(needAuthenticator && config != null ? config.getTokenInterceptor() : null);
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String body, Class<T> clazz) {
        try {
            if (clazz == JSONObject.class) {
                return (T) new JSONObject(body);
            }
            return gson.fromJson(body, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private <T> void deliver(final NetworkResponseCallback<T> callback, final T result, final boolean fromCache) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, fromCache);
            }
        });
    }

    private void fail(final NetworkResponseCallback<?> callback, final Integer code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, message);
            }
        });
    }
}
