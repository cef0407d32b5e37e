// Stand-in for React Native (an engine, not rebuilt): a module that lives in the JavaScript side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
