package app.core;

/**
 * Holds the ApiConfig that the application sets at start, for every place that builds a service.
 */
public class ApiConfigHolder {

    private static ApiConfig provider;

    public static void setProvider(ApiConfig config) {
        provider = config;
    }

    public static ApiConfig getProvider() {
        return provider;
    }

    public static ApiConfig getInstance() {
        return provider;
    }
}
