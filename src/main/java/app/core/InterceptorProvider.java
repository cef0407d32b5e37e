package app.core;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Supplies the interceptors added to the requests that Lamar pages send.
 */
public interface InterceptorProvider {
    List<Interceptor> getInterceptors();
}
