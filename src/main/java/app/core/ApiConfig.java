package app.core;

import okhttp3.Interceptor;

/**
 * What the app's Retrofit services are built with: the interceptor that puts the signed-in user's
 * token and the app's headers on each request. The other getters are the names the callers use for
 * that same interceptor.
 */
public interface ApiConfig {

    Interceptor getTokenInterceptor();

    default Interceptor getInterceptor() {
        return getTokenInterceptor();
    }

    default Interceptor getDefaultInterceptor() {
        return getTokenInterceptor();
    }

    default Interceptor getServiceInterceptor() {
        return getTokenInterceptor();
    }

    default Interceptor getHttpClient() {
        return getTokenInterceptor();
    }

    default Interceptor getDefault() {
        return getTokenInterceptor();
    }

    default Interceptor getUrl() {
        return getTokenInterceptor();
    }

    default Interceptor[] getInterceptors() {
        return new Interceptor[]{getTokenInterceptor()};
    }
}
