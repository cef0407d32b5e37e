package app.core;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The app's shared asynchronous HTTP client.
 */
public class HttpClientFactory {

    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
