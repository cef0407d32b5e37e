// Stand-in for React Native (an engine, not rebuilt): makes the maps handed to JavaScript (WritableNativeMap,
// which here keeps its values in a plain map).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
