package app.core;

/**
 * The ApiConfig under the name the Kotlin screens use.
 */
public class RetrofitConfig {

    public static ApiConfig getRetrofitConfig() {
        return ApiConfigHolder.getProvider();
    }
}
