// Stand-in for React Native (an engine, not rebuilt): takes the exceptions thrown while the native modules are built.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
