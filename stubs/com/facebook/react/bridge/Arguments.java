// Stand-in for React Native (an engine, not rebuilt): makes the maps handed to JavaScript; here each keeps its
// values in a plain map.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new MapOfValues();
    }

    private static class MapOfValues implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
