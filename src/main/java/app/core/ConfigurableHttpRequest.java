/*
 * Builds the AsyncHttpClient for an ApiRequester, taking the alternate or default client from
 * HttpClientFactory per a flag and applying fixed retry, timeout and redirect settings.
 */
package app.core;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 可配置的HttpClient，灵活作为不同业务的定制
 */
public class ConfigurableHttpRequest extends ApiRequester {

    private static final int TIMEOUT_MS = 1500;

    private static final int MAX_RETRIES = 3;

    private boolean useAltClient = false;

    @Override
    protected AsyncHttpClient createClient() {
        AsyncHttpClient client = null;
        if (useAltClient) {
            client = HttpClientFactory.getAltClient();
        } else {
            client = HttpClientFactory.getDefaultClient();
        }
        client.setMaxRetriesAndTimeout(MAX_RETRIES, TIMEOUT_MS);
        client.setEnableRedirects(true, true, true);
        return client;
    }

    /**
     * Affects only clients built by later createClient calls, and returns this for chaining.
     */
    public ConfigurableHttpRequest setAltClient(boolean altClient) {
        useAltClient = altClient;
        return this;
    }
}
