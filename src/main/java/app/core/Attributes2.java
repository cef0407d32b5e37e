/*
 * Keeps string attributes in a key-sorted TreeMap, with typed put and get wrappers that turn ints,
 * longs, floats and booleans into text through TimestampFormatter.format and parse them back on
 * read through its parse methods.
 */
package app.core;

import android.text.TextUtils;

import java.util.TreeMap;

public class Attributes2 {
    private TreeMap<String, String> values = new TreeMap<>();

    public void put(String key, String value) {
        // A null or empty key is dropped silently, so nothing is stored for it.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        values.put(key, value);
    }


    public void putLong(String key, long value) {
        put(key, TimestampFormatter.format(value));
    }

    public void putInt(String key, int value) {
        put(key, TimestampFormatter.format(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, TimestampFormatter.format(value));
    }

    public void putFloat(String key, float value) {
        put(key, TimestampFormatter.format(value));
    }

    public String get(String key) {
        // An empty key reads as null, like a key never stored, and the typed getters pass that
        // null on to the parse methods.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return values.get(key);
    }

    public int getInt(String key) {
        return TimestampFormatter.parseInt(get(key));
    }

    public long getLong(String key) {
        return TimestampFormatter.parseLong(get(key));
    }

    public float getFloat(String key) {
        return TimestampFormatter.parseFloat(get(key));
    }

    public boolean getBoolean(String key) {
        return TimestampFormatter.parseBoolean(get(key));
    }
}
