package app.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's interceptor for its Retrofit services, set at start through ApiConfigHolder: each
 * request carries the logged-in user's access token in the access_token header, as the app's
 * other requests do; logged out, the token is empty.
 */
public class DefaultApiConfig implements ApiConfig {

    private final Interceptor tokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("access_token", RemoteHelper.companion.getAccessToken())
                    .build();
            return chain.proceed(request);
        }
    };

    @Override
    public Interceptor getTokenInterceptor() {
        return tokenInterceptor;
    }
}
