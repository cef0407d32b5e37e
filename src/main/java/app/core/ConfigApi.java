package app.core;

/**
 * A single call whose configuration arrives only through the String callback.
 */
public interface ConfigApi {

    void getConfig(
            String channel, ResponseCallback<String> callback
    );
}
