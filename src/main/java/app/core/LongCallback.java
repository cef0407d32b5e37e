package app.core;

/**
 * Added and removed per id through MediaEventListener.registerCancelListener and unregisterCancelListener.
 */
public interface LongCallback {
    void onCancel(long value);
}
