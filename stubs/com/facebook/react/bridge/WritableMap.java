// Stand-in for React Native (an engine, not rebuilt): a map of values handed to JavaScript, filled by key.
package com.facebook.react.bridge;

public interface WritableMap {
    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
