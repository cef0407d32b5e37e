package app.core;

/**
 * Hears the result of one call: its value on success, or the result code and message of a failure.
 * A caller that has nothing to do on failure overrides only onSuccess.
 */
public interface Callback<T> {
    void onSuccess(T result);

    default void onFailure(Integer resultCode, String resultMsg) {
    }
}
