package app.core;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The app's asynchronous HTTP clients: one shared client for plain downloads, a new one for each API request.
 */
public class HttpClientFactory {

    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    /**
     * A client of its own for each API request: ApiRequester sets a request's user agent and headers on the client
     * it is handed (Content-Type: application/json for a JSON post among them), so a client shared between requests
     * would carry them into the next one and send a later form post as JSON.
     */
    public static AsyncHttpClient getDefaultClient() {
        return new AsyncHttpClient();
    }

    /**
     * Also one client per request, for the same reason.
     */
    public static AsyncHttpClient getAltClient() {
        return new AsyncHttpClient();
    }

    /**
     * A new client for a request that the caller configures for itself.
     */
    public static AsyncHttpClient create(boolean post) {
        return new AsyncHttpClient();
    }
}
