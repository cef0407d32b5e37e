package app.core;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services: JSON read with Gson, each call an RxJava Observable, sent
 * through an OkHttp client that runs the given interceptors (null entries are left out). A service
 * without a base url goes to the "ct_web_url_v6" host with the token interceptor.
 */
public class RetrofitServiceFactory {

    private static final String DEFAULT_BASE_URL_KEY = "ct_web_url_v6";

    public static OkHttpClient createOkHttpClient(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        return builder.build();
    }

    public static <T> T createServiceForUrl(Class<T> service, String baseUrl, Interceptor... interceptors) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createOkHttpClient(interceptors))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    public static <T> T create(Class<T> service, String baseUrl, Interceptor... interceptors) {
        return createServiceForUrl(service, baseUrl, interceptors);
    }

    public static <T> T createServiceWithInterceptors(Class<T> service, Interceptor... interceptors) {
        return createServiceForUrl(service, ConfigManager.getInstance().getConfig(DEFAULT_BASE_URL_KEY), interceptors);
    }

    public static <T> T createAuthenticatedService(Class<T> service) {
        return createServiceWithInterceptors(service, ApiConfigHolder.getProvider().getTokenInterceptor());
    }

    public static <T> T create(Class<T> service) {
        return createAuthenticatedService(service);
    }

    public static <T> T createService(Class<T> service) {
        return createAuthenticatedService(service);
    }
}
