package app.core;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The app's shared asynchronous HTTP client.
 */
public class HttpClientFactory {

    private static AsyncHttpClient client;

    private static AsyncHttpClient altClient;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    public static AsyncHttpClient getDefaultClient() {
        return getClient();
    }

    /**
     * A second shared client, so settings made for one kind of request leave the other alone.
     */
    public static synchronized AsyncHttpClient getAltClient() {
        if (altClient == null) {
            altClient = new AsyncHttpClient();
        }
        return altClient;
    }

    /**
     * A new client for a request that the caller configures for itself.
     */
    public static AsyncHttpClient create(boolean post) {
        return new AsyncHttpClient();
    }
}
