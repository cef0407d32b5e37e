// Stand-in for React Native (an engine, not rebuilt): settings of the JavaScript engine; there is no engine, so none are read.
package com.facebook.react.bridge;

public interface JSCConfig {
    JSCConfig EMPTY = new JSCConfig() {
    };
}
