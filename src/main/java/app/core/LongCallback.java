package app.core;

/**
 * Added and removed per id through MediaEventListener.addCallback and removeCallback.
 */
public interface LongCallback {
    void onValue(long value);
}
